/*
 * Wraps one StudentList under data, with no ret, cmd or sign beside it.
 */
package com.talritra.appstore.bean;

public class StudentDTO {

    private StudentList data;

    public StudentList getData() {
        return data;
    }

    public void setData(StudentList data) {
        this.data = data;
    }
}
