/*
 * Shows a help dialog that pages through animated demonstrations of the actions, one page per
 * action, with a row of dots marking the current page and a hint line naming the motion. Callers
 * create it with newInstance, set the action list and starting page with setActions and
 * setCurrentIndex, then show it. The pages and dots are built once, in onCreateDialog, from those
 * values. Swiping updates currentIndex, the dots, the hint and the page animation, and the close
 * button dismisses the dialog and reports through CloseCallback.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.views.EyeView;
import com.dalvavex.sdk.live.widget.views.MouthView;
import com.dalvavex.sdk.live.widget.views.NodView;
import com.dalvavex.sdk.live.widget.views.ShakeView;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends DialogFragment {
    /**
     * Default order, used when setActions is not called.
     */
    private ActionType[] actions = {ActionType.NOD, ActionType.SHAKE, ActionType.MOUTH, ActionType.EYE};
    /**
     * Page shown first and tracked while swiping; it indexes actions, pages and dots alike.
     */
    private int currentIndex = 0;

    private ArrayList<View> pages;

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private TextView helpText;

    private AlertDialog dialog;

    private CloseCallback closeCallback;

    /**
     * No-arg constructor for the fragment manager; an instance made this way has no close
     * callback, which the close handler checks for.
     */
    public HelpFragment() {
    }

    private HelpFragment(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public static HelpFragment newInstance(CloseCallback closeCallback) {
        return new HelpFragment(closeCallback);
    }

    public HelpFragment setActions(ActionType... actions) {
        // Must be called before the dialog is created, because pages and dots are built only once,
        // in onCreateDialog.
        this.actions = actions;
        return this;
    }

    public HelpFragment setCurrentIndex(int currentIndex) {
        // Only clamps from below; callers must pass an index smaller than the number of actions,
        // because onCreateDialog reads actions[currentIndex].
        this.currentIndex = Math.max(0, currentIndex);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment takes its content from onCreateDialog; this override only defers to the
        // default.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jy_help_dialog, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every page background is cast to AnimationDrawable, so each demonstration view
                // created by createActionView must carry one.
                AnimationDrawable animationDrawable = (AnimationDrawable) pages.get(currentIndex).getBackground();
                animationDrawable.start();

                dialog.dismiss();
                // Disabled so that a further tap cannot report the close a second time.
                v.setEnabled(false);

                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });

        viewPager = view.findViewById(R.id.vp_guide);
        dotContainer = view.findViewById(R.id.ll_container);
        helpText = view.findViewById(R.id.tv_help);

        pages = new ArrayList<>();
        // Each action gets one page and one dot, in the same order, so page i, dot i and
        // actions[i] always refer to the same action.
        for (int i = 0; i < actions.length; i++) {
            View pageView = createActionView(actions[i]);
            pages.add(pageView);

            // 添加点
            ImageView dotView = new ImageView(getContext());
            if (i == currentIndex) {
                dotView.setImageResource(R.mipmap.jy_point_yes);
            } else {
                dotView.setImageResource(R.mipmap.jy_point_not);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Puts a 10-pixel gap before every dot except the first; margins are raw pixels
                // and are not scaled for screen density.
                layoutParams.leftMargin = 10;
            }
            dotView.setLayoutParams(layoutParams);
            dotContainer.addView(dotView);
        }

        helpText.setText(getActionHint(actions[currentIndex]));
        MyAdapter myAdapter = new MyAdapter(pages);
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position and the currentIndex assigned below name the same page, so the selected
                // page's animation is stopped here and started again further down.
                AnimationDrawable animationDrawable = (AnimationDrawable) pages.get(position).getBackground();
                animationDrawable.stop();

                currentIndex = position;

                // Redraws every dot; only the one at the selected position shows the filled image.
                for (int i = 0; i < dotContainer.getChildCount(); i++) {
                    ImageView dotView = (ImageView) dotContainer.getChildAt(i);
                    if (i == position) {
                        dotView.setImageResource(R.mipmap.jy_point_yes);
                    } else {
                        dotView.setImageResource(R.mipmap.jy_point_not);
                    }
                }

                animationDrawable = (AnimationDrawable) pages.get(currentIndex).getBackground();
                animationDrawable.start();

                helpText.setText(getActionHint(actions[position]));
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        dialog = new AlertDialog.Builder(getActivity())
                .setView(view).setCancelable(false)
                .create();

        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the dialog is visible, moves the pager to the requested page and starts
                // that page's animation.
                viewPager.setCurrentItem(currentIndex);

                AnimationDrawable animationDrawable = (AnimationDrawable) pages.get(currentIndex).getBackground();
                animationDrawable.start();
            }
        });
        return dialog;
    }

    private View createActionView(ActionType type) {
        switch (type) {
            case NOD:
                return new NodView(getActivity());
            case SHAKE:
                return new ShakeView(getActivity());
            case MOUTH:
                return new MouthView(getActivity());
            case EYE:
                return new EyeView(getActivity());
        }

        // Java requires a return after a switch over an enum even when, as here, every constant
        // has its own case.
        return null;
    }

    private String getActionHint(ActionType type) {
        switch (type) {
            case NOD:
                return "缓慢点头";
            case SHAKE:
                return "缓慢摇头";
            case MOUTH:
                return "缓慢张嘴";
            case EYE:
                return "缓慢眨眼";
        }

        return null;
    }

    public interface CloseCallback {
        void onClose();
    }

    public class MyAdapter extends PagerAdapter {
        /**
         * The same prebuilt page views are added and removed as the pager asks for them; none is
         * created per position.
         */
        private List<View> views;

        public MyAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return addPageView(container, position);
        }

        public View addPageView(ViewGroup container, int position) {
            View v = views.get(position);

            container.addView(v);

            return v;
        }
    }
}
