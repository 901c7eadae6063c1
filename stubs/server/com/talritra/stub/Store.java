/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part holds its data: the seed file read at start, and the state kept while it runs.
 */
package com.talritra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final int PAGE = 20;
    static final long DAY = 86400;
    /** Seconds a verify code stays valid. */
    static final int CODE_TTL = 300;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String APP_PACKAGE = "com.talritra.appstore";

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static final class Account {
        int userId;
        String phone, password, nickName, userKey, icon, trueName = "", idCard = "", qq = "";
        /** Phone of the promoter who brought this account in, or null. */
        String promoter;
        boolean coach;
        /** How satisfied this account is with its promoter: 0, 5 or 10. */
        int validateState, balance, treasure, fund, receivable, score = 5;
        long created;
        /** Newest first; each with the ledger ("billType") and its sub-type ("subType") it is filed under. */
        final List<JsonObject> bills = new ArrayList<>();
        /** {bankId, cardNumber, city} */
        final List<JsonObject> cards = new ArrayList<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
        final List<JsonObject> redPackets = new ArrayList<>();
        /** giftId to the code claimed, in claim order. */
        final Map<Integer, String> giftCodes = new LinkedHashMap<>();
    }

    static final class Code {
        String code, seq;
        long sent;
    }

    /** A one-click login: the code the phone is to send, and the phone it came from once received. */
    static final class OneClick {
        long created;
        String phone;
    }

    static final class Comment {
        int id, gameId, star, praise;
        /** The author's phone (null for seeded comments) and device id. */
        String verId, content, phoneType, userName, author, device = "";
        long created;
        final Set<String> likedBy = new HashSet<>();
    }

    static final class Gift {
        JsonObject info;
        final Deque<String> codes = new ArrayDeque<>();
    }

    final JsonObject seed;
    final String base;
    final PhoneNetwork phone;
    final String smsNumber;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    final Map<String, byte[]> apks = new HashMap<>();
    final Map<Integer, Integer> searchHits = new HashMap<>();
    final Map<String, Integer> devices = new HashMap<>();
    final Map<String, Account> byPhone = new LinkedHashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, List<Long>> smsLog = new HashMap<>();
    final Map<String, OneClick> oneClicks = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final List<JsonObject> suggestions = new ArrayList<>();
    final Map<String, Integer> clients = new HashMap<>();
    final List<JsonObject> usageReports = new ArrayList<>();
    int nextId = 1;

    Store(JsonObject seed, String base, PhoneNetwork phone) throws IOException {
        this.seed = seed;
        this.base = base;
        this.phone = phone;
        this.smsNumber = seed.get("smsNumber").getAsString();
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            String ver = g.get("curVer").getAsString();
            byte[] apk = Media.apk(g.get("packgename").getAsString(), versionCode(ver), ver, g.get("name").getAsString(), g.get("sizeKb").getAsInt());
            apks.put(apkName(g), apk);
            g.addProperty("size", apk.length);
            games.put(g.get("gameId").getAsInt(), g);
        }
        JsonObject app = seed.getAsJsonObject("appVersion");
        apks.put(APP_PACKAGE + "-" + app.get("cur_ver").getAsString() + ".apk",
                Media.appApk(app.get("cur_ver").getAsInt(), app.get("ver_name").getAsString()));
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject s = e.getAsJsonObject();
            Account a = newAccount(s.get("phone").getAsString(), s.get("password").getAsString(), str(s, "nickName"), str(s, "promoter"));
            a.created = now - s.get("daysAgo").getAsLong() * DAY;
            a.coach = s.has("coach") && s.get("coach").getAsBoolean();
            a.trueName = str(s, "trueName");
            a.idCard = str(s, "idCard");
            a.validateState = a.idCard.isEmpty() ? 0 : 1;
            a.qq = str(s, "qq");
            a.balance = num(s, "balance");
            a.treasure = num(s, "treasure");
            a.fund = num(s, "fund");
            a.score = s.has("score") ? num(s, "score") : 5;
            if (s.has("cards")) {
                for (JsonElement c : s.getAsJsonArray("cards")) {
                    a.cards.add(c.getAsJsonObject());
                }
            }
            if (s.has("bills")) {
                for (JsonElement e2 : s.getAsJsonArray("bills")) {
                    JsonObject b = e2.getAsJsonObject();
                    String event = b.get("event").getAsString();
                    boolean cash = b.get("orderType").getAsInt() == 9;
                    JsonObject bill = bill(a, b.get("orderType").getAsInt(), b.has("state") ? num(b, "state") : 3, b.get("amount").getAsInt(),
                            num(b, "billType"), num(b, "subType"), o("eventDetail", event, "tradeDetail", event, "tradeAccount", a.nickName,
                                    "tradeIcon", a.icon, "incomeTax", 0, "payDetail", cash ? cardName(a.cards.get(0)) : "余额"));
                    long created = now - b.get("daysAgo").getAsLong() * DAY;
                    bill.addProperty("createTime", created);
                    bill.addProperty("sysProcessTime", cash ? created + DAY : 0);
                    bill.addProperty("bankProcessTime", cash ? created + 2 * DAY : 0);
                    bill.addProperty("finishTime", cash ? created + 2 * DAY : created);
                }
            }
            if (s.has("redPackets")) {
                for (JsonElement r : s.getAsJsonArray("redPackets")) {
                    JsonObject p = r.getAsJsonObject();
                    long created = now - p.get("daysAgo").getAsLong() * DAY;
                    a.redPackets.add(o("user_id", a.userId, "bonus_id", "R" + (nextId++), "amount", p.get("amount").getAsInt(),
                            "bonus_type_id", 1, "create_time", created, "expire_time", created + p.get("validDays").getAsLong() * DAY,
                            "use_time", p.has("usedDaysAgo") ? now - p.get("usedDaysAgo").getAsLong() * DAY : 0,
                            "source", p.get("source").getAsString(), "use_desc", p.get("useDesc").getAsString(),
                            "pay_amount", p.has("usedDaysAgo") ? p.get("amount").getAsInt() * 2 : 0,
                            "allow_game", new JsonArray(), "refuse_game", new JsonArray()));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("rebates")) {
            JsonObject r = e.getAsJsonObject();
            Account coach = byPhone.get(r.get("coach").getAsString());
            Account student = byPhone.get(r.get("student").getAsString());
            JsonObject b = rebate(coach, student, r.get("orderType").getAsInt(), r.get("amount").getAsInt());
            b.addProperty("createTime", now - r.get("daysAgo").getAsLong() * DAY);
            b.addProperty("finishTime", b.get("createTime").getAsLong());
        }
        for (Account a : byPhone.values()) {
            a.bills.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject s = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = nextId++;
            c.gameId = s.get("gameId").getAsInt();
            c.star = s.get("star").getAsInt();
            c.praise = s.get("praise").getAsInt();
            c.verId = games.get(c.gameId).get("curVer").getAsString();
            c.content = s.get("content").getAsString();
            c.phoneType = s.get("phoneType").getAsString();
            c.userName = s.get("user").getAsString();
            c.created = now - s.get("daysAgo").getAsLong() * DAY;
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            Gift g = new Gift();
            g.info = e.getAsJsonObject();
            g.info.addProperty("start", now - 30 * DAY);
            g.info.addProperty("expire", now + g.info.get("validDays").getAsLong() * DAY);
            for (JsonElement c : g.info.getAsJsonArray("codes")) {
                g.codes.add(c.getAsString());
            }
            gifts.put(g.info.get("giftId").getAsInt(), g);
        }
    }

    // ---- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], t(kv[i + 1]));
        }
        return o;
    }

    static JsonElement t(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : BackendStub.GSON.toJsonTree(v);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static String date(long seconds) {
        return date(seconds, "yyyy-MM-dd");
    }

    static String date(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(seconds).atZone(ZONE));
    }

    /** The start of the month that holds this time. */
    static long monthOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).withDayOfMonth(1).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
    }

    static long monthStart() {
        return monthOf(now());
    }

    String img(String kind, Object name) {
        return base + "/img/" + kind + "/" + name + ".png";
    }

    String web(String page) {
        return base + "/web/" + page + ".html";
    }

    String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- games

    /** A game's versionCode from its version name, two digits a part: "2.2.6" gives 20206. */
    static int versionCode(String version) {
        int code = 0;
        for (String part : version.split("\\.")) {
            code = code * 100 + Integer.parseInt(part);
        }
        return code;
    }

    static String apkName(JsonObject g) {
        return g.get("packgename").getAsString() + "-" + g.get("curVer").getAsString() + ".apk";
    }

    /** An APK by file name; a download from its first byte counts for its game. */
    synchronized byte[] apk(String name, boolean counts) {
        if (counts) {
            for (JsonObject g : games.values()) {
                if (apkName(g).equals(name)) {
                    g.addProperty("downloadCount", g.get("downloadCount").getAsInt() + 1);
                }
            }
        }
        return apks.get(name);
    }

    JsonObject game(int id) throws BackendStub.Fail {
        JsonObject g = games.get(id);
        if (g == null) {
            throw new BackendStub.Fail(2, "游戏不存在");
        }
        return g;
    }

    /** star counts one..five: the seed's older ratings plus the comments. */
    int[] stars(int gameId) {
        int[] n = new int[5];
        JsonArray seeded = games.get(gameId).getAsJsonArray("stars");
        for (int i = 0; i < 5; i++) {
            n[i] = seeded.get(i).getAsInt();
        }
        for (Comment c : comments) {
            if (c.gameId == gameId && c.star >= 1 && c.star <= 5) {
                n[c.star - 1]++;
            }
        }
        return n;
    }

    String score(int gameId) {
        int[] n = stars(gameId);
        int count = 0, sum = 0;
        for (int i = 0; i < 5; i++) {
            count += n[i];
            sum += n[i] * (i + 1);
        }
        return count == 0 ? "0.0" : String.format("%.1f", (double) sum / count);
    }

    int commentCount(int gameId) {
        int n = 0;
        for (Comment c : comments) {
            n += c.gameId == gameId ? 1 : 0;
        }
        return n;
    }

    List<Gift> giftsOf(int gameId) {
        List<Gift> list = new ArrayList<>();
        for (Gift g : gifts.values()) {
            if (g.info.get("gameId").getAsInt() == gameId) {
                list.add(g);
            }
        }
        return list;
    }

    String subClassName(JsonObject g) {
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subClass")) {
                if (s.getAsJsonObject().get("classId").getAsInt() == g.get("subClassId").getAsInt()) {
                    return s.getAsJsonObject().get("className").getAsString();
                }
            }
        }
        return "";
    }

    /** A game as the app's Game bean reads it; viewer (may be null) sets "favorite". Its type stays 0, a game row. */
    JsonObject gameJson(JsonObject g, Account viewer) {
        int id = g.get("gameId").getAsInt();
        String ver = g.get("curVer").getAsString();
        List<Gift> packs = giftsOf(id);
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            shots.add(img("shot", id + "-" + i));
        }
        return o("id", String.valueOf(id), "gameId", id, "gameSize", g.get("size").getAsInt(),
                "className", subClassName(g), "downloadCount", g.get("downloadCount").getAsInt(), "commentCount", commentCount(id),
                "createTime", date(g.get("created").getAsLong()), "updateTime", date(g.get("updated").getAsLong()),
                "date", g.get("updated").getAsLong(), "packgename", g.get("packgename").getAsString(),
                "downloadUrl", base + "/apk/" + apkName(g), "photoUrl", img("photo", id), "icon", img("icon", id),
                "curVer", ver, "verInfo", g.get("verInfo").getAsString(), "name", g.get("name").getAsString(),
                "description", g.get("description").getAsString(), "editorRecommend", g.get("editorRecommend").getAsString(),
                "keyword", g.get("keyword"), "score", score(id), "gamePhoto", shots, "gift", !packs.isEmpty(),
                "gift_count", packs.size(), "favorite", viewer != null && viewer.favorites.contains(id));
    }

    List<JsonObject> gamesJson(Collection<JsonObject> list, Account viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list) {
            out.add(gameJson(g, viewer));
        }
        return out;
    }

    List<JsonObject> gamesByIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            list.add(games.get(id.getAsInt()));
        }
        return list;
    }

    // ---- accounts, codes, SMS

    Account newAccount(String phone, String password, String nickName, String promoter) {
        Account a = new Account();
        a.userId = 10000 + nextId++;
        a.phone = phone;
        a.password = password;
        a.nickName = nickName.isEmpty() ? phone.charAt(0) + "******" + phone.substring(phone.length() - 4) : nickName;
        a.userKey = String.format("%08x", (phone.hashCode() * 2654435761L) & 0xffffffffL);
        a.icon = img("avatar", "default-" + a.userId);
        a.promoter = promoter == null || promoter.isEmpty() ? null : promoter;
        a.created = now();
        byPhone.put(phone, a);
        return a;
    }

    Account coachByKey(String userKey) {
        for (Account a : byPhone.values()) {
            if (a.coach && a.userKey.equalsIgnoreCase(userKey)) {
                return a;
            }
        }
        return null;
    }

    List<Account> students(Account coach) {
        List<Account> list = new ArrayList<>();
        for (Account a : byPhone.values()) {
            if (coach.phone.equals(a.promoter)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.created, x.created));
        return list;
    }

    /** A new session for the account: what the Login bean reads. */
    JsonObject login(Account a) {
        String session = hex();
        String token = hex();
        sessions.put(session, a);
        tokens.put(token, a);
        return o("sessionId", session, "token", token, "userKey", a.userKey);
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Makes a verify code for the phone and sends it by SMS: 16 within a minute of the last, 8 after 5 a day. */
    JsonObject sendCode(String phoneNumber) throws BackendStub.Fail {
        long now = now();
        List<Long> log = smsLog.computeIfAbsent(phoneNumber, k -> new ArrayList<>());
        log.removeIf(t -> t < now - DAY);
        if (!log.isEmpty() && now - log.get(log.size() - 1) < 60) {
            throw new BackendStub.Fail(16, "发送太频繁");
        }
        if (log.size() >= 5) {
            throw new BackendStub.Fail(8, "今日发送次数过多");
        }
        log.add(now);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.seq = String.valueOf(log.size());
        c.sent = now;
        codes.put(phoneNumber, c);
        phone.sendToPhone(smsNumber, phoneNumber, "【应用商店】" + c.code + "[" + c.seq + "]为您的验证码，" + CODE_TTL / 60 + "分钟内有效");
        return o("seqNumber", c.seq, "smsNumber", smsNumber);
    }

    /** 4 wrong code, 5 expired. */
    void checkCode(String phoneNumber, String code) throws BackendStub.Fail {
        Code c = codes.get(phoneNumber);
        if (c == null || !c.code.equals(code)) {
            throw new BackendStub.Fail(4, "验证码错误");
        }
        if (now() - c.sent > CODE_TTL) {
            throw new BackendStub.Fail(5, "验证码已过期");
        }
    }

    /** An SMS the network delivers: a one-click login code sent to the backend's number. */
    boolean receiveSms(String from, String to, String body) {
        OneClick pending = oneClicks.get(body.trim());
        if (!smsNumber.equals(to) || pending == null || now() - pending.created > CODE_TTL) {
            return false;
        }
        pending.phone = from;
        return true;
    }

    // ---- bills

    /** Files a new bill (newest first) and returns it. */
    JsonObject bill(Account a, int orderType, int orderState, int amount, int billType, int subType, JsonObject detail) {
        int id = nextId++;
        long now = now();
        JsonObject b = o("id", id, "orderType", orderType, "orderState", orderState, "amount", amount,
                "orderCode", date(now, "yyyyMMdd") + String.format("%06d", id),
                "createTime", now, "finishTime", 0, "sysProcessTime", 0, "bankProcessTime", 0, "detail", detail,
                "billType", billType, "subType", subType);
        a.bills.add(0, b);
        return b;
    }

    /** A rebate the coach earns from a student's order: types 1-2 sales, 3-4 promotion. */
    JsonObject rebate(Account coach, Account student, int orderType, int amount) {
        String[] events = {"", "销售提成", "销售提成", "推广提成", "推广提成"};
        JsonObject b = bill(coach, orderType, 3, amount, 4, orderType <= 2 ? 1 : 2,
                o("salePlan", "标准方案", "tradeAccount", student.nickName, "payDetail", "余额", "tradeDetail", events[orderType],
                        "eventDetail", events[orderType], "tradeIcon", student.icon, "incomeTax", 0));
        b.addProperty("student", student.phone);
        return b;
    }

    JsonObject bank(int bankId) {
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("bankId").getAsInt() == bankId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "<bank> 尾号1234" for a bound card. */
    String cardName(JsonObject card) {
        String number = card.get("cardNumber").getAsString();
        return bank(card.get("bankId").getAsInt()).get("bankName").getAsString() + " 尾号" + number.substring(number.length() - 4);
    }

    // ---- files and pages

    JsonObject appVersion() {
        JsonObject v = seed.getAsJsonObject("appVersion").deepCopy();
        String name = APP_PACKAGE + "-" + v.get("cur_ver").getAsString() + ".apk";
        v.addProperty("download_url", base + "/apk/" + name);
        v.addProperty("size", apks.get(name).length);
        v.addProperty("app_size", apks.get(name).length);
        return v;
    }

    JsonObject serverList() {
        JsonObject hosts = o("staticHost", new String[]{base}, "apiHost", new String[]{base});
        synchronized (this) {
            return o("debugConfig", hosts, "onlineConfig", hosts, "appVersion", appVersion());
        }
    }

    /** A web page: /web/<page>.html from the seed's pages, or /web/news/<id>.html. */
    synchronized String page(String path) {
        String key = path.replace(".html", "");
        String title = null;
        if (key.startsWith("news/")) {
            for (JsonElement n : seed.getAsJsonArray("news")) {
                if (("news/" + n.getAsJsonObject().get("id").getAsString()).equals(key)) {
                    title = n.getAsJsonObject().get("title").getAsString();
                }
            }
        } else if (seed.getAsJsonObject("pages").has(key)) {
            title = seed.getAsJsonObject("pages").get(key).getAsString();
        }
        if (title == null) {
            title = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>\n";
    }
}
