/*
 * Shows a list of views as horizontal pages that the user drags and flings between. Children sit
 * side by side, touch moves scroll the content directly, and on release snap2Next picks a page by
 * fling velocity or nearest half-page, tells nextListener and starts the Scroller that
 * computeScroll steps. The two touch handlers share mScrollerState and mLastActionX to decide when
 * a drag belongs to this group. setNextListener must be called before the first release, since
 * snap2Next calls the listener without a check.
 */
package com.adsmogo.ycm.android.ads.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

public class FirstViewGroup extends ViewGroup {
    private Scroller mScroller;
    private int mCurScreen;   
    private int mTouchSlop = 0;
    /**
     * Holds SCROLLER_SCROLLING while a drag or animation is under way, which makes
     * onInterceptTouchEvent take events away from the children.
     */
    private int mScrollerState = 0;
    private static final int SCROLLER_SCROLLING = 0;
    private static final int SCROLLER_DONE  = 1;
    private float mLastActionX = 0f;
    private VelocityTracker mVelocityTracker;
    private int count;
    private static final String TAG = "FirstViewGroup";
    private static final int SNAP_VELOCITY = 600;
    OnNextListener nextListener;

    public FirstViewGroup(Context context,List viewList) {
        super(context);
        initViewGroup(context,viewList);
    }

    /**
     * Children are added in list order, which fixes their page index; the scaled touch slop is the
     * distance a move must exceed before it counts as a drag.
     */
    private void initViewGroup(Context context,List viewList) {
    	for(int i=0;i<viewList.size();i++){
    		this.addView((View)viewList.get(i));
    	}
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    private int setDrawableId(int i, Context context) {   
    	 String resourceId = "lss" + (i + 1);   
    	    return context.getResources().getIdentifier(resourceId, "drawable", "com.example.testmygroup");   
	}

	/**
     * snap to next view if appropriate
     */
    private void snap2Next(int whichScreen){
        // Clamped to the last child so a fling or rounding past the end stays on the final page.
        mCurScreen = whichScreen;        
        if (mCurScreen > getChildCount() -1){
            mCurScreen = getChildCount() -1;
        }
        System.out.println(mCurScreen);
        System.out.println("getScrollx:"+getScrollX());
        nextListener.setNext(mCurScreen);
        final int newX = mCurScreen * getWidth();
        final int dx = newX - getScrollX();
        System.out.println("dx:"+dx);
        // Duration is twice the distance in milliseconds: a dx of -220 px animates for 440 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx)<<1);
        invalidate();
    }

    /**
     * snap to next view
     */
    private void snap2NextAuto(){
        // Rounds to the nearest page: with width 480 and scrollX 700, (700 + 240) / 480 = 1.96,
        // truncated to page 1.
        snap2Next((int)(((float)getScrollX() + getWidth()/2) /getWidth()));
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while the animation runs; each step scrolls to the interpolated position and
        // requests another frame, so drawing drives the animation until it ends.
        if (mScroller.computeScrollOffset()) {
        	System.out.println(mScroller.getCurrX()+"/"+mScroller.getCurrY());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
    public int getCount() {
        return count;
    }

    /**
     * Intercepts horizontal drags beyond the touch slop so this group handles the scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	final int action = event.getAction();
    	// Once a drag is recognised, every later move is taken from the children without checking
    	// the slop again.
    	if((action == MotionEvent.ACTION_MOVE) && (mScrollerState == SCROLLER_SCROLLING)){
			return true;
    	}
		switch (action){
            case MotionEvent.ACTION_DOWN:
			{
            	mLastActionX = event.getX();
            	// A touch that lands while an animation is still running counts as scrolling, so
            	// it is intercepted at once.
            	mScrollerState = mScroller.isFinished() ? SCROLLER_DONE:SCROLLER_SCROLLING;
            	break;
			}
            case MotionEvent.ACTION_MOVE:
            {
            	int deltaX = ((int)Math.abs(event.getX()-mLastActionX));
	            if(deltaX > mTouchSlop)
	            {
	            	mScrollerState = SCROLLER_SCROLLING;
	            }
	            break;
            }
            case MotionEvent.ACTION_UP:
            {
            	mScrollerState = SCROLLER_DONE;
            	break;
            }
        }
		// Children keep the events only while the state is SCROLLER_DONE.
		return mScrollerState != SCROLLER_DONE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child starts where the previous one ended, at its measured size, from the top edge;
        // the passed bounds are not used.
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i=0; i< childCount; i++) {
            final View childView = getChildAt(i);
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cached for getCount, which returns the value from the most recent measure pass.
        count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with the group's own specs, so a child may take the full page
            // width.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                if(mScroller != null){                    
                    if(!mScroller.isFinished()){
                        mScroller.abortAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages;
                // mLastActionX is refreshed after the switch so each move applies only its own
                // delta.
                final int deltaX = (int)(mLastActionX - x);
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, compared against SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int)velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    // Fling enough to move left
                    snap2Next(mCurScreen - 1);
                }else if (velocityX < -SNAP_VELOCITY
                        && mCurScreen < getChildCount() - 1) {
                    // Fling enough to move right
                    snap2Next(mCurScreen + 1);
                }else{
                    snap2NextAuto();
                }
                // The tracker is recycled on every up or cancel and obtained again on the next event.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // Returns the shared state to done, so onInterceptTouchEvent decides again on the
                // next down.
                mScrollerState = SCROLLER_DONE;
                return true;
            default:
                // Other actions are consumed without snapping.
                return true;
        }
        // Reached only for down and move, the two cases that leave the switch through break.
        mLastActionX = x;
        return true;
    }

	public void setNextListener(OnNextListener nextListener) {
		this.nextListener = nextListener;
	}
}
