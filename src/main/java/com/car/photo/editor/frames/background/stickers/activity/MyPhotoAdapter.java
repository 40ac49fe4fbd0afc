/*
 * Binds each File in the list it shares with MyPhoto to a grid cell, loading the image with Glide,
 * and reports taps by position through OnClickImage.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.car.photo.editor.frames.background.stickers.R;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.ViewHolder> {
    Context context;
    private ArrayList<File> all_saved_images = new ArrayList<>();
    OnClickImage onClickImage;

    public MyPhotoAdapter(Context context, ArrayList<File> all_saved_images, OnClickImage onClickImage) {
        this.context = context;
        // Keeps the caller's list itself, so MyPhoto's setData changes what this adapter binds.
        this.all_saved_images = all_saved_images;
        this.onClickImage = onClickImage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_photo_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Holders are never recycled, so every bind works on a fresh view instead of one still
        // showing an older image.
        holder.setIsRecyclable(false);
        Glide.with(context).load(all_saved_images.get(position)).into(holder.my_photo_images);
        holder.my_photo_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the cell is bound, and the owner uses it to index
                // the shared list.
                onClickImage.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return all_saved_images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView my_photo_images;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            my_photo_images = itemView.findViewById(R.id.my_photo_images);
        }
    }

    /**
     * Callback through which MyPhoto receives the tapped position and chooses which ad flow to
     * run.
     */
    public interface OnClickImage {
        void onClick(int position);
    }
}
