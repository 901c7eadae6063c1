/*
 * ResultEvent subclass carrying one StudentDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.StudentDTO;

public class StudentResponse extends ResultEvent {
    public StudentDTO student;
}
