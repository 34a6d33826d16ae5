package app.rx;

/**
 * A request answered by a broadcast: starter is run once a receiver for action is in place, and
 * the broadcast's payload is read back as resultClass.
 */
public class ActionRequest<T> {
    private final String action;
    private final Class<T> resultClass;
    private final int requestCode;
    private final Runnable starter;

    public ActionRequest(String action, Class<T> resultClass, int requestCode, Runnable starter) {
        this.action = action;
        this.resultClass = resultClass;
        this.requestCode = requestCode;
        this.starter = starter;
    }

    public String getAction() {
        return action;
    }

    public Class<T> getResultClass() {
        return resultClass;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Runnable getStarter() {
        return starter;
    }
}
