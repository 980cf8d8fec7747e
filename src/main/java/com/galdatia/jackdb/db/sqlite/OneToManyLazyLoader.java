/*
 * Defers loading a one-to-many list until it is first read. getList asks the JackDb instance to
 * load the children of ownerEntity while no list is held, and returns an empty list if one is
 * still missing afterwards.
 */
package com.galdatia.jackdb.db.sqlite;

import com.galdatia.jackdb.JackDb;

import java.util.ArrayList;
import java.util.List;

public class OneToManyLazyLoader<O, M> {
	Class<O> ownerClazz;
	Class<M> listItemClazz;
	O ownerEntity;
	List<M> entities;
	JackDb db;
	public OneToManyLazyLoader(O ownerEntity,Class<O> ownerClazz,Class<M> listItemclazz,JackDb db) {
		this.ownerEntity=ownerEntity;
		this.ownerClazz=ownerClazz;
		this.listItemClazz=listItemclazz;
		this.db=db;
	}

	public List<M> getList() {
		if(entities==null){
			db.loadOneToMany(ownerEntity, ownerClazz, listItemClazz);
		}
		if (entities == null) {
			entities = new ArrayList<M>();
		}
		return entities;
	}

	/**
	 * A non-null list set here stops getList from asking the database again.
	 */
	public void setList(List<M> value) {
		this.entities = value;
	}
}
