/*
 * Holds an eight-cell grid of special topics, each cell an icon and a name, and fills it from a
 * list of Special entries. create finds the sixteen views by id. The constructor stores each view
 * in its own field and also gathers them into two parallel arrays in first-to-eighth order.
 * bindSpecials fills cells by index through those arrays, and getIcons hands the icon array to
 * callers.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Special;
import com.talritra.appstore.utils.ImageLoader;

import java.util.List;

/**
 * 精选专题栏目Special-Grid
 */
public class SpecialGridHolder extends RecyclerView.ViewHolder {
    ImageView firstIcon;
    TextView firstName;
    ImageView secondIcon;
    TextView secondName;
    ImageView thirdIcon;
    TextView thirdName;
    ImageView fourthIcon;
    TextView fourthName;
    ImageView fifthIcon;
    TextView fifthName;
    ImageView sixthIcon;
    TextView sixthName;
    ImageView seventhIcon;
    TextView seventhName;
    ImageView eighthIcon;
    TextView eighthName;
    /**
     * Index i in icons and index i in names always refer to the same grid cell; bindSpecials
     * relies on this pairing.
     */
    ImageView[] icons;
    TextView[] names;

    public SpecialGridHolder(View itemView, ImageView firstIcon, TextView firstName, ImageView secondIcon, TextView secondName, ImageView thirdIcon, TextView thirdName, ImageView fourthIcon, TextView fourthName, ImageView fifthIcon, TextView fifthName, ImageView sixthIcon, TextView sixthName, ImageView seventhIcon, TextView seventhName, ImageView eighthIcon, TextView eighthName) {
        super(itemView);
        this.firstIcon = firstIcon;
        this.firstName = firstName;
        this.secondIcon = secondIcon;
        this.secondName = secondName;
        this.thirdIcon = thirdIcon;
        this.thirdName = thirdName;
        this.fourthIcon = fourthIcon;
        this.fourthName = fourthName;
        this.fifthIcon = fifthIcon;
        this.fifthName = fifthName;
        this.sixthIcon = sixthIcon;
        this.sixthName = sixthName;
        this.seventhIcon = seventhIcon;
        this.seventhName = seventhName;
        this.eighthIcon = eighthIcon;
        this.eighthName = eighthName;
        // Built from the fields just set, so the named fields and the arrays refer to the same
        // view objects.
        icons = new ImageView[]{this.firstIcon, this.secondIcon, this.thirdIcon, this.fourthIcon, this.fifthIcon, this.sixthIcon, this.seventhIcon, this.eighthIcon};
        names = new TextView[]{this.firstName, this.secondName, this.thirdName, this.fourthName, this.fifthName, this.sixthName, this.seventhName, this.eighthName};
    }

    /**
     * An id missing from the inflated layout leaves that view null, which bindSpecials would then
     * use.
     */
    public static SpecialGridHolder create(View view) {
        ImageView firstIcon = view.findViewById(R.id.iv_special_first);
        TextView firstName = view.findViewById(R.id.tv_special_first);
        ImageView secondIcon = view.findViewById(R.id.iv_special_second);
        TextView secondName = view.findViewById(R.id.tv_special_second);
        ImageView thirdIcon = view.findViewById(R.id.iv_special_third);
        TextView thirdName = view.findViewById(R.id.tv_special_third);
        ImageView fourthIcon = view.findViewById(R.id.iv_special_fourth);
        TextView fourthName = view.findViewById(R.id.tv_special_fourth);
        ImageView fifthIcon = view.findViewById(R.id.iv_special_fifth);
        TextView fifthName = view.findViewById(R.id.tv_special_fifth);
        ImageView sixthIcon = view.findViewById(R.id.iv_special_sixth);
        TextView sixthName = view.findViewById(R.id.tv_special_sixth);
        ImageView seventhIcon = view.findViewById(R.id.iv_special_seventh);
        TextView seventhName = view.findViewById(R.id.tv_special_seventh);
        ImageView eighthIcon = view.findViewById(R.id.iv_special_eighth);
        // Looked up by tv_special_eigth, spelled unlike the other eighth ids; the layout id must
        // match this exact spelling.
        TextView eighthName = view.findViewById(R.id.tv_special_eigth);
        return new SpecialGridHolder(view, firstIcon, firstName, secondIcon, secondName, thirdIcon, thirdName, fourthIcon, fourthName, fifthIcon, fifthName, sixthIcon, sixthName, seventhIcon, seventhName, eighthIcon, eighthName);
    }

    /**
     * The list must hold at most eight entries, since index i goes straight into the eight-slot
     * arrays. With fewer entries, the remaining cells keep whatever an earlier bind put there.
     */
    public void bindSpecials(List<Special> specials) {
        for (int i = 0; i < specials.size(); i++) {
            ImageLoader.loadImage(specials.get(i).getSpecialIcon(), icons[i], false);
            names[i].setText(specials.get(i).getSpecialName());
        }
    }

    /**
     * Returns the holder's own array, so callers reach the same views that bindSpecials fills.
     */
    public ImageView[] getIcons() {
        return icons;
    }
}
