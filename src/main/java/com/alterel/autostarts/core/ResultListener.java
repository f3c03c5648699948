/*
 * Callback for scan batches; isFinal marks a scan's last call.
 */
package com.alterel.autostarts.core;

import java.util.List;

public interface ResultListener {
    public void onResult(List result, boolean isFinal);
}
