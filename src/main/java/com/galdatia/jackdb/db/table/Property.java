package com.galdatia.jackdb.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * One stored field of an entity and the column it maps to. Only plain values are stored: String,
 * int, long, boolean, float and double (boxed or not). Booleans are kept as 1 or 0.
 */
public class Property {

	private String column;

	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		field.setAccessible(true);
	}

	/**
	 * The SQLite column type: INTEGER for whole numbers and booleans, REAL for float and double,
	 * TEXT for the rest.
	 */
	public String getColumnType() {
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/**
	 * The field's value as it is bound into SQL, or null when the field is null.
	 */
	public Object getValue(Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the field from the cursor's column at index. A NULL column leaves primitives at their
	 * default and sets objects to null.
	 */
	public void setValue(Object entity, Cursor cursor, int index) {
		Class<?> t = field.getType();
		try {
			if (cursor.isNull(index)) {
				if (!t.isPrimitive()) {
					field.set(entity, null);
				}
			} else if (t == int.class || t == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (t == boolean.class || t == Boolean.class) {
				field.set(entity, cursor.getInt(index) == 1);
			} else if (t == float.class || t == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (t == double.class || t == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else {
				field.set(entity, cursor.getString(index));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether a field of this type is stored at all.
	 */
	public static boolean isStored(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class
				|| t == Long.class || t == boolean.class || t == Boolean.class || t == float.class
				|| t == Float.class || t == double.class || t == Double.class;
	}
}
