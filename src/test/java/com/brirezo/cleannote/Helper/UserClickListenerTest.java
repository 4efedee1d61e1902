package com.brirezo.cleannote.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserClickListenerTest {

    @Test
    public void tapOpensTheNoteAndLongPressArchivesIt() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent start = shadowOf(splash).getNextStartedActivity();
        Notes.add("note-1", new Date(), "Shopping", "Milk", 0, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
        idle(Duration.ofSeconds(5));
        ShadowActivity shadowMain = shadowOf(main);
        RecyclerView recycler = main.findViewById(R.id.recyclerNotes);
        View card = recycler.getChildAt(0);
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;

        // The second column of the grid is empty: a tap there opens nothing.
        tap(recycler, recycler.getWidth() * 0.9f, y);
        assertNull(shadowMain.getNextStartedActivity());

        tap(recycler, x, y);
        Intent opened = shadowMain.getNextStartedActivity();
        assertEquals(ViewNotes.class.getName(), opened.getComponent().getClassName());
        assertEquals("note-1", opened.getStringExtra("idNote"));

        long down = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(100));
        assertTrue(Notes.get("note-1").isArchived());
        assertNull(shadowMain.getNextStartedActivity());
        assertNotNull(findText(main.getWindow().getDecorView(), "Note archived"));
    }

    private static void tap(RecyclerView recycler, float x, float y) {
        long down = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(500));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
