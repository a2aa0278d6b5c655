/*
 * Turns raw RecyclerView touches into item-level click and long-click callbacks. Every touch event
 * the RecyclerView passes in goes to one gesture detector. Its inner listener maps the gesture's
 * coordinates to the child view under them, looks up that child's ViewHolder and hands it to the
 * abstract onItemClick or onItemLongClick that a subclass implements.
 */
package com.pellaDex.listener.base;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract  class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {


    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public  OnRecyclerItemClickListener(RecyclerView rv) {
        recyclerView = rv;

        // The detector uses the RecyclerView's context and reports gestures to the inner listener,
        // which resolves items through the stored recyclerView field.
        gestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemClickGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Returning false lets the RecyclerView keep handling the gesture itself, so scrolling
        // still works while the detector only watches the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);


    private class ItemClickGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // A tap on empty space between or after items finds no child, so no item callback
            // fires even though the tap is consumed.
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(
                        childView);
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if(childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(
                        childView);
                onItemLongClick(viewHolder);
            }
        }
    }
}
