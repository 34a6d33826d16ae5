/*
 * Builds a Tasker plugin configuration screen from a dynamic input description and writes the
 * edited values back into the plugin intent. Field editors supply one preference per input. Nested
 * groups are filled recursively, and generated inputs are computed off the UI thread and placed
 * under key paths, with any missing intermediate screens created on the way. The prefTags map
 * records each preference and whether it came from generated input, so that a reload can strip the
 * generated ones before rebuilding them. fillManualVarNames first copies the editor values into
 * the input, then gathers the output variables. Each edit-text field can also get a browse helper,
 * which receives activity results.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import androidx.annotation.Keep;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.ResourceIdsD;
import com.fenvolia.common.activity.BrowseForAppName;
import com.fenvolia.common.activity.BrowseForAppPackage;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.activity.BrowseForSound;
import com.fenvolia.common.activity.VibrationPatternPreference;
import com.fenvolia.common.activity.ColorPreference;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;

import com.fenvolia.common.callbacks.IntentCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TIntent is the plugin intent type whose input is TInput. The casting overloads below route the
 * untyped base-class hooks to typed versions that subclasses can override.
 */
public abstract class ActivityConfigDynamic<TIntent extends IntentTaskerActionPluginDynamic<TInput>,TInput extends TaskerDynamicInput> extends PreferenceActivitySingleInAppFullVersion {

	/**
	 * Each browse helper is given this value as its request code, and the value is then
	 * incremented. clearBrowsers does not reset it, so codes keep rising across refills and are
	 * never reused within one activity instance.
	 */
	private int requestCode=0;
	/**
	 * Filled by addEditTextProperties and emptied by clearBrowsers. Every activity result is
	 * forwarded to every entry in these lists.
	 */
	private ArrayList<BrowseForFiles> browseForFiles=new ArrayList<>();
	private ArrayList<ColorPreference> browseForColors = new ArrayList<>();
	private ArrayList<BrowseForSound> browseForSounds=new ArrayList<>();
	private ArrayList<VibrationPatternPreference> browseForVibrations=new ArrayList<>();
	private ArrayList<BrowseForAppPackage> browseForAppPackages=new ArrayList<>();
	private ArrayList<BrowseForAppName> browseForAppNames=new ArrayList<>();
	/**
	 * Found in onCreate by its resource key. It is the default parent for top-level fields, and
	 * fillPreferences(TInput) calls removeAll on it, so it must be set before any fill.
	 */
	PreferenceGroup preferenceCategoryInputFields;
	/**
	 * Replaced on the main thread each time reloadGeneratedInputs finishes computing. It stays
	 * null until the first reload has run.
	 */
	ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> generatedInputs;
	TInput input;
	/**
	 * Holds only non-group editors. fillInputFromPreferences asks each one to write its value into
	 * the input.
	 */
	private TaskerFieldEditors fieldEditors = new TaskerFieldEditors();
	/**
	 * Keyed by preference key, so a later preference with the same key replaces the earlier tag.
	 */
	private HashMap<String, DynamicPreferenceTag> prefTags = new HashMap<>();

