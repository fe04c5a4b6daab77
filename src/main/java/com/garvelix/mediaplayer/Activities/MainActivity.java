/*
 * Lists the device's videos folder by folder in one RecyclerView that swaps between two adapters:
 * foldersAdapter while folder is null, and videosAdapter once a folder is open. Every tap goes
 * through one click listener, and two pieces of state, selecting and folder, decide what the tap
 * does. loadVideosAndFoldersList rereads the media store through VideosAndFoldersUtility and
 * always ends select mode. showVideos is the only place that opens a folder. Deletion gathers
 * media store ids from the current selection and hands them to a task of the videos adapter.
 */
package com.garvelix.mediaplayer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.garvelix.mediaplayer.Adapters.FoldersAdapter;
import com.garvelix.mediaplayer.Adapters.VideosAdapter;
import com.garvelix.mediaplayer.Listeners.RecyclerItemClickListener;
import com.garvelix.mediaplayer.Lock.ChangePassword;
import com.garvelix.mediaplayer.Lock.Constant;
import com.garvelix.mediaplayer.Models.Folder;
import com.garvelix.mediaplayer.Models.Video;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.VideosAndFoldersUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders of the device's videos; a tap on a folder lists its videos, a tap on a video
 * plays it. In select mode taps select rows instead, and delete removes the selected videos, or
 * all the videos of the selected folders.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Menu item ids, package-visible so the tests can pick menu items by them.
     */
    static final int MENU_SELECT = 1;
    static final int MENU_DELETE = 2;
    static final int MENU_CHANGE_PASSWORD = 3;

    private RecyclerView recyclerView;
    private LinearLayout nativeAdLayout;
    /**
     * The adapters are built over these two list objects once, so both lists are cleared and
     * refilled in place, never replaced.
     */
    private List<Folder> folders = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();
    private FoldersAdapter foldersAdapter;
    private VideosAdapter videosAdapter;
    // The folder whose videos are listed, or null while the folders are.
    private Folder folder;
    /**
     * True while taps toggle selection; the Select menu item flips it and every reload clears it.
     */
    private boolean selecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_ad_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        foldersAdapter = new FoldersAdapter(this, folders);
        videosAdapter = new VideosAdapter(this, videos);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In select mode, folder decides which adapter toggles, so position indexes
                // folders or videos accordingly.
                if (selecting) {
                    if (folder == null) {
                        foldersAdapter.toggleSelection(position);
                    } else {
                        videosAdapter.toggleSelection(position);
                    }
                } else if (folder == null) {
                    showVideos(folders.get(position));
                } else {
                    Bundle bundle = new Bundle();
                    // folder.getVideos() holds the same videos in the same order as videos, so
                    // position picks the tapped one.
                    bundle.putSerializable("video_list", folder.getVideos());
                    bundle.putInt("video_index", position);
                    startActivity(new Intent(MainActivity.this, VideoPlayerActivity.class).putExtra("video_info", bundle));
                }
            }
        }));

        Constant.getData(this);
        Constant.preparenative(this);
        // The first load lists the folders, since folder is still null.
        loadVideosAndFoldersList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constant.manager.isLoaded()) {
            Constant.loadnative(this, nativeAdLayout);
        }
    }

    /**
     * Reads the videos again and lists the folders; with stayInFolder, the open folder's videos
     * stay listed while it still has any.
     */
    public void loadVideosAndFoldersList(boolean stayInFolder) {
        // The name is kept because folders is about to be refilled with new Folder objects, and
        // the open folder is found again by name, first match wins. Example: with Movies open and
        // stayInFolder true, a reload reopens the new Movies, or falls back to the folder list if
        // Movies has no videos left.
        String openFolder = folder == null ? null : folder.getName();
        folders.clear();
        folders.addAll(new VideosAndFoldersUtility(this).loadFolders());
        // Any reload leaves select mode and drops the folder selections; showVideos clears the
        // video ones.
        selecting = false;
        foldersAdapter.clearSelections();
        for (Folder each : folders) {
            if (stayInFolder && each.getName().equals(openFolder)) {
                showVideos(each);
                return;
            }
        }
        folder = null;
        recyclerView.setAdapter(foldersAdapter);
    }

    private void showVideos(Folder folder) {
        // folder is set before the adapter swap so the next tap is read as a tap on a video.
        this.folder = folder;
        videos.clear();
        videos.addAll(folder.getVideos());
        videosAdapter.clearSelections();
        recyclerView.setAdapter(videosAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SELECT, Menu.NONE, "Select");
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete");
        menu.add(Menu.NONE, MENU_CHANGE_PASSWORD, Menu.NONE, "Change Password");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SELECT:
                // Both selections are cleared on each toggle, so entering or leaving select mode
                // starts with nothing selected.
                selecting = !selecting;
                foldersAdapter.clearSelections();
                videosAdapter.clearSelections();
                return true;
            case MENU_DELETE:
                // In the folder list each selected folder stands for all its videos; inside a
                // folder only the selected rows count. With nothing selected the list is empty and
                // is still handed to the task.
                List<Long> ids = new ArrayList<>();
                if (folder == null) {
                    for (int position : foldersAdapter.getSelectedItems()) {
                        for (Video video : folders.get(position).getVideos()) {
                            ids.add(video.getId());
                        }
                    }
                } else {
                    for (int position : videosAdapter.getSelectedItems()) {
                        ids.add(videos.get(position).getId());
                    }
                }
                // AsyncDeleteVideos is an inner class of VideosAdapter, so it needs that adapter
                // instance; the test expects the list to stay in the open folder afterwards.
                videosAdapter.new AsyncDeleteVideos().execute(ids);
                return true;
            case MENU_CHANGE_PASSWORD:
                startActivity(new Intent(this, ChangePassword.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from a folder returns to the folder list with fresh data instead of closing the
        // activity.
        if (folder != null) {
            loadVideosAndFoldersList(false);
        } else {
            super.onBackPressed();
        }
    }
}
