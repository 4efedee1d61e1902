/*
 * Starts the app through AppDriver and checks that the notes store answers with an empty list. It
 * also checks that the notes screen is showing, not reminders or settings, together with its add
 * card and empty placeholder. After the wait, the whole decor view is drawn into an ARGB bitmap
 * and written as a PNG. NATIVE graphics mode is what lets Robolectric render the views into real
 * pixels for that picture.
 */
package com.brirezo.cleannote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brirezo.cleannote.Database.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher starts SplashScreen, which opens the store and hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsNotesScreenAndSavesScreenshot() throws Exception {
        MainActivity main = AppDriver.start().get();

        // The default store is open: the notes screen's own query runs on it.
        assertTrue(Notes.getAll().isEmpty());
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("notesFragment").isVisible());
        assertFalse(fragments.findFragmentByTag("reminderFragment").isVisible());
        assertFalse(fragments.findFragmentByTag("settingsFragment").isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardAddNote).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyNotes).getVisibility());

        // The wait lets the welcome delay pass, so the picture shows the settled screen with the
        // search hint.
        AppDriver.idleFor(4000);
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist or FileOutputStream throws; the quality value of
        // 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
