/*
 * Models a settings object whose inputs are public getters marked with the TaskerInput annotation,
 * found by reflection. getInputMethods wraps each annotated getter of the concrete class in a
 * TaskerDynamicInputMethod, which reads through the getter and writes through the matching setter.
 * Getters whose annotation marks a category or screen return a nested TaskerDynamicInput, and
 * getFlatInputMethods recurses into these to give one list of leaves. Nested objects share one
 * root and one plugin intent, both set through setTaskerIntent. The root supplies the separator
 * and is the target of methods called by name. Extra keyed values with no getter behind them live
 * in the generatedValues map and are exposed as TaskerDynamicGeneratedInput objects.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Context;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin.SettingAction;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerInputGenerated;
import com.fenvolia.common.callbacks.ResultCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class TaskerDynamicInput {
    /**
     * Common view over one input, either a reflected getter or a generated keyed value, so both
     * kinds can be read, written and identified in the same way.
     */
    public interface TaskerDynamicInputBase<TTaskerInput extends TaskerInput>{
        void call(ActivityConfigDynamic activityConfig);
        TaskerDynamicInputBase getOriginatingInputMethod();
        TTaskerInput getTaskerInput();
        Class<?> getType();
        Object getValue();
        boolean hasInput();
        void setValue(Object value);
        String getKey();
        String getSeparator();
    }

    /**
     * One annotated getter paired with its annotation, as stored in the per-class cache.
     */
    public static class MethodAndTaskerInput{
        public Method method;
        public TaskerInput taskerInput;

        public MethodAndTaskerInput(Method method, TaskerInput taskerInput) {
            this.method = method;
            this.taskerInput = taskerInput;
        }
    }

    /**
     * Cache of annotated public methods for each concrete class. It is filled on the first
     * getInputMethods call for that class and is then shared by every instance of it.
     */
    private static HashMap<Class<?>, ArrayList<MethodAndTaskerInput>> classMethods = new HashMap<>();

    /**
     * Transient fields are skipped by serializers that honor the modifier, so after such a restore
     * the intent, the generated input list and the separator must be rebuilt.
     */
    private transient IntentTaskerActionPluginDynamic taskerIntent;
    private transient ArrayList<TaskerDynamicGeneratedInput> taskerDynamicGeneratedInputs;
    private transient String separatorFromInput;

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    public static boolean isNull(String value) {
        // A null reference and one fixed sentinel string both count as unset. getOptionsDynamic
        // applies this test to an annotation attribute, which cannot hold null.
        return value == null || "!)!$)=!\"/$)=/)!=".equals(value);
    }

    public static boolean isNotNull(String[] strings) {
        return !isNull(strings);
    }

    /**
     * An array is unset when it is null, when it is empty, or when its first element is the
     * sentinel; later elements are not checked.
     */
    public static boolean isNull(String[] strings) {
        String defaultNullString = "!)!$)=!\"/$)=/)!=";
        if (strings == null || strings.length == 0) {
            return true;
        }
        return defaultNullString.equals(strings[0]);
    }

    public static boolean isNull(int value){
        // Integer counterpart: one fixed sentinel value means unset, and zero counts as set.
        // getSeparatorFromInput uses it on the DefaultValue attribute.
        return 141412421==value;
    }

    public static boolean isNotNull(int value) {
        return !isNull(value);
    }

    public static final String DON_T_CHANGE = "0:Don't Change";
    public static final String ENABLE = "1:Enable";
    public static final String DISABLE = "2:Disable";
    public static final String TOGGLE = "3:Toggle";

    /**
     * Top of the nesting chain. setRoot stores this object when given null, so a top-level object
     * is its own root.
     */
    private transient TaskerDynamicInput root;
    /**
     * Values of generated inputs, keyed by prefix plus key. Unlike the fields above, it is not
     * transient.
     */
    private HashMap<String, Object> generatedValues;

    public static ArrayList<TaskerDynamicInputMethod> getFlatInputMethods(TaskerDynamicInput taskerInput) {
        return getFlatInputMethods( taskerInput,null);
    }

    /**
     * Flattens depth first: each group getter (category or screen) is replaced by the inputs of
     * the nested object it returns, and that getter becomes their parent, so a leaf's parent chain
     * mirrors the nesting. A group getter must return a non-null TaskerDynamicInput whose intent
     * is set, because the nested call reads its context.
     */
    public static ArrayList<TaskerDynamicInputMethod> getFlatInputMethods(TaskerDynamicInput taskerInput, TaskerDynamicInputMethod parentInputMethod) {
        ArrayList<TaskerDynamicInputMethod> flatInputs = new ArrayList<>();
        ArrayList<TaskerDynamicInputMethod> taskerInputMethods = taskerInput.getInputMethods(taskerInput.getTaskerIntent().getContext(), parentInputMethod);
        for (TaskerDynamicInputMethod taskerInputMethod : taskerInputMethods) {
            if (isGroup(taskerInputMethod.getTaskerInput())) {
                flatInputs.addAll(getFlatInputMethods((TaskerDynamicInput) taskerInputMethod.getValue(), taskerInputMethod));
            } else {
                flatInputs.add(taskerInputMethod);
            }
        }
        return flatInputs;
    }

    /**
     * Pushes the intent and root down to every direct group child, and each child's
     * setTaskerIntent then recurses into its own groups. getInputMethods reads the context from
     * this object's own intent field, so that field must be set before this runs, as
     * setTaskerIntent does.
     */
    private static void setTaskerIntentNested(IntentTaskerActionPluginDynamic taskerIntent, final TaskerDynamicInput taskerInput, final TaskerDynamicInput root) {
        ArrayList<TaskerDynamicInputMethod> inputMethods = taskerInput.getInputMethods(taskerIntent.getContext());
        ArrayList<TaskerDynamicInputMethod> groupInputs = UtilList.filterSafe(taskerIntent.getContext(), inputMethods, new ResultCallback<TaskerDynamicInputMethod, Boolean>() {
            @Override
            public Boolean call(TaskerDynamicInputMethod taskerInput) throws Exception {
                return isGroup(taskerInput.getTaskerInput());
            }
        });
        for (TaskerDynamicInputMethod taskerInputMethod : groupInputs) {
            ((TaskerDynamicInput) taskerInputMethod.getValue()).setTaskerIntent(taskerIntent, root);
        }
    }


    /**
     * Only categories and screens are groups; every other input is a leaf.
     */
    public static boolean isGroup(TaskerInput taskerInputMethod) {
        return taskerInputMethod.IsCategory() || taskerInputMethod.IsScreen();
    }

    //Static get
    protected static Integer getColor(String colorString) {
        return Util.parseColor(colorString);
    }

    public static SettingAction getSettingAction(String settingAsToggle) {
        return Util.parseEnum(settingAsToggle, SettingAction.class);
    }

    public TaskerDynamicInput(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput root) {
        this.taskerIntent = taskerIntent;
        setRoot(root);
    }

    public static boolean classIsNotVoid(Class<?> returnType) {
        return returnType != Void.TYPE;
    }

    public void setInitialValues() {
    }

    public void setRoot(TaskerDynamicInput root) {
        this.root = root == null ? this : root;
    }

    protected ArrayList<String> getGeneratedInputPossiblePaths() {
        return null;
    }
    public void addTaskerVariablesForActivity(ArrayList<TaskerVariableClass> taskerVariables) {

    }

    public ArrayList<TaskerDynamicInputMethod> getFlatInputMethods() {
        return getFlatInputMethods(this);
    }

    /**
     * The order matters: the intent field is assigned before the recursion because getInputMethods
     * on this object reads it.
     */
    public void setTaskerIntent(IntentTaskerActionPluginDynamic taskerIntent, TaskerDynamicInput root) {
        this.taskerIntent = taskerIntent;
        setRoot(root);
        setTaskerIntentNested(taskerIntent, this, root);
    }

    /**
     * With caching true, the list is rebuilt from getGeneratedInputsSpecific and each key is
     * rewritten to prefix plus key. generatedValues is then replaced by a new map holding only
     * those keys, with their current values, so values under other keys are dropped. Example:
     * prefix "p_" and an input keyed "sep" give the key "p_sep", and its old value, or null, is
     * carried over. With caching false, the last built list is returned. The result is never null:
     * an unset list, or a null from the subclass, yields an empty list.
     */
    protected ArrayList<TaskerDynamicGeneratedInput> getGeneratedInputs(ActivityConfigDynamic activityConfig, boolean caching) {
        if (caching) {
            taskerDynamicGeneratedInputs = getGeneratedInputsSpecific(activityConfig);
            if (taskerDynamicGeneratedInputs != null) {
                HashMap<String, Object> values = new HashMap<>();
                for (TaskerDynamicGeneratedInput taskerDynamicGeneratedInput : taskerDynamicGeneratedInputs) {
                    taskerDynamicGeneratedInput.setKey(getGeneratedKey(taskerDynamicGeneratedInput.getKey()));
                    values.put(taskerDynamicGeneratedInput.getKey(), getGeneratedValue(taskerDynamicGeneratedInput.getKey()));
                }
                this.generatedValues = values;
            }
        }
        if (taskerDynamicGeneratedInputs == null) {
            taskerDynamicGeneratedInputs = new ArrayList<>();
        }
        return taskerDynamicGeneratedInputs;
    }

    /**
     * After this, a call with caching false stores and returns a new empty list until a call with
     * caching true rebuilds it.
     */
    protected void resetGeneratedInputs() {
        taskerDynamicGeneratedInputs = null;
    }

    /**
     * Subclass hook; by default there are no generated inputs.
     */
    protected ArrayList<TaskerDynamicGeneratedInput> getGeneratedInputsSpecific(ActivityConfigDynamic activityConfig) {
        return new ArrayList<>();
    }

    /**
     * Prefix for generated value keys. It is empty by default, so keys are used as given.
     */
    protected String getGeneratedInputPrefix() {
        return "";
    }

    public ArrayList<TaskerDynamicInputMethod> getInputMethods(Context context) {
        return getInputMethods(context, null);
    }

    /**
     * Annotated public methods, inherited ones included, are collected once for each concrete
     * class and then reused. Each call still builds fresh wrappers bound to this instance with the
     * given parent. Wrappers take their context from getTaskerIntent(), so the intent must be set.
     * The result is sorted by the annotation's Order, ascending. Collections.sort is stable, so
     * ties keep the order from Class.getMethods, which the platform does not fix.
     */
    public ArrayList<TaskerDynamicInputMethod> getInputMethods(Context context, TaskerDynamicInputMethod parentInputMethod) {
        ArrayList<TaskerDynamicInputMethod> inputMethods = new ArrayList<>();
        Class<? extends TaskerDynamicInput> thisClass = getClass();
        ArrayList<MethodAndTaskerInput> methodsForClass = classMethods.get(thisClass);
        if (methodsForClass==null) {
            ArrayList<MethodAndTaskerInput> methodsToCache = new ArrayList<>();
            for (Method method : thisClass.getMethods()) {
                TaskerInput methodAnnotation = method.getAnnotation(TaskerInput.class);
                if (methodAnnotation == null) continue;
                inputMethods.add(new TaskerDynamicInputMethod(getTaskerIntent().getContext(), method, methodAnnotation, parentInputMethod));
                methodsToCache.add(new MethodAndTaskerInput(method, methodAnnotation));
            }
            classMethods.put(thisClass, methodsToCache);
        }else {
            for (MethodAndTaskerInput methodAndTaskerInput : methodsForClass) {
                inputMethods.add(new TaskerDynamicInputMethod(getTaskerIntent().getContext(), methodAndTaskerInput.method, methodAndTaskerInput.taskerInput, parentInputMethod));
            }
        }
        Collections.sort(inputMethods, new Comparator<TaskerDynamicInputMethod>() {
            @Override
            public int compare(TaskerDynamicInputMethod o1, TaskerDynamicInputMethod o2) {
                return Integer.valueOf(o1.getTaskerInput().Order()).compareTo(o2.getTaskerInput().Order());
            }
        });
        return inputMethods;
    }

    /**
     * Reads the prefixed generated value "itemSeparator", which must be a String for the cast, and
     * falls back to DEFAULT_SEPARATOR when it is absent.
     */
    public String getItemSeparator() {
        Object separator = getGeneratedInputValue("itemSeparator");
        String separatorString = separator!=null?(String) separator:null;
        return separatorString==null? DEFAULT_SEPARATOR: separatorString;
    }

    /**
     * Only String[] inputs with exactly one element are split, using the root's separator. Null,
     * empty and multi-element arrays stay as they are. Example: a single element "a,b" with
     * separator "," is replaced by Util.split of "a,b".
     */
    public void convertEligibleFieldsToArrays() {
        for (TaskerDynamicInputMethod taskerInput : getFlatInputMethods()) {
            if (taskerInput.getType().equals(String[].class)) {
                String[] previousValue = (String[]) taskerInput.getValue();
                if (previousValue != null && previousValue.length == 1) {
                    taskerInput.setValue(Util.split(previousValue[0], taskerInput.getSeparator()));
                }
            }
        }
    }

    public TaskerDynamicInput getRoot() {
        return root;
    }

    /**
     * Matches on the name only, among this class's public methods, so with overloads the first one
     * that getMethods returns wins.
     */
    public Method getRootMethod(String path) {
        return UtilList.findFirst(CommonApplication.getInstance(), Arrays.asList(getClass().getMethods()), new ResultCallback<Method, Boolean>() {
            @Override
            public Boolean call(Method method) throws Exception {
                return method.getName().equals(path);
            }
        });
    }

    /**
     * These read and write the map with the key exactly as given, unlike getGeneratedInputValue,
     * which adds the prefix. Generated inputs already hold prefixed keys.
     */
    static Object generatedValueOf(TaskerDynamicInput taskerDynamicInput, String key) {
        return taskerDynamicInput.getGeneratedValue(key);
    }

    static void setGeneratedValueOf(TaskerDynamicInput taskerDynamicInput, String key, Object value) {
        taskerDynamicInput.setGeneratedValue(key, value);
    }


    /**
     * Adds the prefix before storing and returns this, so calls can be chained.
     */
    public TaskerDynamicInput setGeneratedValueForSimpleKey(String key, String value) {
        setGeneratedValue(getGeneratedKey(getGeneratedInputPrefix(),key), value);
        return this;
    }

    private void setGeneratedValue(String key, Object value) {
        getGeneratedValues().put(key, value);
    }

    private Object getGeneratedValue(String key) {
        return getGeneratedValues().get(key);
    }

    public static String getGeneratedKey(String prefix,String key) {
        return prefix + key;
    }

    private String getGeneratedKey(String key) {
        return getGeneratedKey(getGeneratedInputPrefix(),key);
    }

    /**
     * Adds this object's prefix before the lookup. Gives null when nothing is stored.
     */
    public Object getGeneratedInputValue(String key) {
        return getGeneratedValue(getGeneratedKey(key));
    }

    /**
     * Reads from the root, or from this object when root is null (the field is transient). Values
     * that Util.isEmpty judges empty come back as null.
     */
    public String getGeneratedInputValueString(String key) {
        TaskerDynamicInput root = getRoot();
        Object generatedInputValue = (root==null?this:root).getGeneratedInputValue(key);
        return Util.isEmpty(generatedInputValue) ? null : generatedInputValue.toString();
    }

    public static final String DEFAULT_SEPARATOR = ",";

    /**
     * The result is cached after it is first found. It searches the root's flattened inputs for
     * the first one marked IsSeparator and uses that input's value. If the value is null, the
     * annotation's DefaultValue is read as a string resource id, unless it is the int sentinel,
     * and otherwise DEFAULT_SEPARATOR is used. This needs root to be set. On an exception it logs
     * and returns the field as it stands, which may be null.
     */
    public String getSeparatorFromInput() {
        if (separatorFromInput != null)
            return separatorFromInput;
        try {
            Context context = getTaskerIntent().getContext();
            TaskerDynamicInputMethod separatorTaskerInput = UtilList.findFirst(context, root.getFlatInputMethods(), new ResultCallback<TaskerDynamicInputMethod, Boolean>() {
                @Override
                public Boolean call(TaskerDynamicInputMethod taskerInput) throws Exception {
                    return taskerInput.getTaskerInput().IsSeparator();
                }
            });
            if (separatorTaskerInput != null) {
                separatorFromInput = (String) separatorTaskerInput.getValue();
                if (separatorFromInput==null) {
                    int separatorDefault = separatorTaskerInput.getTaskerInput().DefaultValue();
                    if (isNotNull(separatorDefault)) {
                        separatorFromInput = context.getString(separatorDefault);
                    }
                }
            }
            if (separatorFromInput == null)
                separatorFromInput = DEFAULT_SEPARATOR;
        } catch (Exception e) {
            e.printStackTrace();
            Util.logException(taskerIntent.getContext(), e);
        }
        return separatorFromInput;
    }

    /**
     * Clears the cache, so the next getSeparatorFromInput call reads the separator input again.
     */
    public void resetSeparator() {
        separatorFromInput = null;
    }

    public String getSettingActionBlurb(String setToggleEnum) {
        SettingAction settingsToggleEnum = getSettingsToggleEnum(setToggleEnum);
        return settingsToggleEnum==null?null:settingsToggleEnum.name();
    }

    /**
     * DontChange is folded into null, so callers test a single no-action case.
     */
    public SettingAction getSettingsToggleEnum(String setToggleEnum) {
        SettingAction settingAction = getSettingAction(setToggleEnum);
        return settingAction == SettingAction.DontChange ? null : settingAction;
    }

    /**
     * Enable gives true and Disable gives false without reading the preference. A null action,
     * such as DontChange, returns the stored preference or defaultValue, and any other action
     * returns its inverse. Example: a stored true with a toggle action gives false.
     */
    public boolean getSettingsTogglePreferenceStateToPutIn(String setToggleEnum, int preferenceId, boolean defaultValue) {
        SettingAction toggleEnum = getSettingsToggleEnum(setToggleEnum);

        if (toggleEnum == SettingAction.Enable)
            return true;
        if (toggleEnum == SettingAction.Disable)
            return false;

        boolean isEnabled = PrefsUtil.getBooleanByIdOrDefault(CommonApplication.getInstance(), preferenceId, defaultValue);
        if (toggleEnum == null || toggleEnum == SettingAction.DontChange)
            return isEnabled;

        return !isEnabled;
    }

    public IntentTaskerActionPluginDynamic getTaskerIntent() {
        return taskerIntent;
    }

    /**
     * Creates the map on first use; synchronized, so concurrent first calls get the same map.
     */
    public synchronized HashMap<String, Object> getGeneratedValues() {
        if (generatedValues == null)
            generatedValues = new HashMap<>();
        return generatedValues;
    }

    /**
     * Wraps one annotated getter of the enclosing object. The parent link points to the group
     * getter it was found under, if any.
     */
    public class TaskerDynamicInputMethod implements TaskerDynamicInputBase<TaskerInput> {
        private Context context;
        private Method getMethod;
        private Method setMethod;
        private Object optionsDynamic;
        private TaskerInput taskerInput;
        private TaskerDynamicInputMethod originatingInputMethod;


        private Method getGetMethod() {
            return getMethod;
        }

        public TaskerDynamicInputMethod(Context context, Method getMethod, TaskerInput taskerInput, TaskerDynamicInputMethod parentInputMethod) {
            this.context = context;
            this.getMethod = getMethod;
            this.taskerInput = taskerInput;
            originatingInputMethod = parentInputMethod;
        }

        /**
         * The setter name is the getter name with its first "get" replaced by "set", and the
         * setter takes the getter's return type as its only parameter. For example, getTitle()
         * returning String needs setTitle(String). It is cached once found. When it is missing,
         * the lookup is logged and null is returned, so the invoke in setValue fails and is
         * logged.
         */
        private Method getSetMethod() {
            if (setMethod == null) {
                Class<?> returnType = getMethod.getReturnType();
                try {
                    setMethod = TaskerDynamicInput.this.getClass().getMethod(getMethod.getName().replaceFirst("get", "set"), returnType);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Util.logException(taskerIntentOf(TaskerDynamicInput.this).getContext(), e);
                }
            }
            return setMethod;
        }

        /**
         * Invokes the annotated method on the enclosing object with the config as its single
         * argument. Failures, a signature mismatch included, are only logged.
         */
        @Override
        public void call(ActivityConfigDynamic activityConfig) {
            try {
                getGetMethod().invoke(TaskerDynamicInput.this, activityConfig);
            } catch (Exception e) {
                Util.logException(taskerIntentOf(TaskerDynamicInput.this).getContext(), e);
            }
        }

        /**
         * replace drops every "get" in the name, not only the prefix; for example, getTitle gives
         * Title.
         */
        @Override
        public String getKey() {
            return getGetMethod().getName().replace("get", "");
        }

        /**
         * When the annotation names no method (the sentinel), this returns the field, which stays
         * unfilled. Otherwise it calls that method on the root once, with no arguments, and caches
         * a non-null result; a null result is retried on the next call.
         */
        public synchronized Object getOptionsDynamic() {
            String optionsDynamicMethodName = getTaskerInput().OptionsDynamic();

            if (isNull(optionsDynamicMethodName))
                return optionsDynamic;
            if (optionsDynamic != null)
                return optionsDynamic;
            optionsDynamic = callMethod(optionsDynamicMethodName);
            return optionsDynamic;
        }

        public TaskerDynamicInput getRoot() {
            return rootOf(TaskerDynamicInput.this);
        }

        /**
         * Resolves names against the root object's class, not against the enclosing nested object.
         */
        public Method getRootMethod(String methodName) {
            return rootOf(TaskerDynamicInput.this).getRootMethod(methodName);
        }

        public Class<?> getRootMethodReturnType(String methodName) {
            Method rootMethod = getRootMethod(methodName);
            return rootMethod==null?null:rootMethod.getReturnType();
        }

        /**
         * Every input in a tree shares the root's separator.
         */
        @Override
        public String getSeparator() {
            return rootOf(TaskerDynamicInput.this).getSeparatorFromInput();
        }

        @Override
        public TaskerInput getTaskerInput() {
            return taskerInput;
        }

        @Override
        public Class<?> getType() {
            return getGetMethod().getReturnType();
        }

        /**
         * Looks the method up by name on the root and invokes it there. A missing method gives
         * null.
         */
        public <T> T callMethod(String methodName, Object... arguments) {
            Method method = getRootMethod(methodName);
            return callMethod(method, arguments);
        }

        /**
         * Invokes on the root, whatever object declared the method. Access and invocation failures
         * are printed and yield null. The result is cast unchecked, so a wrong T only fails at the
         * caller.
         */
        public <T> T callMethod(Method method, Object... arguments) {
            if (method == null)
                return null;
            try {
                return (T) method.invoke(getRoot(), arguments);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Void getters carry no value, so null is returned without invoking. A getter that throws
         * is logged and also gives null.
         */
        @Override
        public Object getValue() {
            if (!hasInput())
                return null;
            try {
                return getGetMethod().invoke(TaskerDynamicInput.this);
            } catch (Exception e) {
                Util.logException(taskerIntentOf(TaskerDynamicInput.this).getContext(), e);
                return null;
            }
        }

        /**
         * Only non-void getters hold a value; void annotated methods are neither read nor written
         * here.
         */
        @Override
        public boolean hasInput() {
            return classIsNotVoid(getType());
        }

        @Override
        public void setValue(Object value) {
            if (!hasInput())
                return;
            try {
                getSetMethod().invoke(TaskerDynamicInput.this, value);
            } catch (Exception e) {
                Util.logException(taskerIntentOf(TaskerDynamicInput.this).getContext(), e);
            }
        }

        @Override
        public TaskerDynamicInputMethod getOriginatingInputMethod() {
            return originatingInputMethod;
        }

        /**
         * Builds a dotted path of method names from this input up through its parents, child
         * first. For example, a leaf getTitle under the group getGeneral gives
         * getTitle.getGeneral.
         */
        private String getMethodPath() {
            StringBuilder builder = new StringBuilder();
            TaskerDynamicInputMethod method = this;

            for (int i = 0; method != null; i++) {
                if (i > 0) {
                    builder.append(".");
                }
                builder.append(method.getMethod.getName());
                method = method.getOriginatingInputMethod();
            }

            return builder.toString();
        }
    }

    /**
     * Static accessors that read the enclosing object's fields for the inner classes.
     */
    static IntentTaskerActionPluginDynamic taskerIntentOf(TaskerDynamicInput dynamicInput) {
        return dynamicInput.taskerIntent;
    }

    static TaskerDynamicInput rootOf(TaskerDynamicInput dynamicInput) {
        return dynamicInput.root;
    }

    /**
     * A keyed input with no getter behind it. Its value lives in the enclosing object's
     * generatedValues under key, used exactly as stored, so the key must already include any
     * prefix, as getGeneratedInputs ensures.
     */
    public class TaskerDynamicGeneratedInput implements TaskerDynamicInputBase<TaskerInputGenerated> {
        private ActivityConfigDynamic.PreferencePaths path;
        private Class<?> type;
        private String key;
        private TaskerInputGenerated taskerInput;

        public TaskerDynamicGeneratedInput(String key) {
            this.key = key;
        }

        public TaskerDynamicGeneratedInput() {
        }

        @Override
        public void call(ActivityConfigDynamic activityConfig) {

        }

        @Override
        public TaskerDynamicGeneratedInput getOriginatingInputMethod() {
            return null;
        }

        @Override
        public TaskerInputGenerated getTaskerInput() {
            return taskerInput;
        }

        @Override
        public Class<?> getType() {
            // Defaults to String when no type has been set.
            return type == null ? String.class : type;
        }

        @Override
        public Object getValue() {
            return generatedValueOf(TaskerDynamicInput.this, key);
        }

        @Override
        public boolean hasInput() {
            return classIsNotVoid(getType());
        }

        @Override
        public void setValue(Object value) {
            setGeneratedValueOf(TaskerDynamicInput.this, key, value);
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getSeparator() {
            return null;
        }

        public TaskerDynamicGeneratedInput setType(Class<?> type) {
            this.type = type;
            return this;
        }

        public ActivityConfigDynamic.PreferencePaths getPath() {
            return path;
        }

        public TaskerDynamicGeneratedInput setTaskerInput(TaskerInputGenerated taskerInput) {
            this.taskerInput = taskerInput;
            return this;
        }

        /**
         * Wraps a single path, passing the same string as both PreferencePath arguments.
         */
        public TaskerDynamicGeneratedInput setPath(String path) {
            ActivityConfigDynamic.PreferencePaths paths = new ActivityConfigDynamic.PreferencePaths();
            paths.add(new ActivityConfigDynamic.PreferencePath(path, path));
            setPath(paths);
            return this;
        }

        public TaskerDynamicGeneratedInput setPath(ActivityConfigDynamic.PreferencePaths path) {
            this.path = path;
            return this;
        }

        /**
         * Returns the interface type, so a chain continues without this class's builder methods.
         */
        public TaskerDynamicInputBase setKey(String key) {
            this.key = key;
            return this;
        }
    }
}
