/*
 * Binds attachment records from a live Realm collection into a RecyclerView, one row per
 * attachment showing its file name and a thumbnail. Because the collection is passed with
 * auto-update on, Realm changes to it refresh the rows without extra calls. Each bound row keeps
 * its record in the holder. The thumbnail is either a bundled document icon chosen by the file
 * name's extension or the attachment's own path, loaded through Glide with a cross-fade.
 */
package com.brirezo.cleannote.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brirezo.cleannote.Database.Attachments;
import com.brirezo.cleannote.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ListAttachmentAdapter extends RealmRecyclerViewAdapter<Attachments, ListAttachmentAdapter.ViewHolder> {

    private Context context;
    private OrderedRealmCollection<Attachments> adapterData;

    public ListAttachmentAdapter(Context context, OrderedRealmCollection<Attachments> data) {
        // true turns on auto-update, so the base adapter listens to the Realm collection and
        // refreshes rows when it changes.
        super(data, true);
        this.context = context;
        this.adapterData = data;

        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * the record last bound to this row; it is replaced on every bind, even with null.
         */
        public Attachments data;

        ImageView ivPath;
        TextView tvFilename;

        ViewHolder(View itemView) {
            super(itemView);

            ivPath = itemView.findViewById(R.id.ivPath);
            tvFilename = itemView.findViewById(R.id.tvFilename);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_attachment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem can return null, and in that case the row keeps whatever it showed before.
        Attachments data = getItem(position);
        holder.data = data;

        if (data != null) {
            holder.tvFilename.setText(data.getFilename());

            // file extension picks the icon; anything else is loaded from its path
            int dot = data.getFilename().lastIndexOf(".");
            // the extension keeps its dot and is matched case-sensitively. For example
            // "scan.2.pdf" gives ".pdf", while "notes" (no dot) gives "" and "photo.PDF" gives
            // ".PDF", and both of those fall through to the default path load.
            String type = dot >= 0 ? data.getFilename().substring(dot) : "";
            switch (type) {
                case ".pdf":
                    // document types load a bundled drawable; DiskCacheStrategy.ALL caches both
                    // the source and the transformed result, and centerCrop scales the image to
                    // fill ivPath and trims the overflow.
                    Glide.with(this.context)
                            .load(R.drawable.icon_file_pdf)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
                case ".doc":
                    Glide.with(this.context)
                            .load(R.drawable.icon_file_doc)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
                case ".ppt":
                    Glide.with(this.context)
                            .load(R.drawable.icon_file_ppt)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
                case ".xls":
                    Glide.with(this.context)
                            .load(R.drawable.icon_file_xls)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
                // .txt files get the generic unknown-file icon, not an icon of their own.
                case ".txt":
                    Glide.with(this.context)
                            .load(R.drawable.icon_file_unknown)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
                // any other extension, or none, hands the attachment's path to Glide, so an image
                // file is shown as a cropped preview of itself.
                default:
                    Glide.with(this.context)
                            .load(data.getPath())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivPath);
                    break;
            }
        }
    }
}
