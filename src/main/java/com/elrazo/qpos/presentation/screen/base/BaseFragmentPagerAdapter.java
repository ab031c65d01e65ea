/*
 * Extends FragmentPagerAdapter so pages can be forced to rebuild: instantiateItem records each
 * page's fragment tag by position, and getItemPosition reports POSITION_NONE for any fragment
 * whose tag is no longer recorded.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Subclasses remove entries here before notifyDataSetChanged so the matching fragments are
     * dropped and recreated.
     */
    protected SparseArray<String> fragmentTags = new SparseArray<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // Overwrites any earlier tag stored for the same position.
        fragmentTags.put(position, tag);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // 若fragmentTags中不包含此Fragment实例的tag，则返回POSITION_NONE，FragmentPagerAdapter会remove此Fragment实例
        Fragment fragment = (Fragment) object;
        if (fragmentTags.indexOfValue(fragment.getTag()) > -1) {
            return super.getItemPosition(object);
        }
        return POSITION_NONE;
    }
}
