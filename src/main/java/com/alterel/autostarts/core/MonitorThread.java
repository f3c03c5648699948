/*
 * Worker thread that applies the service's frequency threshold and then starts its monitor, in
 * that order.
 */
package com.alterel.autostarts.core;

class MonitorThread extends Thread {
    final AutostartService service;

    MonitorThread(AutostartService service,String name) {
        super(name);
        this.service = service;
    }

    public void run() {
        service.setThreshold(service.getFreqThreshold());
        service.startMonitor();
    }
}
