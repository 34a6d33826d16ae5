package communication;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a communication received from another app to its receivers: the data type is the name of
 * a CommunicationResult class, the data its JSON. The converted object is posted on the EventBus.
 */
public class CommunicationDispatcher {

    /**
     * Returns the posted object, or null when the type is unknown, is not a CommunicationResult
     * or the JSON could not be converted.
     */
    public static CommunicationResult dispatch(String dataType, String dataString, JsonConverter converter) {
        if (dataType == null || dataString == null) return null;
        Class<?> type;
        try {
            type = Class.forName(dataType, false, CommunicationDispatcher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!CommunicationResult.class.isAssignableFrom(type)) return null;
        CommunicationResult result = converter.fromJson(dataString, type);
        if (result == null) return null;
        EventBus.getDefault().post(result);
        return result;
    }
}
