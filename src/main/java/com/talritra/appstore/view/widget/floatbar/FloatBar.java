/*
 * Makes an ImageView draggable with raw touch coordinates and, on release, places it against the
 * nearer left or right screen edge. An inner TouchHandler installed as the view's touch listener
 * records the view and finger positions on press. Once the finger passes a small slop, it moves
 * the view by the finger's offset and keeps it inside the screen size read at construction. On
 * release or cancel it puts the view at the edge, passes the side to an edge snapper, reports the
 * final position to every FloatBarListener and tells the TouchCallback whether the gesture was a
 * tap.
 */
package com.talritra.appstore.view.widget.floatbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FloatBar extends ImageView {
    private TouchHandler touchHandler;
    /**
     * Optional; each callback call is skipped while this is null.
     */
    private TouchCallback touchCallback;


    public void setOnMoveListener(TouchCallback callback) {
        this.touchCallback = callback;
    }

    public FloatBar(Context context) {
        this(context, null, 0);
    }

    public FloatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchHandler();
    }

    private void initTouchHandler() {
        touchHandler = new TouchHandler();
        touchHandler.attachTo(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the snapper free whatever it holds once the view leaves its window.
        touchHandler.release();
    }

    public void addFloatListener(FloatBarListener listener) {
        touchHandler.addListener(listener);
    }

    private class TouchHandler implements OnTouchListener {
        /**
         * View position and raw finger position at ACTION_DOWN; the view is moved by the finger's
         * offset from these, so the point first touched stays under the finger.
         */
        private float downViewX, downViewY;
        private float downRawX, downRawY;
        private float viewX, viewY;

        /**
         * Screen size in pixels, read once when the handler is built and used as the bounds for
         * clamping and snapping.
         */
        private int screenWidth, screenHeight;
        private int viewWidth, viewHeight;

        /**
         * Stays true until a move passes touchSlop, and is set back to true after every release or
         * cancel.
         */
        private boolean isTap = true;
        /**
         * Measured in raw pixels and not scaled by density.
         */
        private int touchSlop = 3;

        private List<FloatBarListener> listeners = new ArrayList<>();

        private FloatBarEdgeSnapper edgeSnapper = FloatBarEdgeSnapper.create();

        public TouchHandler() {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        protected void attachTo(View view) {
            view.setOnTouchListener(this);
        }

        protected void addListener(FloatBarListener listener) {
            // A duplicate listener is ignored, so each registered listener gets one onMove per
            // release and is passed to the snapper once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                edgeSnapper.addListener(listener);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The size is read on the first press, because the view has no size at
                    // construction; it is read again only while a stored value is zero.
                    if (viewWidth == 0 || viewHeight == 0) {
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                    }
                    viewX = downViewX = v.getX();
                    viewY = downViewY = v.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();

                    if (touchCallback != null) {
                        touchCallback.onPress(v, (int) viewX, (int) viewY);
                    }

                    break;
                case MotionEvent.ACTION_MOVE: {
                    float curRawX = event.getRawX();
                    float curRawY = event.getRawY();
                    // With downRawX 100, a move to 102 is within the slop and nothing moves, while
                    // a move to 110 sets viewX to downViewX + 10.
                    if (Math.abs(curRawX - downRawX) > touchSlop || Math.abs(curRawY - downRawY) > touchSlop) {
                        isTap = false;

                        viewX = downViewX + curRawX - downRawX;
                        viewY = downViewY + curRawY - downRawY;

                        // Keeps the whole view on screen; with screenWidth 1080 and viewWidth 120,
                        // an x of 1000 becomes 960.
                        clampPosition();
                        moveView(FloatBar.this, viewX, viewY);
                        if (touchCallback != null) {
                            touchCallback.onDrag(v, (int) viewX, (int) viewY);
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // snap to the nearer screen edge: 0 = left, 1 = right
                    if (viewX < screenWidth / 2) {
                        viewX = 0;
                        edgeSnapper.snapTo(0);
                    } else {
                        viewX = screenWidth - viewWidth;
                        edgeSnapper.snapTo(1);
                    }

                    // Listeners are notified after the view is placed, with the snapped x and the
                    // unchanged y.
                    moveView(FloatBar.this, viewX, viewY);
                    notifyMove(viewX, viewY);

                    if (touchCallback != null) {
                        // A gesture counts as a click only on ACTION_UP with no move past the
                        // slop, so a cancel never counts as one.
                        touchCallback.onRelease(v, (int) viewX, (int) viewY,
                                isTap && event.getAction() == MotionEvent.ACTION_UP);
                    }
                    resetTapFlag();

                    break;
            }
            // Returning true consumes every event, so the ImageView's own click handling never
            // sees them, and taps arrive only through onRelease.
            return true;
        }

        private void notifyMove(float x, float y) {
            if (listeners != null) {
                for (FloatBarListener l : listeners) {
                    l.onMove(FloatBar.this, x, y);
                }
            }
        }

        /**
         * Limits x to 0..screenWidth-viewWidth and y to 0..screenHeight-viewHeight.
         */
        private void clampPosition() {
            if (viewX < 0) {
                viewX = 0;
            } else if (viewX > screenWidth - viewWidth) {
                viewX = screenWidth - viewWidth;
            }
            if (viewY < 0) {
                viewY = 0;
            } else if (viewY > screenHeight - viewHeight) {
                viewY = screenHeight - viewHeight;
            }
        }

        private void moveView(View view, float x, float y) {
            view.setX(x);
            view.setY(y);
        }

        private void resetTapFlag() {
            isTap = true;
        }

        /**
         * Called from onDetachedFromWindow.
         */
        public void release() {
            edgeSnapper.release();
        }
    }

    public interface TouchCallback {
        void onPress(View view, int viewX, int viewY);

        void onRelease(View view, int viewX, int viewY, boolean isClick);

        void onDrag(View view, int viewX, int viewY);
    }

    public interface FloatBarListener {
        boolean isDraggable();

        void onAttached();

        void onDetached();

        void onMove(FloatBar view, float posX, float posY);
    }
}
