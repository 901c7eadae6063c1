package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 专题与分类
 */
public class CategoryList {
    private ArrayList<Special> special;
    private ArrayList<Category> category;

    public ArrayList<Special> getSpecial() {
        return special;
    }

    public void setSpecial(ArrayList<Special> special) {
        this.special = special;
    }

    public ArrayList<Category> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<Category> category) {
        this.category = category;
    }
}
