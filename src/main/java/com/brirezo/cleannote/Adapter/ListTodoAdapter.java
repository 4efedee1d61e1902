package com.brirezo.cleannote.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirezo.cleannote.Database.Todos;
import com.brirezo.cleannote.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ListTodoAdapter extends RealmRecyclerViewAdapter<Todos, ListTodoAdapter.ViewHolder> {

    private Context context;
    private OrderedRealmCollection<Todos> adapterData;

    /**
     * null until setOnItemClickListener is called; until then, clicks and focus changes only
     * change the row's look.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onFocusChange(boolean hasFocus, int position, String text);
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public Todos data;

        CheckBox cbTodo;
        ImageButton btnDelete;
        EditText etTodo;

        ViewHolder(View itemView) {
            super(itemView);

            cbTodo = itemView.findViewById(R.id.cbTodo);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            etTodo = itemView.findViewById(R.id.etTodo);

            // rows start with a transparent tint so an unfocused row reads as plain text. This
            // reads context from the enclosing adapter instance, which the constructor has already
            // set.
            ViewCompat.setBackgroundTintList(etTodo, ColorStateList.valueOf(context.getResources().getColor(R.color.transparent)));

            // the click only reports the position; the listener decides what a toggle changes, and
            // the next bind sets the box from the stored value.
            cbTodo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });

            etTodo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // returning true consumes every editor action, but only Done does anything: it
                    // clears focus, so the focus listener below reports the text.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        etTodo.clearFocus();
                    }
                    return true;
                }
            });

            etTodo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // losing focus is the save point. The current text goes to the listener first,
                    // and then the row returns to its transparent, idle look with the delete
                    // button hidden.
                    if (!hasFocus) {
                        if (mListener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onFocusChange(true, position, etTodo.getText().toString());
                            }
                        }
                        ViewCompat.setBackgroundTintList(etTodo, ColorStateList.valueOf(context.getResources().getColor(R.color.transparent)));
                        btnDelete.setVisibility(View.GONE);
                    } else {
                        // the delete button only appears while the row is being edited.
                        ViewCompat.setBackgroundTintList(etTodo, ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onDeleteClick(position);
                        }
                    }
                }
            });
        }
    }

    public ListTodoAdapter(Context context, OrderedRealmCollection<Todos> data) {
        super(data, true);
        this.context = context;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_todo, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Todos data = getItem(position);
        holder.data = data;

        // a null item, which getItem can return, leaves the row as it was. Otherwise setText
        // overwrites any unreported text in the field with the stored value.
        if (data != null) {
            holder.etTodo.setText(data.getTodo());
            holder.cbTodo.setChecked(data.isChecked());
        }
    }
}
