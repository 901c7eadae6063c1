package com.talritra.appstore.download.retrypolicy;

import com.talritra.appstore.download.DownloadException;
import com.talritra.appstore.utils.LogUtils;

import java.io.Serializable;

/**
 * Retry state lives in mutable fields, so one instance tracks one download's attempts; it is
 * Serializable so that state can be stored with the download.
 */
public class DefaultRetryPolicy implements RetryPolicy2,Serializable{

	/** The current timeout in milliseconds. */
    private int currentTimeout;
    
    /** The current retry count. */
    private int currentRetryCount;
    
    /** The retry count that is not shown in the notification. */
    private int noDisplayRetryCount;
    
    /** The maximum number of attempts. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;
    
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    

    public static final int DEFAULT_MAX_RETRIES = 5;
    
    /**
     * Passed as the starting noDisplayRetryCount; this class only stores and returns that count
     * and never changes it itself.
     */
    public static final int DEFAULT_MAX_RETRIES_NO_DISPLAY=10;
    
    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    
    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT,DEFAULT_MAX_RETRIES_NO_DISPLAY);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxNumRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     * @param noDisplayRetryCount2 The initial retry count not shown in the notification.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier,int noDisplayRetryCount2) {
        currentTimeout = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
        noDisplayRetryCount=noDisplayRetryCount2;
    }

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout() {
        return currentTimeout;
    }
    /**
     * Resets to DEFAULT_TIMEOUT_MS, not to the initial timeout passed to the constructor.
     */
    public void setCurrentTimeout() {
    	this.currentTimeout=DEFAULT_TIMEOUT_MS;
    }

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }
    
    /**
     * Lets callers restore or reset a saved attempt count; hasRetriesLeft only compares it against
     * maxRetries.
     */
    public void setCurrentRetryCount(int currentRetryCount){
    	this.currentRetryCount=currentRetryCount;
    }
    public void setCurrentNoDisplayRetryCount(int noDisplayRetryCount) {
    	this.noDisplayRetryCount=noDisplayRetryCount;
    }
    /**
     * Returns the retry count not shown in the notification.
     */
    public int getCurrentNoDisplayRetryCount() {
        return noDisplayRetryCount;
    }

    /**
     * Returns the backoff multiplier for the policy.
     */
    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    /**
     * Prepares for the next retry by adding the default timeout to the current timeout.
     * @throws DownloadException In the event that the maximum number of retries has been
     * exceeded.
     */
    public void retry() throws DownloadException {
    	// The timeout grows linearly by 2500 ms per retry and the backoff multiplier is never
    	// applied, e.g. 2500 -> 5000 -> 7500.
    	currentTimeout+=DEFAULT_TIMEOUT_MS;
    	currentRetryCount++;
    	LogUtils.logError("retry: "+currentTimeout+" : "+currentRetryCount);
        if (!hasRetriesLeft()) {
        	
            throw new DownloadException(104, "Maximum retry exceeded");
        }
    }

    /**
     * Returns true if this policy has attempts left.
     * @return true if attempts remain, false otherwise
     */
    protected boolean hasRetriesLeft() {
        // Uses <=, so with maxRetries 5 the sixth call to retry() throws, not the fifth; five
        // retries succeed before failure.
        return (currentRetryCount <= maxRetries);
    }
}
