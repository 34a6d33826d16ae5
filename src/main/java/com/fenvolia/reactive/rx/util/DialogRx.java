/*
 * Wraps callback-based dialogs and pickers in RxJava Singles. Each show method builds a
 * Single.create whose dialog callbacks call onSuccess or, through cancelEmitter, fail with
 * CancelledException, and subscribes on the BackgroundRunner.ui() scheduler. List pickers convert
 * source objects to ListItems with a ResultCallback, show them, then map the chosen item back by
 * key to the original object. handleError and its helpers treat CancelledException as a quiet
 * outcome and log and show any other message. Request classes hold the options for app, list and
 * message dialogs.
 */
package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.callbacks.CancelledException;

import app.rx.BackgroundRunner;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import notifications.ChannelFactory;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.FileTarget;
import com.fenvolia.common.InstalledApps;
import com.fenvolia.common.TtsLoader;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.dialogs.list.DialogListItems;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.InstalledAppsSource;
import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dialogs.AlertHelper;
import dialogs.ConfirmDialog;
import dialogs.CustomYesNoDialog;
import dialogs.InputDialog;
import dialogs.ListDialog;
import dialogs.OkDialog;
import dialogs.ProgressDialogTask;
import dialogs.SelectableItem;
import dialogs.UnlockDialog;

import lists.ChoiceDialog;
import lists.FileItem;
import lists.IconPackPath;
import lists.IconPath;
import lists.ItemsDialog;
import items.DialogListItem;
import items.ListItem;

import iconpacks.IconPack;
import iconpacks.IconPackLoader;

public abstract class DialogRx {
    /**
     * Loads apps inside the background chain, either from the request's appsSource when set or
     * from Util.getInstalledApps otherwise, and filters them when a filter is set. It then shows a
     * filterable list built from each app's name and path.
     */
    public static Single<FileTarget> selectInstalledApp(final Activity activity, AppPickerRequest request) {
        ProgressDialogTask progressDialogTask = ProgressDialogTask.createForActivity(activity, "Getting installed apps...");
        return BackgroundRunner.background().doFinally(progressDialogTask::hide).flatMap(o -> {
            InstalledAppsSource appsSource = request.getAppsSource();
            // The appsSource Single is awaited with blockingGet inside this flatMap, so the chain
            // continues only after the apps are loaded.
            InstalledApps list = appsSource != null?(InstalledApps) ((Single) appsSource.call()).blockingGet():Util.getInstalledApps(activity, request.isShowNames(), request.isShowIcons());
            ResultCallback filter = request.getFilter();
            InstalledApps filteredList = filter != null? new InstalledApps(UtilList.filterSafeDefault(list, filter)):list;
            // Hidden here as well as in doFinally so the progress dialog is gone before the list
            // dialog appears; doFinally still covers errors and disposal.
            progressDialogTask.hide();
            return DialogRx.pickFromList(activity, new ListDialogRequest("Select App", filteredList, item -> new FileItem(((FileTarget) item).getName(), ((FileTarget) item).getPath())).setFilterable(true));
        });
    }
    /**
     * Standard way to end a chain as cancelled; handleError treats the resulting
     * CancelledException as no error.
     */
    public static Single cancelledSingle() {
        return Single.error(newCancelException());
    }
    /**
     * Checking isDisposed first keeps a late cancel from reaching RxJavaPlugins as an
     * undeliverable error.
     */
    public static void cancelEmitter(SingleEmitter emitter) {
        if(!emitter.isDisposed()) {
            emitter.onError(newCancelException());
        }
    }

    public static CancelledException newCancelException() {
        return new CancelledException();
    }

