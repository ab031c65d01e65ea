/*
 * Lists the merchant's terminals on screen. The injected presenter fetches merchant info and calls
 * showEquipments. That method parses each terminal string into a TerminalInfo, appends it to the
 * shared terminals list and notifies EquipmentAdapter, which renders that list. initView must run
 * before showEquipments, because it creates the adapter that gets notified. Each row picks a
 * device image from a substring of the model, and shows a deposit label when the deposit flag is
 * "0".
 */
package com.elrazo.qpos.presentation.screen.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.ToastUtils;
import com.elrazo.qpos.presentation.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyEquipmentActivity extends BaseActivity implements MyEquipmentContract.View2 {
    /**
     * Both view fields are assigned by MyEquipmentActivity$$ViewBinder and are null before binding
     * or after unbind.
     */
    TitleBar titleBar;
    ListView equipList;

    /**
     * Filled by MyEquipmentActivity_MembersInjector; it stays null until injection has run.
     */
    MyEquipmentPresenter presenter;

    private EquipmentAdapter adapter;
    /**
     * Backing data for EquipmentAdapter; showEquipments appends to it and getCount and getView
     * read it by position.
     */
    List<TerminalInfo> terminals = new ArrayList<>();

    /**
     * Hands the base class the injected presenter field, so it is null unless injection came
     * first.
     */
    @Override
    protected ArchPresenter createPresenter() {
        return getAppComponent();
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("我的设备",true);
        adapter = new EquipmentAdapter(this);
        equipList.setAdapter(adapter);
    }

    protected MyEquipmentPresenter getAppComponent() {
        return presenter;
    }

    /**
     * Assumes getMerchant() is non-null; only the terminals list itself is checked for null or
     * empty, and that case shows the empty-data toast instead.
     */
    @Override
    public void showEquipments(MyInfoResponse myInfoResponse) {
       if(myInfoResponse.getMerchant().getTerminals()!=null && myInfoResponse.getMerchant().getTerminals().size()>0){
           for (int i = 0; i <myInfoResponse.getMerchant().getTerminals().size() ; i++) {
               TerminalInfo terminalInfo=new TerminalInfo();
               // Empty terminal strings are skipped, so no row is added for them.
               if(!myInfoResponse.getMerchant().getTerminals().get(i).equals("")){
                   String terminalStr=myInfoResponse.getMerchant().getTerminals().get(i);
                   if(terminalStr.contains("-")){
                       // The string is split on "-" and the limit -1 keeps trailing empty parts.
                       // For example, "M1-S9" gives model "M1" and serial "S9", "M1-" gives serial
                       // "", and in "M1-S9-X" only the first two parts are used.
                       String[] str = terminalStr.split("[-]", -1);
                       terminalInfo.setSerialNumber(str[1]);
                       terminalInfo.setModel(str[0]);
                       terminals.add(terminalInfo);
                   }else{
                       terminalInfo.setSerialNumber(terminalStr);
                       // The literal string "null" marks the model as unknown; getView checks for
                       // it to show the unknown-device text and the generic image.
                       terminalInfo.setModel("null");
                       terminals.add(terminalInfo);
                   }
                   // The flag is read by the same index i as the terminal, so getIsDeposits()
                   // needs at least as many entries as getTerminals(). Setting it after add still
                   // works because the list holds this same object.
                   terminalInfo.setIsDeposit(myInfoResponse.getMerchant().getIsDeposits().get(i));
               }
           }
           // The adapter is notified once, after the loop, so the list redraws with all the new
           // rows at once.
           adapter.notifyDataSetChanged();
       }else{
           ToastUtils.showShort(MyEquipmentActivity.this, "返回数据为空");
       }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_equipment;
    }
    /**
     * Per-row holder for the parsed model, serial number and deposit flag, all kept as strings.
     */
    public class TerminalInfo{
        String model;
        String serialNumber;
        String isDeposit;

        public String getModel() {
            return model;
        }
        public void setModel(String model) {
            this.model = model;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getIsDeposit() {
            return isDeposit;
        }

        public void setIsDeposit(String isDeposit) {
            this.isDeposit = isDeposit;
        }
    }
    /**
     * List adapter over the outer terminals list; it inflates equip_item rows and caches their
     * child views in a ViewHolder.
     */
    class EquipmentAdapter extends BaseAdapter {
        Context context;

        @Override
        public int getCount() {
            return terminals.size();
        }

        EquipmentAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the position itself, not the TerminalInfo at that position.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView textView;
            TextView textViewNum;
            ImageView imageView;
            TextView isDepositTextView;
            // A new row is inflated only when no recycled view is passed in. The holder stored as
            // the tag spares later calls from repeating findViewById.
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.equip_item, null);
                textViewNum = view.findViewById(R.id.sbNum);
                textView = view.findViewById(R.id.sbName);
                imageView = view.findViewById(R.id.equipImage);
                isDepositTextView = view.findViewById(R.id.text_isdeposit_terminal);
                ViewHolder holder = new ViewHolder();
                holder.numberView = textViewNum;
                holder.nameView = textView;
                holder.imageView = imageView;
                holder.depositView = isDepositTextView;
                view.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                textViewNum = holder.numberView;
                textView = holder.nameView;
                imageView = holder.imageView;
                isDepositTextView = holder.depositView;
            }
            if(!terminals.get(position).getModel().equals("null")){
                textViewNum.setText(terminals.get(position).getSerialNumber());
                textView.setText(terminals.get(position).getModel());
                // Clears any image left over from a recycled row, so a model that matches none of
                // the substrings below shows no image.
                imageView.setImageDrawable(null);
               // The checks run in order and the first substring found wins. "3.2.1" is tested
               // before "3.2" because any name containing "3.2.1" also contains "3.2". For
               // example, "X3.2.1" gets q321, while "X3.2" gets q32.
               if (textView.getText().toString().contains("3.0")) {
                    imageView.setImageResource(R.mipmap.q30);
                } else if (textView.getText().toString().contains("3.5")) {
                    imageView.setImageResource(R.mipmap.q35);
                } else if (textView.getText().toString().contains("3.2.1")) {
                    imageView.setImageResource(R.mipmap.q321);
                } else if (textView.getText().toString().contains("3.2")) {
                    imageView.setImageResource(R.mipmap.q32);
                } else if (textView.getText().toString().contains("3.6")) {
                    imageView.setImageResource(R.mipmap.q36);
                } else if (textView.getText().toString().contains("180")) {
                    imageView.setImageResource(R.mipmap.q180);
                } else if (textView.getText().toString().contains("刷")) {
                    imageView.setImageResource(R.mipmap.qs);
                } else if (textView.getText().toString().contains("3.7")) {
                   imageView.setImageResource(R.mipmap.select_qpos3_7);
               } else if (textView.getText().toString().contains("3.8")) {
                   imageView.setImageResource(R.mipmap.select_qpos3_8);
               } else if (textView.getText().toString().contains("3.9")) {
                   imageView.setImageResource(R.mipmap.select_qpos3_9);
               }
            }else{
                textView.setText("未知设备类型");
                textViewNum.setText(terminals.get(position).getSerialNumber());
                imageView.setImageResource(R.mipmap.other);
            }
            // Only the exact value "0" shows the deposit label. Null or any other value hides it,
            // and writing "0".equals avoids calling equals on null.
            if("0".equals(terminals.get(position).getIsDeposit())){
                isDepositTextView.setVisibility(View.VISIBLE);
            }else{
                isDepositTextView.setVisibility(View.GONE);
            }
            return view;
        }
        class ViewHolder {
            //设备序列号
            TextView numberView;
            //机具型号
            TextView nameView;
            //机具品牌logo
            ImageView imageView;
            //是否为押金设备
            TextView depositView;

        }
    }
}
