package com.brirezo.cleannote.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.Adapter.ListNoteAdapter;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Opens the default Realm as SplashScreen does; a second call starts afresh from the file. */
    @Before
    public void openRealm() {
        Realm.init(RuntimeEnvironment.getApplication());
        // Opening and closing once makes the file at version 0 before it becomes the default.
        Realm.getInstance(config(0)).close();
        Realm.setDefaultConfiguration(config(0));
    }

    private static RealmConfiguration config(long version) {
        // Tests use version 0 for the app's file and 1 to see the migration refuse an upgrade.
        return new RealmConfiguration.Builder().schemaVersion(version).migration(new Migration()).build();
    }

    private static void note(String id, long date, String title, String description, boolean pinned, boolean archived) {
        // Every note made here has label 1.
        Notes.add(id, new Date(date), title, description, 1, pinned, archived);
    }

    /** Note ids, todo texts or attachment file names, in list order. */
    private static List<Object> ids(List<?> rows) {
        List<Object> ids = new ArrayList<>();
        for (Object row : rows) {
            ids.add(row instanceof Notes ? ((Notes) row).getId()
                    : row instanceof Todos ? ((Todos) row).getTodo() : ((Attachments) row).getFilename());
        }
        return ids;
    }

    private static List<Object> fields(Notes n) {
        // Order: title, description, label, pinned, archived, date, reminder, as in the expected
        // lists below.
        return Arrays.asList(n.getTitle(), n.getDescription(), n.getLabel(), n.isPinned(), n.isArchived(), n.getDate(), n.getReminder());
    }

    @Test
    public void noteListsFilterAndOrder() {
        note("old", 1000, "a", "", false, false);
        note("pinnedOld", 500, "b", "", true, false);
        note("new", 4000, "c", "", false, false);
        note("pinnedNew", 3000, "d", "", true, false);
        note("archived", 2000, "e", "", false, true);
        note("archivedNew", 5000, "f", "", true, true);
        // Archived notes are left out, pinned come first, and each group is newest first:
        // pinnedNew 3000, pinnedOld 500, then new 4000, old 1000.
        assertEquals(Arrays.asList("pinnedNew", "pinnedOld", "new", "old"), ids(Notes.getAll()));
        // The archived list is newest first whatever the pin: archivedNew 5000, archived 2000.
        assertEquals(Arrays.asList("archivedNew", "archived"), ids(Notes.getAllArchived()));

        Notes.setReminder("old", new Date(70));
        Notes.setReminder("archived", new Date(90));
        Notes.setReminder("new", new Date(80));
        // Reminders include archived notes and sort by reminder time, latest first: 90, 80, 70.
        assertEquals(Arrays.asList("archived", "new", "old"), ids(Notes.getAllReminders()));
        // A null reminder takes the note off the reminders list.
        Notes.setReminder("new", null);
        assertEquals(Arrays.asList("archived", "old"), ids(Notes.getAllReminders()));
    }

    @Test
    public void searchMatchesTitleOrDescriptionInAnyCaseAndSkipsArchived() {
        note("title", 1000, "Shopping list", "eggs", false, false);
        note("description", 3000, "Work", "buy SHOES", false, false);
        note("neither", 2000, "Holiday", "beach", false, false);
        note("archived", 4000, "shop", "shop", false, true);
        // "sho" matches "Shopping" in a title and "SHOES" in a description; the archived match is
        // left out, and results are newest first, 3000 before 1000.
        assertEquals(Arrays.asList("description", "title"), ids(Notes.searchNotes("sho")));
    }

    @Test
    public void editArchiveAndSetReminderAreUpsertsKeepingOtherFields() {
        note("a", 1000, "Title", "Text", true, false);
        Notes.setReminder("a", new Date(50));
        // edit sets title, text, label, pin, archive and date but keeps the reminder; archive and
        // setReminder then change only their own field.
        Notes.edit("a", new Date(2000), "New", "Body", 4, false, false);
        Notes.archive("a", true);
        Notes.setReminder("a", new Date(60));
        assertEquals(Arrays.asList("New", "Body", 4, false, true, new Date(2000), new Date(60)), fields(Notes.get("a")));

        // An unknown id makes a note holding only the reminder, with null texts, label 0, false
        // flags and a null date, and it still shows in getAll.
        Notes.setReminder("b", new Date(70));
        assertEquals(Arrays.asList(null, null, 0, false, false, null, new Date(70)), fields(Notes.get("b")));
        assertEquals(Arrays.asList("b"), ids(Notes.getAll()));
    }

    @Test
    public void copyCarriesTodosAndAttachmentsUnderANewId() {
        note("a", 1000, "Title", "Text", true, false);
        Notes.setReminder("a", new Date(50));
        Todos.add("milk", true, "a");
        Todos.add("eggs", false, "a");
        Attachments.add("photo.jpg", "/photo.jpg", "a");
        // The copy is dated 3000, newer than the original, so it heads getAll.
        Notes.copy("a", new Date(3000));

        String copy = Notes.getAll().get(0).getId();
        assertNotEquals("a", copy);
        assertEquals(Arrays.asList(copy, "a"), ids(Notes.getAll()));
        // The copy keeps every field but the date, which is the given one, and the reminder, which
        // is not carried over.
        assertEquals(Arrays.asList("Title", "Text", 1, true, false, new Date(3000), null), fields(Notes.get(copy)));
        assertEquals(Arrays.asList("milk", "eggs"), ids(Todos.getAll(copy)));
        assertTrue(Todos.getAll(copy).get(0).isChecked());
        assertEquals("/photo.jpg", Attachments.getAll(copy).get(0).getPath());

        // An unknown id throws, and no note is made.
        assertThrows(IndexOutOfBoundsException.class, () -> Notes.copy("missing", new Date()));
        assertEquals(2, Notes.getAll().size());
    }

    @Test
    public void deleteRemovesOneRowAndDeleteAllOnlyThatNotesRows() {
        note("a", 1000, "A", "", false, false);
        note("b", 2000, "B", "", false, false);
        Todos.add("one", false, "a");
        Todos.add("two", false, "a");
        Todos.add("other", false, "b");
        Attachments.add("x.png", "/x.png", "a");
        Attachments.add("y.png", "/y.png", "a");
        Attachments.add("z.png", "/z.png", "b");

        Notes.delete("a");
        // Single deletes take the row's own id, not the note id.
        Todos.delete(Todos.getAll("a").get(0).getId());
        Attachments.delete(Attachments.getAll("a").get(0).getId());
        assertEquals(Arrays.asList("b"), ids(Notes.getAll()));
        assertEquals(Arrays.asList("two"), ids(Todos.getAll("a")));
        assertEquals(Arrays.asList("x.png"), ids(Attachments.getAll("a")));

        // deleteAll touches only rows of the given note; b's rows remain.
        Todos.deleteAll("a");
        Attachments.deleteAll("a");
        assertEquals(Arrays.asList(), ids(Todos.getAll("a")));
        assertEquals(Arrays.asList(), ids(Attachments.getAll("a")));
        assertEquals(Arrays.asList("other"), ids(Todos.getAll("b")));
        assertEquals(Arrays.asList("z.png"), ids(Attachments.getAll("b")));
    }

    @Test
    public void todosListCheckedFirstAndEditTogglesOrRenames() {
        Todos.add("one", false, "a");
        Todos.add("two", false, "a");
        Todos.add("elsewhere", true, "b");
        String two = Todos.getAll("a").get(1).getId();
        // Empty text toggles the tick: "two" becomes checked and, checked items first, moves ahead
        // of "one".
        Todos.edit(two, "");
        assertEquals(Arrays.asList("two", "one"), ids(Todos.getAll("a")));
        // A second empty edit unticks it; non-empty text then renames without changing the tick,
        // so insertion order returns.
        Todos.edit(two, "");
        Todos.edit(two, "renamed");
        assertEquals(Arrays.asList("one", "renamed"), ids(Todos.getAll("a")));
    }

    @Test
    public void dataIsReadBackAfterReopening() {
        note("a", 1000, "Title", "Text", true, false);
        Notes.setReminder("a", new Date(50));
        Todos.add("milk", true, "a");
        Attachments.add("x.png", "/x.png", "a");

        // Reopening makes reads come from the file.
        openRealm();
        assertEquals(Arrays.asList("Title", "Text", 1, true, false, new Date(1000), new Date(50)), fields(Notes.get("a")));
        assertTrue(Todos.getAll("a").get(0).isChecked());
        assertEquals("/x.png", Attachments.getAll("a").get(0).getPath());

        // Migration has no step: opening at version 1 fails, and again later, as the file stays at 0.
        assertEquals("Migration missing from v0 to v1",
                assertThrows(IllegalStateException.class, () -> Realm.getInstance(config(1))).getMessage());
        // After a refused upgrade the file still opens at version 0 with its data.
        openRealm();
        assertThrows(IllegalStateException.class, () -> Realm.getInstance(config(1)));
        assertEquals("Title", Notes.get("a").getTitle());
    }

    @Test
    public void heldResultsAndAttachedAdapterFollowLaterWrites() {
        // Held results are live: later writes show in this list without a new query.
        RealmResults<Notes> notes = Notes.getAll();
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        ListNoteAdapter adapter = new ListNoteAdapter(recycler.getContext(), notes);
        int[] changes = {0};
        // Counts onChanged calls made on the adapter.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        recycler.setAdapter(adapter);

        note("a", 1000, "A", "", false, false);
        note("b", 2000, "B", "", false, false);
        assertEquals(Arrays.asList("b", "a"), ids(notes));
        Notes.archive("b", true);
        assertEquals(Arrays.asList("a"), ids(notes));
        // Three writes while attached give three calls: the two adds and the archive that drops b
        // from the results.
        assertEquals(3, changes[0]);

        // Once detached, writes give no more calls, though getItemCount still reads the live
        // results, now empty.
        recycler.setAdapter(null);
        Notes.delete("a");
        assertEquals(0, adapter.getItemCount());
        assertEquals(3, changes[0]);
    }
}
