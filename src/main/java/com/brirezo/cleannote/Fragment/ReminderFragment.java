/*
 * Lists the notes returned by Notes.getAllReminders in a single column, opens a note on tap, and
 * cancels a reminder from its button. onCreateView reuses the cached view when the inflating
 * context is unchanged; otherwise it inflates, loads the results and attaches the adapter with its
 * click listener. onResume refreshes that adapter and shows or hides the empty-state panel. The
 * back button is passed to the host activity through OnBackClicked, which onAttach takes from the
 * context.
 */
package com.brirezo.cleannote.Fragment;

import android.LocalNotificationHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brirezo.cleannote.Adapter.ListReminderAdapter;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.Helper.OnBackClicked;
import com.brirezo.cleannote.R;
import com.brirezo.cleannote.ViewNotes;

import io.realm.RealmResults;

public class ReminderFragment extends Fragment {

    private Context context;
    private ListReminderAdapter listReminderAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RealmResults<Notes> resultsAllReminders;
    private View view;
    private RecyclerView recyclerReminders;
    private ImageButton buttonBackReminder;
    private LinearLayout emptyReminders;
    /**
     * Back handler of the host activity; it is set only if the activity implements OnBackClicked.
     */
    private OnBackClicked mListener;

    public ReminderFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Store the fragment's state when User navigate back. After a configuration change the
        // activity is new, so the view is built again for it.
        if (view != null && context == inflater.getContext()) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.fragment_reminder, container, false);
        context = inflater.getContext();
        buttonBackReminder = view.findViewById(R.id.buttonBackReminder);
        emptyReminders = view.findViewById(R.id.emptyReminders);
        recyclerReminders = view.findViewById(R.id.recyclerReminders);

        buttonBackReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        // Must run before setOnItemClickListener, because that call needs the adapter created
        // here.
        loadRecycleReminders();

        listReminderAdapter.setOnItemClickListener(new ListReminderAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(int position) {
                Intent intent = new Intent(context, ViewNotes.class);
                intent.putExtra("idNote", listReminderAdapter.getItem(position).getId());
                // Sends the note's own archive flag rather than a screen mode, since this screen
                // has no mode of its own.
                intent.putExtra("isArchivedMode", listReminderAdapter.getItem(position).isArchived());

                startActivity(intent);
            }

            @Override
            public void onButtonClick(int position) {
                //Getting ID of Note, then keep only its digits to get the reminder's notification id
                String noteReminderId = listReminderAdapter.getItem(position).getId();

                // Removes every character except digits and '+'. For example, the id "n12x34"
                // becomes "1234" with length 4.
                String noteReminderNumber = noteReminderId.replaceAll("[^\\d+]", "");
                int result = noteReminderNumber.length();

                // At most the first 9 characters are parsed, which keeps a number of digits below
                // Integer.MAX_VALUE. With 12 digits only the first 9 are used; with 4, all four
                // are.
                LocalNotificationHelper.cancel(Integer.parseInt(noteReminderNumber.substring(0, result <= 9 ? result : 9)));

                //Update the reminder remove
                Notes.setReminder(noteReminderId, null);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter built in onCreateView and shows emptyReminders only when that
        // adapter has no items.
        listReminderAdapter.notifyDataSetChanged();

        if (listReminderAdapter.getItemCount() == 0)
            emptyReminders.setVisibility(View.VISIBLE);
        else
            emptyReminders.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement OnBackClicked, the cast exception is ignored and
            // mListener keeps its earlier value.
            mListener = (OnBackClicked) context;
        } catch (ClassCastException e) {

        }
    }

    //Load reminders
    private void loadRecycleReminders() {
        resultsAllReminders = Notes.getAllReminders();
        setRecyclerAdapter();
    }

    private void setRecyclerAdapter() {
        // A single column, so the staggered grid behaves as a plain vertical list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerReminders.setLayoutManager(staggeredGridLayoutManager);
        listReminderAdapter = new ListReminderAdapter(context, resultsAllReminders);
        recyclerReminders.setAdapter(listReminderAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the view, context and adapter across configuration changes;
        // onCreateView compares contexts so that a new activity gets a rebuilt view.
        setRetainInstance(true);
    }
}
