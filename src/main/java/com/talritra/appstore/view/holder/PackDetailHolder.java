/*
 * Shows one claimed gift pack with its code. The constructor finds the views, and bind writes the
 * gift's icon, name, code and remaining days. The use button is only exposed through getUseButton.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.PackDetail;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.RoundImageViewByXfermode;

public class PackDetailHolder extends RecyclerView.ViewHolder {
    private RoundImageViewByXfermode iconView;
    private TextView nameText;
    private TextView remainTimeText;
    private TextView codeText;
    private TextView useButton;

    public PackDetailHolder(View itemView) {
        super(itemView);
        iconView = (RoundImageViewByXfermode) itemView.findViewById(R.id.iv_game_icon);
        nameText = (TextView) itemView.findViewById(R.id.tv_pack_name);
        remainTimeText = (TextView) itemView.findViewById(R.id.tv_remain_time);
        codeText = (TextView) itemView.findViewById(R.id.tv_pack_code);
        useButton = (TextView) itemView.findViewById(R.id.tv_use_pack);
    }

    public TextView getUseButton() {
        return useButton;
    }

    public void bind(PackDetail detail) {
        ImageLoader.display(detail.getGiftIcon(), iconView, true);
        nameText.setText(detail.getGiftName());
        remainTimeText.setText(BaseApplication.getContext().getString(R.string.pack_remain_time,
                DateUtils.daysBetween(System.currentTimeMillis() / 1000, detail.getExpiredTime())));
        codeText.setText(detail.getGiftCode());
    }
}
