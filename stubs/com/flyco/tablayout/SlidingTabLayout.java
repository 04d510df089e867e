// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout:FlycoTabLayout_Lib, not served in a support-library
// version): com.flyco.tablayout.SlidingTabLayout. A small replacement written from the callers: a scrolling
// strip of title tabs bound to a support ViewPager, an indicator under the current tab that follows the
// page scroll, and a tap on a tab turning the pager. Each title TextView sits inside an AutoRelativeLayout
// (the library inflates its tab layout as such under AutoLayout). Reads these layout attributes by name
// when given: tl_textSelectColor, tl_textUnselectColor, tl_indicator_color, tl_indicator_height,
// tl_indicator_width, tl_indicator_corner_radius, tl_textsize, tl_tab_padding, tl_tab_space_equal, tl_textBold.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A scrolling strip of single-line tab titles bound to a support ViewPager, with a rounded
 * indicator drawn at the bottom that slides between tabs as the pages scroll. Unlike the library,
 * which reads its attributes through obtainStyledAttributes, this stub reads only attributes
 * written on the element itself, so values set in a style or theme are ignored. It also draws no
 * underline or dividers.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final LinearLayout mTabsContainer;
    private final ArrayList<TextView> mTitleViews = new ArrayList<>();
    private ViewPager mViewPager;
    private ArrayList<String> mTitles;
    private int mCurrentTab;
    private float mCurrentPositionOffset;
    private int mLastScrollX;

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();

    private int mTextSelectColor;
    private int mTextUnselectColor;
    private int mIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mIndicatorCornerRadius;
    private float mTextSizePx;
    private float mTabPadding;
    private boolean mTabSpaceEqual;
    private boolean mTextBold;

    public SlidingTabLayout(Context context) {
        this(context, null, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mTextSelectColor = readColor(attrs, "tl_textSelectColor", Color.parseColor("#ffffff"));
        mTextUnselectColor = readColor(attrs, "tl_textUnselectColor", Color.parseColor("#AAffffff"));
        mIndicatorColor = readColor(attrs, "tl_indicator_color", Color.parseColor("#ffffff"));
        mIndicatorHeight = readDimension(attrs, "tl_indicator_height", dp2px(2));
        mIndicatorWidth = readDimension(attrs, "tl_indicator_width", -1);
        mIndicatorCornerRadius = readDimension(attrs, "tl_indicator_corner_radius", 0);
        mTextSizePx = readDimension(attrs, "tl_textsize", sp2px(14));
        mTabSpaceEqual = readBoolean(attrs, "tl_tab_space_equal", false);
        mTabPadding = readDimension(attrs, "tl_tab_padding", mTabSpaceEqual ? 0 : dp2px(20));
        // The library's tl_textBold is an enum that can bold only the selected tab. Here it is
        // read as a true/false flag, and when set it bolds every tab all the time.
        mTextBold = readBoolean(attrs, "tl_textBold", false);
    }

    /** Binds the pager; the titles come from its adapter's getPageTitle. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = vp;
        mTitles = null;
        bindPager();
    }

    /** Binds the pager with one title per page. */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        if (titles.length != vp.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        mViewPager = vp;
        mTitles = new ArrayList<>(Arrays.asList(titles));
        bindPager();
    }

    /** The title view of a tab. */
    public TextView getTitleView(int tab) {
        return mTitleViews.get(tab);
    }

    private void bindPager() {
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        mTitleViews.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = mTitles == null ? adapter.getCount() : mTitles.size();
        for (int i = 0; i < count; i++) {
            CharSequence title = mTitles == null ? adapter.getPageTitle(i) : mTitles.get(i);
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabSelection(mCurrentTab);
        requestLayout();
    }

    private void addTab(final int position, String title) {
        AutoRelativeLayout tabView = new AutoRelativeLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
        titleView.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
        titleView.getPaint().setFakeBoldText(mTextBold);
        AutoRelativeLayout.LayoutParams titleParams = new AutoRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(titleView, titleParams);
        mTitleViews.add(titleView);

        // The library also reports a tap to an OnTabSelectListener, calling onTabSelect, or
        // onTabReselect for the current tab. This stub only turns the pager and does nothing on a
        // tap of the current tab.
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });

        LinearLayout.LayoutParams tabParams = mTabSpaceEqual
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tabView, position, tabParams);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).setTextColor(i == position ? mTextSelectColor : mTextUnselectColor);
        }
    }

    private void scrollToCurrentTab() {
        if (mTabsContainer.getChildCount() <= 0 || mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentTab);
        int offset = (int) (mCurrentPositionOffset * current.getWidth());
        int newScrollX = current.getLeft() + offset;
        if (mCurrentTab > 0 || offset > 0) {
            // keeps the current tab in the middle of the strip
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += current.getWidth() / 2;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabsContainer.getChildCount() <= 0 || mIndicatorHeight <= 0
                || mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentTab);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (mCurrentPositionOffset > 0 && mCurrentTab < mTabsContainer.getChildCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentTab + 1);
            left += mCurrentPositionOffset * (nextTab.getLeft() - left);
            right += mCurrentPositionOffset * (nextTab.getRight() - right);
        }
        if (mIndicatorWidth >= 0) {
            float center = (left + right) / 2;
            left = center - mIndicatorWidth / 2;
            right = center + mIndicatorWidth / 2;
        }
        int paddingLeft = getPaddingLeft();
        int height = getHeight();
        mIndicatorRect.set(paddingLeft + left, height - mIndicatorHeight, paddingLeft + right, height);
        mIndicatorPaint.setColor(mIndicatorColor);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorCornerRadius, mIndicatorCornerRadius, mIndicatorPaint);
    }

    // -------------------------------------------------------------- layout attributes, read by name

    private int readColor(AttributeSet attrs, String name, int defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        int resId = attrs.getAttributeResourceValue(RES_AUTO, name, 0);
        if (resId != 0) {
            return getResources().getColor(resId);
        }
        String value = attrs.getAttributeValue(RES_AUTO, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    private float readDimension(AttributeSet attrs, String name, float defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        int resId = attrs.getAttributeResourceValue(RES_AUTO, name, 0);
        if (resId != 0) {
            return getResources().getDimension(resId);
        }
        String value = attrs.getAttributeValue(RES_AUTO, name);
        if (value == null) {
            return defaultValue;
        }
        // Only dip, dp, sp and px are parsed. A value in in, mm or pt, or one without a unit,
        // falls back to the default, whereas the library's TypedArray converts every dimension
        // unit.
        String[] units = {"dip", "dp", "sp", "px"};
        int[] kinds = {TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_SP,
                TypedValue.COMPLEX_UNIT_PX};
        for (int i = 0; i < units.length; i++) {
            if (value.endsWith(units[i])) {
                try {
                    float number = Float.parseFloat(value.substring(0, value.length() - units[i].length()));
                    return TypedValue.applyDimension(kinds[i], number, getResources().getDisplayMetrics());
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    private boolean readBoolean(AttributeSet attrs, String name, boolean defaultValue) {
        return attrs == null ? defaultValue : attrs.getAttributeBooleanValue(RES_AUTO, name, defaultValue);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
