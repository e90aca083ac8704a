/*
 * Runs one card refresh as a queue of sub-tasks: a blocking signal measurement, a password check,
 * an optional auth-code exchange, a BLE address read and finally the image draw. buildTasks fixes
 * that order, canRun skips steps the board firmware does not support, onTaskStart posts status
 * text and hands the device or BLE transfer to the step about to run, and onTaskDone connects BLE
 * right after the address is read. Call setDeviceInfo and setPassword before buildTasks, because
 * the device and password are captured when the queue is built; release then frees the bitmap and
 * the BLE link.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.nfc.Tag;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;

import miriren.ext.crash.utils.LogUtils;
import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;

import com.miriren.workcard.EPDDriver.task.listener.AuthAndEPDTaskListener;
import com.miriren.workcard.R;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * 水墨屏刷屏
 */
public class AuthEpdTask extends AbstractTask<AuthAndEPDTaskListener> {
    public DeviceInfo device;
    public Bitmap bitmap;
    public BleTransfer bleTransfer;
    public String password = DriverConstant.NEW_PWD;
    /**
     * BLE PHY mode applied to the transfer just before connecting in onTaskDone.
     */
    public int bleMode = BluetoothDevice.PHY_LE_1M_MASK;
    public final String connectingText, pwdCheckingText, readingInfoText;
    public String refreshingText;
    public final Handler handler;
    /**
     * When true, buildTasks queues an AuthCodeTask; only the three-argument constructor sets it.
     */
    public boolean needAuth = false;
    public byte[] authKeyBytes;
    public byte[] authCodeBytes;
    /**
     * Kept so release can detach the progress listener from the draw step.
     */
    public EpdDrawTask refreshTask;
    /**
     * Passed to the SignalMeasureTask in buildTasks so signal and voltage readings reach the
     * listener.
     */
    public final SignalMeasureTask.SignalListener signalListener = this::notifySignal;

    private void notifySignal(int signal, int realVolt) {
        if (listener != null) {
            listener.onSignalUpdate(signal, realVolt);
        }
    }

    /**
     * Last progress value reported, used to drop repeated numbers during the refresh phase.
     */
    public int progress = 0;

    public final ProgressListener progressListener = this::updateProgress;


    private void updateProgress(int progress) {
        //透传出去的进度为总进度，需要给 刷新进度预留空间
        LogUtils.d("进度： progress");
        // Progress at or above 100 minus the refresh ratio counts as the refresh phase; with a
        // ratio of 20, a value of 85 falls here and the refreshing text is re-sent on every call.
        if (progress >= 100 - DriverConstant.getRefreshRatio()) {
            if (listener != null) {
                listener.onTextProgress(refreshingText);
            }
            // Only a changed number is forwarded: 85 then 85 sends text twice but the number once.
            if (progress != this.progress) {
                if (listener != null) {
                    listener.onNumberProgress(progress);
                }
            }
            this.progress = progress;
        } else {
            this.progress = progress;
            if (listener != null) {
                listener.onNumberProgress(progress);
            }
        }

    }

    /**
     * Handler binds to the constructing thread's Looper, so construct on a thread that has one.
     * onTaskDone later posts the BLE connect to it.
     */
    public AuthEpdTask(Context context) {
        bleTransfer = BleTransfer.create(context);
        connectingText = context.getString(R.string.driver_ble_connecting);
        pwdCheckingText = context.getString(R.string.driver_pwd_checking);
        readingInfoText = context.getString(R.string.driver_base_info_reading);
        refreshingText = context.getString(R.string.driver_screen_refreshing);
        handler = new Handler();
        needAuth = false;
    }

    public AuthEpdTask(Context context, byte[] authCodeBytes, byte[] authKeyBytes) {
        this(context);
        this.authKeyBytes = authKeyBytes;
        this.authCodeBytes = authCodeBytes;
        this.needAuth = true;
    }

    /**
     * Disconnects BLE only on the first stop, so a repeated stop does not disconnect again.
     */
    @Override
    public void stop() {
        if (!isStopped()) {
            if (bleTransfer != null) {
                bleTransfer.disconnect();
            }
        }
        super.stop();
    }

    @Override
    public void buildTasks(TaskContext taskContext, Queue<BaseTask> queue) {
        // 0.查询设备硬件信息
        SignalMeasureTask signalMeasureTask = new SignalMeasureTask();
        signalMeasureTask.setSignalListener(signalListener);
        signalMeasureTask.setBlocking(true);
        queue.offer(signalMeasureTask);
        // 1.校验密码
        queue.offer(new PasswordCheckTask(password));
        // 2.计算认证码认证
        if (needAuth) {
            queue.offer(new AuthCodeTask(authCodeBytes, authKeyBytes));
        }
        // 3.获取蓝牙地址
        queue.offer(new BleAddressTask());
        // 4.写图片到屏幕
        refreshTask = new EpdDrawTask(device);
        refreshTask.setProgressListener(progressListener);
        refreshTask.setBitmap(bitmap);
        queue.offer(refreshTask);
    }

