/*
 * Row holder for a category with one main entry and six sub-entries: create finds the main
 * container, the icon, seven text views and the outer layout by id. The constructor keeps all
 * seven text views in textViews for bind. It keeps only the six sub-entry views in subViews, which
 * getSubViews hands to callers alongside getMainView. bind sets the outer padding, loads the
 * category icon and fills the texts in order.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Category;
import com.talritra.appstore.utils.ImageLoader;

public class CategoryHolder extends RecyclerView.ViewHolder {

    private TextView[] textViews;
    private View mainView;
    private View[] subViews;
    private ImageView icon;
    private TextView mainText;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView fifthText;
    private TextView sixthText;
    private RelativeLayout container;

    public CategoryHolder(View itemView, View mainView, ImageView icon, TextView mainText, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText, TextView sixthText, RelativeLayout container) {
        super(itemView);
        this.mainView = mainView;
        this.icon = icon;
        this.mainText = mainText;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.container = container;

        // Index 0 of textViews is the main text, so each index i above 0 lines up with sub-class i
        // - 1.
        textViews = new TextView[]{mainText, firstText, secondText, thirdText, fourthText, fifthText, sixthText};
        subViews = new View[] {firstText, secondText, thirdText, fourthText, fifthText, sixthText};
    }

    public static CategoryHolder create(View itemView) {
        View mainView = itemView.findViewById(R.id.rl_category_main);
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_category);
        TextView mainText = (TextView) itemView.findViewById(R.id.tv_category_main);
        TextView firstText = (TextView) itemView.findViewById(R.id.tv_category_first);
        TextView secondText = (TextView) itemView.findViewById(R.id.tv_category_second);
        TextView thirdText = (TextView) itemView.findViewById(R.id.tv_category_third);
        TextView fourthText = (TextView) itemView.findViewById(R.id.tv_category_fourth);
        TextView fifthText = (TextView) itemView.findViewById(R.id.tv_category_fifth);
        TextView sixthText = (TextView) itemView.findViewById(R.id.tv_category_sixth);
        RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.ll_category);

        return new CategoryHolder(itemView, mainView, icon, mainText, firstText, secondText, thirdText, fourthText, fifthText, sixthText, container);
    }

    /**
     * isClassIcon is a boxed Boolean that the if unboxes, so passing null throws
     * NullPointerException.
     */
    public void bind(Category category, Boolean isClassIcon) {
        // setPadding takes pixels. The top is 18 px in both branches; true adds 60 px of bottom
        // padding and false adds none.
        if (isClassIcon) {
            container.setPadding(0, 18, 0, 60);
        }
        else {
            container.setPadding(0, 18, 0, 0);
        }

        // The loop treats index 0 as the main entry and reads sub-classes 0 to 5 for the rest, so
        // getSubClass must hold at least six entries. With only five, i = 6 calls get(5) and
        // throws IndexOutOfBoundsException. Entries past the sixth are never shown.
        for (int i = 0; i < textViews.length; i ++) {
            if (i == 0) {
                ImageLoader.displayImage(category.getClassIcon(), icon, false);
                mainText.setText(category.getClassName());
            }
            else {
                textViews[i].setText(category.getSubClass().get(i - 1).getClassName());
            }
        }
    }

    public View getMainView() {
        return mainView;
    }

    public View[] getSubViews() {
        return subViews;
    }
}
