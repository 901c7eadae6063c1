/*
 * Holds one balance entry (a game id, an amount name, an amount, a colour type and a total) plus
 * chart PieData and an int type. The public constructor takes only the type. It implements
 * Parcelable. writeToParcel writes six fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The pie chart data
 * never goes into the Parcel.
 */
package com.talritra.appstore.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.PieData;

public class BalanceBean implements Parcelable {
    private int game_id;//游戏id

    private String amount_name;//金额名字

    private int amount;//金额数量

    private int colorType;//颜色类型

    private int totalAmount;//总数量

    /**
     * This field is neither written to nor read from a Parcel, so any instance rebuilt through
     * CREATOR has pie null.
     */
    private PieData pie;

    private int type;

    /**
     * Only type is set here; every other field stays 0 or null until its setter runs.
     */
    public BalanceBean(int type){
        this.type = type;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getAmount_name() {
        return amount_name;
    }

    public void setAmount_name(String amount_name) {
        this.amount_name = amount_name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public PieData getPie() {
        return pie;
    }

    public void setPie(PieData pie) {
        this.pie = pie;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly: game_id,
        // amount_name, amount, colorType, totalAmount, type. Adding or reordering a field on one
        // side only shifts every later value into the wrong field.
        dest.writeInt(this.game_id);
        dest.writeString(this.amount_name);
        dest.writeInt(this.amount);
        dest.writeInt(this.colorType);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.type);
    }

    /**
     * Android uses this to rebuild instances: createFromParcel delegates to the protected
     * constructor, and newArray only allocates an array of null slots of the given size.
     */
    public static final Creator<BalanceBean> CREATOR = new Creator<BalanceBean>() {
        @Override
        public BalanceBean createFromParcel(Parcel source) {
            return new BalanceBean(source);
        }

        @Override
        public BalanceBean[] newArray(int size) {
            return new BalanceBean[size];
        }
    };

    /**
     * Reads the six values in the order writeToParcel wrote them, so a null amount_name comes back
     * as null.
     */
    protected BalanceBean(Parcel in) {
        this.game_id = in.readInt();
        this.amount_name = in.readString();
        this.amount = in.readInt();
        this.colorType = in.readInt();
        this.totalAmount = in.readInt();
        this.type = in.readInt();
    }
}
