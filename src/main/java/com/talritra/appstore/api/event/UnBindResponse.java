/*
 * ResultEvent subclass whose unBind field is public and also has accessors, so a direct write and
 * the setter have the same effect.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.UnBindDTO;

public class UnBindResponse extends ResultEvent {
    public UnBindDTO unBind;

    public UnBindDTO getUnBind() {
        return unBind;
    }

    public void setUnBind(UnBindDTO unBind) {
        this.unBind = unBind;
    }
}
