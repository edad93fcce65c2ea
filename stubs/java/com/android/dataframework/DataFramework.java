/*
 * Stand-in for the DataFramework library (com.android.dataframework), which no registry serves: a
 * small working replacement on Android's SQLite. The schema is read from the app's own
 * res/xml/tables.xml (<database name version><table name><field name type/>...).
 */
package com.android.dataframework;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DataFramework {
	private static DataFramework instance;
	private Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public static synchronized DataFramework getInstance() {
		if (instance == null) {
			instance = new DataFramework();
		}
		return instance;
	}

	/**
	 * Opens, and creates when new, the database that the package's tables.xml describes. It stays
	 * open for later calls from the same application; another application's call opens it anew.
	 */
	public synchronized void open(Context context, String packageName) throws Exception {
		if (context.getApplicationContext() == this.context) {
			return;
		}
		XmlResourceParser xml = context.getResources().getXml(context.getResources().getIdentifier("tables", "xml", packageName));
		final StringBuilder sql = new StringBuilder();
		String name = null;
		int version = 1;
		for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.START_TAG && xml.getName().equals("database")) {
				name = xml.getAttributeValue(null, "name");
				version = Integer.parseInt(xml.getAttributeValue(null, "version"));
			} else if (event == XmlPullParser.START_TAG && xml.getName().equals("table")) {
				sql.append("CREATE TABLE ").append(xml.getAttributeValue(null, "name")).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (event == XmlPullParser.START_TAG && xml.getName().equals("field")) {
				sql.append(", ").append(xml.getAttributeValue(null, "name")).append(' ').append(xml.getAttributeValue(null, "type"));
			} else if (event == XmlPullParser.END_TAG && xml.getName().equals("table")) {
				sql.append(");");
			}
		}
		xml.close();
		if (helper != null) {
			helper.close();
		}
		helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				for (String create : sql.toString().split(";")) {
					database.execSQL(create);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
		this.context = context.getApplicationContext();
	}

	/** The table's rows that match where (null for all), in the order given (null for none). */
	public List<Entity> getEntityList(String table, String where, String orderBy) {
		List<Entity> entities = new ArrayList<Entity>();
		Cursor cursor = db.query(table, null, where, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				entities.add(new Entity(table, cursor));
			}
		} finally {
			cursor.close();
		}
		return entities;
	}

	public void emptyTable(String table) {
		db.delete(table, null, null);
	}

	SQLiteDatabase getDB() {
		return db;
	}

}
