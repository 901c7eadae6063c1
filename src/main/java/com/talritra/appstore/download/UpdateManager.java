package com.talritra.appstore.download;

import java.util.LinkedList;

/**
 * 应用更新状态管理器
 */
public class UpdateManager {
    private static UpdateManager instance;
    LinkedList<UpdateListener> listeners = new LinkedList<>();

    private UpdateManager() {

    }

    public synchronized static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public synchronized void addListener(UpdateListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyUpdate(QmyxUpdateInfo info) {
        LinkedList<UpdateListener> snapshot;
        synchronized (this) {
            snapshot = new LinkedList<>(listeners);
        }
        for (UpdateListener listener : snapshot) {
            listener.onUpdate(info);
        }
    }
}
