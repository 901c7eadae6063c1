/*
 * Turns data-layer beans into flat ArrayLists for list adapters, inserting header or marker
 * elements and setting row types. The section builders place a header element, built from the
 * value 1 and a label, ahead of a group, so an adapter can tell headers from data rows. The
 * bill-detail builders share one row layout: a type-0 price row carrying the state name, a type-1
 * counterpart row, optional progress rows (types 2, 4 and 5), then type-3 label/value rows.
 * billDetails chooses among these builders by the bill's order type. Several methods also set
 * flags or types on the objects passed in, so callers see their input changed as well as getting a
 * new list back.
 */
package com.talritra.appstore.api;

import android.content.Context;
import android.content.res.Resources;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.bean.Content;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameComment;
import com.talritra.appstore.bean.GameCommentData;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.bean.RecentEvent;
import com.talritra.appstore.bean.SelectBankCard;
import com.talritra.appstore.bean.StarInfo;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import static com.talritra.appstore.constant.AppConstant.BILL_STATE_NAMES;
import static com.talritra.appstore.constant.AppConstant.RETRY_COUNT;
import static com.talritra.appstore.utils.AppUtils.formatPriceFen;
import static com.talritra.appstore.utils.AppUtils.getString;
import static com.talritra.appstore.utils.DateUtils.formatDateMinute;
import static com.talritra.appstore.utils.DateUtils.formatDateTime;

/**
 * Holds only static builders, and no method keeps state between calls apart from the shared
 * context below.
 */
public class ListBuilder {

    /**
     * Captured once, when the class is first loaded. billEvents and studentEvents read resources
     * through it, while the bill-detail builders call BaseApplication.getContext() on every use
     * instead.
     */
    private static Context context = BaseApplication.getContext();



    /**
     * 将所有结算事件都放入集合中
     *
     * @param bills 所有结算事件集合
     * @return 返回集合
     */
    public static ArrayList<RecentEvent> billEvents(List<Bill> bills) {
        // The first element is a column-title row built from the event, time and money strings.
        // The result therefore has at most RETRY_COUNT data rows plus this one, and is a lone
        // title row when bills is empty.
        ArrayList<RecentEvent> events = new ArrayList<RecentEvent>();
        Resources resources = context.getResources();
        // Each bill's order type is used directly as an index into this array, so an order type
        // outside the array's range throws ArrayIndexOutOfBoundsException.
        String[] eventName = resources.getStringArray(R.array.billing_event_name);
        events.add(new RecentEvent(resources.getString(R.string.event),
                resources.getString(R.string.time), resources.getString(R.string.money)));

        // Takes the smaller of the list size and RETRY_COUNT, reading bills from the front in
        // their given order. For example, 2 bills give 2 rows, while a longer list is cut off at
        // RETRY_COUNT.
        int sum = bills.size() < RETRY_COUNT ? bills.size() : RETRY_COUNT;
        for (int i = 0; i < sum; i++) {
            Bill bill = bills.get(i);
            RecentEvent event = new RecentEvent();
            event.setName(eventName[bill.getOrderType()]);
            event.setTime(DateUtils.formatDate(bill.getCreateTime()));
            // The amount is handed to formatPriceFen unchanged, as are all money fields in this
            // class.
            event.setMoney(formatPriceFen(bill.getAmount()));
            events.add(event);
        }
        return events;
    }


    /**
     * 将所有被预先结算的部落成员信息放入集合中
     *
     * @param students 被预先结算的部落成员信息
     * @return 返回集合
     */
    public static ArrayList<RecentEvent> studentEvents(List<Student> students) {
        ArrayList<RecentEvent> events = new ArrayList<RecentEvent>();
        Resources resources = context.getResources();
        // Same layout as billEvents: a title row of nickname, time and advance-money labels,
        // followed by at most RETRY_COUNT student rows taken from the front of the list.
        events.add(new RecentEvent(resources.getString(R.string.nick_name),
                resources.getString(R.string.time),
                resources.getString(R.string.advance_money)));

        int sum = students.size() < RETRY_COUNT ? students.size() : RETRY_COUNT;
        for (int i = 0; i < sum; i++) {
            Student student = students.get(i);
            RecentEvent event = new RecentEvent();
            event.setName(student.getNickName());
            event.setTime(DateUtils.formatDate(student.getCreateTime()));
            // The money column shows the student's total rebate rather than a per-event amount.
            event.setMoney(formatPriceFen(student.getTotalRebate()));
            events.add(event);
        }
        return events;
    }


