/*
 * Lists downloaded APK files with install and delete buttons, reading and removing entries in the
 * caller's list. Install hands the file path to PackageUtils.openApk. Delete opens a
 * DeleteApkDialog at the bottom of the screen. Its confirm button removes the file from disk and
 * the list, redraws, and posts EmptyMarkerEvent when the list becomes empty.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.EmptyMarkerEvent;
import com.talritra.appstore.bean.MyFile;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.dialog.DeleteApkDialog;
import com.talritra.appstore.view.holder.InstalledPackageHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class InstalledPackageAdapter extends RecyclerView.Adapter {

  private List<MyFile> packages;
  private Context context;

  public InstalledPackageAdapter(Context context, List<MyFile> packages) {
    this.packages = packages;
    this.context = context;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return InstalledPackageHolder.create(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_my_installation_package, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindPackageHolder((InstalledPackageHolder) holder, position);
  }

  private void bindPackageHolder(InstalledPackageHolder holder, final int position) {

    holder.bind(packages.get(position));
    holder.getInstallButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Looks up the entry at click time, using the position captured when the row was bound.
        String packagePath = packages.get(position).apkPath;
        PackageUtils.openApk(context, packagePath);
      }
    });

    holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDeleteDialog(packages.get(position));
      }
    });
  }

  @Override public int getItemCount() {
    return packages.size();
  }

  private void showDeleteDialog(final MyFile myFile) {
    final DeleteApkDialog dialog = new DeleteApkDialog(context);
    // Anchors the dialog to the bottom of the screen at full width.
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    dialog.confirmView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        File file = new File(myFile.apkPath);
        // A file that is already gone from disk is simply dropped from the list.
        if (!file.exists()) {
          packages.remove(myFile);
          notifyDataSetChanged();
          dialog.dismiss();
        }
        // File.delete returns false for a missing file, so this block runs only when an existing
        // file was actually removed.
        if (file.delete()) {
          packages.remove(myFile);
          // The empty event is posted only from this branch.
          if (packages.size() == 0) {
            EventBus.getDefault().post(new EmptyMarkerEvent());
          }
          notifyDataSetChanged();
        }
        // Also closes the dialog when deletion fails, which leaves the entry in place.
        dialog.dismiss();
      }
    });
  }
}
