/*
 * Shows a list of folders, each row with its name and video count, and keeps a multi-selection
 * keyed by adapter position that callers toggle, count, read or clear. Removing a folder changes
 * the list the adapter was built with.
 */
package com.garvelix.mediaplayer.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelix.mediaplayer.Models.Folder;
import com.garvelix.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    private List<Folder> folders;
    private Context context;
    /**
     * Holds only selected positions, as true keys; an unselected position is absent rather than
     * false, so size() is the selection count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public FoldersAdapter(Context context,List<Folder> folders){
        this.folders = folders;
        this.context = context;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item,parent,false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Folder folder = folders.get(position);
        holder.folderName.setText(folder.getName());
        holder.totalVideos.setText(folder.getTotalVideos() + "  " + context.getString(R.string.total));
        // Both branches set the background because holders are recycled; without the else branch,
        // a reused row would keep another position's highlight.
        if (selectedItems.get(position,false)){
            holder.layout.setBackgroundResource(R.drawable.selected_item);
        }
        else {
            holder.layout.setBackgroundResource(R.color.colorWhite);
        }
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void toggleSelection(int position){
        // Deleting rather than storing false keeps unselected positions out of the array, which
        // getSelectedItemCount and getSelectedItems depend on.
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
        // Keys come out in ascending order, e.g. selecting 5 and then 2 yields [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++){
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void removeItem(int positon){
        // Removes from the list passed to the constructor, so the caller's list shrinks too.
        folders.remove(positon);
        notifyItemRemoved(positon);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView folderName;
        TextView totalVideos;

        FolderViewHolder(View itemView){
            super(itemView);
            layout = (LinearLayout)itemView.findViewById(R.id.folder_item_layout);
            folderName = (TextView)itemView.findViewById(R.id.tv_folder_name);
            totalVideos = (TextView)itemView.findViewById(R.id.tv_total_videos);
        }
    }
}
