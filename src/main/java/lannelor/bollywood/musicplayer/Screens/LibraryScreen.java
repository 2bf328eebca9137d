/*
 * Lists bundled raw audio resources and plays the chosen one through one static MediaPlayer. The
 * same player drives a mini-player fragment and a full-screen player fragment, and both report
 * their controls back through OnSongChangeListener. A selection goes through onSongSelected, then
 * setSongPlayer (only when the position changes), then setMiniMusicPlayer, then
 * setNowPlayingMusicPlayer; previous and next wrap around the list. Because songPlayer and
 * currentSongPosition are static, playback outlives the activity and onCreate reattaches both
 * players to it. Interstitial ads are attempted on alternate full-player openings, and the first
 * back press with the full player closed goes to a rating dialog until a high rating is saved.
 */
package lannelor.bollywood.musicplayer.Screens;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.hsalf.smilerating.SmileRating;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lannelor.bollywood.musicplayer.Adapters.SongListAdapter;
import lannelor.bollywood.musicplayer.Ads.BannerAds;
import lannelor.bollywood.musicplayer.Ads.IntertitalAds;
import lannelor.bollywood.musicplayer.Fragments.MiniMusicPlayerFragment;
import lannelor.bollywood.musicplayer.Fragments.MusicPlayerFragment;
import lannelor.bollywood.musicplayer.Helpers.NetworkUtils;
import lannelor.bollywood.musicplayer.Helpers.PermissionHelper;
import lannelor.bollywood.musicplayer.Helpers.SharedPref;
import lannelor.bollywood.musicplayer.Listeners.OnSongChangeListener;
import lannelor.bollywood.musicplayer.Listeners.OnSongSelectedListener;
import lannelor.bollywood.musicplayer.Modals.Song;
import lannelor.bollywood.musicplayer.R;

