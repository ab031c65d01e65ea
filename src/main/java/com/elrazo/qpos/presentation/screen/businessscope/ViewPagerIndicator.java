/*
 * Draws one dot per page into a LinearLayout and, acting as a page-change listener on a ViewPager,
 * highlights the dot for the current page. The constructor creates and adds all dots up front,
 * with the first one selected. onPageSelected later repaints every dot using the same count. The
 * scroll callbacks do nothing.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cashregisters.cn.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private int selectedIndicatorRes = R.drawable.indicator_shop_selected;
    private int unselectedIndicatorRes = R.drawable.indicator_shop_unselected;
    private List<ImageView> indicators = new ArrayList<>();

    private int count = 0;

    public ViewPagerIndicator(Context context, LinearLayout group, int count) {
        this.count = count;
        for (int index = 0; index < count; index++) {
            ImageView imageview = new ImageView(context);
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(mLayoutParams);
            // The margins and the 30 by 6 size are raw pixel values, since LayoutParams fields are
            // measured in pixels.
            margin.leftMargin = 8;
            margin.rightMargin = 8;

            margin.height = 6;
            margin.width = 30;
            if (index == 0) {
                imageview.setBackgroundResource(selectedIndicatorRes);
            } else {
                imageview.setBackgroundResource(unselectedIndicatorRes);
            }
            group.addView(imageview, margin);
            indicators.add(imageview);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < count; i++) {
            // The modulo maps any page position onto a dot: with count 3, position 7 gives 7 % 3 =
            // 1, so the second dot is selected. With count 0 the loop never runs, so the modulo is
            // never evaluated.
            if (position % count == i) {
                ((View) indicators.get(i)).setBackgroundResource(selectedIndicatorRes);
            } else {
                ((View) indicators.get(i)).setBackgroundResource(unselectedIndicatorRes);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
