/*
 * Lists the APK files under StoragePaths.apkDirectory whose names end in .apk and contain "qmyx",
 * showing each one's icon, label, version, package name and size. An AsyncTask walks the directory
 * tree off the main thread, reads each archive through PackageManager and fills the shared
 * packages list; the list is then shown on the main thread, or the empty view if nothing was
 * found. An archive of this app's own package for which AppUtils.isNewerVersion returns false
 * against the installed version is deleted, and it is left out of the list when the delete
 * succeeds. An EmptyMarkerEvent also switches the screen to the empty view.
 */
package com.talritra.appstore.view.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.api.event.EmptyMarkerEvent;
import com.talritra.appstore.bean.MyFile;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.InstalledPackageAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我的安装包Fragment
 */
@SuppressWarnings("all")
public class InstalledPackageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Accumulator shared by the recursive collectPackages calls. It is set back to null before
     * each scan and on destroy, so each scan starts with an empty list.
     */
    private List<MyFile> packages;
    private InstalledPackageAdapter adapter;
    private RecyclerView recyclerView;

    private RelativeLayout emptyView;
    private RelativeLayout loadingView;
    private ScanPackagesTask scanTask;
    private LinearLayoutManager layoutManager;
    /**
     * Version name of the installed app, compared with each own-package archive in deleteOldApk.
     */
    private String currentVersion;

    /**
     * Registers with EventBus on every call; onDestroyView unregisters it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_installation_package, null);
            super.onCreateView(inflater, container, savedInstanceState);
            initViews();
        }
        return rootView;
    }


    private void initViews() {
        titleView.setText(getHostActivity().getString(R.string.my_installation_package));
        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_installation_package);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_installation_package);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
        loadingView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        currentVersion = AppUtils.getVersionName(getHostActivity());
        emptyView.setOnClickListener(this);

    }


    /**
     * Every view creation starts a new scan and replaces the reference held in scanTask.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startScan();
    }

    private void startScan() {
        scanTask = new ScanPackagesTask();
        scanTask.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_empty_installation_package:
                ToastUtils.showToast(getHostActivity(), "没有安装包!");
                break;
        }
    }

    /**
     * 收到通知时显示空视图
     */
    public void onEventMainThread(EmptyMarkerEvent event) {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels the scan with interruption allowed; AsyncTask then calls onCancelled instead of
     * onPostExecute, so a late result does not reach the views.
     */
    @Override
    public void onDestroy() {
        packages = null;
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 异步扫描安装包
     */
    private class ScanPackagesTask extends AsyncTask<Void, Void, List<MyFile>> {


        /**
         * Runs on the main thread before doInBackground. Clearing packages here makes
         * collectPackages start a new list.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            packages = null;
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

        }

        /**
         * Runs on a worker thread. It returns null when no directory path is set, or when the top
         * directory gives a null or empty listing.
         */
        @Override
        protected List<MyFile> doInBackground(Void... params) {
            String extPath = StoragePaths.apkDirectory;
            List<MyFile> files = null;
            if (null != extPath) {
                File file = new File(extPath);
                files = collectPackages(file.listFiles());
            }
            return files;

        }

        @Override
        protected void onPostExecute(List<MyFile> myFiles) {
            showResult(myFiles);
        }

        /**
         * A new adapter is created only when none exists; later scans that find results leave the
         * existing one in place.
         */
        protected void showResult(List<MyFile> result) {
            super.onPostExecute(result);
            loadingView.setVisibility(View.GONE);

            if (result != null && result.size() > 0) {

                LogUtils.logError(result.size() + "0");
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter == null) {

                    adapter = new InstalledPackageAdapter(getHostActivity(), result);
                    recyclerView.setAdapter(adapter);

                }

            } else {

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * 通过遍历的方式来收集应用文件
     */
    private List<MyFile> collectPackages(File[] files) {
        if (this.packages == null) {
            this.packages = new ArrayList<>();
        }
        List<MyFile> packages = this.packages;
        if (files != null && files.length > 0) {

            for (File file : files) {
                if (file.isDirectory()) {
                    collectPackages(file.listFiles());
                } else {
                    String name = file.getName();
                    // 将文件名筛选保留包涵qmyx的apk安装文件
                    if (name.endsWith(".apk") && name.contains("qmyx")) {
                        // Reads the archive without installing it. A null PackageInfo, for example
                        // from an unreadable archive, skips the file.
                        PackageManager manager = recyclerView.getContext().getPackageManager();
                        PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        LogUtils.logError("version: " + "文件");
                        if (info != null) {

                            MyFile packageInfo = buildPackageInfo(info, file, manager);

                            // isAdd is set only when buildPackageInfo deleted this archive, so
                            // deleted files are not listed.
                            if (!packageInfo.isAdd) {
                                packages.add(packageInfo);
                            }
                        }
                    }
                }
            }
            return packages;

        } else return null;


    }

    /**
     * 构建应用安装包实体对象
     */
    private MyFile buildPackageInfo(PackageInfo packageInfo, File file, PackageManager manager) {
        MyFile my = new MyFile();
        my.apkPath = file.getAbsolutePath();
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Points the application info at the archive so that loadIcon and loadLabel can read its
        // resources.
        appInfo.sourceDir = file.getAbsolutePath();
        appInfo.publicSourceDir = file.getAbsolutePath();
        // An icon that is not a BitmapDrawable is drawn into a new bitmap.
        my.apkIcon = toBitmap(appInfo.loadIcon(manager));
        my.name = (String) appInfo.loadLabel(manager);
        my.version = packageInfo.versionName;
        my.packageName = packageInfo.packageName;
        my.fileSize = Formatter.formatFileSize(recyclerView.getContext(), file.length());
        // Only this app's own package is checked for an older copy to delete.
        if (my.packageName.equals("com.talritra.appstore")) {
            if (deleteOldApk(my)) {
                my.isAdd = true;
            }

        }
        LogUtils.logError("version: " + my.name);
        return my;
    }

    /**
     * 删除旧版本的安装包
     */
    private boolean deleteOldApk(MyFile file) {
        // The versions are compared number by number. An archive without a version name is kept.
        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(file.version)
                && !AppUtils.isNewerVersion(file.version, currentVersion)) {
            File oldApk = new File(file.apkPath);
            if (!oldApk.delete()) {
                return oldApk.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * A BitmapDrawable is returned as is. Any other drawable is drawn into an ARGB_8888 bitmap of
     * its intrinsic size, with each side at least 1, because drawables such as colors report -1
     * and createBitmap rejects sizes below 1. For example, -1 by 48 becomes 1 by 48.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


}
