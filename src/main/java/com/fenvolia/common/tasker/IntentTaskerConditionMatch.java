/*
 * Mutable holder for condition match options: the candidate strings, the exact, case-insensitive,
 * regex and contains-all flags, an intent type and a Context, exposed through getters and setters.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class IntentTaskerConditionMatch {
    /**
     * Not set by the constructor, so it stays null until setIntentType is called.
     */
    private String intentType;
    private ArrayList<String> possibleMatches;
    private boolean exact;
    private boolean caseInsensitive;
    private boolean useRegex;
    private boolean containsAll;
    private Context context;

    public IntentTaskerConditionMatch(Context context, boolean exact, boolean caseInsensitive, boolean useRegex, boolean containsAll, ArrayList<String> possibleMatches) {
        this.context = context;
        this.exact = exact;
        this.caseInsensitive = caseInsensitive;
        this.useRegex = useRegex;
        this.containsAll = containsAll;
        // Stores the caller's list reference, so later changes to that list show up through
        // getPossibleMatches.
        this.possibleMatches = possibleMatches;
    }

    public Context getContext() {
        return context;
    }

    public String getIntentType() {
        return intentType;
    }

    public ArrayList<String> getPossibleMatches() {
        return possibleMatches;
    }

    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public boolean isContainsAll() {
        return containsAll;
    }

    public boolean isExact() {
        return exact;
    }

    public boolean isUseRegex() {
        return useRegex;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    public void setContainsAll(boolean containsAll) {
        this.containsAll = containsAll;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    public void setPossibleMatches(ArrayList<String> possibleMatches) {
        this.possibleMatches = possibleMatches;
    }

    public void setUseRegex(boolean useRegex) {
        this.useRegex = useRegex;
    }

    public void applyToIntent(Intent intent) {

    }
}
