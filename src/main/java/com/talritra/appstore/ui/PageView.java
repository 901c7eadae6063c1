package com.talritra.appstore.ui;

import android.view.View;

public interface PageView {
    /**
     * Key under which a page title is passed around.
     */
    static final String TITLE_KEY = "title";

    void showError();

    /**
     * 说明：隐藏加载框，说明已经有数据了，那么就显示出来
     */
    void showContent();

    void setTitle(final String titleString);

    void setBackVisible(boolean flag);

    /**
     * 对于action bar的右侧上，提供两个文字和两个图标button.
     * 要求提供button id，有四个参数，支持最多4个quickAction，实际只有两个
     * 
     * @param buttonId
     *            0：右侧上最左边按钮 1：右侧上中间按钮 3：右侧上，右边按钮 2：右侧上最右边按钮实际上只有右侧的两个按钮
     * 
     * @param listener
     *            按钮的点击监听
     */
    void setActionButton(int buttonId, View.OnClickListener listener);

}
