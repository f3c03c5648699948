package com.alterel.ui.boost.adapter;

/**
 * Told by the boost list when a row's action is taken.
 */
public interface BoostAdapterCallback {
    void onItemAction();
}
