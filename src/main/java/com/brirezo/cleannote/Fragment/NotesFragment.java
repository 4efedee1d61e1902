/*
 * Shows notes in a two-column staggered grid and lets the user switch in place between normal and
 * archived notes, search them, open one, or archive and unarchive it with a long press.
 * onCreateView either returns the cached view, when the inflating context is unchanged, or
 * inflates a new one, wires its listeners and starts the welcome sequence. onResume then builds or
 * refreshes the adapter and shows or hides the empty-state panel. The archive button's tag (1 or
 * null) and isArchivedMode together record the mode; isArchivedVisible sets both, and
 * loadRecycleNotes or loadRecycleArchived replaces the query results and rebuilds the adapter
 * around them.
 */
package com.brirezo.cleannote.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.hanks.htextview.base.HTextView;
import com.brirezo.cleannote.Adapter.ListNoteAdapter;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.Helper.UserClickListener;
import com.brirezo.cleannote.R;
import com.brirezo.cleannote.ViewNotes;

import io.realm.RealmResults;

/**
 * Main notes screen. It switches in place between the normal and archived lists, and plays the
 * welcome animation only when the view is inflated, not when the cached view is reused.
 */
public class NotesFragment extends Fragment {

    /**
     * True while archived notes are listed. It lives in the retained instance, so a rebuilt view
     * reopens in the same mode, and it is sent to ViewNotes with each opened note.
     */
    private boolean isArchivedMode = false;
    private Context context;
    private ListNoteAdapter listNoteAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Results behind the current adapter, replaced as a whole on every mode switch rather than
     * updated.
     */
    private RealmResults<Notes> resultsAllNotes;
    /**
     * Cached root view, handed back by onCreateView for as long as the inflater's context stays
     * the same.
     */
    private View view;
    private ConstraintLayout constraintNotes;
    private ImageButton buttonArchived;
    private HTextView textWelcome;
    private ImageView imageWelcome;
    private TextView textArchived;
    private SearchView searchNotes;
    private RecyclerView recyclerNotes;
    private LinearLayout emptyNotes;

    public NotesFragment() {
    }

