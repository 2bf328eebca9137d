/*
 * A contact's display name and id, held together so a list position can be mapped back to the
 * contact whose row gets updated.
 */
package lannelor.bollywood.musicplayer.Modals;

public class Contact {
    public String mName,mContactId;
    public Contact(String mName, String contactId){
        this.mName=mName;
        this.mContactId=contactId;
    }

    public String getmName() {
        return mName;
    }

    public String getmContactId() {
        return mContactId;
    }
}
