package com.talritra.appstore.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

/**
 * TabPageController over a header_nav view: tv_title shows the title and btn_left goes back
 * through the controller.
 */
public class HeaderBar extends TabPageController {

    private final TextView titleView;

    public HeaderBar(Activity activity, View headerView, ListController listController) {
        super(listController);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        headerView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderBar.this.listController.onBackClick();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
