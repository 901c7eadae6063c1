package com.talritra.appstore.view.holder;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.download.DownLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule behind a game row's download button: what each download status shows. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadViewHolderTest {

    private final GameDownloadViewHolder holder = GameDownloadViewHolder.create(LayoutInflater.from(BaseApplication.getInstance())
            .inflate(R.layout.item_category_detail_game, new FrameLayout(BaseApplication.getInstance()), false));

    /** Shows the status and returns "button | progress shown | percent | speed line". */
    private String show(int status, int current, int total, int retries, boolean timedOut) {
        DownLoadInfo info = new DownLoadInfo("com.example.game");
        info.status = status;
        info.currentLength = current;
        info.totalLength = total;
        info.retryCount = retries;
        info.isToast = timedOut;
        holder.updateStatus(info);
        boolean progress = holder.progressLayout.getVisibility() == View.VISIBLE;
        assertEquals(progress, holder.normalLayout.getVisibility() != View.VISIBLE);
        return holder.downloadButton.getText() + (progress ? " | " + holder.percentView.getText() + " | "
                + holder.speedView.getText() + " | " + holder.progressBar.getProgress() + "/" + holder.progressBar.getMax() : "");
    }

    @Test
    public void eachStatusShowsTheActionItsClickTakes() {
        assertEquals("下载", show(100, 0, 0, 0, false));
        assertEquals("下载", show(105, 0, 0, 0, false));
        assertEquals("等待 | 25% | 等待中 | 250/1000", show(101, 250, 1000, 0, false));
        assertEquals("暂停 | 50% | 0 B/s | 500/1000", show(103, 500, 1000, 0, false));
        assertEquals("暂停 | 50% | 第2次重试 | 500/1000", show(110, 500, 1000, 2, false));
        assertEquals("继续 | 75% | 已暂停 | 750/1000", show(104, 750, 1000, 0, false));
        assertEquals("继续 | 75% | 连接超时 | 750/1000", show(104, 750, 1000, 0, true));
        assertEquals("安装", show(106, 1000, 1000, 0, false));
        assertEquals("继续", show(107, 0, 0, 0, false));
        assertEquals("打开", show(108, 1000, 1000, 0, false));
        assertEquals("更新", show(109, 0, 0, 0, false));
    }
}
