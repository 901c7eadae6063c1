/*
 * Appends query parameters to a base URL, either raw or URL-encoded in a given charset. Both
 * builders add '?' or '&' depending on whether the base already contains '?'. Each pair ends with
 * '&', so the result keeps a trailing '&': base "/list" with {a=1} gives "/list?a=1&".
 */
package com.talritra.appstore.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * Keys and values go in unescaped, in the map's iteration order.
     */
    public static String buildUrl(String baseUrl, Map<String, String> dataList) {
        StringBuilder paramsBuilder = new StringBuilder();
        String newBaseUrl = baseUrl.contains("?") ? (baseUrl + "&") : (baseUrl + "?");

        for (Map.Entry<String, String> entry : dataList.entrySet()) {
            paramsBuilder.append(entry.getKey());
            paramsBuilder.append('=');
            paramsBuilder.append(entry.getValue());
            paramsBuilder.append('&');
        }

        return newBaseUrl + paramsBuilder.toString();
    }

    /**
     * Keys pass through stripArrayIndex before encoding, so "ids[3]" becomes "ids[]" and then its
     * encoded form; an unsupported charset surfaces as an unchecked RuntimeException.
     */
    public static String buildEncodedUrl(String baseUrl, Map<String, String> dataList, String charsetName) {
        StringBuilder paramsBuilder = new StringBuilder();
        String newBaseUrl = baseUrl.contains("?") ? (baseUrl + "&") : (baseUrl + "?");

        try {
            for (Map.Entry<String, String> entry : dataList.entrySet()) {
                String escapedName = URLEncoder.encode(stripArrayIndex(entry.getKey()), charsetName);
                paramsBuilder.append(escapedName);
                paramsBuilder.append('=');
                String escapedValue = URLEncoder.encode(entry.getValue(), charsetName);
                paramsBuilder.append(escapedValue);
                paramsBuilder.append('&');
            }
        } catch(UnsupportedEncodingException ex) {
            throw new RuntimeException("Encoding not supported: " + charsetName, ex);
        }
        return newBaseUrl + paramsBuilder.toString();
    }

    /**
     * Prints its input to standard output. The pattern matches digits in brackets only at the end,
     * but String.replace swaps every occurrence of that text, so "a[1]b[1]" becomes "a[]b[]".
     */
    public static String stripArrayIndex(String string) {
        System.out.println(string);

        Pattern squareBracketPattern = Pattern.compile("\\[[0-9]\\d*\\]$");
        Matcher matcher = squareBracketPattern.matcher(string);

        if(matcher.find()) {
            String matchText = matcher.group();
            return string.replace(matchText, "[]");
        } else {
            return string;
        }
    }

}
