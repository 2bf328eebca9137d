/*
 * Shows a list of Contact objects as rows of names in a RecyclerView and reports taps to
 * ChooseContactScreen by position. The screen supplies the list at construction and may swap it
 * through updateData, which redraws every row. The position sent back indexes whatever list the
 * adapter holds at tap time.
 */
package lannelor.bollywood.musicplayer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lannelor.bollywood.musicplayer.Modals.Contact;
import lannelor.bollywood.musicplayer.R;
import lannelor.bollywood.musicplayer.Screens.ChooseContactScreen;

/**
 * One row per contact name. A tap hands the row's position back to the screen.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    private ChooseContactScreen chooseContactScreen;
    private ArrayList<Contact> contacts;

    public ContactsAdapter(ChooseContactScreen chooseContactScreen, ArrayList<Contact> contacts) {
        this.chooseContactScreen = chooseContactScreen;
        this.contacts = contacts;
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged rebinds every row
     * because no finer change is known.
     */
    public void updateData(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.contactName.setText(contacts.get(position).mName);
        // The position is read when the tap happens rather than captured at bind time, so a row
        // that moved after binding still reports where it is now.
        holder.itemView.setOnClickListener(v -> chooseContactScreen.onItemClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView contactName;

        ContactViewHolder(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
        }
    }
}
