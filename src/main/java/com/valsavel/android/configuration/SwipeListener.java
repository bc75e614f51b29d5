/*
 * Passes every touch to a GestureDetector whose fling handler chooses left or right. The swiped
 * flag records whether the current event produced a swipe.
 */
package com.valsavel.android.configuration;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Detecta o deslizar horizontal do dedo sobre a view e chama onSwipeLeft / onSwipeRight.
 */
public abstract class SwipeListener implements View.OnTouchListener {

    /**
     * Compared with MotionEvent coordinates, so in pixels; the speed threshold below is in pixels
     * per second.
     */
    private static final int DISTANCIA_MINIMA = 100;

    private static final int VELOCIDADE_MINIMA = 100;

    private final GestureDetector gestureDetector;

    private boolean swiped;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture, so a later fling
                // can be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Example: a move 150 right and 40 down at 500 per second passes all three checks
                // and calls onSwipeRight. A move only 80 across fails the distance check.
                if (Math.abs(diffX) > Math.abs(diffY)
                        && Math.abs(diffX) > DISTANCIA_MINIMA
                        && Math.abs(velocityX) > VELOCIDADE_MINIMA) {
                    swiped = true;
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reset on each event, so only the event that completes a fling reports swiped as true.
        swiped = false;
        boolean handled = gestureDetector.onTouchEvent(event);
        // Uma view com rolagem continua rolando; só o deslizar horizontal é consumido
        return v instanceof ScrollView ? swiped : handled;
    }

    /**
     * Does nothing by default; subclasses override the direction they need.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
