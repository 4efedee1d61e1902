// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over stored rows. With autoUpdate, while it is attached to a RecyclerView
 * it listens to the store of its data and calls notifyDataSetChanged after every commit.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final boolean autoUpdate;
    private final Runnable listener = this::notifyDataSetChanged;
    private OrderedRealmCollection<T> adapterData;
    private int attachedViews;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && attachedViews++ == 0) {
            listen(adapterData, true);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && attachedViews > 0 && --attachedViews == 0) {
            listen(adapterData, false);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    /** The row at index, or null when the adapter has no data. */
    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    /** Swaps in new data (moving the listener to its store) and redraws. */
    public void updateData(OrderedRealmCollection<T> data) {
        if (autoUpdate && attachedViews > 0) {
            listen(adapterData, false);
            listen(data, true);
        }
        adapterData = data;
        notifyDataSetChanged();
    }

    private void listen(OrderedRealmCollection<T> data, boolean start) {
        if (data instanceof RealmResults) {
            RealmStore store = ((RealmResults<T>) data).store();
            if (start) {
                store.addListener(listener);
            } else {
                store.removeListener(listener);
            }
        }
    }
}
