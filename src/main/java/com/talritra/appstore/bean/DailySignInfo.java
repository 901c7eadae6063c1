/*
 * Carries a code, message, score, session id and task id as public fields.
 */
package com.talritra.appstore.bean;

public class DailySignInfo {
    public String src;
    public int code;
    public String message;
    public int score;
    public String session_id;
    public int task_id;
}
