/*
 * Checks the prebuilt script epdDriverYS4370JS0C2 and the Builder's argument checks. It reads the
 * block type of each block in order, then follows a data-reference command back to the converter
 * registered under its number. Three builder chains must each throw IllegalArgumentException: a
 * reference to converter 2 when only 1 is registered, an unknown converter name, and init(256).
 */
package miriren.tnepd.driver.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.miriren.workcard.EPDDriver.entities.EPDDriverScripts;

import org.junit.Test;

import unnamed.ByteUtils;

public class EPDDriverScriptTest {

    @Test
    public void builderMakesThePanelScriptAndRefusesWhatTheDriverCannotRun() {
        EPDDriverScript script = EPDDriverScripts.epdDriverYS4370JS0C2;
        int[] types = new int[script.blocks.size()];
        for (int i = 0; i < types.length; i++) types[i] = script.blocks.get(i).blockType;
        assertEquals("[0, 1, 1, 2]", java.util.Arrays.toString(types));
        // the second plane's data reference leads back to its registered converter
        EPDDriverScript.EPDDriverScriptCommand reference = script.blocks.get(2).commands.get(1);
        // The reference's parameter bytes, read as an int by ByteUtils, are the key into the
        // script's bitmapConverter map.
        assertEquals(EPDDriverScript.CONVERTED_TO_RED_DATA, script.bitmapConverter.get(ByteUtils.bytesToInt(reference.parameter)));

        assertThrows(IllegalArgumentException.class, () -> new EPDDriverScript.Builder()
                .bitmapConverter(1, EPDDriverScript.CONVERTED_TO_RED_DATA).enterBlockImage().writeDataReference(2));
        assertThrows(IllegalArgumentException.class, () -> new EPDDriverScript.Builder().bitmapConverter(1, "bitmapToGreenData"));
        assertThrows(IllegalArgumentException.class, () -> new EPDDriverScript.Builder().enterBlockNormal().init(256));
    }
}
