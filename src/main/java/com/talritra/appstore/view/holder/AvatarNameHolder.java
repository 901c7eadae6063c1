/*
 * Row holder for a bill-detail item with a round avatar and a text line: create looks up the two
 * child views by id and passes them to the constructor, and bind fills them from a BillDetailItem.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.CircleImageView;

public class AvatarNameHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView nameText;

    public AvatarNameHolder(View itemView, TextView nameText, CircleImageView avatar) {
        super(itemView);
        this.avatar = avatar;
        this.nameText = nameText;
    }

    public static AvatarNameHolder create(View itemView) {
        CircleImageView avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);

        return new AvatarNameHolder(itemView, nameText, avatar);
    }

    public void bind(BillDetailItem item) {
        // An empty or null title falls back to the bundled platform icon, because
        // TextUtils.isEmpty treats both the same. Any other title is handed to ImageLoader as the
        // image source, with false as the third argument.
        if (TextUtils.isEmpty(item.getTitle())) {
            avatar.setImageResource(R.drawable.icon_platform);
        }
        else {
            ImageLoader.displayImage(item.getTitle(), avatar, false);
        }
        nameText.setText(item.getTitle());
        nameText.setText(item.getContent());
    }
}
