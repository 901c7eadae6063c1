/*
 * Carries one game's data for the store: the same class is stored as a row of the ORMLite table
 * gameinfo and is also filled from server responses for lists, detail pages and search, including
 * nested lists of Game and GameInfo. Only the annotated fields persist; the rest live only in
 * memory. newDownloadInfo copies package, version, size and links into a fresh DownLoadInfo and
 * sets its save path. generateDownloadInfo builds on that and, for an installed package, sets
 * status 109 or 108 by comparing versions. When the database holds a GameUpdateInfo row for the
 * package it hands off to ignore, where a set isIgnore flag forces 108.
 */
package com.talritra.appstore.bean;

import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "gameinfo")
public class Game {
    @DatabaseField
    private int type;

    /**
     * Primary key of the table; newDownloadInfo does not use it and takes the package name as the
     * download id instead.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private int gameId;

    private int gameFlag;

    @DatabaseField
    private int gameSize;

    private int sortIndex;

    private String className;

    private int downloadCount;

    private int commentCount;

    private int gameState;

    //下载进度
    private int progress;

    private String createTime;

    /**
     * Becomes both id and packageName of the DownLoadInfo, and is the key for the installed check
     * and the GameUpdateInfo lookup in generateDownloadInfo.
     */
    @DatabaseField
    private String packgename;

    @DatabaseField
    private String downloadUrl;

    private String photoUrl;
    /**
     * 专题id
     */
    private int specialId;

    /**
     * Public and persisted, unlike the other fields; only the (String, int) constructor sets it
     * here.
     */
    @DatabaseField
    public String taskName;

    /**
     * Sets taskName and type only; every other field keeps its default.
     */
    public Game(String taskName, int type) {
        this.taskName = taskName;
        this.type = type;
    }

