package unnamed;

import android.nfc.Tag;
import android.nfc.TagLostException;

import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.bean.BoardFirmwareInfo;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;
import miriren.tnepd.task.listener.TaskListener;

import com.miriren.workcard.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * One run of the driver on a tag: connect, read and report the board info, check the API
 * version, build the task queue, then for each task canRun, onTaskStart, prepare, execute and
 * onTaskDone. Ends with onSuccess or onFail, then onComplete, then release. start blocks; cancel and
 * stop may be called from any thread.
 */
public abstract class AbstractTask<L extends TaskListener> {
    /**
     * May stay null, in which case every callback is skipped.
     */
    protected L listener;
    /**
     * Shared by every task of the run. stop sets its flag, and tasks read that flag through
     * isRunning.
     */
    private final TaskContext context = new TaskContext();
    private BoardFirmwareInfo boardFirmwareInfo;

    public abstract void buildTasks(TaskContext taskContext, Queue<BaseTask> queue);

    /**
     * Return false to skip next. pre is the last task that ran, and is null before the first.
     */
    public boolean canRun(BaseTask pre, BaseTask next) {
        return true;
    }

    public void onTaskStart(BaseTask task) {
    }

    /** Called after each task has executed. */
    public void onTaskDone(BaseTask task, Tag tag) throws EPDException {
    }

    public BoardFirmwareInfo getBoardFirmwareInfo() {
        return boardFirmwareInfo;
    }

    public boolean isStopped() {
        return context.stopped;
    }

    public void stop() {
        context.stopped = true;
    }

    /** Stops the run; a running start fails with CancelError. */
    public void cancel() {
        stop();
    }

    public void notifyText(String text) {
        if (listener != null) {
            listener.onTextProgress(text);
        }
    }

    public void start(Tag tag) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            run(tag);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            // Once stopped, any failure is reported as CancelError.
            EPDException error = isStopped() ? new CancelError() : toEPDException(e);
            Logger.log("task failed: " + e);
            if (listener != null) {
                listener.onFail(error);
            }
        } finally {
            // The connection is closed before onComplete, and release runs last, so
            // getBoardFirmwareInfo still works inside onComplete.
            finish();
            if (listener != null) {
                listener.onComplete();
            }
            release();
        }
    }

    private void run(Tag tag) throws Exception {
        if (isStopped()) {
            throw new CancelError();
        }
        context.connection = TagConnection.open(tag);
        if (context.connection == null) {
            throw new CommonError("tag connect failed", R.string.driver_err_connect_error);
        }
        byte[] info = context.connection.transceive(new byte[]{(byte) 0xb0});
        // The answer is the 0xb0 echo followed by 37 info bytes, so it needs at least 38 bytes.
        if (info.length < 38 || info[0] != (byte) 0xb0) {
            throw new CommonError("board info: " + ByteUtils.bytesToHex(info), R.string.driver_err_device_info_read_fail);
        }
        // Takes bytes 1..37 and drops the echo byte.
        boardFirmwareInfo = new BoardFirmwareInfo(Arrays.copyOfRange(info, 1, 38));
        if (listener != null) {
            // Reported before the version check, so the listener gets the info even for an
            // unsupported board.
            listener.onReadBoardFirmwareInfo(boardFirmwareInfo);
        }
        if (!boardFirmwareInfo.isSameBigApiVersion(DriverConstant.getApiVersion())) {
            throw new CommonError("board API " + boardFirmwareInfo.getApiVersion(), R.string.driver_err_version_not_supported);
        }

        Queue<BaseTask> queue = new LinkedList<>();
        buildTasks(context, queue);
        BaseTask pre = null;
        // Stop is checked before each task and again after it, so a stop during execute never
        // reaches onTaskDone.
        for (BaseTask task = queue.poll(); task != null; task = queue.poll()) {
            if (isStopped()) {
                throw new CancelError();
            }
            if (!canRun(pre, task)) {
                continue;
            }
            onTaskStart(task);
            task.setContext(context);
            task.prepare();
            try {
                if (!task.execute()) {
                    // The failing task's name appears in both the log message and the user's text.
                    throw new CommonError(task.name + "失败", task.name + "失败，请重试", R.string.driver_err_common_suggest);
                }
            } finally {
                // reset runs even when execute throws or returns false, so nothing prepare built
                // outlives the task.
                task.reset();
            }
            if (isStopped()) {
                throw new CancelError();
            }
            onTaskDone(task, tag);
            pre = task;
        }
    }

    /** The error a run or a lone command reports for what it caught. */
    static EPDException toEPDException(Exception e) {
        // Driver errors pass through unchanged. TagLostException is tested before IOException
        // because it is a subclass of it.
        if (e instanceof EPDException) {
            return (EPDException) e;
        } else if (e instanceof TagLostException) {
            return new CommonError(e.toString(), R.string.driver_err_tag_loss);
        } else if (e instanceof IOException) {
            return new CommonError(e.toString(), R.string.driver_err_connect_error);
        }
        return new CommonError(e.toString(), R.string.driver_err_common_suggest);
    }

    /** Ends the work with the tag. */
    public void finish() {
        if (context.connection != null) {
            context.connection.close();
            // Nulled so that a second finish does nothing.
            context.connection = null;
        }
    }

    /** Drops what the run held; the listener is kept. */
    public void release() {
        // The stopped flag is not cleared either, so after stop or cancel every later start ends
        // in CancelError.
        boardFirmwareInfo = null;
    }
}
