/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part answers the catalogue: home page, categories, rankings, specials, search, game details,
 * comments, news, favorites, installed games and their updates, gift packs, and the app's own
 * settings (splash, web pages, self-update, suggestions).
 */
package com.talritra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talritra.stub.BackendStub.Fail;
import com.talritra.stub.BackendStub.Handler;
import com.talritra.stub.BackendStub.Req;
import com.talritra.stub.Store.Account;
import com.talritra.stub.Store.Comment;
import com.talritra.stub.Store.Gift;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talritra.stub.Store.o;

final class GameApi {

    private GameApi() {
    }

    static void register(Map<Integer, Handler> api) {
        api.put(81000, GameApi::home);
        api.put(81001, GameApi::categories);
        api.put(81002, GameApi::categoryGames);
        api.put(81003, GameApi::ranking);
        api.put(81004, GameApi::special);
        api.put(82000, GameApi::detail);
        api.put(82001, GameApi::comments);
        api.put(82004, GameApi::news);
        api.put(82006, GameApi::comment);
        api.put(82007, GameApi::like);
        api.put(82008, GameApi::downloaded);
        api.put(82009, GameApi::favorite);
        api.put(82010, GameApi::hotWords);
        api.put(82011, GameApi::search);
        api.put(82012, GameApi::collections);
        api.put(82013, GameApi::installed);
        api.put(82014, r -> {
            r.store.usageReports.add(r.data);
            return ok();
        });
        api.put(82015, GameApi::splash);
        api.put(82100, GameApi::suggestion);
        api.put(82101, r -> r.store.appVersion());
        api.put(82102, GameApi::folder);
        api.put(80118, GameApi::webUrls);
        api.put(80320, GameApi::allPacks);
        api.put(80321, GameApi::searchPacks);
        api.put(80322, GameApi::gamePacks);
        api.put(80323, GameApi::packDetail);
        api.put(80302, GameApi::claimPack);
        api.put(80324, GameApi::myPacks);
    }

    static JsonObject ok() {
        return o("code", 1, "message", "成功");
    }

    private static List<JsonObject> sorted(Store s, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>(s.games.values());
        list.sort(order);
        return list;
    }

    private static Comparator<JsonObject> byDownloads() {
        return Comparator.comparingInt((JsonObject g) -> g.get("downloadCount").getAsInt()).reversed();
    }

    private static Comparator<JsonObject> bySearches(Store s) {
        return Comparator.comparingInt((JsonObject g) -> s.searchHits.getOrDefault(g.get("gameId").getAsInt(), 0)).reversed()
                .thenComparing(byDownloads());
    }

