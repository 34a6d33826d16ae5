/*
 * Base for providers that run a typed dynamic input through execute to produce an output, and that
 * report the output's class and whether it is multiple. The other hooks have defaults that a
 * subclass can override: always run, no minimum API, no fallback on exceptions and no
 * variable-named input. A requested timeout is stored with -1 meaning none. Helpers check required
 * values and line one list up against another array.
 */
package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.Util;

import java.util.ArrayList;

public abstract class TaskerDynamicOutputProvider<TInput extends TaskerDynamicInput, TIntent extends IntentTaskerActionPluginDynamic> {
    /**
     * -1 marks no request. getRequestedTimeout turns it into null, and setRequestedTimeout(-1)
     * clears a request.
     */
    private int requestedTimeout = -1;
    public abstract ITaskerDynamicOutput<TInput> execute(TInput input);
    public Object getInputWithVariableName(TInput input) {
        return null;
    }
    public abstract Class<? extends Object> getOuputClass(TInput input);

    public boolean shouldExecute(TIntent input) {
        return true;
    }

    protected Integer getMinimumApi() {
        return null;
    }

    protected String getMinimumApiName() {
        return Util.getApiLevelName(getMinimumApi());
    }

    protected ITaskerDynamicOutput<TInput> handleException(Throwable throwable, TInput input) {
        return null;
    }

    public boolean getOutputClassMultiple(TInput input) {
        return false;
    }

    /**
     * Throws when the value is null or empty by Util.isEmpty, naming the field in the message;
     * otherwise returns the value unchanged.
     */
    protected <T> T getCheckedValue(String name, T value) {
        if (value == null || Util.isEmpty(value))
            throw new TaskerDynamicExecutionException(name + " not provided");
        return value;
    }

    public Integer getRequestedTimeout() {
        return requestedTimeout==-1?null:requestedTimeout;
    }

    public void setRequestedTimeout(int requestedTimeout) {
        this.requestedTimeout = requestedTimeout;
    }

    /**
     * Options for getArrayDependingOnOther. The flags are set through chained setters and checked
     * there in a fixed priority.
     */
    protected static class GetArrayDependingArgs{
        private String[] main;
        private String depending;
        private boolean fillWithMain;
        private boolean fillWithLast;
        private String fillWithThis;

        public GetArrayDependingArgs(String[] main, String depending) {
            this.main = main;
            this.depending = depending;
        }

        public String getDepending() {
            return depending;
        }

        public String getFillWithThis() {
            return fillWithThis;
        }

        public String[] getMain() {
            return main;
        }

        public boolean isFillWithLast() {
            return fillWithLast;
        }

        public boolean isFillWithMain() {
            return fillWithMain;
        }

        public GetArrayDependingArgs setFillWithLast(boolean fillWithLast) {
            this.fillWithLast = fillWithLast;
            return this;
        }

        public GetArrayDependingArgs setFillWithMain(boolean fillWithMain) {
            this.fillWithMain = fillWithMain;
            return this;
        }

        public GetArrayDependingArgs setFillWithThis(String fillWithThis) {
            this.fillWithThis = fillWithThis;
            return this;
        }
    }
    /**
     * Produces one entry per element of main, taking entries from the split depending list while
     * it lasts. Past its end, the first matching rule fills the slot: fillWithMain copies main's
     * element, a non-empty fillWithThis repeats that string, and fillWithLast repeats the previous
     * entry, or null if there is none. With no rule set, nothing is added, so the result is
     * shorter. Example: main [a,b,c] and depending splitting to [x] give [x,b,c], [x,y,y] with
     * fillWithThis y, [x,x,x], or [x]. Depending entries beyond main's length are ignored.
     */
    protected String[] getArrayDependingOnOther(GetArrayDependingArgs args) {
        ArrayList<String> depending = Util.splitToList(args.getDepending());
        int dependingCount = depending.size();
        ArrayList<String> arrayToReturn = new ArrayList<>();
        String[] main = args.getMain();
        String fillWithThis = args.getFillWithThis();
        for (int i=0; i< main.length; i++) {
            if (dependingCount<=i) {
                if (args.isFillWithMain()){
                    arrayToReturn.add(main[i]);
                }else if (Util.isNotEmpty(fillWithThis)){
                    arrayToReturn.add(fillWithThis);
                }else if (args.isFillWithLast()){
                    if (arrayToReturn.size()>0)
                        arrayToReturn.add(arrayToReturn.get(arrayToReturn.size()-1));
                    else
                        arrayToReturn.add(null);
                }
            }else {
                arrayToReturn.add(depending.get(i));
            }
        }
        return arrayToReturn.toArray(new String[arrayToReturn.size()]);
    }
    protected String[] getArrayDependingOnOtherDontFill(String[] main, String dependingOn) {
        return getArrayDependingOnOther(new GetArrayDependingArgs(main, dependingOn));
    }
    protected String[] getArrayDependingOnOtherFillWithMain(String[] main, String dependingOn) {
        return getArrayDependingOnOther(new GetArrayDependingArgs(main, dependingOn).setFillWithMain(true));
    }    protected String[] getArrayDependingOnOtherFillWithLast(String[] main, String dependingOn) {
        return getArrayDependingOnOther(new GetArrayDependingArgs(main, dependingOn).setFillWithLast(true));
    }
    protected String[] getArrayDependingOnOtherFillWithThis(String[] main, String dependingOn, String fillWithThis) {
        return getArrayDependingOnOther(new GetArrayDependingArgs(main, dependingOn).setFillWithThis(fillWithThis));
    }
}
