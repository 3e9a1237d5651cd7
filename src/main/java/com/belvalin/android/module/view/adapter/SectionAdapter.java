/*
 * Shows a flat list of TestAccountSectionBean items, each either a section header or an account
 * row, and chooses the layout for each item from its isHeader flag. The list is held by reference,
 * so a caller that changes it must notify the adapter itself. Every row, headers included, gets
 * the click listener, which reports the live adapter position.
 */
package com.belvalin.android.module.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.android.base_module.R;
import com.belvalin.android.module.entity.TestAccountSectionBean;

import java.util.List;

/**
 * Test account list: an area header row (sectionHeadResId) before that area's account rows
 * (layoutResId); a tap on a row goes to the item click listener with the row's position.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.RowHolder> {
    /**
     * These view type values select the inflated layout: content rows use layoutResId and headers
     * use sectionHeadResId.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_HEADER = 1;
    private final int layoutResId;
    private final int sectionHeadResId;
    private final List<TestAccountSectionBean> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(SectionAdapter adapter, View view, int position);
    }

    public SectionAdapter(int layoutResId, int sectionHeadResId, List<TestAccountSectionBean> data) {
        this.layoutResId = layoutResId;
        this.sectionHeadResId = sectionHeadResId;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout must contain tvSectionHeader, and the row layout must contain
        // tvAccountPhone and tvAccountPassword, because onBindViewHolder looks those ids up.
        int layout = viewType == TYPE_HEADER ? sectionHeadResId : layoutResId;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        TestAccountSectionBean item = data.get(position);
        if (item.isHeader) {
            holder.setText(R.id.tvSectionHeader, item.header);
        } else {
            holder.setText(R.id.tvAccountPhone, item.account.getPhone());
            holder.setText(R.id.tvAccountPassword, item.account.getPassword());
        }
        // A new click listener is set on every bind, replacing the one left from the holder's
        // previous item.
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time, so it stays
            // correct after inserts or removals; NO_POSITION during a pending layout change is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(SectionAdapter.this, v, pos);
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }

        /**
         * findViewById runs on every bind, and its result is cast to TextView, so each id must
         * name a TextView.
         */
        void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
