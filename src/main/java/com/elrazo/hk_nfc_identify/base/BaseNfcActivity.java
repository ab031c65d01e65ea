/*
 * Takes NFC tags only between onResume and onPause, through foreground dispatch. The pending
 * intent targets this same class with SINGLE_TOP, so each tag comes back as a new intent, and
 * onNewIntent extracts the Tag. Availability is checked once in onCreate, after the layout and
 * initViews, so a subclass may touch its views there.
 */
package com.elrazo.hk_nfc_identify.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Screen that receives NFC tags while it is in front (foreground dispatch) and hands each one to
 * onTagRead. Without NFC, or with NFC off, onNfcAvailabilityChanged(false / true) is called.
 */
public abstract class BaseNfcActivity extends Activity {
    private NfcAdapter nfcAdapter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onTagRead(Tag tag);

    protected abstract void onNfcAvailabilityChanged(boolean available);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            onNfcAvailabilityChanged(false);
        } else if (!nfcAdapter.isEnabled()) {
            // true means the hardware exists but is switched off; an enabled adapter triggers no
            // call.
            onNfcAvailabilityChanged(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_MUTABLE lets the system add the tag extras to this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists let every tag through to this activity.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch must be turned off before the activity leaves the front, pairing
            // with onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            onTagRead(tag);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
