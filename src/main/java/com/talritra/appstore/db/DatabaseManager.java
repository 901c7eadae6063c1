/*
 * Persists three ORMLite entity types, DownLoadInfo, Game and GameUpdateInfo, keyed by String ids,
 * through one shared DownloadDbHelper. getInstance builds a single instance lazily and reuses it,
 * keeping the Context from the first call. Each entity has save (insert-or-update), read-all,
 * existence-check and delete-by-id calls, and download and update records can also be read by id.
 * SQLExceptions never reach callers: writes and deletes print them and return, read-all and
 * read-by-id return null, and existence checks return false.
 */
package com.talritra.appstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseManager {

    /**
     * Set once by getInstance and never cleared here.
     */
    private static DatabaseManager instance;

    private DownloadDbHelper helper;
    private SQLiteDatabase database;

    private DatabaseManager(Context context) {
        helper = new DownloadDbHelper(context);
        // Opening the writable database here makes the helper create or upgrade the schema at
        // once, so onCreate and onUpgrade run before the first DAO call.
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads cannot build two managers; the Context passed on any later
     * call is ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public synchronized void saveDownloadInfo(DownLoadInfo info) {
        try {
            Dao<DownLoadInfo, String> downDao = helper
                    .getDao(DownLoadInfo.class);
            // createOrUpdate inserts when no row has this id and overwrites the row when one does,
            // so saving the same record twice leaves one row.
            downDao.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns every stored download row, or null when the query fails; an empty table gives an
     * empty list rather than null.
     */
    public synchronized ArrayList<DownLoadInfo> getAllDownloadInfos() {
        ArrayList<DownLoadInfo> list = null;
        try {
            Dao<DownLoadInfo, String> dao = helper.getDao(DownLoadInfo.class);
            QueryBuilder<DownLoadInfo, String> builder = dao.queryBuilder();
            PreparedQuery<DownLoadInfo> query = builder.prepare();
            list = (ArrayList<DownLoadInfo>) dao.query(query);
        } catch (SQLException e) {
            LogUtils.logDebug(e.getMessage());

        }
        return list;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public synchronized DownLoadInfo getDownloadInfo(String id) {
        DownLoadInfo list = null;
        try {
            Dao<DownLoadInfo, String> dao = helper.getDao(DownLoadInfo.class);
            list = dao.queryForId(id);
        } catch (SQLException e) {
            LogUtils.logDebug(e.getMessage());
        }
        return list;
    }

    /**
     * True only when id is non-empty and a stored row with an equal id is found; a null or empty
     * id skips the query, and a failing query also gives false.
     */
    public synchronized boolean hasDownloadInfo(String id) {
        boolean flag = false;
        try {
            Dao<DownLoadInfo, String> dao = helper.getDao(DownLoadInfo.class);
            // The literal-first equals is null-safe, so a null id falls through to the id != null
            // test instead of throwing.
            if (!"".equals(id) && id != null) {
                DownLoadInfo entity = dao.queryForId(id);

                if (entity != null && id.equals(entity.id)) {
                    flag = true;
                }
            }

        } catch (java.sql.SQLException e) {
        }
        return flag;
    }

    /**
     * deleteById on an id with no row deletes nothing; failures are only printed.
     */
    public void deleteDownloadInfo(String id) {

        try {
            Dao<DownLoadInfo, String> dao = helper.getDao(DownLoadInfo.class);
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveGame(Game game) {
        try {
            Dao<Game, String> gameDao = helper.getDao(Game.class);
            gameDao.createOrUpdate(game);
        } catch (SQLException e) {
            e.printStackTrace();

        }

    }

    /**
     * Same pattern as getAllDownloadInfos: the full game table, or null if the query fails.
     */
    public synchronized ArrayList<Game> getAllGames() {
        ArrayList<Game> list = null;
        try {
            Dao<Game, String> dao = helper.getDao(Game.class);
            QueryBuilder<Game, String> builder = dao.queryBuilder();
            PreparedQuery<Game> query = builder.prepare();
            list = (ArrayList<Game>) dao.query(query);
        } catch (SQLException e) {
            LogUtils.logDebug(e.getMessage());

        }
        return list;
    }

    public void deleteGame(String id) {

        try {
            Dao<Game, String> dao = helper.getDao(Game.class);
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as hasDownloadInfo, with the stored id read through getId().
     */
    public synchronized boolean hasGame(String id) {
        boolean flag = false;
        try {
            Dao<Game, String> dao = helper.getDao(Game.class);
            if (!"".equals(id) && id != null) {
                Game entity = dao.queryForId(id);

                if (entity != null && id.equals(entity.getId())) {
                    flag = true;
                }
            }

        } catch (java.sql.SQLException e) {
        }
        return flag;
    }

    /**
     * 以下为游戏下载/安装 更新信息
     * 
     * @param dto
     */
    public synchronized void saveGameUpdateInfo(GameUpdateInfo dto) {

        try {
            Dao<GameUpdateInfo, String> gameDao = helper
                    .getDao(GameUpdateInfo.class);
            gameDao.createOrUpdate(dto);

        } catch (SQLException e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns all update rows, or null when the query fails.
     */
    public synchronized ArrayList<GameUpdateInfo> getAllGameUpdateInfos() {
        ArrayList<GameUpdateInfo> list = null;
        try {
            Dao<GameUpdateInfo, String> dao = helper
                    .getDao(GameUpdateInfo.class);
            QueryBuilder<GameUpdateInfo, String> builder = dao.queryBuilder();
            PreparedQuery<GameUpdateInfo> query = builder.prepare();
            list = (ArrayList<GameUpdateInfo>) dao.query(query);
        } catch (SQLException e) {
            LogUtils.logDebug(e.getMessage());

        }
        return list;
    }

    public void deleteGameUpdateInfo(String id) {
        try {
            Dao<GameUpdateInfo, String> dao = helper
                    .getDao(GameUpdateInfo.class);
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * DownloadManager calls this with a package name, so update records are looked up by package.
     */
    public synchronized boolean hasGameUpdateInfo(String id) {
        boolean flag = false;
        try {
            Dao<GameUpdateInfo, String> dao = helper
                    .getDao(GameUpdateInfo.class);
            if (!"".equals(id) && id != null) {
                GameUpdateInfo entity = dao.queryForId(id);

                if (entity != null && id.equals(entity.id)) {
                    flag = true;
                }
            }

        } catch (java.sql.SQLException e) {
        }
        return flag;
    }

    /**
     * Returns null for a missing row or a failed query; DownloadManager calls it only after
     * hasGameUpdateInfo has returned true.
     */
    public synchronized GameUpdateInfo getGameUpdateInfo(String id) {
        GameUpdateInfo info = null;
        try {
            Dao<GameUpdateInfo, String> dao = helper
                    .getDao(GameUpdateInfo.class);
            info = dao.queryForId(id);
        } catch (SQLException e) {
            LogUtils.logDebug(e.getMessage());
        }
        return info;
    }
}
