/*
 * ResultEvent subclass keeping a private MyWealthDTO behind a plain getter and setter; the getter
 * returns null until the setter runs.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyWealthDTO;

public class WealthResponse extends ResultEvent {
    private MyWealthDTO wealth;

    public MyWealthDTO getWealth() {
        return wealth;
    }

    public void setWealth(MyWealthDTO wealth) {
        this.wealth = wealth;
    }
}
