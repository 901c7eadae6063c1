/*
 * Collects app-wide key strings, small numeric settings and server addresses. Keys and flags are
 * fixed literals. The server addresses are computed once during class initialization, and an
 * optional system property can redirect their host. The bill state names are loaded from Android
 * resources during that same initialization. Several numeric fields are not final, so any caller
 * can change them at runtime.
 */
package com.talritra.appstore.constant;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;

public class AppConstant {

    // key
    public static final String NAME_KEY                  = "name";
    public static final String ID_KEY                    = "id";
    public static final String CUSTOMER_SERVICE_KEY      = "customerservice";
    public static final String BANK_ID_KEY               = "bankid";
    public static final String PAGE_KEY                  = "page";
    public static final String ALL_SEARCH_WORD_KEY       = "allSearchWord";
    public static final String SALES_REVENUE_KEY         = "sales_revenue";
    public static final String PROMOTION_REVENUE_KEY     = "promotion_revenue";
    public static final String BONUS_KEY                 = "bonus";
    public static final String URL_KEY                   = "url";
    public static final String TITLE_KEY                 = "title";
    public static final String TITLE_PIE_CHART_KEY       = "title_pie_chart";
    public static final String CATEGORY_TITLES_KEY       = "category_titles";
    public static final String VALUES_KEY                = "values";
    public static final String LOGIN_SUCCESS_FEEDBACK_KEY = "login_success_feedback";
    public static final String IMAGE_KEY                 = "image";

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;


    /**
     * 24 × 60 × 60 = 86,400; multiplying it as an int by a day count above 24,855 overflows.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    public static final int THIRTY = 30;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int FLAG_1 = 1;
    public static final int MODE_3 = 3;
    public static final String PACK_SEARCH_KEY_WORD_KEY = "pack_search_key_word";
    public static final int MODE_0 = 0;
    /**
     * MODE_1_ALT and FLAG_1 both equal MODE_1, so no two of them can be case labels in the same
     * switch, and a comparison against one also matches the others.
     */
    public static final int MODE_1_ALT = 1;
    public static final String H5_URL_KEY = "h5_url";
    public static final String SEARCH_PROVINCE_HISTORY_KEY = "search_porvince_history";

    /**
     * When the JVM system property appstore.server is set (e.g. http://127.0.0.1:8080, the backend
     * stand-in in stubs/server), it replaces the scheme and host of the server addresses below.
     */
    private static final String SERVER = System.getProperty("appstore.server");

    /**
     * Static initializers run top to bottom, so SERVER must stay declared above these calls;
     * placed below them, it would still be null here and the override would be silently ignored.
     * API_BASE_URL alone is not final and can be reassigned later.
     */
    public static String API_BASE_URL = onServer("http://api.appstore.example");
    public static final String SERVER_LIST_URL = onServer("https://static.gamestore.example/server_list.json");
    public static final String UPLOAD_URL = onServer("https://upload.appstore.example/userupload.php");

    /**
     * Removes the leading lowercase scheme and host, then prefixes SERVER. An upload address whose
     * path is /userupload.php becomes SERVER followed by /userupload.php, and the base API
     * address, which has no path, becomes exactly SERVER. If the pattern does not match,
     * replaceFirst returns the address unchanged.
     */
    private static String onServer(String url) {
        return SERVER == null ? url : SERVER + url.replaceFirst("^[a-z]+://[^/]*", "");
    }

    public final static String QQ_CHAT_URL_PREFIX = "mqqwpa://im/chat?chat_type=wpa&uin=";

    /**
     * These sizes and counts are plain static ints, so an assignment anywhere changes what every
     * later reader sees.
     */
    public static int SIZE_100            = 100;
    public static int SIZE_200            = 200;
    public static int SIZE_300            = 300;
    public static int SIZE_400            = 400;
    public static int SIZE_500            = 500;
    public static int DEFAULT_PAGE_SIZE   = 20;
    public static int LIST_PAGE_SIZE      = 20;
    public static int SEARCH_PAGE_SIZE    = 20;
    public static int RETRY_COUNT         = 3;
    public static final String GAME_ID_KEY            = "gameID";
    public static final String SPECIAL_ID_KEY         = "specialID";
    public static final String TYPE_KEY               = "type";
    public static final String CATEGORY_KEY           = "Category";
    public static final String SELECTED_KEY           = "seleted";
    public static final String PACKAGE_NAME_KEY       = "packageName";
    public static final String DOWNLOAD_URL_KEY       = "downloadUrl";
    public static final String SEARCH_HISTORY_KEY     = "search_history";
    public static final String SELECTED_FRAGMENT_ID_KEY = "selectedFragmentID";
    public static final String PROVINCE_NAME_KEY      = "provinceName";
    public static final String REGION_NAME_KEY          ="regionName";
    public static final String CARD_NO_KEY = "cardNo";

    /**
     * Filled when the class initializes. Reading any field here that is not a compile-time
     * constant triggers that initialization, so BaseApplication.getInstance() must already work by
     * then. If the call throws, the class fails to initialize and stays unusable. The array itself
     * is shared, and any caller can overwrite its elements.
     */
    public static final String[] BILL_STATE_NAMES       = BaseApplication.getInstance()
            .getResources().getStringArray(R.array.bill_state);

}
