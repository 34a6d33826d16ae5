/*
 * After the superclass handling, renames a locally stored API. It looks up the entry under the old
 * id, deletes it, and sets the new id on both the stored wrapper and its inner API. It then
 * inserts the entry again and broadcasts a refresh action so the list can be reloaded.
 */
package com.fenvolia.gcm.messaging;

import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.db.EntityDatabaseHelper;

public class GCMApiChangeIdDevice extends GCMApiChangeId{
    @Override
    public void execute() {
        super.execute();
        String newId=getNewId();
        String oldId=getOldId();
        // A missing id, or an old id with no stored entry, ends the handler without any change.
        if (oldId==null||newId==null) return;
        EntityDatabaseHelper helper = ApiDB.getHelper();
        ApiForDb oldApi = (ApiForDb) helper.select(oldId);
        if (oldApi==null) return;
        // The id is the key, so the entry is removed and stored again under the new id
        helper.delete((Entity) oldApi);
        oldApi.setId(newId);
        oldApi.getApi().setId(newId);
        helper.insert((Entity) oldApi);
        Util.sendBroadcast(AutoWeb.getInstance(), "com.fenvolia.ACTION_REFRESHED_APIS");
    }
}
