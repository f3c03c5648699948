package com.alterel.ui.resultpage.item.wizard;

import android.content.res.Resources;

import com.alterel.util.DensityUtil;

/**
 * Layout of the wizard cards: a card spans the screen width less a 29dp margin on each side, so
 * on a 360dp wide screen it is the 302dp design width.
 */
public class WizardLayout {
    public static int cardWidth = Resources.getSystem().getDisplayMetrics().widthPixels - DensityUtil.dp2px(58f);
}
