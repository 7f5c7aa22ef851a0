/*
 * Keeps a list of photo path strings shown as numbered slots in item_photo rows, each loaded with
 * Glide. An empty string marks an empty slot: the constructor seeds one, and such a slot shows the
 * no-photo layout and hides the remove button. Removing a photo either blanks the only slot or
 * drops the entry, then asks StorageController to delete it using the path, its value in map and
 * userName. setImage inserts new paths, and deleteAllItems requests deletion for every listed path
 * without changing the list.
 */
package com.tormetra.elishammahtp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.utility.StorageController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.MyViewHolder> {
    private Context mcontext;
    /**
     * Starts with a single empty entry, so an empty-slot row is shown before any photo is added.
     */
    public List<String> photos = new ArrayList<>();
    /**
     * Keyed by the paths held in photos; map.get returns null for a path with no entry, and that
     * null is what gets passed to deletePhoto.
     */
    private HashMap<String, String> map = new HashMap<>();
    private String userName = "";
    boolean home;

    public PhotosAdapter(Context mcontext, String userName) {
        this.mcontext = mcontext;
        this.userName = userName;
        photos.add("");
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item layout
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        String imagepath = photos.get(position);

        try {
            // An empty slot's empty string is also handed to Glide. Any exception is only logged,
            // and the visibility logic below still runs.
            Glide.with(mcontext)
                    .load(imagepath)
                    .centerCrop()
                    .into(holder.imageView);
        } catch (Exception e) {
            Log.e("TAG", "Exception::::" + e.getMessage());
        }

        // The no-photo layout and the remove button are set in both branches, because a recycled
        // holder keeps the state from its last bind.
        if (imagepath.isEmpty()) {
            holder.noPhotoLayout.setVisibility(View.VISIBLE);
            holder.removePhoto.hide();
        } else {
            holder.noPhotoLayout.setVisibility(View.GONE);
            holder.removePhoto.show();
        }

        // Slot labels are 1-based: position 0 shows "1".
        holder.photoNumber.setText(String.valueOf(position + 1));

        holder.removePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position at click time, not the bound one, because
                // earlier removals shift rows. NO_POSITION means the row is being removed or has
                // not been laid out yet.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                Log.e("PhotosAdapter", "onClick: pic position is " + position);

                String thumbUrl = photos.get(position);

                String imageUrl = map.get(thumbUrl);

                // With one slot left, it is blanked rather than removed, so the list keeps one
                // empty slot and the path's map value becomes "". With more slots the entry is
                // removed and every row rebound so the labels close up: removing slot 2 of 3
                // relabels the old third slot as 2.
                if (photos.size() == 1) {
                    photos.set(position, "");
                    map.put(thumbUrl, "");
                    notifyItemChanged(position);
                } else if (photos.size() > 1) {
                    photos.remove(position);
                    map.remove(thumbUrl);
                    notifyDataSetChanged();
                }

                // Deletion is requested in both branches after the list is updated, using the path
                // that was in the slot before the change.
                StorageController.deletePhoto(thumbUrl, imageUrl, userName);
            }
        });

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Inserts at pos rather than replacing it, so the list grows by one and later slots shift.
     * Every row is rebound so the numbers shift up.
     */
    public void setImage(int pos, String imagePath) {
        photos.add(pos, imagePath);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView photoNumber;
        public LinearLayout noPhotoLayout;
        public ImageView imageView;
        public FloatingActionButton removePhoto;

        public MyViewHolder(View view) {
            super(view);
            photoNumber = view.findViewById(R.id.label_text_view);
            noPhotoLayout = view.findViewById(R.id.no_photo_layout);
            imageView = view.findViewById(R.id.photo_image_view);
            removePhoto = view.findViewById(R.id.remove_photo_button);
        }
    }

    public void deleteAllItems() {
        // Walks the current list, including any empty placeholder string, and leaves both photos
        // and map unchanged afterwards.
        for (String photo : photos) {
            StorageController.deletePhoto(photo, map.get(photo), userName);
        }
    }

}
