/*
 * ResultEvent subclass whose CollectionDTO field has package access, so classes outside this
 * package reach it only through the getter and setter.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.CollectionDTO;

public class CollectionResponse extends ResultEvent {
    CollectionDTO collection ;

    public void setCollection(CollectionDTO collection) {
        this.collection = collection;
    }

    public CollectionDTO getCollection() {
        return collection;
    }
}
