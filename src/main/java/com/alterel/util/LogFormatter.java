package com.alterel.util;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats an operation-log line: the time, then the message.
 */
class LogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        synchronized (OpLog.dateFormat) {
            return OpLog.dateFormat.format(new Date(record.getMillis())) + " "
                    + formatMessage(record) + "\n";
        }
    }
}