    /**
     * 交替着色部落成员列表
     *
     * @param students 原始数据
     * @return 返回带交替着色标记的数据
     */
    public static ArrayList<Student> alternateStudentColors(ArrayList<Student> students) {
        // The flags are set on the caller's Student objects themselves. The returned list is new,
        // but it holds those same objects in the same order.
        ArrayList<Student> studentList = new ArrayList<Student>();
        for (int i = 0; i < students.size(); i++) {
            // Odd positions get the flag. Indexes 0, 1, 2 and 3 become false, true, false and
            // true, so rows alternate starting with an unflagged first row.
            if (i % 2 == 1) {
                students.get(i).setHaveColor(true);
            } else {
                students.get(i).setHaveColor(false);
            }
            studentList.add(students.get(i));
        }
        return studentList;
    }



    /**
     * 将部落成员全部标记为 type = 3
     *
     * @param students 部落成员原始数据
     * @return 返回一个全部为type = 3 的集合
     */
    public static ArrayList<Student> markStudentsType3(ArrayList<Student> students) {
        // Sets each given Student to type 3 in place and collects the same objects into a new
        // list; an empty input gives an empty list.
        ArrayList<Student> studentList = new ArrayList<Student>();
        for (int i = 0; i < students.size(); i++) {
            students.get(i).setType(3);
            studentList.add(students.get(i));
        }
        return studentList;
    }



    /**
     * 将部落成员全部标记为 type = 4
     *
     * @param students 部落成员原始数据
     * @return 返回一个全部为type = 4 的集合
     */
    public static ArrayList<Student> markStudentsType4(ArrayList<Student> students) {
        // Works like markStudentsType3 but with type 4. Because both change the shared objects,
        // whichever of the two runs last decides the type they carry.
        ArrayList<Student> studentList = new ArrayList<Student>();
        for (int i = 0; i < students.size(); i++) {
            students.get(i).setType(4);
            studentList.add(students.get(i));
        }
        return studentList;
    }


    /**
     * 创建标记完毕的游戏评论集合
     *
     * @return 返回一个带标记的游戏评论集合
     */
    public static ArrayList<GameComment> buildGameComments(GameCommentData gameCommentData) {
        // Hot comments come first, then latest comments, each preceded by a marker item built from
        // 1, an icon and a title. A null or empty group adds nothing, not even its marker, so two
        // empty groups give an empty list.
        ArrayList<GameComment> GameComments = new ArrayList<GameComment>();
        ArrayList<GameComment> hotComments = gameCommentData.getHotComment();
        ArrayList<GameComment> latestComments = gameCommentData.getNewComment();
        if (hotComments != null && hotComments.size() != 0) {
            // The group titles here are literal strings, not string resources, unlike the headers
            // in the download and game builders.
            GameComments.add(new GameComment(1, R.drawable.icon_hot_comments, "热门评论"));
            GameComments.addAll(hotComments);
        }
        if (latestComments != null && latestComments.size() != 0) {
            GameComments.add(new GameComment(1, R.drawable.icon_latest_comments, "最新评论"));
            GameComments.addAll(gameCommentData.getNewComment());
        }
        return GameComments;
    }



    /**
     * 在最新评论数据中加入标记
     */
    public static ArrayList<GameComment> latestComments(ArrayList<GameComment> latestComments) {
        // Produces the same marker-plus-comments shape as the second half of buildGameComments,
        // but for a latest-comments list alone; null or empty input returns an empty list.
        ArrayList<GameComment> GameComments = new ArrayList<GameComment>();
        if(latestComments != null && latestComments.size() != 0) {
            GameComments.add(new GameComment(1, R.drawable.icon_latest_comments, "最新评论"));
            GameComments.addAll(latestComments);
        }
        return GameComments;
    }


