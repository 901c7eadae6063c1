/*
 * Shows one stored installation package. create looks up the icon, name, size, version, delete and
 * install views once, and bind writes a MyFile into the first four. The delete and install buttons
 * are only exposed through getters. This holder attaches no handlers to them, so click handling
 * has to be set by whoever holds the holder.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.MyFile;
import com.talritra.appstore.utils.AppUtils;

public class InstalledPackageHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView nameText;
    private TextView sizeText;
    private TextView versionText;
    private TextView deleteButton;
    private TextView installButton;

    public InstalledPackageHolder(View itemView, ImageView iconView, TextView nameText,
                                  TextView sizeText, TextView versionText, TextView deleteButton,
                                  TextView installButton) {
        super(itemView);
        this.iconView = iconView;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.versionText = versionText;
        this.deleteButton = deleteButton;
        this.installButton = installButton;
    }

    public static InstalledPackageHolder create(View itemView) {
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_my_installation_package_icon);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_my_installation_package_name);
        TextView sizeText = (TextView) itemView.findViewById(R.id.tv_my_installation_package_size);
        TextView versionText = (TextView) itemView.findViewById(R.id.tv_my_installation_package_version);
        TextView deleteButton = (TextView) itemView.findViewById(R.id.tv_my_installation_package_delete);
        TextView installButton = (TextView) itemView.findViewById(R.id.tv_my_installation_package_install);

        return new InstalledPackageHolder(itemView, iconView, nameText, sizeText, versionText, deleteButton, installButton);
    }

    /**
     * Uses the MyFile fields directly. The icon is an already decoded bitmap set without
     * ImageLoader, the size field goes to setText unchanged, and only the version goes through a
     * format string.
     */
    public void bind(MyFile myFile){
        iconView.setImageBitmap(myFile.apkIcon);
        nameText.setText(myFile.name);
        sizeText.setText(myFile.fileSize);
        versionText.setText(AppUtils.getFormattedString(R.string.my_installation_package_version, myFile.version));
    }

    public TextView getDeleteButton() {
        return deleteButton;
    }

    public TextView getInstallButton() {
        return installButton;
    }
}
