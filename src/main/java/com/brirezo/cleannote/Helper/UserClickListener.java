package com.brirezo.cleannote.Helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on the rows of a RecyclerView into item callbacks. Touches that do
 * not land on a row call neither, and the touch is never consumed, so the rows and the list still
 * scroll and react as usual.
 */
public class UserClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public UserClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Not called after a long press, so a press gives either a click or a long click.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = getPosition(recyclerView, child);
                if (position != RecyclerView.NO_POSITION) {
                    UserClickListener.this.listener.onItemClick(child, position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = getPosition(recyclerView, child);
                if (position != RecyclerView.NO_POSITION) {
                    UserClickListener.this.listener.onLongItemClick(child, position);
                }
            }
        });
    }

    /**
     * A row that is being removed or animated out has no adapter position and is ignored.
     */
    private static int getPosition(RecyclerView recyclerView, View child) {
        if (child == null) {
            return RecyclerView.NO_POSITION;
        }
        return recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        if (listener != null) {
            gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