    /**
     * 将五星级的各是放入String[]中
     *
     * @param starInfo 五星级数量交易总数
     * @return 返回String数组
     */
    public static String[] starPercents(StarInfo starInfo) {
        // Index 0 holds the one-star share and index 4 the five-star share, each measured against
        // the shared total from getCount.
        String[] percents = new String[5];
        int count = starInfo.getCount();
        percents[0] = percent(starInfo.getOneStar(), count);
        percents[1] = percent(starInfo.getTwoStar(), count);
        percents[2] = percent(starInfo.getThreeStar(), count);
        percents[3] = percent(starInfo.getFourStar(), count);
        percents[4] = percent(starInfo.getFiveStar(), count);
        return percents;
    }


    /**
     * 计算百分比
     *
     * @param numerator   分子整数
     * @param denominator 分母整数
     * @return 百分比
     */
    public static String percent(int numerator, int denominator) {
        // Divides in float, multiplies by 100 and truncates toward zero, so 3 of 7 gives 42.857
        // and returns "42". A zero numerator short-circuits to "0" even when the total is zero. A
        // nonzero numerator over a zero total yields Infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        int percent = numerator == 0 ? 0 : (int) (1.0F * numerator / denominator * 100);
        // Concatenating with "" turns the int into its decimal text, with no percent sign added.
        return percent + "";
    }

    /**
     * 将所有游戏平铺到一个集合中，添加section的信息
     */
    public static ArrayList<Game> flattenContentGames(List<Content> contentList) {
        // Each content adds a header Game built from 1 and its name, then its games in their
        // original order. The header is added even when that content's game list is empty.
        ArrayList<Game> games = new ArrayList<>();
        for (Content content : contentList) {
            games.add(new Game(1, content.getName()));
            games.addAll(content.getGameList());
        }
        return games;
    }


    /**
     * Adds one element per non-empty extra list, marked 1 for raiders, 2 for activity and 3 for
     * news, in that order. It then appends the game itself last. size() is called on each list, so
     * none of them may be null.
     */
    public static ArrayList<Game> gameSections(Game game) {
        ArrayList<Game> games = new ArrayList<>();
        if (game.getRaiders().size() > 0) {
            games.add(new Game(1, game.getRaiders()));
        }
        if (game.getActivity().size() > 0) {
            games.add(new Game(2, game.getActivity()));
        }
        if (game.getNews().size() > 0) {
            games.add(new Game(3, game.getNews()));
        }
        games.add(game);
        return games;
    }


    /**
     * 将所有下载信息平铺到一个集合中，添加section的信息
     */
    public static ArrayList<DownLoadInfo> downloadSections(List<DownLoadInfo> downloading, List<DownLoadInfo> finished) {
        // Downloading items come before finished ones. Each group gets a header built from 1 and
        // text of label plus count plus the closing-bracket string; for example, 3 active
        // downloads give the downloading label followed by 3 and the bracket.
        ArrayList<DownLoadInfo> downloadInfos = new ArrayList<>();
        // A null or empty list adds neither a header nor items, so two empty lists give an empty
        // result.
        if (downloading != null && downloading.size() != 0) {
            downloadInfos.add(new DownLoadInfo(1, getString(R.string.manager_downloading) + downloading.size() + getString(R.string.manager_Single_bracket)));
            downloadInfos.addAll(downloading);
        }
        if (finished != null && finished.size() != 0) {
            downloadInfos.add(new DownLoadInfo(1, getString(R.string.manager_finished) + +finished.size() + getString(R.string.manager_Single_bracket)));
            downloadInfos.addAll(finished);
        }
        return downloadInfos;
    }

    /**
     * 将已安装和未安装的游戏平铺到一个集合中，添加section的信息
     */
    public static ArrayList<Game> myGameSections(List<Game> uninstalled, List<Game> installed) {
        // Installed games are listed before uninstalled ones, the reverse of the parameter order.
        // Each header's text ends with its group's size and the bracket string.
        ArrayList<Game> gameList = new ArrayList<>();
        if (installed != null && installed.size() != 0) {
            gameList.add(new Game(getString(R.string.my_game_installed)+ installed.size() + getString(R.string.manager_Single_bracket),1));
            gameList.addAll(installed);
        }
        if (uninstalled != null && uninstalled.size() != 0) {
            gameList.add(new Game(getString(R.string.my_game_uninstalled)+uninstalled.size() + getString(R.string.manager_Single_bracket),1));
            gameList.addAll(uninstalled);
        }
        return gameList;
    }



