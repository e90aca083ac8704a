package miriren.tnepd.driver.bean;

import java.util.Arrays;

/**
 * The power (W) a panel draws during a refresh, one value every sample_interval seconds.
 */
public class PowerProfileData {
    /**
     * Seconds between two samples, so sample i starts at i * sample_interval.
     */
    public final double sample_interval;
    private final double[] array;

    public PowerProfileData(double sample_interval, double[] array) {
        this.sample_interval = sample_interval;
        // The array is kept as given and getArray returns that same array, so writing to it
        // changes the profile.
        this.array = array;
    }

    public double[] getArray() {
        return array;
    }

    @Override
    public String toString() {
        return "PowerProfileData{" + "sample_interval=" + sample_interval + ", array=" + Arrays.toString(array) + '}';
    }
}
