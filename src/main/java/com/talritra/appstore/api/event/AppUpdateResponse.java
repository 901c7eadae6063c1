/*
 * ResultEvent subclass carrying an AppUpdateInfo plus an int flag that stays 0 unless assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.AppUpdateInfo;

public class AppUpdateResponse extends ResultEvent {
   public AppUpdateInfo appUpdate;
   public int flag ;
}
