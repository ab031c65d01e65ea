package com.elrazo.qpos.presentation.screen.thirdpartyscan.bankcard;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cashregisters.cn.R;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificateActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.etop.SIDCard.SIDCardAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 银行卡识别 (route /recognizecard): the camera preview goes to the OCR kernel, licensed as in
 * ProvinceCertificateIdentification, until it reads a card. The number then goes on as char[]
 * "StringR" with the card image as "path": to SecurityCertificateActivity when that screen asked
 * for the scan (preference bankcardrecognition "securitycertificate"), otherwise back to the caller,
 * with result code 3 for AddT0CardActivity ("settleInfo") and RESULT_OK for the others.
 */
public class BankCardRecognition extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String LICENSE_NAME = "947C5EC227912874BCB9";

    protected SIDCardAPI sidCardApi;
    private Camera camera;

    @Override
    protected int getLayoutId() {
        return R.layout.province_certificateidentification;
    }

    @Override
    protected ArchPresenter createPresenter() {
        return null;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    /**
     * The recognition type set on the kernel: 2, a bank card.
     */
    protected int recogType() {
        return 2;
    }

    @Override
    protected void initView() {
        String licensePath = Environment.getExternalStorageDirectory() + "/" + LICENSE_NAME + ".lic";
        try (InputStream in = getAssets().open(LICENSE_NAME + ".lic"); OutputStream out = new FileOutputStream(licensePath)) {
            byte[] buffer = new byte[1024];
            for (int length; (length = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // No licence file: the kernel init below fails and says so.
            e.printStackTrace();
        }
        sidCardApi = new SIDCardAPI();
        if (sidCardApi.SIDCardKernalInit("", licensePath, LICENSE_NAME, 2, 2, (TelephonyManager) getSystemService(TELEPHONY_SERVICE), this) != 0) {
            showToast("激活失败");
        } else {
            sidCardApi.SIDCardSetRecogType(recogType());
        }
        ((SurfaceView) findViewById(R.id.surfaceViwe)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.toast_camera));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (sidCardApi.SIDCardRecognizeNV21(data, size.width, size.height, new char[256], 256) == 0) {
            camera.setPreviewCallback(null);
            String path = new File(getFilesDir(), "card_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            sidCardApi.SIDCardSaveCardImage(path);
            onRecognized(path);
            finish();
        }
    }

    /**
     * Hands on what the kernel read; the card image is at path.
     */
    protected void onRecognized(String path) {
        String caller = dataManager.getFlutterValue("bankcardrecognition");
        Intent intent = new Intent().putExtra("StringR", sidCardApi.SIDCardGetResult(0).toCharArray()).putExtra("path", path);
        if ("securitycertificate".equals(caller)) {
            startActivity(intent.setClass(this, SecurityCertificateActivity.class));
        } else {
            setResult("settleInfo".equals(caller) ? 3 : RESULT_OK, intent);
        }
    }

    @Override
    protected void onDestroy() {
        sidCardApi.SIDCardKernalUnInit();
        super.onDestroy();
    }
}
