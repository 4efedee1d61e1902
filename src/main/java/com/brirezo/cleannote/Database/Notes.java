package com.brirezo.cleannote.Database;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class Notes extends RealmObject {
    @PrimaryKey
    private String id;
    private Date date;
    private String title;
    private String description;
    private int label;
    private boolean isPinned;
    private boolean isArchived;
    /**
     * A null reminder means none is set; getAllReminders returns only notes where it is non-null.
     */
    private Date reminder;

    /**
     * Every field except reminder is set, so a note built here starts with no reminder.
     */
    public Notes(String id, Date date, String title, String description, int label, boolean isPinned, boolean isArchived) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.description = description;
        this.label = label;
        this.isPinned = isPinned;
        this.isArchived = isArchived;
    }

    public Notes() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public Date getReminder() {
        return reminder;
    }

    public void setReminder(Date reminder) {
        this.reminder = reminder;
    }

    /**
     * Copies every field except reminder, including the id, so the target takes the source's
     * primary key.
     */
    public void copyNotes(Notes notes) {
        setId(notes.getId());
        setDate(notes.getDate());
        setTitle(notes.getTitle());
        setDescription(notes.getDescription());
        setLabel(notes.getLabel());
        setPinned(notes.isPinned());
        setArchived(notes.isArchived());
    }

    /** Sort **/
    public static RealmResults<Notes> getAll() {
        // Only non-archived notes are returned; the final sort on isPinned descending places
        // pinned (true) notes ahead of unpinned ones.
        return Realm.getDefaultInstance()
                .where(Notes.class)
                .equalTo("isArchived", false)
                .findAll()
                .sort("date", Sort.DESCENDING)
                .sort("isPinned", Sort.DESCENDING);
    }

    /**
     * Only notes with a reminder set are returned, with the latest reminder first.
     */
    public static RealmResults<Notes> getAllReminders() {
        return Realm.getDefaultInstance()
                .where(Notes.class)
                .isNotNull("reminder")
                .findAll()
                .sort("reminder", Sort.DESCENDING);
    }

    public static RealmResults<Notes> getAllArchived() {
        return Realm.getDefaultInstance()
                .where(Notes.class)
                .equalTo("isArchived", true)
                .findAll()
                .sort("date", Sort.DESCENDING);
    }

    /**
     * findFirst yields null when no note has this id.
     */
    public static Notes get(final String id) {
        return Realm.getDefaultInstance()
                .where(Notes.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * isArchived is repeated on each side of or() so the archive filter applies to both the title
     * match and the description match; matching ignores case, so "shop" finds a title "Shopping".
     */
    public static RealmResults<Notes> searchNotes(String text) {
        return Realm.getDefaultInstance()
                .where(Notes.class)
                .equalTo("isArchived", false)
                .contains("title", text, Case.INSENSITIVE)
                .or()
                .equalTo("isArchived", false)
                .contains("description", text, Case.INSENSITIVE)
                .findAll()
                .sort("date", Sort.DESCENDING);
    }

    /** Add **/
    public static void add(final String id, final Date date, final String title, final String description, final int label, final boolean isPinned, final boolean isArchived) {
        // This uses insert rather than insertOrUpdate, so an id that already exists makes the
        // transaction fail.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(new Notes(id, date, title, description, label, isPinned, isArchived));
                }
            });
        }
    }

    /** Copy **/
    public static void copy(final String idNote, final Date date) {
        // The new id is created before the transaction so it can also be passed to the child
        // copies afterwards.
        final String id = UUID.randomUUID().toString();

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // first() throws when idNote matches no note; the copy takes the new date and
                    // leaves reminder unset.
                    RealmResults<Notes> realmObject = realm.where(Notes.class).equalTo("id", idNote).findAll();
                    realm.insert(new Notes(
                            id,
                            date,
                            realmObject.first().getTitle(),
                            realmObject.first().getDescription(),
                            realmObject.first().getLabel(),
                            realmObject.first().isPinned(),
                            realmObject.first().isArchived()));
                }
            });
        }

        Todos.copy(idNote, id);
        Attachments.copy(idNote, id);
    }

    /** Edit **/
    public static void edit(final String id, final Date date, final String title, final String description, final int label, final boolean isPinned, final boolean isArchived) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // A missing note becomes a new unmanaged object carrying the given id, so
                    // insertOrUpdate either updates the existing row or creates it.
                    Notes realmObject = realm.where(Notes.class).equalTo("id", id).findFirst();
                    if (realmObject == null) {
                        realmObject = new Notes();
                        realmObject.id = id;
                    }
                    // Every field except reminder is overwritten, so an existing reminder survives
                    // an edit.
                    realmObject.date = date;
                    realmObject.title = title;
                    realmObject.description = description;
                    realmObject.label = label;
                    realmObject.isPinned = isPinned;
                    realmObject.isArchived = isArchived;
                    realm.insertOrUpdate(realmObject);
                }
            });
        }
    }

    public static void setReminder(final String id, final Date reminder) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Notes realmObject = realm.where(Notes.class).equalTo("id", id).findFirst();
                    if (realmObject == null) {
                        realmObject = new Notes();
                        realmObject.id = id;
                    }
                    // Only reminder changes; passing null clears it, and the note then drops out
                    // of getAllReminders. A note created here has no title or description.
                    realmObject.reminder = reminder;
                    realm.insertOrUpdate(realmObject);
                }
            });
        }
    }

    /** Archive **/
    public static void archive(final String id, final boolean isArchived) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Notes realmObject = realm.where(Notes.class).equalTo("id", id).findFirst();
                    if (realmObject == null) {
                        realmObject = new Notes();
                        realmObject.id = id;
                    }
                    // Setting true moves the note out of getAll and searchNotes and into
                    // getAllArchived.
                    realmObject.isArchived = isArchived;
                    realm.insertOrUpdate(realmObject);
                }
            });
        }
    }

    /** Delete */
    public static void delete(final String id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(Notes.class).equalTo("id", id).findAll().deleteFirstFromRealm();
                }
            });
        }
    }

}
