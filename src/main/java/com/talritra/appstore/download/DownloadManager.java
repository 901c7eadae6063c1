/*
 * Front end for downloads. It keeps an in-memory map of records keyed by id in insertion order,
 * mirrors it to the database through DatabaseManager, and hands the work to DownloadService.
 * getInstance builds the single instance, which starts the service and loads the saved records
 * while rewriting some stored statuses. The action methods send Intents with key_download_action 1
 * to 7. updateDownloadInfo stores, deletes or removes a changed record by status, posts
 * DownloadFinishedEvent and notifies listeners. getDownloadInfo recomputes status from install
 * state and update info.
 */
package com.talritra.appstore.download;

import android.content.Context;
import android.content.Intent;

import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.core.DownloadService;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private DatabaseManager database;
    /**
     * Keyed by record id; LinkedHashMap keeps insertion order, which getPendingDownloads follows,
     * and getDownloadInfos hands out this same map.
     */
    private LinkedHashMap<String, DownLoadInfo> downloadInfos;
    /**
     * Time in milliseconds of the last refresh that canRefresh allowed; 0 lets the first call
     * through.
     */
    private long lastActionTime = 0l;

    private DownloadManager(Context context) {
        this.context = context;
        this.downloadInfos = new LinkedHashMap<String, DownLoadInfo>();
        database = DatabaseManager.getInstance(context);
        // Starts the service with no action extras as soon as the manager is built.
        this.context.startService(new Intent(context, DownloadService.class));
        // Must run after database is assigned, because loading reads through it.
        loadDownloadInfos();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * The record goes as a Serializable extra with action 1; the other action methods differ only
     * in the action number, and stop-all and refresh send no record.
     */
    public void startDownload(DownLoadInfo entry) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_entry", entry);
        startIntent.putExtra("key_download_action", 1);
        context.startService(startIntent);
    }
    
    /**
     * With the default 500 ms interval and a last refresh at 1000, a call at 1400 returns false
     * and changes nothing, while one at 1600 returns true and moves lastActionTime to 1600; the
     * gap must exceed the interval, so 1500 is refused.
     */
    private boolean canRefresh() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastActionTime > DownloadConfig.getInstance().getRefreshInterval()) {
            lastActionTime = currentTime;
            result = true;
        }
        return result;
    }

    public void resumeDownload(DownLoadInfo entry) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_entry", entry);
        startIntent.putExtra("key_download_action", 2);
        context.startService(startIntent);
    }

    public void pauseDownload(DownLoadInfo entry) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_entry", entry);
        startIntent.putExtra("key_download_action", 3);
        context.startService(startIntent);
    }

    public void cancelDownload(DownLoadInfo entry) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_entry", entry);
        startIntent.putExtra("key_download_action", 4);
        context.startService(startIntent);
    }
    
    public void stopAllDownloads() {
    	// The shared stop flag is set before the stop Intent is sent.
    	NetworkUtils.stopAllRequested = true;
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_action", 5);
        context.startService(startIntent);
    }
    
    public void restartDownload(DownLoadInfo entry) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("key_download_entry", entry);
        startIntent.putExtra("key_download_action", 7);
        context.startService(startIntent);
    }

    /**
     * Throttled by canRefresh; a call inside the interval is dropped, not queued.
     */
    public void refreshDownloads() {
    	if(canRefresh()){
    		Intent startIntent = new Intent(context, DownloadService.class);
    		startIntent.putExtra("key_download_action", 6);
    		context.startService(startIntent);
    	}
    }

    /**
     * Collects records with status 104 in map order, and returns null rather than an empty list
     * when there are none.
     */
    public ArrayList<DownLoadInfo> getPendingDownloads() {
        ArrayList<DownLoadInfo> pendingDownloads = null;
        Iterator<Map.Entry<String, DownLoadInfo>> iterator = downloadInfos
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownLoadInfo> entry = iterator.next();
            if (entry.getValue().status == 104) {
                if (pendingDownloads == null) {
                    pendingDownloads = new ArrayList<DownLoadInfo>();
                }
                pendingDownloads.add(entry.getValue());
            }
        }
        return pendingDownloads;
    }

    /**
     * The id must already be in the map, since a missing id leaves info null and the next lines
     * dereference it; the record is changed in place, so the map sees the new status too.
     */
    public DownLoadInfo getDownloadInfo(String downloadingId) {
    	
        DownLoadInfo info = downloadInfos.get(downloadingId);
            // For an installed package, an update record for that package makes applyUpdateInfo
            // choose the status; without one the status becomes 108.
            if (PackageUtils.isPackageInstalled(context, info.packageName)) {

            if (info.packageName != null
                    && database.hasGameUpdateInfo(info.packageName)) {
                info = applyUpdateInfo(info,
                        database.getGameUpdateInfo(info.packageName));
            } else {

            	info.status = 108;
            }
        } else {//未安装
            // Not installed: 108 turns into 106, and a record whose downloaded is still 100 goes
            // back to status 100; any other status is kept.
            if (info.status == 108) {
            	info.status = 106;
            } else if (info.downloaded == 100) {
            	info.status = 100;
            }
        }
        return info;
    }
    
    /**
     * With isIgnore set, statuses 106, 109 and 108 all become 108, so no update is offered; every
     * other case, ignored or not, goes through resolveStatus.
     */
    private DownLoadInfo applyUpdateInfo(DownLoadInfo info,
			GameUpdateInfo updateInfo) {
		if (updateInfo.isIgnore) {// 服务端要求忽略这个升级
			// 如果该游戏已经安装， 不论是否已经下载完成，都要求不显示更新
			if (info.status == 106
					|| info.status == 109
					|| info.status == 108) {
				info.status = 108;// 安装
			} else {
				info = resolveStatus(info, updateInfo);
			}
		} else { // 普通更新
			info = resolveStatus(info, updateInfo);
		}
		return info;
	}

	/**
	 * A saved row with downloaded 106 is checked first: with newVer 2.0, a stored version 2.0
	 * gives 106 and a stored 1.0 gives 109. Otherwise 100 and 108 become 109, and every other
	 * status is left as it was, since the remaining cases assign each status to itself.
	 */
	private DownLoadInfo resolveStatus(DownLoadInfo info,
			GameUpdateInfo updateInfo) {
		// 普通更新是三种状态的转化
		if (database.hasDownloadInfo(info.id)) {
			DownLoadInfo dbInfo = database.getDownloadInfo(info.id);
			// 下载目录中的版本文件为下载完成并且版本与下载列表中的为最新版本则认为文件完整
			if (dbInfo.downloaded == 106
					&& updateInfo != null
					&& updateInfo.newVer.equals(dbInfo.version)) {
				info.status = 106;
				return info;
			} else if (dbInfo.downloaded == 106
					&& updateInfo != null
					&& !updateInfo.newVer.equals(dbInfo.version)) {
				info.status = 109;
				return info;
			}
		}
		switch (info.status) {
		case 100:
		case 108:
			info.status = 109;
			break;

		case 101:
			info.status = 101;
			break;

		case 103:
			info.status = 103;
			break;

		case 104:
			info.status = 104;
			break;

		case 105:
			info.status = 105;
			break;

		case 106:
			info.status = 106;
			break;

		case 107:
			info.status = 107;
			break;

		default:
			break;
		}
		return info;
	}


    /**
     * Only the map changes; nothing is written to the database.
     */
    public void putDownloadInfo(String downloadingId, DownLoadInfo entry) {
        downloadInfos.put(downloadingId, entry);
    }

    public boolean containsDownloadInfo(String downloadingId) {
        return downloadInfos.containsKey(downloadingId);
    }

    /**
     * Removes the id from both the map and the database even if only one holds it; the log line
     * shows whether the map had it.
     */
    public void removeDownloadInfo(String downloadingId) {
    	LogUtils.logError("map:" + downloadInfos.containsKey(downloadingId));	
        downloadInfos.remove(downloadingId);
        DatabaseManager.getInstance(context)
                .deleteDownloadInfo(downloadingId);
    }

    /**
     * A null listener is refused with NullPointerException, and a listener already present is not
     * added twice.
     */
    public synchronized void addListener(DownloadListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    
    /**
     * The map entry is replaced first, so readers of the map see the new status before the
     * database is touched. This method holds the same lock as addListener and removeListener, so
     * those calls cannot change the listener list during the loop below.
     */
    public synchronized void updateDownloadInfo(final DownLoadInfo info) {

    	downloadInfos.put(info.id, info);
    	// Status 106, or any record flagged isJustDownload, posts DownloadFinishedEvent;
    	// reportDownloadStat itself reports only for 106.
    	if (info.status == 106||info.isJustDownload) {
    		reportDownloadStat(info);
    		EventBus.getDefault().post(new DownloadFinishedEvent());
    	}
        // In the else branch the status is either 105 or 107.
        if (info.status != 105 && info.status != 107) {
        	// Every status except 105 and 107 is upserted into the database.
        	DatabaseManager.getInstance(context).saveDownloadInfo(info);
        } else {
            if (info.status == 107) {
            	// 107 deletes only the database row; the record stays in the map.
            	DatabaseManager.getInstance(context).deleteDownloadInfo(info.id);
            } else if (info.status == 105) {
                // 105 removes the record from the map as well as the database.
                removeDownload(info);
            }
        }
        
        // Listeners run on the caller's thread in registration order, after the database work, and
        // are told even when the record was just removed.
        for (DownloadListener listener : listeners) {
            listener.onDownloadUpdated(info);
        }
    }

    /**
     * Sends one usage report with a fresh UUID per call, and only for status 106.
     */
    public void reportDownloadStat(DownLoadInfo downloadingEntry) {
        if (downloadingEntry.status == 106) {
            ApiService.reportGameUsage(AccountInfo.sessionToken, downloadingEntry.gameId, 1,
                    downloadingEntry.packageName, AppUtils.generateUuid());
        }
    }

    /**
     * Rewrites stored statuses before records enter the map. 103 becomes 104 when ranges are
     * supported; otherwise it becomes 105, with the partial file deleted and progress zeroed. 101,
     * 102 and 110 become 104. Changed rows are saved back, then every row is added in the order
     * the query returns them. A null or empty result leaves the map empty.
     */
    private void loadDownloadInfos() {
        ArrayList<DownLoadInfo> list = database.getAllDownloadInfos();
		if (list != null && list.size() != 0) {
			for (DownLoadInfo info : list) {
				if (info.status == 103) {
					if (info.isSupportRange) {
						info.status = 104;
					} else {
						info.status = 105;
						info.reset();
					}
					
					database.saveDownloadInfo(info);
				} else if (info.status == 101 || info.status == 110 || info.status == 102) {
					info.status = 104;
					
					database.saveDownloadInfo(info);
				}
				putDownloadInfo(info.id, info);
			}
		}
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this manager's
     * state.
     */
    public LinkedHashMap<String, DownLoadInfo> getDownloadInfos() {
        return downloadInfos;
    }
    
    /**
     * Each removal is checked first, so calling this for an absent or already removed record does
     * nothing.
     */
    public void removeDownload(DownLoadInfo downloadInfo) {
    
		// The record leaves the map and the database both.
		if (downloadInfos.containsKey(downloadInfo.id)) {
			downloadInfos.remove(downloadInfo.id);
		}
		if (database.hasDownloadInfo(downloadInfo.id)) {
			database.deleteDownloadInfo(downloadInfo.id);
		}
    }

    /**
     * Field initializers run before the constructor body, so this list exists even though it is
     * declared last.
     */
    LinkedList<DownloadListener> listeners = new LinkedList<DownloadListener>();
    
    public interface DownloadListener {

        /**
         * Receives the same record object that updateDownloadInfo has just put in the map.
         */
        public void onDownloadUpdated(DownLoadInfo downloadInfo);
    }
}
