/*
 * A row view for the install monitor dialog: it inflates a layout holding an icon and a text view
 * into itself and exposes setters that forward to those two children.
 */
package com.alterel.security.scan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.lite_cn.R;

public class InstallMonitorDialogItem extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public InstallMonitorDialogItem(Context context) {
        super(context);
        // Attaching with true makes this LinearLayout the parent, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.dialog_install_monitor_detail_item, this, true);
        this.iconView = (ImageView) findViewById(R.id.dialog_install_monitor_item_icon);
        this.textView = (TextView) findViewById(R.id.dialog_install_monitor_item_text);
    }

    public void setText(CharSequence text) {
        // Null or empty text is ignored, leaving whatever text the view already shows; the null
        // check covers a layout without the expected id.
        if (!TextUtils.isEmpty(text) && this.textView != null) {
            this.textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (this.textView != null) {
            this.textView.setTextColor(color);
        }
    }

    public void setImageResource(int resId) {
        if (this.iconView != null) {
            this.iconView.setImageResource(resId);
        }
    }
}
