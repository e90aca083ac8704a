/*
 * Holds four double values for the board hardware, fixed once in the constructor.
 */
package miriren.tnepd.driver.bean;

public class BoardHardwareInfo {
    public final  double capValue;
    public final  double capVMax;
    public final  double powerEff;
    public final  double powerCutV;

    /**
     * The parameter order puts powerCutV before powerEff, unlike the field order, so positional
     * callers must follow this order.
     */
    public BoardHardwareInfo(double capValue, double capVMax,double powerCutV,double powerEff) {
        this.capValue = capValue;
        this.capVMax = capVMax;
        this.powerCutV = powerCutV;
        this.powerEff = powerEff;
    }

    @Override
    public String toString() {
        // Only capValue is printed.
        return "BoardHardwareInfoBean{" + "capValue=" + capValue + '}';
    }
}
