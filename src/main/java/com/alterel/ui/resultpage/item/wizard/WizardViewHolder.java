package com.alterel.ui.resultpage.item.wizard;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.bitmapcache.AppIconImageView;

/**
 * Views of one wizard card, kept as the card view's tag; viewType is the show type it was built for.
 */
public class WizardViewHolder {
    int viewType;
    TextView section;
    TextView title;
    TextView content;
    TextView moreText;
    RelativeLayout topLayout;
    AppIconImageView image;
    AppIconImageView image2;
    AppIconImageView image3;
    Button button;
}
