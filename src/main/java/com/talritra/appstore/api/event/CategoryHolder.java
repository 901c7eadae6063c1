/*
 * Wraps one Category passed to the constructor; the field is public and also has a setter, so
 * either path can replace the wrapped value or set it to null at any time.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.Category;

public class CategoryHolder {
    public Category category;

    public CategoryHolder(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
