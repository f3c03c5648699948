/*
 * Appends each non-empty batch to a list the caller supplies and ignores isFinal, so after a
 * synchronous scan the list holds all results.
 */
package com.alterel.autostarts.core;

import java.util.List;

class ResultCollector implements ResultListener {
    final AutostartScanner scanner;
    final List results;

    ResultCollector(AutostartScanner scanner, List results) {
        this.scanner = scanner;
        this.results = results;
    }

    @Override
    public void onResult(List result, boolean isFinal) {
        if (result != null && result.size() > 0) {
            this.results.addAll(result);
        }
    }
}
