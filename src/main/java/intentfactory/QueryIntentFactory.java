package intentfactory;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.intent.IntentDownloadCondition;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Maps the bundle of a Tasker query intent to this app's condition, by the plug-in type stored in it.
 */
public class QueryIntentFactory extends IntentTaskerPluginFactory<IntentTaskerConditionPlugin> {
    public QueryIntentFactory(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerConditionPlugin get(Intent intent) {
        if (IntentTaskerPlugin.isOfType(context, intent, IntentDownloadCondition.class)) return new IntentDownloadCondition(context, intent);
        return null;
    }
}
