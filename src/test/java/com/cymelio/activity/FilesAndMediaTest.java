/*
 * Drives the file screens on Robolectric: it writes small JPEG and MP4 files with chosen
 * modification times into the app's photo and record folders, opens FilesActivity and
 * LocalScanImageActivity, and follows each started intent into the next activity by hand. The
 * tests check folder counts, newest-first ordering, the photo pager, video playback,
 * select-and-delete and the toasts for empty folders and for nothing selected. Each test starts
 * from empty folders and an empty static thumbnail list.
 */
package com.cymelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cymelio.R;
import com.cymelio.adapter.LocalScanAdapter;
import com.cymelio.utils.FileManageSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static com.cymelio.TestHost.empty;
import static com.cymelio.TestHost.touch;
import static com.cymelio.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap.compress write real JPEG data that the screens can decode
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesAndMediaTest {
    private String photos;
    private String videos;

    @Before
    public void emptyFolders() {
        // Asking for the paths also creates the folders, so empty() has a folder to list.
        photos = FileManageSys.get_snapshot_path();
        videos = FileManageSys.get_record_path();
        empty(photos);
        empty(videos);
        // The list is static and would otherwise carry items over from earlier tests.
        LocalScanAdapter.picList.clear();
    }

    private static String jpeg(String folder, String name, long modified) throws IOException {
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x6 bitmap is enough; these tests look only at the file, its name and its date.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Explicit times fix the order; the screens are expected to list newer files first.
        file.setLastModified(modified);
        return file.getPath();
    }

    private static String video(String folder, String name, long modified) throws IOException {
        File file = new File(folder, name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen zero bytes: the content is not checked, only the .mp4 name counts.
            out.write(new byte[16]);
        }
        file.setLastModified(modified);
        return file.getPath();
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Robolectric does not start the activity itself; the intent is taken from the shadow,
        // checked against the expected class and built by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        // Runs whatever the new screen posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GridView grid(LocalScanImageActivity scan, int count) {
        GridView grid = scan.findViewById(R.id.photo_files_grid_view);
        // Waits for laid-out children too, because tapItem clicks grid.getChildAt(position).
        waitFor(() -> grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        return grid;
    }

    private static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static ActivityController<LocalScanImageActivity> folder(boolean photo) {
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        files.findViewById(photo ? R.id.photofile_iv : R.id.videofile_iv).performClick();
        return started(files, LocalScanImageActivity.class);
    }

    private static void markAndDelete(LocalScanImageActivity scan, GridView grid, int... positions) {
        scan.findViewById(R.id.select).performClick();
        for (int position : positions) tapItem(grid, position);
        scan.findViewById(R.id.delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the dialog button has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foldersShowTheirCounts() throws Exception {
        jpeg(photos, "a", 1000);
        jpeg(photos, "b", 2000);
        video(videos, "v1", 1000);
        // v1 has a same-named .jpg thumbnail and v2 has none; the expected video count below is 1.
        jpeg(videos, "v1", 1000);
        video(videos, "v2", 2000);
        ActivityController<FilesActivity> files = Robolectric.buildActivity(FilesActivity.class).setup();
        TextView photoCount = files.get().findViewById(R.id.photo_count);
        TextView videoCount = files.get().findViewById(R.id.video_count);
        waitFor(() -> "2".equals(photoCount.getText().toString()) && "1".equals(videoCount.getText().toString()));

        files.get().findViewById(R.id.backhome_iv).performClick();
        assertTrue(files.get().isFinishing());
    }

    @Test
    public void photoGridOpensThePagerWhichSwipesHidesBarsSharesAndDeletes() throws Exception {
        String older = jpeg(photos, "older", 1000);
        String newer = jpeg(photos, "newer", 5000);
        LocalScanImageActivity scan = folder(true).get();
        GridView grid = grid(scan, 2);
        // The file written with the later time (5000) comes first.
        assertEquals(newer, LocalScanAdapter.picList.get(0).getPhotoPath());

        tapItem(grid, 0);
        ImagePagerActivity pager = started(scan, ImagePagerActivity.class).get();
        TextView indicator = pager.findViewById(R.id.mindicator);
        TextView title = pager.findViewById(R.id.mtitleTv);
        // The position is shown one-based over the total; the title is the file name without its
        // folder.
        assertEquals("1/2", indicator.getText().toString());
        assertEquals("newer.jpg", title.getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals("older.jpg", title.getText().toString());

        View photo = pager.findViewById(R.id.photoview);
        View bar = pager.findViewById(R.id.hackytitle);
        touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f);
        touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f);
        // Advances the main looper clock by a second so delayed tap handling runs; one tap hides
        // both bars, the next shows the top bar again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.hackybottom).getVisibility());
        touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f);
        touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());

        pager.findViewById(R.id.systemshared).performClick();
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does; its
        // stream is the page now shown, the older photo.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(older)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        pager.findViewById(R.id.hackdelete).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE); // "Yes"
        // Only the shown page's file is deleted.
        assertFalse(new File(older).exists());
        assertTrue(new File(newer).exists());

        pager.findViewById(R.id.hackyback).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void videoGridListsVideosWithThumbnailsAndPlaysThem() throws Exception {
        String paired = video(videos, "paired", 1000);
        jpeg(videos, "paired", 1000);
        video(videos, "alone", 2000);
        LocalScanImageActivity scan = folder(false).get();
        // Only the video with a thumbnail is listed, so "alone" is missing from the grid.
        GridView grid = grid(scan, 1);

        tapItem(grid, 0);
        ActivityController<MyVideoPlayer> player = Robolectric.buildActivity(MyVideoPlayer.class,
                shadowOf(scan).getNextStartedActivity()).setup();
        // The player's only content view is the VideoView set in onCreate.
        VideoView view = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(paired, shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        // Calls the completion listener directly to act as the end of playback.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void selectMarkAndDeleteRemovesTheFiles() throws Exception {
        String a = jpeg(photos, "a", 1000);
        String b = jpeg(photos, "b", 2000);
        String c = jpeg(photos, "c", 3000);
        ActivityController<LocalScanImageActivity> photoScreen = folder(true);
        LocalScanImageActivity scan = photoScreen.get();
        GridView grid = grid(scan, 3);
        // With newest first the grid is c, b, a, so positions 0 and 2 are c and a.
        markAndDelete(scan, grid, 0, 2);
        assertFalse(new File(c).exists());
        assertFalse(new File(a).exists());
        assertTrue(new File(b).exists());
        assertEquals(1, grid.getAdapter().getCount());
        photoScreen.pause().stop().destroy();

        String video = video(videos, "v", 1000);
        String thumb = jpeg(videos, "v", 1000);
        scan = folder(false).get();
        // Deleting a video cell removes both the .mp4 and its .jpg thumbnail.
        markAndDelete(scan, grid(scan, 1), 0);
        assertFalse(new File(video).exists());
        assertFalse(new File(thumb).exists());

        scan.findViewById(R.id.back).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void emptyFoldersAndDeleteWithNothingMarkedSaySo() throws Exception {
        // An empty folder shows a toast; each screen is torn down right after.
        folder(true).pause().stop().destroy();
        waitFor(() -> "No Photo".equals(ShadowToast.getTextOfLatestToast()));
        folder(false).pause().stop().destroy();
        waitFor(() -> "No Video".equals(ShadowToast.getTextOfLatestToast()));

        jpeg(photos, "a", 1000);
        video(videos, "v", 1000);
        jpeg(videos, "v", 1000);
        for (boolean photo : new boolean[]{true, false}) {
            ActivityController<LocalScanImageActivity> screen = folder(photo);
            grid(screen.get(), 1);
            screen.get().findViewById(R.id.select).performClick();
            screen.get().findViewById(R.id.delete).performClick();
            // Delete with nothing marked only shows a toast asking for a selection.
            assertEquals(photo ? "Select Photo" : "Select Video", ShadowToast.getTextOfLatestToast());
            screen.pause().stop().destroy();
        }
    }
}