    /**
     * Same parameter types as the (String, int) constructor in the other order, so argument order
     * picks which runs: (int, String) sets name, (String, int) sets taskName.
     */
    public Game(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @DatabaseField
    private String icon;

    @DatabaseField
    private String curVer;

    private String updateTime;

    private boolean favorite;//已收藏
    @DatabaseField
    private boolean recommendUpdate;
    @DatabaseField
    private boolean update;//是否已更新

    /**
     * Persisted flag; its setter is named setIsInstalled while the getter is isInstalled.
     */
    @DatabaseField
    private boolean isInstalled;

    private String server;//游戏服务器

    private long date;//游戏服务器开服时间

    private boolean event;

    private String event_label;

    private int gift_count;

    private boolean isComment;

    private String[] keyword;

    @DatabaseField
    private String verInfo;

    @DatabaseField
    private String name;

    private String description;

    private String editorRecommend;

    private String score;

    private String[] gamePhoto;

    private String signature;

    /**
     * Nested Game lists let one response carry related games inside this one; they are not stored
     * in the table.
     */
    private ArrayList<Game> hotsearchGame;

    private ArrayList<Game> gameMore;

    private ArrayList<GameInfo> raiders;

    private ArrayList<GameInfo> activity;

    private ArrayList<GameInfo> news;

    private ArrayList<GameInfo> gameInfos;

    private boolean gift;

    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows; it leaves
     * every field at its default.
     */
    public Game() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public Game(int type, int gameFlag) {
        this.type = type;
        this.gameFlag = gameFlag;

    }

    /**
     * Pairs a type with a list of GameInfo; the list is not persisted.
     */
    public Game(int type, ArrayList<GameInfo> gameInfos) {
        this.type = type;
        this.gameInfos = gameInfos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameFlag() {
        return gameFlag;
    }

    public void setGameFlag(int gameFlag) {
        this.gameFlag = gameFlag;
    }

    public int getGameSize() {
        return gameSize;
    }

    public void setGameSize(int gameSize) {
        this.gameSize = gameSize;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackgename() {
        return packgename;
    }

    public void setPackgename(String packgename) {
        this.packgename = packgename;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurVer() {
        return curVer;
    }

    public void setCurVer(String curVer) {
        this.curVer = curVer;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String[] getKeyword() {
        return keyword;
    }

    public void setKeyword(String[] keyword) {
        this.keyword = keyword;
    }

    public String[] getGamePhoto() {
        return gamePhoto;
    }

    public void setGamePhoto(String[] gamePhoto) {
        this.gamePhoto = gamePhoto;
    }

    public ArrayList<Game> getGameMore() {
        return gameMore;
    }

    public void setGameMore(ArrayList<Game> gameMore) {
        this.gameMore = gameMore;
    }

    public ArrayList<Game> getHotsearchGame() {
        return hotsearchGame;
    }

    public void setHotsearchGame(ArrayList<Game> hotsearchGame) {
        this.hotsearchGame = hotsearchGame;
    }

    public ArrayList<GameInfo> getRaiders() {
        return raiders;
    }

    public void setRaiders(ArrayList<GameInfo> raiders) {
        this.raiders = raiders;
    }

    public ArrayList<GameInfo> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<GameInfo> activity) {
        this.activity = activity;
    }

    public ArrayList<GameInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<GameInfo> news) {
        this.news = news;
    }

    public ArrayList<GameInfo> getGameInfos() {
        return gameInfos;
    }

    public void setGameInfos(ArrayList<GameInfo> gameInfos) {
        this.gameInfos = gameInfos;
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isRecommendUpdate() {
        return recommendUpdate;
    }

    public void setRecommendUpdate(boolean recommendUpdate) {
        this.recommendUpdate = recommendUpdate;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setIsComment(boolean comment) {
        isComment = comment;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public String getEvent_label() {
        return event_label;
    }

    public void setEvent_label(String event_label) {
        this.event_label = event_label;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    /**
     * Copies fields only, without setting status or checking install state; generateDownloadInfo
     * adds that. Both id and packageName take the package name, and max takes gameSize. For gameId
     * 12, package "com.x" and version "1.2", savePath is the absolute path of
     * PackageUtils.getApkFile(12, "com.x", "1.2").
     */
    public DownLoadInfo newDownloadInfo() {
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.id = getPackgename();
        downLoadInfo.gameId = getGameId();
        downLoadInfo.name = getName();
        downLoadInfo.downloadUrl = getDownloadUrl();
        downLoadInfo.packageName = getPackgename();
        downLoadInfo.iconUrl = getIcon();
        downLoadInfo.version = getCurVer();
        downLoadInfo.max = getGameSize();
        // savePath is built from the gameId, packageName and version already copied above, so
        // those assignments must come first.
        downLoadInfo.savePath = PackageUtils.getApkFile(downLoadInfo.gameId,
                downLoadInfo.packageName, downLoadInfo.version).getAbsolutePath();
        return downLoadInfo;
    }

    /**
     * 生成DownLoadInfo，已安装时按版本设置状态
     */
    public DownLoadInfo generateDownloadInfo() {
        // When the package is not installed, status stays as newDownloadInfo left it; only
        // installed packages get 108 or 109 here.
        DownLoadInfo downLoadInfo = newDownloadInfo();
        if (PackageUtils.isPackageInstalled(
                BaseApplication.getContext(), downLoadInfo.packageName)) {
            // Read once and reused by the version check below and by ignore.
            String installedVersion = AppUtils
                    .getPackageVersionName(BaseApplication.getContext(),
                            downLoadInfo.packageName);
            // A stored GameUpdateInfo for this package takes precedence over the plain version
            // comparison; an empty package name skips the database lookup.
            if (!TextUtils.isEmpty(downLoadInfo.packageName)
                    && DatabaseManager.getInstance(BaseApplication.getContext())
                    .hasGameUpdateInfo(downLoadInfo.packageName)) {
                downLoadInfo = ignore(downLoadInfo,
                        installedVersion);
            } else if (!TextUtils.isEmpty(downLoadInfo.version)
                    && AppUtils.isNewerVersion(downLoadInfo.version, installedVersion)) {
                LogUtils.logError("MainActivity:" + "update");
                downLoadInfo.status = 109;
            } else {
                // Installed and not reported newer, or no catalogue version: 108.
                downLoadInfo.status = 108;
            }
        }
        return downLoadInfo;
    }

    /**
     * Mutates and returns the same DownLoadInfo it receives. generateDownloadInfo calls it only
     * after hasGameUpdateInfo returned true for the package, so the lookup below is expected to
     * find a row.
     */
    public DownLoadInfo ignore(DownLoadInfo downloadInfo,
                               String installedVersion) {

        GameUpdateInfo updateInfo = DatabaseManager.getInstance(
                BaseApplication.getContext()).getGameUpdateInfo(
                downloadInfo.packageName);
        // An ignored update yields 108 even when the catalogue version is newer.
        if (updateInfo.isIgnore) {
            // ignore
            downloadInfo.status = 108;
        } else {
            LogUtils.logError("MainActivity:" + "update1");
            // update
            if (!TextUtils.isEmpty(downloadInfo.version)
                    && AppUtils.isNewerVersion(downloadInfo.version, installedVersion)) {
                downloadInfo.status = 109;
            } else {
                downloadInfo.status = 108;
            }
        }
        return downloadInfo;
    }
}
