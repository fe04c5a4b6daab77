/*
 * Binds a list of videos to rows with a title, duration, resolution and a thumbnail drawn by Glide
 * from the file path, and tracks a multi-selection by adapter position the same way the folder
 * list does. Two background tasks sit beside it. One deletes videos by id and then asks
 * MainActivity to reload its lists. The other resolves a thumbnail file path off the main thread
 * and loads it into a given ImageView, with VideoAndView carrying the source, the resolved path
 * and the target view through that task.
 */
package com.garvelix.mediaplayer.Adapters;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelix.mediaplayer.Activities.MainActivity;
import com.garvelix.mediaplayer.Models.Video;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.ExtractThumbUtility;
import com.garvelix.mediaplayer.Utils.VideosAndFoldersUtility;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    private List<Video> videos;
    private Context context;
    /**
     * Holds selected positions as true keys; deselecting deletes the key, so size() equals the
     * selection count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> videos){
        this.videos = videos;
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item,parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        Video video = videos.get(position);
        // The duration decides the layout: with a duration, all three fields are filled; without
        // one, a video with resolution 1280x720 shows only that, and one with neither shows just
        // its title.
        if(video.getDuration() != null){
            holder.tv_title.setText(video.getTitle());
            holder.duration.setText(video.getDuration());
            holder.resolution.setText(video.getResolution());
        }
        else{
            // An unknown duration or resolution is left blank.
            if(video.getResolution() == null){
                holder.tv_title.setText(video.getTitle());
                holder.duration.setText("");
                holder.resolution.setText("");
            }
            else {
                holder.tv_title.setText(video.getTitle());
                holder.duration.setText("");
                holder.resolution.setText(video.getResolution());
            }
        }

        // A new Glide load into the same ImageView replaces any earlier request, so a recycled row
        // does not keep showing the previous video's frame; the placeholder shows until the frame
        // loads.
        Glide.with(context).load(video.getData()).placeholder(R.drawable.default_video).into(holder.thumb);

        // Set in both branches because holders are reused across positions.
        if (selectedItems.get(position,false)){
            holder.layout.setBackgroundResource(R.drawable.selected_item);
        }
        else {
            holder.layout.setBackgroundResource(R.color.colorWhite);
        }

    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void toggleSelection(int position){
        if (selectedItems.get(position,false)){
            selectedItems.delete(position);
        }
        else {
            selectedItems.put(position,true);
        }
        notifyItemChanged(position);
    }

    public void clearSelections(){
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount(){
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems(){
        // Keys are returned in ascending position order, whatever the order in which they were
        // selected.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++){
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void removeItem(int positon){
        // Changes the caller's list too, since the constructor keeps the reference it was given.
        videos.remove(positon);
        notifyItemRemoved(positon);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout, sun;
        TextView tv_title, duration, resolution;
        ImageView im_menu;
        CardView card_layout;
        ImageView thumb;
        AsyncLoadThumbs thumbsTask;

        public VideoViewHolder(View itemView){
            super(itemView);
            layout = (LinearLayout)itemView.findViewById(R.id.video_item_layout);
            sun = (LinearLayout)itemView.findViewById(R.id.sun);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            duration = (TextView)itemView.findViewById(R.id.tv_duration);
            resolution = (TextView)itemView.findViewById(R.id.tv_resolution);
            im_menu = (ImageView)itemView.findViewById(R.id.im_menu);
            card_layout = (CardView)itemView.findViewById(R.id.card_layout);
            thumb = (ImageView)itemView.findViewById(R.id.iv_video_thumb);
        }
    }

    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<Long>... videos) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(context);
            // Only the first list passed to execute is deleted; any others are ignored.
            videosAndFoldersUtility.deleteVideos(videos[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter must have been built with a MainActivity as its context, or this cast
            // throws; the null check covers only a missing context.
            MainActivity mainActivity = (MainActivity)context;
            if (mainActivity != null){
                mainActivity.loadVideosAndFoldersList(true);
            }
        }
    }

    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView>
    {
        public AsyncLoadThumbs(VideosAdapter videosAdapter){
            adapter = videosAdapter;
        }
        final VideosAdapter adapter;

        @Override
        protected void onPreExecute() {
        }

        @Override
        @SafeVarargs
        protected final VideoAndView doInBackground(VideoAndView... videoAndViews)
        {
            VideoAndView videoAndView = videoAndViews[0];
            // Runs on a background thread; the result, possibly null or empty, is handed to
            // onPostExecute on the main thread.
            videoAndView.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(adapter.context, videoAndView.uri);
            return videoAndView;
        }


        @Override
        protected void onPostExecute(VideoAndView videoAndView) {
            // A cancelled task draws nothing into the view.
            if (!isCancelled())
            {
                Uri uri = null;
                // A null or empty path leaves uri null, so Glide gets no file, and the placeholder
                // is the only image configured for the view.
                if (videoAndView.thumbnail != null && !videoAndView.thumbnail.isEmpty()) {
                    try {
                        uri = Uri.fromFile(new File(videoAndView.thumbnail));

                    } catch (Exception e) {
                        e.printStackTrace();
                        uri = null;
                    }

                }

                Glide.with(adapter.context).load(uri).placeholder(R.drawable.default_video).into(videoAndView.imageView);

            }
        }
    }

    public class VideoAndView
    {
        public Uri uri;

        public String thumbnail;

        public ImageView imageView;

        final VideosAdapter adapter;

        public VideoAndView(VideosAdapter videosAdapter){
            adapter = videosAdapter;
        }
    }
}
