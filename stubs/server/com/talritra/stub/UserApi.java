/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part answers the devices and accounts: device ids, the sign-in ways (token, password,
 * SMS code, one-click by the phone's own SMS), registration, password reset, sign-out, profile,
 * real-name checks and push client ids.
 */
package com.talritra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talritra.stub.BackendStub.Fail;
import com.talritra.stub.BackendStub.Handler;
import com.talritra.stub.BackendStub.Req;
import com.talritra.stub.Store.Account;
import com.talritra.stub.Store.OneClick;

import java.util.Map;

import static com.talritra.stub.Store.o;

final class UserApi {

    private UserApi() {
    }

    static void register(Map<Integer, Handler> api) {
        api.put(80008, UserApi::device);
        api.put(80009, UserApi::byToken);
        api.put(80000, UserApi::oneClickStart);
        api.put(80001, UserApi::oneClickLogin);
        api.put(80002, UserApi::byPassword);
        api.put(80003, UserApi::loginCode);
        api.put(80004, UserApi::bySmsCode);
        api.put(80011, UserApi::registerCode);
        api.put(80012, UserApi::register);
        api.put(80013, UserApi::resetCode);
        api.put(80014, UserApi::checkResetCode);
        api.put(80015, UserApi::resetPassword);
        api.put(80016, UserApi::logout);
        api.put(80101, r -> realName(r, true));
        api.put(80222, r -> realName(r, false));
        api.put(80104, UserApi::userInfo);
        api.put(80105, UserApi::nickName);
        api.put(80109, UserApi::bindInfo);
        api.put(80221, UserApi::bindInfo);
        api.put(80311, r -> client(r, 1));
        api.put(80312, r -> client(r, r.i("status")));
    }

    private static JsonObject device(Req r) throws Fail {
        String uuid = r.s("device_uuid");
        if (uuid.isEmpty()) {
            throw new Fail(2, "参数错误");
        }
        Map<String, Integer> devices = r.store.devices;
        return o("deviceId", devices.computeIfAbsent(uuid, k -> 1000 + devices.size() + 1));
    }

    private static JsonObject byToken(Req r) throws Fail {
        Account a = r.store.tokens.get(r.s("token"));
        if (a == null) {
            throw new Fail(9, "登录失败");
        }
        JsonObject login = r.store.login(a);
        r.store.tokens.remove(login.get("token").getAsString());
        login.addProperty("token", r.s("token"));
        return login;
    }

    /** One-click step 1: a code for the phone to send by SMS to the backend's number. */
    private static JsonObject oneClickStart(Req r) {
        String code;
        do {
            code = "DL" + String.format("%06d", r.store.random.nextInt(1000000));
        } while (r.store.oneClicks.containsKey(code));
        OneClick pending = new OneClick();
        pending.created = Store.now();
        r.store.oneClicks.put(code, pending);
        return o("phoneVerify", code, "smsNumber", r.store.smsNumber);
    }

    /** One-click step 2, polled: signs in the phone whose SMS carried the code. */
    private static JsonObject oneClickLogin(Req r) throws Fail {
        OneClick pending = r.store.oneClicks.get(r.s("verify_code"));
        if (pending == null || Store.now() - pending.created > Store.CODE_TTL) {
            throw new Fail(5, "验证码已过期");
        }
        if (pending.phone == null) {
            throw new Fail(7, "尚未收到短信");
        }
        Account a = r.store.byPhone.get(pending.phone);
        if (a == null) {
            throw new Fail(2, "参数错误");
        }
        r.store.oneClicks.remove(r.s("verify_code"));
        return r.store.login(a);
    }

    private static JsonObject byPassword(Req r) throws Fail {
        Account a = r.store.byPhone.get(r.s("phone_number"));
        if (a == null || !a.password.equals(r.s("password"))) {
            throw new Fail(2, "账号或密码错误");
        }
        return r.store.login(a);
    }

    private static String phone(Req r) throws Fail {
        String phone = r.s("phone_number");
        if (!Store.isPhone(phone)) {
            throw new Fail(2, "手机号有误");
        }
        return phone;
    }

    private static Account registered(Req r) throws Fail {
        Account a = r.store.byPhone.get(phone(r));
        if (a == null) {
            throw new Fail(3, "手机号未注册");
        }
        return a;
    }

    private static JsonObject loginCode(Req r) throws Fail {
        JsonObject sent = r.store.sendCode(registered(r).phone);
        sent.addProperty("code", 1);
        return sent;
    }

    private static JsonObject bySmsCode(Req r) throws Fail {
        Account a = registered(r);
        r.store.checkCode(a.phone, r.s("phone_verify"));
        r.store.codes.remove(a.phone);
        return r.store.login(a);
    }

    /** The promoter an invite code names (null for none); 6 already registered, 11 unknown invite code. */
    private static Account newcomer(Req r) throws Fail {
        if (r.store.byPhone.containsKey(phone(r))) {
            throw new Fail(6, "手机号已注册");
        }
        Account coach = r.store.coachByKey(r.s("promote_uuid"));
        if (coach == null && !r.s("promote_uuid").isEmpty()) {
            throw new Fail(11, "邀请码错误");
        }
        return coach;
    }

    private static JsonObject registerCode(Req r) throws Fail {
        newcomer(r);
        return r.store.sendCode(r.s("phone_number"));
    }

    private static JsonObject register(Req r) throws Fail {
        Account coach = newcomer(r);
        String phone = r.s("phone_number");
        r.store.checkCode(phone, r.s("phone_verify"));
        if (r.s("password").length() < 6) {
            throw new Fail(2, "密码太短");
        }
        r.store.codes.remove(phone);
        Account a = r.store.newAccount(phone, r.s("password"), "", coach == null ? null : coach.phone);
        return r.store.login(a);
    }

    private static JsonObject resetCode(Req r) throws Fail {
        return r.store.sendCode(registered(r).phone);
    }

    private static JsonObject checkResetCode(Req r) throws Fail {
        r.store.checkCode(registered(r).phone, r.s("phone_verify"));
        return new JsonObject();
    }

    private static JsonObject resetPassword(Req r) throws Fail {
        Account a = registered(r);
        r.store.checkCode(a.phone, r.s("phone_verify"));
        if (r.s("password").length() < 6) {
            throw new Fail(2, "密码太短");
        }
        a.password = r.s("password");
        r.store.codes.remove(a.phone);
        return new JsonObject();
    }

    private static JsonObject logout(Req r) throws Fail {
        Account a = r.user();
        r.store.sessions.remove(r.s("session_id"));
        if (r.store.tokens.get(r.s("token")) == a) {
            r.store.tokens.remove(r.s("token"));
        }
        return new JsonObject();
    }

    /** Whether an 18-character resident id card number carries the right check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * Real-name details: 2 wrong id card, 15 id card taken by another account, 14 (identity check
     * only) already verified. Becoming a promoter (80101) also makes the account a coach.
     */
    private static JsonObject realName(Req r, boolean becomePromoter) throws Fail {
        Account a = r.user();
        String id = r.s("id_card").toUpperCase();
        if (!becomePromoter && a.validateState == 1) {
            throw new Fail(14, "实名信息不可修改");
        }
        if (r.s("true_name").isEmpty() || !validIdCard(id)) {
            throw new Fail(2, "身份证号有误");
        }
        for (Account other : r.store.byPhone.values()) {
            if (other != a && other.idCard.equals(id)) {
                throw new Fail(15, "身份证已被注册");
            }
        }
        a.trueName = r.s("true_name");
        a.idCard = id;
        a.validateState = 1;
        a.coach |= becomePromoter;
        return GameApi.ok();
    }

    private static JsonObject userInfo(Req r) throws Fail {
        Account a = r.user();
        return o("userIcon", a.icon, "nickName", a.nickName, "phoneNumber", a.phone, "code", 1, "validateState", a.validateState,
                "fund", a.fund, "treasure", a.treasure, "balance", a.balance, "wealth", a.balance + a.treasure + a.fund,
                "monthConsume", WalletApi.monthSpent(a), "bonus", WalletApi.unusedRedPackets(a), "isCoach", a.coach, "coach", a.coach);
    }

    private static JsonObject nickName(Req r) throws Fail {
        Account a = r.user();
        String name = r.s("nick_name");
        if (name.isEmpty() || name.length() > 16) {
            throw new Fail(2, "昵称长度不对");
        }
        a.nickName = name;
        return GameApi.ok();
    }

    /** Real-name details and sharing; authentication tells that the identity check is still to be done (the card page sends such users to it first). */
    private static JsonObject bindInfo(Req r) throws Fail {
        Account a = r.user();
        Store s = r.store;
        JsonObject share = s.seed.getAsJsonObject("promotion").getAsJsonObject("share");
        String masked = a.idCard.isEmpty() ? "" : a.idCard.substring(0, 4) + "**********" + a.idCard.substring(14);
        return o("code", 1, "data", o("trueName", a.trueName, "validateState", a.validateState, "idCard", masked,
                "authentication", a.validateState != 1, "shareData", o("title", share.get("title").getAsString(),
                        "desc", share.get("desc").getAsString() + "，邀请码 " + a.userKey, "link", s.web("help") + "?invite=" + a.userKey,
                        "imgurl", s.img("icon", "share")),
                "promotePicUrl", o("platformPic", s.img("photo", "platform"), "coachPic", s.img("photo", "coach-" + a.userKey)),
                "promotionAward", new JsonArray()));
    }

    private static JsonObject client(Req r, int status) {
        if (!r.s("client_id").isEmpty()) {
            r.store.clients.put(r.s("client_id"), status);
        }
        return GameApi.ok();
    }
}
