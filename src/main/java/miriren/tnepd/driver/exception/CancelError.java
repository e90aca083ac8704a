/*
 * The fixed error a run reports once it has been stopped or cancelled.
 */
package miriren.tnepd.driver.exception;

import com.miriren.workcard.R;

public class CancelError extends EPDException {

    public CancelError() {
        super("任务已取消", R.string.driver_cancelled);
    }
}
