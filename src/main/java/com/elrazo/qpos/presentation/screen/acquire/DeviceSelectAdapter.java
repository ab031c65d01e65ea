/*
 * Feeds a list of terminal model names into an Android list, drawing each row with a model
 * picture, the name and a marker on the row that equals the preselected name. Rows are recycled
 * through a ViewHolder stored as the view's tag. Tapping a row writes the chosen model's code and
 * apply code to FlutterPrefs, clears the stored Bluetooth address and records the name under
 * "typeflag". Then, depending on source, it either opens ResearchBlueToothActivity with order data
 * read back from FlutterPrefs or shows a toast, and in every case it finishes the hosting
 * activity.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.enums.ProductType;
import com.elrazo.qpos.data.response.EntryBean;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.utils.ToastUtils;

import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter {

    private List<String> devices;

    private Context context;

    /**
     * Compared with every row's name; it must not be null, because getView calls equals on it
     * directly.
     */
    private String selectedDevice;

    /**
     * Scratch value overwritten on every getView call with the row being drawn; the click handler
     * does not read it and takes the name from the row's TextView instead.
     */
    private String currentDevice;

    /**
     * Only "selection" and "management" lead to extra work on click; any other value just saves
     * the prefs and closes the activity.
     */
    private String source;

    /**
     * Passed along unchanged as the "entryBean" extra when source is "selection".
     */
    private EntryBean entryBean;

    public DeviceSelectAdapter(Context context, List<String> devices, String selectedDevice, String source, EntryBean entryBean) {
        this.context = context;
        this.devices = devices;
        this.selectedDevice = selectedDevice;
        this.source = source;
        this.entryBean = entryBean;
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        // A non-null convertView is a row this method built earlier, so its tag is the ViewHolder
        // set below and no inflation is needed.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // With a null root, the item layout's own layout_* attributes are not turned into
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_selsectdevice_item, null);
            holder.deviceImage = convertView.findViewById(R.id.device_image);
            holder.deviceName = convertView.findViewById(R.id.device_name);
            holder.moveIcon = convertView.findViewById(R.id.device_move);
            convertView.setTag(holder);
        }

        currentDevice = devices.get(position);
        // Picks the row picture by exact, case-sensitive name match; for example "Qpos3.2.1"
        // matches only its own branch and not the "Qpos3.2" one.
        if ("Qpos3.0".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_0));
        } else if ("Qpos3.2".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_2));
        } else if ("Qpos3.2.1".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_2_1));
        } else if ("Qpos3.5".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_5));
        } else if ("Qpos3.6".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_6));
        } else if ("D180".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qposd180));
        } else if ("Qpos3.7".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_7));
        } else if ("Qpos3.8".equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_8));
        } else if (ProductType.QPOS_3_9.getDisplayName().equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_9));
        } else if (ProductType.QPOS_4_0.getDisplayName().equals(currentDevice)) {
            holder.deviceImage.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.select_qpos3_9));
        }

        holder.deviceName.setText(currentDevice);

        // Only the row whose name equals selectedDevice shows the marker; setting GONE on the
        // others also clears it on rows recycled from a marked position.
        if (selectedDevice.equals(currentDevice)) {
            holder.moveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moveIcon.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so a recycled row always acts for the
        // device it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                // Reads the name from the tapped row's own TextView and trims it, so surrounding
                // whitespace in a list entry does not stop it from matching a ProductType display
                // name.
                String device = ((TextView) v.findViewById(R.id.device_name)).getText().toString().trim();
                // Marks only the tapped row; markers on other rows are left as they were, since
                // the activity closes right after.
                holder.moveIcon.setVisibility(View.VISIBLE);
                // Each branch stores the model's code under "terminaltype" and its apply code
                // under "terminaltypenum", and clears "bluetoothaddress" so no address saved for
                // an earlier choice remains.
                if (ProductType.QPOS_3_0.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_0.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_0.getApplyCode() );
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_2.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_2.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_2.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_2_1.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_2_1.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_2_1.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_5.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_5.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_5.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_6.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_6.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_6.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.D180.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.D180.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.D180.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_7.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_7.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_7.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_8.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_8.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_8.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_3_9.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_3_9.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_3_9.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                } else if (ProductType.QPOS_4_0.getDisplayName().equals(device)) {
                    FlutterPrefs.saveFlutterString(context, "terminaltype", ProductType.QPOS_4_0.getCode());
                    FlutterPrefs.saveFlutterString(context, "terminaltypenum", ProductType.QPOS_4_0.getApplyCode());
                    FlutterPrefs.saveFlutterString(context, "bluetoothaddress", "");
                }
                // Saved on every tap, even for a name that matched none of the branches above; in
                // that case the three keys keep their earlier values.
                FlutterPrefs.saveFlutterString(context, "typeflag", device);
                if ("selection".equals(source)) {
                    String money = FlutterPrefs.loadFlutterString("money", context);
                    String tradetype = FlutterPrefs.loadFlutterString("tradeType", context);
                    String orderId = FlutterPrefs.loadFlutterString("orderId", context);
                    String mac2 = FlutterPrefs.loadFlutterString("mac2", context);
                    String productId = FlutterPrefs.loadFlutterString("productId", context);
                    String tradeAmount = FlutterPrefs.loadFlutterString("tradeAmount", context);
                    String face = FlutterPrefs.loadFlutterString("face", context);
                    String number = FlutterPrefs.loadFlutterString("number", context);
                    String agent = FlutterPrefs.loadFlutterString("agent", context);
                    String orderNo = FlutterPrefs.loadFlutterString("orderNo", context);
                    // Some extra keys differ in case from the pref keys: "tradeType" is sent as
                    // "tradetype" and "orderId" as "orderid", so the receiving screen must read
                    // the extra spellings.
                    Intent intent = new Intent();
                    intent.setClass(context, ResearchBlueToothActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("tradetype", tradetype);
                    intent.putExtra("entryBean", entryBean);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("mac2", mac2);
                    intent.putExtra("productId", productId);
                    intent.putExtra("tradeAmount", tradeAmount);
                    intent.putExtra("face", face);
                    intent.putExtra("number", number);
                    intent.putExtra("agent", agent);
                    intent.putExtra("orderNo", orderNo);
                    // The new screen is started before this one finishes, so pressing back there
                    // does not return to the device list.
                    activity.startActivity(intent);
                } else if ("management".equals(source)) {
                    ToastUtils.showShort(context, "设置成功");
                }
                // Runs for every source value, so the selection screen always closes after a tap.
                activity.finish();
            }
        });

        return convertView;
    }

    /**
     * Caches the three child views of a row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView deviceImage;
        TextView deviceName;
        ImageView moveIcon;
    }

}
