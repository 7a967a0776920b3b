package com.calrenor.wuling.ormlite;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local tables that the contact import writes with INSERT OR REPLACE. */
@RunWith(RobolectricTestRunner.class)
public class OrmLiteHelperTest {

	@Test
	public void reimportedPhonesReplaceTheirRows() {
		SQLiteDatabase db = OrmLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int i = 0; i < 2; i++) {
			db.execSQL("INSERT OR REPLACE INTO table_contact(c_phone,c_name,c_letter,c_aleph,c_pinyin,c_add) "
					+ "SELECT '13800000001','name" + i + "','N','n','name',0");
			db.execSQL("INSERT OR REPLACE INTO table_calls(c_phone,c_name,c_aleph,c_pinyin,c_time,c_type,c_add) "
					+ "SELECT '13800000001','name" + i + "','n','name'," + i + ",1,0");
		}
		assertEquals(1, count(db, "table_contact"));
		assertEquals(1, count(db, "table_calls"));
	}

	private static long count(SQLiteDatabase db, String table) {
		return android.database.DatabaseUtils.queryNumEntries(db, table, "c_phone=?", new String[] {"13800000001"});
	}
}
