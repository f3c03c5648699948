/*
 * Runnable that calls the service's maybeFixIcons, which refreshes icons only when the setting
 * allows.
 */
package com.alterel.service;

class IconFixTask implements Runnable {
    final PermanentService service;

    IconFixTask(PermanentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.maybeFixIcons();
    }
}
