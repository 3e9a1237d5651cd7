/*
 * Fills a RecyclerView with one row per PoiItem, showing its 1-based number, title and address,
 * plus call and navigate icons. Icon taps are passed up through the OnPoiActionListener given to
 * setActionListener; with no listener, taps do nothing. The adapter keeps the list it was given,
 * so binding and getItemCount read whatever that list holds at the time.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.utils.LogUtils;

import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiViewHolder> {

    private List<PoiItem> poiItems;
    private Context context;
    OnPoiActionListener listener;
    private LayoutInflater inflater;

    public PoiListAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        final PoiItem poiItem = poiItems.get(position);
        LogUtils.i("count", position + "");
        // The row number is the position plus one, so position 0 shows "1".
        holder.tvNum.setText((position + 1) + "");
        holder.tvName.setText(poiItem.getTitle());
        holder.tvAddress.setText(poiItem.getSnippet());
        // An empty or null phone number hides the call icon. The else branch shows it again on a
        // reused row that a number-less item hid earlier.
        if ("".equals(poiItem.getTel()) || poiItem.getTel() == null) {
            holder.callIcon.setVisibility(View.GONE);
        } else {
            // 复用的ViewHolder可能之前被隐藏
            holder.callIcon.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so each lambda captures this row's PoiItem, not
        // the item from an earlier binding of the reused holder.
        holder.callIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCall(poiItem.getTel());
            }
        });
        holder.navIcon.setOnClickListener(v -> {
            if (listener != null) {
                // The navigate callback gets the POI's raw coordinates and title, in latitude,
                // longitude, name order.
                listener.onNavigate(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle());
            }
        });
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.drugstore_item, parent, false);
        return new PoiViewHolder(view);
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView tvNum;
        TextView tvName;
        TextView tvAddress;
        ImageView navIcon;
        ImageView callIcon;

        public PoiViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvName = itemView.findViewById(R.id.tv_ydmc);
            tvAddress = itemView.findViewById(R.id.tv_yddz);
            navIcon = itemView.findViewById(R.id.img_dh);
            callIcon = itemView.findViewById(R.id.img_call);
        }
    }

    public void setActionListener(OnPoiActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public interface OnPoiActionListener {
        void onNavigate(double latitude, double longitude, String name);

        void onCall(String tel);
    }

}
