/*
 * Shows a paged image carousel with a row of dot indicators pinned to the bottom, and advances
 * pages on a timer. addImages appends images and their click URLs. On first use it installs the
 * adapter and page listener, and on later calls it notifies the adapter; either way it rebuilds
 * the dots and restarts the timer. With more than two images the adapter reports Integer.MAX_VALUE
 * pages and maps each position onto an image by modulo, so paging never runs out. With one or two
 * images it pages over the real items and the timer wraps back to the first. The page listener
 * keeps the bright dot in step with the shown image.
 */
package com.brivatix.widget.landingpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.adaction.ActionResult;
import com.brivatix.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends FrameLayout {

    /**
     * Delay in milliseconds between auto-advances, as passed to postDelayed. Being static, it is
     * shared by every instance.
     */
    public static int autoScrollInterval = 5000;

    public ViewPager pager;
    public LinearLayout pointContainer;
    /**
     * Index of the bright dot, kept in 0..images.size()-1 by the modulo in onPageSelected.
     */
    public int currentPosition;
    public List<ImageView> images = new ArrayList<ImageView>();
    public List<String> listUrls = new ArrayList<String>();
    public List<View> pointViews = new ArrayList<View>();
    public Runnable autoScrollRunnable;
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Pager positions can be far past the image count. For example, with 3 images, page 7
            // maps to image 1, so dot 1 is brightened and the previous dot is dimmed.
            int tmp = arg0 % images.size();
            pointViews.get(tmp).setAlpha(1.0f);
            pointViews.get(currentPosition).setAlpha(0.3f);
            currentPosition = tmp;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * When true, the runnable still advances one page but does not schedule the next one.
     * addImages resets it to false.
     */
    public boolean paused = false;

    public GalleryView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void startAutoScroll() {
        // Cancelling the pending runnable first keeps repeated calls from stacking several timers.
        removeCallbacks(autoScrollRunnable);
        autoScrollRunnable = new Runnable() {

            public void run() {
                // With one or two images the pager has only real pages, so the last page wraps to
                // 0. For example, 2 images at item 1 go to 0, and 1 image stays at 0. With more
                // images the count is near-endless, so the item is just incremented.
                if (images.size() <= 2
                        && pager.getCurrentItem() == (images.size() - 1))
                    pager.setCurrentItem(0);
                else
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                if (paused) {
                    return;
                }
                // Each tick schedules a fresh runnable through startAutoScroll, which keeps the
                // timer going until paused is set.
                startAutoScroll();
            }
        };
        // With zero or one image no timer is posted.
        if (images.size() > 1) {
            postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    public void addImages(List<ImageView> images, List<String> listUrls) {
        this.images.addAll(images);
        this.listUrls.addAll(listUrls);
        if (pager.getAdapter() == null) {
            // The adapter is given these same lists, so images appended by later calls show up
            // after notifyDataSetChanged.
            pager.setAdapter(new ViewPagerAdapter(this.images, this.listUrls, pager));
            pager.addOnPageChangeListener(pageChangeListener);
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
        // The dots are rebuilt from scratch for the whole image list, not just the newly added
        // images.
        pointContainer.removeAllViews();
        for (int i = 0; i < this.images.size(); i++) {
            View pointView = new View(getContext());
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The MATCH_PARENT/WRAP_CONTENT values are replaced by a fixed 7dp square with 3dp
            // side margins.
            LayoutParams.width = getResources().getDimensionPixelSize(R.dimen.common_dimens_7dp);
            LayoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_dimens_7dp);
            int leftRight = getResources().getDimensionPixelSize(R.dimen.common_dimens_3dp);
            LayoutParams.setMargins(leftRight, 0, leftRight, 0);
            pointView.setLayoutParams(LayoutParams);
            pointView.setBackground(getResources().getDrawable(R.drawable.san_gallery_point));
            // Only the first dot starts bright, matching page 0.
            pointView.setAlpha(i == 0 ? 1.0f : 0.3f);
            pointViews.add(pointView);
            pointContainer.addView(pointView);
        }
        paused = false;
        startAutoScroll();
    }

    public final void initViews() {
        pager = new ViewPager(getContext());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(getContext());
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        // The dot strip is a 20dp band at the bottom. It is added after the pager, so it draws
        // over the images.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_dimens_20dp));
        params.gravity = Gravity.BOTTOM;
        addView(pointContainer, params);

    }

    public class ViewPagerAdapter extends PagerAdapter {

        public List<ImageView> images;
        public List<String> listUrls;
        public ViewPager viewPager;

        public ViewPagerAdapter(List<ImageView> images, List<String> listUrls, ViewPager viewPager) {
            this.images = images;
            this.listUrls = listUrls;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            // With more than two images a near-endless count lets the pager loop
            if (images != null && images.size() <= 2 && images.size() != 0) {
                return images.size();
            }
            // A null or empty list also returns this count, not only lists of three or more
            // images.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView itself, the one that instantiateItem
            // returns.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With more than two images one ImageView serves many positions, so it is detached
            // when any of its pages is destroyed. With one or two images views stay attached, and
            // instantiateItem handles re-adding them.
            if (images.size() > 2) {
                viewPager.removeView(images.get(position % images.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is reduced by modulo, so with 3 images, position 5 shows image 2. URLs
            // use their own list size, so the two lists are matched by index only when their sizes
            // are equal.
            final ImageView val = images.get(position % images.size());
            final String url = listUrls.get(position % listUrls.size());
            // With an empty URL no click listener is set here.
            if (!TextUtils.isEmpty(url)) {
                val.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        ActionResult.handleClick(url,null,"");
                    }
                });
            }
            // A View can have only one parent, and addView throws if the child is still attached.
            // With one or two images a page's view may still be in the pager, so it is detached
            // before being added again.
            if (images.size() <= 2 && val.getParent() != null) {
                viewPager.removeView(val);
            }
            viewPager.addView(val);
            return val;
        }
    }

}
