/*
 * Message row whose constructor finds the date, time, content and selection views itself, with no
 * create factory. bind writes the same message.toString() into all three texts, so a null message
 * throws. The checkbox is exposed through getCheckBox and is not set here.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talritra.appstore.R;

public class MessageHolder extends RecyclerView.ViewHolder {
    private TextView dateText;
    private TextView timeText;
    private TextView contentText;
    private CheckBox checkBox;

    public MessageHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        contentText = (TextView) itemView.findViewById(R.id.tv_message_content);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void bind(Object message) {
        dateText.setText(message.toString());
        timeText.setText(message.toString());
        contentText.setText(message.toString());
    }
}
