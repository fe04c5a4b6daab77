/*
 * Turns single taps on RecyclerView rows into onItemClick calls that carry the tapped row view and
 * its adapter position. Each touch passes through onInterceptTouchEvent, which finds the row under
 * the finger and feeds the event to the GestureDetector. The method never intercepts, so scrolling
 * and child views still get every event.
 */
package com.garvelix.mediaplayer.Listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    private OnItemClickListener mListener;
    GestureDetector gestureDetector ;

    public RecyclerItemClickListener(Context context,OnItemClickListener listener) {
        mListener = listener;
        gestureDetector = new GestureDetector(context, new GestureTapListener());
    }

    // Reports single taps so they can be treated as item clicks
    class GestureTapListener  extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // This is null for touches outside any row, such as padding between items. Those events
        // never reach the detector.
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && mListener != null) {

            // The detector returns true only when a single tap completes, so the down and move
            // events of a scroll pass through without a click.
            if (gestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                return false;
            }

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
