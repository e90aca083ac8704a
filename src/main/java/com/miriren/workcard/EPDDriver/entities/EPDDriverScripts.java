/*
 * Defines two display driver scripts as builder chains. Each chain first registers numbered bitmap
 * converters and then adds one normal block, two image blocks and one refresh block, in that
 * order. Each block is opened with an enterBlock call and closed with exitBlock. The numbers 1 and
 * 2 given to writeDataReference are the same numbers registered with bitmapConverter.
 */
package com.miriren.workcard.EPDDriver.entities;

import miriren.tnepd.driver.bean.EPDDriverScript;

public class EPDDriverScripts {
    /**
     * Registers three converters. EPDs assigns this same script object to both the
     * DEPG0370RWU253F7 and the HINK-E037A03-A1 entries, so editing it changes both models.
     */
    public static EPDDriverScript epdDriverDEPG0370RWU253F7 = new EPDDriverScript.Builder()
            /**************************** BITMAP转换器注册 ******************************/
            .bitmapConverter(3, "bitmapToMirrorVariation")
            .bitmapConverter(1, "bitmapToBlackWhiteData")
            .bitmapConverter(2, "bitmapToRedData")

            /********************************** 屏幕初始化区块 *******************************/
            .enterBlockNormal()
            .init(100)
            .delay(100)
            .writeCmdData(new byte[]{(byte) 0X04})
            .delay(500)
            .exitBlock()

            /******************************* 屏幕显示数据（分两次） ******************************/
            .enterBlockImage()
            .writeCmdData(new byte[]{(byte) 0X10})
            .writeDataReference(1)
            .exitBlock()

            .enterBlockImage()
            .writeCmdData(new byte[]{(byte) 0X13})
            .writeDataReference(2)
            .exitBlock()

            /******************************* 刷新区块 *******************************/
            .enterBlockRefresh()
            .writeCmdData(new byte[]{(byte) 0X12})
            .waitBusy()
            .writeCmdData(new byte[]{(byte) 0X02})
            .delay(100)
            .writeCmdData(new byte[]{})
            .exitBlock()
            .build();

    /**
     * Has the same blocks, commands and delays as the script above. It differs only in registering
     * two converters, with converter 1 named bitmapToWhiteBlackData instead of
     * bitmapToBlackWhiteData.
     */
    public static EPDDriverScript epdDriverYS4370JS0C2 = new EPDDriverScript.Builder()
            /**************************** BITMAP转换器注册 ******************************/
            .bitmapConverter(1, "bitmapToWhiteBlackData")
            .bitmapConverter(2, "bitmapToRedData")
            .enterBlockNormal()
            .init(100)
            .delay(100)
            .writeCmdData(new byte[]{(byte) 0X04})
            .delay(500)
            .exitBlock()

            /******************************* 屏幕显示数据（分两次） ******************************/

            .enterBlockImage()
            .writeCmdData(new byte[]{(byte) 0X10})
            .writeDataReference(1)
            .exitBlock()

            .enterBlockImage()
            .writeCmdData(new byte[]{(byte) 0X13})
            .writeDataReference(2)
            .exitBlock()


            /******************************* 刷新区块 *******************************/
            .enterBlockRefresh()
            .writeCmdData(new byte[]{(byte) 0X12})
            .waitBusy()
            .writeCmdData(new byte[]{(byte) 0X02})
            .delay(100)
            .writeCmdData(new byte[]{})
            .exitBlock()
            .build();

}
