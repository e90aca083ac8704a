/*
 * Describes each supported display model as a static EPDInfo that pairs a power profile with a
 * driver script, and indexes the entries by model string. Static fields initialise in source
 * order, so all three entries and epdMap exist before the static block fills the map.
 */
package com.miriren.workcard.EPDDriver.entities;

import miriren.tnepd.driver.bean.EPDInfo;

import java.util.HashMap;

public class EPDs {
    public static EPDInfo epdInfoDEPG0370RWU253F7 = new EPDInfo(
            "DEPG0370RWU253F7",
            2,
            240,
            416,
            false,
            0,
            5000,
            30000,
            PowerProfiles.epdPowerProfileDEPG0370RWU253F7,
            EPDDriverScripts.epdDriverDEPG0370RWU253F7
    );
    /**
     * Matches the first entry except for the eighth argument, 12000 instead of 30000, and its own
     * profile and script.
     */
    public static EPDInfo epdInfoYS4370JS0C2 = new EPDInfo(
            "YS4370JS0C2",
            2,
            240,
            416,
            false,
            0,
            5000,
            12000,
            PowerProfiles.epdPowerProfileYS4370JS0C2,
            EPDDriverScripts.epdDriverYS4370JS0C2
    );
    /**
     * Reuses the DEPG0370RWU253F7 driver script but has its own power profile.
     */
    public static EPDInfo epdInfoHINKE037A03A1 = new EPDInfo(
            "HINK-E037A03-A1",
            2,
            240,
            416,
            false,
            0,
            5000,
            30000,
            PowerProfiles.epdPowerProfileHINKE037A03A1,
            EPDDriverScripts.epdDriverDEPG0370RWU253F7
    );

    /**
     * EPD型号 -> EPD信息 Map表
     */
    public static HashMap<String, EPDInfo> epdMap = new HashMap<>();

    static {
        epdMap.put(epdInfoDEPG0370RWU253F7.model,epdInfoDEPG0370RWU253F7 );
        epdMap.put(epdInfoYS4370JS0C2.model,epdInfoYS4370JS0C2 );
        epdMap.put(epdInfoHINKE037A03A1.model,epdInfoHINKE037A03A1 );

    }

    /**
     * 根据型号查表
     */
    public static EPDInfo getEPDInfo(String model){
        // Returns null for any model string not put into epdMap.
        return epdMap.get(model);
    }

}
