/*
 * Runs EpdDriver's signal loop. execute samples every SAMPLE_INTERVAL ms, passes the reported
 * signal and measured voltage to the listener, and decides when to stop. setDeviceInfo must come
 * before execute, since measure reads the board and panel data from it. On boards that measure
 * power, each reading is scored against a strong and a weak reference field.
 */
package unnamed;

import android.os.SystemClock;

import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.PowerProfileData;
import miriren.tnepd.driver.exception.CommonError;

import com.miriren.workcard.R;

/**
 * The signal loop: measures the card's field (power on boards measuring power, else voltage)
 * and reports a 0..100 signal. A signal below DriverParam's signalEPDMin is reported only after
 * minCountForSignalEPDMinValWhenMeasure such samples in a row (until then the last one stands).
 * Blocking, it ends once the card is held well (signal above signalEPDMin); otherwise it runs
 * until the run is stopped. With isLimitSignalMeasureTime it ends after signalMeasureLimitTime,
 * blocking with an error.
 */
public class SignalMeasureTask extends BaseTask {
    /**
     * Milliseconds slept between samples; the time limit is therefore checked at this granularity.
     */
    public static final long SAMPLE_INTERVAL = 200;

    public interface SignalListener {
        void onSignal(int signal, int realVolt);
    }

    private SignalListener signalListener;
    private DeviceInfo deviceInfo;
    private boolean blocking;

    public SignalMeasureTask() {
        super("信号测量");
    }

    public void setSignalListener(SignalListener signalListener) {
        this.signalListener = signalListener;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * When blocking, a good signal ends the loop and an expired time limit becomes an error.
     */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public boolean execute() throws Exception {
        long begin = SystemClock.uptimeMillis();
        // Counts consecutive samples below signalEPDMin; any stronger sample resets it.
        int lowCount = 0;
        // Stays 0 until the first sample is allowed through.
        int reported = 0;
        while (isRunning()) {
            int[] sample = measure();
            // A missing answer ends the loop with an error, whether or not it is blocking.
            if (sample == null) {
                throw new CommonError("signal measure failed", R.string.driver_err_can_not_measure_signal);
            }
            if (sample[0] < DriverConstant.getSignalEPDMin()) {
                lowCount++;
            } else {
                lowCount = 0;
            }
            // E.g. with signalEPDMin 30 and a count of 3, samples 50, 20, 20, 20 report 50, 50,
            // 50, 20.
            if (lowCount == 0 || lowCount >= DriverConstant.getMinCountForSignalEPDMinWhenMeasure()) {
                reported = sample[0];
            }
            if (signalListener != null) {
                signalListener.onSignal(reported, sample[1]);
            }
            // The check is strictly above the minimum, so a signal equal to signalEPDMin keeps a
            // blocking loop running.
            if (blocking && reported > DriverConstant.getSignalEPDMin()) {
                return true;
            }
            // Measured from the loop's start and checked only after the sample has been reported.
            if (DriverConstant.isLimitSignalMeasureTime()
                    && SystemClock.uptimeMillis() - begin >= DriverConstant.getSignalMeasureLimitTime()) {
                if (blocking) {
                    throw new CommonError("signal too weak", R.string.driver_err_common_suggest);
                }
                return true;
            }
            SystemClock.sleep(SAMPLE_INTERVAL);
        }
        // Reached when the run is stopped: it returns false only for a blocking loop, which never
        // saw a good signal.
        return !blocking;
    }

    /** One sample: {signal 0..100, measured voltage in mV}, null when the card did not answer. */
    private int[] measure() throws Exception {
        // Boards that measure power are scored by energy balance; other boards by a voltage ratio.
        if (deviceInfo.boardFirmwareInfo.isSupportMeasurePower()) {
            byte[] r = transceive(new byte[]{(byte) 0xbd, 0x57, 0x01, 0x01});
            // Eleven bytes are needed to reach Rslk; a shorter answer or another opcode counts as
            // no answer.
            if (r.length < 11 || r[0] != (byte) 0xbd) {
                return null;
            }
            int vMax = ByteUtils.bytesToUnsignedShort(new byte[]{r[1], r[2]});
            int rRx = ByteUtils.bytesToUnsignedShort(new byte[]{r[7], r[8]});
            int rSlk = ByteUtils.bytesToUnsignedShort(new byte[]{r[9], r[10]});
            PowerProfileData profile = deviceInfo.epdInfo.powerProfileData;
            double[] array = profile.getArray();
            double cap = deviceInfo.boardHardwareInfo.capValue;
            double cut = deviceInfo.boardHardwareInfo.powerCutV;
            double eff = deviceInfo.boardHardwareInfo.powerEff;
            // 16 V behind 100 ohm is the best field and 6 V behind 200 ohm the worst; toPercentage
            // places the card's score between them.
            int best = PowerScorer.computeScore(array, 16.0, 100, cap, cut, eff, profile.sample_interval);
            int worst = PowerScorer.computeScore(array, 6.0, 200, cap, cut, eff, profile.sample_interval);
            // The card's source is Vmax in volts, capped by Rslk, behind Rrx ohms; e.g. Vmax 9000
            // and Rslk 12 give 9 V.
            int score = PowerScorer.computeScore(array, Math.min(vMax / 1000.0, rSlk), rRx, cap, cut, eff, profile.sample_interval);
            return new int[]{PowerScorer.toPercentage(score, best, worst), vMax};
        }
        // Used by boards without power measurement; only V1 and V2 are read.
        byte[] r = transceive(new byte[]{(byte) 0xbd, 0x51, 0x01, 0x01});
        if (r.length < 7 || r[0] != (byte) 0xbd) {
            return null;
        }
        int v1 = ByteUtils.bytesToUnsignedShort(new byte[]{r[1], r[2]});
        int v2 = ByteUtils.bytesToUnsignedShort(new byte[]{r[3], r[4]});
        // Stored voltage as a percentage of nominal, capped at 100; e.g. 2700 of 3000 mV gives 90.
        // A zero nominal gives 0 instead of dividing.
        return new int[]{v2 == 0 ? 0 : Math.min(100, v1 * 100 / v2), v1};
    }
}
