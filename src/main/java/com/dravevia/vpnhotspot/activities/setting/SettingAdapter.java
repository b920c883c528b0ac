/*
 * Binds each string of an array to one inflated row and reports a tapped row's position to the
 * OnItemClickListener given in the constructor. Row 1 hides its image, and every other row shows
 * it.
 */
package com.dravevia.vpnhotspot.activities.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevia.vpnhotspot.R;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String[] items;
    private SettingAdapter.OnItemClickListener listener;

    public SettingAdapter(Context context, String[] items, SettingAdapter.OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_setting_recycler_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder)viewHolder;

        holder.textView.setText(items[position]);
        // Visibility is set in both branches because a recycled holder keeps the state of the row
        // it last showed. INVISIBLE still keeps the image's space in the layout.
        if (position == 1) {
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // The click listener is replaced on every bind and passes the position given to this bind
        // call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of a crash.
        return (items != null) ? items.length : 0;
    }

    /**
     * Finds the row's text and image views once, when the holder is created, so each bind skips
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }


    /**
     * 实现这个接口，在 adapter 中绑定这个接口的实现类
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         * @param position
         */
        void onClick(int position);
    }

}
