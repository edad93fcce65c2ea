/*
 * Stand-in for the DataFramework library's Entity (com.android.dataframework), which no registry
 * serves: one row of a table. Values are read back from the database as strings.
 */
package com.android.dataframework;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entity {
	private final String table;
	private long id;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A new row, stored on save. */
	public Entity(String table) {
		this.table = table;
	}

	/** The stored row with this id. */
	public Entity(String table, long id) {
		this.table = table;
		Cursor cursor = DataFramework.getInstance().getDB().query(table, null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				read(cursor);
			}
		} finally {
			cursor.close();
		}
	}

	Entity(String table, Cursor cursor) {
		this.table = table;
		read(cursor);
	}

	private void read(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			if (cursor.getColumnName(i).equals("_id")) {
				id = cursor.getLong(i);
			} else {
				values.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}
	}

	public long getId() {
		return id;
	}

	public Object getValue(String field) {
		return values.get(field);
	}

	public String getString(String field) {
		Object value = values.get(field);
		return value == null ? null : value.toString();
	}

	public void setValue(String field, Object value) {
		values.put(field, value);
	}

	private ContentValues contentValues() {
		ContentValues content = new ContentValues();
		for (Map.Entry<String, Object> value : values.entrySet()) {
			content.put(value.getKey(), value.getValue() == null ? null : value.getValue().toString());
		}
		return content;
	}

	/** Inserts a new row, or updates the stored one. */
	public void save() {
		if (id == 0) {
			id = DataFramework.getInstance().getDB().insert(table, null, contentValues());
		} else {
			DataFramework.getInstance().getDB().update(table, contentValues(), "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	public void delete() {
		DataFramework.getInstance().getDB().delete(table, "_id = ?", new String[] { String.valueOf(id) });
	}
}
