/*
 * Asks the user to confirm deleting the checked download tasks, with a check box for an extra
 * delete option. setTasks picks the checked tasks through DownloadUtils and shows their count.
 * Confirm posts a DownloadListEvent with the check box state and those tasks, then closes the
 * dialog. setTasks must be called after the dialog is shown, since it writes into a view found in
 * onCreate.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.DownloadListEvent;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DownloadDeleteDialog extends Dialog implements View.OnClickListener {
    private TextView confirmView;
    private TextView cancelView;
    private CheckBox selectBox;
    private TextView tipsView;
    private RelativeLayout selectLayout;

    /**
     * Starts true, so the box is checked by default. Both the box and its surrounding row flip it.
     */
    private boolean selected = true;

    /**
     * 选中的任务
     */
    private ArrayList<DownLoadInfo> selectedTasks;
    /**
     * 所有任务
     */
    private List<DownLoadInfo> tasks;

    public DownloadDeleteDialog(Context context) {
        super(context, R.style.style_from_bottom_with_no_space_dialog);
    }

    public DownloadDeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_delete_task);

        initViews();
    }

    private void initViews() {
        selectBox = (CheckBox) findViewById(R.id.cb_download_list_dialog_select);
        confirmView = (TextView) findViewById(R.id.tv_download_list_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.tv_download_list_dialog_cancel);
        tipsView = (TextView) findViewById(R.id.tv_download_list_dialog_tips);
        selectLayout = (RelativeLayout) findViewById(R.id.rl_select_delete);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        selectBox.setChecked(selected);

        // The box's own click is handled here so the stored flag and the box's checked state stay
        // in step.
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                selectBox.setChecked(selected);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_delete:
                selected = !selected;
                selectBox.setChecked(selected);
                break;
            case R.id.tv_download_list_dialog_cancel:
                // Cancel posts nothing, so subscribers hear only about a confirm.
                cancel();
                break;
            case R.id.tv_download_list_dialog_confirm:
                // The event carries selectedTasks as computed at the last setTasks call. Before
                // any such call it is null.
                EventBus.getDefault().post(new DownloadListEvent(selected, selectedTasks));
                dismiss();
                break;
        }

    }

    public void setSelectedCountText(int count) {
        // The tip is built as a prefix string, then the count, then a suffix string.
        tipsView.setText(BaseApplication.getInstance().getString(R.string.download_list_selected_delete) + count +
                BaseApplication.getInstance().getString(R.string.download_list_selected_delete_task));
    }

    public void setTasks(List<DownLoadInfo> list) {
        // A null or empty list leaves the previous tasks in place, so the count is recomputed from
        // the old list. Before any non-empty list arrives, tasks is null and is passed on as it
        // is.
        if (list != null && list.size() != 0) {
            this.tasks = list;
        }
        selectedTasks = DownloadUtils.getCheckedTasks(tasks);
        setSelectedCountText(selectedTasks.size());
    }
}
