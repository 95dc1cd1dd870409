/* Stand-in for the effects library's list of effects: one tile a name, a tap reports its position. */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told the position of a tapped effect. */
    public interface a {
        void a(int position);
    }

    /** Told the progress of an effect. */
    public interface b {
        void a(int progress);
    }

    private final String[] names;
    private final a listener;
    private final int tileColorRes, borderColorRes, tileSize;
    private b progressListener;

    /** tileSize is in pixels; the last argument has no use in the stand-in. */
    public e(String[] names, a listener, int tileColorRes, int borderColorRes, int tileSize, boolean unused) {
        this.names = names;
        this.listener = listener;
        this.tileColorRes = tileColorRes;
        this.borderColorRes = borderColorRes;
        this.tileSize = tileSize;
    }

    public void a(b progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(tileSize, tileSize);
        params.setMargins(4, 4, 4, 4);
        tile.setLayoutParams(params);
        tile.setGravity(Gravity.CENTER);
        tile.setTextColor(Color.DKGRAY);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(parent.getContext(), tileColorRes));
        background.setStroke(2, ContextCompat.getColor(parent.getContext(), borderColorRes));
        tile.setBackground(background);
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.a(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
