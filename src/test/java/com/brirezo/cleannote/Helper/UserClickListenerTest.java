/*
 * Drives the notes list with real touch events. The splash screen's next intent launches
 * MainActivity, and one note is stored first. The test then taps empty grid space, taps the note's
 * card, and long-presses it. Taps may only open ViewNotes with the note's id, while a long press
 * must archive the note, show the archive message and open nothing.
 */
package com.brirezo.cleannote.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.AppDriver;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.MainActivity;
import com.brirezo.cleannote.R;
import com.brirezo.cleannote.SplashScreen;
import com.brirezo.cleannote.ViewNotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserClickListenerTest {

    @Test
    public void tapOpensTheNoteAndLongPressArchivesIt() {
        // SplashScreen is set up only to capture the intent it starts, so MainActivity is launched
        // with the same intent the real start flow gives it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent start = shadowOf(splash).getNextStartedActivity();
        // The note is stored before MainActivity is built, so the screen's first query already
        // finds it.
        Notes.add("note-1", new Date(), "Shopping", "Milk", 0, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
        AppDriver.idleFor(5000);
        ShadowActivity shadowMain = shadowOf(main);
        RecyclerView recycler = main.findViewById(R.id.recyclerNotes);
        View card = recycler.getChildAt(0);
        // The centre of the first card, in the recycler's own coordinates, is used for both the
        // tap and the long press.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;

        // The second column of the grid is empty: a tap there opens nothing.
        tap(recycler, recycler.getWidth() * 0.9f, y);
        assertNull(shadowMain.getNextStartedActivity());

        tap(recycler, x, y);
        Intent opened = shadowMain.getNextStartedActivity();
        assertEquals(ViewNotes.class.getName(), opened.getComponent().getClassName());
        assertEquals("note-1", opened.getStringExtra("idNote"));

        // Holding 200 ms past the system long-press timeout makes the gesture a long press instead
        // of a click.
        AppDriver.touch(recycler, x, y, ViewConfiguration.getLongPressTimeout() + 200);
        AppDriver.idleFor(100);
        assertTrue(Notes.get("note-1").isArchived());
        // The long press must not also count as a click that opens the note.
        assertNull(shadowMain.getNextStartedActivity());
        assertNotNull(AppDriver.findText(main.getWindow().getDecorView(), "Note archived\n"));
    }

    private static void tap(RecyclerView recycler, float x, float y) {
        // A 50 ms hold stays well under the long-press timeout, so the list sees it as a click.
        AppDriver.touch(recycler, x, y, 50);
        AppDriver.idleFor(500);
    }
}