    /**
     * Converts each item to a ListItem, drops those with an empty key, shows them in ItemsDialog,
     * then finds the original item whose converted key equals the selected key. A converter
     * exception fails the Single before any dialog, and no match gives a cancellation. Example:
     * items A and B with keys "a" and "b"; choosing the entry keyed "b" emits B.
     */
    public static Single pickFromList(final Activity activity, ListDialogRequest request) {
        DialogListItems dialogItems = new DialogListItems();
        final ResultCallback converter = request.getConverter();
        String title = request.getTitle();
        final Collection items = request.getItems();
        for (Object item: items) {
            try {
                ListItem listItem = (ListItem) converter.call(item);
                if(Util.isNotEmpty(listItem.getKey())){
                    dialogItems.add(listItem);
                }
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        dialogItems.setCanBeFiltered(request.isFilterable());
        return showItemsDialog(activity, title, dialogItems, request.getSelectionLimit()).flatMap(selectedListItem -> {
            // The converter runs a second time here on every item, so it must return the same key
            // for the same item on each call.
            for (Object listItem :items) {
                ListItem item = (ListItem) converter.call(listItem);
                if (Util.isNotEmpty(item.getKey())) {
                    if (item.getKey().equals(((ListItem) selectedListItem).getKey())) {
                        return Single.just(listItem);
                    }
                }
            }
            return DialogRx.cancelledSingle();
        });
    }

    /**
     * selectionLimit is passed to ItemsDialog unchanged; a null selection counts as cancel.
     */
    public static Single showItemsDialog(final Activity activity, final String title, final DialogListItems items, final Integer selectionLimit) {
        return Single.create(emitter -> ItemsDialog.show(activity, title, items,selectionLimit, selectedItem -> {
            if(selectedItem != null) {
                emitter.onSuccess(selectedItem);
            } else {
                cancelEmitter(emitter);
            }
        })).subscribeOn(BackgroundRunner.ui());
    }

    public static Consumer<Throwable> errorConsumer() {
        return throwable -> DialogRx.handleError(throwable);
    }

    /**
     * Returns true on success; otherwise shows the error message, or "Unknown Error" when none is
     * set, and returns false because that error is never a cancellation.
     */
    public static boolean checkActionResult(ActionFireResult result) {
        if (result.success) {
            return true;
        }
        String errorMessage = result.errorMessage;
        if (errorMessage == null) {
            errorMessage = "Unknown Error";
        }
        return showErrorMessage(errorMessage);
    }

    public static boolean showErrorMessage(String errorMessage) {
        return DialogRx.handleError(new RuntimeException(errorMessage));
    }

    /**
     * Returns true when there is nothing to report (null or CancelledException) and false
     * otherwise. Only errors with a non-empty message are logged under "RxError" and shown to the
     * user; an exception without a message returns false silently.
     */
    public static boolean handleError(Throwable throwable) {
        if (throwable == null) {
            return true;
        }
        if (throwable instanceof CancelledException) {
            return true;
        }
        String errorMessage = throwable.getMessage();
        if (Util.isNotEmpty(errorMessage)) {
            Log.e("RxError", Log.getStackTraceString(throwable));
            Util.showMessage(CommonApplication.getInstance(), errorMessage);
        }
        return false;
    }

    /**
     * Suited to subscribe(BiConsumer): a success, where the throwable is null, is ignored.
     */
    public static BiConsumer errorAction() {
        return (o, throwable) -> {
            if(throwable != null) {
                handleError((Throwable) throwable);
            }
        };
    }

    /**
     * Collects every icon of the pack into a list, hiding the progress dialog when that stream
     * ends, then lets the user pick one. Each ListItem is built from the icon name and an IconPath
     * for the pack and name.
     */
    private static Single loadIcons(final Activity activity, final IconPack iconPack) {
        final ProgressDialogTask progress = ProgressDialogTask.createForActivity(activity, "Loading icons in " + iconPack.label + "...");
        return iconPack.icons().doFinally(progress::hide).toList().flatMap(icons -> pickFromList(activity, new ListDialogRequest("Icon", (List) icons, iconEntry -> {
            String name = ((IconPack.IconEntry) iconEntry).getName();
            return new ListItem(name, name, IconPath.of(iconPack.packageName, name).toString());
        }).setFilterable(true)));
    }

    public static Single loadIconPacks(final Activity activity) {
        return loadIconPacks(activity, null);
    }

    /**
     * Loads packs, hides the optional progress dialog once the list arrives, and returns a lone
     * pack directly without a dialog. For other counts pickItem decides, so zero packs end
     * cancelled.
     */
    private static Single loadIconPacks(final Activity activity, final ProgressDialogTask progress) {
        return IconPackLoader.instance().loadPacks(false).toList().flatMap(result -> {
            if (progress != null) {
                progress.hide();
            }
            List packs = (List) result;
            if (packs.size() == 1) {
                return Single.just((IconPack) packs.get(0));
            }
            return pickItem(activity, "Choose Icon Pack",false, packs, item -> {
                IconPack iconPack = (IconPack) item;
                String packageName = iconPack.packageName;
                return new ListItem(packageName, iconPack.label, IconPackPath.of(packageName).toString());
            });
        });
    }

    /**
     * Works in two steps: choose a pack, skipped when only one exists, then choose an icon in it.
     * The progress dialog is hidden by loadIconPacks on success and by doFinally on any outcome.
     */
    public static Single<IconPack.IconEntry> pickIconPack(final Activity activity) {
        ProgressDialogTask progress = ProgressDialogTask.createForActivity(activity, "Loading available icon packs...");
        return loadIconPacks(activity, progress).doFinally(progress::hide).flatMap(iconPack -> loadIcons(activity, (IconPack) iconPack));
    }

    /**
     * Shows an InputDialog and emits the entered text; dismissing it cancels.
     */
    public static Single<String> showAlert(final Activity activity, String title, String message, String button) {
        return Single.<String>create(emitter -> InputDialog.show(activity, title, message, button, text->emitter.onSuccess(text), () -> cancelEmitter(emitter))).subscribeOn(BackgroundRunner.ui());
    }
    public enum DialogButton { Ok, Close}
    /**
     * When UnlockDialog.canShow refuses this activity and title, Ok is emitted at once with no
     * dialog. Otherwise the close callback emits Close only when closeable (null is passed
     * otherwise), ok emits Ok, and cancel emits Close or a cancellation depending on
     * closeOnCancel.
     */
    public static Single<DialogButton> showMessageDialog(MessageDialogRequest params) {
        Activity activity = params.getActivity();
        String title = params.getTitle();
        boolean canShow = UnlockDialog.canShow(activity, title);
        if (!canShow) {
            return Single.just(DialogButton.Ok);
        }
        String message = params.getMessage();
        boolean closeable = params.isCloseable();
        return Single.<DialogButton>create(emitter -> new UnlockDialog(params.getActivity(), title, params.getSubtitle(), message, params.isCloseButtonVisible(), closeable ? () -> emitter.onSuccess(DialogRx.DialogButton.Close) : null, () -> emitter.onSuccess(DialogRx.DialogButton.Ok), () -> {
            if(params.isCloseOnCancel()) {
                emitter.onSuccess(DialogRx.DialogButton.Close);
            } else {
                DialogRx.cancelEmitter(emitter);
            }
        }, params.getCloseText(),params.getOkText()).show()).subscribeOn(BackgroundRunner.ui());
    }

    public static Single pickLanguage(final Activity activity, List availableLocales) {
        // Sorts the caller's list in place by display name, so the argument must be mutable.
        Collections.sort(availableLocales, (o1, o2) -> ((Locale) o1).getDisplayName().compareTo(((Locale) o2).getDisplayName()));
        return pickItem(activity, "Choose Language", false, availableLocales, item -> {
            Locale locale = (Locale) item;
            // Each entry is built from locale.toString(), such as "en_US", and the display name,
            // with no icon.
            return new ListItem(locale.toString(), locale.getDisplayName(), null);
        });
    }

    public static Single pickTextToSpeechLanguage(final Activity activity) {
        return TtsLoader.loadTextToSpeech(activity).flatMap(result -> {
            TextToSpeech tts = (TextToSpeech) result;
            List locales = new ArrayList();
            // getAvailableLanguages exists only from API 21. Older versions test every system
            // locale and keep those for which isLanguageAvailable reports any level of support.
            if (SdkVersion.isSdkBelow(21)) {
                for (Locale locale : Locale.getAvailableLocales()){
                    // isLanguageAvailable returns LANG_AVAILABLE (0), LANG_COUNTRY_AVAILABLE (1)
                    // or LANG_COUNTRY_VAR_AVAILABLE (2) when supported and negative codes
                    // otherwise, so >= 0 keeps all three.
                    if(tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                        locales.add(locale);
                    }
                }
            } else {
                locales.addAll(tts.getAvailableLanguages());
            }
            return pickLanguage(activity, locales);
        });
    }

    /**
     * Emits only the items still selected when the dialog is confirmed, as filtered by isSelected;
     * an empty list is a valid success, while dismissal cancels.
     */
    public static Single<ArrayList<SelectableItem>> showMultiChoice(final Activity activity, final String title, final ArrayList<SelectableItem> items) {
        return Single.<ArrayList<SelectableItem>>create(emitter -> {
            ListDialog listDialog = new ListDialog(activity, title, items);
            listDialog.show(() -> {
                ArrayList selectedItems = UtilList.filterSafe(activity, listDialog.getSelectedItems(), object -> object.isSelected());
                emitter.onSuccess(selectedItems);
            }, () -> DialogRx.cancelEmitter(emitter));
        }).subscribeOn(BackgroundRunner.ui());
    }

    /**
     * Options for selectInstalledApp: the icon and name flags go to Util.getInstalledApps, a
     * non-null appsSource replaces that lookup, and a non-null filter narrows the result.
     */
    public static class AppPickerRequest {
        private boolean showIcons;
        private boolean showNames;
        private InstalledAppsSource appsSource;
        private ResultCallback filter;

        public AppPickerRequest(boolean showIcons, boolean showNames) {
            this.showIcons = showIcons;
            this.showNames = showNames;
        }

        public InstalledAppsSource getAppsSource() {
            return appsSource;
        }

        public ResultCallback getFilter() {
            return filter;
        }

        public boolean isShowNames() {
            return showNames;
        }

        public boolean isShowIcons() {
            return showIcons;
        }
    }

    /**
     * Options for pickFromList; selectionLimit starts at 0 and is passed boxed as an Integer, and
     * filterable stays false until setFilterable.
     */
    public static class ListDialogRequest {
        private ResultCallback converter;
        private Collection items;
        private boolean filterable;
        private int selectionLimit;
        private String title;

        public ListDialogRequest(String title, Collection items, ResultCallback converter) {
            this.title = title;
            this.items = items;
            this.converter = converter;
        }

        public boolean isFilterable() {
            return filterable;
        }

        public ResultCallback getConverter() {
            return converter;
        }

        public int getSelectionLimit() {
            return selectionLimit;
        }

        public Collection getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public ListDialogRequest setFilterable(boolean filterable) {
            this.filterable = filterable;
            return this;
        }
    }

    /**
     * Options for showMessageDialog; closeable starts true so a Close callback is wired unless
     * changed, while closeOnCancel, closeButtonVisible and the button texts start false or null.
     */
    public static class MessageDialogRequest {
        private Activity activity;
        private String closeText;
        private boolean closeOnCancel;
        private boolean closeButtonVisible;
        private boolean closeable = true;
        private String message;
        private String okText;
        private String subtitle;
        private String title;

        public MessageDialogRequest(Activity activity, String title, String message) {
            this.activity = activity;
            this.title = title;
            this.message = message;

        }

        public Activity getActivity() {
            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getOkText() {
            return okText;
        }

        public String getCloseText() {
            return closeText;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isCloseOnCancel() {
            return closeOnCancel;
        }

        public boolean isCloseable() {
            return closeable;
        }

        public boolean isCloseButtonVisible() {
            return closeButtonVisible;
        }
    }

    /**
     * Emits true on confirm; cancel fails with CancelledException, so subscribers never receive
     * false.
     */
    public static Single<Boolean> showOkDialog(final Activity activity, String title, String message) {
        return Single.<Boolean>create(emitter -> OkDialog.show(activity, title, message, () -> emitter.onSuccess(true), () -> DialogRx.cancelEmitter(emitter))).subscribeOn(BackgroundRunner.ui());
    }

    /**
     * Same contract as showOkDialog, but takes any Context and goes through AlertHelper.showSafe.
     */
    public static Single<Boolean> showInfoDialog(final Context context, final String title, final String message) {
        return Single.<Boolean>create(emitter -> AlertHelper.showSafe(context, title, message, () -> emitter.onSuccess(true), () -> DialogRx.cancelEmitter(emitter))).subscribeOn(BackgroundRunner.ui());
    }

    /**
     * The cast to T is unchecked, so a wrong T only fails where the caller uses the value.
     */
    public static <T extends DialogListItem> Single<T> showChoiceDialog(final Activity activity, final String title, final boolean canMultiChoose, final DialogListItems options) {
        return Single.<T>create(emitter ->
                ChoiceDialog.show(activity, title, options, selectedItem -> {
                    if (selectedItem != null) {
                        emitter.onSuccess((T) selectedItem);
                    } else {
                        DialogRx.cancelEmitter(emitter);
                    }
                },canMultiChoose)).subscribeOn(BackgroundRunner.ui());
    }

    /**
     * Filtering is off, and a single option is returned without any dialog.
     */
    public static <T> Single<T> pickItem(Activity activity, String title, boolean canMultiChoose, Collection<T> options, ResultCallback<T, ? extends DialogListItem> converter) {
        return pickItemFiltered(activity, title, canMultiChoose, options, converter, false);
    }

    public static <T> Single<T> pickItemFiltered(Activity activity, String title, boolean canMultiChoose, Collection<T> options, ResultCallback<T, ? extends DialogListItem> converter, boolean filterable) {
        return pickItemInternal(activity, title, canMultiChoose, options,converter, filterable, true );
    }

    /**
     * Null or empty options cancel, and a single option with chooseSingleOption is emitted
     * directly. Otherwise every option is converted (a converter exception fails before the
     * dialog) and the choice is mapped back to the first option whose converted key equals the
     * selection's key. Unlike pickFromList, items with empty keys are kept.
     */
    public static Single pickItemInternal(final Activity activity, String title, boolean canMultiChoose, final Collection options, final ResultCallback converter, boolean filterable, boolean chooseSingleOption) {
        if (options == null || options.size() == 0) {
            return DialogRx.cancelledSingle();
        }
        if(chooseSingleOption && options.size() == 1) {
            return Single.just(options.iterator().next());
        }
        DialogListItems dialogItems = new DialogListItems();
        for (Object item:options) {
            try {
                ListItem listItem = (ListItem) converter.call(item);
                dialogItems.add(listItem);
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        dialogItems.setCanBeFiltered(filterable);
        return showChoiceDialog(activity, title, canMultiChoose, dialogItems).flatMap(selectedListItem -> {
            for (Object listItem: options) {
                // getKey is called on each converted option, so a null key throws inside the
                // flatMap and fails the Single.
                if (((ListItem) converter.call(listItem)).getKey().equals(((ListItem) selectedListItem).getKey())) {
                    return Single.just(listItem);
                }
            }
            return DialogRx.cancelledSingle();
        });
    }

    public enum ThreeChoices { one, two, three }
    /**
     * Maps the three buttons to one, two and three in order; cancelling fails with
     * CancelledException.
     */
    public static Single<ThreeChoices> showThreeChoices(final Context context, final String title, final String message, final String one, final String two, final String three) {
        return Single.<ThreeChoices>create(emitter -> Dialog3Choices.showDialogOnUiThread(context, title, message, one, two, three, ()-> emitter.onSuccess(DialogRx.ThreeChoices.one), () -> emitter.onSuccess(DialogRx.ThreeChoices.two), () ->  emitter.onSuccess(DialogRx.ThreeChoices.three), () -> DialogRx.cancelEmitter(emitter))).subscribeOn(BackgroundRunner.ui());
    }


    /**
     * With no channels, shows a notice and emits a new low-importance channel from ChannelFactory
     * without a dialog. Otherwise the user picks one, and each entry is built from the channel id
     * and name.
     */
    public static Single pickNotificationChannel(Activity activity) {
        List<NotificationChannel> options = NotificationInfo.getNotificationChannels();
        if (options == null || options.size() == 0) {
            Util.showMessage(activity, "No notification channels exist yet. A new one will be created for you.");
            return Single.just(ChannelFactory.create("Default Notifications","Something", NotificationManager.IMPORTANCE_LOW));
        }
        return pickItem(activity, "Notification Channel", false, options, new ResultCallback() {
            public ListItem toItem(NotificationChannel notificationChannel) {
                return new ListItem(notificationChannel.getId(), notificationChannel.getName().toString(), null);
            }

            @Override
            public Object call(Object notificationChannel) {
                return toItem((NotificationChannel) notificationChannel);
            }
        });
    }

    public static Single<Boolean> showYesNoDefault(Activity activity, String title, String message) {
        return showYesNoOption(activity, title, message, false);
    }
    /**
     * Yes emits true, no emits false, and cancel fails with CancelledException; cancellable is
     * passed straight to ConfirmDialog.
     */
    public static Single<Boolean> showYesNoOption(final Activity activity, final String title, final String message, boolean cancellable) {
        return Single.<Boolean>create(emitter -> ConfirmDialog.show(activity, title, message, () -> emitter.onSuccess(true), () -> emitter.onSuccess(false), () -> DialogRx.cancelEmitter(emitter),cancellable)).subscribeOn(BackgroundRunner.ui());
    }

    /**
     * Like showYesNoOption, but with caller-supplied button labels and no cancellable flag.
     */
    public static Single<Boolean> showCustomYesNo(final Activity activity, final String title, final String message, final String yes, final String no) {
        return Single.<Boolean>create(emitter -> CustomYesNoDialog.show(activity, title, message, yes, no, () -> emitter.onSuccess(true), () -> emitter.onSuccess(false), () -> DialogRx.cancelEmitter(emitter))).subscribeOn(BackgroundRunner.ui());
    }
    
}
