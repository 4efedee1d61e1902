/*
 * Static helpers shared by screens of the notes app: date strings for notes and reminders, a
 * plain-text share chooser, yes/no alert dialogs, permission and keyboard/focus handling, media
 * type checks by file name, and label colour lookup. The methods keep no state between calls, and
 * none calls another. Date checks compare day strings built in the default locale and time zone,
 * so a value counts as "today" only when its day, month and year all match the current ones.
 */
package com.brirezo.cleannote.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.brirezo.cleannote.R;

import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Returns the note's time as "HH:mm" (e.g. "09:30") when it falls on the current calendar day,
     * otherwise its day and month as "dd/MM". The year is dropped in the second case, so a note
     * from the same day and month of an earlier year shows no year.
     */
    public static String isTodayNote(Date dateTime){
        String dateToStr;
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        String noteDate = sdf.format(dateTime);

        // Equal formatted strings mean the same calendar day; the time of day plays no part in
        // this comparison.
        if (currentDate.equals(noteDate)) {
            dateToStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime);
        }
        else{
            dateToStr = new SimpleDateFormat("dd/MM", Locale.getDefault()).format(dateTime);
        }
        return dateToStr;
    }

    /**
     * Returns "Today, " plus the "HH:mm" time for a reminder on the current day, otherwise the
     * full "dd/MM/yyyy" date with no time.
     */
    public static String isTodayReminder(Date reminderDate){
        String stringDate;
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        String noteDate = sdf.format(reminderDate);
        String timeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(reminderDate);

        if (currentDate.equals(noteDate)){
            stringDate = "Today, " + timeStr;
        }
        else {
            stringDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(reminderDate);
        }
        return stringDate;
    }

    /**
     * The title only labels the chooser; it is not put into the shared text, so callers must put
     * anything they want sent into content.
     */
    public static void shareNotes(Context context, String title, String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * Receives true for the positive button and false for the negative one.
     */
    public interface DialogClickListener{
        void onClickedDialog(boolean isPositive);
    }

    /**
     * Closing a cancelable dialog by back press or outside touch calls neither branch, so the
     * listener may never hear back. The listener is only used when a button is clicked, so a null
     * one fails only at that point.
     */
    public static void showDialog(Context context,int icon,String title, String message, String positiveButton,String negativeButton,
                                  boolean isCancelable, DialogClickListener dialogClickListener){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogClickListener.onClickedDialog(true);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogClickListener.onClickedDialog(false);
                    }
                })
                .show();
    }

    public static boolean checkPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both flags are set together because touch focus and key focus are separate settings;
     * changing only one would leave the field reachable one way.
     */
    public static void setEditTextFocusable(EditText editText, boolean isFocusable){
        editText.setFocusable(isFocusable);
        editText.setFocusableInTouchMode(isFocusable);
    }

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException. Making the root layout focusable gives focus somewhere to go once the
     * keyboard closes.
     */
    public static void hideKeyboard(Context context, ConstraintLayout mainLayout){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getRootView().getWindowToken(), 0);
        ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);
    }

    /**
     * Judges by file name extension only, without reading the file; an unknown or missing
     * extension yields null and so false.
     */
    public static boolean isImageFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Ids 1 to 10 pick a named label colour; any other id, including 0 or a negative value, falls
     * back to the white label colour.
     */
    public static int setLabelColor(Context context, int labelColorId){
        int labelColor;
        switch (labelColorId){
            case 1:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelRed));
                break;
            case 2:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelOrange));
                break;
            case 3:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelYellow));
                break;
            case 4:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelGreen));
                break;
            case 5:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelAzure));
                break;
            case 6:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelLightBlue));
                break;
            case 7:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelBlue));
                break;
            case 8:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelViolet));
                break;
            case 9:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelPink));
                break;
            case 10:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelGray));
                break;
            default:
                labelColor = Color.parseColor(context.getResources().getString(R.color.labelWhite));
        }
        return labelColor;
    }

}
