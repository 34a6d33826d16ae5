/*
 * List of stored APIs that adds lookup by id, conversion to a plain Apis collection, and
 * case-insensitive text filtering.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

public class ApisForDb extends ArrayList<ApiForDb> {
	public ApiForDb get(final String apiId) {
		// A null id returns null without searching; otherwise the first entry whose id matches is
		// returned.
		if (apiId==null) return null;
		return UtilList.findFirst(AutoWeb.getInstance(), this, new ResultCallback() {
			@Override
			public Object call(Object o) throws Exception {
				ApiForDb apiForDb = (ApiForDb) o;
				return apiForDb.getId().equals(apiId);
			}
		});
	}

	public Apis getApis () {
		// Entries whose API object is null are dropped from the result.
		return new Apis(UtilList.mapNonNull(AutoWeb.getInstance(), this, new ResultCallback() {
			@Override
			public Object call(Object o) throws Exception {
				ApiForDb apiForDb = (ApiForDb) o;
				return apiForDb.getApi();
			}
		}));
	}

	public ApisForDb getFiltered(String filter) {
		// An empty filter returns this same list rather than a copy, so later changes to the
		// result also change this list.
		if (Util.isEmpty(filter)) return this;
		filter = filter.toLowerCase();
		final String newFilter = filter;
		final ResultCallback containsCall = new ResultCallback() {
            @Override
            public Object call(Object o) throws Exception {
                String s = (String) o;
                return s != null && s.toLowerCase().contains(newFilter);
            }
        };
		ArrayList<ApiForDb> filteredList = UtilList.filterSafeDefault(this, new ResultCallback() {
            @Override
            public Object call(Object o) throws Exception {
                ApiForDb apiForDb = (ApiForDb) o;
                // An entry matches when its name, description or base URL contains the filter,
                // ignoring case; "map" matches "Google Maps".
                return (Boolean) containsCall.call(apiForDb.getName()) || (Boolean) containsCall.call(apiForDb.getDescription()) || (Boolean) containsCall.call(apiForDb.getBaseUrl());
            }
        });
		// Non-empty filters produce a new list, leaving this one unchanged.
		ApisForDb apisFiltered = new ApisForDb();
		apisFiltered.addAll(filteredList);
		return apisFiltered;
	}
}