	/**
	 * For each input method the getter supplies an editor, and methods without one are skipped.
	 * The editor's preference is tagged and, if it is a group, filled recursively with the nested
	 * input under its ObjectKey. Only after that is the preference handed to the getter's
	 * addPreference. The whole loop runs inside a MainThreadPoster set to synchronous.
	 */
	private <TDynamicInput extends TaskerDynamicInput.TaskerDynamicInputBase> void addFromDynamicInputs(TaskerDynamicInput input, PreferenceGroup preferenceGroup, String objectKey, ArrayList<TDynamicInput> inputMethods, FieldEditorGetter<TDynamicInput> fieldEditorGetter) {
		new MainThreadPoster().setSynchronous(	true).post(new Runnable() {
			@Override
			public void run() {
				for (TDynamicInput inputMethod:inputMethods){
					TaskerFieldEditorBase fieldEditor = fieldEditorGetter.get(inputMethod, input);
					if (fieldEditor==null) continue;
					TaskerInput taskerInput = inputMethod.getTaskerInput();
					// Group inputs get no entry in fieldEditors, so only their children write
					// values back.
					if (!TaskerDynamicInput.isGroup(taskerInput)) fieldEditors.add(fieldEditor);
					Preference preference = fieldEditor.getPreference(objectKey);
					if (preference!=null) {
						prefTags.put(preference.getKey(), fieldEditorGetter.populate(new DynamicPreferenceTag(preference)));
						if (isGroup(preference)) {
							TaskerDynamicInput inputFromKeys = (TaskerDynamicInput) inputMethod.getValue();
							inputMethod.setValue(inputFromKeys);
							// The group is filled before it is attached at the next step, so its
							// children are already in place when it joins the parent group.
							fillPreferences(inputFromKeys,(PreferenceGroup) preference, taskerInput.ObjectKey());
						}
						fieldEditorGetter.addPreference(inputMethod, preferenceGroup, preference);
					}
				}
			}
		});

	}

	/**
	 * Called from fillPreferences, so that helpers tied to removed fields stop receiving results.
	 */
	private void clearBrowsers(){
		browseForColors.clear();
		browseForFiles.clear();
		browseForVibrations.clear();
		browseForSounds.clear();
		browseForAppPackages.clear();
		browseForAppNames.clear();
	}

	/**
	 * Strategy with three hooks. By default it adds the preference directly to the given group and
	 * leaves the tag unchanged.
	 */
	private abstract class FieldEditorGetter<TDynamicInput extends TaskerDynamicInput.TaskerDynamicInputBase>{

		protected abstract TaskerFieldEditorBase get(TDynamicInput inputMethod, TaskerDynamicInput input);

		protected void addPreference(TDynamicInput inputMethod, PreferenceGroup preferenceGroup, Preference preference) {
			preferenceGroup.addPreference(preference);
		}

		protected DynamicPreferenceTag populate(DynamicPreferenceTag dynamicPreferenceTag) {
			return dynamicPreferenceTag;
		}
	}

	/**
	 * isGenerated marks preferences that came from generated inputs and screens that findForPath
	 * created. removeGeneratedPrefs deletes exactly those.
	 */
	private static class DynamicPreferenceTag {
		Preference preference;

		boolean isGenerated;

		public DynamicPreferenceTag(Preference preference) {
			this.preference = preference;
		}

		public Preference getPreference() {
			return preference;
		}

		public boolean isGenerated() {
			return isGenerated;
		}

		public DynamicPreferenceTag setGenerated(boolean generated) {
			isGenerated = generated;
			return this;
		}
	}

	/**
	 * Does nothing when there is no input. Otherwise every editor writes its current value, and
	 * then the input is set on the action. The second argument is true when the host's extras do
	 * not report JSON key encoding support.
	 */
	private void fillInputFromPreferences(TIntent pluginAction) {
		if (input==null) return;
		input.resetSeparator();
		for (TaskerFieldEditorBase fieldEditor : fieldEditors) {
			fieldEditor.setInputValue();
		}

		pluginAction.setInput(input,!TaskerPlugin.hostSupportsKeyEncoding(getIntent().getExtras(), TaskerPlugin.Encoding.JSON));
		pluginAction.setVariablesToReplaceFromKeys();
	}

