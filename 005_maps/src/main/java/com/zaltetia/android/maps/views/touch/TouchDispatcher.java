/*
 * Turns raw MotionEvents into TouchListener callbacks for the first pointer going down, a second
 * pointer going down or up, moves, and the last pointer going up. create picks the dispatcher by
 * platform level: below Eclair only single-pointer events are reported, and otherwise a
 * multi-touch version reads pointer ids 0 and 1. The listener field is set by create after
 * construction and must be set before dispatchTouchEvent runs. Every dispatch returns true, so
 * each event is reported as consumed whether or not a callback ran.
 */
package com.zaltetia.android.maps.views.touch;

import android.os.Build;
import android.view.MotionEvent;

/**
 * A multi/single touch event dispatcher. You can either obtain a
 * dispatcher with the factory method, or implement one of your own.
 */
public abstract class TouchDispatcher {
    
    /**
     * The implementation you provide to capture/consume each type of motion event.
     * @see #onMove(MotionEvent, int, float, float, float, float)
     */
    public static interface TouchListener {
        public void onDown2(MotionEvent event);
        public void onSecondaryDown(MotionEvent event, float pointer1X,
                float pointer1Y, float pointer2X, float pointer2Y);
        public void onSecondaryUp(MotionEvent event);
        /**
         * pointerCount is 1 or 2, and with one pointer the second pair of coordinates is passed as
         * 0, 0.
         */
        public void onMove(MotionEvent event, int pointerCount, float pointer1X,
                float pointer1Y, float pointer2X, float pointer2Y);
        public void onUp(MotionEvent event);
    }
    
    /**
     * Set by create right after construction; the dispatchers call it without a null check.
     */
    TouchListener listener;
    
    public static TouchDispatcher create(TouchListener listener) {
        TouchDispatcher td;
        // Eclair is API level 5, the first level with the multi-pointer MotionEvent methods used
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            td = new SingleTouchDispatcher();
        } else {
            td = new MultiTouchDispatcher();
        }
        td.listener = listener;
        return td;
    }
    
    public abstract boolean dispatchTouchEvent(final MotionEvent ev);
    
    private static class MultiTouchDispatcher extends TouchDispatcher {
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Masking strips the pointer-index bits, so a pointer going down or up reads as the
            // plain action whichever pointer it was.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    listener.onDown2(ev);
                    break;
                }
                // Note: both pointers are down when this event is received
                case MotionEvent.ACTION_POINTER_1_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN: {
                    try {
                      // Pointer ids 0 and 1 are turned into indices. If either id is absent,
                      // findPointerIndex gives -1, the coordinate read fails, and the catch drops
                      // the event without a callback.
                      this.listener.onSecondaryDown(ev, ev.getX(ev.findPointerIndex(0)), ev.getY(ev.findPointerIndex(0)),
                                                 ev.getX(ev.findPointerIndex(1)), ev.getY(ev.findPointerIndex(1)));
                    } catch (Exception e) {
                      // ignore invalid pointer indices
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_1_UP:
                case MotionEvent.ACTION_POINTER_2_UP: { // End multi touch mode
                    // Called with no coordinates when a pointer lifts while another stays down;
                    // the listener must read the event itself.
                    this.listener.onSecondaryUp(ev);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    try {
                        // Only one pointer - report a single-pointer move
                        if (ev.getPointerCount() <= 1) {
                            this.listener.onMove(ev, 1, ev.getX(), ev.getY(), 0, 0);
                            break;
                        }
                        // These are pointer ids, not indices. If the first finger lifts while
                        // others stay down, ids 1 and 2 remain and id 0 gives -1. The move is then
                        // reported as single-pointer at pointer index 0, which by then is id 1.
                        int indexOfPointer0 = ev.findPointerIndex(0);
                        int indexOfPointer1= ev.findPointerIndex(1);
                        // Fall back to a single-pointer move if either pointer can't be found
                        if ((indexOfPointer0 != -1) && (indexOfPointer1 != -1)) {
                          this.listener.onMove(ev, 2, ev.getX(ev.findPointerIndex(0)), ev.getY(ev
                                                                                            .findPointerIndex(0)), ev.getX(ev.findPointerIndex(1)),
                                               ev.getY(ev.findPointerIndex(1)));
                        } else {
                          this.listener.onMove(ev, 1, ev.getX(), ev.getY(), 0, 0);
                        }
                    } catch (Exception e) {
                        // ignore invalid pointer indices
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: { // all pointers are up
                    // Cancel is reported as an up, so the listener ends the gesture the same way
                    // in both cases.
                    this.listener.onUp(ev);
                    break;
                }
            }
        return true;
        }
        
    }
    
    private static class SingleTouchDispatcher extends TouchDispatcher {
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) { 
            // Only down, up and move reach the listener here; any other action, cancel included,
            // is still returned as handled.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {// down
                    this.listener.onDown2(ev);
                    break;
                }
                case MotionEvent.ACTION_UP: {// up
                    this.listener.onUp(ev);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {// move
                    // Always reports one pointer, with the second coordinates as 0, 0.
                    this.listener.onMove(ev, 1, ev.getX(), ev.getY(), 0, 0);
                    break;
                }
            }
            return true;
        }
    }
}
