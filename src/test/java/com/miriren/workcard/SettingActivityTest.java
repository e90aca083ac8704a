package com.miriren.workcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.miriren.workcard.acitivity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: both switches keep their state over a new start of the screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesPersist() {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton response = first.findViewById(R.id.switch_response);
        CompoundButton compress = first.findViewById(R.id.switch_compress);
        assertFalse(response.isChecked());
        assertFalse(compress.isChecked());
        response.performClick();
        compress.performClick();

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CompoundButton) second.findViewById(R.id.switch_response)).isChecked());
        assertTrue(((CompoundButton) second.findViewById(R.id.switch_compress)).isChecked());

    }
}
