/*
 * Holds one running process's package name, memory in bytes and boost eligibility; only the
 * checked flag can change after construction.
 */
package com.alterel.func.process;

/**
 * One running process: its package, memory in bytes and whether a boost may kill it.
 */
public class ProcessModel {
    private final String packageName;
    private final long memory;
    private final boolean boostable;
    private boolean checked;

    public ProcessModel(String packageName, long memory, boolean boostable) {
        this.packageName = packageName;
        this.memory = memory;
        this.boostable = boostable;
        // Checked starts equal to boostable, so processes a boost may kill start selected and the
        // rest start unselected.
        this.checked = boostable;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getMemory() {
        return memory;
    }

    public boolean isBoostable() {
        return boostable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
