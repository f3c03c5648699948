package com.alterel.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes in pixels from dp for the screen, and view sizes and margins. In setViewSize and
 * setViewMargin, -3 leaves a value as it is.
 */
public class DensityUtil {
    public static final int KEEP = -3;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dp2pxFloat(float dp) {
        return dp * metrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp2pxFloat(dp) + 0.5f);
    }

    /**
     * A text size in sp for this screen: screens narrower than the 360dp design width shrink it
     * in proportion.
     */
    public static int scaledTextSize(float sp) {
        float widthDp = metrics().widthPixels / metrics().density;
        return Math.round(sp * Math.min(1f, widthDp / 360f));
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != KEEP) {
            lp.width = width;
        }
        if (height != KEEP) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Does nothing for a view whose layout parameters have no margins. */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left == KEEP ? lp.leftMargin : left, top == KEEP ? lp.topMargin : top,
                    right == KEEP ? lp.rightMargin : right, bottom == KEEP ? lp.bottomMargin : bottom);
            view.setLayoutParams(lp);
        }
    }
}
