/*
 * Adapts a list of Video objects to RecyclerView rows. Each row is an item_video view used
 * directly as a TextView, kept by its holder and bound to the playlist name at its position.
 */
package com.ixdavan.krdrama.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.model.Video;

import java.util.List;

/**
 * Shows one row per playlist, with the playlist's name.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the caller's own list, not a copy, so its size is the row count.
     */
    private List<Video> videoList;

    public VideoAdapter(Context context, List<Video> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_video must itself be a TextView, or this cast throws
        // ClassCastException.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(videoList.get(position).getPlaylist_name());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
