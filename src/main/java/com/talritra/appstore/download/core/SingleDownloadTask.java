/*
 * Downloads the whole resource in one request, without a Range header, accepting only 200 OK and
 * writing from the start of the file.
 */
package com.talritra.appstore.download.core;

import android.content.Context;

import com.talritra.appstore.download.DownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class SingleDownloadTask
        extends AbstractDownloadThread {
    public SingleDownloadTask(String url, File targetFile, int threadId, int startOffset,
                              int endOffset, TaskListener taskListener, DownLoadInfo downloadInfo, Context context) {
        super(url, targetFile, threadId, startOffset, endOffset, taskListener, downloadInfo, context);
    }

    protected int getSuccessCode() {
        return 200;
    }

    protected RandomAccessFile openFile(File targetFile, long rangStartOffset)
            throws IOException {
        RandomAccessFile outFile = new RandomAccessFile(targetFile, "rw");
        // The offset argument is ignored; a full download always begins at byte 0, overwriting any
        // earlier content in place.
        outFile.seek(0L);
        return outFile;
    }

    protected Map<String, String> buildHeaders(int startOffset, int endOffset) {
        // null makes applyHeaders add nothing, so the server sends the complete body.
        return null;
    }
}
