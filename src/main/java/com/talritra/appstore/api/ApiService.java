/*
 * Wraps each app-store server call in a static method that builds a FormRequest, fills in its
 * parameters and queues it on one shared HttpClient, returning the int that addRequest gives back.
 * Most calls go to the same base URL and differ only in the cmd parameter and in a JSON object
 * serialized into a data parameter. Replies come back through an anonymous ResponseCallback. Most
 * methods turn success and failure into one event type, marked state 1 or 3, and post it on the
 * default EventBus; fetchServerList answers through a ValueCallback instead, and a few report-only
 * calls drop the reply. init must run before any request method, because it creates the client and
 * adds the header that every request carries through the shared header map.
 */
package com.talritra.appstore.api;

import android.content.Context;
import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.callback.ResponseCallback;
import com.talritra.appstore.callback.ValueCallback;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.AllPackResponse;
import com.talritra.appstore.api.event.AppUpdateResponse;
import com.talritra.appstore.api.event.BalanceResponse;
import com.talritra.appstore.api.event.BillCashedResponse;
import com.talritra.appstore.api.event.BillDetailResponse;
import com.talritra.appstore.api.event.BillResponse;
import com.talritra.appstore.api.event.BindBankResponse;
import com.talritra.appstore.api.event.BindUserResponse;
import com.talritra.appstore.api.event.BankCardResponse;
import com.talritra.appstore.api.event.CategoryResponse;
import com.talritra.appstore.api.event.CollectionResponse;
import com.talritra.appstore.api.event.CommentGameEvent;
import com.talritra.appstore.api.event.FavoriteEvent;
import com.talritra.appstore.api.event.GameCommentResponse;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameFolderResponse;
import com.talritra.appstore.api.event.GamePackResponse;
import com.talritra.appstore.api.event.GameResponse;
import com.talritra.appstore.api.event.GameSearchResponse;
import com.talritra.appstore.api.event.GameUpdateResponse;
import com.talritra.appstore.api.event.GetPackResponse;
import com.talritra.appstore.api.event.HotListResponse;
import com.talritra.appstore.api.event.IncomeInfoResponse;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.MyBankCardResponse;
import com.talritra.appstore.api.event.MyGameResponse;
import com.talritra.appstore.api.event.MyPackResponse;
import com.talritra.appstore.api.event.NewsResponse;
import com.talritra.appstore.api.event.PackDetailResponse;
import com.talritra.appstore.api.event.PackSearchResponse;
import com.talritra.appstore.api.event.PopularizeResponse;
import com.talritra.appstore.api.event.PromotionAnnouncementResponse;
import com.talritra.appstore.api.event.PromotionGuideResponse;
import com.talritra.appstore.api.event.PromotionRankingResponse;
import com.talritra.appstore.api.event.ProvinceResponse;
import com.talritra.appstore.api.event.RedPacketResponse;
import com.talritra.appstore.api.event.ResultResponse;
import com.talritra.appstore.api.event.SearchResponse;
import com.talritra.appstore.api.event.SelectDataResponse;
import com.talritra.appstore.api.event.ServerListResponse;
import com.talritra.appstore.api.event.SpecialDetailResponse;
import com.talritra.appstore.api.event.SplashResponse;
import com.talritra.appstore.api.event.StudentResponse;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.api.event.SuccessResponse;
import com.talritra.appstore.api.event.SuggestionResponse;
import com.talritra.appstore.api.event.UnBindResponse;
import com.talritra.appstore.api.event.UserInfoResponse;
import com.talritra.appstore.api.event.WealthResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.api.event.WithdrawResponse;
import com.talritra.appstore.bean.AllPack;
import com.talritra.appstore.bean.AppUpdateInfo;
import com.talritra.appstore.bean.BalanceDTO;
import com.talritra.appstore.bean.BillCashedDTO;
import com.talritra.appstore.bean.BillDTO;
import com.talritra.appstore.bean.BillDetailDTO;
import com.talritra.appstore.bean.BindBankDTO;
import com.talritra.appstore.bean.BindUserDTO;
import com.talritra.appstore.bean.CategoryDTO;
import com.talritra.appstore.bean.CollectionDTO;
import com.talritra.appstore.bean.CommentGameDTO;
import com.talritra.appstore.bean.FavoriteDTO;
import com.talritra.appstore.bean.GameCommentDTO;
import com.talritra.appstore.bean.GameDTO;
import com.talritra.appstore.bean.GameDetail;
import com.talritra.appstore.bean.GameFolder;
import com.talritra.appstore.bean.GamePackDTO;
import com.talritra.appstore.bean.GameSearch;
import com.talritra.appstore.bean.GetBankCardDTO;
import com.talritra.appstore.bean.GetPack;
import com.talritra.appstore.bean.HotListDTO;
import com.talritra.appstore.bean.IncomeInfoData;
import com.talritra.appstore.bean.LoginDTO;
import com.talritra.appstore.bean.MyBankCardDTO;
import com.talritra.appstore.bean.MyGameDTO;
import com.talritra.appstore.bean.MyGameUpdateDTO;
import com.talritra.appstore.bean.MyPack;
import com.talritra.appstore.bean.MyWealthDTO;
import com.talritra.appstore.bean.NewsInfo;
import com.talritra.appstore.bean.PackDetailDTO;
import com.talritra.appstore.bean.PackSearchResult;
import com.talritra.appstore.bean.PopularizeInfoDTO;
import com.talritra.appstore.bean.PromotionAnnouncementDTO;
import com.talritra.appstore.bean.PromotionGuideDTO;
import com.talritra.appstore.bean.PromotionRankingListDTO;
import com.talritra.appstore.bean.ProvinceData;
import com.talritra.appstore.bean.RedPacketListDTO;
import com.talritra.appstore.bean.SearchDTO;
import com.talritra.appstore.bean.SelectData;
import com.talritra.appstore.bean.ServerListAndVersionInfo;
import com.talritra.appstore.bean.SpecialDetailDTO;
import com.talritra.appstore.bean.SplashInfo;
import com.talritra.appstore.bean.StudentDTO;
import com.talritra.appstore.bean.SuccessDTO;
import com.talritra.appstore.bean.SuggestionSubmitInfo;
import com.talritra.appstore.bean.UnBindDTO;
import com.talritra.appstore.bean.UserInfoDTO;
import com.talritra.appstore.bean.WebUrlDTO;
import com.talritra.appstore.bean.WithdrawCashDTO;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.httpcore.http.HttpClient;
import com.talritra.httpcore.http.request.FormRequest;
import com.talritra.httpcore.http.response.HttpError;
import com.talritra.httpcore.http.response.HttpMethod;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppStore接口服务类
 */
public class ApiService {

    private static final String TAG = ApiService.class.getSimpleName();

