/*
 * Builds the Tasker action object for a fire intent. The bundle's stored plug-in type decides
 * which of four action classes gets the context and the intent. The classes are checked in a fixed
 * order and the first match is returned.
 */
package intentfactory;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.intent.IntentApi;
import com.fenvolia.autoweb.intent.IntentAuthentication;
import com.fenvolia.autoweb.intent.IntentDownload;
import com.fenvolia.autoweb.intent.IntentWebRequest;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Maps the bundle of a Tasker fire intent to this app's action, by the plug-in type stored in it.
 */
public class FireIntentFactory extends IntentTaskerPluginFactory<IntentTaskerActionPlugin> {
    public FireIntentFactory(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerActionPlugin get(Intent intent) {
        // The checks run in this order and the first match wins, so reordering them only matters
        // if one intent could pass more than one check.
        if (IntentTaskerPlugin.isOfType(context, intent, IntentApi.class)) return new IntentApi(context, intent);
        if (IntentTaskerPlugin.isOfType(context, intent, IntentWebRequest.class)) return new IntentWebRequest(context, intent);
        if (IntentTaskerPlugin.isOfType(context, intent, IntentAuthentication.class)) return new IntentAuthentication(context, intent);
        if (IntentTaskerPlugin.isOfType(context, intent, IntentDownload.class)) return new IntentDownload(context, intent);
        // Null means the intent holds none of these four types; callers must handle it.
        return null;
    }
}
