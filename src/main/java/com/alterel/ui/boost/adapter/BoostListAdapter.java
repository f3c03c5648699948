/*
 * Keeps the boost rows in the order added and binds each to the platform's two-line list row. add
 * links the item back to this adapter, so each BoostItem setter calls refresh, which posts
 * notifyDataSetChanged to the main looper; changes made on a worker thread therefore redraw the
 * list only on the UI thread.
 */
package com.alterel.ui.boost.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alterel.ui.boost.BoostHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost rows: the title in the level's color, with the percent and a check mark when set, and
 * the content as styled text. Tapping a row with its action enabled runs it.
 */
public class BoostListAdapter extends BaseAdapter {
    private final List<BoostItem> items = new ArrayList<>();
    private final BoostAdapterCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BoostListAdapter(BoostAdapterCallback callback) {
        this.callback = callback;
    }

    public void add(BoostItem item) {
        // BoostItem does not override equals, so only the same object is refused, and adding it
        // again changes nothing.
        if (!items.contains(item)) {
            item.adapter = this;
            items.add(item);
            notifyDataSetChanged();
        }
    }

    void refresh() {
        handler.post(this::notifyDataSetChanged);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BoostItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        BoostItem item = items.get(position);
        // Example: a done item titled Clean with shown set and percent 40 reads "✓ Clean 40%"; a
        // percent of 0 is left out even when shown is set.
        String head = (item.done ? "✓ " : "") + (item.title == null ? "" : item.title);
        if (item.shown && item.percent > 0) {
            head += " " + item.percent + "%";
        }
        TextView title = row.findViewById(android.R.id.text1);
        title.setText(head);
        title.setTextColor(Color.parseColor(BoostHelper.getColorForLevel(item.level)));
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                item.content == null ? "" : Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY));
        // State 2, working, draws the row at half opacity.
        row.setAlpha(item.state == 2 ? 0.5f : 1f);
        row.setOnClickListener(v -> {
            if (item.enabled && item.action != null) {
                // The callback hears of the tap before the action runs.
                callback.onItemAction();
                item.action.run();
            }
        });
        return row;
    }
}
