/*
 * Downloads one inclusive byte range into its place in a shared file and accepts only 206 Partial
 * Content. For example, startOffset 1000 and endOffset 1999 send "Range: bytes=1000-1999", a
 * request for 1000 bytes, and the file is opened with its position at 1000, so those bytes
 * overwrite positions 1000 through 1999.
 */
package com.talritra.appstore.download.core;

import android.content.Context;

import com.talritra.appstore.download.DownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class RangeDownloadTask extends AbstractDownloadThread {

    public RangeDownloadTask(String url, File targetFile, int threadId, int startOffset, int endOffset, TaskListener taskListener, DownLoadInfo downloadInfo, Context context) {
        super(url, targetFile, threadId, startOffset, endOffset, taskListener, downloadInfo, context);
    }

    @Override
    protected RandomAccessFile openFile(File targetFile, long rangStartOffset)
            throws IOException {
        // "rw" creates the file if needed and keeps existing bytes, so other ranges written to the
        // same file are preserved.
        RandomAccessFile outFile = new RandomAccessFile(targetFile, "rw");
        outFile.seek(rangStartOffset);
        return outFile;
    }

    @Override
    protected Map<String, String> buildHeaders(int startOffset, int endOffset) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Range", "bytes=" + startOffset + "-" + endOffset);
        return headers;
    }

    @Override
    protected int getSuccessCode() {
        // A plain 200 here means the server ignored Range, and checkResponse turns it into a
        // pause.
        return 206;
    }

}
