package miriren.tnepd.task.listener;

import miriren.tnepd.driver.bean.BoardFirmwareInfo;
import miriren.tnepd.driver.exception.EPDException;

/**
 * Callbacks of a driver task, all made on the task's thread: onStart, the board info, text
 * progress, then onSuccess or onFail, and onComplete last.
 */
public interface TaskListener {
    void onStart();

    void onReadBoardFirmwareInfo(BoardFirmwareInfo boardFirmwareInfo);

    void onTextProgress(String text);

    void onSuccess();

    /**
     * Receives a CancelError when the run was stopped, whatever failure ended it.
     */
    void onFail(EPDException exception);

    /**
     * Called after onSuccess or onFail, once the tag connection has been closed.
     */
    void onComplete();
}