    /**
     * Returning false tells the framework not to run nextTask; AuthCodeTask and EpdDrawTask fall
     * through to true once their checks pass.
     */
    @Override
    public boolean canRun(BaseTask pre, BaseTask nextTask) {
        if (nextTask instanceof BleAddressTask) {
            return getBoardFirmwareInfo().isSupportBle();
        } else if (nextTask instanceof SignalMeasureTask) {
            // Copies the firmware info onto the device before measuring, since the measure step
            // reads it from the device.
            device.boardFirmwareInfo = getBoardFirmwareInfo();
            return getBoardFirmwareInfo().isSupportMeasure();
        } else if (nextTask instanceof AuthCodeTask) {
            if (!getBoardFirmwareInfo().isSupportAuth()) {
                return false;
            }
        } else if (nextTask instanceof EpdDrawTask) {
            // With no bitmap preset, the image is fetched lazily from the listener; a null result
            // blocks the draw, and with no listener the step still runs.
            if (bitmap == null) {
                if (listener != null) {
                    bitmap = listener.getBitmap();
                    ((EpdDrawTask) nextTask).setBitmap(bitmap);
                    return bitmap != null;
                }
            }
        }
        return true;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        if (task instanceof PasswordCheckTask) { //1.校验密码
            notifyText(pwdCheckingText);
        } else if (task instanceof BleAddressTask) { // 2.获取蓝牙地址
            notifyText(readingInfoText);
        } else if (task instanceof EpdDrawTask) { //3.写图片到屏幕
            // Only BLE-capable boards get the BLE transfer; otherwise the draw task keeps whatever
            // transfer it already has.
            if (getBoardFirmwareInfo().isSupportBle()) {
                task.setTransfer(bleTransfer);
            }
        } else if (task instanceof SignalMeasureTask) {
            device.boardFirmwareInfo = getBoardFirmwareInfo();
            ((SignalMeasureTask) task).setDeviceInfo(device);
        }
    }

    /**
     * Throws to abort the queue: BleUnableError when no address was read, CommonError when the
     * transfer was released, interrupted or failed to connect, CancelError when the connect was
     * cancelled.
     */
    @Override
    public void onTaskDone(BaseTask task, Tag tag) throws EPDException {
        if (task instanceof BleAddressTask) {// 2.获取蓝牙地址，并连接蓝牙
            String addr = ((BleAddressTask) task).getAddress();
            if (addr == null) {
                throw new BleUnableError("获取基础数据失败", R.string.driver_err_ble_init_address_get_fail);
            }
            if (bleTransfer == null) {
                throw new CommonError("bleTransfer == null", R.string.driver_err_ble_init_fail);
            }
            notifyText(connectingText);
            //尝试连接
            bleTransfer.setBleMode(bleMode);
            // The connect is posted to the handler thread, and this thread blocks until a callback
            // counts down. onTaskDone must therefore not run on that handler's thread, or the posted
            // connect never runs.
            CountDownLatch latch = new CountDownLatch(1);
            BleInitRunnable bleInitRunnable = new BleInitRunnable(addr, bleTransfer, latch);
            handler.post(bleInitRunnable);
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new CommonError(e.getMessage(), "请重试", R.string.driver_err_common_suggest);
            }
            // Codes follow BleInitRunnable.getResult; 1 and any other value pass silently.
            int res = bleInitRunnable.getResult();
            // Once stopped, connect failure or cancel is not reported as an error.
            if (!isStopped()) {
                if (res == 2) {
                    throw new CommonError("蓝牙搜索或连接失败", "设备准备失败，请重试", R.string.driver_err_ble_init_fail);
                } else if (res == 3) {
                    throw new CancelError();
                }
            }
        } else if (task instanceof SignalMeasureTask) {
            //等待拿到硬件信息
            SystemClock.sleep(1000);
        } else if (task instanceof AuthCodeTask) {
            //保存认证码
            PreferenceUtils.putString("authcode", Base64.encodeToString(((AuthCodeTask) task).getAuthCode(), Base64.NO_WRAP));
            // Runs after the auth code is stored, Base64 without line breaks under the key
            // "authcode".
            if (listener != null) {
                listener.onAuthSuccess();
            }
        }
    }

    /**
     * Bridges the callback-based BLE connect to the blocking latch wait in onTaskDone; result is
     * written in a callback and read only after await returns, and the latch's count-down makes
     * that write visible.
     */
    public static class BleInitRunnable implements Runnable {
        public String address;
        public BleTransfer bleTransfer;
        public int result;
        public final CountDownLatch latch;

        /**
         * 1正常连接成功
         * 2连接失败
         * 3取消
         */
        public int getResult() {
            return result;
        }

        public BleInitRunnable(String address, BleTransfer bleTransfer, CountDownLatch latch) {
            this.address = address;
            this.bleTransfer = bleTransfer;
            this.result = 0;
            this.latch = latch;
        }

        @Override
        public void run() {
            // Stays 0 until a callback fires; onTaskDone treats 0 like success.
            result = 0;
            bleTransfer.connect(address, new BleTransfer.BleStateListener() {
                @Override
                public void onCancel() {
                    result = 3;
                    clearAndRelease();
                }

                @Override
                public void onReady() {
                    result = 1;
                    clearAndRelease();
                }

                @Override
                public void onConnectFailed() {
                    result = 2;
                    clearAndRelease();
                }
            });
        }

        /**
         * Drops references before releasing the waiter; with a count of 1, any later count-down
         * does nothing.
         */
        public final void clearAndRelease() {
            bleTransfer = null;
            address = null;
            latch.countDown();
        }
    }

    /**
     * After this, bleTransfer is null, so a later BLE address step fails with CommonError.
     */
    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        if (null != refreshTask) {
            refreshTask.setProgressListener(null);
        }
        // Restores the default password so a reused task does not keep one set earlier.
        password = DriverConstant.NEW_PWD;
        if (bleTransfer != null) {
            bleTransfer.disconnect();
        }
        bleTransfer = null;
        super.release();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Must precede buildTasks and canRun, which dereference device when a SignalMeasureTask or
     * EpdDrawTask is reached.
     */
    public AuthEpdTask setDeviceInfo(DeviceInfo deviceInfo) {
        this.device = deviceInfo;
        return this;
    }

    public void setListener(AuthAndEPDTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Must precede buildTasks, where the password is copied into PasswordCheckTask.
     */
    public AuthEpdTask setPassword(String password) {
        this.password = password;
        return this;
    }
}
