/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part answers the money side: the promoter's students, income, rankings, notices and guide,
 * and the wallet (wealth, balance, red packets, bills, bank cards, withdrawals and their
 * cancelling, the bank and city lists).
 */
package com.talritra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talritra.stub.BackendStub.Fail;
import com.talritra.stub.BackendStub.Handler;
import com.talritra.stub.BackendStub.Req;
import com.talritra.stub.Store.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.talritra.stub.Store.o;

final class WalletApi {

    private WalletApi() {
    }

    static void register(Map<Integer, Handler> api) {
        api.put(80102, WalletApi::popularize);
        api.put(80110, WalletApi::students);
        api.put(80111, WalletApi::studentMonths);
        api.put(80112, WalletApi::income);
        api.put(80113, WalletApi::announcements);
        api.put(80114, WalletApi::ranking);
        api.put(80119, WalletApi::guide);
        api.put(80200, WalletApi::wealth);
        api.put(80201, r -> o("data", o("balance", r.user().balance)));
        api.put(80205, WalletApi::redPackets);
        api.put(80211, r -> bills(r, r.i("bill_type"), r.i("sub_type")));
        api.put(80212, WalletApi::billDetail);
        api.put(80213, r -> bills(r, 10, r.i("sub_type")));
        api.put(80220, WalletApi::myCards);
        api.put(80223, WalletApi::bindCard);
        api.put(80224, WalletApi::banks);
        api.put(80225, WalletApi::unbindCard);
        api.put(80227, WalletApi::withdraw);
        api.put(80228, WalletApi::pendingWithdrawal);
        api.put(80229, WalletApi::cancelWithdrawal);
        api.put(80233, WalletApi::cities);
    }

    static int type(JsonObject bill) {
        return bill.get("orderType").getAsInt();
    }

    static long time(JsonObject bill) {
        return bill.get("createTime").getAsLong();
    }

    /** Sum of the account's bills of these order types since a time, optionally from one student. */
    static int sum(Account a, long since, String student, int... orderTypes) {
        int total = 0;
        for (JsonObject b : a.bills) {
            for (int t : orderTypes) {
                if (type(b) == t && time(b) >= since && (student == null || student.equals(Store.str(b, "student")))) {
                    total += b.get("amount").getAsInt();
                }
            }
        }
        return total;
    }

    /** What the account spent this month (outgoing bills other than withdrawals), in fen. */
    static int monthSpent(Account a) {
        int total = 0;
        for (JsonObject b : a.bills) {
            if (type(b) != 9 && b.get("amount").getAsInt() < 0 && time(b) >= Store.monthStart()) {
                total -= b.get("amount").getAsInt();
            }
        }
        return total;
    }

    /** 1 unused, 2 used, 3 expired. */
    static int state(JsonObject packet) {
        return packet.get("use_time").getAsLong() > 0 ? 2 : packet.get("expire_time").getAsLong() < Store.now() ? 3 : 1;
    }

    static int unusedRedPackets(Account a) {
        int total = 0;
        for (JsonObject p : a.redPackets) {
            total += state(p) == 1 ? p.get("amount").getAsInt() : 0;
        }
        return total;
    }

    /** Withdrawals whose bank time has passed are done. */
    static void settle(Account a) {
        for (JsonObject b : a.bills) {
            if (type(b) == 9 && b.get("orderState").getAsInt() == 1 && b.get("bankProcessTime").getAsLong() <= Store.now()) {
                b.addProperty("orderState", 3);
                b.addProperty("finishTime", b.get("bankProcessTime").getAsLong());
            }
        }
    }

    private static Account coach(Req r) throws Fail {
        Account a = r.user();
        if (!a.coach) {
            throw new Fail(2, "还不是推广员");
        }
        return a;
    }

    private static JsonObject studentJson(Store s, Account coach, Account st) {
        return o("userKey", st.userKey, "userIcon", st.icon, "nickName", st.nickName, "createTime", st.created,
                "totalRebate", sum(coach, 0, st.phone, 1, 2, 3, 4), "monthRebate", sum(coach, Store.monthStart(), st.phone, 1, 2, 3, 4),
                "totalStudentNum", s.students(st).size(), "score", st.score, "qq", st.qq);
    }

    private static double averageScore(List<Account> students) {
        double total = 0;
        for (Account st : students) {
            total += st.score;
        }
        return students.isEmpty() ? 0 : Math.round(total / students.size() * 10) / 10.0;
    }

