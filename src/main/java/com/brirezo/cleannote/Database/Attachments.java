/*
 * Stores file attachments in the default Realm, each row linking a filename and path to a note
 * through idNote. Every write helper opens a default Realm instance, runs one transaction and
 * closes the instance through try-with-resources. getAll instead returns live query results tied
 * to the instance it obtains. copy duplicates all attachments of one note under another note id,
 * and deleteAll removes every attachment of a note.
 */
package com.brirezo.cleannote.Database;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Attachments extends RealmObject {
    /**
     * Both constructors assign a fresh random UUID here, so each new object has a unique key
     * before it is inserted.
     */
    @PrimaryKey
    private String id;
    private String filename;
    private String path;
    private String idNote;

    public Attachments() {
        this.id = UUID.randomUUID().toString();
    }

    public Attachments(String filename, String path, String idNote) {
        this.id = UUID.randomUUID().toString();
        this.filename = filename;
        this.path = path;
        this.idNote = idNote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIdNote() {
        return idNote;
    }

    public void setIdNote(String idNote) {
        this.idNote = idNote;
    }

    /** Add **/
    public static void add(final String filename, final String path, final String idNote) {
        // The try-with-resources block closes the instance once the transaction has committed.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(new Attachments(filename, path, idNote));
                }
            });
        }
    }

    /** Delete **/
    public static void delete(final String id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The id is the primary key, so at most one row matches; with no match
                    // deleteFirstFromRealm deletes nothing.
                    realm.where(Attachments.class).equalTo("id", id).findAll().deleteFirstFromRealm();
                }
            });
        }
    }

    public static void deleteAll(final String idNote) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Removes every attachment whose idNote matches; an id with no attachments
                    // leaves the table unchanged.
                    realm.where(Attachments.class).equalTo("idNote", idNote).findAll().deleteAllFromRealm();
                }
            });
        }
    }

    /** Copy **/
    public static void copy(final String idNote, final String id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Each copy gets a new UUID but keeps the same filename and path, so a note
                    // with two attachments yields two new rows under id that point to the same
                    // files.
                    for (Attachments attachments : realm.where(Attachments.class).equalTo("idNote", idNote).findAll()) {
                        realm.insert(new Attachments(attachments.getFilename(), attachments.getPath(), id));
                    }
                }
            });
        }
    }

    /** Sort **/
    public static RealmResults<Attachments> getAll(String idNote) {
        // Sorted by filename descending, so "b.png" is listed before "a.png".
        return Realm.getDefaultInstance()
                .where(Attachments.class)
                .equalTo("idNote", idNote)
                .findAll()
                .sort("filename", Sort.DESCENDING);
    }

}
