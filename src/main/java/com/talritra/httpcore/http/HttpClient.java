package com.talritra.httpcore.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talritra.httpcore.http.request.BaseRequest;

import java.io.File;

/**
 * HTTP client.
 */
public class HttpClient {
    private static HttpClient instance = null;
    private static final String VOLLEY_TAG = "volley";

    private Context context = null;
    private RequestQueue requestQueue = null;
    private String className = HttpClient.class.getName();
    /**
     * Ids are pre-incremented, so the first request gets 257.
     */
    private int nextRequestId = 256;

    /**
     * Initialize HTTP client.
     *
     * @param context Context
     */
    private HttpClient(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * Get instance of HttpClient, creating it on first call.
     *
     * @param context Context
     * @return HttpClient
     */
    public static HttpClient getInstance(Context context) {
        // Not synchronized; two threads calling this first at once could each build a client.
        // Later calls ignore their context argument.
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }
    
    /**
    * Get current instance of HttpClient,
    * or null if it has not been created yet.
    * 
    * @return HttpClient
    */
    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Add request.
     *
     * @param request Request
     * @return request ID, or -1 if request is null
     */
    public int addRequest(BaseRequest request) {
        if (request == null) {
            return -1;
        }
        // The id is assigned and onRequestStarted fires before the request is queued, so the
        // callback sees the id first.
        int requestId = ++nextRequestId;
        request.setRequestId(requestId);
        requestQueue.add(request.getVolleyRequest());
        return requestId;
    }

    /**
     * Cancel request.
     *
     * @param request Request
     */
    public void cancelRequest(BaseRequest request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Cancel all requests.
     */
    public void cancelAll() {
        // Every BaseRequest tags its Volley request with LOG_TAG, so this cancels all requests
        // made through this class.
        requestQueue.cancelAll(BaseRequest.LOG_TAG);
    }

    /**
     * Clear cache.
     */
    public void clearCache() {
        requestQueue.getCache().clear();
    }

    /**
     * Get cache path.
     *
     * @return cache path
     */
    public String getCachePath() {
        // Path is built by hand and is not read from the queue's cache.
        return context.getCacheDir().getAbsolutePath() + File.separator + VOLLEY_TAG;
    }
}
