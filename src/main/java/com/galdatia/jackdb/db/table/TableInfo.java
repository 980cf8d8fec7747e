package com.galdatia.jackdb.db.table;

import com.galdatia.jackdb.annotation.sqlite.ManyToOne;
import com.galdatia.jackdb.annotation.sqlite.OneToMany;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.galdatia.jackdb.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table an entity class maps to, read once from its annotations and kept per class name.
 * The table is @Table's name, or the class name with dots as underscores. The key is the @Id
 * field, or else a field named id or _id; the other plain fields are columns, except static,
 * transient, @Transient and relation fields.
 */
public class TableInfo {

	private static final HashMap<String, TableInfo> tableInfoMap = new HashMap<String, TableInfo>();

	private String tableName;

	private Id id;

	private final List<Property> propertyList = new ArrayList<Property>();

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = tableInfoMap.get(clazz.getName());
		if (info == null) {
			info = new TableInfo(clazz);
			tableInfoMap.put(clazz.getName(), info);
		}
		return info;
	}

	/**
	 * Forgets what was read, so each class is read again on its next use.
	 */
	public static synchronized void clearTableInfoMap() {
		tableInfoMap.clear();
	}

	private TableInfo(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		tableName = table != null ? table.name() : clazz.getName().replace('.', '_');
		Field byName = null;
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !Property.isStored(f.getType())
					|| f.isAnnotationPresent(Transient.class) || f.isAnnotationPresent(OneToMany.class)
					|| f.isAnnotationPresent(ManyToOne.class)) {
				continue;
			}
			com.galdatia.jackdb.annotation.sqlite.Id idMark = f.getAnnotation(com.galdatia.jackdb.annotation.sqlite.Id.class);
			if (idMark != null) {
				id = new Id();
				id.setField(f);
				id.setColumn(idMark.column().length() > 0 ? idMark.column() : f.getName());
				continue;
			}
			if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
				byName = f;
				continue;
			}
			Property p = new Property();
			p.setField(f);
			com.galdatia.jackdb.annotation.sqlite.Property mark = f.getAnnotation(com.galdatia.jackdb.annotation.sqlite.Property.class);
			p.setColumn(mark != null && mark.column().length() > 0 ? mark.column() : f.getName());
			propertyList.add(p);
		}
		if (id == null && byName != null) {
			id = new Id();
			id.setField(byName);
			id.setColumn(byName.getName());
		} else if (byName != null) {
			Property p = new Property();
			p.setField(byName);
			p.setColumn(byName.getName());
			propertyList.add(p);
		}
		if (id == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no field named id or _id");
		}
		// a field named as the key's column is the key's column: the key field holds it
		for (int i = propertyList.size() - 1; i >= 0; i--) {
			if (propertyList.get(i).getColumn().equalsIgnoreCase(id.getColumn())) {
				propertyList.remove(i);
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public Id getId() {
		return id;
	}

	/**
	 * The columns other than the key.
	 */
	public List<Property> getPropertyList() {
		return propertyList;
	}

	/**
	 * The key first, then the other columns; null when no field maps to column.
	 */
	public Property findByColumn(String column) {
		if (id.getColumn().equals(column)) {
			return id;
		}
		for (Property p : propertyList) {
			if (p.getColumn().equals(column)) {
				return p;
			}
		}
		return null;
	}
}
