/*
 * Drives a small player bar from a MediaPlayer the host passes in. setSong stores the song index
 * and player. onViewCreated binds the views and calls setPlayerAttribute, which fills the title
 * and progress range and starts a 400 ms timer that keeps refreshing the icon and progress. Taps
 * go to the host's OnSongChangeListener, which does the actual play, pause or switch to the full
 * player. setSong must come before view creation and the listener must be set before the first
 * tap, since both are used without checks.
 */
package lannelor.bollywood.musicplayer.Fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lannelor.bollywood.musicplayer.Helpers.Timer;
import lannelor.bollywood.musicplayer.Listeners.OnSongChangeListener;
import lannelor.bollywood.musicplayer.R;

/**
 * Bar under the song list: the current song, a play/pause toggle and its progress. A tap anywhere
 * else on it asks the host for the full player.
 */
public class MiniMusicPlayerFragment extends Fragment implements View.OnClickListener {
    private int currentSongPosition;
    private MediaPlayer songPlayer;
    private OnSongChangeListener onSongChangeListener;
    private SongTimer songTimer;
    private TextView songTitleView;
    private ImageView togglePlayPauseButton;
    private ProgressBar songProgressView;

    public static Fragment newInstance() {
        return new MiniMusicPlayerFragment();
    }

    public void setOnSongChangeListener(OnSongChangeListener onSongChangeListener) {
        this.onSongChangeListener = onSongChangeListener;
    }

    /**
     * Only stores the values; nothing on screen changes until setPlayerAttribute runs.
     */
    public void setSong(int currentSongPosition, MediaPlayer songPlayer) {
        this.currentSongPosition = currentSongPosition;
        this.songPlayer = songPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_music_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songTimer = new SongTimer();
        songTitleView = view.findViewById(R.id.song_title);
        togglePlayPauseButton = view.findViewById(R.id.toggle_play_pause);
        songProgressView = view.findViewById(R.id.song_progress);

        view.setOnClickListener(MiniMusicPlayerFragment.this);
        togglePlayPauseButton.setOnClickListener(MiniMusicPlayerFragment.this);
        setPlayerAttribute();
    }

    /**
     * Returns early before the view exists, like the full player's.
     */
    public void setPlayerAttribute() {
        if (getView() == null) {
            return;
        }
        // The position is zero-based, so position 2 shows "RingTone 3".
        songTitleView.setText("RingTone " + (currentSongPosition + 1));
        // Range and progress are both in the player's milliseconds, so the bar needs no scaling.
        songProgressView.setMax(songPlayer.getDuration());
        updatePlayerState();
        // Timer.start does nothing on a running timer, so calling this again for a new song keeps
        // a single tick loop.
        songTimer.start();
    }

    private void updatePlayerState() {
        togglePlayPauseButton.setImageResource(songPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        songProgressView.setProgress(songPlayer.getCurrentPosition());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toggle_play_pause) {
            if (songPlayer.isPlaying()) {
                onSongChangeListener.OnSongPause();
            } else {
                onSongChangeListener.OnSongPlay();
            }
            // Refreshes the icon at once instead of waiting up to 400 ms for the next tick; it
            // reads the player after the listener has acted.
            updatePlayerState();
        } else {
            onSongChangeListener.OnShowFullPlayer();
        }
    }

    public void stopUpdate() {
        if (songTimer != null) {
            songTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick so it stops touching this fragment's views. stopUpdate tolerates a timer
        // that was never created when no view was built.
        stopUpdate();
    }

    private final class SongTimer extends Timer {
        public SongTimer() {
            super(400L);
        }

        @Override
        protected boolean step(int count, long time) {
            updatePlayerState();
            // Returning false means the timer never ends itself; only stop ends it.
            return false;
        }
    }
}
