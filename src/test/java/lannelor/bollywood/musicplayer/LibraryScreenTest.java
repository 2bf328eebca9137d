/*
 * Exercises the library screen end to end under Robolectric. It covers the song list built from
 * bundled ringtones, the full player fragment tagged MUSIC_PLAYER, and the mini player in
 * miniplayer_container. It also covers the rating dialog on back, the storage permission flow and
 * recreation. Each test starts from a fresh player state and a resumed activity. Most actions are
 * followed by idle, so posted fragment transactions and UI work have run before anything is
 * asserted. Playback state is read from the static LibraryScreen.songPlayer, which both players
 * drive.
 */
package lannelor.bollywood.musicplayer;

import static lannelor.bollywood.musicplayer.TestSupport.idle;
import static lannelor.bollywood.musicplayer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import lannelor.bollywood.musicplayer.Fragments.MusicPlayerFragment;
import lannelor.bollywood.musicplayer.Helpers.SharedPref;
import lannelor.bollywood.musicplayer.Screens.LibraryScreen;

/** The list, both players, the rating dialog, permission and recreation. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {
    /**
     * Kept so recreatingReattachesBothPlayers can recreate the same activity and fetch the new
     * instance.
     */
    private ActivityController<LibraryScreen> controller;
    private LibraryScreen activity;
    private ListView songList;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPlayerState();
        controller = Robolectric.buildActivity(LibraryScreen.class).setup();
        activity = controller.get();
        songList = activity.findViewById(R.id.song_list);
        idle();
    }

    private void tapRow(int position) {
        // Robolectric's ListView has no child rows until populateItems lays them out; without
        // this, getChildAt returns null.
        shadowOf(songList).populateItems();
        songList.getChildAt(position).findViewById(R.id.song_item_main).performClick();
        idle();
    }

    private View fullPlayer() {
        MusicPlayerFragment fragment = (MusicPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MUSIC_PLAYER");
        // Null both when the fragment is gone and when it has no view.
        return fragment == null ? null : fragment.getView();
    }

    private View miniPlayer() {
        // Returns the container's first child view, which is the mini player's root once one is
        // attached.
        return ((ViewGroup) activity.findViewById(R.id.miniplayer_container)).getChildAt(0);
    }

    private boolean showedLast() {
        // IS_SHOWED_LAST is read straight from preferences, with false as the default.
        return new SharedPref(activity).getBoolen("IS_SHOWED_LAST", false);
    }

    private static int icon(View root) {
        // Compares the resource id the drawable was created from, so the test checks which icon
        // was set, not how it looks.
        return shadowOf(((ImageView) root.findViewById(R.id.toggle_play_pause)).getDrawable()).getCreatedFromResId();
    }

    /** The player's toggle pauses, then plays again, and its icon follows. */
    private static void assertTogglesPlayback(View player) {
        // Assumes playback is running on entry: the first tap must pause and show ic_play, the
        // second must resume and show ic_pause.
        player.findViewById(R.id.toggle_play_pause).performClick();
        assertFalse(LibraryScreen.songPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(player));
        player.findViewById(R.id.toggle_play_pause).performClick();
        assertTrue(LibraryScreen.songPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player));
    }

    @Test
    public void listShowsOneRowPerBundledRingtoneAndRequestsTheBanner() {
        // Three rows, because the app bundles r1, r2 and r3 as raw resources.
        assertEquals(3, songList.getAdapter().getCount());
        shadowOf(songList).populateItems();
        for (int i = 0; i < 3; i++) {
            assertEquals("RingTone " + (i + 1), text(songList.getChildAt(i), R.id.song_name));
        }
        // With no ad server the banner load fails, and that log line shows the banner was
        // requested.
        assertTrue(ShadowLog.getLogsForTag("BANNER_ADS").stream().anyMatch(log -> log.msg.equals("google ads failed to load")));
    }

    @Test
    public void tappingARowPlaysItAndOpensTheFullPlayer() {
        // Position 1 is the second row, so r2 plays and the titles read "RingTone 2".
        tapRow(1);
        assertTrue(LibraryScreen.songPlayer.isPlaying());
        // The data source is the android.resource URI of the raw id, built from the package name.
        assertEquals(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.r2),
                shadowOf(LibraryScreen.songPlayer).getDataSource());
        assertNotNull(miniPlayer());
        View player = fullPlayer();
        assertEquals("RingTone 2", text(player, R.id.song_header_title));
        assertEquals("RingTone 2", text(player, R.id.song_title));
        // r2 lasts 125 seconds: the duration shows as 02:05, and the seek bar counts whole
        // seconds, so its maximum is 125.
        assertEquals("02:05", text(player, R.id.duration_text));
        assertEquals(125, ((SeekBar) player.findViewById(R.id.now_playing_song_seek_bar)).getMax());
        // Opening the full player the first time sets IS_SHOWED_LAST to true.
        assertTrue(showedLast());

        activity.onBackPressed();
        idle();
        tapRow(1);
        assertNotNull(fullPlayer());
        // After going back and reopening the same song, the flag reads false.
        assertFalse(showedLast());
    }

    @Test
    public void fullPlayerControlsPlaybackAndCloses() {
        tapRow(0);
        View player = fullPlayer();
        assertTogglesPlayback(player);

        // Released while paused: seeks to the bar's seconds and plays.
        player.findViewById(R.id.toggle_play_pause).performClick();
        SeekBar seekBar = player.findViewById(R.id.now_playing_song_seek_bar);
        MusicPlayerFragment fragment = (MusicPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MUSIC_PLAYER");
        // Start and stop tracking are called directly around setProgress, as a drag would bracket
        // it.
        fragment.onStartTrackingTouch(seekBar);
        seekBar.setProgress(42);
        fragment.onStopTrackingTouch(seekBar);
        idle();
        assertTrue(LibraryScreen.songPlayer.isPlaying());
        // The bar's 42 is in seconds; the player is moved to 42 000 ms.
        assertEquals(42_000, LibraryScreen.songPlayer.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100));
        // After 2.1 s the timer has advanced the display from 42 to 44 seconds, shown as mm:ss.
        assertEquals("00:44", text(player, R.id.current_time_text));
        assertEquals(44, seekBar.getProgress());

        // Previous from the first wraps to the last, next from the last to the first; the open
        // player is only updated.
        player.findViewById(R.id.skip_previous).performClick();
        idle();
        // Previous from RingTone 1 wraps to RingTone 3, the last of three, and playback continues.
        assertEquals("RingTone 3", text(fullPlayer(), R.id.song_header_title));
        assertTrue(LibraryScreen.songPlayer.isPlaying());
        fullPlayer().findViewById(R.id.skip_next).performClick();
        idle();
        assertEquals("RingTone 1", text(fullPlayer(), R.id.song_header_title));
        fullPlayer().findViewById(R.id.skip_next).performClick();
        idle();
        assertEquals("RingTone 2", text(fullPlayer(), R.id.song_header_title));
        // The back stack still holds a single entry after three skips.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(showedLast());

        fullPlayer().findViewById(R.id.back).performClick();
        idle();
        assertNull(fullPlayer());
        // Once the full player closes, its container must no longer be clickable; opening a song
        // makes it clickable again.
        assertFalse(activity.findViewById(R.id.now_playing_player_container).isClickable());

        tapRow(2);
        assertTrue(activity.findViewById(R.id.now_playing_player_container).isClickable());
        activity.onBackPressed();
        idle();
        assertNull(fullPlayer());
        assertFalse(activity.findViewById(R.id.now_playing_player_container).isClickable());
        // Back with the full player open only closes it; no rating dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void miniPlayerTogglesAndReopensTheFullPlayer() {
        // Row 2 is r3. Back closes the full player and leaves the mini player showing that song.
        tapRow(2);
        activity.onBackPressed();
        idle();
        View mini = miniPlayer();
        assertEquals("RingTone 3", text(mini, R.id.song_title));
        assertTogglesPlayback(mini);

        // A tap on the mini player's root, outside the toggle, reopens the full player on the same
        // song.
        mini.performClick();
        idle();
        assertEquals("RingTone 3", text(fullPlayer(), R.id.song_header_title));
    }

    /**
     * Sends a down and an up event at the given fraction of the view's width, 10 px from the top,
     * with one timestamp, so the view sees one quick tap.
     */
    private static void tap(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void backOnTheListAsksForARating() {
        activity.onBackPressed();
        // Gives posted work 100 ms so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Submit with no rating chosen only shows a toast.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Please rate app...", ShadowToast.getTextOfLatestToast());

        View faces = dialog.findViewById(R.id.rate_star);
        // A tap at 30% of the width picks a rating for which submit keeps the dialog open and
        // starts nothing.
        tap(faces, 0.3f);
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At 90% of the width, submit opens the app's store page, closes the dialog and stores
        // RATE as true.
        tap(faces, 0.9f);
        dialog.findViewById(R.id.submit).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=lannelor.bollywood.musicplayer", store.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(new SharedPref(activity).getBoolen("RATE", false));

        activity.onBackPressed();
        // Once rated, back shows no new dialog and finishes the activity.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFromTheRatingDialogLeaves() {
        activity.onBackPressed();
        // Exit finishes the activity without recording a rating.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new SharedPref(activity).getBoolen("RATE", false));
    }

    @Test
    public void allowRequestsStorageAndAGrantRefillsTheList() {
        activity.findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 10, which the result handler must match.
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        ListAdapter before = songList.getAdapter();
        activity.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial keeps the existing adapter.
        assertSame(before, songList.getAdapter());
        activity.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant installs a new adapter, still holding the three bundled rows.
        assertNotSame(before, songList.getAdapter());
        assertEquals(3, songList.getAdapter().getCount());
    }

    @Test
    public void recreatingReattachesBothPlayers() {
        tapRow(1);
        // Recreation builds a new activity instance, so the field must be refreshed from the
        // controller.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("RingTone 2", text(miniPlayer(), R.id.song_title));
        assertEquals("RingTone 2", text(fullPlayer(), R.id.song_header_title));
        // A skip after recreation must update both the re-attached full player and the mini
        // player.
        fullPlayer().findViewById(R.id.skip_next).performClick();
        idle();
        assertEquals("RingTone 3", text(fullPlayer(), R.id.song_header_title));
        assertEquals("RingTone 3", text(miniPlayer(), R.id.song_title));
    }
}
