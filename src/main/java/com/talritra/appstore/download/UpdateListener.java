package com.talritra.appstore.download;

public interface UpdateListener {
    public abstract void onUpdate(QmyxUpdateInfo qmyxUpdateInfo);
}
