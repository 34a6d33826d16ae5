/*
 * Records one change between two versions of an API element: the kind of element, whether it was
 * added, removed or changed, the property name, the old and new values, and the chain of parent
 * names leading to it. The static get factory chooses the action from the emptiness and equality
 * of the two values, and it returns null when nothing differs. toString renders the record as a
 * readable message.
 */
package com.fenvolia.autotools.common.api.updates;

import com.fenvolia.autotools.common.api.ApiBase;

import java.util.ArrayList;

public class Difference {
    public enum ActionType {
        Changed, Added, Removed
    }

    public enum ElementType {
        Api("Web Service"), Endpoint("Action"), Input("Input"), Output("Output"), InputOption("Option"), ApiAuth("Web Service Auth"), EndpointAuth("Action Auth Override");

        private String elementName;

        ElementType(String elementName) {
            this.elementName = elementName;
        }

        public String getElementName() {
            return elementName;
        }
    }

    private ElementType elementType;
    private ActionType actionType;
    private String name;
    private String oldValue;
    private String newValue;
    private ArrayList<String> path;

    public Difference(ActionType actionType, ElementType elementType, String name, String oldValue, String newValue, ArrayList<String> parent) {
        this.actionType = actionType;
        this.elementType = elementType;
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
        // Copies the parent list so that later edits to the caller's path do not alter this
        // record, and a null parent throws NullPointerException; setParent, by contrast, stores
        // the given list itself.
        this.path = new ArrayList<>(parent);
    }

    private void appendValue(StringBuilder message, String value) {
        message.append("\"").append(value).append("\"");
    }

    /**
     * An empty old value with a non-empty new value gives Added, the reverse gives Removed, and
     * two non-empty unequal values give Changed. Equal non-empty values, or two empty ones, return
     * null, which Differences.add then discards. For example, old "a" and new "b" give Changed,
     * while "a" and "a" give null.
     */
    public static Difference get(String oldValue, String newValue, ElementType elementType, String name, ArrayList<String> parent) {
        ActionType actionType = null;
        if (ApiBase.isEmpty(oldValue) && ApiBase.isNotEmpty(newValue))
            actionType = ActionType.Added;
        if (ApiBase.isEmpty(newValue) && ApiBase.isNotEmpty(oldValue))
            actionType = ActionType.Removed;
        if (ApiBase.isNotEmpty(newValue) && ApiBase.isNotEmpty(oldValue) && !newValue.equals(oldValue))
            actionType = ActionType.Changed;
        if (actionType == null) return null;
        return new Difference(actionType, elementType, name, oldValue, newValue, parent);
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public String getName() {
        return name;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public ArrayList<String> getPath() {
        return path;
    }

    public Difference setActionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public Difference setElementType(ElementType elementType) {
        this.elementType = elementType;
        return this;
    }

    public Difference setName(String name) {
        this.name = name;
        return this;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public void setParent(ArrayList<String> parent) {
        this.path = parent;
    }

    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        ArrayList<String> parent = getPath();
        // Joins the quoted path names with arrows and puts "In" plus the element name before the
        // last entry; for example, path ["Svc", "Act"] with Endpoint gives "Svc" -> In Action
        // "Act".
        if (parent != null && parent.size() != 0) {
            int i = 0;
            for (String item : parent) {
                if (i > 0) message.append(" -> ");
                i++;
                if (i == parent.size()) {
                    message.append("In ").append(getElementType().getElementName()).append(" ");
                }
                appendValue(message, item);
            }
            message.append("\n\n");
        }
        message.append(getActionType()).append(" ");
        appendValue(message, getName());
        message.append("\n\n");
        String oldValue = getOldValue();
        // The old and new lines each appear only when their value is non-empty, and the new-value
        // line has no trailing newline.
        if (!ApiBase.isEmpty(oldValue)) {
            message.append("Old Value: ");
            appendValue(message, oldValue);
            message.append("\n");

        }
        String newValue = getNewValue();
        if (!ApiBase.isEmpty(newValue)) {
            message.append("New Value: ");
            appendValue(message, newValue);
        }
        return message.toString();
    }
}
