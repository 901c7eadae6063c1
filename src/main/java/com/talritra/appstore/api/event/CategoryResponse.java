/*
 * ResultEvent subclass carrying one CategoryDTO in a public field that starts out null.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.CategoryDTO;

public class CategoryResponse extends ResultEvent {
    public CategoryDTO categoryDto;
}
