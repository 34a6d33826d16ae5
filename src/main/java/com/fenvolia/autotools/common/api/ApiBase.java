/*
 * Shared base for API model elements identified by id. It holds name, description and id, defines
 * equality by a unique property, and offers helpers for empty checks, null-aware comparison and
 * integer parsing. Difference reporting is a template: addDifferencesRoot starts with an empty
 * parent path, and addDifferences compares description and name before calling the subclass's
 * addDifferencesSpecific. Merging fills a blank name and description on the incoming object from
 * this one, then defers to mergeSpecific. TThis lets field getters and merge work on the concrete
 * subclass type.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;

public abstract class ApiBase<TThis extends ApiBase> {

    /**
     * Reads one string field from an element, so the same getter can be applied to both sides of a
     * comparison.
     */
    abstract public class FieldGetterString {
        protected FieldGetterString() {
        }

        public abstract String get(TThis tThis);
    }

    abstract public class FieldGetterBoolean {
        protected FieldGetterBoolean() {
        }

        public abstract Boolean get(TThis tThis);
    }

    /**
     * Returns a result only when at least one side is null, with null ordered after any non-null
     * value. A null result means both values are set and a real comparison is needed.
     */
    private static Integer compareNulls(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null) return 0;
            return 1;
        } else if (o2 == null) {
            return -1;
        } else {
            return null;
        }
    }

    /**
     * Example: compare(null, "a") is 1 and compare("a", null) is -1, so nulls sort last. Two
     * non-null values use compareTo.
     */
    public static int compare(Comparable comparable1, Comparable comparable2) {
        Integer compareNulls = compareNulls(comparable1, comparable2);
        if (compareNulls != null) return compareNulls;
        return comparable1.compareTo(comparable2);
    }

    public static final String EMPTY_STRING = "";
    private String description;
    private String name;

    private String id;

    /**
     * Runs the getter on this element and on the other, then records whatever Difference.get
     * returns for the pair, under this element's type and the given label.
     */
    protected void addDifference(String label, FieldGetterString getString, Differences differences, TThis api, ArrayList<String> parents) {
        differences.add(Difference.get(getString.get((TThis) this), getString.get(api), getDifferenceElementType(), label, parents));
    }

    public void addDifferences(Differences differences, TThis api, ArrayList<String> parents) {
        // A null counterpart produces no differences at all. The parent path is extended before
        // any field is compared, so nested elements record where they sit.
        if (api == null) return;
        parents = addParent(parents);
        addDifference("Description", new FieldGetterString() {
            @Override
            public String get(TThis tThis) {
                return tThis.getDescription();
            }
        }, differences, api, parents);
        addDifference("Name", new FieldGetterString() {
            @Override
            public String get(TThis tThis) {
                return tThis.getName();
            }
        }, differences, api, parents);

        addDifferencesSpecific(differences, api, parents);
    }

    public void addDifferencesRoot(Differences differences, TThis api){
        addDifferences(differences,api,new ArrayList<String>());
    }

    protected abstract void addDifferencesSpecific(Differences differences, TThis tThis, ArrayList<String> parents);

    /**
     * Appends this element's name to the given list itself, then returns a copy for the children
     * to extend.
     */
    protected ArrayList<String> addParent(ArrayList<String> parents) {
        parents.add(getName());
        return new ArrayList<>(parents);
    }

    @Override
    public boolean equals(Object o) {
        // Two elements are equal when their unique properties, the id by default, are both null or
        // equal strings; an object of any other type is never equal.
        if (!(o instanceof ApiBase)) return false;
        String uniqueProperty2 = ((ApiBase) o).getUniqueProperty();
        String uniqueProperty1 = getUniqueProperty();
        if (uniqueProperty2 == null) return uniqueProperty1 == null;
        return uniqueProperty2.equals(uniqueProperty1);
    }

    protected abstract Difference.ElementType getDifferenceElementType();

    public String getDescription() {
        // A null or empty description reads as the empty string, so callers need no null check.
        if (isEmpty(this.description)) return EMPTY_STRING;
        return this.description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    protected String getUniqueProperty() {
        return getId();
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public static boolean isEmpty(String string) {
        // Example: null and "" are empty, but " " is not.
        return string == null || "".equals(string);
    }

    /**
     * True for null, for zero length, or when every element is empty. For example, {"", null} is
     * empty and {"", "x"} is not.
     */
    public static boolean isEmpty(String[] array) {
        if (array == null || array.length == 0) return true;
        for (String string : array) {
            if (!isEmpty(string)) return false;
        }
        return true;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * Falls back to nullValue for null, empty or unparsable text: "12" gives 12, and "abc" gives
     * nullValue.
     */
    public static Integer parseInt(String text, Integer nullValue) {
        if (text == null || text.equals("")) {
            return nullValue;
        } else {
            try {
                return Integer.parseInt(text);
            } catch (Exception e) {
                return nullValue;
            }
        }
    }

    public static boolean isNotEmpty(String[] array) {
        return !isEmpty(array);
    }

    /**
     * Booleans are compared as their text, "true" or "false".
     */
    protected void addDifference(String label, FieldGetterBoolean getBoolean, Differences differences, TThis api, ArrayList<String> parents) {
        differences.add(Difference.get(Boolean.toString(getBoolean.get((TThis) this).booleanValue()), Boolean.toString(getBoolean.get(api).booleanValue()), getDifferenceElementType(), label, parents));
    }

    protected void addDifferences(Differences differences, Auth auth1, Auth auth2, Difference.ElementType elementType, ArrayList<String> parents) {
        // When both auths are null there is nothing to compare; a missing first auth is reported
        // against the second auth's type name.
        if (auth1 == null && auth2 == null) {
            return;
        } else if (auth1 == null && auth2 != null) {
            differences.add(Difference.get((String) null, auth2.getAuthType().name(), elementType, "Auth", parents));
        } else if (auth1 == null || auth2 != null) {
            auth1.addDifferences(differences, auth2, parents, elementType);
        } else {
            differences.add(Difference.get(auth1.getAuthType().name(), (String) null, elementType, "Auth", parents));
        }
    }

    protected abstract TThis mergeSpecific(TThis tThis);

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A blank description or name on the incoming element is filled from this one before
     * mergeSpecific runs. The incoming element, not this one, is changed and returned.
     */
    public TThis merge(TThis tThis) {
        String description = tThis.getDescription();
        if (description == null || "".equals(description)) tThis.setDescription(getDescription());
        String name = tThis.getName();
        if (name == null || "".equals(name)) tThis.setName(getName());
        mergeSpecific(tThis);
        return tThis;
    }

}
