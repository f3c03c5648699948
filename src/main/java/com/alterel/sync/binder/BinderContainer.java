package com.alterel.sync.binder;

import android.os.Binder;

/**
 * The binder the permanent service hands to clients binding to it.
 */
public class BinderContainer extends Binder {
}