    /**
     * Either returns the cached view, first detached from its old parent, or inflates a fresh one
     * and wires every listener. The list itself is not loaded here: the adapter is reset to null
     * so that onResume builds it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Store the fragment's state when User navigate back. After a configuration change the
        // activity is new, so the view and list are built again for it.
        if (view != null && context == inflater.getContext()) {
            // Detach first, because adding a view that still has a parent throws
            // IllegalStateException.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.fragment_notes, container, false);
        context = inflater.getContext();
        constraintNotes = view.findViewById(R.id.constraintNotes);
        buttonArchived = view.findViewById(R.id.buttonArchived);
        textWelcome = view.findViewById(R.id.textWelcome);
        imageWelcome = view.findViewById(R.id.imageWelcome);
        textArchived = view.findViewById(R.id.textArchived);
        searchNotes = view.findViewById(R.id.searchNotes);
        recyclerNotes = view.findViewById(R.id.recyclerNotes);
        emptyNotes = view.findViewById(R.id.emptyNotes);

        // A rebuilt view gets its own list from onResume and shows the mode the fragment kept.
        listNoteAdapter = null;
        // Restores the archived label, hidden search box and close icon on a rebuilt view; tag 1
        // makes the button's next click return to normal mode.
        if (isArchivedMode)
            isArchivedVisible(buttonArchived, 1, true, View.VISIBLE, View.GONE, R.drawable.ic_close_archive);
        welcomeAnimation();

        recyclerNotes.addOnItemTouchListener(new UserClickListener(getActivity(), recyclerNotes, new UserClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, ViewNotes.class);
                        // The note is taken from the adapter at the tapped position, and its id
                        // and the current mode are passed so ViewNotes can load it.
                        intent.putExtra("idNote", listNoteAdapter.getItem(position).getId());
                        intent.putExtra("isArchivedMode", isArchivedMode);

                        startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                        // A long press flips the note's archive flag relative to the current mode,
                        // then confirms with a short Snackbar on the activity's content view.
                        if (isArchivedMode) {
                            Notes.archive(listNoteAdapter.getItem(position).getId(), false);
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "Note unarchived\n", Snackbar.LENGTH_SHORT).show();
                        } else {
                            Notes.archive(listNoteAdapter.getItem(position).getId(), true);
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "Note archived\n", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                })
        );

        //Search notes that user inputs
        searchNotes.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting filters with the full query; returning false leaves the SearchView
                // free to run its default submit handling.
                listNoteAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Does nothing until onResume has created an adapter; an emptied box filters with
                // an empty string instead of s.
                if (listNoteAdapter != null) {
                    if (searchNotes.getQuery().length() == 0)
                        listNoteAdapter.getFilter().filter("");
                    else
                        listNoteAdapter.getFilter().filter(s);
                }

                return false;
            }
        });

        //Show or hide archived notes
        buttonArchived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is the mode marker: null means normal mode, so this click enters
                // archived mode and loads archived notes; otherwise it leaves archived mode and
                // reloads all notes.
                if (view.getTag() == null) {
                    isArchivedVisible(view, 1, true, View.VISIBLE, View.GONE, R.drawable.ic_close_archive);

                    loadRecycleArchived();
                } else {
                    isArchivedVisible(view, null, false, View.GONE, View.VISIBLE, R.drawable.ic_open_archive);

                    loadRecycleNotes();
                }

                // Calls onResume directly so the empty-state panel matches the new list. Because
                // the tag was just set, in archived mode onResume loads the archived adapter once
                // more before counting.
                onResume();
            }
        });

        return view;
    }

    /**
     * Slides a view from its own position one full width to the right over 800 ms, speeding up as
     * it goes.
     */
    private Animation outToRightAnimation() {
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outToRight.setDuration(800);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    // and this one is for coming in from right
    private Animation inFromRightAnimation() {
        // Mirror of outToRightAnimation: it starts one width to the right and ends in place, also
        // over 800 ms with acceleration.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(800);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Fades from opaque to transparent, waiting 800 ms and then running for 800 ms, so it ends
     * 1600 ms after it starts. That is the delay the last step of welcomeAnimation waits before
     * hiding the views.
     */
    private Animation fadeOut() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(800);    // Start fading out after 0.8 seconds
        fadeOut.setDuration(800);

        return fadeOut;
    }

    /**
     * Chains the welcome steps with delayed posts: the logo slides out at 0 ms, slides back in
     * while the app name types at 800 ms, both fade from 2100 ms, and both are hidden and the
     * search hint set at 3700 ms. Each delay matches the animation before it, and any exception
     * thrown while starting the chain is ignored.
     */
    private void welcomeAnimation() {
        try {
            //Set name of App
            imageWelcome.startAnimation(outToRightAnimation());
            imageWelcome.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    imageWelcome.startAnimation(inFromRightAnimation());
                    //Set animation for name of App
                    textWelcome.animateText(Html.fromHtml("Clean Note"));
                    textWelcome.setTextColor(textWelcome.getResources().getColor(R.color.colorAccent));
                    //Remove name of App
                    textWelcome.postOnAnimationDelayed(new Runnable() {
                        @Override
                        public void run() {

                            imageWelcome.startAnimation(fadeOut());
                            textWelcome.startAnimation(fadeOut());

                            textWelcome.postOnAnimationDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Hidden only once the fade has finished, so the views don't
                                    // vanish in the middle of the animation.
                                    imageWelcome.setVisibility(View.GONE);
                                    textWelcome.setVisibility(View.GONE);
                                    //Set query hint
                                    searchNotes.setQueryHint("Search note");
                                }
                            }, 1600);

                        }
                    }, 1300);
                }
            }, 800);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it isArchivedMode, the cached view and the adapter, across
        // configuration changes. onCreateView compares contexts to tell when the cached view
        // belongs to an old activity.
        setRetainInstance(true);
    }

    /**
     * Builds the normal-notes adapter on the first resume after a fresh view, otherwise refreshes
     * the current one. In archived mode the archived adapter then replaces it, and the empty panel
     * follows the item count of whichever adapter ends up attached.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Call it to have recreate screen after user back first load
        if (listNoteAdapter == null)
            loadRecycleNotes();
        else
            listNoteAdapter.notifyDataSetChanged();

        if (buttonArchived.getTag() != null)
            loadRecycleArchived();

        if (listNoteAdapter != null)
            listNoteAdapter.notifyDataSetChanged();

        // The count is what the final adapter holds; for example, zero archived notes shows
        // emptyNotes even while normal notes exist.
        if (listNoteAdapter.getItemCount() == 0)
            emptyNotes.setVisibility(View.VISIBLE);
        else
            emptyNotes.setVisibility(View.GONE);

    }

    //Switch between archived mode and normal mode
    private void isArchivedVisible(View view, Integer tag, boolean isArchivedMode, int visibilityTextArchived, int visibilitySearch, int iconArchive) {
        // Applies one whole mode at once: tag 1 with true enters archived mode, and null with
        // false leaves it. The search box is hidden while archived and the archived label is
        // shown.
        view.setTag(tag);
        this.isArchivedMode = isArchivedMode;
        textArchived.setVisibility(visibilityTextArchived);
        searchNotes.setVisibility(visibilitySearch);
        buttonArchived.setImageResource(iconArchive);
    }

    //Load Notes or Archived to Recylerview
    private void loadRecycleNotes() {
        // The old adapter is dropped rather than updated; any search filter applied to it does not
        // carry over.
        resultsAllNotes = Notes.getAll();
        setRecyclerAdapter();
    }

    private void loadRecycleArchived() {
        resultsAllNotes = Notes.getAllArchived();
        setRecyclerAdapter();
    }

    private void setRecyclerAdapter() {
        // A new two-column vertical layout manager and a new adapter on each load, so every switch
        // starts the grid afresh.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerNotes.setLayoutManager(staggeredGridLayoutManager);
        listNoteAdapter = new ListNoteAdapter(context, resultsAllNotes);
        recyclerNotes.setAdapter(listNoteAdapter);
    }
}
