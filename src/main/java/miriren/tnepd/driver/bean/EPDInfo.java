/*
 * Fixed description of one e-paper display: model, colour type, size, busy level, whether refresh
 * checks electricity, wait durations for normal and refresh busy periods, power profile and the
 * driver script, all set once in the constructor.
 */
package miriren.tnepd.driver.bean;

public class EPDInfo {

    public static final int EPD_TYPE_UNKNOWN = 0;
    public static final int EPD_TYPE_BW = 1;
    public static final int EPD_TYPE_BWR = 2;
    /**
     * EPD_TYPE_BWY has the same value as EPD_TYPE_BWR, so type alone cannot tell these two apart.
     */
    public static final int EPD_TYPE_BWY = 2;

    /**
     * Allowed values for the busy field.
     */
    public static final int EPD_BUSY_H = 0;
    public static final int EPD_BUSY_L = 1;

    public final String model;
    public final int type;
    public final int width;
    public final int height;
    public final int busy;
    public final boolean isCheckElectricForRefresh;
    public final long busyDurationNormal;
    public final long busyDurationRefresh;
    public final PowerProfileData powerProfileData;
    public final EPDDriverScript epdDriverScript;

    /**
     * busy comes after isCheckElectricForRefresh here, unlike the field order, so positional
     * callers must follow this order.
     */
    public EPDInfo(String model,int type,int width,int height,boolean isCheckElectricForRefresh,int busy,long busyDurationNormal,long busyDurationRefresh,PowerProfileData powerProfileData,EPDDriverScript epdDriverScript) {
        this.model = model;
        this.type = type;
        this.width = width;
        this.height = height;
        this.busy = busy;
        this.isCheckElectricForRefresh = isCheckElectricForRefresh;
        this.busyDurationNormal = busyDurationNormal;
        this.busyDurationRefresh = busyDurationRefresh;
        this.powerProfileData = powerProfileData;
        this.epdDriverScript = epdDriverScript;
    }

    @Override
    public String toString() {
        // powerProfileData.toString() is called directly, so a null profile makes this method
        // throw NullPointerException.
        return "EPDInfoBean{" + "model='" + model + '\'' + ", type=" + type + ", width=" + width + ", height=" + height + ", powerProfile=" + powerProfileData.toString() + '}';
    }
}
