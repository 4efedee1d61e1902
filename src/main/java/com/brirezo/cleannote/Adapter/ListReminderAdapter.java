/*
 * Lists notes that carry a reminder, showing each note's title, description, label color and the
 * reminder's date and time. Rows whose reminder time has passed turn grey and reveal a finished
 * button. Taps on the card and on that button are forwarded by adapter position to a listener
 * registered through setOnItemClickListener. A tap on the reminder chip is handled here instead:
 * it asks for confirmation, cancels the local notification and clears the note's reminder.
 */
package com.brirezo.cleannote.Adapter;

import android.LocalNotificationHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.Helper.Utility;
import com.brirezo.cleannote.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListReminderAdapter extends RealmRecyclerViewAdapter<Notes, ListReminderAdapter.ViewHolder> {

    private Context context;
    private OrderedRealmCollection<Notes> adapterData;

    /**
     * null until setOnItemClickListener is called; card and button clicks before then are ignored.
     */
    private OnItemClickListener mListener;

    /**
     * both callbacks receive the adapter position at click time, so the receiver has to look the
     * note up in the adapter's current data.
     */
    public interface OnItemClickListener {
        void onViewClick(int position);
        void onButtonClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public Notes data;

        Button btnReminderFinished;
        ImageView ivSeparated;
        TextView tvRTitle;
        TextView tvRDescription;
        TextView tvReminderTime;
        TextView tvReminderDate;
        CardView cvReminder;
        MaterialCardView cvSettedReminder;

        ViewHolder(View itemView) {
            super(itemView);

            btnReminderFinished = itemView.findViewById(R.id.btnReminderFinished);
            ivSeparated = itemView.findViewById(R.id.ivSeparated);
            tvRTitle = itemView.findViewById(R.id.tvRTitle);
            tvRDescription = itemView.findViewById(R.id.tvRDescription);
            tvReminderTime = itemView.findViewById(R.id.tvReminderTime);
            tvReminderDate = itemView.findViewById(R.id.tvReminderDate);
            cvReminder = itemView.findViewById(R.id.cvReminder);
            cvSettedReminder = itemView.findViewById(R.id.cvSettedReminder);

            cvReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // NO_POSITION means the row was removed or the data changed before layout
                        // caught up, so the click is dropped rather than sent with a stale index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onViewClick(position);
                        }
                    }
                }
            });

            cvSettedReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // this reads the holder's data field, so it acts on the note last bound to the
                    // row. The notification id is built from the note id: characters other than
                    // digits and '+' are removed, and the rest is cut to nine characters so it
                    // fits an int. For example "n-12345678901" becomes "12345678901" and then
                    // "123456789". The note id must contain at least one digit for parseInt to
                    // read.
                    String id = data.getId().replaceAll("[^\\d+]", "");
                    id = id.substring(0, id.length() > 9 ? 9 : id.length());
                    final int idNotification = Integer.parseInt(id);

                    // an empty title is shown as "No Title" in the dialog text only; the note
                    // itself is not changed.
                    String title = data.getTitle().isEmpty()?"No Title":data.getTitle();
                    // date and time are read back from the text views that onBindViewHolder
                    // already formatted, so the dialog shows exactly what the row shows.
                    String date = tvReminderDate.getText().toString();
                    String time = tvReminderTime.getText().toString();

                    Utility.showDialog(context, R.drawable.ic_reminder, "Reminder", "Do you want to delete this reminder?\n"
                            + "'" + title + "'" + "\n"
                            + date + " - " + time,"No",  "Delete", true, new Utility.DialogClickListener() {
                        @Override
                        public void onClickedDialog(boolean isCancelled) {
                            // when the dialog is not cancelled, the pending notification is
                            // cancelled first and the note's reminder is then set to null by its
                            // id.
                            if (!isCancelled) {
                                LocalNotificationHelper.cancel(idNotification);
                                Notes.setReminder(data.getId(), null);
                            }
                        }
                    });
                }
            });

            btnReminderFinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onButtonClick(position);
                        }
                    }
                }
            });
        }
    }

    public ListReminderAdapter(Context context, OrderedRealmCollection<Notes> data) {
        // auto-update is on, so Realm changes to the collection refresh the rows.
        super(data, true);
        this.context = context;
        this.adapterData = data;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_reminder, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notes data = getItem(position);
        holder.data = data;

        String title = data.getTitle();
        if (!title.isEmpty()) {
            holder.tvRTitle.setVisibility(View.VISIBLE);
            holder.tvRTitle.setText(title);
        } else {
            holder.tvRTitle.setVisibility(View.GONE);
        }

        String description = data.getDescription();
        if (!description.isEmpty()) {
            holder.tvRDescription.setVisibility(View.VISIBLE);
            holder.tvRDescription.setText(description);
        } else {
            holder.tvRDescription.setVisibility(View.GONE);
        }

        int label = Utility.setLabelColor(this.context, data.getLabel());
        holder.cvReminder.setCardBackgroundColor(label);

        Date reminder = data.getReminder();
        // the reminder must be non-null here, since it is formatted and compared without a check.
        // The date uses day/month/year and the time uses the 24-hour clock, so seven minutes past
        // two in the afternoon shows as 14:07.
        holder.tvReminderDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(reminder));
        holder.tvReminderTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(reminder));

        // both branches set colors and visibility so that a recycled holder does not keep the grey
        // look or the finished button from an earlier note; a reminder due at this exact
        // millisecond still counts as upcoming.
        if (System.currentTimeMillis() > reminder.getTime()) {
            holder.tvReminderDate.setTextColor(this.context.getResources().getColor(R.color.googleGray));
            holder.tvReminderTime.setTextColor(this.context.getResources().getColor(R.color.googleGray));
            holder.ivSeparated.setVisibility(View.VISIBLE);
            holder.btnReminderFinished.setVisibility(View.VISIBLE);
        } else {
            holder.tvReminderDate.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.tvReminderTime.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.ivSeparated.setVisibility(View.GONE);
            holder.btnReminderFinished.setVisibility(View.GONE);
        }
    }
}
