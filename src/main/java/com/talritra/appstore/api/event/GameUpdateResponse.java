/*
 * ResultEvent subclass carrying a MyGameUpdateDTO and a hasUpdate boolean that defaults to false.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyGameUpdateDTO;

public class GameUpdateResponse extends ResultEvent {
    public MyGameUpdateDTO myGameUpdate;
    public boolean hasUpdate;
}
