/*
 * Stores checklist items for notes in the default Realm, each row holding text, a checked flag and
 * the owning idNote. Every write helper opens a default instance, runs one transaction and closes
 * it. getAll returns live results ordered by checked state. edit does double duty: non-empty text
 * replaces an item's text, while empty text flips its checked flag. copy and deleteAll act on
 * every item of one note; Notes.copy relies on copy to duplicate a note's checklist.
 */
package com.brirezo.cleannote.Database;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Todos extends RealmObject {
    /**
     * Both constructors assign a random UUID, so items added through add never collide on the key.
     */
    @PrimaryKey
    private String id;
    private String todo;
    private boolean isChecked;
    private String idNote;

    public Todos() {
        this.id = UUID.randomUUID().toString();
    }

    public Todos(String todo, boolean isChecked, String idNote) {
        this.id = UUID.randomUUID().toString();
        this.todo = todo;
        this.isChecked = isChecked;
        this.idNote = idNote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIdNote() {
        return idNote;
    }

    public void setIdNote(String idNote) {
        this.idNote = idNote;
    }

    /** Add **/
    public static void add(final String todo, final boolean isChecked, final String idNote) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(new Todos(todo, isChecked, idNote));
                }
            });
        }
    }

    /** Edit **/
    public static void edit(final String id, final String todo) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // An unknown id becomes a new unmanaged item with that id; the row
                    // insertOrUpdate creates has no idNote.
                    Todos realmObject = realm.where(Todos.class).equalTo("id", id).findFirst();
                    if (realmObject == null) {
                        realmObject = new Todos();
                        realmObject.id = id;
                    }
                    if (!todo.isEmpty()) {
                        // The text is only assigned when it differs, but the row is still written
                        // by insertOrUpdate below.
                        if (!todo.equals(realmObject.todo)) {
                            realmObject.todo = todo;
                        }
                    } else {
                        // An empty text toggles the checked state
                        if (!realmObject.isChecked) {
                            realmObject.isChecked = true;
                        } else {
                            realmObject.isChecked = false;
                        }
                    }
                    realm.insertOrUpdate(realmObject);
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
                    // The id is the primary key, so at most one item is removed; an unknown id
                    // deletes nothing.
                    realm.where(Todos.class).equalTo("id", id).findAll().deleteFirstFromRealm();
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
                    // Each copy keeps the text and checked state but gets a new UUID and the
                    // target note's id.
                    for (Todos todos : realm.where(Todos.class).equalTo("idNote", idNote).findAll()) {
                        realm.insert(new Todos(todos.getTodo(), todos.isChecked(), id));
                    }
                }
            });
        }
    }

    public static void deleteAll(final String idNote) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(Todos.class).equalTo("idNote", idNote).findAll().deleteAllFromRealm();
                }
            });
        }
    }

    /** Sort **/
    public static RealmResults<Todos> getAll(String idNote) {
        // Checked items (true) are listed before unchecked ones.
        return Realm.getDefaultInstance()
                .where(Todos.class)
                .equalTo("idNote", idNote)
                .findAll()
                .sort("isChecked", Sort.DESCENDING);
    }

}
