package com.talritra.appstore.download.retrypolicy;

import com.talritra.appstore.download.DownloadException;

/**
 * Retry contract whose retry() throws DownloadException once attempts run out, so callers stop on
 * the exception rather than checking a count.
 */
public interface RetryPolicy2 {

	/**
     * Returns the current timeout.
     */
    public int getCurrentTimeout() ;
    
    /**
     * Takes no argument; implementations reset the timeout to their own default.
     */
    public void setCurrentTimeout() ;
    
    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount() ;
    
    public void setCurrentRetryCount(int currentRetryCount);
    
    public void setCurrentNoDisplayRetryCount(int noDisplayRetryCount) ;
    
    public int getCurrentNoDisplayRetryCount() ;
    
    /**
     * Prepares for the next retry.
     * @throws DownloadException In the event that the maximum number of retries has been
     * exceeded.
     */
    public void retry() throws DownloadException;

}