    /**
     * Assigned only in init and read by every request method at its final addRequest call. A
     * request method called before init therefore throws a NullPointerException there, after
     * building the request but before anything is queued.
     */
    private static HttpClient requestClient = null;
    /**
     * One map instance shared by every request: each FormRequest is constructed with the object
     * getHeaders returns, so a header added through addHeader is present for every request built
     * afterwards. It starts empty and gains X-CLIENT-TYPE in init; nothing in this class removes
     * entries.
     */
    private static HashMap<String, String> headers = new HashMap<String,String>();
    
    /**
     * Writes into the shared map, so adding a key that already exists replaces its value instead
     * of producing a second header with the same name.
     */
    public static void addHeader(String k, String v) {
        ApiService.headers.put(k, v);
    }
    /**
     * Returns the live map, not a copy, so a caller that changes the returned map changes the
     * headers passed to every later request as well.
     */
    public static HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Must be called before any request method. The client comes from HttpClient.getInstance with
     * the given context. The X-CLIENT-TYPE header is put into the shared map, so calling init
     * again only rewrites the same key and leaves one entry.
     */
    public static void init(Context context) {
        requestClient = HttpClient.getInstance(context);
        addHeader("X-CLIENT-TYPE", "android");
    }
    
    public static void release(){

    }
    
