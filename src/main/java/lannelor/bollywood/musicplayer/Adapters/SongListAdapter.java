/*
 * Shows a list of bundled ringtones, each row labelled only by its position, and offers a popup
 * menu to assign one to a contact or make it the default ringtone. Both menu actions go through
 * getExternalUri. It copies the raw resource named "r" plus the one-based position into a folder
 * on external storage, registers the copy in the media store and returns its content URI.
 * Assigning to a contact hands that URI as a string to ChooseContactScreen, while the
 * default-ringtone action passes it to RingtoneManager. Row taps go to the OnSongSelectedListener,
 * which must be set before any row is tapped because getView calls it without a null check.
 */
package lannelor.bollywood.musicplayer.Adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import lannelor.bollywood.musicplayer.Helpers.Utils;
import lannelor.bollywood.musicplayer.Listeners.OnSongSelectedListener;
import lannelor.bollywood.musicplayer.R;
import lannelor.bollywood.musicplayer.Screens.ChooseContactScreen;

public class SongListAdapter extends ArrayAdapter<Integer> {

    private final String TAG = "SONG_LIST";

    /**
     * This is the same list object handed to the superclass, so updateAdapter changes the
     * adapter's data in place rather than swapping lists.
     */
    private List<Integer> songList;
    private Activity activity;

    private OnSongSelectedListener onSongSelectedListener;

    private LayoutInflater inflater;

    public SongListAdapter(Context baseContext, Activity activity, List<Integer> songsList) {
        super(baseContext, R.layout.layout_song_item, songsList);
        this.activity = activity;
        this.songList = songsList;
    }

    public void setOnSongSelectedListener(OnSongSelectedListener onSongSelectedListener) {
        this.onSongSelectedListener = onSongSelectedListener;
    }

    /**
     * Passing songList itself leaves the adapter empty, because the list is cleared before the
     * copy is added back.
     */
    public void updateAdapter(List<Integer> newSongList) {
        songList.clear();
        songList.addAll(newSongList);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The inflater is looked up on the first getView call and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows are reused as they are, which works because every view below is reset for
        // the current position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_song_item, parent, false);


        // The shared image loader singleton gets its default configuration on the first row drawn,
        // and later rows skip this step.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));

        ImageView songImage = convertView.findViewById(R.id.song_image);
        TextView songname = convertView.findViewById(R.id.song_name);
        TextView artistName = convertView.findViewById(R.id.artist_name);
        final ImageView more = convertView.findViewById(R.id.more);

        songImage.setImageResource(R.drawable.logo_vector);
        // Labels come from the position alone, so position 0 shows "RingTone 1". The Integer
        // values in the list are never read.
        songname.setText("RingTone " + (position + 1));
        artistName.setText("Musid pvt. ltd.");


        // Listeners are attached again on every getView call, so a recycled row reports its
        // current position, not the one it was first built for.
        convertView.findViewById(R.id.song_item_main).setOnClickListener(v -> {
            onSongSelectedListener.onSongSelected(position, true);
        });

        more.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(getContext(), more);
            popupMenu.inflate(R.menu.popup_song);

            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.popup_song_assign_to_contact:
                        // The contact flow starts only when Utils reports that the contacts
                        // permission is available.
                        if (Utils.checkAndRequestContactsPermissions(activity))
                            chooseContactForRingtone(position);
                        break;
                    case R.id.popup_song_set_default_ringtone:
                        setAsRingtone(position);
                        break;
                }
                return false;
            });

            popupMenu.show();
        });

        return convertView;
    }

    /**
     * Both permission checks must pass before anything is copied. Either one failing returns with
     * no effect, and so does a failed copy or registration.
     */
    private void chooseContactForRingtone(int position) {
        if (!Utils.checkAndRequestWriteStoragePermissions(activity))
            return;
        if(!Utils.checkSystemWritePermission(getContext()))
            return;


        // The position picks the raw resource, so position 4 copies resource r5.
        Uri newUri = getExternalUri(position);
        if (newUri == null)
            return;
        Intent intent = new Intent(getContext(), ChooseContactScreen.class);
        // Only the URI's string form travels under "FILE_NAME", so the receiving screen has to
        // parse it back into a Uri.
        intent.putExtra("FILE_NAME",String.valueOf(newUri));
        activity.startActivity(intent);
    }

    /**
     * This needs both the system-settings write permission and storage permission, and returns
     * silently if either check fails.
     */
    private void setAsRingtone(int position) {
        if (!Utils.checkSystemWritePermission(getContext()))
            return;
        if (!Utils.checkAndRequestWriteStoragePermissions(activity))
            return;

        Uri newUri = getExternalUri(position);

        Log.d(TAG, "New Uri ?? " + newUri);
        if (newUri == null)
            return;

        // Any Throwable from the ringtone change is logged and swallowed, so the menu callback
        // always finishes.
        try {
                RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        } catch (Throwable t) {
            Log.d(TAG, t.getMessage());
        }
    }

    // Copies the raw resource to external storage and registers it in the media store; null if
    // either fails
    private Uri getExternalUri(int position) {
        // The mkdirs result is not checked. If the folder can't be made, the FileOutputStream
        // below throws and the method returns null.
        File ringtoneDir = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!ringtoneDir.exists())
            ringtoneDir.mkdirs();

        String name = "r" + (position+1);
        String absPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File soundFile = new File(absPath + "/", name + ".mp3");


        Uri resourceUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/" + name);
        AssetFileDescriptor soundFileAfd = null;
        try {
            // A missing raw resource with that name throws FileNotFoundException here, and the
            // method returns null.
            soundFileAfd = getContext().getContentResolver().openAssetFileDescriptor(resourceUri, "r");
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
            return null;
        }

        // Closing the input stream closes the descriptor too.
        try (FileInputStream fis = soundFileAfd.createInputStream();
             FileOutputStream fos = new FileOutputStream(soundFile)) {
            // The file is copied in 1024-byte chunks, writing only the count actually read, so the
            // last partial chunk isn't padded. FileOutputStream overwrites any earlier copy.
            byte[] readData = new byte[1024];
            int i = fis.read(readData);
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
        } catch (IOException io) {
            Log.d(TAG, io.getMessage());
            return null;
        }
        Log.d(TAG,soundFile.getAbsolutePath());
         ContentValues values = new ContentValues();

        // The size is taken after the copy has finished. The row is flagged as ringtone,
        // notification, alarm and music all at once.
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getContext().getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

        // Any existing row with the same file path is deleted first, so picking the same ringtone
        // again leaves one media-store row, not duplicates.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        getContext().getContentResolver().delete(uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{soundFile.getAbsolutePath()});

         // The insert returns the new row's URI. Callers treat a null result as failure.
         return getContext().getContentResolver().insert(uri, values);
    }

}
