package communication;

/**
 * Turns the JSON of a communication into an object of the given CommunicationResult class.
 */
public interface JsonConverter {
    CommunicationResult fromJson(String json, Class type);
}
