/*
 * Binds the adapter callback to the main activity; its item-action handler is empty, so such
 * events are ignored.
 */
package com.alterel.ui.boost;

import com.alterel.ui.boost.adapter.BoostAdapterCallback;

class BoostAdapterListener implements BoostAdapterCallback {
    final BoostMainActivity activity;

    BoostAdapterListener(BoostMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction() {
    }
}
