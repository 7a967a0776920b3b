/*
 * Hands out RuntimeExceptionDao objects for the app's entity classes, each taken from the shared
 * OrmLiteHelper singleton built from the given context. Because OrmLiteHelper turns off the object
 * cache on every DAO it returns, reads through these DAOs yield new instances rather than shared
 * ones. The call-record getter adds a fallback that creates its table and tries again.
 */
package com.calrenor.wuling.ormlite;

import android.content.Context;

import com.calrenor.wuling.bean.CallBean;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.bean.SearchBuildingBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.sql.table.SearchCustomerHistory;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DAOHelper {

	public static RuntimeExceptionDao<ContactBean, Integer> getContactDao(
			Context context) {
		RuntimeExceptionDao<ContactBean, Integer> contactDao = OrmLiteHelper
				.getInstance(context).getRuntimeExceptionDao(ContactBean.class);
		return contactDao;
	}

	public static RuntimeExceptionDao<CustomerPhoneBean, Integer> getCustomerPhoneDao(
			Context context) {
		RuntimeExceptionDao<CustomerPhoneBean, Integer> phoneDao = OrmLiteHelper
				.getInstance(context).getRuntimeExceptionDao(
						CustomerPhoneBean.class);
		return phoneDao;
	}

	/**
	 * Customer is not in OrmLiteHelper's getDbClassList, so onCreate does not create a table for
	 * it.
	 */
	public static RuntimeExceptionDao<Customer, Integer> getCustomerDao(
			Context context) {
		RuntimeExceptionDao<Customer, Integer> customerDao = OrmLiteHelper
				.getInstance(context).getRuntimeExceptionDao(Customer.class);
		return customerDao;
	}

	public static RuntimeExceptionDao<SearchCustomerHistory, Integer> getSearchCustomerHistoryDao(
			Context context) {
		RuntimeExceptionDao<SearchCustomerHistory, Integer> searchCustomerHistoryDao = OrmLiteHelper
				.getInstance(context).getRuntimeExceptionDao(
						SearchCustomerHistory.class);
		return searchCustomerHistoryDao;
	}

	public static RuntimeExceptionDao<SearchBuildingBean, Integer> getSearchBuildingDao(
			Context context) {
		RuntimeExceptionDao<SearchBuildingBean, Integer> buildingDao = OrmLiteHelper
				.getInstance(context).getRuntimeExceptionDao(
						SearchBuildingBean.class);
		return buildingDao;
	}

	/**获取通话记录DAO，获取失败时先建表再重试
	* @param context	上下文
	* @return 	通话记录DAO
	*/
	public static RuntimeExceptionDao<CallBean, Integer> getCallsDao(
			Context context) {
		// Stays null if the fallback below fails, so callers can receive null.
		RuntimeExceptionDao<CallBean, Integer> callsDAO = null;
		try {
			callsDAO = OrmLiteHelper.getInstance(context)
					.getRuntimeExceptionDao(CallBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			ConnectionSource dbSource = OrmLiteHelper.getInstance(context)
					.getConnectionSource();
			try {
				// createTable, unlike createTableIfNotExists, throws a SQLException if the table
				// already exists; that case is swallowed and null is returned.
				TableUtils.createTable(dbSource, CallBean.class);
				callsDAO = OrmLiteHelper.getInstance(context)
						.getRuntimeExceptionDao(CallBean.class);
			} catch (SQLException e1) {
			}
		}
		return callsDAO;
	}
}
