/*
 * General driver error; without its own warn, the user text is read from resId.
 */
package miriren.tnepd.driver.exception;

public class CommonError extends EPDException {

    public CommonError(String message, int resId) {
        super(message, resId);
    }

    public CommonError(String message, String warn, int resId) {
        super(message, warn, resId);
    }
}
