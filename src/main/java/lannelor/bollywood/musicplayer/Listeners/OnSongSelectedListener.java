/*
 * Callback for a chosen list position, plus whether playback should open the full player.
 */
package lannelor.bollywood.musicplayer.Listeners;

public interface OnSongSelectedListener {
    void onSongSelected(int position,boolean isPlayEnabled);
}
