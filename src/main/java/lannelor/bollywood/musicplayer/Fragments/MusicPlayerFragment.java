/*
 * Shows a now-playing screen for a ringtone played by a MediaPlayer that the host passes in
 * through setSong. Playback actions (previous, play, pause, next, seek) go to the
 * OnSongChangeListener, and the fragment itself only reads the player's duration, state and
 * position. Once the view is built, setPlayerAttribute fills the labels and the seek bar range,
 * then starts a SongTimer whose steps poll the player to refresh the time text, seek bar and
 * play/pause icon. The seek bar counts whole seconds while the player counts milliseconds. A menu
 * hands the current tone to Utils to set it as the default ringtone or assign it to a contact.
 */
package lannelor.bollywood.musicplayer.Fragments;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import lannelor.bollywood.musicplayer.Helpers.Timer;
import lannelor.bollywood.musicplayer.Helpers.Utils;
import lannelor.bollywood.musicplayer.Listeners.OnSongChangeListener;
import lannelor.bollywood.musicplayer.Modals.Song;
import lannelor.bollywood.musicplayer.R;

public class MusicPlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String TAG = "MUSIC_PLAYER";
    private final String MUSIC_PLAYER_TAG = "MUSIC_PLAYER";
    private Song song;
    private int currentSongPosition;
    /**
     * Static, so every instance of this fragment shares one player reference, and setSong replaces
     * it for all of them.
     */
    private static MediaPlayer songPlayer;
    private long playerDuration;
    private SongTimer songTimer;
    private OnSongChangeListener onSongChangeListener;
    private TextView songCurrentTimeView;
    private TextView songDurationTimeView;
    private TextView songHeaderTitleView;
    private TextView songTitleView;
    private TextView artistNameView;
    private Bitmap songThumbnail;
    private ImageView songImageView;
    private ImageView togglePlayPauseButton;
    /**
     * Last polled player position in whole seconds, written by SongTimer and shown in the time
     * text and on the seek bar.
     */
    private int playerCurrentPosition;
    /**
     * Latest seek bar progress in seconds; onStopTrackingTouch seeks to this value.
     */
    private int songSeekbarCurrentPosition;
    private SeekBar songSeekbarView;
    /**
     * True while the user drags the seek bar, so timer updates do not move the thumb under the
     * finger.
     */
    private boolean isTracking = false;
    private ImageView more;

    public static Fragment newInstance() {
        return new MusicPlayerFragment();
    }

    public void setOnSongChangeListener(OnSongChangeListener onSongChangeListener) {
        this.onSongChangeListener = onSongChangeListener;
    }

    /**
     * Call this before the view is created, because onViewCreated runs setPlayerAttribute, which
     * reads the player's duration.
     */
    public void setSong(int currentSongPosition, MediaPlayer songPlayer) {
        this.song = song;
        this.currentSongPosition = currentSongPosition;
        this.songPlayer = songPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songTimer = new SongTimer();

        songHeaderTitleView = view.findViewById(R.id.song_header_title);
        more = view.findViewById(R.id.more);
        songImageView = view.findViewById(R.id.song_image);
        songTitleView = view.findViewById(R.id.song_title);
        artistNameView = view.findViewById(R.id.artist_name);
        songSeekbarView = view.findViewById(R.id.now_playing_song_seek_bar);
        songCurrentTimeView = view.findViewById(R.id.current_time_text);
        songDurationTimeView = view.findViewById(R.id.duration_text);
        togglePlayPauseButton = view.findViewById(R.id.toggle_play_pause);

        view.findViewById(R.id.back).setOnClickListener(MusicPlayerFragment.this);
        view.findViewById(R.id.more).setOnClickListener(MusicPlayerFragment.this);

        view.findViewById(R.id.skip_previous).setOnClickListener(MusicPlayerFragment.this);
        view.findViewById(R.id.toggle_play_pause).setOnClickListener(MusicPlayerFragment.this);
        view.findViewById(R.id.skip_next).setOnClickListener(MusicPlayerFragment.this);

        songSeekbarView.setOnSeekBarChangeListener(MusicPlayerFragment.this);

        setPlayerAttribute();
    }

    /**
     * Returns early until the view exists, since the text views are bound only in onViewCreated.
     * The seek bar max is the duration in seconds: a 215000 ms track gives max 215 and duration
     * text "03:35". Labels use the 1-based position, so position 0 shows "RingTone 1".
     */
    public void setPlayerAttribute() {
        if (getView() == null) {
            return;
        }
        playerDuration = songPlayer.getDuration();
        songHeaderTitleView.setText("RingTone " + (currentSongPosition + 1));
        songTitleView.setText("RingTone " + (currentSongPosition + 1));
        artistNameView.setText("Musicroid");
        songSeekbarView.setMax((int)(playerDuration / 1000));
        songDurationTimeView.setText(getTimeFormat((int) (playerDuration / 1000)));
        handlePlayPauseToggleView();
        songTimer.start();
    }

    /**
     * Appends the album id as the last path segment of the external album-art content URI.
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                albumId);
    }

    private void handleSkipPrevious() {
        onSongChangeListener.OnSongPrevious();
    }

    /**
     * Branches on the player's state before the listener acts, then refreshes the icon so it shows
     * whatever state the listener left the player in.
     */
    private void handlePlayPause() {
        if (songPlayer == null)
            return;

        if (songPlayer.isPlaying()) {
            onSongChangeListener.OnSongPause();
            songTimer.stop();
        } else {
            onSongChangeListener.OnSongPlay();
            songTimer.start();
        }
        handlePlayPauseToggleView();
    }

    private void handlePlayPauseToggleView() {
        togglePlayPauseButton.setImageResource(songPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void handleSkipNext() {
        onSongChangeListener.OnSongSkipNext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Pops this screen, then sets the now-playing container in the root view back to
                // non-clickable.
                getActivity().getSupportFragmentManager().popBackStack();
                getView().getRootView().findViewById(R.id.now_playing_player_container).setClickable(false);
                break;

            case R.id.more:
                PopupMenu popupMenu = new PopupMenu(getContext(), more);
                popupMenu.inflate(R.menu.popup_song);
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.popup_song_assign_to_contact:
                            // The raw tone name is "r" plus the 1-based position, so position 0
                            // maps to "r1". If contacts permission is missing, Utils only starts
                            // the request, and the user must tap the item again.
                            if(Utils.checkAndRequestContactsPermissions(getActivity()))
                                Utils.chooseContactForRingtone(getContext(), getActivity(), "r" + (currentSongPosition + 1));
                            break;
                        case R.id.popup_song_set_default_ringtone:
                            Utils.setAsRingtone(getContext(), getActivity(), "r" + (currentSongPosition + 1));
                            break;
                    }
                    // Returning false reports the menu click as not consumed here.
                    return false;
                });
                popupMenu.show();
                break;

            case R.id.skip_previous:
                handleSkipPrevious();
                break;

            case R.id.toggle_play_pause:
                handlePlayPause();
                break;

            case R.id.skip_next:
                handleSkipNext();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (songPlayer == null)
            return;

        // Stores progress from user drags and from timer updates alike; only the value current
        // when tracking stops is used for the seek.
        songSeekbarCurrentPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        // Progress is in seconds, so it is scaled to milliseconds: progress 42 seeks to 42000. If
        // the player was paused, releasing the thumb also starts playback, the timer and the icon
        // update.
        seekBar.setProgress(songSeekbarCurrentPosition);
        onSongChangeListener.OnSongChangeSeek(songSeekbarCurrentPosition * 1000);
        if (!songPlayer.isPlaying()) {
            onSongChangeListener.OnSongPlay();
            songTimer.start();
            handlePlayPauseToggleView();
        }
    }

    private Bitmap getSongThumbnail() {
        if (songThumbnail == null) {
            try {
                songThumbnail = getContext().getContentResolver().loadThumbnail(song.getLocation(), new Size(640, 480), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return songThumbnail;
    }

    /**
     * Takes whole seconds. Above 3600 it returns hours:minutes:seconds, so 3725 gives "01:02:05".
     * Otherwise it returns minutes:seconds, so 125 gives "02:05".
     */
    private String getTimeFormat(int currentPlayerTime) {
        int hours = currentPlayerTime > 3600 ? (currentPlayerTime / 60) / 60 : 0;
        int minutes = currentPlayerTime / 60;
        int seconds = currentPlayerTime % 60;

        if (currentPlayerTime > 3600) {
            String timeFormat = String.format("%02d", hours) + ":";
            timeFormat += String.format("%02d", minutes % 60) + ":";
            timeFormat += String.format("%02d", seconds);

            return timeFormat;
        }

        String timeFormat = String.format("%02d", minutes) + ":";
        timeFormat += String.format("%02d", seconds);

        return timeFormat;
    }

    /**
     * Stops polling without touching playback. The null check is needed because the timer exists
     * only after onViewCreated.
     */
    public void stopUpdate() {
        if (songTimer != null) {
            songTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songTimer != null) {
            songTimer.stop();
        }
    }

    /**
     * Polls the player through the Timer helper, built with 400L. Each step converts milliseconds
     * to whole seconds, for example 61500 to 61, then refreshes the icon, time text and seek bar.
     */
    private final class SongTimer extends Timer {
        public SongTimer() {
            super(400L);
        }

        @Override
        protected boolean step(int count, long time) {
            if (songPlayer != null) {
                playerCurrentPosition = songPlayer.getCurrentPosition() / 1000;
                handlePlayPauseToggleView();
                updateSongCurrentTime();
                updateSongSeekbarPosition();
            }
            return false;
        }
    }

    private void updateSongCurrentTime() {
        songCurrentTimeView.setText(getTimeFormat(playerCurrentPosition));
    }

    private void updateSongSeekbarPosition() {
        if (!isTracking) {
            songSeekbarView.setProgress(playerCurrentPosition);
        }
    }
}
