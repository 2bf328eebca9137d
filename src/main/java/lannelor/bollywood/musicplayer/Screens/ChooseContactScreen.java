/*
 * Lets the user pick a contact and writes the ringtone URI passed in as FILE_NAME into that
 * contact's custom-ringtone column. The contact list is first loaded unfiltered and is reloaded
 * from Utils.getContacts on every keystroke in the toolbar search. mData always holds the list the
 * adapter is showing, which is why a clicked row position can be resolved against it.
 */
package lannelor.bollywood.musicplayer.Screens;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lannelor.bollywood.musicplayer.Adapters.ContactsAdapter;
import lannelor.bollywood.musicplayer.Helpers.Utils;
import lannelor.bollywood.musicplayer.Modals.Contact;
import lannelor.bollywood.musicplayer.R;

public class ChooseContactScreen extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private ContactsAdapter mContactsAdapter;
    private  SearchView mSearchView;
    private final String TAG="CHOOSE_CONTACT";
    private Uri mRingtoneUri;
    /**
     * Replaced on each search, so it always matches the rows the adapter currently shows.
     */
    private ArrayList<Contact> mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_choose_contact);
        // The FILE_NAME extra is the string form of the URI that later goes into the contact's
        // CUSTOM_RINGTONE column.
        mRingtoneUri= Uri.parse(getIntent().getExtras().getString("FILE_NAME"));
        Log.d(TAG, String.valueOf(mRingtoneUri));
        mData=new ArrayList<>();
        mToolbar=findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView=findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // An empty query loads the initial list before any search text exists.
        mData=Utils.getContacts(this,"");
        mContactsAdapter=new ContactsAdapter(this,mData);
        mRecyclerView.setAdapter(mContactsAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_library));
        // Both settings make the search field open already expanded and ready for typing, instead
        // of as an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
        // Collapsing the search action finishes the screen, so closing the search box also leaves
        // contact selection.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menu) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menu) {
                finish();
                return false;
            }
        });
        // Expanded immediately so the search field is shown when the menu is created.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change re-queries and replaces mData before the adapter is updated, so positions
        // passed to onItemClicked index the filtered list.
        mData=Utils.getContacts(this,newText);
        mContactsAdapter.updateData(mData);
        return false;
    }

    /**
     * The position indexes mData. The contact's id is appended to the contacts content URI, and
     * only that one row's CUSTOM_RINGTONE is updated (with no selection). The screen then closes.
     */
    public void onItemClicked(int position){
        Contact contact=mData.get(position);
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.mContactId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
        getContentResolver().update(phoneUri,values, null, null);
        Toast.makeText(this, "Successfully assign to " + contact.mName, Toast.LENGTH_SHORT).show();
        finish();
    }
}