	/**
	 * Results are passed to every helper in every list whatever the request code, in this fixed
	 * order: files, colors, sounds, vibrations, packages, app names.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		for(BrowseForFiles browseForFile:browseForFiles){
			browseForFile.onActivityResult(requestCode, resultCode, data);
		}

		for(ColorPreference browseForColor:browseForColors){
			browseForColor.onActivityResult(requestCode, resultCode, data);
		}

		for(BrowseForSound browseForSound:browseForSounds){
			browseForSound.onActivityResult(requestCode, resultCode, data);
		}

		for(VibrationPatternPreference browseForVibration:browseForVibrations){
			browseForVibration.onActivityResult(requestCode, resultCode, data);
		}

		for(BrowseForAppPackage browseForAppPackage:browseForAppPackages){
			browseForAppPackage.onActivityResult(requestCode, resultCode, data);
		}

		for(BrowseForAppName browseForAppName:browseForAppNames){
			browseForAppName.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uses the input's declared input methods, with TaskerFieldEditors choosing an editor for each
	 * one. A null input adds nothing.
	 */
	private void fillPreferences(TaskerDynamicInput input, PreferenceGroup preferenceGroup, String objectKey){
		if (input==null) return;
        addFromDynamicInputs(input, preferenceGroup, objectKey, input.getInputMethods(ActivityConfigDynamic.this), new FieldEditorGetter<TaskerDynamicInput.TaskerDynamicInputMethod>() {
			@Override
			protected TaskerFieldEditorBase get(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, TaskerDynamicInput input) {
				return TaskerFieldEditors.getFieldEditor(ActivityConfigDynamic.this, inputMethod, input);
			}
		});
	}

	/**
	 * Top-level fields have a null object key, and generated inputs are reloaded into the same
	 * category.
	 */
	private void fillPreferencesForDefautGroup(TaskerDynamicInput input) {
		PreferenceGroup preferenceGroup1 = preferenceCategoryInputFields;
		String objectKey = null;
		fillPreferences(input, preferenceGroup1, objectKey);
		reloadGeneratedInputs(input, preferenceGroup1, objectKey);
	}

	/**
	 * add keeps a path segment only when Util.isNotEmpty accepts its key. Otherwise it returns
	 * false without adding it.
	 */
	@Keep
	public static class PreferencePaths extends ArrayList<PreferencePath>{

		@Override
		public boolean add(PreferencePath preferencePath) {
			if (Util.isNotEmpty(preferencePath.getKey())){
				return super.add(preferencePath);
			}
			else{
				return false;
			}
		}
	}

	/**
	 * One step in a path of nested preference screens. The key is used to look the step up, and
	 * the title is shown on any screen that is created for it.
	 */
	public static class PreferencePath{
		private String key;
		private String title;

		/**
		 * The key doubles as the title.
		 */
		public PreferencePath(String key) {
			this(key,key);
		}

		public PreferencePath(String key, String title) {
			this.key = key;
			this.title = title;
		}

		public String getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		public PreferencePath setKey(String key) {
			this.key = key;
			return this;
		}

		public PreferencePath setTitle(String title) {
			this.title = title;
			return this;
		}
	}

	/**
	 * Walks the path from root and looks up each key with findPreference. A missing step is
	 * created as a new PreferenceScreen, tagged generated, and added to the current group. For
	 * example, with path [A, B] and only A present, A is found, B is created under A, and B is
	 * returned. An empty path returns root. A key that matches a preference which is not a group
	 * throws ClassCastException at the cast.
	 */
	private PreferenceGroup findForPath(PreferenceGroup root,PreferencePaths preferenceKeys){
		PreferenceGroup currentGroup = root;
		for(PreferencePath preferenceKey: preferenceKeys){
			PreferenceGroup foundPref = (PreferenceGroup) currentGroup.findPreference(preferenceKey.getKey());

			if(foundPref==null) {
				PreferenceGroup preferenceGroup = getPreferenceManager().createPreferenceScreen(context);
				preferenceGroup.setKey(preferenceKey.getKey());
				preferenceGroup.setTitle(preferenceKey.getTitle());
				prefTags.put(preferenceKey.getKey(), new DynamicPreferenceTag(preferenceGroup).setGenerated(true));
				currentGroup.addPreference(preferenceGroup);
				foundPref=preferenceGroup;
			}
			currentGroup=foundPref;
		}
		return currentGroup;
	}

