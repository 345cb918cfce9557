/*
 * Shows a list of ThumbnailItem bitmaps in a RecyclerView and reports taps by position to the
 * hosting context. onCreateViewHolder and onBindViewHolder hand off to inflateHolder and
 * bindHolder. Each holder inflates effectitem, flattens its card and stores its view's context in
 * the adapter's shared context field. bindHolder's click handler later casts that field to
 * OnEffectClickListener.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * Written by every holder constructor, so it stays null until the first holder exists; the
     * host must implement OnEffectClickListener or the tap cast throws ClassCastException.
     */
    Context context;
    private List<ThumbnailItem> items;

    public EffectAdapter(List<ThumbnailItem> items) {
        this.items = items;

    }

    public class EffectHolder extends RecyclerView.ViewHolder  {
        public ImageView thumbnail;

        public EffectHolder(View v) {
            super(v);

            CardView cardView1 = v.findViewById(R.id.card_view);
            // Zero radius and elevation draw the card as a square tile without shadow.
            cardView1.setRadius(0);
            cardView1.setCardElevation(0);
            context = v.getContext();

            thumbnail = v.findViewById(R.id.imageView_frameimage);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((EffectHolder) viewHolder,i);
    }

    public EffectHolder inflateHolder(ViewGroup group, int type) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        View view = inflater.inflate(R.layout.effectitem, group, false);
        return new EffectHolder(view);
    }


    public void bindHolder(EffectHolder holder, final int position)
    {
        ThumbnailItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.getBitmap());

        // Each bind installs a new listener carrying this position, replacing the one from the
        // holder's previous bind.
        holder.thumbnail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((OnEffectClickListener) context).onEffectClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnEffectClickListener {
        void onEffectClick(int position);
    }
}
