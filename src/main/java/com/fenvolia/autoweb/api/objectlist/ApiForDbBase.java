/*
 * Wraps an API object as a database entity, delegating id, name and description to it and using it
 * as the entity's JSON form. The object is created on first access unless one was given through
 * the constructor or setter, and ids are taken from it instead of being generated.
 */
package com.fenvolia.autoweb.api.objectlist;

import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.common.Util;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;

import java.util.ArrayList;

public abstract class ApiForDbBase<TApiObject extends ApiBase, TArrayList extends ArrayList<TItem>, TItem extends Entity<TArrayList, TItem, TControl>, TControl extends ItemControl> extends Entity<TArrayList, TItem, TControl> {
    protected abstract TApiObject getNewApiObject();

    @Override
    protected boolean autoGenerateId() {
        return false;
    }

    public TApiObject getApiObject() {
        // Lazy creation means callers never get null here, even on an entity built with the
        // no-argument constructor.
        if (apiObject==null) apiObject = getNewApiObject();
        return apiObject;
    }

    public String getDescription() {
        return getApiObject().getDescription();
    }

    @Override
    public String getId() {
        return getApiObject().getId();
    }

    @Override
    public String getName() {
        return getApiObject().getName();
    }

    public String getNameForFile() {
        String name = getName();
        // Example: "My API/v2" becomes "My_APIv2", then "my_apiv2.api"; an empty name gives
        // "api.api".
        return (Util.isEmpty(name)?"api":name.replace(" ", "_").replace("/", "").toLowerCase())+".api";
    }

    @Override
    protected Object getObjectForJson() {
        return getApiObject();
    }

    public void setApiObject(TApiObject api) {
        this.apiObject = api;
    }

    private TApiObject apiObject;



    public ApiForDbBase(TApiObject TApiObject) {
        this.apiObject = TApiObject;
    }

    public ApiForDbBase(){}
}
