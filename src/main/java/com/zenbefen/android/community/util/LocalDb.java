/*
 * Maps plain bean classes to SQLite tables by reflection. Every call first passes through table(),
 * which issues CREATE TABLE IF NOT EXISTS once per class per instance and returns the class's
 * simple name; reads then rebuild beans through the no-arg constructor and write each column back
 * into the field of the same name, while writes turn fields or given values into columns.
 */
package com.zenbefen.android.community.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库(SQLite): 每个bean类一张表, 表名为类名, 列为类的字段(文本), 按需建表
 */
public class LocalDb {

	private final SQLiteDatabase db;
	/**
	 * Classes already set up through this instance; add returns false for a repeat, which skips
	 * the table statement.
	 */
	private final Set<Class<?>> created = new HashSet<>();

	public LocalDb(Context context) {
		db = context.openOrCreateDatabase("community.db", Context.MODE_PRIVATE, null);
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<>();
		for (Field field : cls.getDeclaredFields()) {
			// Static and synthetic fields are not columns.
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private String table(Class<?> cls) {
		if (created.add(cls)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (");
			List<Field> fields = columns(cls);
			for (int i = 0; i < fields.size(); i++)
				sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
			db.execSQL(sql.append(")").toString());
		}
		return cls.getSimpleName();
	}

	/**
	 * 按插入先后返回; where中可用?占位, 值在args中
	 */
	public <T> List<T> findAllByWhere(Class<T> cls, String where, String... args) {
		List<T> list = new ArrayList<>();
		// Ordered by rowid, that is by insertion; try-with-resources closes the cursor even when
		// reflection fails.
		try (Cursor cursor = db.query(table(cls), null, where, args, null, null, "rowid")) {
			while (cursor.moveToNext()) {
				// Each bean class needs a no-arg constructor; a missing one surfaces as
				// IllegalStateException.
				T bean = cls.getDeclaredConstructor().newInstance();
				for (Field field : columns(cls))
					field.set(bean, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	public void deleteByWhere(Class<?> cls, String where, String... args) {
		db.delete(table(cls), where, args);
	}

	public void save(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(bean.getClass())) {
				Object value = field.get(bean);
				// Null stays SQL NULL; any other value is stored as its String.valueOf text.
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		insert(bean.getClass(), values);
	}

	public void insert(Class<?> cls, ContentValues values) {
		db.insert(table(cls), null, values);
	}
}
