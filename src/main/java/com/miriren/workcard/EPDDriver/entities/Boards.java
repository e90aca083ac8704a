/*
 * Holds one shared static BoardHardwareInfo, labelled WORKCARD, built from four fixed numeric
 * arguments.
 */
package com.miriren.workcard.EPDDriver.entities;

import miriren.tnepd.driver.bean.BoardHardwareInfo;

public class Boards {
    /**
     * 板卡硬件信息
     */
    //WORKCARD
    public static BoardHardwareInfo boardHardwareInfoWORKCARD = new BoardHardwareInfo(0.00132,16, 6, 0.35);

}