    /**
     * Keeps only bills created in the current calendar month and year, then marks them the same
     * way billsWithDateHeaders does. The bills' types are changed in place.
     */
    public static ArrayList<Bill> todayBills(ArrayList<Bill> bills, int time) {
        ArrayList<Bill> bilList = new ArrayList<Bill>();
        for (Bill bill : bills) {
                // Both the month and the year must match the current ones, so a bill from the same
                // month of an earlier year is dropped.
                if(DateUtils.getCurrentMonth() == DateUtils.getMonth(bill.getCreateTime())
                        && DateUtils.getCurrentYear() == DateUtils.getYear(bill.getCreateTime())){
                    // Type-3 bills pass through unchanged and do not move the running month.
                    if (bill.getType() == 3) {
                        bilList.add(bill);
                    } else {
                        // time holds the month of the last marked bill. A bill that starts a new
                        // month is set to 0, and later bills of that month to 1. For example, with
                        // time 0 and three bills all in month 5, the first becomes 0 and the next
                        // two 1; passing time 5 instead makes all three 1.
                        if (time != DateUtils.getMonth(bill.getCreateTime())) {
                            // Reassigning time only changes the local copy, so the caller does not
                            // learn which month was seen last.
                            time = DateUtils.getMonth(bill.getCreateTime());
                            bill.setType(0);
                        } else {
                            bill.setType(1);
                        }
                        bilList.add(bill);
                    }
                }

        }
        return bilList;
    }


    /**
     * Applies the same 0/1 marking as todayBills but without the current-month filter, so every
     * input bill appears in the output in its given order.
     */
    public static ArrayList<Bill> billsWithDateHeaders(ArrayList<Bill> bills, int time) {
        ArrayList<Bill> bilList = new ArrayList<Bill>();
        for (Bill bill : bills) {
            if (bill.getType() == 3) {
                bilList.add(bill);
            } else {
                // Only the month number is compared with the running value; the year of the
                // creation time plays no part here.
                if (time != DateUtils.getMonth(bill.getCreateTime())) {
                    time = DateUtils.getMonth(bill.getCreateTime());
                    bill.setType(0);
                } else {
                    bill.setType(1);
                }
                bilList.add(bill);
            }

        }
        return bilList;
    }


