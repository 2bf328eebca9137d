/*
 * Checks the library screen's ringtone actions under Robolectric: setting a bundled song as the
 * default ringtone, assigning it to a contact, and choosing the contact. Two content providers
 * registered for the test play the media and contacts stores. The media one records what was
 * inserted and deleted; the contacts one is an in-memory SQLite table. A successful action copies
 * the raw resource to external storage, deletes the media row for that path and inserts a new one.
 * It then either writes Settings.System.RINGTONE or starts ChooseContactScreen with the new URI.
 */
package lannelor.bollywood.musicplayer;

import static lannelor.bollywood.musicplayer.TestSupport.idle;
import static lannelor.bollywood.musicplayer.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lannelor.bollywood.musicplayer.Helpers.Utils;
import lannelor.bollywood.musicplayer.Screens.ChooseContactScreen;
import lannelor.bollywood.musicplayer.Screens.LibraryScreen;

/** Set as default ringtone, assign to a contact, choose the contact. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /** The phone's media provider, which Robolectric lacks: it keeps the last row inserted. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The last values inserted. This stays null until an insert happens, which tests use to
         * prove nothing was registered.
         */
        ContentValues inserted;
        Uri insertedUri;
        /**
         * Selection arguments of the last delete; the tests expect the copied file's path as the
         * first one.
         */
        String[] deletedArgs;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return "audio/mp3"; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Every insert returns the table URI with id 7 appended, so the expected ringtone URI
            // ends in /7.
            return insertedUri = ContentUris.withAppendedId(uri, 7);
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            deletedArgs = args;
            return 0;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone's contacts provider, which Robolectric lacks: one SQLite table. */
    public static class ContactsProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // Passing null to create gives an in-memory database that lives as long as the
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT,"
                    + " last_time_contacted INTEGER, starred INTEGER, times_contacted INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries ignore the URI and run on the one table, so projection, selection, arguments
            // and sort come straight from the caller.
            return db.query("contacts", projection, selection, args, null, null, sort);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, db.insert("contacts", null, values)); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates ignore the caller's selection and match only the _id in the URI's last
            // segment, so a contact URI ending in 3 updates row 3.
            return db.update("contacts", values, "_id=?", new String[]{uri.getLastPathSegment()});
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private MediaProvider media;
    private LibraryScreen library;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPlayerState();
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        library = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        idle();
    }

    private void grant(String... permissions) {
        // Grants go to the shadow application, so permission checks from any activity see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Opens the given row's overflow menu and picks one item from the popup.
     */
    private void rowMenu(int position, int itemId) {
        ListView songList = library.findViewById(R.id.song_list);
        shadowOf(songList).populateItems();
        songList.getChildAt(position).findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem(itemId);
    }

    private File copied(String name) {
        // Where the copied ringtone is expected: the name r2 gives myRingtonFolder/Audio/r2.mp3
        // under external storage.
        return new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/" + name + ".mp3");
    }

    private void assertCopiedAndRegistered(String name, int rawId) throws Exception {
        try (InputStream raw = app.getResources().openRawResource(rawId)) {
            // The copy must match the raw resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copied(name).toPath()));
        }
        assertEquals(copied(name).getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        // The old media row for the same path is deleted before the insert.
        assertEquals(copied(name).getAbsolutePath(), media.deletedArgs[0]);
        assertTrue(media.inserted.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
    }

    @Test
    public void setAsDefaultRingtoneFromARowMenu() throws Exception {
        // Only storage is granted; write-settings is already held by default here.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rowMenu(1, R.id.popup_song_set_default_ringtone);
        assertCopiedAndRegistered("r2", R.raw.r2);
        // The default ringtone becomes the URI the media provider returned.
        assertEquals(media.insertedUri.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    private void playerMenu(int itemId) {
        // Opens the full player only if it is not already open, so repeated calls reuse it.
        if (library.getSupportFragmentManager().findFragmentByTag("MUSIC_PLAYER") == null) {
            ListView songList = library.findViewById(R.id.song_list);
            shadowOf(songList).populateItems();
            songList.getChildAt(0).performClick();
            idle();
        }
        library.getSupportFragmentManager().findFragmentByTag("MUSIC_PLAYER").getView().findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem(itemId);
    }

    @Test
    public void setAsDefaultFromTheFullPlayerNeedsBothPermissions() {
        playerMenu(R.id.popup_song_set_default_ringtone);
        // Write-settings held, storage not: the storage permission is requested.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(library).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Setting the WRITE_SETTINGS app op to errored withdraws that permission while storage
        // stays granted.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        playerMenu(R.id.popup_song_set_default_ringtone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must be the write_setting_text string, read from the platform
        // message view.
        assertEquals(app.getString(R.string.write_setting_text), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // Nothing is registered in the media store, and the ringtone setting stays unset.
        assertNull(media.inserted);
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void assignToContactFromARowMenu() throws Exception {
        rowMenu(2, R.id.popup_song_assign_to_contact);
        ShadowActivity.PermissionsRequest request = shadowOf(library).getLastRequestedPermission();
        // Without READ_CONTACTS, the contacts permission is requested and nothing is registered.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        assertNull(media.inserted);
        // Drains every queued started intent, so the next read sees only the chooser launch.
        while (shadowOf(library).getNextStartedActivity() != null) {
            // the permission request's own intent
        }

        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rowMenu(2, R.id.popup_song_assign_to_contact);
        Intent choose = shadowOf(library).getNextStartedActivity();
        assertEquals(ChooseContactScreen.class.getName(), choose.getComponent().getClassName());
        // The chooser receives the new media URI as its FILE_NAME extra.
        assertEquals(media.insertedUri.toString(), choose.getStringExtra("FILE_NAME"));
        assertCopiedAndRegistered("r3", R.raw.r3);
    }

    @Test
    public void nothingIsSetOrAssignedWhenTheRingtoneCannotBeCopied() throws Exception {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String ringtone = "content://media/internal/audio/media/1";
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone);
        // Storage that cannot be written: a plain file stands where the folder goes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myRingtonFolder").createNewFile());
        // A name with no raw resource behind it.
        Utils.setAsRingtone(library, library, "r0");
        // Each of the four paths, two from the row menu and two from the full player, must give up
        // when the copy fails.
        rowMenu(0, R.id.popup_song_set_default_ringtone);
        rowMenu(0, R.id.popup_song_assign_to_contact);
        playerMenu(R.id.popup_song_set_default_ringtone);
        playerMenu(R.id.popup_song_assign_to_contact);
        // There must be no media row, no changed default ringtone and no chooser launch.
        assertNull(media.inserted);
        // The ringtone set before the attempts must survive unchanged.
        assertEquals(ringtone, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    /**
     * Inserts through the provider so ids come from SQLite; starred and times_contacted decide
     * where each contact is listed.
     */
    private static void addContact(ContactsProvider contacts, String name, int starred, int timesContacted) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("starred", starred);
        values.put("times_contacted", timesContacted);
        values.put("last_time_contacted", 0);
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    private static String row(RecyclerView list, int position) {
        // RecyclerView creates no view holders until it is measured and laid out; 480 by 800 gives
        // room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.contact_name);
    }

    private ChooseContactScreen chooseContact(ContactsProvider contacts) {
        addContact(contacts, "Alice Brown", 0, 5);
        addContact(contacts, "Bob Stone", 1, 0);
        addContact(contacts, "Carol Brown", 0, 9);
        // The FILE_NAME extra carries the URI that must end up in the chosen contact's
        // custom_ringtone.
        Intent intent = new Intent(app, ChooseContactScreen.class).putExtra("FILE_NAME", "content://media/external/audio/media/7");
        ChooseContactScreen screen = Robolectric.buildActivity(ChooseContactScreen.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void chooseContactFiltersAndAssignsTheRingtone() {
        // A fresh provider per test gives an empty contacts table.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ChooseContactScreen screen = chooseContact(contacts);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Expected order: Bob, who is starred, comes first, then Carol with 9 contacts before
        // Alice with 5.
        assertEquals("Bob Stone", row(list, 0));
        assertEquals("Carol Brown", row(list, 1));
        assertEquals("Alice Brown", row(list, 2));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("Brown", false);
        // Setting the query without submitting filters the list, so only the two Browns remain,
        // Carol then Alice.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alice Brown", row(list, 1));
        // Position 1 in the filtered list must map to Alice, not to row 1 of the unfiltered list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        try (Cursor cursor = contacts.db.rawQuery("SELECT display_name, custom_ringtone FROM contacts ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                // Only Alice's row gets the URI; every other custom_ringtone stays null.
                assertEquals(cursor.getString(0).equals("Alice Brown") ? "content://media/external/audio/media/7" : null, cursor.getString(1));
            }
        }
        assertEquals("Successfully assign to Alice Brown", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void collapsingTheSearchClosesTheScreen() {
        ChooseContactScreen screen = chooseContact(Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY));
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).collapseActionView();
        assertTrue(screen.isFinishing());
    }
}
