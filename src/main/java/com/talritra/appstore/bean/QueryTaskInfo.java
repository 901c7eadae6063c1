/*
 * Holds a code, a message and a task list. Each task has an id, name, guide and status, plus an
 * extension holding one button name.
 */
package com.talritra.appstore.bean;

import java.util.List;

public class QueryTaskInfo {
    public int code;
    public String message;

    public List<TaskListEntity> task_list;

    public static class TaskListEntity {
        public int task_id;
        public String task_name;
        public String task_guide;
        public int status;
        public TaskExtendEntity task_extend;

        public static class TaskExtendEntity {
            public String btn_name;
        }
    }
}
