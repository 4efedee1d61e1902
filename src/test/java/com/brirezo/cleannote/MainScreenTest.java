/*
 * Exercises MainActivity's notes screen under Robolectric on a tall h720dp screen. Notes are
 * written straight into the Notes store, and the screen is paused and resumed so that they appear.
 * The tests then read the cards, search box, archive toggle, bottom bar fragments and settings
 * links back from the view tree. Each test gets a fresh activity from AppDriver.start in start().
 * Helpers wrap clicks, back presses, long presses and waits, so each assert sees the screen after
 * its posted work has run.
 */
package com.brirezo.cleannote;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.net.Uri;
import android.transition.Slide;
import android.view.*;
import android.widget.*;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.Database.Notes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

/** The notes screen, its search and archive view, the bottom bar, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class MainScreenTest {

    /**
     * NOW is read once when the class loads, so every date built from it in a test shares one
     * reference point; DAY is the milliseconds in 24 hours.
     */
    private static final long NOW = System.currentTimeMillis(), DAY = 86_400_000L;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        controller = AppDriver.start();
        main = controller.get();
    }

    /** Saves a note as ViewNotes does. */
    private static void note(String id, long date, String title, String text, int label, boolean pinned, boolean archived, Long... reminder) {
        // The reminder varargs are optional: only the first value is used, and with none the note
        // gets no reminder.
        Notes.add(id, new Date(date), title, text, label, pinned, archived);
        if (reminder.length > 0) Notes.setReminder(id, new Date(reminder[0]));
    }

    private void backToNotes() { // as from a saved note
        // Pausing and resuming puts the activity through the same cycle as returning from
        // ViewNotes; the tests rely on it to show notes stored directly in Notes.
        controller.pause().resume();
        AppDriver.idleFor(100);
    }

    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this assert catches
        // an id that is wired to nothing.
        assertTrue(v(id).performClick());
        AppDriver.idleFor(1000);
    }

    private void back() {
        // A back press needs both a down and an up event, sent in that order as a real key press
        // would send them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        AppDriver.idleFor(1000);
    }

    private RecyclerView list() {
        return v(R.id.recyclerNotes);
    }

    private View card(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // tall screen qualifier is what keeps every card in these tests reachable.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static int shown(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the cards in adapter order, so the list matches the sort order the screen applies.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) titles.add(text(card(i), R.id.tvTitle));
        return titles;
    }

    private void longPress(int position) {
        // The hold exceeds the long-press timeout by 200 ms so the list treats it as a long press.
        AppDriver.touch(list(), card(position), ViewConfiguration.getLongPressTimeout() + 200);
        AppDriver.idleFor(200);
    }

    /** Types a query and waits for the Filter to post its result from its thread. */
    private void search(String query, String... titles) throws InterruptedException {
        AtomicBoolean published = new AtomicBoolean();
        // The observer is registered before the query is set, so the filter's publish cannot be
        // missed; onChanged fires when the adapter reports a whole-list change.
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                published.set(true);
            }
        });
        ((SearchView) v(R.id.searchNotes)).setQuery(query, false);
        // Polls every 10 ms for at most 200 rounds, about two seconds, because the result comes
        // from another thread. If nothing is published the loop ends anyway, and the titles assert
        // then fails.
        for (int i = 0; i < 200 && !published.get(); i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        AppDriver.idleFor(100);
        assertEquals(asList(titles), titles());
    }

    private String snackbar() {
        AppDriver.idleFor(500); // an earlier Snackbar goes first
        return text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /** The screen shown, the add-note card (notes only) and the bar's icon colours. */
    private void assertScreen(String shown) {
        // Each of the three fragments must be visible only when it is the one named; the screen
        // name doubles as the assert message.
        for (String screen : new String[]{"notes", "reminder", "settings"})
            assertEquals(screen, screen.equals(shown), main.getSupportFragmentManager().findFragmentByTag(screen + "Fragment").isVisible());
        assertEquals(shown.equals("notes") ? View.VISIBLE : View.GONE, v(R.id.cardAddNote).getVisibility());
        // A freshly built filter is compared with the one the bar set; PorterDuffColorFilter
        // equality compares colour and mode.
        assertEquals(iconFilter(shown.equals("reminder")), ((ImageView) v(R.id.imageReminder)).getColorFilter());
        assertEquals(iconFilter(shown.equals("settings")), ((ImageView) v(R.id.imageSettings)).getColorFilter());
    }

    private ColorFilter iconFilter(boolean selected) {
        return new PorterDuffColorFilter(main.getColor(selected ? R.color.colorPrimaryDark : R.color.googleGray), PorterDuff.Mode.SRC_ATOP);
    }

    /** The archive view shows its label instead of the search box, and the other icon. */
    private void assertArchiveView(boolean on) {
        assertEquals(on ? View.VISIBLE : View.GONE, v(R.id.textArchived).getVisibility());
        assertEquals(on ? View.GONE : View.VISIBLE, v(R.id.searchNotes).getVisibility());
        // getCreatedFromResId tells which drawable resource the archive button currently shows.
        assertEquals(on ? R.drawable.ic_close_archive : R.drawable.ic_open_archive, shadowOf(((ImageView) v(R.id.buttonArchived)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bottomBarSwitchesScreensAndBackReturns() {
        click(R.id.bottonBarReminder);
        assertScreen("reminder");
        // The reminder screen must slide in from the start edge.
        assertEquals(Gravity.START, ((Slide) main.getSupportFragmentManager().findFragmentByTag("reminderFragment").getEnterTransition()).getSlideEdge());
        back();
        assertScreen("notes");
        click(R.id.bottomBarSettings);
        assertScreen("settings");
        click(R.id.buttonBackSettings);
        assertScreen("notes");
        click(R.id.bottonBarReminder);
        click(R.id.buttonBackReminder);
        assertScreen("notes");
        assertFalse(main.isFinishing());
        // With only the notes screen left, back finishes the activity instead of switching
        // screens.
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notesListShowsCardsPinnedFirstThenNewest() {
        assertEquals("Clean Note", text(v(R.id.textWelcome), R.id.textWelcome));
        // Before the welcome delay has passed the search box has no hint yet, and the empty
        // placeholder shows.
        assertNull(((SearchView) v(R.id.searchNotes)).getQueryHint());
        assertEquals(View.VISIBLE, v(R.id.emptyNotes).getVisibility());
        AppDriver.idleFor(4000);
        assertEquals(View.GONE, v(R.id.textWelcome).getVisibility());
        assertEquals("Search note", ((SearchView) v(R.id.searchNotes)).getQueryHint().toString());

        long jan2 = 1_577_966_400_000L; // 2 January 2020, 12:00 UTC
        // Label 1 is expected to colour this card labelRed.
        note("old", jan2, "Old", "Oldest text", 1, false, false);
        // Older than every other note, yet pinned, so it must still come first.
        note("pin", jan2 - 3 * DAY, "Pinned", "", 0, true, false);
        // An empty title and a reminder already past.
        note("today", NOW - 1000, "", "", 0, false, false, NOW - 1000);
        // A reminder three days ahead, so its badge stays active.
        note("week", NOW - 7 * DAY, "Week", "", 0, false, false, NOW + 3 * DAY);
        // Archived, so it must not appear in the normal list.
        note("arch", NOW, "Archived", "", 0, false, true);
        backToNotes();
        assertEquals(View.GONE, v(R.id.emptyNotes).getVisibility());
        // Pinned first, then newest first: today (NOW minus 1 s), week (NOW minus 7 days), old
        // (2020). The archived note is left out, and the empty title shows as Untitled Note.
        assertEquals(asList("Pinned", "Untitled Note", "Week", "Old"), titles());
        // Different left edges show the first two cards sit in separate grid columns.
        assertNotEquals(card(0).getLeft(), card(1).getLeft());
        assertEquals(View.VISIBLE, shown(card(0), R.id.imPinned));
        // A note from today shows its time as two-digit hours and minutes, while an older one
        // shows day/month, such as 02/01.
        assertTrue(text(card(1), R.id.tvDate).matches("\\d\\d:\\d\\d"));
        assertEquals("02/01", text(card(3), R.id.tvDate));
        assertEquals("Oldest text", text(card(3), R.id.tvDescription));
        assertEquals(main.getColor(R.color.labelRed), ((CardView) card(3)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, shown(card(3), R.id.cvReminder));
        View past = card(1), future = card(2); // reminder badges: grey with the finished mark once past
        assertEquals(main.getColor(R.color.googleGray), ((TextView) past.findViewById(R.id.tvReminder)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shown(past, R.id.ivFinished));
        assertEquals(View.VISIBLE, shown(future, R.id.cvReminder));
        assertEquals(main.getColor(R.color.black), ((TextView) future.findViewById(R.id.tvReminder)).getCurrentTextColor());
        assertEquals(View.GONE, shown(future, R.id.ivFinished));
    }

    @Test
    public void searchShowsMatchingNotesAndClearingRestoresAll() throws Exception {
        note("a", NOW, "Shopping", "eggs", 0, false, false);
        note("b", NOW - 1000, "Work", "Buy MILK", 0, false, false);
        note("c", NOW - 2000, "Holiday", "beach", 0, false, false);
        note("d", NOW - 3000, "Milk", "milk", 0, false, true);
        backToNotes();
        // Matching ignores case and checks the text as well as the title, so Work (text Buy MILK)
        // matches; the archived note titled Milk never appears.
        search("milk", "Work");
        // Surrounding spaces are trimmed and case is ignored, so the padded upper-case query still
        // finds Shopping.
        search("  SHOP ", "Shopping");
        // An empty query brings back every unarchived note in date order.
        search("", "Shopping", "Work", "Holiday");
    }

    @Test
    public void archiveButtonSwitchesListsAndLongPressArchives() {
        note("a", NOW, "Active", "", 0, false, false);
        note("b", NOW - 1000, "Stored", "", 0, false, false);
        backToNotes();
        // Position 1 is Stored, the older of the two notes.
        longPress(1);
        assertTrue(Notes.get("b").isArchived());
        assertEquals("Note archived", snackbar());
        assertEquals(asList("Active"), titles());

        click(R.id.buttonArchived);
        assertArchiveView(true);
        assertEquals(asList("Stored"), titles());
        main = controller.recreate().get(); // turning the phone: the view is built for the new activity
        AppDriver.idleFor(1000);
        // The recreated list's context must be the new activity, not the destroyed one.
        assertSame(main, list().getContext());
        // The archive view and its list survive recreation.
        assertArchiveView(true);
        assertEquals(asList("Stored"), titles());
        longPress(0);
        assertFalse(Notes.get("b").isArchived());
        assertEquals("Note unarchived", snackbar());
        assertEquals(asList(), titles());

        click(R.id.buttonArchived);
        assertArchiveView(false);
        // Unarchiving returns Stored to the normal list, in date order after Active.
        assertEquals(asList("Active", "Stored"), titles());
        click(R.id.buttonArchived); // no archived notes: the placeholder shows
        assertEquals(View.VISIBLE, v(R.id.emptyNotes).getVisibility());
    }

    @Test
    public void settingsShowsReleaseInfoAndOpensLinks() {
        click(R.id.bottomBarSettings);
        click(R.id.linearReleaseInfo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The version text is read as the third child of the dialog's custom view, so this depends
        // on the dialog layout's child order.
        assertEquals("Version 1.0", ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2)).getText());
        dialog.dismiss();
        String[] links = {"market://details?id=com.brirezo.cleannote", "http://notes-maker.example/", "https://creativecommons.org/licenses/by-nc-nd/4.0/"};
        int[] buttons = {R.id.buttonReview, R.id.buttonWebsite, R.id.buttonLicense};
        // Links and buttons are paired by index; each button must start an ACTION_VIEW intent
        // carrying exactly its link.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
        back();
        assertScreen("notes");
    }

    @Test
    public void reviewOpensTheWebPageWithoutAStore() {
        String web = "https://play.google.com/store/apps/details?id=com.brirezo.cleannote";
        // Only a browser resolves the web address. With checkActivities on, starting an intent
        // that nothing resolves throws instead of being recorded. The store link therefore cannot
        // open, and the review button must fall back to the web page.
        ResolveInfo browser = ShadowResolveInfo.newResolveInfo("Browser", "browser", "browser.Main"); // no store app
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        click(R.id.bottomBarSettings);
        click(R.id.buttonReview);
        assertEquals(web, shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
    }
}
