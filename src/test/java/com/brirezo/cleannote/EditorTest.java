/*
 * Exercises ViewNotes as a user reaches it from MainActivity: new notes and tapped cards, saving
 * on stop, pin and label, the share, copy and delete options, checklist items, recreation, and
 * archive or delete after typing. main and screen hold the two activities, and helpers move them
 * through the lifecycle in the order the system would: main is paused and stopped before the note
 * opens, and the note is destroyed before main restarts. Most checks read the cards the grid shows
 * after leaving, and read the stores directly for what a card does not show.
 */
package com.brirezo.cleannote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.Database.Attachments;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.Database.Todos;
import com.brirezo.cleannote.Helper.Utility;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The note screen, opened from the notes grid and left as a user leaves it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Built once per test, by the first addNote or by the test itself.
     */
    private ActivityController<MainActivity> main;
    /**
     * The note opened last; leave takes it down.
     */
    private ActivityController<ViewNotes> screen;

    private ViewNotes addNote() {
        // Reuses main, so a second note is added from the same screen.
        if (main == null) main = AppDriver.start();
        main.get().findViewById(R.id.buttonAddNote).performClick();
        return follow();
    }

    private ViewNotes follow() {
        // Main stops before the note is built, as when one activity covers another.
        main.pause().stop();
        screen = AppDriver.follow(ViewNotes.class);
        return screen.get();
    }

    private ViewNotes tapCard(int position) {
        // Lets the grid lay out so findViewByPosition finds the row.
        AppDriver.idleFor(500);
        RecyclerView grid = main.get().findViewById(R.id.recyclerNotes);
        // A 50 ms touch at the row's centre, well under the long-press timeout, counts as a tap.
        AppDriver.touch(grid, grid.getLayoutManager().findViewByPosition(position), 50);
        return follow();
    }

    /** Leaves the note (back, unless the app finished it) and returns "title|text" of each card. */
    private List<String> leave(ViewNotes note) {
        // Skipped when the app finished the note itself, as archive and delete do.
        if (!note.isFinishing()) note.onBackPressed();
        // Destroying the note and restarting main lets main reload the list.
        screen.pause().stop().destroy();
        main.restart().resume();
        AppDriver.idleFor(500);
        RecyclerView grid = main.get().findViewById(R.id.recyclerNotes);
        List<String> cards = new ArrayList<>();
        // Reads every card the adapter holds; each must be laid out for findViewByPosition to
        // return it.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View card = grid.getLayoutManager().findViewByPosition(i);
            // Hidden text reads as empty, so a card with a title only reads "Title|".
            cards.add(text(card, R.id.tvTitle) + "|" + text(card, R.id.tvDescription));
        }
        return cards;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void type(ViewNotes note, String title, String text) {
        ((EditText) note.findViewById(R.id.editTitle)).setText(title);
        ((EditText) note.findViewById(R.id.editDescription)).setText(text);
    }

    /**
     * Opens the options panel, then taps the row with that id.
     */
    private static void option(ViewNotes note, int row) {
        note.findViewById(R.id.buttonOptions).performClick();
        note.findViewById(row).performClick();
        AppDriver.idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static View item(ViewNotes note, int position, int id) {
        // Waits for the checklist to lay out, then takes the view with that id in the row at
        // position.
        AppDriver.idleFor(500);
        RecyclerView items = note.findViewById(R.id.recyclerTodos);
        return items.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static void addItem(EditText field, String text) {
        field.setText(text);
        // The Done action submits the item.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void newNoteIsSavedOnStopAndAnEmptyOneIsRemoved() {
        ViewNotes note = addNote();
        assertEquals("", ((EditText) note.findViewById(R.id.editTitle)).getText().toString());
        // Text typed into a new note is saved when the note stops.
        type(note, "Shopping", "Milk");
        assertEquals(List.of("Shopping|Milk"), leave(note));

        // Leaving a new note untyped adds no card, and the store still has one note.
        assertEquals(List.of("Shopping|Milk"), leave(addNote()));
        assertEquals(1, Notes.getAll().size());
    }

    @Test
    public void tappedCardShowsTheNoteAndEditsAreSavedOnStop() {
        main = AppDriver.start();
        // A fixed date, so the edited line can be checked in the screen's format.
        Date date = new Date(1_000_000_000_000L);
        Notes.add("n1", date, "Plan", "Trip", 3, true, false);
        ViewNotes note = tapCard(0);
        assertEquals("Plan", ((EditText) note.findViewById(R.id.editTitle)).getText().toString());
        assertEquals("Trip", ((EditText) note.findViewById(R.id.editDescription)).getText().toString());
        assertEquals("Edited: " + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(date),
                ((TextView) note.findViewById(R.id.textDate)).getText().toString());
        // Label 3 colours the screen with Utility's colour for 3.
        assertEquals(Utility.setLabelColor(note, 3), ((ColorDrawable) note.findViewById(R.id.constraintEditNotes).getBackground()).getColor());
        // A pinned note shows the ic_pin drawable.
        assertEquals(R.drawable.ic_pin, shadowOf(((ImageButton) note.findViewById(R.id.buttonPinned)).getDrawable()).getCreatedFromResId());
        type(note, "Plan", "Trip to Rome");
        assertEquals(List.of("Plan|Trip to Rome"), leave(note));
    }

    @Test
    public void pinAndLabelAreSavedWithTheNote() {
        ViewNotes note = addNote();
        type(note, "Pinned", "");
        // Three taps toggle the pin an odd number of times, ending pinned.
        for (int i = 0; i < 3; i++) note.findViewById(R.id.buttonPinned).performClick();
        option(note, R.id.cardLabel7);
        assertEquals(Utility.setLabelColor(note, 7), ((ColorDrawable) note.findViewById(R.id.constraintEditNotes).getBackground()).getColor());
        leave(note);
        assertTrue(Notes.getAll().first().isPinned());
        assertEquals(7, Notes.getAll().first().getLabel());
    }

    @Test
    public void optionsShareCopyAndDeleteWithChecklistAttachmentAndReminder() {
        main = AppDriver.start();
        Notes.add("n1", new Date(), "Plan", "Trip", 2, false, false);
        Todos.add("tickets", true, "n1");
        Attachments.add("map.pdf", "/sdcard/map.pdf", "n1");
        ViewNotes note = tapCard(0);
        option(note, R.id.linearShare);
        Intent chooser = shadowOf(note).getNextStartedActivity();
        assertEquals("Send note", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is title, description, a blank line and a footer.
        assertEquals("Plan\nTrip\n\nShared with Clean Note\nhttp://notes-app.example/", send.getStringExtra(Intent.EXTRA_TEXT));

        option(note, R.id.linearCopy);
        // The copy adds a second card with the same title and text.
        assertEquals(List.of("Plan|Trip", "Plan|Trip"), leave(note));
        // Whichever note is not n1 is the copy.
        String copy = Notes.getAll().get(0).getId().equals("n1") ? Notes.getAll().get(1).getId() : Notes.getAll().get(0).getId();
        assertEquals("tickets", Todos.getAll(copy).first().getTodo());
        assertEquals("map.pdf", Attachments.getAll(copy).first().getFilename());

        note = tapCard(0);
        String id = Notes.getAll().first().getId();
        // Calling the time callback directly, without the date dialog, schedules one alarm.
        note.onTimeSet(null, 10, 0, 0);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        option(note, R.id.linearDelete);
        confirm();
        assertEquals(List.of("Plan|Trip"), leave(note));
        assertNull(Notes.get(id));
        assertTrue(Todos.getAll(id).isEmpty() && Attachments.getAll(id).isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void checklistItemsAreAddedTickedEditedAndDeleted() {
        ViewNotes note = addNote();
        SpeedDialView dial = note.findViewById(R.id.speedAttachment);
        dial.open();
        ((FabWithLabelView) note.findViewById(R.id.fab_todo)).getFab().performClick();
        EditText field = note.findViewById(R.id.editTodo);
        assertEquals(View.VISIBLE, field.getVisibility());
        addItem(field, "eggs");
        addItem(field, "milk");
        // Ticking row 1, "milk", moves it first, as checked items come first.
        item(note, 1, R.id.cbTodo).performClick();
        assertEquals("milk", ((EditText) item(note, 0, R.id.etTodo)).getText().toString());
        EditText milk = (EditText) item(note, 0, R.id.etTodo);
        // An item's edit reaches the store when focus moves elsewhere.
        milk.requestFocus();
        milk.setText("oat milk");
        field.requestFocus();
        // The note is already in the store while the screen is still open.
        String id = Notes.getAll().first().getId();
        assertEquals("oat milk", Todos.getAll(id).first().getTodo());
        assertTrue(Todos.getAll(id).first().isChecked());
        // Row 1, "eggs", is focused before its delete button is tapped.
        item(note, 1, R.id.etTodo).requestFocus();
        item(note, 1, R.id.btnDelete).performClick();
        // A note with only a checklist shows as "Untitled Note" with no text.
        assertEquals(List.of("Untitled Note|"), leave(note));
        assertEquals(1, Todos.getAll(id).size());
    }

    @Test
    public void emptyNoteAndChecklistOutliveARecreatedScreen() {
        ViewNotes note = addNote();
        // The recreated screen must still save to the same note, so the item and its tick are
        // stored.
        note = screen.recreate().get();
        addItem(note.findViewById(R.id.editTodo), "eggs");
        item(note, 0, R.id.cbTodo).performClick();
        assertTrue(Todos.getAll(Notes.getAll().first().getId()).first().isChecked());
    }

    @Test
    public void archiveUnarchiveAndDeleteAfterTypingAreNotUndoneByTheSaveOnStop() {
        main = AppDriver.start();
        Notes.add("n1", new Date(), "Plan", "Trip", 0, false, false);
        Notes.add("n2", new Date(), "Old", "Box", 0, false, true);
        ViewNotes note = tapCard(0);
        type(note, "Plan", "Trip to Rome");
        // Archive finishes the screen; the typed text is kept, yet the save on stop must not bring
        // the note back.
        option(note, R.id.linearArchive);
        assertEquals(List.of(), leave(note));

        // Switches the grid to archived notes.
        main.get().findViewById(R.id.buttonArchived).performClick();
        note = tapCard(1);
        type(note, "Old", "Box of books");
        // Both notes are archived now, and n1 kept the text typed before archiving.
        assertEquals(List.of("Old|Box of books", "Plan|Trip to Rome"), leave(note));

        // Archive on an archived note unarchives it; the typed text is not kept this time.
        note = tapCard(1);
        type(note, "Plan", "Trip to Paris");
        option(note, R.id.linearArchive);
        assertEquals(List.of("Old|Box of books"), leave(note));
        assertFalse(Notes.get("n1").isArchived());

        note = tapCard(0);
        type(note, "Old", "Empty box");
        option(note, R.id.linearDelete);
        confirm();
        // Delete after typing removes n2 even though the note stops afterwards.
        assertEquals(List.of(), leave(note));
        assertNull(Notes.get("n2"));
    }
}
