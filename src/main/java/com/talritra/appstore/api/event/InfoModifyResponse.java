/*
 * ResultEvent subclass whose infoModify field is public and also has accessors, so a direct write
 * and the setter have the same effect.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.InfoModifyDTO;

public class InfoModifyResponse extends ResultEvent {
    public InfoModifyDTO infoModify;

    public InfoModifyDTO getInfoModify() {
        return infoModify;
    }

    public void setInfoModify(InfoModifyDTO infoModify) {
        this.infoModify = infoModify;
    }
}