    /**
     * 基本交易
     **/
    public static ArrayList<BillDetailItem> basicBillDetails(Bill bill) {
        // billDetails routes order type 12 here. Unlike the other builders, its counterpart row
        // passes an empty string in place of the trade icon, and it adds a
        // comprehensive-assessment row holding the average score.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        // Only a positive amount gets the plus-sign prefix; zero and negative amounts are shown
        // exactly as formatPriceFen returns them.
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        // orderState indexes BILL_STATE_NAMES directly, so a state outside the array's range
        // throws ArrayIndexOutOfBoundsException. The same holds in every builder below.
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);
        BillDetailItem buyer = new BillDetailItem(1, "", bill.getDetail().getTradeAccount());
        // 买入者信息和卖出者信息
        billDetailItems.add(buyer);
        //综合评估分
        BillDetailItem TotalEvaluation = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.comprehensive_assessment), bill.getDetail().getAvgScore() + "");
        billDetailItems.add(TotalEvaluation);

        //订单创建时间
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        billDetailItems.add(createTime);
        //交易类型
        BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        billDetailItems.add(EventType);
        //付款信息
        BillDetailItem payMessage = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_info), bill.getDetail().getPayDetail());
        billDetailItems.add(payMessage);
        //交易编号
        BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(EventId);
        return billDetailItems;
    }


    //平台类型 交易
    public static ArrayList<BillDetailItem> transferBillDetails(Bill bill) {
        // billDetails routes order type 7 here. After the price and counterpart rows it lists pay
        // detail, creation time, trade type and order code. The payment row uses the pay_detail
        // label rather than trade_info.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);

        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
        // 买入者信息和卖出者信息
        billDetailItems.add(buyer);

        //付款信息
        BillDetailItem payMessage = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.pay_detail), bill.getDetail().getPayDetail());
        billDetailItems.add(payMessage);
        //订单创建时间
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        billDetailItems.add(createTime);
        //交易类型
        BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        billDetailItems.add(EventType);
        //交易编号
        BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(EventId);
        return billDetailItems;
    }

    public static ArrayList<BillDetailItem> typedBillDetails(Bill bill) {
        // billDetails routes order types 10 and 11 here.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);

        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
        // 买入者信息和卖出者信息
        billDetailItems.add(buyer);
        //订单创建时间
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        //交易类型
        BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        // The creation-time and trade-type rows are built before this branch but added inside it.
        // That way, for order type 10 only, the trade-info row lands after them and before the
        // order code. Other types get the same rows minus trade info.
        if (bill.getOrderType() == 10) {
            //付款信息
            BillDetailItem payMessage = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_info), bill.getDetail().getPayDetail());
            billDetailItems.add(createTime);
            billDetailItems.add(EventType);
            billDetailItems.add(payMessage);
        }else{
            billDetailItems.add(createTime);
            billDetailItems.add(EventType);
        }
        //交易编号
        BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(EventId);
        return billDetailItems;
    }


    //红包
    public static ArrayList<BillDetailItem> bonusBillDetails(Bill bill) {
        // Only order types 8 and 2 produce rows; any other type returns the empty list created
        // here.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        switch (bill.getOrderType()) {
            //红包
            case 8:
                //收到红包 或者发出红包
                if (bill.getAmount() > 0) {
                    price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
                } else {
                    price = formatPriceFen(bill.getAmount());
                }
                billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
                billDetailItems.add(billPrice);
                BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
                // 买入者信息和卖出者信息
                billDetailItems.add(buyer);
                //按是否使用红包、是否另有付款添加不同的明细
                if (bill.getDetail().getBonusMoney() == 0) {
                    // A zero bonus amount leaves only the pay-detail row. A bonus with a zero bill
                    // amount shows the deduction and bonus id instead. A bonus with a nonzero
                    // amount shows pay detail, deduction and bonus id.
                    BillDetailItem billCompleteTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.pay_detail), bill.getDetail().getPayDetail());
                    billDetailItems.add(billCompleteTime);
                } else if (bill.getAmount() == 0) {
                    BillDetailItem billCompleteTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_deduction), formatPriceFen(bill.getDetail().getBonusMoney()));
                    billDetailItems.add(billCompleteTime);
                    BillDetailItem FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_id), bill.getDetail().getBonusId());
                    billDetailItems.add(FailureReason);
                } else {
                    BillDetailItem billCompleteTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.pay_detail), bill.getDetail().getPayDetail());
                    BillDetailItem FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_deduction), formatPriceFen(bill.getDetail().getBonusMoney()));
                    billDetailItems.add(billCompleteTime);
                    billDetailItems.add(FailureReason);
                    BillDetailItem Gambling_bonuses = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_id), bill.getDetail().getBonusId());
                    billDetailItems.add(Gambling_bonuses);
                }

                // These three trailing rows are shared by every bonus branch above.
                BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
                billDetailItems.add(createTime);
                //交易类型
                BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
                billDetailItems.add(EventType);
                BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
                billDetailItems.add(EventId);
                break;
            //赠送红包
            case 2:
                // Order type 2 replaces the empty list with saleBillDetails' rows, where type 2
                // takes the pay-detail branch.
                billDetailItems = saleBillDetails(bill);
                break;
        }
        return billDetailItems;
    }


    public static ArrayList<BillDetailItem> saleBillDetails(Bill bill) {
        // Serves order types 1 to 4 from billDetails and type 2 from bonusBillDetails.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);

        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());// 买入者信息和卖出者信息
        billDetailItems.add(buyer);

        // Relies on fall-through. Case 1 adds its extra rows and then runs into the pay-detail
        // block shared with cases 2 and 10, while 3 and 4 go straight to the trailing rows. For
        // example, type 1 in state 2 yields price, counterpart, failure reason, sale plan, pay
        // detail, optional bonus rows, creation time, trade type and order code.
        switch (bill.getOrderType()) {
            //销售
            case 1:
                // Only states 2 and 3 get the sale-plan row. State 2 also gets a fixed
                // short-selling failure reason, placed before the sale plan.
                if (bill.getOrderState() == 3 || bill.getOrderState() == 2) {
                    BillDetailItem FailureReason;
                    if (bill.getOrderState() == 2) {
                        FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.failure_reason), BaseApplication.getContext().getResources().getString(R.string.short_selling));
                        billDetailItems.add(FailureReason);
                    }
                    FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.sale_plan), bill.getDetail().getSalePlan());
                    billDetailItems.add(FailureReason);
                }
                // 继续添加交易详情
            //赠送
            case 2:
            //购买
            case 10:
                //交易详情
                BillDetailItem billCompleteTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.pay_detail), bill.getDetail().getPayDetail());
                billDetailItems.add(billCompleteTime);
                //使用了红包时添加抵扣金额和红包编号
                if (bill.getDetail().getBonusMoney() != 0) {
                    BillDetailItem FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_deduction), formatPriceFen(bill.getDetail().getBonusMoney()));
                    billDetailItems.add(FailureReason);
                    BillDetailItem Gambling_bonuses = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.bonus_id), bill.getDetail().getBonusId());
                    billDetailItems.add(Gambling_bonuses);
                }
                break;
            //分销
            case 3:
            case 4:
                break;
            default:
                // Any other order type returns here with just the price and counterpart rows,
                // skipping the trailing creation-time, trade-type and order-code rows.
                return billDetailItems;
        }
        //订单创建时间
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        billDetailItems.add(createTime);
        //交易类型
        BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        billDetailItems.add(EventType);
        //交易编号
        BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(EventId);
        return billDetailItems;
    }


    /**
     * 预约类型
     */
    public static ArrayList<BillDetailItem> timedBillDetails(Bill bill) {
        // billDetails routes order types 5 and 6 here.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);

        // 买入者信息和卖出者信息
        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
        billDetailItems.add(buyer);

        // The type-2 progress row takes the order state as text for its title and an empty value.
        // Its timestamps are the creation time and then the finish time, in that order.
        BillDetailItem billMoneyProgress = new BillDetailItem(2, bill.getOrderState() + "", "");
        ArrayList<Long> TimetampsProgress = new ArrayList<>();
        TimetampsProgress.add(bill.getCreateTime());
        TimetampsProgress.add(bill.getFinishTime());
        billMoneyProgress.setTimes(TimetampsProgress);
        billDetailItems.add(billMoneyProgress);

        //订单创建时间
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        billDetailItems.add(createTime);

        //交易类型
        BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        billDetailItems.add(EventType);
        //交易编号
        BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(EventId);
        return billDetailItems;
    }


    /**
     * 时间戳集合为申请时间、系统受理时间、银行到账时间、完成时间
     * 提现
     **/
    public static ArrayList<BillDetailItem> withdrawBillDetails(Bill bill) {
        // billDetails routes order type 9 here. The rows after the counterpart depend on the order
        // state, and states other than 1, 2 and 3 get only the price and counterpart rows.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        // A nonzero income tax is appended to the price after the colon string. For example, a
        // positive amount gives the plus sign, the amount, the colon and then the tax.
        if (bill.getDetail().getIncomeTax() != 0) {
            price += BaseApplication.getContext().getResources().getString(R.string.colon) + formatPriceFen(bill.getDetail().getIncomeTax());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);

        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
        billDetailItems.add(buyer);
        switch (bill.getOrderState()) {
            case 3:
                // State 3 uses a type-4 progress row titled with the state. It carries four
                // timestamps: creation, system processing, bank processing and finish.
                BillDetailItem billMoneyProgress = new BillDetailItem(4, bill.getOrderState() + "", "");
                ArrayList<Long> TimetampsProgress = new ArrayList<>();
                TimetampsProgress.add(bill.getCreateTime());
                TimetampsProgress.add(bill.getSysProcessTime());
                TimetampsProgress.add(bill.getBankProcessTime());
                TimetampsProgress.add(bill.getFinishTime());
                billMoneyProgress.setTimes(TimetampsProgress);
                billDetailItems.add(billMoneyProgress);

                BillDetailItem buyerAccount = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.withdraw_cash_to), bill.getDetail().getPayDetail());
                billDetailItems.add(buyerAccount);
                //订单创建时间
                BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateTime(bill.getCreateTime()));
                //交易类型
                BillDetailItem EventType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
                //交易编号
                BillDetailItem EventId = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
                // In this builder, creation and cancellation times use formatDateTime rather than
                // the formatDateMinute used elsewhere.
                billDetailItems.add(createTime);
                billDetailItems.add(EventType);
                billDetailItems.add(EventId);
                break;
            case 1:
                // 进度由当前时间与系统受理、银行到账时间比较得出
                BillDetailItem billMoneyProgress2;
                // The stored times are multiplied by 1000 before being compared with
                // System.currentTimeMillis, so they are read as seconds. Before system processing
                // the step is "0", after bank processing it is "4", and otherwise "1". For
                // example, processing at 1000 s, bank at 2000 s and a clock of 1,500,000 ms give
                // "1".
                if (System.currentTimeMillis() < bill.getSysProcessTime() * 1000L) {
                    billMoneyProgress2 = new BillDetailItem(4, "0", "");
                } else {
                    if (System.currentTimeMillis() > bill.getBankProcessTime() * 1000L) {
                        billMoneyProgress2 = new BillDetailItem(4, "4", "");
                    } else {
                        billMoneyProgress2 = new BillDetailItem(4, "1", "");
                    }
                }
                // The timestamp list matches the state-3 row, so the progress view gets the same
                // four times whichever step is shown.
                ArrayList<Long> TimetampsProgress2 = new ArrayList<>();
                TimetampsProgress2.add(bill.getCreateTime());
                TimetampsProgress2.add(bill.getSysProcessTime());
                TimetampsProgress2.add(bill.getBankProcessTime());
                TimetampsProgress2.add(bill.getFinishTime());
                billMoneyProgress2.setTimes(TimetampsProgress2);
                billDetailItems.add(billMoneyProgress2);
                BillDetailItem buyerAccount2 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.withdraw_cash_to), bill.getDetail().getPayDetail());
                billDetailItems.add(buyerAccount2);
                //订单创建时间
                BillDetailItem createTime2 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateTime(bill.getCreateTime()));
                billDetailItems.add(createTime2);
                //交易类型
                BillDetailItem EventType2 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
                //交易编号
                BillDetailItem EventId2 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
                billDetailItems.add(EventType2);
                billDetailItems.add(EventId2);
                // Only the in-progress state ends with this extra type-5 row, whose title and
                // value are empty.
                billDetailItems.add(new BillDetailItem(5, "", ""));
                break;
            //未通过
            case 2:
                // The failed state has no progress row. It shows the withdrawal target, failure
                // reason, creation and cancellation times, then trade type and order code.
                BillDetailItem buyerAccount3 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.withdraw_cash_to), bill.getDetail().getPayDetail());
                billDetailItems.add(buyerAccount3);
                BillDetailItem FailureReason = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.failure_reason), bill.getDetail().getFailureReason());
                billDetailItems.add(FailureReason);
                //订单创建时间
                BillDetailItem createTime3 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateTime(bill.getCreateTime()));
                billDetailItems.add(createTime3);
                BillDetailItem cancellationTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.cancel_time), formatDateTime(bill.getDetail().getCancellationTime()));
                billDetailItems.add(cancellationTime);
                //交易类型
                BillDetailItem EventType3 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
                //交易编号
                BillDetailItem EventId3 = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
                billDetailItems.add(EventType3);
                billDetailItems.add(EventId3);
                break;
        }
        return billDetailItems;
    }


    /**
     * 各种纯金币转入 转出 的类型 和  金币兑换的
     **/
    public static ArrayList<BillDetailItem> plainBillDetails(Bill bill) {
        // Builds a fixed row order with no branching: price, counterpart, creation time, trade
        // type, trade info and order code. billDetails does not route any order type here.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        BillDetailItem billPrice;
        String price;
        if (bill.getAmount() > 0) {
            price = BaseApplication.getContext().getResources().getString(R.string.plus) + formatPriceFen(bill.getAmount());
        } else {
            price = formatPriceFen(bill.getAmount());
        }
        billPrice = new BillDetailItem(0, BILL_STATE_NAMES[bill.getOrderState()], price);
        billDetailItems.add(billPrice);
        BillDetailItem buyer = new BillDetailItem(1, bill.getDetail().getTradeIcon(), bill.getDetail().getTradeAccount());
        billDetailItems.add(buyer);
        BillDetailItem createTime = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.create_time), formatDateMinute(bill.getCreateTime()));
        billDetailItems.add(createTime);
        BillDetailItem type = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_type), bill.getDetail().getEventDetail());
        billDetailItems.add(type);
        BillDetailItem payType = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_info), bill.getDetail().getPayDetail());
        billDetailItems.add(payType);
        BillDetailItem id = new BillDetailItem(3, BaseApplication.getContext().getResources().getString(R.string.trade_id), bill.getOrderCode());
        billDetailItems.add(id);
        return billDetailItems;

    }

    /**
     * 各种交易记录
     **/
    public static ArrayList<BillDetailItem> billDetails(Bill bill) {
        // An order type outside 1 to 12 matches no case and returns this empty list.
        ArrayList<BillDetailItem> billDetailItems = new ArrayList<>();
        // 交易类型的分流控制
        switch (bill.getOrderType()) {
            //销售类
            case 1:
            case 2:
            case 3:
            case 4:
                billDetailItems = saleBillDetails(bill);
                break;
            //预约
            case 6:
            case 5:
                billDetailItems = timedBillDetails(bill);
                break;
            //平台类型 交易
            case 7:
                billDetailItems = transferBillDetails(bill);
                break;
            //红包
            case 8:
                billDetailItems = bonusBillDetails(bill);
                break;
            //提现
            case 9:
                billDetailItems = withdrawBillDetails(bill);
                break;
            //纯金币 :  转入 转出类型 交易
            case 10:
                //金币兑换钻石
            case 11:
                billDetailItems = typedBillDetails(bill);
                break;
            case 12:
                billDetailItems = basicBillDetails(bill);
                break;
        }
        return billDetailItems;

    }

    /**
     * 将所有更新信息平铺到一个集合中，添加section的信息
     */
    public static ArrayList<GameUpdateInfo> gameUpdateSections(List<GameUpdateInfo> other, List<GameUpdateInfo> recommended) {
        // Recommended updates come first even though they are the second parameter. Each header
        // carries its group's size, and null or empty groups are left out entirely.
        ArrayList<GameUpdateInfo> gameList = new ArrayList<>();
        if (recommended != null && recommended.size() != 0) {
            gameList.add(new GameUpdateInfo(1, getString(R.string.update_game_recommend) + recommended.size() + getString(R.string.manager_Single_bracket)));
            gameList.addAll(recommended);
        }
        if (other != null && other.size() != 0) {
            gameList.add(new GameUpdateInfo(1, getString(R.string.update_game_other) + other.size() + getString(R.string.manager_Single_bracket)));
            gameList.addAll(other);
        }
        return gameList;
    }


    public static ArrayList<SelectBankCard> selectableBankCards(ArrayList<MyBankCard> myBankCards,
                                                                ArrayList<BankCard> banks) {

        // Produces one entry per saved card, in the saved order.
        ArrayList<SelectBankCard> selectBankCards = new ArrayList<>();

        for (int i = 0; i < myBankCards.size(); i++) {
            SelectBankCard bankCard = new SelectBankCard();

            bankCard.setBankIcon(myBankCards.get(i).getIcon());

            int bankId = myBankCards.get(i).getBankId();
            // Each card's bank name comes from a linear scan of banks, so a card whose bank id is
            // missing from banks makes this call throw.
            String bankName = bankNameById(bankId, banks);
            bankCard.setBankName(bankName);

            String cardNumber = myBankCards.get(i).getCardNumber();
            // Keeps only the last four characters. A card number shorter than four characters
            // gives a negative begin index and throws StringIndexOutOfBoundsException.
            bankCard.setBankNum(cardNumber.substring(cardNumber.length() - 4));

            bankCard.setIsSelected(myBankCards.get(i).getSelected());
            selectBankCards.add(bankCard);
        }

        return selectBankCards;
    }


    public static String bankNameById(int bankId, ArrayList<BankCard> banks) {
        // Scans from the front and returns the name of the first bank whose id matches. With no
        // match, i runs past the end and banks.get throws IndexOutOfBoundsException, which also
        // happens at once for an empty list.
        int i = 0;
        while (true) {
            if (banks.get(i).getBankId() == bankId) {
                break;
            }
            i++;
        }
        return banks.get(i).getBankName();
    }

}
