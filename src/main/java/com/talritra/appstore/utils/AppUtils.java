package com.talritra.appstore.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.constant.AppConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用信息工具
 * @explain 常用的工具类
 */
public class AppUtils {

    /**
     * 已安装应用的版本名，未安装时为空
     */
    public static String getPackageVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 本应用的无障碍服务是否已开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * 版本号按点分段逐段比较数字，latest比current新时为true；current为空时只要latest不空即为true
     */
    public static boolean isNewerVersion(String latest, String current) {
        if (latest == null || latest.isEmpty()) {
            return false;
        }
        if (current == null || current.isEmpty()) {
            return true;
        }
        String[] l = latest.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            long lv = i < l.length ? parseDigits(l[i]) : 0;
            long cv = i < c.length ? parseDigits(c[i]) : 0;
            if (lv != cv) {
                return lv > cv;
            }
        }
        return false;
    }

    private static long parseDigits(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有界面在前台（已启动的Activity不为0）
     */
    public static boolean isAppInForeground(Context context) {
        return ActivityStack.hasStartedActivity();
    }

    /**
     * 主界面销毁时释放内存里缓存的图片
     */
    public static void release(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void hideSoftInput(Window window) {
        InputMethodManager imm = (InputMethodManager) window.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /**
     * 本机号码（去掉+86），读不到时为空串
     */
    public static String getPhoneNumber(Context context) {
        String number = null;
        try {
            number = getTelephonyManager(context).getLine1Number();
        } catch (SecurityException e) {
            LogUtils.logError("no permission to read the phone number");
        }
        if (number == null) {
            return "";
        }
        return number.startsWith("+86") ? number.substring(3) : number;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getImei(Context context) {
        try {
            return new TelephonyInfo(context).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return new TelephonyInfo(context).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return NetworkUtils.getWifiMacAddress(context);
    }

    public static String getNetworkOperator(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    /**
     * 渠道号，取自清单里的UMENG_CHANNEL，没有时为空串
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("package not found");
        }
        return "";
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


    public static final String DOT = ".";

    private static final Pattern CHINESE_NAME_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]{2,10}$");

    private static final Pattern ID_CARD_15_PATTERN = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");

    private static final Pattern ID_CARD_18_PATTERN = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$");

    String chineseRegex = "[\u4E00-\u9FA5]";
    private static final Pattern CHINESE_CHAR_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]$");

    /**
     * Counts of 10000 or more are shown in units of 万, truncated to one decimal place. For
     * example, 123456 gives "12.3万次下载". Smaller counts are printed as they are.
     */
    public static String formatDownloadCount(int count) {
        double c = count / 10000d;
        return c >= 1 ? (int) (c * 10) / 10d + "万次下载" : count + "次下载";
    }

    /**
     * Takes an amount in fen and returns yuan with exactly two decimals, so 1234 gives "12.34".
     * Zero returns early.
     */
    public static String formatPriceFen(int priceFen) {
        if (priceFen == 0) {
            return "0.00";
        }
        double price = priceFen / 100d;
        // BigDecimal keeps the exact binary value of the double, so the format pattern rounds that
        // value.
        BigDecimal bd = new BigDecimal(price);
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(bd);
    }

    public static String formatPriceYuan(double priceYuan) {
        if (priceYuan == 0) {
            return "0.00";
        }
        double price = priceYuan / 100d;
        BigDecimal bd = new BigDecimal(price);
        DecimalFormat df = new DecimalFormat("#.00");
        if (price < 1d && price > 0) {
            return "0" + df.format(bd);
        }
        return df.format(bd);
    }

    public static String formatPriceFromString(String priceFen) {
        double price = Double.parseDouble(priceFen);
        if (price == 0) {
            return "0.00";
        }
        price = price / 100;
        BigDecimal bd = new BigDecimal(price);
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(bd);
    }

    /**
     * Converts bytes to megabytes rounded half up to two places. doubleValue drops trailing zeros,
     * so 1572864 gives "1.5M".
     */
    public static String formatFileSizeMb(int fileSize) {
        double size = fileSize / 1024d / 1024d;
        BigDecimal bd = new BigDecimal(size);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue() + "M";
    }

    /**
     * An optional "+86" prefix is removed before the check. The rest must then be exactly 11
     * digits starting with 1, with the second digit from the class. A null phone throws.
     */
    public static boolean isValidPhone(String phone) {
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        if (phone.length() == 11) {
            Pattern p = Pattern.compile("^([1][2|3|4|5|7|8])\\d{9}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        return false;
    }

    /**
     * A password must be 6 to 14 characters long. Each character is matched on its own, and any
     * character in the CJK range rejects the password.
     */
    public static boolean isValidPassword(String pwd) {
        boolean b = true;
        int length = pwd.length();
        if (length < 6 || length > 14) {
            return false;
        }
        int i = 0;
        while (i < length) {
            String s = pwd.substring(i, i + 1);
            Matcher m = CHINESE_CHAR_PATTERN.matcher(s);
            if (m.matches()) {
                b = false;
                break;
            }
            i++;
        }
        return b;
    }

    /**
     * 判断当前是否是手机数据或者是wifi连接
     *
     * @param context
     * @return
     */
    public static boolean isMobileOrWifiConnected(Context context) {
        // Returns true only when the active network is mobile or Wi-Fi. It returns false when
        // there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 分割字符串
     *
     * @param s
     * @param delimiters
     * @return
     */
    public static List<String> splitString(String s, String delimiters) {
        // Null or empty input gives an empty list. Every character of delimiters is a separator
        // and empty tokens are dropped, so "a,,b" split on "," gives [a, b].
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            StringTokenizer st = new StringTokenizer(s, delimiters);
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
        }
        return result;
    }

    /**
     * 检查银行卡号是否正确
     *
     * @param bankCardNumber 银行卡号
     * @return
     */
    public static boolean isValidBankCardNumber(String bankCardNumber) {
        // Accepts digits only, with a length from 16 to 19.
        if (bankCardNumber.matches("[0-9]+") && bankCardNumber.length() > 15
                && bankCardNumber.length() < 20) {
            return true;
        }
        return false;
    }

    /**
     * 判断卡号是否合法
     *
     * @param cardNumber
     * @return
     */
    public static boolean isValidLuhn(String cardNumber) {
        // The last character is the check digit and is compared with the digit computed from the
        // rest. Non-numeric input yields 'N', so it never matches.
        String digitsPart = cardNumber.substring(0, cardNumber.length() - 1);
        char luhn = computeLuhnCheckDigit(digitsPart);
        char actualLuhn = cardNumber.charAt(cardNumber.length() - 1);

        return luhn != 'N' && actualLuhn == luhn;
    }

    /**
     * 计算Luhn校验码
     *
     * @param digitsIn
     * @return Luhn校验码
     */
    public static char computeLuhnCheckDigit(String digitsIn) {
        // Validate the input string to insure it is numeric
        if (digitsIn == null || digitsIn.trim().length() == 0 || !digitsIn.matches("\\d+")) {
            return 'N';
        }
        char[] digits = digitsIn.trim().toCharArray();
        int sum = 0;
        // pos counts from the rightmost payload digit. Positions 0, 2, 4 and so on are doubled,
        // because the check digit is appended to their right. A doubled 7 is 14, which adds 1 + 4
        // = 5.
        for (int i = digits.length - 1, pos = 0; i >= 0; i--, pos++) {
            int digit = digits[i] - '0';
            if (pos % 2 == 0) {
                // Double even numbers from the right
                int doubled = digit * 2;
                digit = doubled / 10 + doubled % 10;
            }
            sum += digit;
        }
        if (sum % 10 == 0) {
            // The total modulo ten is equal to zero,
            // the check digit is therefore zero.
            return '0';
        }
        // A sum of 67 gives the check digit 3. For example, "7992739871" gives '3'.
        return (char) ((10 - (sum % 10)) + '0');
    }

    /**
     * 判断是否为中文名字
     *
     * @param chinese
     * @return
     */
    public static boolean isChineseName(String chinese) {
        // Matches two to ten characters from the CJK range and nothing else.
        return CHINESE_NAME_PATTERN.matcher(chinese).matches();
    }

    /**
     * 检查15位或者18位的身份证是否合法
     *
     * @param id
     * @return
     */
    public static boolean isValidIdCard(String id) {
        boolean checkResult;
        // Only lengths 15 and 18 are tested. Only the 18-character form may end in X or x.
        switch (id.length()) {
            case 15:
                checkResult = ID_CARD_15_PATTERN.matcher(id).matches();
                break;
            case 18:
                checkResult = ID_CARD_18_PATTERN.matcher(id).matches();
                break;

            default:
                checkResult = false;
                break;
        }
        return checkResult;
    }

    /**
     * 获取转大写的MD5摘要
     *
     * @param plainText
     * @return
     */
    public static String md5Upper(String plainText) {
        // Returns 32 uppercase hex characters, two for each byte of the digest.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteData = md.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Bytes below 0x10 get a leading zero so that every byte takes two characters.
            if (Integer.toHexString(0xFF & byteData[i]).length() == 1) {
                hexString.append("0").append(Integer.toHexString(0xFF & byteData[i]));
            } else {
                hexString.append(Integer.toHexString(0xFF & byteData[i]));
            }
        }
        return hexString.toString().toUpperCase();
    }

    public static String formatCountCapped(int count) {
        return count > 999 ? "999+" : count + "";
    }

    public static String extractTitleTag(String title) {
        int pre = 0;
        char[] charArray = title.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '[') {
                return new String(charArray, pre + 1, i - pre - 1).trim();
            }
            if (charArray[i] == '】') {
                pre = i;
            }
        }
        return "";
    }

    /**
     * Matches "1", then six asterisks, then four digits, such as "1******5678".
     */
    public static boolean isMaskedPhone(String phoneNumber) {
        if (phoneNumber.length() == 11) {
            Pattern p = Pattern.compile("^([1][*][*][*][*][*][*])\\d{4}$");
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
        return false;
    }

    public static double centsToYuan(int cents) {
        return cents / 100d;
    }

    /**
     * Each AppConstant threshold is compared in ascending order. The level is the index of the
     * first threshold the rating has not reached, from 0 to 5.
     */
    public static int getRatingLevel(double rating) {
        int level;
        if (rating < AppConstant.SIZE_100) {
            level = 0;
        } else if (rating < AppConstant.SIZE_200) {
            level = 1;
        } else if (rating < AppConstant.SIZE_300) {
            level = 2;
        } else if (rating < AppConstant.SIZE_400) {
            level = 3;
        } else if (rating < AppConstant.SIZE_500) {
            level = 4;
        } else {
            level = 5;
        }
        return level;
    }

    public static String generateUuid() {
        // Returns 32 hex characters with no hyphens.
        return UUID.randomUUID().toString().replace("-", "").trim();
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(BaseApplication.getInstance(), resId);
        } else {
            color = BaseApplication.getInstance().getResources().getColor(resId);
        }
        return color;
    }

    /**
     * Text shrinks as the length grows past 8. Lengths 9 to 12 use successively smaller dimens, 13
     * and above use the smallest, and 8 or less use the largest.
     */
    public static float getAdaptiveTextSize(Context context, int length) {
        float size;
        if (length - 8 > 0) {
            switch (length - 8) {
                case 1:
                    size = context.getResources().getDimensionPixelSize(R.dimen.text_size_114);
                    break;
                case 2:
                    size = context.getResources().getDimensionPixelSize(R.dimen.text_size_108);
                    break;
                case 3:
                    size = context.getResources().getDimensionPixelSize(R.dimen.text_size_102);
                    break;
                case 4:
                    size = context.getResources().getDimensionPixelSize(R.dimen.text_size_96);
                    break;
                default:
                    size = context.getResources().getDimensionPixelSize(R.dimen.text_size_90);
                    break;
            }
        } else {
            size = context.getResources().getDimensionPixelSize(R.dimen.text_size_120);
        }
        return size;
    }

    public static String formatPercent(int partnerDownloadCount, int downloadCount) {
        if (partnerDownloadCount == 0) {
            return "0%";
        }
        // One download out of three gives "33.33%".
        double percent = partnerDownloadCount * 100d / downloadCount;
        BigDecimal bd = new BigDecimal(percent);
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(bd) + "%";
    }

    /**
     * Precision falls as size grows within each unit. Below 10 units it keeps two decimals, below
     * 100 one decimal, and above that whole numbers; GB always keeps two. Integer division
     * truncates before the float conversion, so 1536 bytes gives "1.5KB". With useSizeFormat set,
     * DecimalFormat pads the MB branches, so the result is "2.50MB" instead of "2.5MB".
     */
    public static String formatFileSize(long size, boolean useSizeFormat) {
        DecimalFormat df1 = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = String.valueOf(size + "B");
        } else if (size < 10 * 1024) {
            fileSizeString = String.valueOf((float) (size * 100 / 1024) / 100) + "KB";
        } else if (size < 100 * 1024) {
            fileSizeString = String.valueOf((float) (size * 10 / 1024) / 10) + "KB";
        } else if (size < 1024 * 1024) {
            fileSizeString = String.valueOf((size / 1024)) + "KB";
        } else if (size < 10 * 1024 * 1024) {
            if (useSizeFormat)
                fileSizeString = df1.format((float) (size * 100 / 1024 / 1024) / 100) + "MB";
            else
                fileSizeString = String.valueOf((float) (size * 100 / 1024 / 1024) / 100) + "MB";
        } else if (size < 100 * 1024 * 1024) {
            if (useSizeFormat)
                fileSizeString = df2.format((float) (size * 10 / 1024 / 1024) / 10) + "MB";
            else
                fileSizeString = String.valueOf((float) (size * 10 / 1024 / 1024) / 10) + "MB";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = String.valueOf((size / 1024 / 1024)) + "MB";
        } else {
            fileSizeString = String.valueOf((float) (size * 100 / 1024 / 1024 / 1024) / 100)
                    + "GB";
        }
        return fileSizeString;
    }

    public static String getFormattedString(int resId, String obj) {
        return String.format(getString(resId), obj);
    }

    public static String getFormattedStrings(int resId, String s1, String s2) {
        return String.format(getString(resId), s1, s2);
    }

    public static String getFormattedInt(int resId, int i) {
        return String.format(getString(resId), i);
    }

    /**
     * Lines are concatenated without separators. On an IOException the text read so far is
     * returned.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder content = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    public static void setDefaultBackground(View view) {
        view.setBackgroundColor(AppUtils.getColor(R.color.background_color));
    }

    public static void setWhiteBackground(View view) {
        view.setBackgroundColor(AppUtils.getColor(R.color.white));
    }
}
