/*
 * Checks with Robolectric that the settings screen's two switches start unchecked, and that after
 * both are clicked, a freshly built second instance of the screen shows them checked, with the
 * response switch keeping its label.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.miriren.workcard.acitivity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: both switches keep their state, and their labels, over a new start of the screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesPersist() {
        // setup() takes the activity through create, start and resume, so the switches show
        // whatever state the screen loads at start. Both must be unchecked here for the later
        // checked result to prove that the clicks were kept.
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton response = first.findViewById(R.id.switch_response);
        CompoundButton compress = first.findViewById(R.id.switch_compress);
        assertFalse(response.isChecked());
        assertFalse(compress.isChecked());
        response.performClick();
        compress.performClick();

        // A separate activity instance shares no views with the first, so its checked switches
        // must come from state the first instance left behind.
        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton secondResponse = second.findViewById(R.id.switch_response);
        assertTrue(secondResponse.isChecked());
        assertEquals("ble有回应的写入", secondResponse.getText().toString());
        assertTrue(((CompoundButton) second.findViewById(R.id.switch_compress)).isChecked());
    }
}
