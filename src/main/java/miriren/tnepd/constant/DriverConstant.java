/*
 * Exposes one shared DriverParam through static accessors, so any class can read driver settings
 * without holding the object. Each getter forwards to driverParam; setRefreshRatio, and setters
 * called on the object returned by getDriverParam, change it for every caller.
 */
package miriren.tnepd.constant;

public class DriverConstant
{
    public static final String NEW_PWD = "000000000000000000000000000000";
    // 驱动参数
    public static final DriverParam driverParam = new DriverParam();

    /**
     * Returns the stored array itself, so writing into it changes the version seen by later calls.
     */
    public static byte[] getApiVersion()
    {
        return driverParam.getApiVersion();
    }

    public static String getApiVersionText()
    {
        byte[] ver = getApiVersion();
        // Example: the default version bytes {1, 2, 0} give 1.2.0. The array needs at least three
        // elements, and bytes are signed, so a component above 127 prints as negative.
        return ver[0] + "." + ver[1] + "." + ver[2];
    }

    public static int getBleDelayDiscoverServer()
    {
        return driverParam.getBleDelayDiscoverServer();
    }

    public static int getBleDelaySetPhy()
    {
        return driverParam.getBleDelaySetPhy();
    }

    public static DriverParam getDriverParam()
    {
        return driverParam;
    }

    public static long getEPDMaxTimeCheckForRefresh()
    {
        return driverParam.getEPDMaxTimeCheckForRefresh();
    }

    public static long getEPDMaxTimeCheckForStart()
    {
        return driverParam.getEPDMaxTimeCheckForStart();
    }

    public static float getEPDMinVoltPercentForRefresh()
    {
        return driverParam.getEPDMinVoltPercentForRefresh();
    }

    public static int getMinCountForSignalEPDMinWhenMeasure()
    {
        return driverParam.getMinCountForSignalEPDMinValWhenMeasure();
    }

    public static int getRefreshRatio()
    {
        return driverParam.getRefreshRatio();
    }

    public static int getSignalEPDMin()
    {
        return driverParam.getSignalEPDMin();
    }

    public static int getSignalGoodMin()
    {
        return driverParam.getSignalGoodMin();
    }

    public static long getSignalMeasureLimitTime()
    {
        return driverParam.getSignalMeasureLimitTime();
    }

    public static int getSignalOkMin()
    {
        return driverParam.getSignalOkMin();
    }

    public static boolean isEPDForceRefreshWhenLossPower()
    {
        return driverParam.isEPDForceRefreshWhenLossPower();
    }

    public static boolean isLimitSignalMeasureTime()
    {
        return driverParam.isLimitSignalMeasureTime();
    }

    public static void setRefreshRatio(int refreshRatio)
    {
        driverParam.setRefreshRatio(refreshRatio);
    }
}
