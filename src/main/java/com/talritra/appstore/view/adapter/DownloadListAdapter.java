/*
 * Drives the download list, which mixes text status rows (entries whose type is 1) with download
 * rows (every other entry). Download rows get their holder registered with DownloadManager once
 * and get click handlers for the row, the select box and the status text. The select box flips the
 * entry's isCheck flag and updates the fragment's header text. It posts a PairHolder of (download
 * count, checked count) on the default EventBus when none or all are checked. Edit mode and
 * checking are kept as flags on the DownLoadInfo entries. Clickability is switched only on the
 * most recently bound download holder.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.PairHolder;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.view.fragment.DownloadListFragment;
import com.talritra.appstore.view.holder.DownloadItemHolder;
import com.talritra.appstore.view.holder.DownloadStatusHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 类功能描述:下载列表
 */
public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for download rows; any entry whose type is not 1.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * View type for text status rows; entries whose type is exactly 1.
     */
    private static final int TYPE_TEXT = 1;

    public interface OnItemClickListener {
        void onItemClick(DownLoadInfo downLoadInfo, int position);

    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private DownloadListFragment fragment;
    private List<DownLoadInfo> downloads;
    /**
     * The last download holder passed to onBindViewHolder; showEditing and hideEditing change only
     * this one holder.
     */
    private DownloadItemHolder currentHolder;
    /**
     * Holds each item holder once, in the order it was first bound. The
     * list follows bind order, not adapter positions.
     */
    private List<DownloadItemHolder> holders = new ArrayList<>();

    /**
     * The fragment receives header-text updates from the select box; the list is kept by
     * reference.
     */
    public DownloadListAdapter(DownloadListFragment fragment, List<DownLoadInfo> downloads) {
        this.fragment = fragment;
        this.downloads = downloads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_ITEM:
                viewHolder = DownloadItemHolder.create(LayoutInflater.from(context).inflate(R.layout.item_download_list_download, parent, false));

                break;
            case TYPE_TEXT:
                viewHolder = DownloadStatusHolder.create(LayoutInflater.from(context).inflate(R.layout.item_download_list_text, parent, false));
                break;
            default:
                // Only view types 0 and 1 come from getItemViewType, so any other value reaches
                // this exception.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                currentHolder = (DownloadItemHolder) holder;
                if (!holders.contains(currentHolder)) {
                    holders.add(currentHolder);
                    // A holder is registered with DownloadManager only on its first bind.
                    DownloadManager.getInstance(BaseApplication.getContext()).addListener(currentHolder);
                }
                currentHolder.bind(downloads.get(position));

                if (listener != null) {
                    currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes both the entry and the position captured at bind time.
                            listener.onItemClick(downloads.get(position), position);
                        }
                    });
                }

                currentHolder.getSelectBox().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadInfo info = downloads.get(position);
                        info.isCheck = !info.isCheck;
                        // For example, with four download rows and two status rows, checking the
                        // fourth box gives checkedNum 4. That equals countDownloadItems, so
                        // PairHolder(4, 4) is posted; unchecking one then gives 3 and posts
                        // nothing.
                        int checkedNum = DownloadUtils.getCheckedTasks(downloads).size();
                        fragment.updateHeaderText(false, checkedNum);
                        if (checkedNum == 0 || checkedNum == countDownloadItems(downloads)) {
                            PairHolder holder = new PairHolder(countDownloadItems(downloads), checkedNum);
                            EventBus.getDefault().post(holder);
                        }
                    }
                });

                // Copied into a final local so the listener keeps this holder even after
                // currentHolder is reassigned by later binds.
                final DownloadItemHolder itemHolder = currentHolder;
                currentHolder.getStatusText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder resolves the entry it is given, and
                        // DownloadUtils.handleDownloadAction acts on the result.
                        DownloadUtils.handleDownloadAction(itemHolder.resolveInfo(downloads.get(position)));
                    }
                });
                break;
            case TYPE_TEXT:
                ((DownloadStatusHolder) holder).bind(downloads.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public int getItemViewType(int position) {
        return downloads.get(position).type == 1 ? TYPE_TEXT : TYPE_ITEM;
    }

    /**
     * Sets the flags only, without calling notify, so the caller must refresh the views.
     */
    public void checkAll() {
        for (DownLoadInfo download : downloads) {
            download.isCheck = true;
        }
    }

    /**
     * The data flag is flipped for any position, but a checkbox is updated only if a tracked
     * holder currently sits at that position; off-screen rows pick up the flag on their next bind.
     */
    public void toggleCheck(DownLoadInfo home, int position) {
        downloads.get(position).isCheck = !downloads.get(position).isCheck;
        // The holder is looked up by its current adapter position.
        for (DownloadItemHolder itemHolder : holders) {
            if (itemHolder.getAdapterPosition() == position) {
                itemHolder.getSelectBox().setChecked(downloads.get(position).isCheck);
            }
        }
    }

    public int getCheckedCount() {
        return DownloadUtils.getCheckedTasks(downloads).size();
    }

    /**
     * Requires that at least one download row has been bound, because currentHolder is used here
     * without a null check.
     */
    public void showEditing() {
        for (DownLoadInfo downloadInfo : downloads) {
            downloadInfo.isHide = false;
        }
        currentHolder.getStatusText().setClickable(false);
        currentHolder.getSelectBox().setClickable(true);
    }


    /**
     * Unlike showEditing, this tolerates no download row having been bound yet.
     */
    public void hideEditing() {
        for (DownLoadInfo downloadInfo : downloads) {
            downloadInfo.isHide = true;
        }

        if (currentHolder != null) {
            currentHolder.getStatusText().setClickable(true);
            currentHolder.getSelectBox().setClickable(false);
        }
    }


    /**
     * Sets the flags only; the caller must refresh the views.
     */
    public void uncheckAll() {
        for (DownLoadInfo download : downloads) {
            download.isCheck = false;
        }
    }


    public void setData(ArrayList<DownLoadInfo> downloads) {
        // When a different list is passed, the previous list is emptied before the reference is
        // swapped, so any other holder of that list sees it cleared.
        if (this.downloads != downloads) {
            this.downloads.clear();
        }
        this.downloads = downloads;
        notifyDataSetChanged();
    }

    public List<DownloadItemHolder> getHolders() {
        return holders;
    }


    /**
     * Counts entries whose type is not 1, i.e. download rows, leaving out status rows; with an
     * empty list the result is 0.
     */
    public int countDownloadItems(List<DownLoadInfo> data) {
        List<DownLoadInfo> downLoadInfos = new ArrayList<>();

        for (DownLoadInfo downloadInfo : data) {
            if (downloadInfo.type != 1) {
                downLoadInfos.add(downloadInfo);
            }
        }

        return downLoadInfos.size();
    }

    public int getDownloadCount() {
        return countDownloadItems(downloads);
    }
}
