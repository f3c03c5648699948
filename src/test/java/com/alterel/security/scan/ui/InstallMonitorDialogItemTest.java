package com.alterel.security.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.lite_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallMonitorDialogItemTest {
    @Test
    public void rowShowsTextColourAndIcon() {
        InstallMonitorDialogItem row = new InstallMonitorDialogItem(RuntimeEnvironment.getApplication());
        TextView text = row.findViewById(R.id.dialog_install_monitor_item_text);
        ImageView icon = row.findViewById(R.id.dialog_install_monitor_item_icon);
        row.setText("Scanned safe");
        row.setText("");
        row.setTextColor(Color.RED);
        row.setImageResource(android.R.drawable.ic_dialog_info);
        assertEquals("Scanned safe", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(android.R.drawable.ic_dialog_info, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
