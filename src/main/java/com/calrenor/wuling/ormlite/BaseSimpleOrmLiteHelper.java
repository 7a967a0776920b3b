/*
 * Creates and recreates the OrmLite tables for whatever entity classes a subclass lists. onCreate
 * builds each listed table if it is missing, while onUpgrade drops every listed table and then
 * builds them again, so an upgrade discards the stored rows. Both paths ask getDbClassList for the
 * classes afresh.
 */
package com.calrenor.wuling.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class BaseSimpleOrmLiteHelper extends OrmLiteSqliteOpenHelper {

	public BaseSimpleOrmLiteHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion) {
		super(context, databaseName, cursorFactory, databaseVersion);
	}

	/**
	 * Builds tables in list order; a failure on one class is printed and the loop moves on to the
	 * next, so the database can end up with only some of its tables.
	 */
	private void createTables(ConnectionSource connectionSource) {
		ArrayList<Class< ? extends Object>> dbClassList = getDbClassList();

		for (Class< ? extends Object> dbTableClass : dbClassList) {
			try {
				TableUtils.createTableIfNotExists(connectionSource,dbTableClass);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void dropTables(ConnectionSource connectionSource) {
		ArrayList<Class< ? extends Object>> dbClassList = getDbClassList();

		for (Class< ? extends Object> dbTableClass : dbClassList) {
			try {
				// The true argument tells OrmLite to ignore errors, so dropping a table that does
				// not exist yet does not stop the upgrade.
				TableUtils.dropTable(connectionSource,dbTableClass, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,ConnectionSource connectionSource) {
		createTables(connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,ConnectionSource connectionSource, int oldVar, int newVar) {
		dropTables(connectionSource);
		createTables(connectionSource);
	}

	/**
	 * Returns the entity classes whose tables this helper manages; it is called once per create or
	 * drop pass.
	 */
	protected abstract ArrayList<Class< ? extends Object>> getDbClassList();
}
