/*
 * Drives attachment, reminder and reminders-screen flows through activities started by AppDriver,
 * and checks results through Robolectric shadows of the alarm and notification services and
 * through the Notes store. Each test sets main, through newNote or AppDriver.follow, before any
 * helper that reads it. Helpers click views and answer dialogs, and each one idles the main looper
 * afterwards so that posted work runs before the next assertion. Work done on background threads
 * is waited for with await, which polls while idling.
 */
package com.brirezo.cleannote;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.LocalNotificationHelper;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.Database.Notes;
import com.leinardi.android.speeddial.*;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.*;

import droidninja.filepicker.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Attachments, reminders and the reminders screen, driven from SplashScreen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentReminderTest {

    /**
     * The application from Robolectric; the shadows below are built from its system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lets tests read pending alarms, their trigger time and PendingIntent, without waiting for
     * them to fire.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Set by newNote or AppDriver.follow; remindersScreen reads it, so it must be assigned before
     * that helper runs.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void attachmentsArePickedShownOpenedRemoved() throws Exception {
        // Because every file holds the same PNG, only the extension can make report.pdf and
        // readme.txt show icons while photo.png shows blue.
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888); // a picture, stored under each name
        blue.eraseColor(Color.BLUE);
        // Paths are relative to the external storage root, and parent folders are made first so
        // the stream can open.
        for (String name : new String[]{"Docs/report.pdf", "Docs/readme.txt", "Movies/clip.mp4", "DCIM/photo.png"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                blue.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Starts at the splash screen, taps the add button on main and returns the note activity
        // it opened.
        ViewNotes note = newNote().get();
        action(note, R.id.fab_add_document);
        // The first storage action shows the app's explanation dialog before any system permission
        // request.
        assertDialog("Clean Note needs storage access to read files.");
        // After the grant, the note starts the document picker for a result, read on the next
        // line.
        answerPermission(note, true);
        ShadowActivity.IntentForResult started = shadowOf(note).getNextStartedActivityForResult();
        // The picker is built from the exact intent the note started, so it runs with what the app
        // asked for.
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        // Waits for the picker's listing to show report.pdf, selects both files and taps Done,
        // which sets the picker's result.
        tick(picker.getWindow().getDecorView(), "report.pdf", "readme.txt");
        // Hands the picker's result code and data back to the note, as the system delivers an
        // activity result.
        shadowOf(note).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        action(note, R.id.fab_add_image); // the permission is held now: the sheet opens at once
        // The image sheet is the latest dialog; its decor view is searched for the file name.
        tick(sheet(), "photo.png");
        action(note, R.id.fab_add_video);
        tick(sheet(), "clip.mp4");

        RecyclerView grid = note.findViewById(R.id.recyclerAttachments);
        // The image loader fills the row's view later, and picture returns 0 until a bitmap is
        // there.
        await(() -> picture(grid, "photo.png") != 0);
        assertEquals(Color.BLUE, picture(grid, "photo.png"));
        // Non-image files are matched by the centre pixel of the expected resource: the pdf icon
        // for .pdf, the unknown-file icon for .txt.
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.icon_file_pdf)), picture(grid, "report.pdf"));
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.icon_file_unknown)), picture(grid, "readme.txt"));

        // A 50 ms touch is a tap; opening the file must start ACTION_VIEW on a content URI with a
        // read grant.
        touch(grid, "report.pdf", false);
        Intent view = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI's path after the authority repeats the file's place under external storage.
        assertEquals("content://com.brirezo.cleannote.provider/external/Docs/report.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Deleting the file first makes the next tap on its row show the missing-file dialog
        // instead of starting a viewer.
        new File(Environment.getExternalStorageDirectory(), "Docs/readme.txt").delete();
        touch(grid, "readme.txt", false);
        assertDialog("Sorry, this file doesn't exists in your internal storage.");

        // Held past the long-press timeout, the touch asks to remove the attachment.
        touch(grid, "photo.png", true);
        assertDialog("Do you want to remove this attachment?");
        // After confirming and idling, the row's name is no longer in the grid.
        press(true);
        assertNull(AppDriver.findText(grid, "photo.png"));
    }

    @Test
    public void deniedStoragePermissionOpensNoPicker() {
        // Denying after the explanation must open no bottom picker and show a second dialog about
        // the rejection.
        ViewNotes note = newNote().get();
        action(note, R.id.fab_add_image);
        answerPermission(note, false);
        assertNull(note.getSupportFragmentManager().findFragmentByTag("TedBottomPicker"));
        assertDialog("If you reject permission");
    }

    @Test
    public void reminderIsScheduledPostedAndCleared() throws Exception {
        ActivityController<ViewNotes> note = newNote();
        ((TextView) note.get().findViewById(R.id.editTitle)).setText("Call Bob");
        ((TextView) note.get().findViewById(R.id.editDescription)).setText("About the trip");
        // Tomorrow at 09:30, so the reminder is in the future whenever the test runs.
        Calendar at = getInstance();
        at.add(DAY_OF_MONTH, 1);
        at.set(HOUR_OF_DAY, 9);
        at.set(MINUTE, 30);
        pickReminder(note.get(), at);

        // The confirmation is looked up as a text view anywhere in the window, trailing newline
        // included.
        assertNotNull(AppDriver.findText(note.get().getWindow().getDecorView(), "Reminder added. Check your reminders to edit or delete\n"));
        // The new note is the only one, so index 0 of getAll is its id.
        String id = Notes.getAll().get(0).getId();
        // Compared in whole minutes because at still carries the current seconds; e.g. 09:30:41
        // and 09:30:00 both divide to the same minute.
        long minute = at.getTimeInMillis() / 60000;
        assertEquals(minute, Notes.get(id).getReminder().getTime() / 60000);
        assertEquals(minute, alarms.peekNextScheduledAlarm().triggerAtTime / 60000);
        // Scheduling alone posts nothing.
        assertEquals(0, notifications.size());
        // Sending the alarm's PendingIntent fires it; idling lets the app post a notification with
        // the note's title and description.
        alarms.peekNextScheduledAlarm().operation.send();
        AppDriver.idle();
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Call Bob", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("About the trip", posted.extras.getString(Notification.EXTRA_TEXT));

        // Returns to main with the note destroyed, so the reminders tab can be opened.
        leave(note);
        // The card's dialog has Delete as its negative button; deleting clears the stored
        // reminder, the alarm and the notification.
        remindersScreen().getChildAt(0).findViewById(R.id.cvSettedReminder).performClick();
        press(false); // "Delete"
        assertNull(Notes.get(id).getReminder());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
    }

    @Test
    public void remindersScreenListsOpensAndClears() throws Exception {
        // The splash screen opens the database, so Notes can be written directly before main is
        // shown.
        Robolectric.buildActivity(SplashScreen.class).setup();
        long now = System.currentTimeMillis();
        // One reminder a day ahead and two that are past, one and two hours ago.
        long[] times = {now + 86400_000, now - 3600_000, now - 7200_000};
        for (int i = 0; i < 3; i++) {
            // The last argument archives note-2 only; archived notes still show on the reminders
            // screen.
            Notes.add("note-" + i, new Date(), "Note " + i, "", 0, false, i == 2);
            Notes.setReminder("note-" + i, new Date(times[i]));
        }
        // This schedules the only alarm in this test; sending it posts the notification that
        // Finished must later remove.
        new LocalNotificationHelper.Scheduler(2, "").schedule(); // note-2's reminder went off
        alarms.peekNextScheduledAlarm().operation.send();
        // The splash screen's hand-over to MainActivity is followed only now, after the data
        // exists.
        main = AppDriver.follow(MainActivity.class);
        remindersScreen();
        main.recreate(); // turning the phone: the list is built for the new activity
        AppDriver.idleFor(1000);
        RecyclerView list = main.get().findViewById(R.id.recyclerReminders);
        // The list must run with the recreated activity as its context, not the destroyed one.
        assertSame(main.get(), list.getContext());
        // Rows come in descending reminder time, which here is the times order; rows 1 and 2 are
        // past.
        for (int i = 0; i < 3; i++) assertRow(list.getChildAt(i), times[i], i > 0);
        assertEquals(View.GONE, main.get().findViewById(R.id.emptyReminders).getVisibility());

        // Finished on note-2's row clears its reminder, the one scheduled alarm and the posted
        // notification.
        list.getChildAt(2).findViewById(R.id.btnReminderFinished).performClick();
        AppDriver.idleFor(1000);
        assertNull(Notes.get("note-2").getReminder());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());

        // Tapping note-1's row opens it in ViewNotes.
        list.getChildAt(1).performClick();
        ActivityController<ViewNotes> opened = AppDriver.follow(ViewNotes.class);
        assertEquals("Note 1", ((TextView) opened.get().findViewById(R.id.editTitle)).getText().toString());
        // Two days ahead at the current time of day, later than note-0's reminder.
        Calendar at = getInstance();
        at.add(DAY_OF_MONTH, 2);
        pickReminder(opened.get(), at);
        leave(opened);
        // The rows' views are reused in the new order: none keeps the grey of a past row.
        assertRow(list.getChildAt(0), at.getTimeInMillis(), false);
        assertRow(list.getChildAt(1), times[0], false);

        // The dialog quotes the title of the note whose reminder is deleted.
        list.getChildAt(1).findViewById(R.id.cvSettedReminder).performClick();
        assertDialog("Do you want to delete this reminder?\n'Note 0'");
        press(false); // "Delete"
        list.getChildAt(0).findViewById(R.id.cvSettedReminder).performClick();
        press(false);
        // With both reminders deleted the list has no rows.
        assertEquals(0, list.getChildCount());
        // The empty view is checked after the lifecycle a returning user goes through.
        main.pause().stop().restart().resume(); // the user comes back to the app
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.emptyReminders).getVisibility());
    }

    private RecyclerView remindersScreen() {
        // Switches main to the reminders tab and gives it a second to load.
        main.get().findViewById(R.id.bottonBarReminder).performClick();
        AppDriver.idleFor(1000);
        return main.get().findViewById(R.id.recyclerReminders);
    }

    /** Date and time of the reminder, grey and with the "finished" button once past. */
    private static void assertRow(View row, long at, boolean past) {
        TextView date = row.findViewById(R.id.tvReminderDate), time = row.findViewById(R.id.tvReminderTime);
        // Past rows expect the grey colour, others black, both read from the row's own context.
        int colour = row.getContext().getColor(past ? R.color.googleGray : R.color.black);
        // Six values are joined into one string so a failure shows every mismatch at once: the
        // date view holds dd/MM/yyyy and the time view HH:mm, so with a space they match the
        // formatted time; then each view's colour, then whether Finished shows.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(at)) + " " + colour + " " + colour + " " + past,
                date.getText() + " " + time.getText() + " " + date.getCurrentTextColor() + " " + time.getCurrentTextColor()
                        + " " + row.findViewById(R.id.btnReminderFinished).isShown());
    }

    private ActivityController<ViewNotes> newNote() {
        // Also stores main so later helpers reach the main screen.
        main = AppDriver.start();
        main.get().findViewById(R.id.buttonAddNote).performClick();
        return AppDriver.follow(ViewNotes.class);
    }

    private static void leave(ActivityController<ViewNotes> note) {
        note.get().findViewById(R.id.buttonBack).performClick();
        // Back alone does not run the lifecycle here, so the note is taken down to destroy; idling
        // lets main's list update.
        note.pause().stop().destroy();
        AppDriver.idleFor(1000);
    }

    /** The reminder button, a day in the date picker and OK, a time on the clock and OK. */
    private static void pickReminder(ViewNotes note, Calendar at) {
        // The same OK id serves both the date and the time dialogs.
        int ok = com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;
        click(note.findViewById(R.id.buttonReminder));
        DatePickerDialog date = (DatePickerDialog) note.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Picks the day through the dialog's own callback; Calendar's month is 0-based, as the
        // callback takes it.
        date.onDayOfMonthSelected(at.get(YEAR), at.get(MONTH), at.get(DAY_OF_MONTH));
        click(date.getDialog().findViewById(ok));
        Dialog time = ShadowDialog.getLatestDialog(); // the time picker's
        ((RadialPickerLayout) time.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(at.get(HOUR_OF_DAY), at.get(MINUTE)));
        // OK on the time dialog makes the note save the reminder and schedule its alarm.
        click(time.findViewById(ok));
    }

    private static void action(ViewNotes note, int id) {
        SpeedDialView speed = note.findViewById(R.id.speedAttachment);
        // The main fab opens the dial so its mini fabs exist; then the one with the given id is
        // tapped.
        click(speed.getMainFab());
        click(((FabWithLabelView) speed.findViewById(id)).getFab());
    }

    /** Continues the explanation dialog, then answers the system request as the user would. */
    private void answerPermission(ViewNotes note, boolean grant) {
        // The positive button of the explanation dialog leads to the system request.
        press(true);
        ShadowActivity.PermissionsRequest request = shadowOf(note).getLastRequestedPermission();
        // Granting in the shadow makes later checks pass, so the next storage action opens the
        // sheet without asking.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; the same answer fills both slots of
        // the results array.
        int result = grant ? 0 : -1;
        note.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        AppDriver.idle();
    }

    private static void assertDialog(String start) {
        // Reads whichever alert dialog was shown last, so each check must follow the action that
        // shows its dialog.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // A prefix match, with the full message as the failure text.
        assertTrue(message, message.startsWith(start));
    }

    private static void press(boolean positive) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // A second of idling lets the dismissal and any posted database or list work run.
        AppDriver.idleFor(1000);
    }

    private static void click(View view) {
        view.performClick();
        AppDriver.idle();
    }

    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void tick(View picker, String... names) throws Exception {
        // Only the first name is awaited; the others must be listed by then.
        await(() -> AppDriver.findText(picker, names[0]) != null);
        for (String name : names) AppDriver.findText(picker, name).performClick();
        // Done closes the picker with the ticked files.
        click(AppDriver.findText(picker, "Done"));
    }

    private static void touch(RecyclerView grid, String name, boolean longPress) {
        // The row is the parent of the name's text view; a long press lasts the timeout plus 200
        // ms, a tap 50 ms.
        AppDriver.touch(grid, (View) AppDriver.findText(grid, name).getParent(), longPress ? ViewConfiguration.getLongPressTimeout() + 200 : 50);
        // Lets gesture callbacks, dialogs and started activities settle.
        AppDriver.idleFor(500);
    }

    /** 0 while nothing is loaded. */
    private static int picture(RecyclerView grid, String name) {
        // The thumbnail ivPath sits in the same row as the name's text view.
        Drawable shown = ((ImageView) ((View) AppDriver.findText(grid, name).getParent()).findViewById(R.id.ivPath)).getDrawable();
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1); // Glide's cross-fade
        return shown instanceof BitmapDrawable ? centre(((BitmapDrawable) shown).getBitmap()) : 0;
    }

    private static int centre(Bitmap bitmap) {
        // The centre pixel as an ARGB int; for the blue bitmaps this is Color.BLUE.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Background threads (file walks, Glide) post to the main looper. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // At most 200 rounds of 25 ms, about 5 s; on timeout it returns quietly and the next
        // assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++, AppDriver.idle()) Thread.sleep(25);
    }
}
