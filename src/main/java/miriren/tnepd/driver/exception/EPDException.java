package miriren.tnepd.driver.exception;

import miriren.ext.base.BaseApplication;

/**
 * A driver failure. message is for the log, warn is the short text for the user and resId the
 * app string with the suggestion; without a warn of its own the user sees the resource text.
 */
public class EPDException extends Exception {
    public final String warn;
    public final int resId;

    public EPDException(String message, String warn, int resId) {
        super(message);
        this.resId = resId;
        // The string is resolved here, so the application context must exist before any driver
        // error is created.
        this.warn = warn != null ? warn : BaseApplication.getAppContext().getString(resId);
    }

    public EPDException(String message, int resId) {
        this(message, null, resId);
    }
}
