/*
 * Base for JSON-serialized entities identified by a string id, with a transient control object
 * that is left out of serialization. Equality and hash code both go through getId, which creates a
 * random UUID on first access unless a subclass turns that off. Two entities are therefore equal
 * when their ids match.
 */
package com.fenvolia.common.entities;

import com.google.gson.annotations.SerializedName;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.control.ItemControl;

import java.util.ArrayList;
import java.util.UUID;

public abstract class Entity<TArrayList extends ArrayList<TItem>, TItem extends Entity<TArrayList, TItem, TControl>, TControl extends ItemControl> {
	@SerializedName("name")
	private String name;
	@SerializedName("id")
	protected String id;

	
	private transient TControl control;

	/**
	 * Subclasses can return a different object to change what toJson serializes.
	 */
	protected Object getObjectForJson(){
		return this;
	}

	public Object getAdapterItemId() {
		return getId();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Entity)) return false;
		Entity<?,?,?> other = (Entity<?, ?, ?>) o;
		return other.getId().equals(getId());
	}
	
	public TControl getControl() {
		return control;
	}
	public String getId() {
		// The id is generated once and stored, so later calls, equals and hashCode all see the
		// same value.
		if (id == null && autoGenerateId()) id = UUID.randomUUID().toString();
		return id;
	}


	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	public void setControl(TControl control) {
		this.control = control;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	protected boolean autoGenerateId() {
		return true;
	}

	public String toJson(){
		return JsonProvider.getGson().toJson(getObjectForJson());
	}
}