    /**
     * Sends only cmd and guid, with no data JSON, and asks for the reply to be parsed as
     * CategoryDTO. The response class set below must match the cast in onSuccess; if the two drift
     * apart, the cast throws ClassCastException inside the callback and no event is posted.
     */
    public static int getCategories(String guid){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(), new ResponseCallback() {

            // Success path. state 1 marks the event as carrying a parsed body, the body goes into
            // categoryDto, and the callback's requestId goes into id. EventBus.getDefault().post
            // then delivers the event to subscribers registered for CategoryResponse on the
            // default bus. If none is registered, no subscriber receives it.
            @Override
            public void onSuccess(Object obj) {
                CategoryResponse response = new CategoryResponse();
                response.state = 1;
                response.categoryDto = (CategoryDTO)obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            // Failure path. state 3, with the HttpError's code and message copied into error and
            // msg. This callback never sets categoryDto on the failure event, so subscribers must
            // check state before reading the body.
            @Override
            public void onError(HttpError error) {
                CategoryResponse response = new CategoryResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        // The cmd value is the only thing that tells this request apart from the others sent to
        // the same base URL. It must stay paired with the response class and event type in this
        // method.
        request.addParam("cmd", "81001");
        request.addParam("guid", guid);
        // Caching is switched on for this request. Whether and when a cached reply is used instead
        // of a network call is decided inside FormRequest and HttpClient.
        request.setShouldCache(true);
        // 60 * 1000 evaluates to 60000. Every method in this class that enables caching also sets
        // this same value.
        request.setTimeout(60 * 1000);
        request.setResponseClass(CategoryDTO.class);

        // Queues the request and returns immediately with the int that addRequest produces. The
        // callback above runs later, when a reply or an error arrives.
        return requestClient.addRequest(request);
    }
    
    /**
     * Fetches one page of games for a class and subclass, cached like getCategories. The three
     * ints go into data as JSON numbers. For example, classId 3, subClass 0 and page 1 produce
     * {"class_id":3,"subclass_id":0,"page":1}, though org.json does not promise any particular key
     * order.
     */
    public static int getGameList(String guid,int classId,int subClass,int page){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                GameResponse response = new GameResponse();
                response.state = 1;
                response.game = (GameDTO)obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                GameResponse response = new GameResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "81002");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();
        
        // addParam for data sits inside the try. If any put threw, the catch would only print the
        // stack trace, and the request would still be queued with cmd and guid but no data
        // parameter.
        try {
        	
            object.put("class_id", classId);
            object.put("subclass_id", subClass);
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setShouldCache(true);
        request.setTimeout(60 * 1000);
        request.setResponseClass(GameDTO.class);
        return requestClient.addRequest(request);
    }
    
    
    /**
     * position is final because the anonymous callback reads it after this method has returned. It
     * is sent to the server as rank_type and also copied into both the success and the error
     * HotListResponse. Subscribers can therefore route a reply by position as well as by id.
     */
    public static int getHotList(final String guid, final int position,int page){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                HotListResponse response = new HotListResponse();
                response.position = position;
                response.state = 1;
                response.hotList = (HotListDTO) obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                HotListResponse response = new HotListResponse();
                response.state = 3;
                response.position = position;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "81003");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();
        
        try {
            
            object.put("rank_type", position);
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setShouldCache(true);
        request.setTimeout(60 * 1000);
        request.setResponseClass(HotListDTO.class);
        return requestClient.addRequest(request);
    }
    
    /**
     * Sends device_uuid and device_detail in data over GET, without caching and without setting a
     * timeout. Like most account calls in this class, it posts a LoginResponse. Many different
     * operations therefore produce the same event type, and a subscriber can tell them apart only
     * by the id the event carries.
     */
    public static int loginByDevice(String deviceUuid,String deviceDetail,String guid){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        // Unlike most callbacks here, the login event takes its body through
                        // setLogin rather than a public field. The cast still has to match the
                        // LoginDTO response class set below.
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });

        request.addParam("cmd", "80008");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();
     
        try {
            object.put("device_uuid", deviceUuid);
            object.put("device_detail", deviceDetail);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends token, the stored device_id and a fixed login_src of app_store over POST. No ret_token
     * is added, unlike in loginByVerifyCode, loginByPassword, register and loginBySmsCode. The
     * final modifier on token is not needed by the callback, which never reads it.
     */
    public static int loginByToken(final String token, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80009");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("token", token);
            // The device_id is read from preferences through the application instance at the
            // moment the request is built. The server therefore receives whatever int is stored
            // under device_id at that time.
            object.put("device_id", PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"));
            object.put("login_src", "app_store");
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends only cmd and guid over POST, with no data parameter. The reply is parsed as LoginDTO
     * and posted as a LoginResponse, the same event type the login calls use.
     */
    public static int getSessionInfo(String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80000");
        request.addParam("guid", guid);
        request.setResponseClass(LoginDTO.class);

        return requestClient.addRequest(request);
    }

    /**
     * The token argument is sent under verify_code, not under token. It is accompanied by the
     * stored device_id, login_src app_store and ret_token 1. This login goes out as GET, while the
     * password and SMS-code logins use POST.
     */
    public static int loginByVerifyCode(String token, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });
        request.addParam("cmd", "80001");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();
      
        try {
            object.put("verify_code", token);
            object.put("device_id", PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"));
            object.put("login_src", "app_store");
            object.put("ret_token", 1);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * token is sent as phone_number and psw as password, together with device_id, login_src and
     * ret_token 1. Success and failure both arrive as a LoginResponse, so a wrong password shows
     * up only as state 3 with the HttpError code and message.
     */
    public static int loginByPassword(String token, String psw, String guid) {

        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80002");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", token);
            object.put("password", psw);
            object.put("device_id", PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"));
            object.put("login_src", "app_store");
            object.put("ret_token", 1);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }
    
    
    /**
     * decide is sent as phone_number and promoteUuid as promote_uuid. No session or device id goes
     * with them. The reply is read as LoginDTO and posted as a LoginResponse, like the login
     * calls.
     */
    public static int bindPromoter(final String decide,String promoteUuid,String guid){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80011");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();
        try {
            object.put("phone_number", decide);
            object.put("promote_uuid", promoteUuid);
            request.addParam("data", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
        
    }


    /**
     * Sends phone as phone_number, psw as password, code as phone_verify, the stored device_id,
     * proUuid as promote_uuid, login_src and ret_token 1. JSONObject.put with a null value removes
     * the key instead of storing it, so a null proUuid leaves promote_uuid out of data altogether.
     */
    public static int register(final String phone, String psw,String proUuid, String code, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });
        request.addParam("cmd", "80012");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", phone);
            object.put("password", psw);
            object.put("phone_verify", code);
            object.put("device_id", PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"));
            object.put("promote_uuid", proUuid);
            object.put("login_src", "app_store");
            object.put("ret_token", 1);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Only phone_number goes into data. The reply is still parsed as LoginDTO and posted as a
     * LoginResponse, so a subscriber that acts on LoginResponse must check the id to avoid
     * treating this reply as a completed login.
     */
    public static int sendSmsCode(String number, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80003");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", number);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * code is sent as phone_verify next to phone_number. The stored device_id, login_src app_store
     * and ret_token 1 are added exactly as in the password and verify-code logins.
     */
    public static int loginBySmsCode(String phone, String code, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80004");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", phone);
            object.put("phone_verify", code);
            object.put("device_id", PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"));
            object.put("login_src", "app_store");
            object.put("ret_token", 1);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * The token argument carries the phone number and is the only field in data. The answer comes
     * back as a LoginResponse, like the other account calls.
     */
    public static int checkPhoneRegistered(String token, String guid) {

        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80013");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", token);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * token is sent as phone_number and psw as phone_verify, so the second argument is a
     * verification code, not a password. Nothing else goes into data.
     */
    public static int verifySmsCode(String token, String psw, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });
        request.addParam("cmd", "80014");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", token);
            object.put("phone_verify", psw);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * The argument order differs from the JSON. token becomes phone_number, code becomes
     * phone_verify and psw becomes password, so callers pass the new password second and the code
     * third.
     */
    public static int resetPassword(String token, String psw, String code, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80015");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("phone_number", token);
            object.put("phone_verify", code);
            object.put("password", psw);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * token is sent as session_id, psw as true_name and realName as id_card. This method posts a
     * ResultResponse. verifyIdentity builds the same three fields under another cmd and posts a
     * SubmitResultResponse, so the two calls reach different subscribers.
     */
    public static int submitRealName(String token, String psw, String realName, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ResultResponse response = new ResultResponse();
                        response.state = 1;
                        response.result = (SuccessDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        ResultResponse response = new ResultResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }
                });

        request.addParam("cmd", "80101");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", token);
            object.put("true_name", psw);
            object.put("id_card", realName);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(SuccessDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * token goes out as session_id and psw goes out under the key token. No key named password is
     * written, so whatever the caller passes as psw reaches the server under the name token.
     */
    public static int changePassword(String token, String psw, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        LoginResponse response = new LoginResponse();
                        response.state = 1;
                        response.setLogin((LoginDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                    @Override
                    public void onError(HttpError error) {
                        LoginResponse response = new LoginResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }

                });
        request.addParam("cmd", "80016");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", token);
            object.put("token", psw);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(LoginDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends session_id and page in data over POST and parses the reply as IncomeInfoData. Both
     * outcomes are posted as an IncomeInfoResponse.
     */
    public static int getIncomeInfo(String sessionId, int page, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        IncomeInfoResponse response = new IncomeInfoResponse();
                        response.state = 1;
                        response.incomeInfo = (IncomeInfoData) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        IncomeInfoResponse response = new IncomeInfoResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80112");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(IncomeInfoData.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends only session_id in data. The reply is parsed as PopularizeInfoDTO and posted as a
     * PopularizeResponse with state 1 or 3.
     */
    public static int getPopularizeInfo(String sessionId, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        PopularizeResponse response = new PopularizeResponse();
                        response.state = 1;
                        response.popularize = (PopularizeInfoDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        PopularizeResponse response = new PopularizeResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80102");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(PopularizeInfoDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * The parameter order is guid, sessionId, rankType, unlike most methods here, which take guid
     * last. rankType is sent as rank_type next to session_id. Unlike getHotList, this method does
     * not copy the rank into the event.
     */
    public static int getPromotionRanking(String guid, String sessionId, int rankType) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        PromotionRankingResponse response = new PromotionRankingResponse();
                        response.state = 1;
                        response.promotionRanking = (PromotionRankingListDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        PromotionRankingResponse response = new PromotionRankingResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80114");
        // Concatenating with an empty string turns a null guid into the four-character text null
        // instead of passing null to addParam. The other methods pass guid as it is.
        request.addParam("guid", "" + guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            object.put("rank_type", rankType);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(PromotionRankingListDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * One method serves two requests. The cmd and the presence of student_id both depend on
     * whether studentId is empty, while the reply is parsed as StudentDTO and posted as a
     * StudentResponse in either case.
     */
    public static int getStudentList(String sessionId, String guid, int page, String studentId) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        StudentResponse response = new StudentResponse();
                        response.state = 1;
                        response.student = (StudentDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        StudentResponse response = new StudentResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        // TextUtils.isEmpty is true for both null and "". For example, studentId "" picks the
        // first cmd and data {"session_id":…,"page":1}, while studentId "42" picks the second cmd
        // and adds "student_id":"42". The same test guards the put below, so the cmd and the
        // payload always agree.
        request.addParam("cmd", (TextUtils.isEmpty(studentId) ? "80110"
                : "80111"));
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            if (!TextUtils.isEmpty(studentId)) {
                object.put("student_id", studentId);
            }
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(StudentDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends no session, only page in data. The reply is parsed as PromotionAnnouncementDTO and
     * posted as a PromotionAnnouncementResponse.
     */
    public static int getPromotionAnnouncements(String guid, int page) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        PromotionAnnouncementResponse response = new PromotionAnnouncementResponse();
                        response.state = 1;
                        response.promotionAnnouncement = (PromotionAnnouncementDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        PromotionAnnouncementResponse response = new PromotionAnnouncementResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80113");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(PromotionAnnouncementDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends only page in data over POST. The reply is parsed as SelectData and posted as a
     * SelectDataResponse; nothing is cached.
     */
    public static int getSelectData(String guid, int page) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        SelectDataResponse response = new SelectDataResponse();
                        response.state = 1;
                        response.selectData = (SelectData) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        SelectDataResponse response = new SelectDataResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "81000");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(SelectData.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends session_id in data and parses the reply as UserInfoDTO. Both outcomes are posted as a
     * UserInfoResponse with the callback's requestId.
     */
    public static int getUserInfo(String guid, String sessionId) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        UserInfoResponse response = new UserInfoResponse();
                        response.state = 1;
                        response.userInfo = (UserInfoDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        UserInfoResponse response = new UserInfoResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80104");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(UserInfoDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends game_id, uuid, session_id and ver_id. Here uuid is an int and is written as a JSON
     * number, whereas likeComment and submitGameComment take uuid as a String, which org.json
     * writes in quotes. For example, 5 becomes 5 here but "5" there.
     */
    public static int getGameDetail(final int gameId, int uuid, String sessionId, String verId,
                                    String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        GameDetailResponse response = new GameDetailResponse();
                        response.state = 1;
                        response.gameDetail = (GameDetail) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        GameDetailResponse response = new GameDetailResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "82000");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("game_id", gameId);
            object.put("uuid", uuid);
            object.put("session_id", sessionId);
            object.put("ver_id", verId);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(GameDetail.class);
        return requestClient.addRequest(request);
    }

    /**
     * Sends session_id and nick_name. The reply is parsed as SuccessDTO and posted as a
     * SubmitResultResponse, the same event type used by verifyIdentity and cancelWithdraw, so
     * subscribers separate them by id.
     */
    public static int updateNickName(String guid, String sessionId, String nickName) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        SubmitResultResponse response = new SubmitResultResponse();
                        response.state = 1;
                        response.submitResult = (SuccessDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        SubmitResultResponse response = new SubmitResultResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80105");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            object.put("nick_name", nickName);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(SuccessDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * Pages the comments for one game. All three ints are written as JSON numbers: game 7, uuid 0
     * and page 2 give {"game_id":7,"uuid":0,"page":2}, in whatever key order org.json emits.
     */
    public static int getGameComments(int gameId, int uuid, int page, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        GameCommentResponse response = new GameCommentResponse();
                        response.state = 1;
                        response.gameComment = (GameCommentDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        GameCommentResponse response = new GameCommentResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "82001");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("game_id", gameId);
            object.put("uuid", uuid);
            object.put("page", page);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(GameCommentDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * The same mapping as submitRealName: token becomes session_id, psw becomes true_name and
     * realName becomes id_card. Because this method posts a SubmitResultResponse, it reaches a
     * different set of subscribers than submitRealName.
     */
    public static int verifyIdentity(String token, String psw, String realName, String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        SubmitResultResponse response = new SubmitResultResponse();
                        response.state = 1;
                        response.submitResult = (SuccessDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        SubmitResultResponse response = new SubmitResultResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80222");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", token);
            object.put("true_name", psw);
            object.put("id_card", realName);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(SuccessDTO.class);
        return requestClient.addRequest(request);

    }

    /**
     * Sends only cmd and guid, with no data parameter. The reply is parsed as PromotionGuideDTO
     * and posted as a PromotionGuideResponse.
     */
    public static int getPromotionGuide(String guid) {
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        PromotionGuideResponse response = new PromotionGuideResponse();
                        response.state = 1;
                        response.promotionGuide = (PromotionGuideDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        PromotionGuideResponse response = new PromotionGuideResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });

        request.addParam("cmd", "80119");
        request.addParam("guid", guid);

        request.setResponseClass(PromotionGuideDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * 搜索热词
     */
    public static int getSearchHotWords(String guid) {
        // Sends only cmd and guid over POST. The reply is parsed as SearchDTO and posted as a
        // SearchResponse, with state 1 or 3.
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        SearchResponse response = new SearchResponse();
                        response.state = 1;
                        response.search = (SearchDTO) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        SearchResponse response = new SearchResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });
        request.addParam("cmd", "82010");
        request.addParam("guid", guid);

        request.setResponseClass(SearchDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * 搜索游戏
     * 
     * @param gameName 游戏名称
     */
    public static int searchGames(String gameName, String guid) {
        // gameName is written under keywords. org.json escapes quotes and control characters when
        // data is serialized, so a name containing a double quote still produces valid JSON.
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        GameSearchResponse response = new GameSearchResponse();
                        response.state = 1;
                        response.gameSearch = (GameSearch) obj;
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        GameSearchResponse response = new GameSearchResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                });
        request.addParam("cmd", "82011");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("keywords", gameName);
            request.addParam("data", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(GameSearch.class);
        return requestClient.addRequest(request);
    }
    
    /**
     * Sends special_id as a JSON number. The reply is parsed as SpecialDetailDTO and posted as a
     * SpecialDetailResponse.
     */
    public static int getSpecialDetail(int specialId,String guid){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                SpecialDetailResponse response = new SpecialDetailResponse();
                response.state = 1;
                response.specialDetail = (SpecialDetailDTO)obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                SpecialDetailResponse response = new SpecialDetailResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "81004");
        request.addParam("guid", guid);
        
        JSONObject object = new JSONObject();
        try {
            object.put("special_id", specialId);
            request.addParam("data", object.toString());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(SpecialDetailDTO.class);
        return requestClient.addRequest(request);
    
    }
    
    /**
     * Sends only cmd and guid. The reply is parsed as WebUrlDTO and posted as a WebUrlResponse.
     */
    public static int getWebUrl(String guid){
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                WebUrlResponse response = new WebUrlResponse();
                response.state = 1;
                response.webUrl = (WebUrlDTO)obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                WebUrlResponse response = new WebUrlResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "80118");
        request.addParam("guid", guid);
        
        request.setResponseClass(WebUrlDTO.class);
        return requestClient.addRequest(request);
    
    }

    /**
     * 点赞评论
     * @param commentId 该评论id
     * @param uuid 用户id
     */
    public static int likeComment(final int status, int commentId,String uuid, String guid){
        // status is never put into data and so never reaches the server. The success callback
        // copies it into the event's status field, which is the only way a subscriber learns which
        // value the caller passed. uuid is a String here, so it is written in quotes.
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                SuccessResponse response = new SuccessResponse();
                response.state = 1;
                response.success = (SuccessDTO)obj;
                response.status = status;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                SuccessResponse response = new SuccessResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "82007");
        request.addParam("guid", guid);
        
        JSONObject object = new JSONObject();
        try {
            object.put("comment_id", commentId);
            object.put("uuid", uuid);
            request.addParam("data", object.toString());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setResponseClass(SuccessDTO.class);
        return requestClient.addRequest(request);
        
    }
    
	/**
	 * 评论游戏
	 * 
	 * @param game_id 游戏id
	 * @param ver_id 版本id
	 * @param session_id session_id
	 * @param content 评论内容
	 * @param phone_type 手机型号
	 * @param star 星数
	 * @param uuid 用户id
	 */
	public static int submitGameComment(int game_id,
                                        String ver_id, 
                                        String session_id,
			                            String content, 
                                        String phone_type, 
                                        int star, 
                                        String uuid, 
                                        String guid) {
		// Builds one data object from the comment fields: game_id and star as JSON numbers, the
		// others as strings. Any string argument that is null is dropped from data, because put
		// with a null value removes the key. The reply is parsed as CommentGameDTO and posted as a
		// CommentGameEvent.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.POST,
				getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						CommentGameEvent response = new CommentGameEvent();
						response.state = 1;
						response.commentGame = (CommentGameDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						CommentGameEvent response = new CommentGameEvent();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "82006");
		request.addParam("guid", guid);

		JSONObject object = new JSONObject();
		try {
			object.put("game_id", game_id);
			object.put("ver_id", ver_id);
			object.put("session_id", session_id);
			object.put("content", content);
			object.put("phone_type", phone_type);
			object.put("star", star);
			object.put("uuid", uuid);
			object.put("uuid", uuid);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(CommentGameDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 获取应用余额
	 */
	public static int getWealth(String guid, String sessionId) {
		// Sends session_id in data. The success event receives its body through setWealth rather
		// than a field, and the body must be the MyWealthDTO named as the response class below.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						WealthResponse response = new WealthResponse();
						response.state = 1;
						response.setWealth((MyWealthDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						WealthResponse response = new WealthResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80200");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(MyWealthDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 我的游戏
	 */
	public static int getMyGames(JSONArray array, String guid) {
		// array is turned into a string before being put, so appinfos holds a JSON array
		// serialized as text inside data, with escaped quotes, rather than a nested array. A null
		// array makes array.toString() throw a NullPointerException before any request is queued.
		// getMyGameUpdates sends the same cmd and payload but parses and posts different types.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(),
				new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						MyGameResponse response = new MyGameResponse();
						response.state = 1;
						response.myGame = (MyGameDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						MyGameResponse response = new MyGameResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
					
				});
		request.addParam("cmd", "82013");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("appinfos", array.toString());
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(MyGameDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 我的银行卡
	 */
	public static int getBankCards(String guid, String sessionId) {
		// Sends session_id in data and parses the reply as MyBankCardDTO. Both outcomes are posted
		// as a MyBankCardResponse.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						MyBankCardResponse response = new MyBankCardResponse();
						response.state = 1;
						response.myBankCard = (MyBankCardDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						MyBankCardResponse response = new MyBankCardResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
				});

		request.addParam("cmd", "80220");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(MyBankCardDTO.class);
		return requestClient.addRequest(request);
	}
	
	/**
	 * 获取绑定信息
	 */
	public static int getBoundUser(String guid, String sessionId) {
		// Sends session_id in data and posts a BindUserResponse. getBindInfo posts the same event
		// type under a different cmd, so a BindUserResponse subscriber receives both and must use
		// the id to tell them apart.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BindUserResponse response = new BindUserResponse();
						response.state = 1;
						response.setBindUser((BindUserDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						BindUserResponse response = new BindUserResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
				});

		request.addParam("cmd", "80221");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BindUserDTO.class);
		return requestClient.addRequest(request);
	}
	
	  /**
     * 获取银行卡相关信息
     */
    public static int getBankCard(String guid, String sessionId, int bankId) {
        // Sends session_id, and bank_id only when it is set. The reply reaches the event through
        // setBankCard and must be the GetBankCardDTO named as the response class.
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
                HttpMethod.POST, getHeaders(), new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        BankCardResponse response = new BankCardResponse();
                        response.state = 1;
                        response.setBankCard((GetBankCardDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        BankCardResponse response = new BankCardResponse();
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }
                });

        request.addParam("cmd", "80224");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            // A bankId of 0 leaves bank_id out of data entirely, so 0 cannot be sent as a real id.
            // Any other value, negatives included, is written as a JSON number.
            if(bankId!=0){
                object.put("bank_id", bankId);
            }
            request.addParam("data", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(GetBankCardDTO.class);
        return requestClient.addRequest(request);
    }

    /**
     * 绑定银行卡
     */
    public static int bindBankCard(String guid, String sessionId, int bankId,
            final String cardNumber, String bankCity, final int status) {
        // The server receives session_id, bank_id, card_number and bank_city. status stays on the
        // client side: both callbacks copy it into the BindBankResponse so the subscriber gets
        // back the value the caller passed. cardNumber is final although the callback never reads
        // it.
        FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
                HttpMethod.POST, getHeaders(), new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        BindBankResponse response = new BindBankResponse();
                        response.status = status;
                        response.state = 1;
                        response.setBindBank((BindBankDTO) obj);
                        response.id = requestId;
                        EventBus.getDefault().post(response);
                        
                    }

                    @Override
                    public void onError(HttpError error) {
                        BindBankResponse response = new BindBankResponse();
                        response.status = status;
                        response.state = 3;
                        response.error = error.getCode();
                        response.msg = error.getMessage();
                        response.id = requestId;
                        EventBus.getDefault().post(response);

                    }
                });

        request.addParam("cmd", "80223");
        request.addParam("guid", guid);
        JSONObject object = new JSONObject();

        try {
            object.put("session_id", sessionId);
            object.put("bank_id", bankId);
            object.put("card_number", cardNumber);
            object.put("bank_city", bankCity);
            request.addParam("data", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setResponseClass(BindBankDTO.class);
        return requestClient.addRequest(request);
    }
    
    /**
     * 解绑银行卡
     */
    public static int unbindBankCard(String guid, String sessionId, int bankId, String cardNumber) {
    	// Sends session_id, bank_id and card_number. The reply is passed to the event through
    	// setUnBind as an UnBindDTO, matching the response class set below.
    	FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
    			HttpMethod.POST, getHeaders(), new ResponseCallback() {

    		@Override
    		public void onSuccess(Object obj) {
    			UnBindResponse response = new UnBindResponse();
    			response.state = 1;
    			response.setUnBind((UnBindDTO) obj);
    			response.id = requestId;
    			EventBus.getDefault().post(response);

    		}

    		@Override
    		public void onError(HttpError error) {
    			UnBindResponse response = new UnBindResponse();
    			response.state = 3;
    			response.error = error.getCode();
    			response.msg = error.getMessage();
    			response.id = requestId;
    			EventBus.getDefault().post(response);

    		}
    	});

    	request.addParam("cmd", "80225");
    	request.addParam("guid", guid);
    	JSONObject object = new JSONObject();

    	try {
    		object.put("session_id", sessionId);
    		object.put("bank_id", bankId);
    		object.put("card_number", cardNumber);
    		request.addParam("data", object.toString());
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

    	request.setResponseClass(UnBindDTO.class);
    	return requestClient.addRequest(request);
    }
	
	/**
	 * 账户信息
	 */
	public static int getBindInfo(String guid, String sessionId) {
		// Sends session_id in data and posts a BindUserResponse, the same event type as
		// getBoundUser, which uses another cmd.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BindUserResponse response = new BindUserResponse();
						response.state = 1;
						response.setBindUser((BindUserDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						BindUserResponse response = new BindUserResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});
		request.addParam("cmd", "80109");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BindUserDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 账单信息
	 */
	public static int getBills(String guid, String sessionId, int billType,
			int subType, int page) {
		// Sends session_id, bill_type, sub_type and page. begin and end are always written as
		// empty strings, so callers have no way to set them through this method.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BillResponse response = new BillResponse();
						response.state = 1;
						response.setBill((BillDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						BillResponse response = new BillResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});

		request.addParam("cmd", "80211");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			object.put("bill_type", billType);
			object.put("sub_type", subType);
			object.put("page", page);
			object.put("begin", "");
			object.put("end", "");
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BillDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 收藏游戏
	 */
	public static int favoriteGame(int gameId, String sessionId, String guid) {
		// Sends game_id and session_id. The reply reaches the event through setFavorite and is
		// posted as a FavoriteEvent, with state 1 or 3.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						FavoriteEvent response = new FavoriteEvent();
						response.state = 1;
						response.setFavorite((FavoriteDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						FavoriteEvent response = new FavoriteEvent();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});
		request.addParam("cmd", "82009");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("game_id", gameId);
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(FavoriteDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 收藏列表
	 * 
	 * @param sessionId session_id
	 */
	public static int getCollections(String sessionId, String guid) {
		// Sends session_id in data. The reply is parsed as CollectionDTO and passed to the event
		// through setCollection.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						CollectionResponse response = new CollectionResponse();
						response.state = 1;
						response.setCollection((CollectionDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						CollectionResponse response = new CollectionResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});
		request.addParam("cmd", "82012");
		request.addParam("guid", guid);

		JSONObject object = new JSONObject();
		try {
			
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(CollectionDTO.class);// 填写响应类
		return requestClient.addRequest(request);
	}
	
	/**
	 * 更新游戏
	 * 
	 * @param array 所选packageName Json对象
	 * @param hasUpdate 是否有新版本
	 */
	public static int getMyGameUpdates(JSONArray array, String guid, 
			                           final boolean hasUpdate) {
		// hasUpdate never reaches the server. Both callbacks copy it into the GameUpdateResponse
		// so the subscriber gets back the flag the caller passed. The payload is built exactly as
		// in getMyGames, with appinfos as a stringified array, and a null array throws before
		// queuing.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						GameUpdateResponse response = new GameUpdateResponse();
						response.hasUpdate = hasUpdate;
						response.state = 1;
						response.myGameUpdate = (MyGameUpdateDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						GameUpdateResponse response = new GameUpdateResponse();
						response.hasUpdate = hasUpdate;
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});
		
		request.addParam("cmd", "82013");
		request.addParam("guid", guid);
		
		JSONObject object = new JSONObject();
		try {
			object.put("appinfos", array.toString());
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.setResponseClass(MyGameUpdateDTO.class);// 填写响应类
		return requestClient.addRequest(request);
	}
	
	/**
	 * 获取可用余额
	 */
	public static int getBalance(String guid, String sessionId) {
		// Sends session_id in data. The reply is parsed as BalanceDTO and passed to the event
		// through setBalance.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BalanceResponse response = new BalanceResponse();
						response.state = 1;
						response.setBalance((BalanceDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						BalanceResponse response = new BalanceResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});

		request.addParam("cmd", "80201");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BalanceDTO.class);
		return requestClient.addRequest(request);
	}
	
	/**
	 * Pages the caller's packs with session_id and page over GET. Instead of caching with a 60000
	 * timeout, it sets a 2000 ms initial timeout, as the pack, news, splash, suggestion, province
	 * and fetchServerList calls also do.
	 */
	public static int getMyPacks(String session_id, int page, String guid){
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						MyPackResponse response = new MyPackResponse();
						response.state = 1;
						response.myPack = (MyPack)obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						MyPackResponse response = new MyPackResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});

		request.addParam("cmd", "80324");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", session_id);
			object.put("page", page);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.setInitialTimeoutMs(2000);
		request.setResponseClass(MyPack.class);
		return requestClient.addRequest(request);
	}


	/**
	 * 获取账单详情
	 */
	public static int getBillDetail(String guid, String sessionId, int id) {
		// Sends session_id and the bill's id, both read from the arguments. The reply is parsed as
		// BillDetailDTO and passed to the event through setBillDetail.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BillDetailResponse response = new BillDetailResponse();
						response.state = 1;
						response.setBillDetail((BillDetailDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						BillDetailResponse response = new BillDetailResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});

		request.addParam("cmd", "80212");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			object.put("id", id);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BillDetailDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 更新client_id
	 */
	public static int updateClientStatus(String id, String sessionId,
			int status, String guid) {
		// Both callbacks are empty and no response class is set, so the reply is never turned into
		// an event; the caller only gets back the int from addRequest. data carries client_id,
		// session_id and status.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {

					}

					@Override
					public void onError(HttpError error) {

					}

				});

		request.addParam("cmd", "80312");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("client_id", id);
			object.put("session_id", sessionId);
			object.put("status", status);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestClient.addRequest(request);
	}

	/**
	 * 取消提现
	 */
	public static int cancelWithdraw(String guid, String sessionId, int id) {
		// Sends session_id and id. The reply is parsed as SuccessDTO and posted as a
		// SubmitResultResponse, the same type that updateNickName and verifyIdentity post.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						SubmitResultResponse response = new SubmitResultResponse();
						response.state = 1;
						response.submitResult = (SuccessDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						SubmitResultResponse response = new SubmitResultResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}
				});

		request.addParam("cmd", "80229");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();
		try {
			object.put("session_id", sessionId);
			object.put("id", id);
			request.addParam("data", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setResponseClass(SuccessDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 账户信息
	 */
	public static int getBillCashed(String guid, String sessionId) {
		// Sends session_id in data. The reply is parsed as BillCashedDTO and passed to the event
		// through setBillCashed.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BillCashedResponse response = new BillCashedResponse();
						response.state = 1;
						response.setBillCashed((BillCashedDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						BillCashedResponse response = new BillCashedResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
				});

		request.addParam("cmd", "80228");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(BillCashedDTO.class);
		return requestClient.addRequest(request);
	}



	/**
	 * 上传游戏下载意图
	 * 
	 * @param gameId  回传游戏id
	 */
	public static int reportGameStat(int gameId, String guid) {
		// Report-only call: both callbacks are empty and no response class is set, so neither
		// success nor failure is visible to the rest of the app. Only game_id goes into data.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {

					}

					@Override
					public void onError(HttpError error) {

					}
				});
		request.addParam("cmd", "82008");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();
		try {
			
			object.put("game_id", gameId);
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestClient.addRequest(request);
	}

	/**
	 * 我的账单
	 * 
	 * @param subType  子类别
	 * @param page   第几页
	 */
	public static int getBillsBySubType(String guid, String sessionId,
			int subType, int page) {
		// Like getBills but without bill_type. sub_type and page come from the caller, begin and
		// end are always empty strings, and the reply is posted as the same BillResponse type.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						BillResponse response = new BillResponse();
						response.state = 1;
						response.setBill((BillDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						BillResponse response = new BillResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
				});
		
		request.addParam("cmd", "80213");
		request.addParam("guid", guid);
		
		JSONObject object = new JSONObject();
		try {
			
			object.put("session_id", sessionId);
			object.put("sub_type", subType);
			object.put("page", page);
			object.put("begin", "");
			object.put("end", "");
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.setResponseClass(BillDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 提现
	 * 
	 * @param bankId 银行id
	 * @param bankCard 卡号
	 * @param amount 提现金额
	 */
	public static int withdrawCash(String guid, String sessionId, int bankId,
			String bankCard, int amount) {
		// Sends session_id, bank_id, bank_card and amount. amount is an int and is written as a
		// JSON integer, so 100 goes out as 100 with no decimal point. The reply reaches the event
		// through setWithdrawCash.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						WithdrawResponse response = new WithdrawResponse();
						response.state = 1;
						response.setWithdrawCash((WithdrawCashDTO) obj);
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						WithdrawResponse response = new WithdrawResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}
				});
		
		request.addParam("cmd", "80227");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();
		
		try {
			object.put("session_id", sessionId);
			object.put("bank_id", bankId);
			object.put("bank_card", bankCard);
			object.put("amount", amount);
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setResponseClass(WithdrawCashDTO.class);
		return requestClient.addRequest(request);
	}
	

	/**
	 * Targets SERVER_LIST_URL instead of the API base URL and adds no parameters, so the request
	 * carries only the shared headers. It is cached with the 60000 timeout, and the reply is
	 * posted as a ServerListResponse.
	 */
	public static int getServerList(String guid) {
		FormRequest request = new FormRequest(AppConstant.SERVER_LIST_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				ServerListResponse response = new ServerListResponse();
				response.state = 1;
				response.serverList = (ServerListAndVersionInfo) obj;
				response.id = requestId;
				EventBus.getDefault().post(response);
			}

			@Override
			public void onError(HttpError error) {
				ServerListResponse response = new ServerListResponse();
				response.state = 3;
				response.error = error.getCode();
				response.msg = error.getMessage();
				response.id = requestId;
				EventBus.getDefault().post(response);
			}
		});
		request.setShouldCache(true);
		request.setTimeout(60 * 1000);
		request.setResponseClass(ServerListAndVersionInfo.class);
		return requestClient.addRequest(request);
	}

	/**
	 * Sends only cmd and guid, with caching on. flag never reaches the server: both callbacks copy
	 * it into the AppUpdateResponse so the subscriber can tell which caller's check the reply
	 * belongs to.
	 */
	public static int getAppUpdateInfo(String guid,final int flag){
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				AppUpdateResponse response = new AppUpdateResponse();
				response.flag = flag;
				response.state= 1;
				response.appUpdate= (AppUpdateInfo) obj;
				response.id = requestId;
				EventBus.getDefault().post(response);

			}

			@Override
			public void onError(HttpError error) {
				AppUpdateResponse response = new AppUpdateResponse();
				response.flag = flag;
				response.state = 3;
				response.error = error.getCode();
				response.msg = error.getMessage();
				response.id = requestId;
				EventBus.getDefault().post(response);
			}
		});

		request.addParam("cmd", "82101");
		request.addParam("guid", guid);
		
		request.setShouldCache(true);
		request.setTimeout(60 * 1000);
		request.setResponseClass(AppUpdateInfo.class);
		
		return requestClient.addRequest(request);
	}
	
	/**
	 * Reports through the supplied ValueCallback instead of the EventBus, so only the caller sees
	 * the result. It uses a 2000 ms initial timeout and no caching. callback must not be null, or
	 * the first reply throws a NullPointerException inside the client's callback.
	 */
	public static int fetchServerList(final ValueCallback<ServerListAndVersionInfo> callback) {
	    // A guid from AppUtils.generateUuid goes into the URL query string, created anew on each
	    // call, rather than as a form parameter, since this request adds no parameters.
	    String path = AppConstant.SERVER_LIST_URL + "?guid=" + AppUtils.generateUuid();
        FormRequest request = new FormRequest(path,
                HttpMethod.GET, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Result code 1 with the parsed ServerListAndVersionInfo mirrors the state value
                // the events use for success.
                callback.onResult(1, (ServerListAndVersionInfo) obj);
            }

            @Override
            public void onError(HttpError error) {
                error.getMessage();
                // Failure is reported as code 3 with a null value, so the receiver must check the
                // code before using the value. The HttpError's code and message are not passed on.
                callback.onResult(3, null);
            }
        });
        request.setInitialTimeoutMs(2000);
        request.setResponseClass(ServerListAndVersionInfo.class);
        return requestClient.addRequest(request);
    }

	/**
	 * Searches packs by name with game_name and page over GET, using a 2000 ms initial timeout.
	 * The reply is parsed as PackSearchResult and posted as a PackSearchResponse.
	 */
	public static int searchPacks(String gameName, int page, String guid) {
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				PackSearchResponse response = new PackSearchResponse();
				response.state = 1;
				response.packSearch = (PackSearchResult) obj;
				response.id = requestId;
				EventBus.getDefault().post(response);
			}

			@Override
			public void onError(HttpError error) {

				PackSearchResponse response = new PackSearchResponse();
				response.state = 3;
				response.error = error.getCode();
				response.msg = error.getMessage();
				response.id = requestId;
				EventBus.getDefault().post(response);

			}

		});

		request.addParam("cmd", "80321");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("game_name", gameName);
			object.put("page", page);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(PackSearchResult.class);
		return requestClient.addRequest(request);
	}
	
	/**
	 * 获取红包列表
	 * @param redPacketState 红包状态
	 * @return request id
	 */
	public static int getRedPackets(String guid, String sessionId, final int redPacketState, int page){
		// redPacketState is sent as state in data and also stored in the event's total field on
		// both paths. A subscriber therefore reads the requested state back from total, not from
		// state, which holds 1 or 3. The request is cached with the 60000 timeout.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						RedPacketResponse response = new RedPacketResponse();
						response.total = redPacketState;
						response.state = 1;
						response.redPacketList = (RedPacketListDTO)obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						RedPacketResponse response = new RedPacketResponse();
						response.state = 3;
						response.total = redPacketState;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
						
					}

				});
		
		request.addParam("cmd", "80205");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();
		
		try {
			object.put("session_id", sessionId);
			object.put("state",redPacketState);
			object.put("page", page);
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.setShouldCache(true);
		request.setTimeout(60 * 1000);
		request.setResponseClass(RedPacketListDTO.class);
		return requestClient.addRequest(request);
	}
	
	/**
	 * 上报游戏使用时间
	 */
	public static int reportGameUsage(String sessionId, int gameId, int type,
			String packgeName,
			String guid) {
		// Report-only call with empty callbacks and no response class. It sends session_id,
		// game_id, type and the package name under the key packgename, spelled exactly as the
		// server field.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {

					}

					@Override
					public void onError(HttpError error) {

					}
				});
		request.addParam("cmd", "82014");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();
		try {
			
			object.put("session_id", sessionId);
			object.put("game_id", gameId);
			object.put("type", type);
			object.put("packgename", packgeName);
			request.addParam("data", object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestClient.addRequest(request);
	}
	
	/**
	 * Sends only cmd and guid over GET with a 2000 ms initial timeout. The reply is parsed as
	 * SplashInfo and posted as a SplashResponse.
	 */
	public static int getSplashInfo(String guid){
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL, HttpMethod.GET, getHeaders(), new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                SplashResponse response = new SplashResponse();
                response.state = 1;
                response.splash = (SplashInfo)obj;
                response.id = requestId;
                EventBus.getDefault().post(response);

            }

            @Override
            public void onError(HttpError error) {
                SplashResponse response = new SplashResponse();
                response.state = 3;
                response.error = error.getCode();
                response.msg = error.getMessage();
                response.id = requestId;
                EventBus.getDefault().post(response);
            }

        });

        request.addParam("cmd", "82015");
        request.addParam("guid", guid);
        
        request.setInitialTimeoutMs(2000);
        request.setResponseClass(SplashInfo.class);
        return requestClient.addRequest(request);
    
    }

	
	/**
	 * 上传ClientId
	 * 
	 * @param clientId ClientId
	 * @return requestId
	 */
	public static int reportClientId(String clientId, String guid) {
		// Report-only call: client_id is sent, and both callbacks are empty, so nothing is posted.
		// The returned int is the only trace the caller gets.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.POST, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {

					}

					@Override
					public void onError(HttpError error) {

					}
				});

		request.addParam("cmd", "80311");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("client_id", clientId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestClient.addRequest(request);
	}

	/**
	 * 用户反馈接口
	 * 
	 * @param content 内容
	 * @param phoneNumber 手机号
	 * @return requestId
	 */
	public static int submitSuggestion(String content, String phoneNumber, String guid) {
		// Sends content as description and phoneNumber as phone_number over GET, with a 2000 ms
		// initial timeout. The reply is parsed as SuggestionSubmitInfo and posted as a
		// SuggestionResponse.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						SuggestionResponse response = new SuggestionResponse();
						response.state = 1;
						response.suggestion = (SuggestionSubmitInfo) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						SuggestionResponse response = new SuggestionResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

				});

		request.addParam("cmd", "82100");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("description", content);
			object.put("phone_number", phoneNumber);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(SuggestionSubmitInfo.class);
		return requestClient.addRequest(request);
	}


	/**
	 * 所有礼包
	 */
	public static int getAllPacks(JSONArray packgeName, String guid, int page) {
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						AllPackResponse response = new AllPackResponse();
						response.state = 1;
						response.allPack = (AllPack) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						AllPackResponse response = new AllPackResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80320");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			// A null packgeName array is mapped to null, which makes put drop the packgename key
			// instead of throwing a NullPointerException. Otherwise the array is stored as its
			// serialized text, not as a nested array.
			object.put("packgename", packgeName == null ? null : packgeName.toString());
			object.put("page", page);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(AllPack.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 资讯
	 */
	public static int getNews(int gameId, int newsWay, String guid) {
		// Sends game_id and newsWay under the key type, with a 2000 ms initial timeout. The reply
		// is parsed as NewsInfo and posted as a NewsResponse.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						NewsResponse response = new NewsResponse();
						response.state = 1;
						response.news = (NewsInfo) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						NewsResponse response = new NewsResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "82004");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("game_id", gameId);
			object.put("type", newsWay);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(NewsInfo.class);
		return requestClient.addRequest(request);
	}


	/**
	 * 游戏礼包
	 */
	public static int getGamePacks(int gameId, String sessionId, String guid) {
		// Sends game_id and session_id over GET with a 2000 ms initial timeout. The reply is
		// parsed as GamePackDTO and posted as a GamePackResponse.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						GamePackResponse response = new GamePackResponse();
						response.state = 1;
						response.gamePack = (GamePackDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						GamePackResponse response = new GamePackResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80322");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("game_id", gameId);
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(GamePackDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 礼包详情
	 */
	public static int getPackDetail(int giftId, String sessionId, String guid) {
		// Sends gift_id and session_id. The reply is parsed as PackDetailDTO and posted as a
		// PackDetailResponse, with state 1 or 3.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						PackDetailResponse response = new PackDetailResponse();
						response.state = 1;
						response.packDetail = (PackDetailDTO) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);

					}

					@Override
					public void onError(HttpError error) {
						PackDetailResponse response = new PackDetailResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80323");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("gift_id", giftId);
			object.put("session_id", sessionId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(PackDetailDTO.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 获取礼包
	 */
	public static int getPack(String sessionId, int giftId, int gameId, int giftType, int serverId,
			String guid) {
		// Sends all five request values: gift_id, session_id, game_id, gift_type and server_id,
		// with the ints as JSON numbers. The reply is parsed as GetPack and posted as a
		// GetPackResponse.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						GetPackResponse response = new GetPackResponse();
						response.state = 1;
						response.getPack = (GetPack) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						GetPackResponse response = new GetPackResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80302");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("gift_id", giftId);
			object.put("session_id", sessionId);
			object.put("game_id", gameId);
			object.put("gift_type", giftType);
			object.put("server_id", serverId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(GetPack.class);
		return requestClient.addRequest(request);
	}

	/**
	 * 省份地区
	 */
	public static int getProvinceData(String sessionId, String parentId,
			String guid) {
		// parentId is sent under the key keyword, next to session_id. The reply is parsed as
		// ProvinceData and posted as a ProvinceResponse, with a 2000 ms initial timeout.
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						ProvinceResponse response = new ProvinceResponse();
						response.state = 1;
						response.province = (ProvinceData) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						ProvinceResponse response = new ProvinceResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "80233");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			object.put("session_id", sessionId);
			object.put("keyword", parentId);
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setInitialTimeoutMs(2000);
		request.setResponseClass(ProvinceData.class);
		return requestClient.addRequest(request);
	}

	public static int getGameFolders(JSONArray packgeNames, String guid) {
		FormRequest request = new FormRequest(AppConstant.API_BASE_URL,
				HttpMethod.GET, getHeaders(), new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						GameFolderResponse response = new GameFolderResponse();
						response.state = 1;
						response.gameFolder = (GameFolder) obj;
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

					@Override
					public void onError(HttpError error) {
						GameFolderResponse response = new GameFolderResponse();
						response.state = 3;
						response.error = error.getCode();
						response.msg = error.getMessage();
						response.id = requestId;
						EventBus.getDefault().post(response);
					}

				});

		request.addParam("cmd", "82102");
		request.addParam("guid", guid);
		JSONObject object = new JSONObject();

		try {
			// As in getAllPacks, a null packgeNames array drops the packgename key, while a
			// non-null array is stored as its serialized text. The reply is parsed as GameFolder
			// and posted as a GameFolderResponse.
			object.put("packgename", packgeNames == null ? null : packgeNames.toString());
			request.addParam("data", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setResponseClass(GameFolder.class);
		return requestClient.addRequest(request);
	}

}
