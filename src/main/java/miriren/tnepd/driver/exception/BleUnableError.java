/*
 * An EPDException subtype with no extra behavior; its user text comes from resId.
 */
package miriren.tnepd.driver.exception;

public class BleUnableError extends EPDException {

    public BleUnableError(String message, int resId) {
        super(message, resId);
    }
}
