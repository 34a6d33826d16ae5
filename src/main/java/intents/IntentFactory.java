package intents;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Maps a fire intent to the AutoTools action it was made for, by the plug-in type stored in it.
 */
public class IntentFactory extends IntentTaskerPluginFactory<IntentTaskerActionPlugin> {
    public IntentFactory(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerActionPlugin get(Intent intent) {
        if (IntentTaskerPlugin.isOfType(context, intent, IntentJson.class)) return new IntentJson(context, intent);
        return null;
    }
}
