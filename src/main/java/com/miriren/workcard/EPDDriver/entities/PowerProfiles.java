/*
 * Holds three fixed refresh power curves as shared, reassignable static fields, each a
 * PowerProfileData sampled once a second. The first and last have thirty samples, the middle one
 * twelve, and all fall from 0.012–0.013 W down to 0.002–0.003 W.
 */
package com.miriren.workcard.EPDDriver.entities;

import miriren.tnepd.driver.bean.PowerProfileData;

public class PowerProfiles {
    /**
     * 屏幕刷新功率曲线（瓦，每秒一个值）
     */
    public static PowerProfileData epdPowerProfileDEPG0370RWU253F7 = new PowerProfileData(1.0, new double[]{
            0.012, 0.011, 0.009, 0.008, 0.007, 0.006, 0.006, 0.006, 0.005, 0.005,
            0.005, 0.005, 0.005, 0.005, 0.004, 0.004, 0.004, 0.004, 0.004, 0.004,
            0.004, 0.004, 0.004, 0.003, 0.003, 0.003, 0.003, 0.003, 0.002, 0.002});

    /**
     * At twelve one-second samples, this curve spans about 12 s, against 30 s for the other two.
     */
    public static PowerProfileData epdPowerProfileYS4370JS0C2 = new PowerProfileData(1.0, new double[]{
            0.012, 0.010, 0.008, 0.007, 0.006, 0.006, 0.006, 0.005, 0.005, 0.005, 0.004, 0.003});

    public static PowerProfileData epdPowerProfileHINKE037A03A1 = new PowerProfileData(1.0, new double[]{
            0.013, 0.012, 0.010, 0.008, 0.007, 0.007, 0.006, 0.006, 0.006, 0.005,
            0.005, 0.005, 0.005, 0.005, 0.005, 0.004, 0.004, 0.004, 0.004, 0.004,
            0.004, 0.004, 0.004, 0.004, 0.003, 0.003, 0.003, 0.003, 0.003, 0.002});
}
