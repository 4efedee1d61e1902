/*
 * Shows notes from a live Realm collection as cards and supports search by swapping that
 * collection. Binding fills each card from its note: a date label, a title and description that
 * are hidden when empty, a label color, a pin marker, and a reminder chip that turns grey once its
 * time has passed. Search follows the Filterable contract: getFilter returns a NotesFilter whose
 * publishResults calls back into filterResults. filterResults then replaces the adapter's data
 * with either all notes or the search results.
 */
package com.brirezo.cleannote.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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

import java.util.Date;

public class ListNoteAdapter extends RealmRecyclerViewAdapter<Notes, ListNoteAdapter.ViewHolder> implements Filterable {

    private Context context;
    private OrderedRealmCollection<Notes> adapterData;

    public ListNoteAdapter(Context context, OrderedRealmCollection<Notes> data) {
        // auto-update is on, so Realm changes to the note collection refresh the cards.
        super(data, true);
        this.context = context;
        this.adapterData = data;

        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public Notes data;

        MaterialCardView cvReminder;
        TextView tvDate;
        TextView tvTitle;
        TextView tvDescription;
        ImageView imPinned;
        ImageView imReminder;
        ImageView ivFinished;
        TextView tvReminder;
        CardView cvNotes;

        ViewHolder(View itemView) {
            super(itemView);

            cvReminder = itemView.findViewById(R.id.cvReminder);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            imPinned = itemView.findViewById(R.id.imPinned);
            imReminder = itemView.findViewById(R.id.imReminder);
            ivFinished = itemView.findViewById(R.id.ivFinished);
            tvReminder = itemView.findViewById(R.id.tvReminder);
            cvNotes = itemView.findViewById(R.id.cvNotes);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_note, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notes data = getItem(position);
        // stored on the holder so code holding the view can reach the note it shows.
        holder.data = data;

        String date = Utility.isTodayNote(data.getDate());
        holder.tvDate.setText(date);

        String title = data.getTitle();
        // title and description are each hidden when empty rather than shown blank; isEmpty is
        // called on both, so neither may be null.
        if (!title.isEmpty()) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        String description = data.getDescription();
        if (!description.isEmpty()) {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(description);
        } else {
            holder.tvDescription.setVisibility(View.GONE);
        }

        // this runs after both visibility checks, so a note with neither a title nor a description
        // shows the placeholder in the title view instead of an empty card.
        if (title.isEmpty() && description.isEmpty()) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText("Untitled Note");
        }

        // the note's label value is turned into a card color by Utility.setLabelColor.
        int label = Utility.setLabelColor(this.context, data.getLabel());
        holder.cvNotes.setCardBackgroundColor(label);

        if (data.isPinned()) {
            holder.imPinned.setVisibility(View.VISIBLE);
        } else {
            holder.imPinned.setVisibility(View.GONE);
        }

        Date reminder = data.getReminder();
        if (reminder != null) {
            // color and visibility are set in both branches because holders are recycled. Without
            // the reset to black, a row that once showed a past reminder would keep the grey text.
            holder.tvReminder.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.imReminder.setVisibility(View.VISIBLE);
            holder.cvReminder.setVisibility(View.VISIBLE);
            holder.tvReminder.setText(Utility.isTodayReminder(reminder));
            // a reminder counts as passed only when the current time is strictly later than its
            // time. For example, a reminder set one minute ago turns grey and shows the finished
            // marker, while one due at this exact millisecond does not.
            if (System.currentTimeMillis() > reminder.getTime()) {
                holder.tvReminder.setTextColor(this.context.getResources().getColor(R.color.googleGray));
                holder.ivFinished.setVisibility(View.VISIBLE);
            } else {
                holder.ivFinished.setVisibility(View.GONE);
            }
        } else {
            holder.imReminder.setVisibility(View.GONE);
            holder.cvReminder.setVisibility(View.GONE);
        }
    }

    /**
     * search text is lower-cased and trimmed, so "  Shop " and "shop" search the same. A null,
     * empty or all-space query goes back to Notes.getAll(). updateData swaps the collection the
     * adapter observes and refreshes the list.
     */
    private void filterResults(final String query) {
        String pattern = null == query ? null : query.toLowerCase().trim();
        if (pattern == null || "".equals(pattern)) updateData(Notes.getAll());
        else updateData(Notes.searchNotes(pattern));
    }

    @Override
    public Filter getFilter() {
        // a new filter is created on every call, each one bound to this adapter.
        return new NotesFilter(this);
    }

    private class NotesFilter extends Filter {

        /**
         * the adapter whose data publishResults replaces.
         */
        private final ListNoteAdapter adapter;

        private NotesFilter(ListNoteAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Filter runs performFiltering on a worker thread, so it only returns an empty result.
            // The actual query happens in publishResults, which Filter calls on the UI thread, so
            // the new Realm results are created on the same thread as the list.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // the raw query text is passed on; trimming and case folding happen in filterResults.
            this.adapter.filterResults(query == null ? null : query.toString());
        }
    }
}
