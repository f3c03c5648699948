/*
 * An immutable pair of a record type and its description, as held in the records table.
 */
package com.alterel.autostarts.data;

/**
 * What was done to an app's autostart, and when.
 */
public class AutostartRecord {
    private final int type;
    private final String description;

    public AutostartRecord(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Valid only with a positive type and a non-empty description; for example, type 0 or an empty
     * description makes it invalid.
     */
    public boolean isValid() {
        return type > 0 && description != null && description.length() > 0;
    }
}
