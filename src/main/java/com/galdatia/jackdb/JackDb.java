package com.galdatia.jackdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdatia.jackdb.annotation.sqlite.OneToMany;
import com.galdatia.jackdb.db.sqlite.OneToManyLazyLoader;
import com.galdatia.jackdb.db.table.Property;
import com.galdatia.jackdb.db.table.TableInfo;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Object store over one SQLite file. Entities map to tables through TableInfo; a table is created
 * on the first use of its class. save inserts and throws when the key is taken; update writes the
 * non-null fields of the row with the entity's key. A where or orderBy string given by the caller
 * is used as it is; null or "" means no condition. Lists come back as ArrayList.
 */
public class JackDb {

	private static final HashMap<String, JackDb> daoMap = new HashMap<String, JackDb>();

	private final SQLiteDatabase db;

	// Tables known to exist in this file.
	private final HashSet<String> checkedTables = new HashSet<String>();

	private JackDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The store of the file dbName in the app's database folder; one instance per file until
	 * clear().
	 */
	public static synchronized JackDb create(Context context, String dbName) {
		String file = context.getDatabasePath(dbName).getPath();
		JackDb dao = daoMap.get(file);
		if (dao == null) {
			dao = new JackDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daoMap.put(file, dao);
		}
		return dao;
	}

	/**
	 * Closes every open store. The next create opens the file again.
	 */
	public static synchronized void clear() {
		for (JackDb dao : daoMap.values()) {
			dao.db.close();
		}
		daoMap.clear();
	}

	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Property p : allProperties(table)) {
			Object value = p.getValue(entity);
			if (value != null) {
				columns.append(args.isEmpty() ? "" : ",").append(quote(p.getColumn()));
				marks.append(args.isEmpty() ? "?" : ",?");
				args.add(value);
			}
		}
		if (args.isEmpty()) {
			db.execSQL("INSERT INTO " + quote(table.getTableName()) + " DEFAULT VALUES");
		} else {
			db.execSQL("INSERT INTO " + quote(table.getTableName()) + " (" + columns + ") VALUES (" + marks + ")",
					args.toArray());
		}
	}

	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Property p : table.getPropertyList()) {
			Object value = p.getValue(entity);
			if (value != null) {
				sets.append(args.isEmpty() ? "" : ",").append(quote(p.getColumn())).append("=?");
				args.add(value);
			}
		}
		if (args.isEmpty()) {
			return;
		}
		args.add(table.getId().getValue(entity));
		db.execSQL("UPDATE " + quote(table.getTableName()) + " SET " + sets + " WHERE "
				+ quote(table.getId().getColumn()) + "=?", args.toArray());
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), TableInfo.get(entity.getClass()).getId().getValue(entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		db.execSQL("DELETE FROM " + quote(table.getTableName()) + " WHERE " + quote(table.getId().getColumn())
				+ "=?", new Object[] { id });
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		TableInfo table = checkTable(clazz);
		db.delete(quote(table.getTableName()), empty(where) ? null : where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		List<T> list = query(clazz, quote(table.getId().getColumn()) + "=?",
				new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		return query(clazz, empty(where) ? null : where, null, empty(orderBy) ? null : orderBy);
	}

	/**
	 * The rows that match where, whose ? marks take whereArgs, in orderBy order (null for none).
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy) {
		checkTable(clazz);
		return query(clazz, where, whereArgs, orderBy);
	}

	/**
	 * Runs the caller's select and fills one clazz object per row from the columns it returns;
	 * columns that match no field are skipped.
	 */
	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		checkTable(clazz);
		return toList(clazz, db.rawQuery(sql, null));
	}

	/**
	 * Runs the caller's statement as it is (tables it names must exist).
	 */
	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	/**
	 * The first column of the first row of the caller's select as an int, or 0 without rows.
	 */
	public int findCountBySQL(String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes values into the rows of tableName that match where and its args.
	 */
	public int updateDataBySql(String tableName, ContentValues values, String where, String... whereArgs) {
		return db.update(tableName, values, where, whereArgs);
	}

	/**
	 * Fills entity's @OneToMany fields whose item type is itemClazz with the itemClazz rows whose
	 * manyColumn holds entity's key. A OneToManyLazyLoader field gets the list through setList.
	 */
	@SuppressWarnings("unchecked")
	public <O, M> void loadOneToMany(O entity, Class<O> clazz, Class<M> itemClazz) {
		Object ownerId = TableInfo.get(clazz).getId().getValue(entity);
		for (Field f : clazz.getDeclaredFields()) {
			OneToMany mark = f.getAnnotation(OneToMany.class);
			Type type = f.getGenericType();
			if (mark == null || !(type instanceof ParameterizedType)) {
				continue;
			}
			Type[] typeArgs = ((ParameterizedType) type).getActualTypeArguments();
			if (typeArgs[typeArgs.length - 1] != itemClazz) {
				continue;
			}
			checkTable(itemClazz);
			List<M> list = ownerId == null ? new ArrayList<M>() : query(itemClazz,
					quote(mark.manyColumn()) + "=?", new String[] { String.valueOf(ownerId) }, null);
			try {
				f.setAccessible(true);
				Object holder = f.get(entity);
				if (holder instanceof OneToManyLazyLoader) {
					((OneToManyLazyLoader<O, M>) holder).setList(list);
				} else if (f.getType().isAssignableFrom(ArrayList.class)) {
					f.set(entity, list);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		return toList(clazz, db.query(quote(TableInfo.get(clazz).getTableName()), null, where, args, null, null, orderBy));
	}

	private <T> List<T> toList(Class<T> clazz, Cursor cursor) {
		TableInfo table = TableInfo.get(clazz);
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Property p = table.findByColumn(cursor.getColumnName(i));
					if (p != null) {
						p.setValue(entity, cursor, i);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
		}
	}

	/**
	 * The table of clazz, created first if this file does not hold it yet.
	 */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.getTableName())) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
				sql.append(quote(table.getTableName())).append(" (").append(quote(table.getId().getColumn()))
						.append(' ').append(table.getId().getColumnType()).append(" PRIMARY KEY");
				for (Property p : table.getPropertyList()) {
					sql.append(", ").append(quote(p.getColumn())).append(' ').append(p.getColumnType());
				}
				db.execSQL(sql.append(')').toString());
				checkedTables.add(table.getTableName());
			}
		}
		return table;
	}

	private static List<Property> allProperties(TableInfo table) {
		List<Property> all = new ArrayList<Property>();
		all.add(table.getId());
		all.addAll(table.getPropertyList());
		return all;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
