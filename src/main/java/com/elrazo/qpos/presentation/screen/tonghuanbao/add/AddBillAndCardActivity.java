/*
 * Hosts two pages in one container, one for importing a bill and one for managing bank cards, and
 * switches between them by hiding and showing fragments rather than replacing them. initViews
 * first reuses any fragments the fragment manager restored under their class-name tags, then shows
 * the bill page. It then adds two tabs; their listener maps position 0 to the bill page and any
 * other position to the card list. switchFragment records each shown fragment in currentFragment,
 * and the next switch hides that fragment.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cashregisters.cn.R;
import com.google.android.material.tabs.TabLayout;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.views.TitleBar;

public class AddBillAndCardActivity extends BaseActivity {
    TitleBar titleBar;
    TabLayout tabLayout;

    /**
     * Starts as an empty fragment that the first switch hides when no visible restored card list
     * replaced it.
     */
    private Fragment currentFragment = new Fragment();
    private AddBillFragment addBillFragment = new AddBillFragment();
    private CardListFragment cardListFragment = new CardListFragment();

    @Override
    protected void initViews() {
        titleBar.setTitle("添加",true);
        // After recreation the fragment manager has already restored the fragments; reuse them.
        Fragment restoredBill = getSupportFragmentManager().findFragmentByTag(AddBillFragment.class.getName());
        if (restoredBill != null) {
            addBillFragment = (AddBillFragment) restoredBill;
        }
        Fragment restoredCard = getSupportFragmentManager().findFragmentByTag(CardListFragment.class.getName());
        if (restoredCard != null) {
            cardListFragment = (CardListFragment) restoredCard;
            // Only a visible restored card list becomes currentFragment, so the following
            // showAddBillFragment hides it instead of leaving both pages shown.
            if (!restoredCard.isHidden()) {
                currentFragment = restoredCard;
            }
        }
        // Runs before the tab listener is attached, so the initial page is set directly rather
        // than through a tab selection.
        showAddBillFragment();
        TabLayout.Tab tab=tabLayout.newTab().setText("导入账单");
        tabLayout.addTab(tab);
        TabLayout.Tab tab2=tabLayout.newTab().setText("银行卡管理");
        tabLayout.addTab(tab2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition()==0){
                    showAddBillFragment();
                }else {
                    showCardListFragment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected void inject() {

    }

    private void showAddBillFragment(){
        switchFragment(addBillFragment);
    }

    private void showCardListFragment() {
        switchFragment(cardListFragment);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bill_card;
    }

    /**
     * The first time a fragment is shown, it is added under its class-name tag, which is the tag
     * initViews looks up after recreation. Later switches only hide the current fragment and show
     * the target. Each path commits one transaction.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            fragmentTransaction.hide(
                    currentFragment).add(R.id.frame_content,
                    targetFragment, targetFragment.getClass().getName()).commit();
        } else {
            fragmentTransaction.hide(
                    currentFragment).show(targetFragment).commit();
        }
        currentFragment = targetFragment;
    }
}
