/*
 * Holds a request description (URL, method, headers, a body from the subclass) and builds a Volley
 * StringRequest from it on the first getVolleyRequest call. The built request calls back into this
 * object for headers, body and content type. It reports response headers to the callback and
 * caches the body for timeoutMs. On success, an empty body becomes an error, a body containing the
 * "ret":2 marker is treated as a business error, and any other body is passed to the callback raw
 * or parsed into responseClass. Volley failures are mapped to HttpError codes. Both listeners end
 * in release(), which drops the built request. Retry and cache settings must therefore be made
 * before the first getVolleyRequest, because they are copied only at build time.
 */
package com.talritra.httpcore.http.request;

import static com.talritra.httpcore.http.response.HttpError.Error.AUTH_FAILURE_ERROR;
import static com.talritra.httpcore.http.response.HttpError.Error.DEFUALT_ERROR;
import static com.talritra.httpcore.http.response.HttpError.Error.NETWORK_ERROR;
import static com.talritra.httpcore.http.response.HttpError.Error.NO_CONNECTION_ERROR;
import static com.talritra.httpcore.http.response.HttpError.Error.RESPONSE_NULL;
import static com.talritra.httpcore.http.response.HttpError.Error.SERVER_ERROR;
import static com.talritra.httpcore.http.response.HttpError.Error.TIMEOUT_ERROR;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.talritra.httpcore.http.HttpCallback;
import com.talritra.httpcore.http.HttpConstants;
import com.talritra.httpcore.http.response.HBCustomError;
import com.talritra.httpcore.http.response.HttpError;
import com.talritra.httpcore.http.response.HttpMethod;
import com.talritra.httpcore.http.util.JsonUtil;
import com.talritra.httpcore.http.util.LogUtil;
import com.talritra.httpcore.http.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base class of request.
 */
public abstract class BaseRequest {
    public static String LOG_TAG = BaseRequest.class.getSimpleName();

    protected String url;
    protected HttpMethod method;
    protected Map<String, String> headers = new HashMap<String, String>();
    /**
     * Used only as the cache time-to-live handed to CacheHeaderParser. The network timeout comes
     * from initialTimeoutMs.
     */
    protected int timeoutMs = 30000;
    protected int initialTimeoutMs = HttpConstants.CONNECT_TIMEOUT;
    protected int maxRetries = HttpConstants.MAX_RETRIES;
    protected String encoding = HttpConstants.DEFAULT_ENCODING;
    protected String contentType = HttpConstants.FORM_CONTENT_TYPE;
    private RetryPolicy retryPolicy = null;
    private boolean shouldCache = false;
    private boolean shouldRefresh = false;
    private HttpCallback callback = null;
    /**
     * Created on demand by getVolleyRequest and set back to null by release().
     */
    private Request volleyRequest = null;
    private Response.Listener<String> successListener = null;
    private Response.ErrorListener errorListener = null;
    private Class responseClass = null;
    /**
     * Assigned by HttpClient.addRequest through setRequestId. It stays 0 until the request is
     * queued.
     */
    private int requestId = 0;

    /**
     * Constructor of BaseRequest.
     *
     * @param url      url
     * @param method   method
     * @param headers  headers
     * @param callback callback
     */
    public BaseRequest(String url, HttpMethod method, HashMap<String, String> headers, HttpCallback callback) {
        this.url = url;
        this.method = method;
        // The caller's map is kept by reference and returned by the Volley request's getHeaders,
        // so changes made to it before sending are seen.
        this.headers = headers;
        // Must be non-null: setRequestId, parseNetworkResponse and every listener path call it
        // without a check.
        this.callback = callback;
    }

    /**
     * Get body data.
     *
     * @return body data
     */
    public abstract byte[] getBody();

    /**
     * Set encoding.
     *
     * @param encoding encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Get encoding.
     *
     * @return encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Set retry policy.
     *
     * @param policy retry policy
     */
    public void setRetryPolicy(RetryPolicy policy) {
        this.retryPolicy = policy;
    }

