/*
 * Row holder for one bill record in a list: create finds the avatar and four text views by id, and
 * bind fills them from a Bill. bind reads the trade icon and event text from the bill's detail and
 * formats the creation time through DateUtils. It picks the state label and its color from the
 * order state, and it prefixes strictly positive amounts through a plus-style format string.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.widget.CircleImageView;

public class BillRecordHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView typeText;
    private TextView dateText;
    private TextView amountText;
    private TextView stateText;

    public BillRecordHolder(View itemView, CircleImageView avatar, TextView typeText, TextView dateText, TextView amountText, TextView stateText) {
        super(itemView);
        this.avatar = avatar;
        this.typeText = typeText;
        this.dateText = dateText;
        this.amountText = amountText;
        this.stateText = stateText;
    }

    public static BillRecordHolder create(View itemView) {
        CircleImageView avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        TextView typeText = (TextView) itemView.findViewById(R.id.tv_type);
        TextView dateText = (TextView) itemView.findViewById(R.id.tv_date);
        TextView amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        TextView stateText = (TextView) itemView.findViewById(R.id.tv_state);

        return new BillRecordHolder(itemView, avatar, typeText, dateText, amountText, stateText);
    }

    public void bind(Bill bill) {
        // When the trade icon is missing, the row shows the default head-portrait drawable and
        // starts no image load.
        if (TextUtils.isEmpty(bill.getDetail().getTradeIcon())) {
            avatar.setImageResource(R.drawable.icon_head_portrait_default);
        }
        else {
            ImageLoader.displayImage(bill.getDetail().getTradeIcon(), avatar, false);
        }
        typeText.setText(bill.getDetail().getEventDetail());
        dateText.setText(DateUtils.formatSmartDate(bill.getCreateTime()));
        // The order state indexes AppConstant.BILL_STATE_NAMES directly. It must lie within that
        // array's bounds, or this line throws ArrayIndexOutOfBoundsException.
        stateText.setText(AppConstant.BILL_STATE_NAMES[bill.getOrderState()]);
        // State 1 is drawn in orange and state 3 has its label cleared, which leaves its text
        // color as it was. Every other state is drawn in light grey. Placing case 3 after default
        // does not change which label Java selects for 3.
        switch (bill.getOrderState()) {
            case 1:
                stateText.setTextColor(AppUtils.getColor(R.color.orange));
                break;
            default:
                stateText.setTextColor(AppUtils.getColor(R.color.light_grey));
                break;
            case 3:
                stateText.setText("");
                break;
        }
        // Only amounts above zero go through R.string.plus_2. Zero and negative amounts are shown
        // exactly as formatMoneyWithUnit returns them; for example, an amount of 0 takes the else
        // branch.
        if (bill.getAmount() > 0) {
            amountText.setText(AppUtils.getFormattedString(R.string.plus_2, SystemHelper.formatMoneyWithUnit(bill.getAmount())));
        }
        else {
            amountText.setText(SystemHelper.formatMoneyWithUnit(bill.getAmount()));
        }
    }
}
