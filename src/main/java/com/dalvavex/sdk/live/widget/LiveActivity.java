/*
 * Runs one liveness check as a screen: it asks for camera permission, optionally shows a tip page,
 * then hosts the detection fragment configured from the launching Intent and hands the outcome
 * back through setResult. The extras read are actionArray (required, non-empty), showTip, timeout,
 * stopWhenWrong and openVoice. On success the caller receives result code 1 with the bytes under
 * "data"; on error the result code is the error code itself. In both cases the screen closes one
 * second after the outcome.
 */
package com.dalvavex.sdk.live.widget;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalvavex.sdk.FontType;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.live.widget.fragment.LiveFragment;
import com.dalvavex.sdk.live.widget.fragment.TipFragment;
import com.jyface.so.JYManager;

import java.util.ArrayList;

public class LiveActivity extends AppCompatActivity {
    private LiveFragment fragment;

    /**
     * Only the camera is requested; checkPermission tests index 0 alone.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkPermission calls setContentView, so it has to run before the back button is looked
        // up below, or the lookup would not find the button.
        checkPermission();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.this.finish();
            }
        });
    }

    private void checkPermission() {
        setContentView(R.layout.activity_live);

        if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // 9999 is the request code matched in onRequestPermissionsResult; the flow continues
            // there instead of here.
            ActivityCompat.requestPermissions(this, permissions, 9999);
        } else {
            startLive();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is inflated again and the flow restarts from the permission check, so the tip
        // or detection step is started afresh in the new content view, and the back button has to
        // be bound again on that new view.
        checkPermission();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLive();
            } else {
                // Any dismissal of this dialog, by its button or otherwise, closes the screen
                // without a result being set.
                new AlertDialog.Builder(this)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                LiveActivity.this.finish();
                            }
                        })
                        .setTitle("提示")
                        .setMessage("无相机权限无法使用此功能")
                        .setPositiveButton("关闭", null)
                        .create()
                        .show();
            }
        }
    }

    private void startLive() {
        Intent intent = getIntent();

        // Defaults to true, so the tip page appears unless the caller passes false.
        boolean showTip = intent.getBooleanExtra("showTip", true);
        if (showTip) {
            showTip();
        } else {
            startLiveFragment();
        }
    }

    private void showTip() {
        TipFragment tipFragment = TipFragment.newInstance(new TipFragment.Callback() {
            @Override
            public void onFinish() {
                LiveActivity.this.startLiveFragment();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, tipFragment)
                .commit();
    }

    private void startLiveFragment() {
        Intent intent = getIntent();

        ArrayList<Action> arrayList = intent.getParcelableArrayListExtra("actionArray");
        // Without actions there is nothing to detect, so the screen closes at once and no result
        // is set.
        if (arrayList == null || arrayList.isEmpty()) {
            finish();
            return;
        }

        fragment = LiveFragment.newInstance(arrayList.toArray(new Action[arrayList.size()]));
        // A missing extra becomes 0, which LiveFragment treats as no countdown.
        fragment.setTimeout(intent.getIntExtra("timeout", 0));
        fragment.setStopWhenWrong(intent.getBooleanExtra("stopWhenWrong", false));
        fragment.setVoiceEnabled(intent.getBooleanExtra("openVoice", true));
        fragment.setFont(FontType.FONT);
        fragment.setResultCallback(new LiveFragment.ResultCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                Intent intent = new Intent();
                intent.putExtra("data", bytes);

                // Result code 1 marks success; the caller reads the bytes from the "data" extra.
                setResult(1, intent);

                // finish runs one second later, so the fragment's final state stays on screen for
                // that long.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onError(final int i) {
                // The error code itself becomes the result code, so the caller tells failures
                // apart by resultCode.
                setResult(i);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the list returned by the JYManager singleton's getPhotos() when this screen is
        // destroyed, so its contents do not carry over to the next session.
        JYManager.getInstance().getPhotos().clear();
    }
}
