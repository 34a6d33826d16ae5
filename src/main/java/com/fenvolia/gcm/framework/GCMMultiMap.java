/*
 * Reassembles messages that arrive split into numbered pieces. Pieces are grouped by message id in
 * a HashMap. Each group is a GCMMultis list whose getComplete returns null until as many pieces as
 * the declared length are present, then joins their JSON in index order. Only add and the length
 * scan in getComplete take the group's lock; the map itself takes none.
 */
package com.fenvolia.gcm.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("serial")
public class GCMMultiMap extends HashMap<String, GCMMultiMap.GCMMultis> {
    /**
     * Creates the group on first use and re-puts it on every call, so the returned list holds
     * every piece seen so far for this id, duplicates included.
     */
    public GCMMultis add(String id, int index, String json, String type, Integer length) {
        GCMMultis multis = get(id);
        if (multis == null) multis = new GCMMultis();
        multis.add(new GCMMulti(type, json, index, length));
        put(id, multis);
        return multis;
    }

    public static class GCMComplete {
        private String value;
        private String type;

        public GCMComplete(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getJson() {
            return value;
        }

        public String getType() {
            return type;
        }
    }

    public static class GCMMulti extends GCMComplete {
        private int index;
        private Integer length;

        public GCMMulti(String type, String json, int index, Integer length) {
            super(type, json);
            this.index = index;
            this.length = length;

        }

        public int getIndex() {
            return index;
        }

        public Integer getLength() {
            return length;
        }
    }

    public static class GCMMultis extends ArrayList<GCMMulti> {

        private final Object syncGCMMultis = new Object();

        /**
         * Length and type come from the first piece whose length is non-null. For example, with
         * length 3 and pieces 2 and 0 present, size 2 < 3 returns null; the third piece makes it
         * join.
         */
        public GCMComplete getComplete() {
            Integer length = null;
            String type = null;
            synchronized (syncGCMMultis) {
                for (GCMMulti multi : this) {
                    if (multi.getLength() != null) {
                        length = multi.getLength();
                        type = multi.getType();
                        break;
                    }
                }
            }

            if (length == null) return null;
            if (size() < length) return null;
            if (type == null) return null;

            StringBuilder builder = new StringBuilder();
            // Sorts the list itself in place by index, so the joined text follows piece index
            // whatever the arrival order.
            Collections.sort(this, new Comparator<GCMMulti>() {
                @Override
                public int compare(GCMMulti lhs, GCMMulti rhs) {
                    return Integer.valueOf(lhs.getIndex()).compareTo(rhs.getIndex());
                }
            });
            for (GCMMulti multi : this) {
                builder.append(multi.getJson());
            }
            String result = builder.toString();
            return new GCMComplete(type, result);

        }

        @Override
        public boolean add(GCMMulti object) {

            synchronized (syncGCMMultis) {
                return super.add(object);
            }
        }
    }
}
