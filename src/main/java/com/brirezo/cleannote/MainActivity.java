/*
 * Hosts three fragments in one container and switches among them from a bottom bar, while a button
 * starts ViewNotes. onCreate looks up the fragments by tag and, only when none is found, creates
 * and adds all three in one transaction, then shows the notes fragment. Every switch goes through
 * changeFragment, which hides two fragments, shows the third, sets the add-note card's visibility
 * and tints the two bar icons. Back returns to notes while it is hidden and otherwise leaves the
 * activity; onBack runs the same path.
 */
package com.brirezo.cleannote;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirezo.cleannote.Fragment.NotesFragment;
import com.brirezo.cleannote.Fragment.ReminderFragment;
import com.brirezo.cleannote.Fragment.SettingsFragment;
import com.brirezo.cleannote.Helper.OnBackClicked;

public class MainActivity extends AppCompatActivity implements OnBackClicked {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Found by tag after a recreate or created in onCreate; changeFragment and onBackPressed
     * dereference all three.
     */
    private Fragment notesFragment, reminderFragment, settingsFragment;
    private CardView cardAddNote;
    private Button buttonAddNote;
    private RelativeLayout bottonBarReminder, bottonBarSettings;
    private ImageView imageReminder, imageSettings;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide ActionBar
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        /*
         * Retrieve a reference to FirebaseAnalytics instance
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);


        // Views
        cardAddNote = findViewById(R.id.cardAddNote);
        buttonAddNote = findViewById(R.id.buttonAddNote);
        bottonBarReminder = findViewById(R.id.bottonBarReminder);
        bottonBarSettings = findViewById(R.id.bottomBarSettings);
        imageReminder = findViewById(R.id.imageReminder);
        imageSettings = findViewById(R.id.imageSettings);

        // Listener
        buttonAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Change colors of Images in Bottombar
                imageReminder.setColorFilter(getResources().getColor(R.color.googleGray));
                imageSettings.setColorFilter(getResources().getColor(R.color.googleGray));

                startActivity(new Intent(MainActivity.this, ViewNotes.class));

            }
        });

        bottonBarReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reminder slides in from the start edge, the add-note card is hidden and only the
                // reminder icon gets the dark primary tint.
                changeFragment(reminderFragment, notesFragment, settingsFragment, Gravity.START, Gravity.BOTTOM, View.GONE, R.color.colorPrimaryDark, R.color.googleGray);
            }
        });

        bottonBarSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings slides in from the end edge, and here only the settings icon gets the
                // dark primary tint.
                changeFragment(settingsFragment, notesFragment, reminderFragment, Gravity.END, Gravity.BOTTOM, View.GONE, R.color.googleGray, R.color.colorPrimaryDark);
            }
        });

        // Initialize Fragmentmanager
        fragmentManager = getSupportFragmentManager();

        // Find Fragment
        notesFragment = fragmentManager.findFragmentByTag("notesFragment");
        reminderFragment = fragmentManager.findFragmentByTag("reminderFragment");
        settingsFragment = fragmentManager.findFragmentByTag("settingsFragment");

        // If no fragment exists yet, create them
        if (!(notesFragment != null || reminderFragment != null || settingsFragment != null)) {

            notesFragment = new NotesFragment();
            reminderFragment = new ReminderFragment();
            settingsFragment = new SettingsFragment();

            // Add/Load fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            // All three share one container; switching uses hide and show instead of replace, so
            // each fragment keeps its view.
            fragmentTransaction.add(R.id.frameLayoutFragment, notesFragment, "notesFragment");
            fragmentTransaction.add(R.id.frameLayoutFragment, reminderFragment, "reminderFragment");
            fragmentTransaction.add(R.id.frameLayoutFragment, settingsFragment, "settingsFragment");
            fragmentTransaction.commit();

            // Starts on notes with both icons gray and the add-note card visible.
            changeFragment(notesFragment, reminderFragment, settingsFragment, Gravity.BOTTOM, Gravity.TOP, View.VISIBLE, R.color.googleGray, R.color.googleGray);

        }

    }

    private void changeFragment(Fragment fragmentToShow, Fragment fragmentToHide1, Fragment fragmentToHide2, int slideIn, int slideOut, int visibilityCardAddNote, int colorBottomBar1, int colorBottomBar2) {
        // Slide transitions need API 21, so older devices switch without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // slideIn is the enter edge and slideOut the exit edge; for example, notes enters from
            // BOTTOM and exits toward TOP.
            fragmentToShow.setEnterTransition(new Slide(slideIn));
            fragmentToShow.setExitTransition(new Slide(slideOut));

        }

        // Both other fragments are hidden in the same commit, so only one is visible at a time.
        fragmentManager.beginTransaction()
                .hide(fragmentToHide1)
                .hide(fragmentToHide2)
                .show(fragmentToShow)
                .commit();

        // Only the switch to notes passes VISIBLE; reminder and settings pass GONE.
        cardAddNote.setVisibility(visibilityCardAddNote);

        // Set Color of Imageviews in Bottombar
        imageReminder.setColorFilter(getResources().getColor(colorBottomBar1));
        imageSettings.setColorFilter(getResources().getColor(colorBottomBar2));

    }


    @Override
    public void onBackPressed() {
        // From reminder or settings, back returns to notes instead of closing the activity.
        if (!notesFragment.isVisible()) {

            changeFragment(notesFragment, reminderFragment, settingsFragment, Gravity.BOTTOM, Gravity.TOP, View.VISIBLE, R.color.googleGray, R.color.googleGray);

        } else {
            super.onBackPressed();
        }
    }

    // Override Interface
    @Override
    public void onBack() {
        // Runs the same back logic as the system back button.
        onBackPressed();
    }
}