public class LibraryScreen extends AppCompatActivity implements OnSongSelectedListener, OnSongChangeListener,
        MediaPlayer.OnCompletionListener {
    private static final String TAG = "LIBRARY_SCREEN";
    private LinearLayout requestPermission;
    private ListView songListView;
    /**
     * Static and shared by both fragments through setSong; only setSongPlayer replaces it.
     */
    public static MediaPlayer songPlayer;
    private List<Song> songList;
    private SongListAdapter songListAdapter;
    /**
     * Index into rawList of the song now loaded, or -1 before any selection.
     */
    private static int currentSongPosition = -1;
    private static Song currentSong;
    private MiniMusicPlayerFragment miniMusicPlayer;
    private MusicPlayerFragment nowPlayingMusicPlayer;
    private FrameLayout nowPlayingMusicContainer;
    private final String MUSIC_PLAYER_TAG = "MUSIC_PLAYER";
    private final String MINI_MUSIC_PLAYER_TAG = "MINI_MUSIC_PLAYER";
    /**
     * Raw resource ids of the songs; list positions from the adapter and both players index this
     * list.
     */
    private List<Integer> rawList;
    private NetworkUtils networkUtils;
    private BannerAds bannerAds;
    private LinearLayout banner_container;
    private IntertitalAds intertitalAds;
    private  SharedPref sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: both players are reattached below from the static
        // fields, and a restored copy would lack its player and listener.
        super.onCreate(null);
        setContentView(R.layout.screen_library);

        songList = new ArrayList<>();
        networkUtils = new NetworkUtils();
        intertitalAds = new IntertitalAds(this);
        intertitalAds.setInterstitialAdListener(myIntertitalAdListener);

        // The first interstitial is loaded only when a network is connected; otherwise none is
        // loaded until a later dismiss event.
        if (networkUtils.isNetworkConnected(this)) {
            intertitalAds.loadFaceBookIntertitial();
        }


        songListView = findViewById(R.id.song_list);
        requestPermission = findViewById(R.id.request_permission_layout);
        banner_container = findViewById(R.id.banner_container);
        nowPlayingMusicContainer = findViewById(R.id.now_playing_player_container);


        networkUtils = new NetworkUtils();
        bannerAds = new BannerAds(this);
        if (networkUtils.isNetworkConnected(this)) {
            bannerAds.showFacebookBanner(banner_container);
        }
        sharedPref = new SharedPref(this);

        fillSongList();

        findViewById(R.id.allow).setOnClickListener(view -> PermissionHelper.checkAndRequestReadExternalStoragePermission(LibraryScreen.this));

        // A song selected by an earlier instance is still loaded in the static player. Both
        // players are reattached to it without calling setSongPlayer, so playback continues rather
        // than restarting.
        if (currentSongPosition != -1) {
            setMiniMusicPlayer(currentSongPosition);
            setNowPlayingMusicPlayer(currentSongPosition, true);
        }
    }

    private void showRequestPermissionLayout() {
        requestPermission.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);

    }

    private void hideRequestPermissionLayout() {
        requestPermission.setVisibility(View.GONE);
        songListView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the list from bundled raw resources; the loop only logs each id. The adapter reports
     * taps to onSongSelected on this activity.
     */
    private void fillSongList() {
        hideRequestPermissionLayout();
        rawList = Song.getRawSongList(this);
        for (Integer id : rawList) {
            Log.d(TAG, "Album Id ?? " + id);
        }
        songListAdapter = new SongListAdapter(this, LibraryScreen.this, rawList);
        songListAdapter.setOnSongSelectedListener(this);
        songListView.setAdapter(songListAdapter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 and the first grant result are checked; on a grant the list is
        // rebuilt.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillSongList();
        }
    }

    @Override
    public void onSongSelected(int position, boolean isPlayEnabled) {
        try {
            if (currentSongPosition == position) {
                setMiniMusicPlayer(position);
                setNowPlayingMusicPlayer(position, isPlayEnabled);
            } else {
                currentSongPosition = position;

                setSongPlayer(position);
                setMiniMusicPlayer(position);
                setNowPlayingMusicPlayer(position, isPlayEnabled);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both fragments hold the current player from setSong, so they are told to stopUpdate before
     * it is released and replaced.
     */
    private void setSongPlayer(int songPosition) throws IOException {
        if (songPlayer != null) {
            if (nowPlayingMusicPlayer != null)
                nowPlayingMusicPlayer.stopUpdate();
            if (miniMusicPlayer != null)
                miniMusicPlayer.stopUpdate();
            songPlayer.release();
            songPlayer = null;
        }

        // MediaPlayer.create returns a prepared player for the raw id. It is started at once, so
        // selecting a song always starts playback.
        songPlayer = MediaPlayer.create(LibraryScreen.this, rawList.get(songPosition));
        songPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        songPlayer.setOnCompletionListener(this);
        songPlayer.start();
    }

    /**
     * The fragment is created once and reused; each call passes in the current player and puts it
     * into the mini-player container again.
     */
    private void setMiniMusicPlayer(int position) {
        if (miniMusicPlayer == null) {
            miniMusicPlayer = (MiniMusicPlayerFragment) MiniMusicPlayerFragment.newInstance();
            miniMusicPlayer.setOnSongChangeListener(this);
        }
        miniMusicPlayer.setSong(position, songPlayer);
        miniMusicPlayer.setPlayerAttribute();


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.miniplayer_container, miniMusicPlayer);
        fragmentTransaction.commit();
    }

    /**
     * The fragment always receives the current song and player. It is added only if no fragment is
     * attached under MUSIC_PLAYER_TAG and isPlayEnabled is true, so skip and previous (which pass
     * false) update an open full player without opening a closed one.
     */
    private void setNowPlayingMusicPlayer(int position, boolean isPlayEnabled) {
        if (nowPlayingMusicPlayer == null) {
            nowPlayingMusicPlayer = (MusicPlayerFragment) MusicPlayerFragment.newInstance();
            nowPlayingMusicPlayer.setOnSongChangeListener(this);
        }
        nowPlayingMusicPlayer.setSong(position, songPlayer);
        nowPlayingMusicPlayer.setPlayerAttribute();
        if (getSupportFragmentManager().findFragmentByTag(MUSIC_PLAYER_TAG) == null) {
            if (isPlayEnabled) {
                handleIntetitial();

                // Reset to non-clickable in onBackPressed when the full player is popped.
                findViewById(R.id.now_playing_player_container).setClickable(true);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Put on the back stack so a back press pops the full player instead of leaving
                // the screen.
                fragmentTransaction
                        .setCustomAnimations(R.anim.from_bottom, R.anim.to_bottom)
                        .addToBackStack(TAG)
                        .replace(R.id.now_playing_player_container, nowPlayingMusicPlayer, MUSIC_PLAYER_TAG)
                        .commit();
            }
        }
    }

    /**
     * IS_SHOWED_LAST flips on every call, so the ad path runs on alternate calls. The flag turns
     * true even when no ad is ready. A loaded, valid Facebook ad is preferred; otherwise a loaded
     * Google ad is shown.
     */
    private void handleIntetitial() {
        if (sharedPref.getBoolen("IS_SHOWED_LAST", false)) {
            sharedPref.putBoolean("IS_SHOWED_LAST", false);
        } else {
            sharedPref.putBoolean("IS_SHOWED_LAST", true);

            if (intertitalAds.faceBookInterstitialAd != null && intertitalAds.faceBookInterstitialAd.isAdLoaded() && !intertitalAds.faceBookInterstitialAd.isAdInvalidated()) {
                intertitalAds.faceBookInterstitialAd.show();

            } else if(intertitalAds.googleIntertitialAd!=null && intertitalAds.googleIntertitialAd.isLoaded()) {
                intertitalAds.googleIntertitialAd.show();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Wraps at the start: with 5 songs, position 0 goes to 4. Passing false keeps a closed full
     * player closed.
     */
    @Override
    public void OnSongPrevious() {
        if (currentSongPosition == 0) {
            onSongSelected(rawList.size() - 1, false);
        } else {
            onSongSelected(currentSongPosition - 1, false);
        }
    }

    /**
     * Play, pause and seek act directly on the shared static player.
     */
    @Override
    public void OnSongPlay() {
        songPlayer.start();

    }

    @Override
    public void OnSongPause() {
        songPlayer.pause();
    }

    @Override
    public void OnSongChangeSeek(int seekPosition) {
        songPlayer.seekTo(seekPosition);
    }

    /**
     * Wraps at the end: with 5 songs, position 4 goes to 0.
     */
    @Override
    public void OnSongSkipNext() {
        if (currentSongPosition == rawList.size() - 1) {
            onSongSelected(0, false);
        } else {
            onSongSelected(currentSongPosition + 1, false);
        }
    }

    /**
     * Passing true opens the full player if it isn't already attached, but only once a song has
     * been loaded.
     */
    @Override
    public void OnShowFullPlayer() {
        if (currentSongPosition != -1 && songPlayer != null) {
            setNowPlayingMusicPlayer(currentSongPosition, true);
        }
    }

    /**
     * As a field initializer it exists before onCreate registers it with intertitalAds.
     */
    private IntertitalAds.MyIntertitalAdListener myIntertitalAdListener = new IntertitalAds.MyIntertitalAdListener() {
        @Override
        public void OnIntertitalAdListener(String where) {
            // After an interstitial is dismissed, loadFaceBookIntertitial runs again, but only
            // while a network is connected.
            switch (where) {
                case "DISMISS":
                    if (networkUtils.isNetworkConnected(LibraryScreen.this)) {
                        intertitalAds.loadFaceBookIntertitial();
                    }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the full player is attached, the default back pops its back-stack entry.
        if(getSupportFragmentManager().findFragmentByTag(MUSIC_PLAYER_TAG)!=null){
            findViewById(R.id.now_playing_player_container).setClickable(false);
            super.onBackPressed();
        }else {
            showRateusDialog();
        }
    }
    /**
     * The RATE flag is set only by submitting a rating above 3. Once set, back closes the screen
     * without the dialog.
     */
    private void showRateusDialog() {
        if(sharedPref.getBoolen("RATE",false)){
            super.onBackPressed();
        }else {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rating_dialog);
            SmileRating smileRating = dialog.findViewById(R.id.rate_star);
            dialog.findViewById(R.id.exit).setOnClickListener(view -> {
                dialog.dismiss();
                // Calls the activity's default back behaviour after dismissing the dialog.
                super.onBackPressed();
            });
            dialog.findViewById(R.id.submit).setOnClickListener(view -> {
                // A rating of 0 means none was chosen. Ratings from 1 to 3 take no action and
                // leave the dialog open.
                if (smileRating.getRating() == 0) {
                    Toast.makeText(getApplicationContext(), "Please rate app...", Toast.LENGTH_SHORT).show();
                } else if (smileRating.getRating() > 3) {
                    sharedPref.putBoolean("RATE",true);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
