/*
 * Database helper for the file wulingd.db at schema version 1, exposed as a lazily created
 * process-wide singleton. It names the five entity classes whose tables the base class creates and
 * drops, and overrides both DAO getters so each returned DAO has its object cache turned off.
 */
package com.calrenor.wuling.ormlite;

import android.content.Context;

import com.calrenor.wuling.bean.CallBean;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.bean.SearchBuildingBean;
import com.calrenor.wuling.sql.table.SearchCustomerHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;

public class OrmLiteHelper extends BaseSimpleOrmLiteHelper {

	/**
	 * Raising this makes SQLite call onUpgrade, which drops and recreates all listed tables.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Set on the first getInstance call and reused afterwards; getDBSource reads it directly, so
	 * getInstance must run before getDBSource.
	 */
	private static OrmLiteHelper dbHelper;

	public static OrmLiteHelper getInstance(Context ctx) {
		if (dbHelper == null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an activity.
			dbHelper = new OrmLiteHelper(ctx.getApplicationContext());
		}
		return dbHelper;
	}

	public static String getDirPath()
	{
		return "/mnt/sdcard/com.calrenor.wuling";
	}
	
	private static final String DB_FILENAME = "wulingd.db";
	public OrmLiteHelper(Context context) {
		super(context, DB_FILENAME, null, DB_VERSION);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		D dao = super.getDao(clazz);
		dao.setObjectCache(false);
		return dao;
	}

	@Override
	protected ArrayList<Class<? extends Object>> getDbClassList() {
		ArrayList<Class<? extends Object>> dbClassList = new ArrayList<Class<? extends Object>>();

		dbClassList.add(ContactBean.class);
		dbClassList.add(CustomerPhoneBean.class);
		dbClassList.add(SearchCustomerHistory.class);
		dbClassList.add(SearchBuildingBean.class);
		dbClassList.add(CallBean.class);
		return dbClassList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
		D dao = super.getRuntimeExceptionDao(clazz);
		dao.setObjectCache(false);
		return dao;
	}
	
	public ConnectionSource getDBSource(){
		return dbHelper.getConnectionSource();
	}
}
