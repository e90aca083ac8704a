/*
 * Drives an e-paper panel through a device-supplied driver script in two phases that must run in
 * order. prepare turns the bitmap into byte arrays (optionally mirrored, converted per colour
 * plane, optionally compressed) and stores them in bitmapDataMap keyed by each script command's
 * hash code. execute then walks the script's blocks in order: plain commands, image transfers that
 * look those arrays up again, and refresh commands, with an optional power check before a refresh
 * that can abort with a CommonError. Progress runs on a 0–100 scale. Each plain step adds one
 * unit, the refresh busy wait spreads refreshRatio units over its elapsed time, and image
 * transfers share the units left over.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;

import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDDriverScript;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.bean.PowerProfileData;
import miriren.tnepd.driver.exception.CommonError;

import com.miriren.workcard.R;

import static miriren.tnepd.driver.bean.EPDDriverScript.CONVERTED_TO_BLACK_WHITE_DATA;
import static miriren.tnepd.driver.bean.EPDDriverScript.CONVERTED_TO_MIRROR_VARIATION_DATA;
import static miriren.tnepd.driver.bean.EPDDriverScript.CONVERTED_TO_RED_DATA;
import static miriren.tnepd.driver.bean.EPDDriverScript.CONVERTED_TO_WHITE_BLACK_DATA;
import static miriren.tnepd.driver.bean.EPDDriverScript.EPDDriverScriptBlock.BLOCK_TYPE_IMAGE;
import static miriren.tnepd.driver.bean.EPDDriverScript.EPDDriverScriptBlock.BLOCK_TYPE_NORMAL;
import static miriren.tnepd.driver.bean.EPDDriverScript.EPDDriverScriptBlock.BLOCK_TYPE_REFRESH;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_BUSY;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_DELAY;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_INIT;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_WRITE;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_WRITE_DATA;
import static miriren.tnepd.driver.bean.EPDDriverScript.FUNCTION_WRITE_DATA_REFERENCE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpdDrawTask extends BaseTask {

    public Bitmap bitmap;
    /**
     * Filled in prepare and read in runImageBlock, keyed by command.hashCode(); runImageBlock also
     * divides by its size, so it needs at least one entry whenever an image block runs.
     */
    public Map<Integer, byte[]> bitmapDataMap;
    public ProgressListener progressListener;

    public final DeviceInfo deviceInfo;

    public EpdDrawTask(DeviceInfo deviceInfo) {
        super("发图");
        this.deviceInfo = deviceInfo;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Upper bound for setProgress; prepare sets it to the value returned by prepareSteps, which is
     * 100.
     */
    public int progressMax;
    /**
     * Progress units reserved for non-image work: counted script steps plus refreshRatio. The rest
     * of progressMax goes to image transfers.
     */
    public int stepCount;
    /**
     * Units spread across the refresh busy wait in executeCommand.
     */
    public int refreshRatio = DriverConstant.getRefreshRatio();
    /**
     * Running progress counter; setProgress and the step code write it directly.
     */
    public int currentProgress;
    /**
     * Highest value reported so far; reportProgress drops lower values, so the listener never sees
     * progress move backwards.
     */
    public int lastProgress = 0;

    /**
     * Reports only while the task is running and only values that do not go below the last one; an
     * equal value is reported again.
     */
    public final void reportProgress(int progress){
        if (!isRunning()) {
            return;
        }
        if (progress < lastProgress) {
            return;
        }
        this.lastProgress = progress;
        if (progressListener != null && isRunning()) {
            log("* epdProgress = " + lastProgress);
            progressListener.onProgress(lastProgress);
        }
    }
    /**
     * Values above progressMax are ignored; progressMax stays 0 until prepare runs, so
     * earlier positive values are dropped.
     */
    public final void setProgress(int progress) {
        if (progress > progressMax) {
            return;
        }
        this.currentProgress = progress;
        reportProgress(progress);
    }

    @Override
    public void reset() {
        bitmapDataMap.clear();
    }

    @Override
    public void prepare() {
        // Reset so a new run can start reporting from 0.
        lastProgress = 0;
        EPDInfo epdInfo = deviceInfo.epdInfo;

        // 取出板块的执行步骤,流程
        EPDDriverScript epdDriverScript = epdInfo.epdDriverScript;

        Map<Integer, String> bitmapConverter = epdDriverScript.bitmapConverter;
        bitmapDataMap = new HashMap<>();
        // clone starts as the caller's bitmap. Each converter entry named as the mirror step
        // mirrors it once more, so two such entries mirror it back.
        Bitmap clone = this.bitmap;
        for (Integer index : bitmapConverter.keySet()) {
            String converterName = bitmapConverter.get(index);
            if (converterName.equals(CONVERTED_TO_MIRROR_VARIATION_DATA)) {
                clone = BitmapConverter.mirror(clone);
            }
        }

        // Compression needs firmware support and the "nfc_compress" preference, which defaults to
        // true; runImageBlock repeats this test and must reach the same answer.
        boolean isCompress = deviceInfo.boardFirmwareInfo.isSupportCompress() && PreferenceUtils.getBoolean("nfc_compress", true);
        List<EPDDriverScript.EPDDriverScriptBlock> blocks = deviceInfo.epdInfo.epdDriverScript.blocks;
        for (int i = 0; i < blocks.size(); i++) {
            EPDDriverScript.EPDDriverScriptBlock block = blocks.get(i);

            // 图片块
            if (block.blockType == BLOCK_TYPE_IMAGE) {
                for (int j = 0; j < block.commands.size(); j++) {
                    EPDDriverScript.EPDDriverScriptCommand command = block.commands.get(j);

                    // Raw data from the script is stored as given, compressed when enabled.
                    if (command.function == FUNCTION_WRITE_DATA) {
                        // 原始图片
                        byte[] arr = command.parameter;
                        // 判断是否需要压缩
                        if (isCompress) {
                            arr = BitmapConverter.compress(arr);
                        }
                        // 添加到map中
                        bitmapDataMap.put(command.hashCode(), arr);

                    }else if(command.function == FUNCTION_WRITE_DATA_REFERENCE){
                        // 按转换方式生成图片数据
                        Integer variation = ByteUtils.bytesToInt(command.parameter);

                        byte[] bytes = null;
                        // bitmapConverter must contain the referenced key. When its name matches
                        // none of the three conversions, bytes stays null and is stored as null
                        // when compression is off.
                        if (bitmapConverter.get(variation).equals(CONVERTED_TO_BLACK_WHITE_DATA)) {
                            bytes = BitmapConverter.toBlackWhiteData(clone, epdInfo.width, epdInfo.height);
                            Logger.log("img.bw : " + bytes.length + "   " + variation);
                        } else if (bitmapConverter.get(variation).equals(CONVERTED_TO_WHITE_BLACK_DATA)) {
                            bytes = BitmapConverter.toWhiteBlackData(clone, epdInfo.width, epdInfo.height);
                            Logger.log("img.wb : " + bytes.length + "   " + variation);
                        } else if (bitmapConverter.get(variation).equals(CONVERTED_TO_RED_DATA)) {
                            bytes = BitmapConverter.toRedData(clone, epdInfo.width, epdInfo.height);
                            Logger.log("img.red : " + bytes.length + "   " + variation);
                        }

                        if (isCompress) {
                            bytes = BitmapConverter.compress(bytes);
                        }
                        Logger.log("img.bitmapDataMap  key=" + command.id);
                        bitmapDataMap.put(command.hashCode(), bytes);
                    }
                }
            }
        }

        // Also sets stepCount as a side effect.
        progressMax = prepareSteps();


        // Only a mirrored copy is recycled; the caller's bitmap is left alone.
        if (clone != bitmap) {
            clone.recycle();
        }
    }

    @Override
    public boolean execute() throws Exception {

        long beginTime = System.currentTimeMillis();

        // Restarts the counter; lastProgress was already cleared in prepare, so reporting 0 gets
        // through.
        currentProgress = 0;
        reportProgress(0);

        // The readiness check uses one progress unit, counted by the "steps += 1" in prepareSteps.
        if (!checkDeviceReady()) {
            throw new CommonError("设备未准备好发图", R.string.driver_device_not_ready);
        }

        // 取出板块的执行步骤,流程
        EPDDriverScript epdDriverScript = deviceInfo.epdInfo.epdDriverScript;

        boolean success = true;
        List<EPDDriverScript.EPDDriverScriptBlock> blocks = epdDriverScript.blocks;
        for (int i = 0; i < blocks.size(); i++) {
            EPDDriverScript.EPDDriverScriptBlock block = blocks.get(i);

            // Blocks run in script order, and the first one that returns false stops the loop.
            if (block.blockType == BLOCK_TYPE_NORMAL) {
                success = runCommandBlock(block);
            } else if (block.blockType == BLOCK_TYPE_IMAGE) {
                success = runImageBlock(block);
                if (success) {
                    log("runtime.image_time = " + (System.currentTimeMillis() - beginTime));
                }
            } else if (block.blockType == BLOCK_TYPE_REFRESH) {

                // A failed power check throws only when the local force-refresh switch is off;
                // when it is on, the refresh runs anyway.
                if (deviceInfo.epdInfo.isCheckElectricForRefresh && !checkElectricity()) {
                    if (!DriverConstant.isEPDForceRefreshWhenLossPower()) { // 本地配置开关
                        throw new CommonError("能量不足刷新图片",
                                "请移开手机重试",
                                R.string.driver_err_common_suggest);
                    }
                }

                success = runCommandBlock(block);
            }
            if (!success) {
                break;
            }
        }

        if (success) {
            log("runtime.total_time = " + (System.currentTimeMillis() - beginTime));
        }
        return success;
    }

    public final int prepareSteps() {
        List<EPDDriverScript.EPDDriverScriptBlock> blocks = deviceInfo.epdInfo.epdDriverScript.blocks;

        int steps = 0;

        for (int i = 0; i < blocks.size(); i++) {
            EPDDriverScript.EPDDriverScriptBlock block = blocks.get(i);

            // Only init, delay, busy and write commands count in a normal block; other functions
            // add nothing.
            if (block.blockType == BLOCK_TYPE_NORMAL) {

                for (int j = 0; j < block.commands.size(); j++) {
                    EPDDriverScript.EPDDriverScriptCommand command = block.commands.get(j);

                    int function = command.function;
                    // 初始化、延时、等待busy、指令各算一步
                    if (function == FUNCTION_INIT
                            || function == FUNCTION_DELAY
                            || function == FUNCTION_BUSY
                            || function == FUNCTION_WRITE) {
                        steps += 1;
                    }
                }
            } else if (block.blockType == BLOCK_TYPE_REFRESH) {

                // A refresh block counts its commands up to its first busy command, whose wait is
                // covered by refreshRatio; commands after it are not counted.
                for (int j = 0; j < block.commands.size(); j++) {
                    EPDDriverScript.EPDDriverScriptCommand command = block.commands.get(j);

                    int function = command.function;
                    if (function == FUNCTION_BUSY) {
                        break;
                    }
                    steps += 1;
                }
            }
        }

        // One unit for checkDeviceReady.
        steps += 1;
        if (deviceInfo.epdInfo.isCheckElectricForRefresh && deviceInfo.boardFirmwareInfo.isSupportMeasure()) {
            steps += 1; // 功率判断
        }

        // Example: a normal block with 5 counted commands and a refresh block of write, write,
        // busy give 5+2+1 = 8, then 9 with measurement support. With refreshRatio 20, stepCount is
        // 29, leaving 71 units for images.
        stepCount = steps + this.refreshRatio;

        // The scale is fixed at 100, whatever the step count.
        return 100;
    }

    public final boolean checkDeviceReady() throws Exception {
        // Progress advances by one whether or not the device answered in time.
        boolean ready = runWithTimeout(DriverConstant.getEPDMaxTimeCheckForStart(), StepType.START);
        setProgress(++currentProgress);
        return ready;
    }

    public final boolean checkElectricity() throws Exception {

        // Boards without measurement support skip the check and report success.
        if (deviceInfo.boardFirmwareInfo.isSupportMeasure()) {

            // Jumps reported progress to 99. reportProgress then drops anything lower until the
            // counter reaches 99 again.
            setProgress(99);

            boolean success = true;
            if (deviceInfo.boardFirmwareInfo.isSupportMeasurePower()) {
                success = measurePowerScore();
            } else {
                success = checkVoltage();
            }

            // Counts the check's unit without reporting it.
            currentProgress++;

            return success;
        }

        return true;
    }

    public final boolean measurePowerScore() throws Exception {
        final PowerProfileData profile = deviceInfo.epdInfo.powerProfileData;
        final double[] array = profile.getArray();
        // Two reference scores from the same power profile, one with the inputs (16.0, 100) and
        // one with (6.0, 200), set the top and bottom of the percentage scale used below.
        final int bestScore = PowerScorer.computeScore(array, 16.0, 100, deviceInfo.boardHardwareInfo.capValue, deviceInfo.boardHardwareInfo.powerCutV, deviceInfo.boardHardwareInfo.powerEff, profile.sample_interval);
        final int worstScore = PowerScorer.computeScore(array, 6.0, 200, deviceInfo.boardHardwareInfo.capValue, deviceInfo.boardHardwareInfo.powerCutV, deviceInfo.boardHardwareInfo.powerEff, profile.sample_interval);
        ResponseChecker checker = new ResponseChecker(new byte[]{(byte) 0xbd, 0x57}, new byte[]{0x01, 0x01}) {
            @Override
            public boolean check(byte[] bytes) {
                // Each pair of bytes is read as a big-endian unsigned 16-bit value, and the masks
                // stop sign extension. Example: 0x12, 0x34 gives 0x1234 = 4660.
                int Vmax = ((bytes[1] << 8) & 0xff00) | ((bytes[2] << 0) & 0x00ff);
                int VLoad = ((bytes[3] << 8) & 0xff00) | ((bytes[4] << 0) & 0x00ff);
                int Rrx = ((bytes[7] << 8) & 0xff00) | ((bytes[8] << 0) & 0x00ff);
                int Rslk = ((bytes[9] << 8) & 0xff00) | ((bytes[10] << 0) & 0x00ff);

                // Vmax is divided by 1000, and vs takes the smaller of that and Rslk.
                double maxV = Vmax / 1000.0;
                double vs = Math.min(maxV, Rslk);

                int measure_score = PowerScorer.computeScore(array, vs, Rrx, deviceInfo.boardHardwareInfo.capValue, deviceInfo.boardHardwareInfo.powerCutV, deviceInfo.boardHardwareInfo.powerEff, profile.sample_interval);

                int percentage;
                // A ratio to bestScore above 0.5 maps 0.5–1 onto 70–100. A positive ratio up to
                // 0.5 maps onto 40–70. A non-positive score falls from 40 in proportion to
                // worstScore. Example: a score of 75 with a best of 100 gives 0.7+0.25/0.5×0.3 =
                // 0.85, so 85.
                if (measure_score > 0) {
                    if ((float)measure_score / bestScore > 0.5) {
                        percentage = (int) (100 * (0.7 + (((float)measure_score / bestScore) - 0.5) / 0.5 * 0.3));
                    } else {
                        percentage = (int) (100 * (0.4 + (((float)measure_score / bestScore) / 0.5) * 0.3));
                    }
                } else {
                    percentage = (int) (100 * (0.4 - ((float)measure_score / (float)worstScore) * 0.4));
                }
                EpdDrawTask.this.log("功率：  Vmax=" + Vmax + "    VLoad=" + VLoad + "   Rrx=" + Rrx + "    measure_score=" + measure_score + "     percentage=" + percentage + "     worst_score=" + worstScore + "      best_score=" + bestScore);

                // Passes only when strictly above the configured minimum.
                return percentage > DriverConstant.getSignalEPDMin();
            }
        };
        return runWithTimeout(DriverConstant.getEPDMaxTimeCheckForRefresh(), checker);
    }

    public final boolean checkVoltage() throws Exception {
        ResponseChecker checker;
        checker = new ResponseChecker(new byte[]{(byte) 0xbd, 0x51}, new byte[]{0x01, 0x01}) {
            @Override
            public boolean check(byte[] bytes) {
                // Unsigned big-endian shorts from response bytes 1–2, 3–4 and 5–6.
                int v1 = ByteUtils.bytesToUnsignedShort(new byte[]{bytes[1], bytes[2]});
                int v2 = ByteUtils.bytesToUnsignedShort(new byte[]{bytes[3], bytes[4]});
                int v3 = ByteUtils.bytesToUnsignedShort(new byte[]{bytes[5], bytes[6]});

                float v4 = v1 * 1.0f;
                float v5 = v2 * 1.0f;
                Logger.log("v1 = " + v4 +"    v2 = " + v5 +"     v2*" + DriverConstant.getEPDMinVoltPercentForRefresh() +"=" + DriverConstant.getEPDMinVoltPercentForRefresh() * v5);
                // Passes when v1 reaches the configured fraction of v2. Example: v2 = 3000 and a
                // fraction of 0.9 need v1 ≥ 2700.
                return v4 >= v5 * DriverConstant.getEPDMinVoltPercentForRefresh();
            }
        };
        return runWithTimeout(DriverConstant.getEPDMaxTimeCheckForRefresh(), checker);
    }

    public final boolean runCommandBlock(EPDDriverScript.EPDDriverScriptBlock scriptBlock) throws Exception {

        // Stops at the first failing command; later commands are not sent.
        for (int j = 0; j < scriptBlock.commands.size(); j++) {
            EPDDriverScript.EPDDriverScriptCommand command = scriptBlock.commands.get(j);

            boolean success = executeCommand(scriptBlock.blockType, command);
            if (!success) {
                return false;
            }
        }
        return true;
    }


    public final boolean executeCommand(int blockType, EPDDriverScript.EPDDriverScriptCommand command) throws Exception {

        boolean done = true;
        if (command.function == FUNCTION_INIT) {
            // 初始化
            log("* execute init");
            boolean success = runSteps(StepType.START);
            if (!success) {
                return false;
            }

            byte[] parameter = command.parameter;
            // The pause between START and INIT_DONE is the first parameter byte read unsigned, so
            // 0–255 ms.
            int pause = ByteUtils.unsignedByteToInt(parameter[0]);
            SystemClock.sleep(pause);

            success = runSteps(StepType.INIT_DONE);
            if (!success) {
                return false;
            }
        } else if (command.function == FUNCTION_DELAY) {
            // 延时
            int delayMS = ByteUtils.bytesToInt(command.parameter);
            log("* execute delay = " + delayMS);
            SystemClock.sleep(delayMS);
        } else if (command.function == FUNCTION_BUSY) {
            // 等待busy
            log("* execute busy");
            EPDInfo epdInfo = deviceInfo.epdInfo;

            // When the panel's busy level is high, the wait is for the line to go low; otherwise
            // it waits for high.
            CommandStep stage = (epdInfo.busy == EPDInfo.EPD_BUSY_H ? StepType.BUSY_LOW : StepType.BUSY_HIGH);
            if (blockType == BLOCK_TYPE_NORMAL) {

                // In a normal block this is a single wait bounded by busyDurationNormal; its
                // result is ignored, and a zero or negative duration skips the wait.
                long defaultWaitTime = epdInfo.busyDurationNormal;
                if (defaultWaitTime > 0) {
                    runWithTimeout(defaultWaitTime, stage);
                }
            } else if (blockType == BLOCK_TYPE_REFRESH) {
                // 刷新指令块

                long refreshWaitTime = epdInfo.busyDurationRefresh;
                if (refreshWaitTime > 0) {

                    // Polls once per pass until the busy signal clears or the budget runs out,
                    // raising progress in proportion to the elapsed time. Example: with a 4000 ms
                    // budget, 1000 ms elapsed and refreshRatio 20, v = 0.25 and the increment is
                    // 5.
                    long beginWaitTime = System.currentTimeMillis();
                    int lastProgress = currentProgress;
                    while (System.currentTimeMillis() - beginWaitTime < refreshWaitTime) {
                        float v = (System.currentTimeMillis() - beginWaitTime) * 1.0f / refreshWaitTime; // 0~1.f
                        boolean notBusy = runWithRetry(1, 200, stage);

                        if (notBusy) {
                            break;
                        }

                        int progress = (int) (v * refreshRatio);
                        Logger.log("增量：" + progress);
                        setProgress((currentProgress = progress + lastProgress));
                    }
                    // After the loop, progress lands on the full refreshRatio whether the busy
                    // signal cleared or time ran out.
                    setProgress((currentProgress = refreshRatio + lastProgress));
                }

            }
        } else if (command.function == FUNCTION_WRITE) {
            // 指令
            log("* execute epdCmd");

            byte[] parameter = command.parameter;

            boolean success = runSteps(new EpdCommand(parameter));
            if (!success) {
                return false;
            }
        }
        // Each command that gets here adds one unit; failures return earlier without it.
        setProgress(++currentProgress);

        return done;
    }

    public final boolean runImageBlock(EPDDriverScript.EPDDriverScriptBlock scriptBlock) throws Exception {

        int lastProgress = currentProgress;
        // Units per image, taken from what stepCount leaves. Example: (100−29)/2 = 35 with two map
        // entries, using integer division.
        final int step = (progressMax - stepCount) / bitmapDataMap.size();

        boolean isCompress = deviceInfo.boardFirmwareInfo.isSupportCompress() && PreferenceUtils.getBoolean("nfc_compress", true);
        Logger.log("* runImageBlock isCompress = " + isCompress);

        int images = 0;
        for (EPDDriverScript.EPDDriverScriptCommand command : scriptBlock.commands) {
            if (command.function == FUNCTION_WRITE_DATA_REFERENCE || command.function == FUNCTION_WRITE_DATA) {
                images++;
            }
        }
        int size = scriptBlock.commands.size();
        // With compression on, an empty compressed packet follows each image, so the array needs
        // one extra slot per image.
        if (isCompress) {
            // When compressed, an empty packet goes right after each image command.
            size += images;  // 要发一个空包
        }

        CommandStep[] commands = new CommandStep[size];

        // j walks the script commands and k walks the array; k skips an extra slot after a
        // compressed image for the empty packet.
        for (int j = 0, k = 0; j < scriptBlock.commands.size(); j++, k++) {
            EPDDriverScript.EPDDriverScriptCommand command = scriptBlock.commands.get(j);

            if (command.function == FUNCTION_WRITE) {
                log("img.before= " + ByteUtils.bytesToHex(command.parameter));

                EpdCommand epdCommand = new EpdCommand(command.parameter);
                commands[k] = epdCommand;
            }else if (command.function == FUNCTION_WRITE_DATA_REFERENCE || command.function == FUNCTION_WRITE_DATA) {

                Integer key = command.hashCode();
                log("img.key= " + key);

                byte[] value = bitmapDataMap.get(key);

                ImageCommand imageCommand;
                if (isCompress) {
                    imageCommand = new CompressedImageCommand(value);
                    commands[k] = imageCommand;
                    commands[++k] = new CompressedImageCommand(new byte[0]);
                } else {
                    imageCommand = new ImageCommand(value);
                    commands[k] = imageCommand;
                }
                // Turns the transfer's 0–100 percent into base + step × fraction; repeated or
                // lower percentages are ignored. Example: base 10, step 35, 50 % gives 27.
                imageCommand.setProgressListener(new ProgressListener() {
                    private int reported = 0;

                    private final int base = currentProgress;
                    private final int step = (progressMax - stepCount) / bitmapDataMap.size();

                    @Override
                    public void onProgress(int progress) {
                        if (reported < progress) {
                            reported = progress;
                            setProgress((int) ((base + step * (progress / 100.0))));
                        }
                    }
                });
            }
        }

        boolean success = runSteps(commands);

        // Afterwards progress is set to the start plus one step per image, even when sending
        // failed.
        setProgress((lastProgress + step * images));
        if (!success) {
            return false;
        }

        return success;
    }


}
