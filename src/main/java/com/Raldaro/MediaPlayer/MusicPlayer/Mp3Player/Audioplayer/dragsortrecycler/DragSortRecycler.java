/*
 * Reorders RecyclerView rows by drag. A down on a row's handle starts a drag: the row is copied
 * into a bitmap and hidden in place, and the bitmap is drawn over the list and follows the finger.
 * A finger near the top or bottom edge scrolls the list, and lifting the finger reports the from
 * and to adapter positions to the move listener, which has to move the data itself. State set in
 * startDrag is shared by the touch, decoration and scroll callbacks until stopDrag; a
 * selectedDragItemPos of -1 means no drag.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.dragsortrecycler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user reorder a RecyclerView by dragging a row by its handle view. Add it to the list as
 * item decoration, item touch listener and, through getScrollListener(), scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    public interface OnDragStateChangedListener {
        void onDragStart();

        void onDragStop();
    }

    /**
     * Id of the handle view inside each row; with the default -1, findViewById finds nothing and
     * no drag can start until it is set.
     */
    private int viewHandleId = -1;
    /**
     * Fraction from 0 to 1 applied to the floating bitmap; the background colour keeps its own
     * alpha, and the default 0 is fully transparent.
     */
    private float floatingAlpha = 0.5f;
    private int floatingBgColor = 0;
    /**
     * Pixels scrolled per pixel of depth into an edge window; the window is this fraction of the
     * list height.
     */
    private float autoScrollSpeed = 0.5f;
    private float autoScrollWindow = 0.1f;
    private OnItemMovedListener moveListener;
    private OnDragStateChangedListener dragStateChangedListener;

    /**
     * Captured in startDrag and used by stopDrag, dropPosition and autoScroll, so those run only
     * after a drag has started.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position being dragged, or -1. It decides which row is hidden, whether events are
     * intercepted and whether auto-scroll runs.
     */
    private int selectedDragItemPos = -1;
    private Bitmap floatingItem;
    private int floatingItemLeft;
    private float fingerY;
    /**
     * Distance from the row's top to the finger when the drag began, kept so the copy stays under
     * the same point of the finger.
     */
    private float fingerOffsetInViewY;
    private final Paint paint = new Paint();

    /**
     * Posted from the scroll listener so that scrolling continues frame after frame while the
     * finger rests in an edge window.
     */
    private final Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            autoScroll();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Keeps scrolling on the next frame while the finger stays in an edge window.
            if (selectedDragItemPos != -1) {
                // Each scroll posts another autoScroll, which may scroll again. The chain ends
                // once dy is 0 or the list can scroll no further.
                rv.postOnAnimation(autoScroller);
            }
        }
    };

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setFloatingAlpha(float alpha) {
        floatingAlpha = alpha;
    }

    public void setFloatingBgColor(int color) {
        floatingBgColor = color;
    }

    public void setAutoScrollSpeed(float speed) {
        autoScrollSpeed = speed;
    }

    public void setAutoScrollWindow(float share) {
        autoScrollWindow = share;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveListener = listener;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragStateChangedListener = listener;
    }

    /**
     * This listener must be added to the list; without it auto-scroll advances only when move
     * events arrive.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
        // The dragged row is hidden while its floating copy is shown.
        view.setVisibility(selectedDragItemPos != -1 && rv.getChildAdapterPosition(view) == selectedDragItemPos
                ? View.INVISIBLE : View.VISIBLE);
        // No space is added; the decoration is used only to hide the dragged row and to draw over
        // the list.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView rv, RecyclerView.State state) {
        // Nothing is drawn while no drag is in progress.
        if (floatingItem == null) {
            return;
        }
        float top = floatingTop();
        // The background rectangle is drawn first and the bitmap over it, so a translucent copy
        // shows the background instead of the rows beneath.
        paint.setColor(floatingBgColor);
        c.drawRect(floatingItemLeft, top, floatingItemLeft + floatingItem.getWidth(),
                top + floatingItem.getHeight(), paint);
        // Alpha is set after drawRect, so only the bitmap is faded; setColor on the next draw
        // restores the colour's own alpha.
        paint.setAlpha((int) (255 * floatingAlpha));
        c.drawBitmap(floatingItem, floatingItemLeft, top, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Once a drag is active, every event is taken from the list and handled here, so the rows
        // neither scroll nor react.
        if (selectedDragItemPos != -1) {
            onTouchEvent(rv, e);
            return true;
        }
        // A drag can start only on a down event.
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null || !isOnHandle(itemView, e)) {
            return false;
        }
        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent.
        startDrag(rv, itemView, e.getY());
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (selectedDragItemPos == -1) {
            return;
        }
        // The finger position is updated for every event before the switch, so moving, dropping
        // and auto-scrolling all use the latest y.
        fingerY = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                autoScroll();
                // Redraws so that onDrawOver moves the floating copy.
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Read before stopDrag, because stopDrag clears floatingItem and dropPosition
                // needs it.
                int to = dropPosition();
                int from = selectedDragItemPos;
                stopDrag();
                // If no row is found, no move is reported, but the drag stop still is.
                if (to != RecyclerView.NO_POSITION && moveListener != null) {
                    moveListener.onItemMoved(from, to);
                }
                if (dragStateChangedListener != null) {
                    dragStateChangedListener.onDragStop();
                }
                break;
            // Cancel ends the drag without reporting a move.
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                if (dragStateChangedListener != null) {
                    dragStateChangedListener.onDragStop();
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Compares the event, in list coordinates, with the handle's bounds. The handle's offset
     * inside the row comes from the two window locations and is added to the row's position in the
     * list, translation included. For example, a row at top 200 with its handle 10 px lower puts
     * the handle's top at 210.
     */
    private boolean isOnHandle(View itemView, MotionEvent e) {
        View handle = itemView.findViewById(viewHandleId);
        if (handle == null) {
            return false;
        }
        int[] itemPos = new int[2];
        int[] handlePos = new int[2];
        itemView.getLocationInWindow(itemPos);
        handle.getLocationInWindow(handlePos);
        float left = itemView.getLeft() + itemView.getTranslationX() + handlePos[0] - itemPos[0];
        float top = itemView.getTop() + itemView.getTranslationY() + handlePos[1] - itemPos[1];
        return e.getX() >= left && e.getX() <= left + handle.getWidth()
                && e.getY() >= top && e.getY() <= top + handle.getHeight();
    }

    private void startDrag(RecyclerView rv, View itemView, float y) {
        recyclerView = rv;
        // The bitmap is drawn from the row's current view, so the copy matches what the user saw.
        selectedDragItemPos = rv.getChildAdapterPosition(itemView);
        floatingItem = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(floatingItem));
        floatingItemLeft = itemView.getLeft();
        fingerY = y;
        // For example, a touch at y 230 on a row whose top is 200 gives an offset of 30, so the
        // copy's top is always fingerY minus 30.
        fingerOffsetInViewY = y - itemView.getTop();
        // Re-runs getItemOffsets for every row so the dragged row is hidden; stopDrag does the
        // same to show it again.
        rv.invalidateItemDecorations();
        if (dragStateChangedListener != null) {
            dragStateChangedListener.onDragStart();
        }
    }

    private void stopDrag() {
        selectedDragItemPos = -1;
        floatingItem = null;
        // Drops any auto-scroll step still pending.
        recyclerView.removeCallbacks(autoScroller);
        recyclerView.invalidateItemDecorations();
    }

    private float floatingTop() {
        return fingerY - fingerOffsetInViewY;
    }

    /** The row under the middle of the floating copy, or the first or last row beyond the ends. */
    private int dropPosition() {
        // For example, a copy at top 400 and 80 px tall is probed at y 440. The probe x is one
        // pixel inside the copy's left edge so it falls within a row.
        float middleY = floatingTop() + floatingItem.getHeight() / 2f;
        View under = recyclerView.findChildViewUnder(floatingItemLeft + 1, middleY);
        // When no row lies under the probe, the first attached child is used if the probe is above
        // it; otherwise the last attached child is used.
        if (under == null && recyclerView.getChildCount() > 0) {
            under = recyclerView.getChildAt(middleY < recyclerView.getChildAt(0).getTop()
                    ? 0 : recyclerView.getChildCount() - 1);
        }
        return under == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(under);
    }

    /** Scrolls when the finger is in the top or bottom window, faster the deeper it is. */
    private void autoScroll() {
        if (selectedDragItemPos == -1) {
            return;
        }
        // For example, a 1000 px list with window 0.1 gives 100 px edges. A finger at 40 has depth
        // -60 and scrolls up 30 at speed 0.5; a finger at 950 has depth 50 and scrolls down 25.
        float window = recyclerView.getHeight() * autoScrollWindow;
        float depth = 0;
        if (fingerY < window) {
            depth = fingerY - window;
        } else if (fingerY > recyclerView.getHeight() - window) {
            depth = fingerY - (recyclerView.getHeight() - window);
        }
        int dy = (int) (depth * autoScrollSpeed);
        // No scroll happens at either end of the list, which also stops the chain of posts from
        // the scroll listener.
        if (dy != 0 && recyclerView.canScrollVertically(dy)) {
            recyclerView.scrollBy(0, dy);
        }
    }
}
