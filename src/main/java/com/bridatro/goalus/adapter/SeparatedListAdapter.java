/*
 * Flattens titled sections into one ListView sequence. Each section takes one header row plus its
 * adapter's rows, in the order addSection was called. getItem, getItemViewType and getView walk
 * the sections the same way, subtracting each section's size until the position falls inside one.
 * Headers use view type 0, and each section gets its own block of type ids after that, so a
 * recycled view only comes back to a row of the same kind.
 */
package com.bridatro.goalus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridatro.goalus.R;

import java.util.ArrayList;

/**
 * A list of sections, each a header row followed by the rows of its own adapter. Header rows are
 * not clickable.
 */
public class SeparatedListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    private final LayoutInflater inflater;
    private final ArrayList<String> headers = new ArrayList<String>();
    /**
     * This list runs parallel to headers: index s in both lists belongs to the same section.
     */
    private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

    public SeparatedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.add(adapter);
    }

    @Override
    public Object getItem(int position) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            // The + 1 counts the header. For example, with sections of 2 and 3 rows, position 4
            // skips the first section (size 3) and leaves 1, which is row 0 of the second section.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return headers.get(s);
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : sections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types start after the header's 0. With a one-type section followed by a two-type
        // section, the second section's type 1 becomes 1 + 1 + 1 = 3.
        int type = 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled. The -1 returned for a position past the end is not 0, so such
        // a position counts as enabled.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // Here convertView can only be a header view, because headers have their own view
                // type.
                View header = convertView != null ? convertView : inflater.inflate(R.layout.item_of_section_header, parent, false);
                ((TextView) header.findViewById(R.id.list_header_title)).setText(headers.get(s));
                return header;
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
