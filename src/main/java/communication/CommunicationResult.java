package communication;

/**
 * Base of the objects another app sends to ServiceCommunicate as JSON; the data type extra names
 * the subclass.
 */
public abstract class CommunicationResult {
}