    private static JsonObject home(Req r) throws Fail {
        Store s = r.store;
        JsonArray banners = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            int type = b.get("type").getAsInt();
            JsonObject out = o("type", type, "photoUrl", s.img("banner", "home-" + banners.size()));
            if (type == 1) {
                JsonObject g = s.games.get(b.get("gameId").getAsInt());
                out.addProperty("gameId", g.get("gameId").getAsInt());
                out.addProperty("packagename", g.get("packgename").getAsString());
                out.addProperty("downloadUrl", s.base + "/apk/" + Store.apkName(g));
            } else if (type == 2) {
                out.addProperty("specialId", b.get("specialId").getAsInt());
            } else {
                out.addProperty("resourceUrl", s.web(b.get("page").getAsString()));
                out.addProperty("url", s.web(b.get("page").getAsString()));
            }
            banners.add(out);
        }
        JsonArray top = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("topSpecial")) {
            JsonObject b = e.getAsJsonObject();
            int type = b.get("type").getAsInt();
            JsonObject out = o("type", type, "specialIcon", s.img("icon", "top-" + type));
            if (type == 1) {
                JsonObject sp = specialSeed(s, b.get("specialId").getAsInt());
                out.addProperty("specialId", sp.get("specialId").getAsInt());
                out.addProperty("specialName", sp.get("specialName").getAsString());
            } else if (type == 4) {
                out.addProperty("specialName", "礼包中心");
            } else {
                out.addProperty("url", s.web(b.get("page").getAsString()));
                out.addProperty("specialName", s.seed.getAsJsonObject("pages").get(b.get("page").getAsString()).getAsString());
            }
            top.add(out);
        }
        List<JsonObject> recommended = sorted(s, Comparator.comparingLong((JsonObject g) -> g.get("updated").getAsLong()).reversed());
        List<JsonObject> games = s.gamesJson(Store.page(recommended, r.page()), r.viewer());
        for (JsonObject g : games) {
            // the home list's row kind: 1 a game, 2 a featured game
            g.addProperty("type", s.games.get(g.get("gameId").getAsInt()).has("featured") ? 2 : 1);
        }
        return o("keywords", s.seed.get("hotWords"), "recommendData", o("banner", r.page() == 1 ? banners : new JsonArray(),
                "topSpecial", r.page() == 1 ? top : new JsonArray(), "gameList", games));
    }

    private static JsonObject categories(Req r) {
        Store s = r.store;
        JsonArray specials = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            int id = sp.get("specialId").getAsInt();
            specials.add(o("specialMainId", id, "specialIcon", s.img("icon", "special-" + id),
                    "specialName", sp.get("specialName").getAsString(), "position", sp.get("position").getAsString()));
        }
        JsonArray cats = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("classId").getAsInt();
            cats.add(o("classType", 1, "classId", id, "className", c.get("className").getAsString(),
                    "classIcon", s.img("icon", "class-" + id), "subClass", c.get("subClass"), "selected", id));
        }
        return o("special", specials, "category", cats);
    }

    private static List<JsonObject> categoryGames(Req r) {
        int cls = r.i("class_id");
        int sub = r.i("subclass_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : sorted(r.store, byDownloads())) {
            if (g.get("classId").getAsInt() == cls && (sub == 0 || g.get("subClassId").getAsInt() == sub)) {
                list.add(g);
            }
        }
        return r.store.gamesJson(Store.page(list, r.page()), r.viewer());
    }

    /** rank_type 0: downloads, 1: searches, 2: newest; sortIndex is the place in the ranking, from 1. */
    private static List<JsonObject> ranking(Req r) {
        Store s = r.store;
        Comparator<JsonObject> order = r.i("rank_type") == 1 ? bySearches(s) : r.i("rank_type") == 2
                ? Comparator.comparingLong((JsonObject g) -> g.get("created").getAsLong()).reversed() : byDownloads();
        List<JsonObject> list = s.gamesJson(Store.page(sorted(s, order), r.page()), r.viewer());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("sortIndex", (r.page() - 1) * Store.PAGE + i + 1);
        }
        return list;
    }

    private static JsonObject specialSeed(Store s, int id) throws Fail {
        for (JsonElement e : s.seed.getAsJsonArray("specials")) {
            if (e.getAsJsonObject().get("specialId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(2, "专题不存在");
    }

    private static JsonObject special(Req r) throws Fail {
        Store s = r.store;
        JsonObject sp = specialSeed(s, r.i("special_id"));
        JsonArray content = new JsonArray();
        for (JsonElement e : sp.getAsJsonArray("content")) {
            JsonObject c = e.getAsJsonObject();
            content.add(o("name", c.get("name").getAsString(), "gameList", s.gamesJson(s.gamesByIds(c.getAsJsonArray("games")), r.viewer())));
        }
        return o("specialName", sp.get("specialName").getAsString(), "specialPhoto", s.img("photo", "special-" + sp.get("specialId")),
                "specialDesc", sp.get("specialDesc").getAsString(), "content", content);
    }

    private static List<JsonObject> newsOf(Store s, int gameId, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("gameId").getAsInt() == gameId && n.get("type").getAsInt() == type) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject n) -> -n.get("top").getAsInt())
                .thenComparingInt(n -> n.get("daysAgo").getAsInt()));
        return list;
    }

    private static List<JsonObject> news(Req r) throws Fail {
        Store s = r.store;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newsOf(s, s.game(r.i("game_id")).get("gameId").getAsInt(), r.i("type"))) {
            int id = n.get("id").getAsInt();
            list.add(o("id", id, "title", n.get("title").getAsString(), "author", n.get("author").getAsString(),
                    "photo", s.img("photo", "news-" + id), "url", s.web("news/" + id), "is_top", n.get("top").getAsInt(),
                    "create_time", Store.now() - n.get("daysAgo").getAsLong() * Store.DAY));
        }
        return list;
    }

    private static boolean commented(Store s, int gameId, String uuid, Account a) {
        for (Comment c : s.comments) {
            if (c.gameId == gameId && (c.device.equals(uuid) || a != null && a.phone.equals(c.author))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject detail(Req r) throws Fail {
        Store s = r.store;
        JsonObject g = s.game(r.i("game_id"));
        int id = g.get("gameId").getAsInt();
        JsonObject out = s.gameJson(g, r.viewer());
        List<JsonObject> hot = new ArrayList<>();
        List<JsonObject> more = new ArrayList<>();
        for (JsonObject o : sorted(s, bySearches(s))) {
            if (o != g && hot.size() < 4) {
                hot.add(o);
            }
        }
        for (JsonObject o : sorted(s, byDownloads())) {
            if (o != g && o.get("classId").equals(g.get("classId")) && more.size() < 4) {
                more.add(o);
            }
        }
        out.add("hotsearchGame", Store.t(s.gamesJson(hot, null)));
        out.add("gameMore", Store.t(s.gamesJson(more, null)));
        String[] kinds = {"raiders", "activity", "news"};
        for (int type = 1; type <= 3; type++) {
            JsonArray infos = new JsonArray();
            for (JsonObject n : newsOf(s, id, type)) {
                infos.add(o("title", n.get("title").getAsString(), "url", s.web("news/" + n.get("id"))));
            }
            out.add(kinds[type - 1], infos);
        }
        out.addProperty("isComment", commented(s, id, r.s("uuid"), r.viewer()));
        return out;
    }

    private static JsonObject commentJson(Comment c, String uuid, String time) {
        return o("id", c.id, "verId", c.verId, "star", c.star, "like", c.likedBy.contains(uuid), "praise", c.praise,
                "userName", c.userName, "phoneType", c.phoneType, "content", c.content, "createTime", time);
    }

    private static JsonObject comments(Req r) throws Fail {
        Store s = r.store;
        int id = r.store.game(r.i("game_id")).get("gameId").getAsInt();
        String uuid = r.s("uuid");
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.gameId == id) {
                all.add(c);
            }
        }
        all.sort(Comparator.comparingLong((Comment c) -> c.created).reversed());
        List<JsonObject> newest = new ArrayList<>();
        for (Comment c : Store.page(all, r.page())) {
            newest.add(commentJson(c, uuid, Store.date(c.created, "yyyy-MM-dd HH:mm")));
        }
        List<JsonObject> hot = new ArrayList<>();
        if (r.page() == 1) {
            all.sort(Comparator.comparingInt((Comment c) -> c.praise).reversed());
            for (Comment c : all) {
                if (c.praise >= 3 && hot.size() < 3) {
                    hot.add(commentJson(c, uuid, Store.date(c.created, "yyyy-MM-dd HH:mm")));
                }
            }
        }
        int[] n = s.stars(id);
        boolean mine = commented(s, id, uuid, r.viewer());
        return o("newComment", newest, "hotComment", hot, "starInfo", o("count", n[0] + n[1] + n[2] + n[3] + n[4],
                "oneStar", n[0], "twoStar", n[1], "threeStar", n[2], "fourStar", n[3], "fiveStar", n[4],
                "score", s.score(id), "commentCount", all.size()), "isComment", mine);
    }

    private static JsonObject comment(Req r) throws Fail {
        Account a = r.user();
        JsonObject g = r.store.game(r.i("game_id"));
        if (r.s("content").isEmpty()) {
            throw new Fail(2, "评论内容不能为空");
        }
        if (r.i("star") < 1 || r.i("star") > 5) {
            throw new Fail(2, "请给游戏评分");
        }
        Comment c = new Comment();
        c.id = r.store.nextId++;
        c.gameId = g.get("gameId").getAsInt();
        c.verId = r.s("ver_id").isEmpty() ? g.get("curVer").getAsString() : r.s("ver_id");
        c.star = r.i("star");
        c.content = r.s("content");
        c.phoneType = r.s("phone_type");
        c.userName = a.nickName;
        c.author = a.phone;
        c.device = r.s("uuid");
        c.created = Store.now();
        r.store.comments.add(c);
        return commentJson(c, r.s("uuid"), String.valueOf(c.created));
    }

    private static JsonObject like(Req r) throws Fail {
        for (Comment c : r.store.comments) {
            if (c.id == r.i("comment_id")) {
                if (!c.likedBy.add(r.s("uuid"))) {
                    throw new Fail(2, "已经赞过了");
                }
                c.praise++;
                return ok();
            }
        }
        throw new Fail(2, "评论不存在");
    }

    private static JsonObject downloaded(Req r) throws Fail {
        JsonObject g = r.store.game(r.i("game_id"));
        g.addProperty("downloadCount", g.get("downloadCount").getAsInt() + 1);
        return ok();
    }

    private static JsonObject favorite(Req r) throws Fail {
        Account a = r.user();
        int id = r.store.game(r.i("game_id")).get("gameId").getAsInt();
        boolean now = !a.favorites.remove(id);
        if (now) {
            a.favorites.add(id);
        }
        return o("favorite", now, "isFavorite", now);
    }

    private static JsonObject hotWords(Req r) {
        List<JsonObject> top = sorted(r.store, bySearches(r.store));
        return o("hotSearchGame", r.store.gamesJson(top.subList(0, Math.min(8, top.size())), null),
                "hotKeywords", r.store.seed.get("hotWords"));
    }

    private static List<JsonObject> search(Req r) {
        Store s = r.store;
        String kw = r.s("keywords").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        if (kw.isEmpty()) {
            return hits;
        }
        for (JsonObject g : sorted(s, byDownloads())) {
            boolean hit = g.get("name").getAsString().toLowerCase().contains(kw) || s.subClassName(g).contains(kw);
            for (JsonElement k : g.getAsJsonArray("keyword")) {
                hit |= k.getAsString().toLowerCase().contains(kw);
            }
            if (hit) {
                hits.add(g);
                s.searchHits.merge(g.get("gameId").getAsInt(), 1, Integer::sum);
            }
        }
        return s.gamesJson(hits, r.viewer());
    }

    private static JsonObject collections(Req r) throws Fail {
        Account a = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (int id : a.favorites) {
            list.add(r.store.games.get(id));
        }
        return o("data", r.store.gamesJson(list, a));
    }

    /** Installed versions by package name, from a JSON array string of {cur_ver, packgename} or of names. */
    private static Map<String, String> installedPackages(String json) {
        Map<String, String> installed = new HashMap<>();
        if (json.isEmpty()) {
            return installed;
        }
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            if (e.isJsonObject()) {
                installed.put(Store.str(e.getAsJsonObject(), "packgename"), Store.str(e.getAsJsonObject(), "cur_ver"));
            } else {
                installed.put(e.getAsString(), "");
            }
        }
        return installed;
    }

    /** Compares dotted version names by their numbers: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** The installed games (appinfos) that the store carries, each with whether a newer version is out. */
    private static JsonObject installed(Req r) throws Fail {
        Store s = r.store;
        Map<String, String> installed = installedPackages(r.s("appinfos"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.games.values()) {
            String have = installed.get(g.get("packgename").getAsString());
            if (have != null) {
                JsonObject out = s.gameJson(g, null);
                boolean update = compareVersions(have, g.get("curVer").getAsString()) < 0;
                out.addProperty("type", 0);
                out.addProperty("isInstalled", true);
                out.addProperty("newVer", g.get("curVer").getAsString());
                out.addProperty("updateText", g.get("verInfo").getAsString());
                out.addProperty("update", update);
                out.addProperty("recommendUpdate", update && g.has("recommendUpdate"));
                list.add(out);
            }
        }
        if (list.isEmpty()) {
            throw new Fail(2, "没有游戏！");
        }
        return o("data", list);
    }

    private static JsonObject splash(Req r) {
        return o("splash_url", r.store.img("splash", "start"), "register", r.store.seed.get("register"));
    }

    private static JsonObject suggestion(Req r) throws Fail {
        if (r.s("description").isEmpty()) {
            throw new Fail(2, "内容不能为空");
        }
        r.store.suggestions.add(o("description", r.s("description"), "phone_number", r.s("phone_number"), "time", Store.now()));
        return ok();
    }

    private static JsonObject folder(Req r) {
        Map<String, String> installed = installedPackages(r.s("packgename"));
        JsonArray list = new JsonArray();
        for (JsonObject g : sorted(r.store, byDownloads())) {
            if (!installed.containsKey(g.get("packgename").getAsString())) {
                list.add(o("gameId", g.get("gameId").getAsInt(), "name", g.get("name").getAsString(), "icon", r.store.img("icon", g.get("gameId"))));
            }
        }
        return o("code", 1, "data", list);
    }

    private static JsonObject webUrls(Req r) {
        Store s = r.store;
        return o("code", 1, "data", o("userProtocol", o("url", s.web("userProtocol")), "privilege", o("url", s.web("privilege")),
                "promoteProtocol", o("url", s.web("promoteProtocol")), "reward", o("url", s.web("reward"))));
    }

    // ---- gift packs

    private static JsonObject packSummary(Store s, JsonObject g) {
        int id = g.get("gameId").getAsInt();
        return o("game_id", id, "name", g.get("name").getAsString(), "icon", s.img("icon", id), "gift_total", s.giftsOf(id).size());
    }

    private static List<JsonObject> gamesWithGifts(Store s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : sorted(s, byDownloads())) {
            if (!s.giftsOf(g.get("gameId").getAsInt()).isEmpty()) {
                list.add(g);
            }
        }
        return list;
    }

    private static JsonObject allPacks(Req r) {
        Store s = r.store;
        Map<String, String> installed = installedPackages(r.s("packgename"));
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : gamesWithGifts(s)) {
            JsonObject summary = packSummary(s, g);
            all.add(summary);
            if (installed.containsKey(g.get("packgename").getAsString())) {
                mine.add(summary);
            }
        }
        return o("code", 1, "data", o("game_gift", Store.page(all, r.page()), "installed_game_gift", r.page() == 1 ? mine : new ArrayList<>()));
    }

    private static JsonObject searchPacks(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : gamesWithGifts(r.store)) {
            if (!r.s("game_name").isEmpty() && g.get("name").getAsString().contains(r.s("game_name"))) {
                hits.add(packSummary(r.store, g));
            }
        }
        return o("code", 1, "data", Store.page(hits, r.page()));
    }

    /** Whole days left until the pack expires, as the pack row's "剩余%s天" shows it. */
    private static String duration(Gift g) {
        return String.valueOf(Math.max(0, (g.info.get("expire").getAsLong() - Store.now()) / Store.DAY));
    }

    private static JsonObject gamePacks(Req r) throws Fail {
        Store s = r.store;
        JsonObject g = s.game(r.i("game_id"));
        Account a = r.viewer();
        JsonArray gifts = new JsonArray();
        for (Gift gift : s.giftsOf(g.get("gameId").getAsInt())) {
            JsonObject i = gift.info;
            int id = i.get("giftId").getAsInt();
            gifts.add(o("giftId", id, "giftName", i.get("giftName").getAsString(), "giftContent", i.get("giftContent").getAsString(),
                    "giftCode", a == null ? "" : a.giftCodes.getOrDefault(id, ""), "giftType", i.get("giftType").getAsInt(),
                    "duration", duration(gift), "receiveWay", i.get("receiveWay").getAsString(), "remain", gift.codes.size()));
        }
        return o("code", 1, "data", o("name", g.get("name").getAsString(), "icon", s.img("icon", g.get("gameId")),
                "score", Double.parseDouble(s.score(g.get("gameId").getAsInt())), "downloadCount", g.get("downloadCount").getAsInt(),
                "gameSize", g.get("size").getAsInt(), "gameGift", gifts));
    }

    private static Gift gift(Store s, int id) throws Fail {
        Gift g = s.gifts.get(id);
        if (g == null) {
            throw new Fail(2, "礼包不存在");
        }
        return g;
    }

    private static JsonObject packDetail(Store s, Gift gift, String code) {
        JsonObject i = gift.info;
        return o("giftId", i.get("giftId").getAsInt(), "gameId", i.get("gameId").getAsInt(), "giftType", i.get("giftType").getAsInt(),
                "giftName", i.get("giftName").getAsString(), "giftIcon", s.img("icon", i.get("gameId")), "giftCode", code,
                "giftDesc", o("giftContent", i.get("giftContent").getAsString(), "receiveWay", i.get("receiveWay").getAsString()),
                "expiredTime", i.get("expire").getAsLong());
    }

    private static JsonObject packDetail(Req r) throws Fail {
        Gift g = gift(r.store, r.i("gift_id"));
        Account a = r.viewer();
        return o("code", 1, "data", packDetail(r.store, g, a == null ? "" : a.giftCodes.getOrDefault(r.i("gift_id"), "")));
    }

    /** Claims a code: each code goes out once, each account gets one per pack; "" when none is left. */
    private static JsonObject claimPack(Req r) throws Fail {
        Account a = r.user();
        Gift g = gift(r.store, r.i("gift_id"));
        int id = g.info.get("giftId").getAsInt();
        String code = a.giftCodes.get(id);
        if (code == null && !g.codes.isEmpty() && g.info.get("expire").getAsLong() > Store.now()) {
            code = g.codes.poll();
            a.giftCodes.put(id, code);
        }
        return o("data", o("giftCode", code == null ? "" : code, "giftDesc", o("receiveWay", g.info.get("receiveWay").getAsString(),
                "giftContent", g.info.get("giftContent").getAsString())));
    }

    private static JsonObject myPacks(Req r) throws Fail {
        Account a = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : a.giftCodes.entrySet()) {
            list.add(0, packDetail(r.store, r.store.gifts.get(e.getKey()), e.getValue()));
        }
        return o("code", 1, "giftCount", list.size(), "data", Store.page(list, r.page()));
    }
}
