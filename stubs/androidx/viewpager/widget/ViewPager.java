// Stand-in for androidx.viewpager.widget.ViewPager: a plain pager. It keeps the adapter's pages
// for the current position and the offscreen limit on each side, lays the current one out in
// view and the others beside it, moves one page on a horizontal drag, and tells its
// OnPageChangeListener which page is selected. No scroll animation.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {

    /**
     * Only onPageSelected is ever called here; the library's pager also reports scroll offsets and
     * scroll-state changes through this listener.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private final int mTouchSlop;
    private PagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private boolean mFirstLayout = true;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            if (!mFirstLayout) {
                populate();
            }
        }
        requestLayout();
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        if (!mFirstLayout) {
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        if (!mFirstLayout) {
            populate();
        }
        if (mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    /** Adds the pages now in range, removes those out of it, and lays them out again. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < first || ii.position > last) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = mAdapter.instantiateItem(this, position);
                mItems.add(ii);
            }
        }
        // The library's pager calls setPrimaryItem for the current page before finishUpdate; this
        // adapter has no such method.
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    /** Asks the adapter where each page went: POSITION_NONE pages are dropped and made again. */
    private void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
                continue;
            }
            if (ii.position == mCurItem) {
                newCurItem = newPos;
            }
            ii.position = newPos;
        }
        mAdapter.finishUpdate(this);
        newCurItem = Math.max(0, Math.min(newCurItem, count - 1));
        boolean changed = newCurItem != mCurItem;
        mCurItem = newCurItem;
        if (!mFirstLayout) {
            populate();
        }
        if (changed && mListener != null) {
            mListener.onPageSelected(newCurItem);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the full measured size, and padding and decor views are ignored, whereas
        // the library subtracts padding and measures decor views apart.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (mFirstLayout) {
            mFirstLayout = false;
            populate();
        }
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int c = 0; c < getChildCount(); c++) {
            getChildAt(c).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                // Pages are placed by offset from the current one, not by scroll position, so a
                // page change jumps with no animation.
                int left = (ii.position - mCurItem) * (width + mPageMargin);
                child.layout(left, 0, left + width, b - t);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackDrag(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragging) {
            mDragging = false;
            // A released drag moves exactly one page toward the swipe, clamped at the ends; the
            // library follows the finger and chooses by distance and fling velocity.
            setCurrentItem(mCurItem + (ev.getX() < mDownX ? 1 : -1));
        }
        return true;
    }

    /** A one-finger move past the touch slop, more across than down, is a drag to another page. */
    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mDragging && ev.getPointerCount() == 1 && dx > mTouchSlop
                        && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
    }
}