    private static JsonObject popularize(Req r) throws Fail {
        Account a = coach(r);
        Store s = r.store;
        JsonArray notices = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonObject("promotion").getAsJsonArray("notices")) {
            notices.add(o("photo", s.img("banner", "notice-" + notices.size()), "url", s.web(e.getAsJsonObject().get("page").getAsString())));
        }
        List<JsonObject> students = new ArrayList<>();
        int joined = 0;
        for (Account st : s.students(a)) {
            joined += st.created >= Store.monthStart() ? 1 : 0;
            if (students.size() < 3) {
                students.add(studentJson(s, a, st));
            }
        }
        return o("newIncome", sum(a, Store.monthStart(), null, 1, 2, 3, 4), "newStudentNum", joined, "notice", notices,
                "billing", a.bills.subList(0, Math.min(3, a.bills.size())), "student", students);
    }

    private static JsonObject students(Req r) throws Fail {
        Account a = coach(r);
        List<Account> all = r.store.students(a);
        List<JsonObject> page = new ArrayList<>();
        for (Account st : Store.page(all, r.page())) {
            page.add(studentJson(r.store, a, st));
        }
        long month = Store.monthStart();
        return o("code", 1, "studentcount", all.size(), "totalSaleRebate", sum(a, 0, null, 1, 2), "totalPromoteRebate", sum(a, 0, null, 3, 4),
                "monthSaleRebate", sum(a, month, null, 1, 2), "monthPromoteRebate", sum(a, month, null, 3, 4),
                "averageScore", averageScore(all), "nickName", a.nickName, "data", page);
    }

    /** One student's rebates month by month, newest first, this month always included. */
    private static JsonObject studentMonths(Req r) throws Fail {
        Account a = coach(r);
        Account st = null;
        for (Account x : r.store.students(a)) {
            st = x.userKey.equals(r.s("student_id")) ? x : st;
        }
        if (st == null) {
            throw new Fail(2, "不是你的学员");
        }
        TreeMap<Long, int[]> months = new TreeMap<>(Comparator.reverseOrder());
        months.put(Store.monthStart(), new int[2]);
        for (JsonObject b : a.bills) {
            if (st.phone.equals(Store.str(b, "student"))) {
                months.computeIfAbsent(Store.monthOf(time(b)), k -> new int[2])[type(b) <= 2 ? 0 : 1] += b.get("amount").getAsInt();
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Long, int[]> m : months.entrySet()) {
            rows.add(o("month", m.getKey(), "monthSaleCredit", m.getValue()[0], "monthPromoteCredit", m.getValue()[1], "nickName", st.nickName));
        }
        return o("code", 1, "studentcount", r.store.students(st).size(), "totalSaleRebate", sum(a, 0, st.phone, 1, 2),
                "totalPromoteRebate", sum(a, 0, st.phone, 3, 4), "monthSaleRebate", sum(a, Store.monthStart(), st.phone, 1, 2),
                "monthPromoteRebate", sum(a, Store.monthStart(), st.phone, 3, 4), "averageScore", (double) st.score,
                "nickName", st.nickName, "data", Store.page(rows, r.page()));
    }

    private static JsonObject income(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        long month = Store.monthStart();
        int withdrawn = 0;
        for (JsonObject b : a.bills) {
            if (type(b) == 9 && b.get("orderState").getAsInt() != 2 && time(b) >= month) {
                withdrawn -= b.get("amount").getAsInt();
            }
        }
        return o("bill", Store.page(a.bills, r.page()), "data", o("monthPay", monthSpent(a), "monthWithdraw", withdrawn,
                "monthSaleIncome", sum(a, month, null, 1, 2), "monthPromoteIncome", sum(a, month, null, 3, 4),
                "totalSaleIncome", sum(a, 0, null, 1, 2), "totalPromoteIncome", sum(a, 0, null, 3, 4),
                "monthReward", sum(a, month, null, 7), "totalMonthReward", sum(a, 0, null, 7)));
    }

    private static JsonObject announcements(Req r) {
        Store s = r.store;
        JsonObject promotion = s.seed.getAsJsonObject("promotion");
        JsonArray banners = new JsonArray();
        for (JsonElement e : promotion.getAsJsonArray("banners")) {
            banners.add(o("photo", s.img("banner", "promotion-" + banners.size()), "url", s.web(e.getAsJsonObject().get("page").getAsString())));
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : promotion.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            news.add(o("noticeTitle", n.get("title").getAsString(), "noticePhoto", s.img("banner", "news-" + news.size()),
                    "top", n.get("top").getAsInt(), "validTime", Store.now() - n.get("daysAgo").getAsLong() * Store.DAY,
                    "url", s.web(n.get("page").getAsString())));
        }
        news.sort(Comparator.comparingInt((JsonObject n) -> -n.get("top").getAsInt())
                .thenComparing(Comparator.comparingLong((JsonObject n) -> n.get("validTime").getAsLong()).reversed()));
        return o("code", 1, "data", o("banner", banners, "news", Store.page(news, r.page()), "newsCount", news.size()));
    }

    /** Promoters by rebate income: rank_type 0 all time, 1 this month. */
    private static JsonObject ranking(Req r) throws Fail {
        Account me = r.user();
        long since = r.i("rank_type") == 1 ? Store.monthStart() : 0;
        List<Account> coaches = new ArrayList<>();
        for (Account a : r.store.byPhone.values()) {
            if (a.coach) {
                coaches.add(a);
            }
        }
        coaches.sort(Comparator.comparingInt((Account a) -> sum(a, since, null, 1, 2, 3, 4)).reversed());
        List<JsonObject> items = new ArrayList<>();
        JsonObject mine = o("rankOrder", 0, "nickName", me.nickName, "rankValue", 0);
        for (Account a : coaches) {
            JsonObject item = o("rankOrder", items.size() + 1, "nickName", a.nickName, "rankValue", sum(a, since, null, 1, 2, 3, 4));
            items.add(item);
            mine = a == me ? item : mine;
        }
        return o("code", 1, "myrank", mine, "data", Store.page(items, 1));
    }

    private static JsonObject guide(Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : r.store.seed.getAsJsonObject("promotion").getAsJsonArray("guide")) {
            JsonArray list = new JsonArray();
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("list")) {
                list.add(o("title", d.getAsJsonObject().get("title").getAsString(), "url", r.store.web(d.getAsJsonObject().get("page").getAsString())));
            }
            items.add(o("name", e.getAsJsonObject().get("name").getAsString(), "list", list));
        }
        return o("data", items);
    }

    private static JsonObject wealth(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        return o("code", 1, "data", o("balance", a.balance, "treasure", a.treasure, "bonus", unusedRedPackets(a), "receivable", a.receivable,
                "bankCardNum", a.cards.size(), "userId", a.userId, "monthConsume", monthSpent(a), "monthReward", sum(a, Store.monthStart(), null, 7),
                "fund", a.fund, "monthBuyTreasure", 0, "updateTime", Store.now()));
    }

    private static JsonObject redPackets(Req r) throws Fail {
        Account a = r.user();
        List<JsonObject> list = new ArrayList<>();
        int unused = 0;
        for (JsonObject p : a.redPackets) {
            int state = state(p);
            JsonObject out = p.deepCopy();
            out.addProperty("state", state);
            unused += state == 1 ? 1 : 0;
            if (r.i("state") == 0 || r.i("state") == state) {
                list.add(out);
            }
        }
        return o("total_amount", unusedRedPackets(a), "bonus_number", unused, "code", 1, "data", Store.page(list, r.page()));
    }

    /** Bills of one ledger (0 all, 1 the last 30 days) and sub-type (0 all), with the ledger list and the venture fund. */
    private static JsonObject bills(Req r, int billType, int subType) throws Fail {
        Account a = r.user();
        settle(a);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : a.bills) {
            boolean ledger = billType == 0 || (billType == 1 ? time(b) >= Store.now() - 30 * Store.DAY : b.get("billType").getAsInt() == billType);
            if (ledger && (subType == 0 || b.get("subType").getAsInt() == subType)) {
                list.add(b);
            }
        }
        return o("code", 1, "billCount", list.size(), "data", Store.page(list, r.page()), "billType", r.store.seed.get("billTypes"),
                "fund", o("fund", a.fund));
    }

    private static JsonObject bill(Account a, int id) throws Fail {
        for (JsonObject b : a.bills) {
            if (b.get("id").getAsInt() == id) {
                return b;
            }
        }
        throw new Fail(2, "账单不存在");
    }

    private static JsonObject billDetail(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        return o("code", 1, "data", bill(a, r.i("id")));
    }

    private static JsonObject cardJson(Store s, JsonObject card, boolean selected) {
        JsonObject bank = s.bank(card.get("bankId").getAsInt());
        int id = bank.get("bankId").getAsInt();
        return o("bankId", id, "bankName", bank.get("bankName").getAsString(), "cardNumber", card.get("cardNumber").getAsString(),
                "icon", s.img("icon", "bank-" + id), "background", s.img("banner", "bank-" + id),
                "customerService", bank.get("customerService").getAsString(), "selected", selected);
    }

    private static JsonObject myCards(Req r) throws Fail {
        Account a = r.user();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : a.cards) {
            cards.add(cardJson(r.store, c, cards.isEmpty()));
        }
        JsonArray provinces = new JsonArray();
        JsonArray cities = new JsonArray();
        for (JsonElement e : r.store.seed.getAsJsonArray("provinces")) {
            provinces.add(e.getAsJsonObject().get("name"));
            cities.add(e.getAsJsonObject().get("cities"));
        }
        return o("data", cards, "province", provinces, "city", cities);
    }

    private static JsonObject banks(Req r) throws Fail {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.seed.getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (r.i("bank_id") == 0 || b.get("bankId").getAsInt() == r.i("bank_id")) {
                list.add(o("bankId", b.get("bankId").getAsInt(), "bankName", b.get("bankName").getAsString()));
            }
        }
        return o("data", list);
    }

    private static JsonObject card(Account a, int bankId, String number) {
        for (JsonObject c : a.cards) {
            if (c.get("bankId").getAsInt() == bankId && c.get("cardNumber").getAsString().equals(number)) {
                return c;
            }
        }
        return null;
    }

    /** 2 card already bound (here or to another account), 3 identity not verified, 4 bad bank or number. */
    private static JsonObject bindCard(Req r) throws Fail {
        Account a = r.user();
        String number = r.s("card_number").replace(" ", "");
        if (a.validateState != 1) {
            throw new Fail(3, "请先实名认证");
        }
        if (r.store.bank(r.i("bank_id")) == null || !number.matches("\\d{12,19}")) {
            throw new Fail(4, "银行卡号有误");
        }
        for (Account other : r.store.byPhone.values()) {
            for (JsonObject c : other.cards) {
                if (c.get("cardNumber").getAsString().equals(number)) {
                    throw new Fail(2, "该卡已被绑定");
                }
            }
        }
        a.cards.add(o("bankId", r.i("bank_id"), "cardNumber", number, "city", r.s("bank_city")));
        return GameApi.ok();
    }

    private static JsonObject pending(Account a) {
        for (JsonObject b : a.bills) {
            if (type(b) == 9 && b.get("orderState").getAsInt() == 1) {
                return b;
            }
        }
        return null;
    }

    /** 2 not bound here, or a withdrawal to it is under way. */
    private static JsonObject unbindCard(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        JsonObject c = card(a, r.i("bank_id"), r.s("card_number"));
        JsonObject p = pending(a);
        if (c == null || p != null && p.get("cardNumber").getAsString().equals(c.get("cardNumber").getAsString())) {
            throw new Fail(2, "该卡不能解绑");
        }
        a.cards.remove(c);
        return new JsonObject();
    }

    /** Takes the amount from the balance at once and files a withdrawal bill; the bank pays within two days. */
    private static JsonObject withdraw(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        JsonObject c = card(a, r.i("bank_id"), r.s("bank_card"));
        int amount = r.i("amount");
        if (c == null || amount <= 0 || amount > a.balance || pending(a) != null) {
            throw new Fail(2, "提现失败");
        }
        a.balance -= amount;
        String to = r.store.cardName(c);
        JsonObject b = r.store.bill(a, 9, 1, -amount, 6, 3, o("eventDetail", "提现", "tradeDetail", "提现到" + to, "payDetail", to,
                "tradeAccount", a.trueName, "tradeIcon", r.store.img("icon", "bank-" + c.get("bankId").getAsInt()), "incomeTax", 0));
        long now = Store.now();
        b.addProperty("sysProcessTime", now + Store.DAY);
        b.addProperty("bankProcessTime", now + 2 * Store.DAY);
        b.addProperty("cardNumber", c.get("cardNumber").getAsString());
        return o("code", 1, "data", o("payOrderCode", b.get("orderCode").getAsString(), "amount", amount, "returnCode", 1));
    }

    /** The withdrawal under way; 2 when there is none. */
    private static JsonObject pendingWithdrawal(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        JsonObject b = pending(a);
        if (b == null) {
            throw new Fail(2, "没有进行中的提现");
        }
        long days = Math.max(1, (b.get("bankProcessTime").getAsLong() - Store.now() + Store.DAY - 1) / Store.DAY);
        return o("code", 1, "data", o("id", b.get("id").getAsInt(), "day", days, "amount", -b.get("amount").getAsInt(),
                "orderCode", b.get("orderCode").getAsString(), "createTime", time(b), "incomeTax", 0));
    }

    /** Gives the money back and marks the bill cancelled; 2 when it is no longer under way. */
    private static JsonObject cancelWithdrawal(Req r) throws Fail {
        Account a = r.user();
        settle(a);
        JsonObject b = bill(a, r.i("id"));
        if (type(b) != 9 || b.get("orderState").getAsInt() != 1) {
            throw new Fail(2, "不能取消");
        }
        a.balance -= b.get("amount").getAsInt();
        b.addProperty("orderState", 2);
        b.getAsJsonObject("detail").addProperty("failureReason", "用户取消");
        b.getAsJsonObject("detail").addProperty("cancellationTime", Store.now());
        return GameApi.ok();
    }

    /** Cities whose own or province name holds the keyword. */
    private static JsonObject cities(Req r) {
        String kw = r.s("keyword");
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.seed.getAsJsonArray("provinces")) {
            String province = e.getAsJsonObject().get("name").getAsString();
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                if (!kw.isEmpty() && (c.getAsString().contains(kw) || province.contains(kw))) {
                    list.add(o("key", c.getAsString(), "parent", province));
                }
            }
        }
        return o("code", 1, "data", list);
    }
}
