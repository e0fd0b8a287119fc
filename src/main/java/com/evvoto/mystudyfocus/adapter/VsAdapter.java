/*
 * Shows ScheduleItem titles in a RecyclerView, one vs_list_inflate row per item, each drawn in the
 * bundled font. The item list is kept by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.ScheduleItem;

import java.util.List;

public class VsAdapter extends RecyclerView.Adapter {
    public static class VsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public VsViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.title);
        }
    }

    private List<ScheduleItem> items;
    private Context context;

    public VsAdapter(Context context, List<ScheduleItem> scheduleItems) {
        items = scheduleItems;
        this.context = context;
    }


    private Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VsViewHolder) holder, position);
    }


    /**
     * Only the item's title is shown. The font is loaded from assets on every bind and set
     * together with the text.
     */
    public void bindItem(VsViewHolder holder, int position) {
        ScheduleItem item = items.get(position);

        String title = item.title;

        TextView titleView = holder.titleView;
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");
        titleView.setText(title);
        titleView.setTypeface(myFont);


    }

    public VsViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored,
        // so every row uses this one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_list_inflate, parent, false);

        return new VsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so the list must be non-null.
        return items.size();
    }


}
