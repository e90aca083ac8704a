/*
 * Holds driver tuning values with defaults: BLE delays, signal thresholds, measurement limits, API
 * version, refresh ratio and EPD check times and voltage limit. Getters return fields directly,
 * and each setter returns this so calls chain, for example new
 * DriverParam().setSignalGoodMin(70).setSignalOkMin(40).
 */
package miriren.tnepd.constant;

public class DriverParam
{
    // BLE 协商传输参数时间等待
    private int bleDelaySetPhy = 300;
    // BLE 设置 PHY 码后，然后需要等待的时间（毫秒）
    private int bleDelayDiscoverServer = 500;
    // 信号极好接下限
    private int signalGoodMin = 67;
    // 信号正常接下限
    private int signalOkMin = 35;
    // 信号极差临时上限
    private int signalEPDMin = 33;
    // 是否限制信号测量时长
    private boolean isLimitSignalMeasureTime = true;
    // 如果上一项为 true，则设置时长限制
    private long signalMeasureLimitTime = 10000;
    // 临时信号极差的持续计数，也就是判断持续多久断定进入临时断连状态
    private int minCountForSignalEPDMinValWhenMeasure = 3;
    // API 主接口版本
    private byte[] apiVersion = new byte[] { 1, 2, 0 };
    // 刷新率设置
    private int refresh_ratio = 50;
    // EPD开始验证SDU的最大时间（毫秒）
    private long EPDMaxTimeCheckForStart = 10000;
    // EPD刷新验证SDU的最大时间（毫秒）
    private long EPDMaxTimeCheckForRefresh = 30000;
    // 在EPD刷新前验证电池电压最小百分比，即标称电压百分比
    private float EPDMinVoltPercentForRefresh = 0.5f;
    // 在EPD刷新中如果失电则强制刷新
    private boolean EPDForceRefreshWhenLossPower = true;

    /**
     * Every field keeps the default from its declaration.
     */
    public DriverParam()
    {
    }

    /**
     * Returns the array itself, not a copy; DriverConstant.getApiVersionText reads its first three
     * bytes.
     */
    public byte[] getApiVersion()
    {
        return apiVersion;
    }

    public int getBleDelayDiscoverServer()
    {
        return bleDelayDiscoverServer;
    }

    public int getBleDelaySetPhy()
    {
        return bleDelaySetPhy;
    }

    public long getEPDMaxTimeCheckForRefresh()
    {
        return EPDMaxTimeCheckForRefresh;
    }

    public long getEPDMaxTimeCheckForStart()
    {
        return EPDMaxTimeCheckForStart;
    }

    public float getEPDMinVoltPercentForRefresh()
    {
        return EPDMinVoltPercentForRefresh;
    }

    public int getMinCountForSignalEPDMinValWhenMeasure()
    {
        return minCountForSignalEPDMinValWhenMeasure;
    }

    public int getRefreshRatio()
    {
        return refresh_ratio;
    }

    public int getSignalEPDMin()
    {
        return signalEPDMin;
    }

    public int getSignalGoodMin()
    {
        return signalGoodMin;
    }

    public long getSignalMeasureLimitTime()
    {
        return signalMeasureLimitTime;
    }

    public int getSignalOkMin()
    {
        return signalOkMin;
    }

    public boolean isEPDForceRefreshWhenLossPower()
    {
        return EPDForceRefreshWhenLossPower;
    }

    public boolean isLimitSignalMeasureTime()
    {
        return isLimitSignalMeasureTime;
    }

    /**
     * Stores the reference as given; the array must keep at least three elements for
     * getApiVersionText to work.
     */
    public DriverParam setApiVersion(byte[] apiVersion)
    {
        this.apiVersion = apiVersion;
        return this;
    }

    /**
     * Stores any int, zero or negative included; the delay is in milliseconds per the field's
     * comment.
     */
    public DriverParam setBleDelayDiscoverServer(int bleDelayDiscoverServer)
    {
        this.bleDelayDiscoverServer = bleDelayDiscoverServer;
        return this;
    }

    public DriverParam setBleDelaySetPhy(int bleDelaySetPhy)
    {
        this.bleDelaySetPhy = bleDelaySetPhy;
        return this;
    }

    public DriverParam setEPDForceRefreshWhenLossPower(boolean EPDForceRefreshWhenLossPower)
    {
        this.EPDForceRefreshWhenLossPower = EPDForceRefreshWhenLossPower;
        return this;
    }

    /**
     * The EPD check times are longs in milliseconds; the defaults allow 10000 ms at start and
     * 30000 ms at refresh.
     */
    public DriverParam setEPDMaxTimeCheckForRefresh(long EPDMaxTimeCheckForRefresh)
    {
        this.EPDMaxTimeCheckForRefresh = EPDMaxTimeCheckForRefresh;
        return this;
    }

    public DriverParam setEPDMaxTimeCheckForStart(long EPDMaxTimeCheckForStart)
    {
        this.EPDMaxTimeCheckForStart = EPDMaxTimeCheckForStart;
        return this;
    }

    public DriverParam setEPDMinVoltPercentForRefresh(float EPDMinVoltPercentForRefresh)
    {
        this.EPDMinVoltPercentForRefresh = EPDMinVoltPercentForRefresh;
        return this;
    }

    /**
     * Sets the boolean behind isLimitSignalMeasureTime; signalMeasureLimitTime is meant to apply
     * only while it is true.
     */
    public DriverParam setLimitSignalMeasureTime(boolean limitSignalMeasureTime)
    {
        isLimitSignalMeasureTime = limitSignalMeasureTime;
        return this;
    }

    public DriverParam setMinCountForSignalEPDMinValWhenMeasure(
            int minCountForSignalEPDMinValWhenMeasure)
    {
        this.minCountForSignalEPDMinValWhenMeasure = minCountForSignalEPDMinValWhenMeasure;
        return this;
    }

    /**
     * Writes refresh_ratio, the field behind getRefreshRatio; DriverConstant.setRefreshRatio
     * reaches the shared instance through here.
     */
    public DriverParam setRefreshRatio(int refreshRatio)
    {
        this.refresh_ratio = refreshRatio;
        return this;
    }

    /**
     * The defaults rank signalGoodMin 67 over signalOkMin 35 over signalEPDMin 33; each of these
     * setters stores its value alone, with no check against the other two.
     */
    public DriverParam setSignalEPDMin(int signalEPDMin)
    {
        this.signalEPDMin = signalEPDMin;
        return this;
    }

    public DriverParam setSignalGoodMin(int signalGoodMin)
    {
        this.signalGoodMin = signalGoodMin;
        return this;
    }

    /**
     * Stores the limit in milliseconds, default 10000.
     */
    public DriverParam setSignalMeasureLimitTime(long signalMeasureLimitTime)
    {
        this.signalMeasureLimitTime = signalMeasureLimitTime;
        return this;
    }

    public DriverParam setSignalOkMin(int signalOkMin)
    {
        this.signalOkMin = signalOkMin;
        return this;
    }
}
