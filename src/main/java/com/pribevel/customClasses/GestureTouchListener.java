package com.pribevel.customClasses;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The base of the board touch listeners: subclasses act on each event and end with super.onTouch.
 */
public class GestureTouchListener implements View.OnTouchListener {

    protected final Context context;

    public GestureTouchListener(Context context) {
        this.context = context;
    }

    /**
     * Claims every event, so the moves and the lift of a gesture keep coming to this listener after the first
     * touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true also means the view's own touch handling, clicks included, never sees
        // these events.
        return true;
    }
}
