/*
 * Fills one red packet row. The packet's state picks the card background and the status icon, and
 * its amount, validity dates and usage text fill the labels.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.RedPacket;
import com.talritra.appstore.utils.DateUtils;

public class RedPacketViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout layout;
    private TextView amountView; // 金额
    private TextView conditionView; // 使用条件
    private TextView validityView; // 有效期
    private TextView descView; // 说明
    private ImageView stateIcon; // 使用状态

    public RedPacketViewHolder(View itemView, RelativeLayout layout, TextView amountView, TextView conditionView, TextView validityView, TextView descView, ImageView stateIcon) {
        super(itemView);
        this.layout = layout;
        this.amountView = amountView;
        this.conditionView = conditionView;
        this.validityView = validityView;
        this.descView = descView;
        this.stateIcon = stateIcon;
    }

    public static RedPacketViewHolder create(View itemView) {
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.rl_red_packet_money);
        TextView amountView = (TextView) itemView.findViewById(R.id.tv_red_packet_amount);
        TextView conditionView = (TextView) itemView.findViewById(R.id.tv_use_condition);
        TextView validityView = (TextView) itemView.findViewById(R.id.tv_validity_period);
        TextView descView = (TextView) itemView.findViewById(R.id.tv_red_packet_desc);
        ImageView stateIcon = (ImageView) itemView.findViewById(R.id.iv_use_state);
        return new RedPacketViewHolder(itemView, layout, amountView, conditionView, validityView, descView, stateIcon);
    }

    public void bind(RedPacket redPacket) {
        // Both dates are formatted up front through DateUtils and joined further down as
        // "start到end有效" (valid from start to end).
        String formatDate1 = DateUtils.formatDate(redPacket.getCreateTime());
        String formatDate2 = DateUtils.formatDate(redPacket.getExpireTime());


        // Used and expired states share the gray background and differ only in their icon. Any
        // state other than 1, 2 or 3 falls back to the same look as state 1.
        switch (redPacket.getState()) {
            case 1: // 未使用
                layout.setBackgroundResource(R.drawable.qmyx_17168_red_envelope_gules);
                stateIcon.setImageResource(R.drawable.icon_shopping_volume);
                break;
            case 2: // 已使用
                layout.setBackgroundResource(R.drawable.qmyx_17168_red_envelope_gray);
                stateIcon.setImageResource(R.drawable.icon_already_used);
                break;
            case 3: // 已过期
                layout.setBackgroundResource(R.drawable.qmyx_17168_red_envelope_gray);
                stateIcon.setImageResource(R.drawable.icon_useless);
                break;
            default:
                layout.setBackgroundResource(R.drawable.qmyx_17168_red_envelope_gules);
                stateIcon.setImageResource(R.drawable.icon_shopping_volume);
                break;
        }

        // The amount is divided by 100 before display, e.g. 500 becomes 5 after the "￥" sign. The
        // condition label wraps the same divided value, as in "满5可用".
        amountView.setText("￥" + (redPacket.getAmount() / 100));
        conditionView.setText("满" + (redPacket.getAmount() / 100) + "可用");
        validityView.setText(formatDate1 + "到" + formatDate2 + "有效");
        descView.setText(redPacket.getUseDesc());
    }
}
