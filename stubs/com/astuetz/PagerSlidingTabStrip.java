/*
 * Stand-in for the PagerSlidingTabStrip variant that this app was written against: the served 1.0.1
 * has neither IconTabProvider.getPageIconDOWNResId nor androidx's ViewPager. A horizontally
 * scrolling row with one icon a page; the current page shows its DOWN icon over a line in the
 * indicator colour, and a tap selects that page.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    public interface IconTabProvider {
        int getPageIconResId(int position);

        int getPageIconDOWNResId(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 3dp here, and nothing is read from attrs; the library defaults to 8dp and reads
        // pstsIndicatorHeight and its other psts attributes from the layout.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xff666666);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabIcons();
                smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    /** Builds the row anew from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setAdjustViewBounds(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabIcons();
    }

    private void updateTabIcons() {
        IconTabProvider icons = (IconTabProvider) pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            int icon = i == pager.getCurrentItem() ? icons.getPageIconDOWNResId(i) : icons.getPageIconResId(i);
            ((ImageView) tabsContainer.getChildAt(i)).setImageResource(icon);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = tabsContainer.getChildAt(pager == null ? -1 : pager.getCurrentItem());
        if (current != null) {
            // No underline and no dividers are drawn here, though the library draws both by
            // default.
            canvas.drawRect(current.getLeft(), getHeight() - indicatorHeight, current.getRight(), getHeight(), indicatorPaint);
        }
    }
}
