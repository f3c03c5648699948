/*
 * Appends each report as one "table data" line to infoc.log in the files directory, opening the
 * writer lazily and flushing every row; after shutdown, the next report reopens the file in append
 * mode.
 */
package com.alterel.kinfoc;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes report rows ("table data") to files/infoc.log; the statistics server is not rebuilt,
 * so reports stay on the device.
 */
public class InfocReporter {
    private static Writer writer;

    public static synchronized void report(String table, String data) {
        try {
            if (writer == null) {
                writer = new FileWriter(new File(MoSecurityApplication.getInstance().getFilesDir(), "infoc.log"), true);
            }
            writer.write(table + " " + data + "\n");
            writer.flush();
        } catch (IOException e) {
            // An I/O failure drops that row and only prints the stack trace.
            e.printStackTrace();
        }
    }

    public static synchronized void shutdown() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
