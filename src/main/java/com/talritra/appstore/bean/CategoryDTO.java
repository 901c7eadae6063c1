package com.talritra.appstore.bean;

/**
 * 分类应答
 */
public class CategoryDTO {
    private CategoryList data;

    public CategoryList getData() {
        return data;
    }

    public void setData(CategoryList data) {
        this.data = data;
    }
}
