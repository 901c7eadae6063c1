package com.talritra.appstore.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;

import com.talritra.appstore.api.event.*;
import com.talritra.appstore.bean.AppVersion;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.bean.FormFile;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameFolderSummary;
import com.talritra.appstore.bean.GameComment;
import com.talritra.appstore.bean.GameCommentData;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.Login;
import com.talritra.appstore.bean.IncomeInfo;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.bean.MyWealth;
import com.talritra.appstore.bean.PromotionRankingList;
import com.talritra.appstore.bean.RedPacketListDTO;
import com.talritra.appstore.bean.ServerListAndVersionInfo;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.bean.StudentList;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.stub.BackendStub;
import com.talritra.stub.PhoneNetwork;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import de.greenrobot.event.EventBus;

/**
 * ApiService's own requests against the backend stand-in: each reply arrives parsed into its bean,
 * with data the stand-in computed from its seed and from the calls before it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendChainsTest {
    private static final String BASE = BackendStub.start();
    private final Map<Integer, ResultEvent> events = new HashMap<>();

    @Before
    public void setUp() {
        ApiService.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ResultEvent event) {
        events.put(event.id, event);
    }

    @SuppressWarnings("unchecked")
    private <T extends ResultEvent> T reply(int id) throws InterruptedException {
        for (int i = 0; i < 500 && !events.containsKey(id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply to request " + id, events.containsKey(id));
        return (T) events.remove(id);
    }

    private <T extends ResultEvent> T ok(int id) throws InterruptedException {
        T event = reply(id);
        assertEquals("error " + event.error + " " + event.msg, 1, event.state);
        return event;
    }

    private int failure(int id) throws InterruptedException {
        ResultEvent event = reply(id);
        assertEquals(3, event.state);
        return event.error;
    }

    private static byte[] fetch(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        assertEquals(range == null ? 200 : 206, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void startUpCatalogueAndInstalledGames() throws Exception {
        ServerListAndVersionInfo[] list = new ServerListAndVersionInfo[1];
        ApiService.fetchServerList((state, value) -> list[0] = value);
        for (int i = 0; i < 500 && list[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("server list not fetched from " + AppConstant.SERVER_LIST_URL, list[0]);
        assertEquals(BASE, list[0].getOnlineConfig().getApiHost()[0]);
        AppConstant.API_BASE_URL = list[0].getOnlineConfig().getApiHost()[0] + "/?versioncode=1";

        int device = this.<LoginResponse>ok(ApiService.loginByDevice("sign-a", "detail", "g")).getLogin().getData().getDeviceId();
        assertEquals(device, this.<LoginResponse>ok(ApiService.loginByDevice("sign-a", "detail", "g")).getLogin().getData().getDeviceId());
        assertTrue(device != this.<LoginResponse>ok(ApiService.loginByDevice("sign-b", "detail", "g")).getLogin().getData().getDeviceId());

        CategoryResponse categories = ok(ApiService.getCategories("g"));
        assertEquals(5, categories.categoryDto.getData().getCategory().size());
        List<Game> rpg = this.<GameResponse>ok(ApiService.getGameList("g", 1, 102, 1)).game.getData();
        assertEquals(2, rpg.size());
        assertEquals("武侠", rpg.get(0).getClassName());
        assertTrue(rpg.get(0).getDownloadCount() >= rpg.get(1).getDownloadCount());
        assertEquals(20, this.<HotListResponse>ok(ApiService.getHotList("g", 2, 1)).hotList.getData().size());
        assertEquals(10, this.<HotListResponse>ok(ApiService.getHotList("g", 2, 2)).hotList.getData().size());
        assertEquals(2, this.<SelectDataResponse>ok(ApiService.getSelectData("g", 1)).selectData.getData().getRecommendData()
                .getGameList().get(0).getType());
        assertEquals("大型角色扮演", this.<SpecialDetailResponse>ok(ApiService.getSpecialDetail(1, "g")).specialDetail.getData()
                .getContent().get(0).getName());
        // Searches make the hot-search ranking.
        List<Game> found = this.<GameSearchResponse>ok(ApiService.searchGames("赛车", "g")).gameSearch.getData();
        assertEquals(3, found.size());
        assertEquals(found.get(0).getGameId(), this.<HotListResponse>ok(ApiService.getHotList("g", 1, 1)).hotList.getData().get(0).getGameId());
        assertEquals(found.get(0).getGameId(), this.<SearchResponse>ok(ApiService.getSearchHotWords("g")).search.getData()
                .getHotSearchGame().get(0).getGameId());
        assertEquals(BASE + "/web/reward.html", this.<WebUrlResponse>ok(ApiService.getWebUrl("g")).webUrl.getData().getData()
                .getReward().getUrl());
        assertEquals(BASE + "/img/splash/start.png", this.<SplashResponse>ok(ApiService.getSplashInfo("g")).splash.data.splashUrl);
        ok(ApiService.submitSuggestion("很好用", "13800138000", "g"));

        // A whole download counts for the game; a range request gets just those bytes.
        Game game = this.<GameDetailResponse>ok(ApiService.getGameDetail(1001, device, null, null, "g")).gameDetail.getData();
        byte[] apk = fetch(game.getDownloadUrl(), null);
        assertEquals(game.getGameSize(), apk.length);
        assertArrayEquals(Arrays.copyOfRange(apk, 100, 200), fetch(game.getDownloadUrl(), "bytes=100-199"));
        Game after = this.<GameDetailResponse>ok(ApiService.getGameDetail(1001, device, null, null, "g")).gameDetail.getData();
        assertEquals(game.getDownloadCount() + 1, after.getDownloadCount());
        assertEquals("云海仙途新手修炼指南", after.getRaiders().get(0).getTitle());
        assertEquals(2, this.<NewsResponse>ok(ApiService.getNews(1001, 1, "g")).news.data.size());

        JSONArray installed = new JSONArray()
                .put(new JSONObject().put("cur_ver", "1.0.0").put("packgename", "com.example.game.yunhai"))
                .put(new JSONObject().put("cur_ver", "9.0").put("packgename", "com.example.game.jianying"))
                .put(new JSONObject().put("cur_ver", "1.0").put("packgename", "com.example.other"));
        assertEquals(2, this.<MyGameResponse>ok(ApiService.getMyGames(installed, "g")).myGame.getData().getData().size());
        List<GameUpdateInfo> updates = this.<GameUpdateResponse>ok(ApiService.getMyGameUpdates(installed, "g", true))
                .myGameUpdate.getData().getData();
        assertTrue(updates.get(0).update);
        assertFalse(updates.get(1).update);
        assertEquals("没有游戏！", reply(ApiService.getMyGameUpdates(new JSONArray(), "g", true)).msg);
        JSONArray packages = new JSONArray().put("com.example.game.yunhai");
        List<GameFolderSummary> guesses = this.<GameFolderResponse>ok(ApiService.getGameFolders(packages, "g")).gameFolder.getData().data;
        assertEquals(29, guesses.size());
        assertTrue(guesses.stream().noneMatch(g -> g.getGameId() == 1001));
        assertEquals("云海仙途", this.<AllPackResponse>ok(ApiService.getAllPacks(packages, "g", 1)).allPack.getData().data
                .installed_game_gift.get(0).getName());
        assertEquals(1, this.<PackSearchResponse>ok(ApiService.searchPacks("云海", 1, "g")).packSearch.getData().data.size());
        assertEquals("", this.<PackDetailResponse>ok(ApiService.getPackDetail(1, null, "g")).packDetail.getData().data.getGiftCode());

        // Self-update: the version's APK is served with the size the reply gives.
        AppVersion version = this.<AppUpdateResponse>ok(ApiService.getAppUpdateInfo("g", 1)).appUpdate.getData();
        assertEquals(version.getSize(), fetch(version.getDownloadUrl(), null).length);
    }

    @Test
    public void oneClickLoginThenCommentsFavoritesAndGiftCodes() throws Exception {
        AppConstant.API_BASE_URL = BASE + "/?versioncode=1";
        Login session = this.<LoginResponse>ok(ApiService.getSessionInfo("g")).getLogin().getData();
        failure(ApiService.loginByVerifyCode(session.getPhoneVerify(), "g"));
        // The app sends the code by SMS; the network delivers it to the backend from the phone.
        SystemHelper.sendSms(RuntimeEnvironment.getApplication(), session.getSmsNumber(), session.getPhoneVerify());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(BackendStub.get().phoneNetwork().deliver("13900139001", sms.getDestinationAddress(), sms.getText()));
        String id = this.<LoginResponse>ok(ApiService.loginByVerifyCode(session.getPhoneVerify(), "g")).getLogin().getData().getSessionId();
        assertEquals("小李", this.<UserInfoResponse>ok(ApiService.getUserInfo("g", id)).userInfo.data.getNickName());
        ok(ApiService.updateNickName("g", id, "李四"));
        assertEquals("李四", this.<UserInfoResponse>ok(ApiService.getUserInfo("g", id)).userInfo.data.getNickName());

        // The avatar upload as PersonalCenterFragment sends it; the reply points at the stored picture.
        File picture = File.createTempFile("avatar", ".png");
        byte[] png = fetch(BASE + "/img/icon/1001.png", null);
        Files.write(picture.toPath(), png);
        Map<String, String> params = new HashMap<>();
        params.put("fileName", "image");
        params.put("session_id", id);
        params.put("guid", "g");
        JSONObject uploaded = new JSONObject(MultipartUploader.postMultipart(AppConstant.UPLOAD_URL, params,
                new FormFile("image", picture, "img", "image/*")));
        assertEquals(1, uploaded.getInt("code"));
        assertArrayEquals(png, fetch(uploaded.getString("user_icon"), null));
        assertEquals(uploaded.getString("user_icon"), this.<UserInfoResponse>ok(ApiService.getUserInfo("g", id)).userInfo.data.getUserIcon());

        GameCommentData before = this.<GameCommentResponse>ok(ApiService.getGameComments(1002, 7, 1, "g")).gameComment.getData();
        GameComment mine = this.<CommentGameEvent>ok(ApiService.submitGameComment(1002, "1.0.1", id, "好玩", "Pixel", 4, "7", "g"))
                .commentGame.getData();
        assertTrue(Long.parseLong(mine.getCreateTime()) > 0);
        GameCommentData comments = this.<GameCommentResponse>ok(ApiService.getGameComments(1002, 7, 1, "g")).gameComment.getData();
        assertEquals(before.getStarInfo().getCommentCount() + 1, comments.getStarInfo().getCommentCount());
        assertEquals(before.getStarInfo().getFourStar() + 1, comments.getStarInfo().getFourStar());
        assertEquals("好玩", comments.getNewComment().get(0).getContent());
        assertTrue(comments.isComment());
        ok(ApiService.likeComment(0, mine.getId(), "7", "g"));
        assertEquals(2, failure(ApiService.likeComment(0, mine.getId(), "7", "g")));
        GameComment liked = this.<GameCommentResponse>ok(ApiService.getGameComments(1002, 7, 1, "g")).gameComment.getData().getNewComment().get(0);
        assertEquals(1, liked.getPraise());
        assertTrue(liked.isLike());

        assertTrue(this.<FavoriteEvent>ok(ApiService.favoriteGame(1002, id, "g")).getFavorite().getData().isFavorite());
        assertEquals(1002, this.<CollectionResponse>ok(ApiService.getCollections(id, "g")).getCollection().getData().getData().get(0).getGameId());
        assertFalse(this.<FavoriteEvent>ok(ApiService.favoriteGame(1002, id, "g")).getFavorite().getData().isFavorite());

        String code = this.<GetPackResponse>ok(ApiService.getPack(id, 1, 1001, 1, 0, "g")).getPack.getData().getData().giftCode;
        assertFalse(code.isEmpty());
        assertEquals(code, this.<GetPackResponse>ok(ApiService.getPack(id, 1, 1001, 1, 0, "g")).getPack.getData().getData().giftCode);
        assertEquals(code, this.<MyPackResponse>ok(ApiService.getMyPacks(id, 1, "g")).myPack.getData().data.get(0).getGiftCode());
        assertEquals(code, this.<GamePackResponse>ok(ApiService.getGamePacks(1001, id, "g")).gamePack.getData().data.getGameGift().get(0).giftCode);
    }

    @Test
    public void smsCodeLoginTokenResetAndLogout() throws Exception {
        AppConstant.API_BASE_URL = BASE + "/?versioncode=1";
        PhoneNetwork network = BackendStub.get().phoneNetwork();
        assertEquals(3, failure(ApiService.sendSmsCode("13311112222", "g")));
        assertEquals(1, this.<LoginResponse>ok(ApiService.sendSmsCode("13900139002", "g")).getLogin().getData().getCode());
        assertEquals(16, failure(ApiService.sendSmsCode("13900139002", "g")));
        assertEquals(4, failure(ApiService.loginBySmsCode("13900139002", "000000", "g")));
        Login login = this.<LoginResponse>ok(ApiService.loginBySmsCode("13900139002", network.lastCode("13900139002"), "g"))
                .getLogin().getData();
        ok(ApiService.loginByToken(login.getToken(), "g"));
        ok(ApiService.changePassword(login.getSessionId(), login.getToken(), "g"));
        failure(ApiService.getUserInfo("g", login.getSessionId()));
        assertEquals(9, failure(ApiService.loginByToken(login.getToken(), "g")));

        assertEquals(3, failure(ApiService.checkPhoneRegistered("13311112222", "g")));
        ok(ApiService.checkPhoneRegistered("13900139003", "g"));
        String code = network.lastCode("13900139003");
        ok(ApiService.verifySmsCode("13900139003", code, "g"));
        ok(ApiService.resetPassword("13900139003", "newpass9", code, "g"));
        assertEquals(4, failure(ApiService.resetPassword("13900139003", "newpass9", code, "g")));
        ok(ApiService.loginByPassword("13900139003", "newpass9", "g"));
    }

    @Test
    public void promoterStudentsAndWithdrawal() throws Exception {
        AppConstant.API_BASE_URL = BASE + "/?versioncode=1";
        assertEquals(2, failure(ApiService.loginByPassword("13800138000", "wrong", "g")));
        Login coach = this.<LoginResponse>ok(ApiService.loginByPassword("13800138000", "abc12345", "g")).getLogin().getData();
        String id = coach.getSessionId();
        int students = this.<StudentResponse>ok(ApiService.getStudentList(id, "g", 1, "")).student.getData().getStudentcount();
        int joined = this.<PopularizeResponse>ok(ApiService.getPopularizeInfo(id, "g")).popularize.getData().getNewStudentNum();

        // A newcomer registers with the coach's invite code, using the code the backend sent by SMS.
        PhoneNetwork network = BackendStub.get().phoneNetwork();
        assertEquals(11, failure(ApiService.bindPromoter("13655550001", "nosuchkey", "g")));
        ok(ApiService.bindPromoter("13655550001", coach.getUserKey(), "g"));
        assertEquals(4, failure(ApiService.register("13655550001", "secret1", coach.getUserKey(), "000000", "g")));
        String newcomerId = this.<LoginResponse>ok(ApiService.register("13655550001", "secret1", coach.getUserKey(),
                network.lastCode("13655550001"), "g")).getLogin().getData().getSessionId();
        StudentList list = this.<StudentResponse>ok(ApiService.getStudentList(id, "g", 1, "")).student.getData();
        assertEquals(students + 1, list.getStudentcount());
        Student newcomer = list.getData().get(0);
        assertEquals("1******0001", newcomer.getNickName());
        assertEquals(joined + 1, this.<PopularizeResponse>ok(ApiService.getPopularizeInfo(id, "g")).popularize.getData().getNewStudentNum());
        Student first = list.getData().get(list.getData().size() - 1);
        List<Student> months = this.<StudentResponse>ok(ApiService.getStudentList(id, "g", 1, first.getUserKey())).student.getData().getData();
        int credit = 0;
        for (Student month : months) {
            credit += month.getMonthSaleCredit() + month.getMonthPromoteCredit();
        }
        assertEquals(first.getTotalRebate(), credit);
        IncomeInfo income = this.<IncomeInfoResponse>ok(ApiService.getIncomeInfo(id, 1, "g")).incomeInfo.getData().getData();
        PromotionRankingList ranking = this.<PromotionRankingResponse>ok(ApiService.getPromotionRanking("g", id, 0)).promotionRanking.getData();
        assertEquals(income.getTotalSaleIncome() + income.getTotalPromoteIncome(), ranking.getMyrank().getRankValue());
        assertEquals(1, ranking.getMyrank().getRankOrder());
        assertEquals(1, this.<PromotionAnnouncementResponse>ok(ApiService.getPromotionAnnouncements("g", 1)).promotionAnnouncement
                .getData().getData().getNews().get(0).getTop());
        assertEquals(5, this.<PromotionGuideResponse>ok(ApiService.getPromotionGuide("g")).promotionGuide.getData().getData().size());
        assertEquals(14, failure(ApiService.verifyIdentity(id, "王建国", "11010519491231002X", "g")));
        assertEquals(15, failure(ApiService.submitRealName(newcomerId, "某人", "11010519491231002X", "g")));
        assertEquals(2, failure(ApiService.submitRealName(newcomerId, "某人", "320106199001010010", "g")));
        ok(ApiService.submitRealName(newcomerId, "某人", "320106199001010016", "g"));
        assertTrue(this.<UserInfoResponse>ok(ApiService.getUserInfo("g", newcomerId)).userInfo.data.isCoach());

        int balance = this.<BalanceResponse>ok(ApiService.getBalance("g", id)).getBalance().getData().getData().getBalance();
        MyBankCard card = this.<MyBankCardResponse>ok(ApiService.getBankCards("g", id)).myBankCard.getData().getData().get(0);
        assertTrue(card.getSelected());
        assertEquals(5000, this.<WithdrawResponse>ok(ApiService.withdrawCash("g", id, card.getBankId(), card.getCardNumber(), 5000))
                .getWithdrawCash().getData().getData().getAmount());
        assertEquals(balance - 5000, this.<BalanceResponse>ok(ApiService.getBalance("g", id)).getBalance().getData().getData().getBalance());
        assertEquals(2, failure(ApiService.withdrawCash("g", id, card.getBankId(), card.getCardNumber(), 5000)));
        int pending = this.<BillCashedResponse>ok(ApiService.getBillCashed("g", id)).getBillCashed().getData().getData().getId();
        ok(ApiService.cancelWithdraw("g", id, pending));
        assertEquals(balance, this.<BalanceResponse>ok(ApiService.getBalance("g", id)).getBalance().getData().getData().getBalance());
        Bill bill = this.<BillDetailResponse>ok(ApiService.getBillDetail("g", id, pending)).getBillDetail().getData().getData();
        assertEquals(9, bill.getOrderType());
        assertEquals(2, bill.getOrderState());
        assertEquals(2, failure(ApiService.getBillCashed("g", id)));
        List<Bill> withdrawals = this.<BillResponse>ok(ApiService.getBills("g", id, 6, 3, 1)).getBill().getData().getData();
        assertEquals(pending, withdrawals.get(0).getId());

        ok(ApiService.bindBankCard("g", id, 2, "6217000010001234567", "杭州", 1));
        assertEquals(2, failure(ApiService.bindBankCard("g", id, 2, "6217000010001234567", "杭州", 1)));
        assertEquals(2, this.<MyBankCardResponse>ok(ApiService.getBankCards("g", id)).myBankCard.getData().getData().size());
        ok(ApiService.unbindBankCard("g", id, 2, "6217000010001234567"));
        assertEquals(5, this.<BankCardResponse>ok(ApiService.getBankCard("g", id, 0)).getBankCard().getData().getData().size());
        MyWealth wealth = this.<WealthResponse>ok(ApiService.getWealth("g", id)).getWealth().getData().getData();
        assertEquals(balance, wealth.getBalance());
        assertEquals(1, wealth.getBankCardNum());
        RedPacketListDTO.DataEntity packets = this.<RedPacketResponse>ok(ApiService.getRedPackets("g", id, 1, 1)).redPacketList.getData();
        assertEquals(wealth.getBonus(), packets.getTotalAmount());
        assertEquals(1, packets.getRedPacketList().size());
        assertEquals(wealth.getFund(), this.<BillResponse>ok(ApiService.getBillsBySubType("g", id, 1, 1)).getBill().getData().getFund().getFund());
        assertEquals("浙江", this.<ProvinceResponse>ok(ApiService.getProvinceData(id, "杭", "g")).province.data.data.get(0).parent);
        assertFalse(this.<BindUserResponse>ok(ApiService.getBindInfo("g", id)).getBindUser().getData().getData().isAuthentication());
    }
}
