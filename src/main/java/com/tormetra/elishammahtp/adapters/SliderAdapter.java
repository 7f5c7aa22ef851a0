/*
 * Feeds an auto image slider from a list of SliderImages, loading each imageurl with Glide into
 * the background image view of image_slider_layout_item. The list is held by reference: renewItems
 * swaps it, while deleteItem and addItem change it in place. Each of these three methods then
 * refreshes the whole slider.
 */
package com.tormetra.elishammahtp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.SliderImages;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<SliderImages> mSliderItems;

    public SliderAdapter(Context context, List<SliderImages> sliderItems) {
        this.context = context;
        mSliderItems = sliderItems;
    }

    /**
     * Stores the new list without copying it, so later changes the caller makes to it appear on
     * the next refresh.
     */
    public void renewItems(List<SliderImages> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * The index must be in range, or remove throws before the slider is notified. The list must
     * also be modifiable.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderImages image) {
        mSliderItems.add(image);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the layout_ attributes on the item's root element are not resolved
        // against the parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        SliderImages sliderItem = mSliderItems.get(position);

        try {
            // Binding Glide to the item view ties the request to that view's lifecycle. A failure
            // is only logged, leaving whatever image the recycled view last showed.
            Glide.with(viewHolder.itemView)
                    .load(sliderItem.imageurl)
                    .fitCenter()
                    .into(viewHolder.imageViewBackground);
        } catch (Exception e) {
            Log.e("SliderAdapter", "onBindViewHolder Exception::::" + e.getMessage());
        }

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageGifContainer;
        TextView textViewDescription;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
