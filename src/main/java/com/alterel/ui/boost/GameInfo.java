/*
 * Game details: title, subtitle, trusted flag, size and count.
 */
package com.alterel.ui.boost;

public interface GameInfo {

    public String getTitle();

    public String getSubtitle();

    boolean isTrusted();

    int getSize();

    int getCount();
}
