/*
 * RecyclerView adapter for the native home list. Each item is a HomeMessageEvent shown by its
 * name, and tapping a row posts that same object on the default EventBus to whatever screen
 * subscribes.
 */
package com.belvalin.android.healthcity_wonders.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.entity.eventbus.HomeMessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The native home's entries, one row each; a tap posts the entry as a HomeMessageEvent.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {
    private final Context context;
    /**
     * The list is typed as Object, but every element must be a HomeMessageEvent, or binding throws
     * ClassCastException. A null list counts as empty.
     */
    private List<Object> data;

    public HomeAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HomeMessageEvent entry = (HomeMessageEvent) data.get(position);
        holder.tvName.setText(entry.getName());
        // The listener is set on every bind because holders are recycled. The new listener
        // replaces the old one, so a reused row posts its current entry.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(entry));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_home_name);
        }
    }
}
