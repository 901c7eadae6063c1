/*
 * Category record with its type, name, id, icon and subcategories, plus a client-side selection
 * mark. It implements Serializable, so the whole object can be written with Java serialization.
 */
package com.talritra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * bean类
 */
public class Category implements Serializable {

    private int classType;  // 对应scope的值

    private String className; // 分类名称

    private int classId; // 分类id

    private String classIcon;   // 分类图标

    /**
     * Because the class is Serializable, every SubClass in this list must be serializable too, or
     * writing the object fails.
     */
    private ArrayList<SubClass> subClass;    // 子分类集合

    /**
     * For example, classId 3 with a subclass id 7 gives 3-7; this class never builds the string,
     * so a caller must keep it consistent with classId.
     */
    private String classSecondId; // classId和子分类的id用“-”连接的字符串

    // 用于标记客户端选中状态
    private int selected;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassSecondId() {
        return classSecondId;
    }

    public void setClassSecondId(String classSecondId) {
        this.classSecondId = classSecondId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(String classIcon) {
        this.classIcon = classIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<SubClass> getSubClass() {
        return subClass;
    }

    public void setSubClass(ArrayList<SubClass> subClass) {
        this.subClass = subClass;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