    /**
     * Get retry policy.
     *
     * @return retry policy, a default one with backoff multiplier 2 if none was set
     */
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            // The default policy is created once and kept. After the first call, setMaxRetries and
            // setInitialTimeoutMs no longer change it. With the defaults, the second attempt waits
            // 8000 + 8000 * 2 = 24000 ms.
            retryPolicy = new DefaultRetryPolicy(initialTimeoutMs, maxRetries, 2.0F);
        }
        return retryPolicy;
    }

    /**
     * Set max retry times.
     *
     * @param maxRetries max retry times
     */
    public void setMaxRetries(int maxRetries) {
        // Read only when getRetryPolicy builds its default policy. It is ignored once a policy
        // exists or was supplied through setRetryPolicy.
        this.maxRetries = maxRetries;
    }

    /**
     * Set cache time-to-live in ms.
     *
     * @param timeoutMs cache time-to-live in ms
     */
    public void setTimeout(int timeoutMs) {
        // Read when the response is parsed, not when the request is built, so a change made before
        // the reply arrives still applies.
        this.timeoutMs = timeoutMs;
    }

    /**
     * Get cache time-to-live in ms.
     *
     * @return cache time-to-live in ms
     */
    public int getTimeout() {
        return this.timeoutMs;
    }

    /**
     * Set request ID and notify the callback.
     * <p/>
     * This method is for internal use.
     *
     * @param requestId request ID
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
        // HttpClient.addRequest calls this before queueing the Volley request, so onRequestStarted
        // runs on the caller's thread before any response callback.
        callback.onRequestStarted(requestId);
    }

    /**
     * Get request ID.
     *
     * @return request ID
     */
    public int getRequestId() {
        return this.requestId;
    }

    /**
     * Set initial timeout ms.
     *
     * @param initialTimeoutMs initial timeout in ms
     */
    public void setInitialTimeoutMs(int initialTimeoutMs) {
        // Like maxRetries, this only affects the default policy, so it must be set before the
        // first getRetryPolicy call.
        this.initialTimeoutMs = initialTimeoutMs;
    }

    /**
     * Get initial timeout in ms.
     *
     * @return initial timeout in ms
     */
    public int getInitialTimeoutMs() {
        return this.initialTimeoutMs;
    }

    /**
     * Set response class.
     *
     * @param responseClass response class
     */
    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Get response class.
     *
     * @return response class
     */
    public Class getResponseClass() {
        return this.responseClass;
    }

    /**
     * Set content type, ignored when empty.
     *
     * @param contentType content type
     */
    public void setContentType(String contentType) {
        if (StringUtil.isNotEmpty(contentType)) {
            this.contentType = contentType;
        }
    }

    /**
     * Get content type.
     *
     * @return content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Get method.
     *
     * @return method
     */
    public HttpMethod getMethod() {
        return this.method;
    }

    /**
     * Get URL.
     *
     * @return URL
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Get callback.
     *
     * @return callback
     */
    public HttpCallback getCallback() {
        return this.callback;
    }

    /**
     * Get Volley request.
     *
     * @return Volley request
     */
    public Request getVolleyRequest() {
        if (volleyRequest == null) {
            // Built once. Later calls return the same object until release() clears it, after
            // which a new request with fresh listeners is built.
            buildRequest();
        }
        return volleyRequest;
    }

    /**
     * Set cache switch.
     *
     * @param shouldCache cache switch
     */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * Is cache enabled.
     *
     * @return cache switch
     */
    public boolean shouldCache() {
        return this.shouldCache;
    }

    /**
     * Set refresh switch.
     *
     * @param shouldRefresh refresh switch
     */
    public void setRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * Is refresh enabled.
     *
     * @return refresh switch
     */
    public boolean shouldRefresh() {
        return this.shouldRefresh;
    }

    /**
     * Cancel request.
     */
    public void cancel() {
        // Does nothing to Volley if the request was never built or was already released.
        if (this.volleyRequest != null) {
            this.volleyRequest.cancel();
        }
        // Clearing the references means a later getVolleyRequest builds a new request instead of
        // returning the cancelled one.
        release();
    }

    /**
     * Drops only the Volley request and its listeners. URL, headers, callback and settings stay,
     * so the object can be submitted again.
     */
    public void release() {
        successListener = null;
        errorListener = null;
        volleyRequest = null;
    }

    private void buildRequest() {
        this.successListener = createSuccessListener();
        this.errorListener = createErrorListener();
        // getId supplies the int method code that StringRequest expects. The URL goes through
        // getUrl so that subclasses such as FormRequest can append query parameters.
        this.volleyRequest = new StringRequest(method.getId(), getUrl(), this.successListener, this.errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This is BaseRequest's headers field, the map given to the constructor.
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Delegates to the subclass. A null result means Volley sends no request body.
                return BaseRequest.this.getBody();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This local shadows the outer headers field. It holds the response headers, which
                // go to the callback before any success or error handling.
                Map<String, String> headers = response.headers;
                BaseRequest.this.callback.onResponseHeaders(headers);

                String body;
                try {
                    // The charset comes from the response Content-Type header through Volley's
                    // parser. If that name is not supported, the platform default is used instead.
                    body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    body = new String(response.data);
                }
                // Server expiry is replaced: a reply parsed at time T with timeoutMs 30000 gets
                // softTtl and ttl of T + 30000. The entry is only stored when shouldCache was set
                // at build time.
                return Response.success(body, CacheHeaderParser.parseCacheWithTtl(response, timeoutMs));
            }


            @Override
            public String getBodyContentType() {
                // Calls the overridable getter, so JsonRequest's JSON content type reaches the
                // wire.
                return BaseRequest.this.getContentType();
            }


        };
        // These settings are copied here once, so changing them after the request is built has no
        // effect on it.
        this.volleyRequest.setRetryPolicy(getRetryPolicy());
        this.volleyRequest.setShouldCache(shouldCache());
        // Every request shares this tag, which is why HttpClient.cancelAll cancels all of them at
        // once.
        this.volleyRequest.setTag(LOG_TAG);
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    handleResponse(s);
                } catch (JsonSyntaxException e) {
                    // A body that fails to parse into responseClass is retried as the
                    // business-error shape.
                    handleBusinessError(s);
                } finally {
                    // Runs even if a callback throws, so the built request is always dropped after
                    // delivery.
                    release();
                }
            }

            public void handleResponse(String s) {
                // Null or empty bodies are reported as RESPONSE_NULL without any parsing.
                if (StringUtil.isEmpty(s)) {
                    HttpError httpError = new HttpError(RESPONSE_NULL.getCode(), RESPONSE_NULL.getMessage());
                    callback.onError(httpError);
                    return;
                }
                // A plain substring test on the raw text, done before parsing, routes the body to
                // the business-error path.
                if (s.contains("\"ret\":2")) {
                    handleBusinessError(s);
                    return;
                }

                LogUtil.debug(LOG_TAG, "reqsponse succ "+s);
                // With no responseClass set, the callback receives the raw String; otherwise it
                // receives the object parsed by JsonUtil.
                if (responseClass != null) {
                    callback.onSuccess(JsonUtil.fromJson(s, responseClass));
                } else {
                    callback.onSuccess(s);
                }
            }
        };
    }

    /**
     * Expects a JSON body with a nested data object carrying code and message. If the body does
     * not parse or has no data, the error code is -1 with a fixed message.
     */
    private void handleBusinessError(String s) {
        try {
            HBCustomError hbCustomError = JsonUtil.fromJson(s, HBCustomError.class);

            if (hbCustomError == null || hbCustomError.getData() == null) {
                callback.onError(new HttpError(-1,"数据解析错误"));
                return;
            }
            HttpError httpError = new HttpError();
            // A body with no data object is reported as a parse error above.
            httpError.setCode(hbCustomError.getData().getCode());
            httpError.setMessage(hbCustomError.getData().getMessage());
            callback.onError(httpError);
        } catch (JsonSyntaxException e) {
            HttpError httpError = new HttpError(-1,"数据解析错误");
            callback.onError(httpError);
        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts from the mapping by exception type. This is replaced below whenever the
                // server returned a body.
                HttpError httpError = buildHttpError(error);
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    int code = error.networkResponse.statusCode;
                    String message = new String(error.networkResponse.data);
                    LogUtil.debug("xxxxxxxxxxxxxx",message);
                    try {
                        // optString returns an empty string when the field is missing. For
                        // example, a 400 reply {"message":"bad"} gives HttpError(400, "bad"),
                        // while a 500 reply with plain text "oops" falls through to HttpError(500,
                        // "oops").
                        message = new JSONObject(message).optString("message");
                    } catch (Exception e) {
                        message = null;
                    }
                    if (StringUtil.isNotEmpty(message)) {
                        httpError = new HttpError(code, message);
                    } else {
                        httpError = new HttpError(code, new String(error.networkResponse.data));
                    }
                }
                Throwable throwable = error.getCause();
                // This exception message from the HTTP stack is treated as an authentication
                // failure. It overrides whatever code was chosen above with 401 and Volley's own
                // message.
                if(throwable instanceof IOException &&
                        error.getMessage().indexOf("No authentication challenges found") > -1) {
                    httpError.setCode(401);
                    httpError.setMessage(error.getMessage());
                }
                try {
                    callback.onError(httpError);
                } finally {
                    // Runs even if onError throws, so the built request is always dropped.
                    release();
                }
            }
        };
    }

    private HttpError buildHttpError(VolleyError error) {
        HttpError httpError = new HttpError();
        // Order matters because NoConnectionError is a subclass of NetworkError, so it must be
        // tested before the general NetworkError branch.
        if (error instanceof TimeoutError) {
            httpError.setCode(TIMEOUT_ERROR.getCode());
            httpError.setMessage(TIMEOUT_ERROR.getMessage());
        } else if (error instanceof NoConnectionError) {
            httpError.setCode(NO_CONNECTION_ERROR.getCode());
            httpError.setMessage(NO_CONNECTION_ERROR.getMessage());
        } else if (error instanceof AuthFailureError) {
            httpError.setCode(AUTH_FAILURE_ERROR.getCode());
            httpError.setMessage(AUTH_FAILURE_ERROR.getMessage());
        } else if (error instanceof ServerError) {
            httpError.setCode(SERVER_ERROR.getCode());
            httpError.setMessage(SERVER_ERROR.getMessage());
        } else if (error instanceof NetworkError) {
            httpError.setCode(NETWORK_ERROR.getCode());
            httpError.setMessage(NETWORK_ERROR.getMessage());
        } else {
            // Any other VolleyError, such as a ParseError, falls back to the default error code.
            httpError.setCode(DEFUALT_ERROR.getCode());
            httpError.setMessage(DEFUALT_ERROR.getMessage());
        }
        return httpError;
    }

}
