package com.talritra.appstore.bean;

import java.io.Serializable;

/**
 * 子分类
 */
public class SubClass implements Serializable {
    private int classId;
    private String className;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
