/*
 * Fills one row of a promotion ranking list. The position fixed at creation decides which row is
 * highlighted, bind compares it with the row's index, and ranks 1 to 3 get a medal drawable
 * instead of a number.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionRankingItem;

public class PromotionRankHolder extends RecyclerView.ViewHolder {
    private TextView rankView;
    private TextView nickNameView;
    private TextView profitView;
    private RelativeLayout rowLayout;
    /**
     * Fixed at creation and one higher than the matching index: the row whose pos equals position
     * - 1 is highlighted.
     */
    private int position;

    public PromotionRankHolder(View itemView, TextView rankView, TextView nickNameView, TextView profitView, RelativeLayout rowLayout, int position) {
        super(itemView);
        this.rankView = rankView;
        this.nickNameView = nickNameView;
        this.profitView = profitView;
        this.rowLayout = rowLayout;
        this.position = position;
    }

    public static PromotionRankHolder create(View itemView,int position) {
        TextView rankView = (TextView) itemView.findViewById(R.id.tv_rank);
        TextView nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
        TextView profitView = (TextView) itemView.findViewById(R.id.tv_profit);
        RelativeLayout rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        return new PromotionRankHolder(itemView, rankView, nickNameView, profitView, rowLayout, position);
    }

    public void bind(PromotionRankingItem item,int pos) {

        // Example: with position 5, only the row bound with pos 4 gets the light orange
        // background. Every other row is set back to white, so a reused row drops an old
        // highlight.
        if(position-1 == pos){
            rowLayout.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.light_orange));
        }else{
            rowLayout.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.white));
        }

        rankView.setText(item.getRankOrder() +"");
        // Ranks 1 to 3 swap the number for a drawable and empty text. Ranks 4 and above clear the
        // background, so a reused row loses any previous medal.
        if(item.getRankOrder()<4){
            switch (item.getRankOrder()){
                case 1:
                    rankView.setBackgroundResource(R.drawable.icon_the_first_name);
                    rankView.setText("");
                    break;
                case 2:
                    rankView.setBackgroundResource(R.drawable.icon_second);
                    rankView.setText("");
                    break;
                case 3:
                    rankView.setBackgroundResource(R.drawable.icon_third_name);
                    rankView.setText("");
                    break;
            }
        }else {
            rankView.setBackgroundDrawable(null);
        }
        nickNameView.setText(item.getNickName());
        // The rank value is divided by 100 before it is turned into text.
        profitView.setText(item.getRankValue()/100+"");
    }
}
