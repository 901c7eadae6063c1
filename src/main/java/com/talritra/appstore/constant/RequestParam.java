/*
 * String constants whose values are parameter names, mostly lowercase snake_case, with exceptions
 * such as fileName and packgename. Only the value matters wherever a name is written or read,
 * never the identifier. Some values repeat under several identifiers. Constants in AppConstant
 * with similar identifiers often hold a different spelling, so the two classes cannot be mixed.
 */
package com.talritra.appstore.constant;

public class RequestParam {


    public static final String ID_CARD_KEY = "id_card";
    public static final String STUDENT_ID_KEY = "student_id";
    /**
     * The value is game_id, while AppConstant.GAME_ID_KEY holds gameID, so the two are not
     * interchangeable.
     */
    public static final String GAME_ID_KEY_2 = "game_id";
    public static final String GIFT_TYPE_KEY = "gift_type";
    public static final String SERVER_ID_KEY = "server_id";
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String KEYWORDS_KEY = "keywords";
    public static final String SPECIAL_ID_KEY_2 = "special_id";
    public static final String COMMENT_ID_KEY = "comment_id";
    public static final String UUID_KEY = "uuid";
    public static final String VER_ID_KEY = "ver_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String CONTENT_KEY = "content";
    public static final String PHONE_TYPE_KEY = "phone_type";
    public static final String STAR_KEY = "star";
    public static final String URL_KEY_2 = "url";
    public static final String TITLE_KEY_2 = "title";
    public static final String MESSAGE_KEY = "message";
    public static final String FILE_NAME_KEY = "fileName";
    /**
     * TYPE_KEY_3 and TYPE_KEY_2 below both hold type, so either identifier produces the same name.
     */
    public static final String TYPE_KEY_3 = "type";
    public static final String INDEX_KEY = "index";
    public static final String USER_KEY = "user_key";
    public static final String MONTH_CONSUME_KEY = "month_consume";
    public static final String VIP_NAME_KEY = "vip_name";
    public static final String APP_STORE_KEY = "app_store";
    public static final String TYPE_KEY_2 = "type";
    public static final String CMD_KEY = "cmd";
    /**
     * A charset name rather than a parameter name; Java charset lookup ignores case, so utf-8
     * resolves to the UTF-8 charset.
     */
    public static final String CHARSET_UTF8 = "utf-8";
    public static final String TASK_ID_KEY = "task_id";
    public static final String JUMP_SOURCE_KEY = "jump_source";
    public static final String BILL_TYPE_KEY = "bill_type";
    public static final String SUB_TYPE_KEY = "sub_type";
    public static final String BEGIN_KEY = "begin";
    public static final String END_KEY = "end";
    /**
     * Same value, id, as AppConstant.ID_KEY.
     */
    public static final String ID_KEY_2 = "id";
    public static final String AMOUNT_KEY = "amount";
    public static final String BANK_CARD_KEY = "bank_card";
    /**
     * The value is bank_id, while AppConstant.BANK_ID_KEY holds bankid.
     */
    public static final String BANK_ID_KEY_2 = "bank_id";
    public static final String CARD_NUMBER_KEY = "card_number";
    public static final String BANK_CITY_KEY = "bank_city";
    public static final String APP_INFOS_KEY = "appinfos";
    public static final String STATUS_KEY = "status";
    /**
     * The value is packgename, not packageName as in AppConstant.PACKAGE_NAME_KEY, and code that
     * reads this name must match it letter for letter.
     */
    public static final String PACKAGE_NAME_KEY_2 = "packgename";
    public static final String DESCRIPTION_KEY = "description";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String GAME_NAME_KEY = "game_name";
    public static final String GIFT_ID_KEY = "gift_id";
    public static final String ACTION_BAR_STATUS_KEY = "action_bar_status";
    public static final String MY_MESSAGE_TYPE_KEY = "my_message_type";
    public static final String KEYWORD_KEY = "keyword";
    public static final String GUID_KEY = "guid";
    public static final String DATA_KEY = "data";
    public static final String CODE_KEY = "code";


    public static final String PHONE_VERIFY_KEY = "phone_verify";
    /**
     * 设备唯一标示
     */
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String SESSION_ID_KEY = "session_id";
    public static final String SEQ_NUMBER_KEY = "seq_number";

    /**
     * Holds phone_number, the same value as PHONE_NUMBER_KEY above, so the two identifiers are
     * interchangeable.
     */
    public static final String PHONE_NUMBER_KEY_2 = "phone_number";
    /**
     * 登录密码
     */
    public static final String PASSWORD_KEY = "password";
    /**
     * 推广号码
     */
    public static final String PROMOTE_UUID_KEY = "promote_uuid";
    /**
     * 用户登录的来源应用
     */
    public static final String LOGIN_SRC_KEY = "login_src";
    /**
     * ret_token and token are separate names, so a value stored under one cannot be read back
     * under the other.
     */
    public static final String RET_TOKEN_KEY = "ret_token";
    public static final String TOKEN_KEY = "token";
    /**
     * 设备串号
     */
    public static final String DEVICE_UUID_KEY = "device_uuid";
    /**
     * 设备详细信息
     */
    public static final String DEVICE_DETAIL_KEY = "device_detail";
    /**
     * 验证码
     */
    public static final String VERIFY_CODE_KEY = "verify_code";
    /**
     * 短信验证接收号码
     */
    public static final String SMS_NUMBER_KEY = "sms_number";
    /**
     * 用户昵称
     */
    public static final String NICK_NAME_KEY = "nick_name";
    /**
     * 用户图像链接地址
     */
    public static final String USER_ICON_KEY = "user_icon";

    public static final String CLASS_ID_KEY = "class_id";

    public static final String SUBCLASS_ID_KEY = "subclass_id";

    /**
     * Holds page, identical to AppConstant.PAGE_KEY.
     */
    public static final String PAGE_KEY_2 = "page";

    public static final String STATE_KEY = "state";


    public static final String RANK_TYPE_KEY = "rank_type";


    public static final String TRUE_NAME_KEY = "true_name";

}
