/*
 * Clears the service's current action and sets its index to -1, undoing what ActionReceiver
 * recorded.
 */
package com.alterel.autostarts.core;

class ResetTask implements Runnable {
    final ActionReceiver receiver;

    ResetTask(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        receiver.service.currentAction = null;
        receiver.service.currentActionIndex = -1;
    }
}
