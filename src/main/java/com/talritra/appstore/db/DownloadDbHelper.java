/*
 * ORMLite SQLite helper for the database named download, at schema version 2. On first creation it
 * builds tables for DownLoadInfo, Game and GameUpdateInfo. An upgrade from version 1 reads every
 * old download row; if there are any, it drops that table, runs onCreate to build it again and
 * writes the rows back. Rows whose status is 0 are first given a status and a downloaded value
 * derived from their byte counts. Upgrades from any other version change nothing.
 */
package com.talritra.appstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class DownloadDbHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "download";
	/**
	 * Raising this above the version on disk makes the framework call onUpgrade with the old
	 * number.
	 */
	public static final int DATABASE_VERSION = 2;

	public DownloadDbHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	public DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Tables are created in this order; an SQLException stops at the failing table and is printed
	 * but not rethrown, so any tables after it in the list are not created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DownLoadInfo.class);
			TableUtils.createTable(connectionSource, Game.class);
			TableUtils.createTable(connectionSource, GameUpdateInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(final SQLiteDatabase database,
			final ConnectionSource connectionSource, final int oldVersion,
			final int newVersion) {
		// The switch is on the version being left, and only version 1 has a migration.
		switch (oldVersion) {
		case 1:
			// The migration runs on the calling thread, so the old rows are rewritten before
			// onUpgrade returns.
			new Runnable() {

				@Override
				public void run() {
					ArrayList<DownLoadInfo> list = null;
					Dao<DownLoadInfo, String> dao = null;

					try {
						dao = getDao(DownLoadInfo.class);
						QueryBuilder<DownLoadInfo, String> builder = dao
								.queryBuilder();
						PreparedQuery<DownLoadInfo> query = builder.prepare();
						list = (ArrayList<DownLoadInfo>) dao.query(query);

						// An empty old table is left as it is, with no drop and no rebuild.
						if (list != null && list.size() != 0) {
							// The rows are already held in list, so they can be written back after
							// the drop; true asks ORMLite to ignore errors while dropping.
							TableUtils.dropTable(connectionSource,
									DownLoadInfo.class, true);
							/**
							 * create DownLoadInfo form
							 */
							DownloadDbHelper.this.onCreate(database,
									connectionSource);
							// The same dao writes the rows into the rebuilt table.
							migrateDownloadInfos(list, dao);
						}
						LogUtils.logError("downloadInfo: o " + oldVersion
								+ " n: " + newVersion);

					} catch (SQLException e) {
						// Rethrowing unchecked aborts the upgrade, so opening the database fails
						// with this error.
						throw new RuntimeException(e);
					} finally {

						if (list != null) {
							list.clear();
						}

					}

				}
			}.run();

			break;

		default:
			break;
		}

	}

	/**
	 * Rows with status 0 get a status from their lengths. For example, current 500 of total 500
	 * gives status 106 and downloaded 106; current 0 of total 800 with no ranges gives 107 and
	 * 103; current 200 of 800, or 0 of 0, gives 104 and 103. Every row, changed or not, is written
	 * back by createOrUpdate.
	 */
	private void migrateDownloadInfos(ArrayList<DownLoadInfo> list,
			Dao<DownLoadInfo, String> dao) throws SQLException {

		for (DownLoadInfo info : list) {
			if (info.status == 0) {// 旧的任务状态，需要转化

				if (info.currentLength == info.totalLength
						&& info.currentLength > 0) {
					info.status = 106;
					info.downloaded = 106;
				} else if (info.currentLength == 0 && info.totalLength > 0
						&& info.ranges == null) {
					info.status = 107;
					info.downloaded = 103;
				} else {
					info.status = 104;
					info.downloaded = 103;
				}
			}

			dao.createOrUpdate(info);
			LogUtils.logError("downloadInfo:n" + info.name + " s:" + info.status
					+ " c: " + info.currentLength + " t: " + info.totalLength);

		}

	}

}
