package com.talritra.appstore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Download, game and update rows kept in the "download" database and read back. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void keepsAndReadsBackDownloadGameAndUpdateRows() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());

        int others = db.getAllDownloadInfos().size();
        DownLoadInfo info = new DownLoadInfo("com.example.game");
        info.status = 104;
        info.currentLength = 300;
        info.totalLength = 1000;
        info.isSupportRange = true;
        info.ranges = new HashMap<>();
        info.ranges.put(0, 200);
        info.ranges.put(1, 100);
        db.saveDownloadInfo(info);
        info.currentLength = 400;
        db.saveDownloadInfo(info);

        DownLoadInfo read = db.getDownloadInfo("com.example.game");
        assertEquals(104, read.status);
        assertEquals(400, read.currentLength);
        assertEquals(Integer.valueOf(100), read.ranges.get(1));
        assertEquals(others + 1, db.getAllDownloadInfos().size());
        db.deleteDownloadInfo("com.example.game");
        assertFalse(db.hasDownloadInfo("com.example.game"));
        assertNull(db.getDownloadInfo("com.example.game"));

        Game game = new Game();
        game.setId("com.example.game");
        game.setName("Example");
        game.setGameId(7);
        db.saveGame(game);
        assertTrue(db.hasGame("com.example.game"));
        assertEquals(7, db.getAllGames().stream().filter(g -> g.getId().equals("com.example.game")).findFirst().get().getGameId());
        db.deleteGame("com.example.game");
        assertFalse(db.hasGame("com.example.game"));

        GameUpdateInfo update = new GameUpdateInfo();
        update.id = "com.example.game";
        update.curVer = "2.0";
        update.isIgnore = true;
        db.saveGameUpdateInfo(update);
        assertTrue(db.hasGameUpdateInfo("com.example.game"));
        assertTrue(db.getGameUpdateInfo("com.example.game").isIgnore);
        assertEquals("2.0", db.getAllGameUpdateInfos().stream().filter(u -> u.id.equals("com.example.game")).findFirst().get().curVer);
        db.deleteGameUpdateInfo("com.example.game");
        assertFalse(db.hasGameUpdateInfo("com.example.game"));
    }

    /** A paused download that is then cancelled (105) leaves the database, so the next start does not bring it back. */
    @Test
    public void aCancelledDownloadLeavesTheDatabase() {
        DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        DownLoadInfo info = new DownLoadInfo("com.example.paused");
        info.status = 104;
        downloads.updateDownloadInfo(info);
        info.status = 105;
        downloads.updateDownloadInfo(info);
        assertFalse(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).hasDownloadInfo("com.example.paused"));
    }
}
