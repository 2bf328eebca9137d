/*
 * Callbacks that a player view uses to report previous, play, pause, seek, next and
 * show-full-player actions.
 */
package lannelor.bollywood.musicplayer.Listeners;

public interface OnSongChangeListener {
    void OnSongPrevious();
    void OnSongPlay();
    void OnSongPause();
    void OnSongChangeSeek(int seekPosition);
    void OnSongSkipNext();
    void OnShowFullPlayer();
}
