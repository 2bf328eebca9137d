package lannelor.bollywood.musicplayer.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lannelor.bollywood.musicplayer.Modals.Contact;
import lannelor.bollywood.musicplayer.R;
import lannelor.bollywood.musicplayer.Screens.ChooseContactScreen;

/**
 * Ringtone helpers: copy a raw resource to external storage, register it in MediaStore, and set it
 * as the default ringtone or hand it to the contact picker.
 */
public class Utils {
    public static final String TAG = "Utils";

    /**
     * This method checks permission to write in ringtone
     * @param context current context of activity/ calling view
     * @return true if permission is granted else false if not
     */
    public static boolean checkSystemWritePermission(Context context) {
        boolean retVal = true;
        // WRITE_SETTINGS is checked at runtime only from API 23. Below that this always returns
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(context);
            if (!retVal) {
                // Returns false at once while the dialog shows. The user grants access in system
                // settings and then repeats the action. The context must be able to host a dialog.
                new AlertDialog.Builder(context)
                    .setTitle(R.string.set_ringtone)
                    .setMessage(context.getString(R.string.write_setting_text))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package: URI opens the settings page for this app only.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
            }
        }
        return retVal;
    }

    /**
     * Retrieves all contacts matching user query
     * @param context current view context
     * @param query user input to match the contacts name with
     * @return list of contacts matching the view/parameter query
     */
    public static ArrayList<Contact> getContacts(Context context, String query) {
        // querying contacts
        String selection = "(" + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?)";
        // Wrapping the query in % gives a substring match. Because it is a bound argument, quotes
        // in the query stay literal, but % and _ still act as wildcards.
        String[] selectionArgs = new String[] {"%" + query + "%"};
        ArrayList<Contact> contacts = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.CUSTOM_RINGTONE,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.LAST_TIME_CONTACTED,
                        ContactsContract.Contacts.STARRED,
                        ContactsContract.Contacts.TIMES_CONTACTED},
                selection,
                selectionArgs,
                ContactsContract.Contacts.STARRED + " DESC, "
                        + ContactsContract.Contacts.TIMES_CONTACTED + " DESC, "
                        + ContactsContract.Contacts.LAST_TIME_CONTACTED + " DESC, "
                        + ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cur != null && cur.moveToFirst()) {
            do {
                // Indices follow the projection: 2 is DISPLAY_NAME and 0 is _ID.
                contacts.add(new Contact(cur.getString(2), cur.getString(0)));
            } while (cur.moveToNext());
        }
        if (cur != null) cur.close();
        return contacts;
    }

    /**
     * This method checks and requests permission to access contacts for ringtone assignment
     * @param context current view context
     * @return true if contacts permission is available or false on rejected access
     */
    public static boolean checkAndRequestContactsPermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    11);
            return false;
        }
        return true;
    }

    /**
     * This method checks and requests permission to write the user files storage for ringtone assignment
     * @param context current view context
     * @return true if storage permission is available or false on rejected access
     */
    public static boolean checkAndRequestWriteStoragePermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
            return false;
        }
        return true;
    }

    /**
     * Both permissions must already be held. Each check starts its request and returns early, so
     * the user must retry. The extra carries the MediaStore content URI as a string; if the copy or
     * its registration fails, the contact picker is not opened.
     */
    public static void chooseContactForRingtone(Context context, Activity requesterActivity, String filenameWithoutExt) {
        if (!checkAndRequestWriteStoragePermissions(requesterActivity)) return;
        if (!checkSystemWritePermission(context)) return;

        Uri newUri = getExternalUri(context, filenameWithoutExt);
        if (newUri == null) return;
        Intent intent = new Intent(context, ChooseContactScreen.class);
        intent.putExtra("FILE_NAME", String.valueOf(newUri));
        requesterActivity.startActivity(intent);
    }

    /**
     * This sets the tone as a default ringtone
     * Content uri is needed for this, so we provide it from {@link #getExternalUri}.
     * @param context current view context
     * @param filenameWithoutExt filename in the raw folder of the application
     */
    public static void setAsRingtone(Context context, Activity requesterActivity, String filenameWithoutExt) {
        // If either permission is missing, its request is started and no ringtone is set. So is
        // it if the copy or its registration fails.
        if (!checkSystemWritePermission(context)) return;
        if (!checkAndRequestWriteStoragePermissions(requesterActivity)) return;

        Uri newUri = getExternalUri(context, filenameWithoutExt);
        Log.d(TAG, "New Uri ?? " + newUri);
        if (newUri == null) return;

        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE,
                    newUri
            );
        } catch (Throwable t) {
            // Failures are only logged, and the caller gets no signal.
            Log.d(TAG, t.getMessage());
        }
    }

    /**
     * This method returns the obtained external content uri form the external media
     * @param context current calling view context
     * @param filenameWithoutExt filename in the raw folder of the application
     * @return content uri of the audio file from he external media, or null if the copy or the
     * insert fails
     */
    public static Uri getExternalUri(Context context, String filenameWithoutExt) {
            // Files go under the external storage root. Each call overwrites the file of the same
            // name.
            File ringtoneDir = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
            if (!ringtoneDir.exists()) {
                ringtoneDir.mkdirs();
            }

            String destDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";

            // "r3" becomes myRingtonFolder/Audio/r3.mp3.
            File soundFile = new File(destDir + "/", filenameWithoutExt + ".mp3");

            // An android.resource URI lets ContentResolver open res/raw/<name> from this app's
            // package.
            Uri resourceUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + filenameWithoutExt);

            AssetFileDescriptor soundFileAfd = null;

            try {
                soundFileAfd = context.getContentResolver().openAssetFileDescriptor(resourceUri, "r");
            } catch (FileNotFoundException e) {
                Log.d(TAG, e.getMessage());
                return null;
            }

            // write from InputStream to OutputStream; closing the input stream closes the descriptor
            try (FileInputStream fileInputStream = soundFileAfd.createInputStream();
                 FileOutputStream outputStream = new FileOutputStream(soundFile)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = fileInputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
                return null;
            }

            Log.d(TAG, soundFile.getAbsolutePath());

            //Now insert the new entry in the MediaStore
            ContentValues values = new ContentValues();
            // The path together with the IS_RINGTONE, IS_NOTIFICATION and IS_ALARM flags makes the
            // file selectable for all three sound types.
            values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, filenameWithoutExt);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // The size is read after the copy, so it is the copied length.
            values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            // Insert it into the database
        Uri iUri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        // Removes any existing row for this path first, so repeated calls do not leave duplicate
        // entries.
        context.getContentResolver().delete(iUri,
                MediaStore.MediaColumns.DATA + "=?", new String[] {soundFile.getAbsolutePath()});

            // Returns the new content URI, or null if the insert fails.
            return context.getContentResolver().insert(iUri, values);
    }
}
