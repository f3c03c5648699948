package com.alterel.ui.boost.adapter;

/**
 * One row of the boost list. Content may be HTML. A change redraws the list on the main thread,
 * so setters may be called from any thread.
 */
public class BoostItem {
    public String title;
    public String content;
    public int level;
    /** 0 shown, 1 has an action, 2 working. */
    public int state;
    public int percent;
    /** shown: the percent is shown; done: the row's work is done; enabled: its action may run. */
    public boolean shown;
    public boolean done;
    public boolean enabled;
    public Runnable action;
    BoostListAdapter adapter;

    public int getLevel() {
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public void setContent(String content) {
        this.content = content;
        changed();
    }

    public void setLevel(int level) {
        this.level = level;
        changed();
    }

    public void setState(int state) {
        this.state = state;
        changed();
    }

    public void setResult(int level, boolean shown, boolean done) {
        this.level = level;
        this.shown = shown;
        this.done = done;
        changed();
    }

    public void setResult(int percent, int level, boolean shown, boolean done) {
        this.percent = percent;
        setResult(level, shown, done);
    }

    private void changed() {
        if (adapter != null) {
            adapter.refresh();
        }
    }
}
