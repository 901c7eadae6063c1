/*
 * Shows one photo-with-text item of a featured-topic detail page: create finds the image and
 * description views by id, and bind loads the photo from getSpecialPhoto through ImageLoader and
 * sets the description text.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.SpecialDetailData;
import com.talritra.appstore.utils.ImageLoader;

/**
 * 精选专题详情照片项
 */
public class SpecialDetailPhotoHolder extends RecyclerView.ViewHolder {
    private ImageView photoIcon;
    private TextView descText;

    public SpecialDetailPhotoHolder(View itemView, ImageView photoIcon, TextView descText) {
        super(itemView);
        this.photoIcon = photoIcon;
        this.descText = descText;
    }

    public static SpecialDetailPhotoHolder create(View view) {
        ImageView photoIcon = view.findViewById(R.id.iv_special_detail_photo);
        TextView descText = view.findViewById(R.id.tv_special_detail_desc);
        return new SpecialDetailPhotoHolder(view, photoIcon, descText);
    }

    /**
     * Both views are overwritten on every bind, so a recycled holder shows nothing left from its
     * last item.
     */
    public void bind(SpecialDetailData specialDetailData) {
        ImageLoader.loadImage(specialDetailData.getSpecialPhoto(), photoIcon, true);
        descText.setText(specialDetailData.getSpecialDesc());
    }
}