	/**
	 * First removes every generated preference from the whole screen. The runnable then computes
	 * the new generated inputs and their possible paths, stores the list and refreshes those paths
	 * synchronously on the main thread, and finally adds the new preferences.
	 */
	private void reloadGeneratedInputs(TaskerDynamicInput input,PreferenceGroup preferenceGroup,String objectKey){
		removeGeneratedPrefs(getPreferenceScreen());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> newGeneratedInputs = input.getGeneratedInputs(ActivityConfigDynamic.this, true);

				ArrayList<String> generatedInputPossiblePaths = input.getGeneratedInputPossiblePaths();
				new MainThreadPoster().setSynchronous(true).post(new Runnable() {
					@Override
					public void run() {
						generatedInputs = newGeneratedInputs;
						notifyHieararchyChangedForPaths(generatedInputPossiblePaths);
					}
				});
				addFromDynamicInputs(input, preferenceGroup, objectKey , newGeneratedInputs, new FieldEditorGetter<TaskerDynamicInput.TaskerDynamicGeneratedInput>() {
					@Override
					protected DynamicPreferenceTag populate(DynamicPreferenceTag dynamicPreferenceTag) {
						// Marks these preferences generated, so the next reload removes them.
						return super.populate(dynamicPreferenceTag).setGenerated(true);
					};

					@Override
					protected TaskerFieldEditorBase get(TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, TaskerDynamicInput input) {
						return TaskerFieldEditors.getFieldEditor(ActivityConfigDynamic.this, inputMethod, input);
					}

					@Override
					protected void addPreference(TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, PreferenceGroup preferenceGroup, Preference preference) {
						// A generated input without a path goes into the given group. One with a
						// path goes into the group found or created from the screen root, not from
						// preferenceGroup.
						PreferencePaths path = inputMethod.getPath();
						if (Util.isEmpty(path)) {
							super.addPreference(inputMethod, preferenceGroup, preference);
							return;
						}

						PreferenceGroup foundPrefGroup = findForPath(getPreferenceScreen(), path);
						super.addPreference(inputMethod, foundPrefGroup, preference);

						// The hidden notify call on the group's first child is used to refresh how
						// the group is shown.
						if (foundPrefGroup != null && foundPrefGroup.getPreferenceCount() > 0)
							notifyHierarchyChanged(foundPrefGroup.getPreference(0));

					}

				});
			}


		};
		// Generated inputs are computed off the main thread when called from it
		if (Util.isMainThread()) {
			new Thread(){
				@Override
				public void run() {
					runnable.run();
				}
			}.start();
		}
		else runnable.run();
	}

	/**
	 * Posted to the main thread and aimed at the default category with a null object key. Because
	 * the private overload then runs on the main thread, it moves the computation onto a new
	 * thread.
	 */
	public void reloadGeneratedInputs(TaskerDynamicInput input){
		new MainThreadPoster().post(new Runnable() {
			@Override
			public void run() {
				reloadGeneratedInputs(input,preferenceCategoryInputFields, null);
			}
		});
	}

	/**
	 * Walks the tree recursively. After a removal, both i and the count step back so the child
	 * that moved into slot i is checked too. For children [g1, g2, x], where g1 and g2 are
	 * generated: at i=0 g1 is removed, then g2, now at 0, is removed, and x is kept. A removed
	 * group takes its whole subtree with it, so it is not descended into.
	 */
	private void removeGeneratedPrefs(PreferenceGroup preferenceGroup) {
		ArrayList<String> generatedPrefKeys = getGeneratedPrefKeys();
		int prefCount = preferenceGroup.getPreferenceCount();
		for (int i = 0; i< prefCount; i++){
			Preference childPref = preferenceGroup.getPreference(i);
			if (generatedPrefKeys.contains(childPref.getKey())){
				preferenceGroup.removePreference(childPref);
				prefCount--;
				i--;
			}
			else if (isGroup(childPref)){
				PreferenceGroup childPrefGroup = (PreferenceGroup) childPref;
				removeGeneratedPrefs(childPrefGroup);
			}
		}
	}

	/**
	 * Returns the keys whose tag is marked generated. Null tags are skipped.
	 */
	private ArrayList<String> getGeneratedPrefKeys() {
		ArrayList<String> keys = new ArrayList<>();
		for (String key:prefTags.keySet()){
			DynamicPreferenceTag dynamicPreferenceTag = prefTags.get(key);
			if (dynamicPreferenceTag==null) continue;
			if (!dynamicPreferenceTag.isGenerated) continue;
			keys.add(key);
		}
		return keys;
	}

	/**
	 * True for PreferenceGroup and for any subclass of it, such as PreferenceScreen or
	 * PreferenceCategory.
	 */
	private boolean isGroup(Preference preference) {
		return PreferenceGroup.class.isAssignableFrom(preference.getClass());
	}

	/**
	 * Treats each possible path as a single-step path. Because findForPath creates missing steps,
	 * an absent key adds an empty generated screen to the root. That screen has no children, so it
	 * is skipped.
	 */
	private void notifyHieararchyChangedForPaths(ArrayList<String> generatedInputPossiblePaths) {
		if (generatedInputPossiblePaths == null){
			return;
		}
		for(String generatedInputPossiblePath:generatedInputPossiblePaths){
			PreferencePaths preferenceKeys = new PreferencePaths();
			preferenceKeys.add(new PreferencePath(generatedInputPossiblePath));
			PreferenceGroup foundPref = findForPath(getPreferenceScreen(), preferenceKeys);
			if (foundPref==null || foundPref.getPreferenceCount() <= 0) continue;
			notifyHierarchyChanged(foundPref.getPreference(0));
		}

	}

	// Invokes the non-public Preference.notifyHierarchyChanged through reflection
	private void notifyHierarchyChanged(Preference firstCurrentChild) {
		// Without a child there is nothing to notify.
		if (firstCurrentChild==null) return ;
		// The three reflection failures are only printed. The preference is then not refreshed and
		// no error reaches the caller.
		try {
			Method method = Preference.class.getDeclaredMethod("notifyHierarchyChanged");
			method.setAccessible(true);
			method.invoke(firstCurrentChild);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doBeforeExit(IntentTaskerPlugin pluginAction) {
		// Unchecked cast. The action passed in must be a TIntent, or ClassCastException is thrown
		// here.
		doBeforeExit((TIntent)pluginAction);
	}

	protected void doBeforeExit(TIntent pluginAction){
		super.doBeforeExit(pluginAction);
	}

	@Override
	protected void fillManualVarNames(IntentTaskerPlugin pluginAction, ArrayList<TaskerVariableClass> dataVariables) {
		fillManualVarNames((TIntent) pluginAction, dataVariables);
	}

	/**
	 * The input is refreshed from the editors before the output providers read it, so the
	 * variables match the current field values. Each provider adds variables through getVars and
	 * addVars, and then the input adds its own variables when it exists.
	 */
	protected void fillManualVarNames(TIntent pluginAction, ArrayList<TaskerVariableClass> dataVariables) {
		super.fillManualVarNames(pluginAction, dataVariables);
		fillInputFromPreferences(pluginAction);
		for(TaskerDynamicOutputProvider outputProvider:pluginAction.getOutputProviders()){
			dataVariables.addAll(getVars(
					getVarNamePrefix(),
					outputProvider.getOuputClass(input),
					outputProvider.getOutputClassMultiple(input),
					null,
					outputProvider.getInputWithVariableName(input)
			));
			addVars(outputProvider.getOuputClass(input), dataVariables, outputProvider.getOutputClassMultiple(input));
		}
		if (input!=null)input.addTaskerVariablesForActivity(dataVariables);
	}

	/**
	 * The keys for replacement are set explicitly by fillInputFromPreferences through
	 * setVariablesToReplaceFromKeys.
	 */
	@Override
	protected boolean getAutoVariablesToReplaceFromKeys() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdsD.resId;
	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@Override
	protected boolean offerTrial() {
		return false;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate. The screen is then filled unless a subclass makes
		// fillPreferenceByDefault return false.
		preferenceCategoryInputFields = (PreferenceGroup)findPreference(getString(ResourceIds.inputFieldsCategoryKey));
		if(fillPreferenceByDefault()) fillPreferences();
	}

	protected boolean fillPreferenceByDefault() {
		return true;
	}

	public PreferenceGroup getPreferenceCategoryInputFields() {
		return preferenceCategoryInputFields;
	}

	/**
	 * Uses UtilList.minValue over the providers' getMinimumApi values. When there is no intent or
	 * the result is null, the base class value is used instead.
	 */
	@Override
	protected int getMinAndroidVersion(){
		TIntent taskerIntent = (TIntent) getTaskerIntent();
		if (taskerIntent==null) return super.getMinAndroidVersion();
		Integer minValue = UtilList.minValue(taskerIntent.getOutputProviders(), outputProvider -> outputProvider.getMinimumApi());
		if (minValue==null) return super.getMinAndroidVersion();
		return minValue;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go only to the file browsers.
		for (BrowseForFiles independentVarFileExplorer : browseForFiles) {
			independentVarFileExplorer.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void fillPreferences(){
		// Reads the input from the Tasker intent and builds the screen from it.
		input=((TIntent)getTaskerIntent()).getInput(false);
		fillPreferences(input);
	}

	public void fillPreferences(final TInput input) {
		// Everything from the previous build is cleared first. A null input then returns with an
		// empty category and leaves the input field at its previous value.
		preferenceCategoryInputFields.removeAll();
		removeGeneratedPrefs(getPreferenceScreen());
		prefTags.clear();
		fieldEditors.clear();
		clearBrowsers();
        resetOnClickListeners();
        if (input==null) return;

        this.input = input;

		fillPreferencesForDefautGroup(input);
	}

	@Override
	protected void notifyException(final Throwable e) {
		Util.showException(context, e);
	}

	@Override
	protected void setExtraStringBlurb(IntentTaskerPlugin pluginAction) {
		setExtraStringBlurb((TIntent)pluginAction);
	}

	protected void setExtraStringBlurb(TIntent pluginAction) {
		// Passes the last generated inputs, which reloadGeneratedInputs sets on the main
		// thread.
		pluginAction.setGeneratedInputs(generatedInputs);
		super.setExtraStringBlurb(pluginAction);
	}

	protected void removePreferenceFromRoot(Preference preference){
		if (preference==null) return;
		getPreferenceScreen().removePreference(preference);
	}

	protected void removePreferenceFromRoot(boolean addPostfix, String... preferenceKeys) {
		removePreferenceFromPreferenceGroup(addPostfix, getPreferenceScreen(), preferenceKeys);
	}

	/**
	 * With addPostfix, "Settings" is appended and the lookup then uppercases the first letter, so
	 * "color" is looked up as "ColorSettings". A key that is not found is ignored.
	 */
	protected void removePreferenceFromPreferenceGroup(boolean addPostfix, PreferenceGroup preferenceCategory, String... preferenceKeys) {
		for(String preferenceKey:preferenceKeys) {
			if (addPostfix)preferenceKey=preferenceKey+"Settings";
			Preference fieldPreferenceInputField = getInputPreference(preferenceCategory, preferenceKey, Preference.class);
			if(fieldPreferenceInputField != null)
				preferenceCategory.removePreference(fieldPreferenceInputField);
		}	}

	protected void removePreferenceFromDyamicInput(boolean addPostfix, String... preferenceKeys) {
		removePreferenceFromPreferenceGroup(addPostfix, preferenceCategoryInputFields, preferenceKeys);
	}

	protected void addPreferenceToRoot(Preference preference){
		getPreferenceScreen().addPreference(preference);
	}


	/**
	 * Accepts every result unless a subclass overrides it.
	 */
	protected boolean isResultValid(TIntent pluginAction) {
		return true;
	}

	@Override
	protected boolean isResultValid(IntentTaskerPlugin pluginAction) {
		return isResultValid((TIntent) pluginAction);
	}

	@Override
	protected int isSynchronous(IntentTaskerPlugin pluginAction) {
		return isSynchronous((TIntent) pluginAction);
	}

	@Override
	protected boolean isLite() {
		return FullVersionChecker.checkLiteStatus(this);
	}

	@Override
	public void isLiteWithCheck(IntentCallback<Boolean> callback) {
		// When the app is not lite, the callback gets false at once. Otherwise an asynchronous
		// in-app licence check reports the answer.
		if (!isLite()) {
			callback.run(Boolean.FALSE);
			return;
		}
		FullVersionChecker.checkInAppLicenseAsync(this, getPublicKey(), callback);
	}

	protected int isSynchronous(TIntent pluginAction) {
		return 60000;
	}

	/**
	 * Only the first matching kind gets a helper, checked in the order file, color, sound,
	 * vibration, app package, app name. A field of none of these kinds gets no helper and uses no
	 * request code.
	 */
	public void addEditTextProperties(EditTextPreference editTextPreference, final TaskerInput featureField){
		resetEditTextPrefListeners(editTextPreference);
		context.addTagIconToPreferenceDialog(editTextPreference);
		if (featureField.IsFile()){
			browseForFiles.add(new BrowseForFiles(context, requestCode++, editTextPreference, featureField.IsFileMultiple(), featureField.FileType(), featureField.IsFileIpack(),null,  featureField.IsFileIpack(), false, featureField.IsFileURL(), featureField.IsFileLocal()));
		}
		else if (featureField.IsColor()){
			browseForColors.add(new ColorPreference(context, requestCode++, editTextPreference, featureField.HasColorTransparency()));
		}
		else if (featureField.IsSound()){
			browseForSounds.add(new BrowseForSound(context, requestCode++, editTextPreference));
		}
		else if (featureField.IsVibration()){
			browseForVibrations.add(new VibrationPatternPreference(context, requestCode++, editTextPreference));
		}
		else if (featureField.IsAppPackage()){
			browseForAppPackages.add(new BrowseForAppPackage(context, requestCode++, editTextPreference, featureField.AppCanBeSystem()));
		}
		else if (featureField.IsAppName()){
			browseForAppNames.add(new BrowseForAppName(context, requestCode++, editTextPreference, featureField.AppCanBeSystem()));
		}
	}

	public EditTextPreference getDynamicEditTextPreference(String key) {
		return getInputPreference(key, EditTextPreference.class);
	}

	protected void doForNotGeneratedPreferences(IntentCallback<Preference> run) {
		// Visits every tagged preference that did not come from generated input, including groups.
		// The order follows the HashMap and is not defined.
		for (String key : prefTags.keySet()) {
			DynamicPreferenceTag dynamicPreferenceTag = prefTags.get(key);
			if (dynamicPreferenceTag.isGenerated()) continue;
			run.run(dynamicPreferenceTag.getPreference());
		}
	}

	protected void doForFieldEditors(IntentCallback<TaskerFieldEditorBase> run) {
		for (TaskerFieldEditorBase fieldEditor : fieldEditors) {
			run.run(fieldEditor);
		}
	}

	/**
	 * Returns null for a null key. clazz only fixes the return type, since the cast is unchecked
	 * and a wrong type fails where the result is used.
	 */
	public <T extends Preference> T getInputPreference(PreferenceGroup preferenceGroup, String key, Class<T> clazz) {
		if (key==null) return null;
		return (T) preferenceGroup.findPreference(fixInputFieldName(key));
	}

	public <T extends Preference> T getInputPreference(String key, Class<T> clazz) {
		if (key==null) return null;
		return (T) findPreference(fixInputFieldName(key));
	}

	/**
	 * Uppercases the first character, so "name" becomes "Name". The text must have at least one
	 * character, because an empty string throws StringIndexOutOfBoundsException.
	 */
	public static String fixInputFieldName(String text){
		return (text.substring(0, 1).toUpperCase() + text.substring(1,text.length()));
	}

	@Override
	protected String getVarNamePrefix(){
		return getString(ResourceIds.varNamePrefix);

	}
}
