/*
 * Keeps a list of API items that are matched by id, and compares or merges it with another list of
 * the same kind. getCommonItems splits the two lists into items found on only one side and pairs
 * found on both sides. addDifferences turns the one-sided items into Added or Removed entries and
 * hands each pair to the item's own addDifferences. merge rebuilds the other list from the
 * one-sided items and the merged pairs. Subclasses supply an empty list of their own type and the
 * element type used in reports.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ApisBase<TThis extends ApisBase<TThis, TItem>, TItem extends ApiBase<TItem>> extends ArrayList<TItem> {
    private class CommonItem {
        public CommonItem(TItem item_this, TItem item_other) {
            this.itemFromThis = item_this;
            this.itemFromOther = item_other;
        }

        public TItem itemFromThis;
        public TItem itemFromOther;
    }

    private class CommonItems extends ArrayList<CommonItem> {
    }

    /**
     * Returns an empty list of the concrete type, which addDifferences and merge use as scratch
     * space for one-sided items.
     */
    protected abstract TThis getNew();

    public ApisBase() {
    }

    public ApisBase(Collection<? extends TItem> collection) {
        super(collection);
    }

    protected abstract Difference.ElementType getDifferenceElementType();

    /**
     * Items of other with no id match here go to thisDiff, and matches become pairs. Items here
     * that other does not contain, judged by equals, are appended afterwards, so thisDiff holds
     * other's new items first, then the ones missing from other.
     */
    private CommonItems getCommonItems(TThis other, TThis thisDiff) {
        CommonItems commonItems = new CommonItems();
        for (TItem newApi : other) {
            TItem oldApi = this.get(newApi.getId());
            if (oldApi == null) {
                thisDiff.add(newApi);
            } else {
                commonItems.add(new CommonItem(oldApi, newApi));
            }
        }


        for (TItem oldApi : this) {
            if (!other.contains(oldApi))
                thisDiff.add(oldApi);
        }

        return commonItems;
    }

    public void addDifferences(Differences differences, TThis other, ArrayList<String> path) {
        TThis thisDiff = getNew();
        CommonItems commonItems = getCommonItems(other, thisDiff);
        for (TItem api : thisDiff) {
            // Items absent from this list came from other and count as Added; the rest are
            // Removed. Added entries get no old value and a name such as "New Endpoint", while
            // Removed entries get no new value.
            Difference.ActionType actionType = !this.contains(api) ? Difference.ActionType.Added : Difference.ActionType.Removed;
            final Difference.ElementType differenceElementType = getDifferenceElementType();
            differences.add(new Difference(actionType, differenceElementType, (actionType == Difference.ActionType.Added ? "New " : "") + differenceElementType.getElementName(), actionType == Difference.ActionType.Added ? null : api.getName(), actionType == Difference.ActionType.Removed ? null : api.getName(), path));
        }

        for (CommonItem commonApi : commonItems) {
            // Each pair gets its own copy of path, so anything one item adds to its list does not
            // reach the next item or the caller.
            commonApi.itemFromThis.addDifferences(differences, commonApi.itemFromOther, new ArrayList<>(path));
        }
    }

    /**
     * Scans the list in order, so the first item with an equal id wins. A null id returns null.
     */
    public TItem get(String id) {
        if (id == null) {
            return null;
        }
        for (TItem api : this) {
            if (api.getId().equals(id)) {
                return api;
            }
        }
        return null;
    }

    public void merge(TThis other) {
        TThis thisDiff = getNew();
        CommonItems commonItems = getCommonItems(other, thisDiff);
        // Other is emptied only after getCommonItems has read it. The merged list ends up in
        // other, not in this, with one-sided items first and merged pairs after them.
        other.clear();
        other.addAll(thisDiff);
        for (CommonItem commonItem : commonItems) {
            other.add(commonItem.itemFromThis.merge(commonItem.itemFromOther));
        }
    }
}
