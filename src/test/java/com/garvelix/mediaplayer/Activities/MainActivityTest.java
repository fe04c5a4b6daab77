/*
 * Robolectric tests for MainActivity that use three empty files in a temporary folder: two in
 * Movies and one in Camera, each registered with Host.addVideo with the duration and size the
 * assertions check. Each test starts from a freshly set-up activity showing the folder list. The
 * helpers drain the main looper before reading views, and AsyncTask work runs inline, so a menu
 * action's effects can be asserted right after menu returns.
 */
package com.garvelix.mediaplayer.Activities;

import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvelix.mediaplayer.Adapters.VideosAdapter;
import com.garvelix.mediaplayer.Host;
import com.garvelix.mediaplayer.Lock.ChangePassword;
import com.garvelix.mediaplayer.Models.Video;
import com.garvelix.mediaplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File clip, song, holiday;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Movies gets two videos and Camera one, so the tests check both the folder counts and the
        // path order, with Camera before Movies.
        clip = new File(storage.newFolder("Movies"), "clip.mp4");
        song = new File(clip.getParentFile(), "song.mp4");
        holiday = new File(storage.newFolder("Camera"), "holiday.mp4");
        for (File file : new File[]{clip, song, holiday}) {
            file.createNewFile();
        }
        Host.addVideo(clip.getPath(), 83000, 1280, 720);
        Host.addVideo(song.getPath(), 3723000, 640, 360);
        Host.addVideo(holiday.getPath(), 5000, 1920, 1080);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Makes paused AsyncTasks run on the calling thread, so the delete task finishes inside
        // menu().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private String text(int position, int id) {
        // Runs pending main-thread work so rows are laid out and bound before findViewByPosition.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        Host.tap(list, position);
    }

    private void menu(int id) {
        main.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts all rows of the video table, to see how many a delete left.
     */
    private int videosInMediaStore() {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    @Test
    public void foldersListTheirVideosAndATapPlaysOne() {
        // Two folders appear in path order, each with the count of its own videos.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", text(0, R.id.tv_folder_name));
        assertEquals("1  Videos", text(0, R.id.tv_total_videos));
        assertEquals("Movies", text(1, R.id.tv_folder_name));
        assertEquals("2  Videos", text(1, R.id.tv_total_videos));

        // Opens Movies; its videos come sorted by path, so song.mp4 is second, after clip.mp4.
        tap(1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("song.mp4", text(1, R.id.tv_title));
        // 3723000 ms is 3723 seconds, over an hour, so the long format applies.
        assertEquals("1:02:03", text(1, R.id.tv_duration));
        assertEquals("640x360", text(1, R.id.tv_resolution));

        tap(1);
        // The player gets the folder's whole list and the tapped index.
        Bundle info = shadowOf(main).getNextStartedActivity().getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        assertEquals(song.getPath(), ((List<Video>) info.getSerializable("video_list")).get(1).getData());

        // Back from a folder reloads the folder list instead of finishing the activity.
        main.onBackPressed();
        assertEquals("Camera", text(0, R.id.tv_folder_name));
    }

    @Test
    public void videoWithoutADurationShowsNoneAndItsOwnResolution() {
        // Binds a single row directly, without the activity's list, to check that a null duration
        // renders as empty text.
        RecyclerView.Adapter adapter = new VideosAdapter(main, Collections.singletonList(new Video(9, clip.getPath(), "clip", null, "640x360")));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("640x360", ((TextView) row.itemView.findViewById(R.id.tv_resolution)).getText().toString());
    }

    @Test
    public void selectedVideoIsDeleted() {
        // Opens Movies, enters select mode and selects clip.mp4 at position 0, which the row then
        // shows with the selected background.
        tap(1);
        menu(MainActivity.MENU_SELECT);
        tap(0);
        assertEquals(R.drawable.selected_item,
                shadowOf(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.video_item_layout).getBackground())
                        .getCreatedFromResId());
        menu(MainActivity.MENU_DELETE);
        // The file and its row are gone, with 3 rows down to 2, and the list stays inside Movies
        // with song.mp4 alone.
        assertFalse(clip.exists());
        assertEquals(2, videosInMediaStore());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("song.mp4", text(0, R.id.tv_title));
    }

    @Test
    public void selectedFolderStandsForItsVideos() {
        // Selecting Movies in the folder list deletes both its videos; Camera's row and file are
        // untouched, and Camera is the only folder left.
        menu(MainActivity.MENU_SELECT);
        tap(1);
        menu(MainActivity.MENU_DELETE);
        assertEquals(1, videosInMediaStore());
        assertTrue(holiday.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Camera", text(0, R.id.tv_folder_name));
    }

    @Test
    public void menuOpensChangePassword() {
        // Only checks that the Change Password activity is started.
        menu(MainActivity.MENU_CHANGE_PASSWORD);
        assertEquals(ChangePassword.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
