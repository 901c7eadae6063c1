/*
 * Reacts to SMS changes by checking the newest inbox message. When its sender matches a given
 * number, the observer passes a value taken from the body to a Handler. Each onChange queries the
 * inbox newest first and reads the top row. A match posts a Message whose what is the caller's
 * code and whose obj is AppUtils.extractTitleTag of the body.
 */
package com.talritra.appstore.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;

/**
 * description：短信内容观察者，读取指定号码发来的短信中的验证码
 */
public class SmsContentObserver extends ContentObserver {
    private static final String TAG = "com.talritra.appstore.observer.SMSContentObserver";
    private ContentResolver contentResolver;
    private int messageWhat;
    private String address;
    private Uri smsInboxUri = Uri.parse("content://sms/inbox");
    private Context context;
    private Handler handler;

    /**
     * This constructor leaves contentResolver and address unset, while onChange needs both, so
     * onChange relies on the four-argument constructor.
     */
    public SmsContentObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * what is copied into every Message so the Handler can tell these messages apart. number must
     * equal the inbox address column exactly.
     */
    public SmsContentObserver(Handler handler, Context context, int what, String number) {
        super(handler);
        this.handler = handler;
        this.context = context;
        this.messageWhat = what;
        this.address = number;
        contentResolver = this.context.getContentResolver();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String[] projection = new String[]{"_id", "address", "body", "type"};
        String selection = null;
        // Sorting by date desc puts the newest message under moveToFirst. The selection is null,
        // so every inbox row is returned and the sender is compared in code.
        Cursor smsInboxCursor = contentResolver.query(smsInboxUri, projection, selection, null, "date desc");
        if (smsInboxCursor != null && smsInboxCursor.moveToFirst()) {
            String senderAddress = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("address"));
            LogUtils.logDebug("");
            String messageBody;
            // The comparison is exact: a sender stored with a different prefix or spacing does not
            // match, and the message is ignored.
            if (senderAddress.equals(this.address)) {
                messageBody = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("body"));
                smsInboxCursor.getInt(smsInboxCursor.getColumnIndex("_id"));
                smsInboxCursor.getString(smsInboxCursor.getColumnIndex("type"));
                Message msg = Message.obtain();
                msg.what = this.messageWhat;
                msg.obj = AppUtils.extractTitleTag(messageBody);
                LogUtils.logDebug("收到短信验证码");
                // The message is delivered on the Handler's looper. The same Handler is passed to
                // super, so the observer's callbacks run there too.
                handler.sendMessage(msg);
            }
            smsInboxCursor.close();
        }
    }

}
