/*
 * Scans an identity card through the camera in landscape, using the SIDCardAPI kernel to recognise
 * each preview frame until one reads successfully. onCreate copies a license file from assets to
 * external storage, activates the kernel with it and lays out the views. surfaceCreated opens the
 * camera, starts a repeating autofocus timer and picks a preview size, and this activity then
 * receives every frame through onPreviewFrame. On success, onPreviewFrame saves card and head
 * images, shows the result in a dialog, may forward it to SecurityCertificateActivity, and
 * finishes. surfaceDestroyed, onKeyDown and onStop each release shared state (camera, kernel,
 * timer, dialog) and null the fields, so whichever path runs later skips what is already released.
 */
package com.elrazo.qpos.presentation.screen.thirdpartyscan.idcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cashregisters.cn.R;
import com.etop.SIDCard.SIDCardAPI;
import com.elrazo.qpos.presentation.screen.acquire.SecurityCertificateActivity;
import com.elrazo.qpos.presentation.utils.FlutterPrefs;
import com.elrazo.qpos.presentation.views.SIDViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the preview callback so raw NV21 frames reach onPreviewFrame, and the surface
 * callback so the camera is opened and released with the preview surface.
 */
public class ProvinceCertificateIdentification extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback
{

    /**
     * Created lazily in onCreate or surfaceCreated; set back to null on teardown only when
     * licenseActivated is true, which lets the next surfaceCreated activate it again.
     */
    private SIDCardAPI sidCardApi = null; // 创建一个识别对象
    private SurfaceView surfaceView; // 预览画面
    private Camera camera; // 相机模块
    private SurfaceHolder surfaceHolder; // 预览画面模块
    /**
     * Set by configureCameraParameters to the size given to the camera, and passed to the kernel
     * so it can walk the NV21 buffer; they must match the real frame size.
     */
    private int previewWidth = 0; // 预览宽度
    private int previewHeight = 0; // 预览高度
    /**
     * A new Timer is made on each surfaceCreated, while focusTask is kept unless onStop has nulled
     * it.
     */
    private Timer focusTimer; // 计时器
    private TimerTask focusTask; // 自动对焦任务
    Toast toast;
    private SIDViewfinderView viewfinderView = null;
    /**
     * Starts false and is not assigned elsewhere here, so initViews takes the three-argument
     * SIDViewfinderView constructor.
     */
    private boolean useFullViewfinder = false;
    /**
     * True only after SIDCardKernalInit returned 0; it guards each SIDCardKernalUnInit call so the
     * kernel is released only when it was activated.
     */
    private boolean licenseActivated = false;
    /**
     * onPreviewFrame runs recognition only while this dialog is not showing, so a shown result
     * stops further recognition.
     */
    AlertDialog resultDialog = null;
    private RelativeLayout cameraContainer; // 放置相机的容器
    private int screenHeight;
    private int screenWidth;
    private ImageButton backButton;
    private ImageButton flashOffButton;
    private ImageButton flashOnButton;
    private Vibrator vibrator;
    String licensePath = "";
    private boolean recognizeFlag = false;
    private String resultText = null;

    /**
     * Plays a short beep at shutter time, creating the ToneGenerator on first use; any failure is
     * only logged.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            try {
                // 发出提示用户的声音
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MIN_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 导入授权文件
        try {
            // The license must be on external storage before SIDCardKernalInit reads it from
            // licensePath below.
            copyLicenseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Makes sure the directory that saveCardImages writes into exists; mkdirs also creates
        // missing parent folders.
        File file = new File(imageDirectory());
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置横屏
        // The orientation is read right after the landscape request, so on a portrait start this
        // check can fail; surfaceCreated then activates the kernel because sidCardApi is still
        // null.
        int configuration = this.getResources().getConfiguration().orientation;
        if (resultDialog == null) {
            resultDialog = new AlertDialog.Builder(ProvinceCertificateIdentification.this).create();
        }
        if (configuration == Configuration.ORIENTATION_LANDSCAPE && !licenseActivated) {

            if (sidCardApi == null) {
                sidCardApi = new SIDCardAPI();
            }
            licensePath = Environment.getExternalStorageDirectory().toString() + "/"
                    + "947C5EC227912874BCB9" + ".lic";;// 导入授权文件的路径
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); // 读权限
            // 调用核心库初始化方法，进行通用授权
            int nRet = sidCardApi.SIDCardKernalInit("", licensePath, "947C5EC227912874BCB9", 2, 2,
                    tm, this);
            // 如果返回值为0则说明授权成功
            if (nRet != 0) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), "激活失败", 0).show();
                System.out.print("nRet=" + nRet);
                licenseActivated = false;
            } else {
                System.out.print("nRet=" + nRet);
                licenseActivated = true;
                // 设置识别类型
                sidCardApi.SIDCardSetRecogType(1);

            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen and keep-screen-on stay in effect while the user holds the card in front of
        // the camera.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.province_certificateidentification);
        // Must follow setContentView, because initViews looks up views from that layout.
        initViews();// 初始化控件
    }
    /**
     * Replaces any existing license file with a fresh copy from assets, in 1 KB chunks. A failure
     * to open or copy is caught and printed here, so no exception reaches onCreate and activation
     * then simply runs against whatever file exists.
     */
    public void copyLicenseFromAssets() throws IOException {
        // 导入授权文件的路径
        String licensePath = Environment.getExternalStorageDirectory().toString() + "/" + "947C5EC227912874BCB9" + ".lic";
        //如果文件存在，先删除，保证每次导入文件都是最新的
        File licenseFileOld = new File(licensePath);
        if (licenseFileOld.exists()) {
            licenseFileOld.delete();
        }

        try {
            // 开始读文件
            InputStream is = getAssets().open("947C5EC227912874BCB9" + ".lic");
            // 开始写文件
            OutputStream outputStream = new FileOutputStream(licensePath);
            int length;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read.
            while ((length = is.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            is.close();
        } catch (Exception e) {
            System.out.println("947C5EC227912874BCB9" + ".licis not found");
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Bitmap built from the frame that recognised successfully; recycled and cleared in onRestart
     * and onStop to free its pixel memory.
     */
    private Bitmap lastBitmap;

    @Override
    protected void onRestart() {
        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, then sizes and places the buttons from the screen size, so it depends on
     * the landscape metrics read here.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceViwe);
        cameraContainer = (RelativeLayout) this.findViewById(R.id.re_c);
        backButton = (ImageButton) this.findViewById(R.id.back);
        flashOnButton = (ImageButton) this.findViewById(R.id.flash);
        flashOffButton = (ImageButton) this.findViewById(R.id.nflash);

        // 获得屏幕的长宽
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Landscape screen size, reused for button sizes, the viewfinder, preview size selection
        // and the result dialog width.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // 设置返回按键的长宽
        int buttonWidth = (int) (screenWidth * 0.066796875);
        int buttonHeight = buttonWidth * 1;
        RelativeLayout.LayoutParams backButtonParms = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        backButtonParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backButtonParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        backButtonParms.leftMargin = buttonHeight / 2;
        backButtonParms.bottomMargin = (int) (screenHeight * 0.15);
        backButton.setLayoutParams(backButtonParms);

        // 设置手电按键的长宽
        buttonWidth = (int) (screenWidth * 0.066796875);
        // Flash buttons keep a 106:69 shape; multiplying before the integer division keeps
        // precision, so width 128 gives 128 * 69 / 106 = 83.
        buttonHeight = buttonWidth * 69 / 106;
        RelativeLayout.LayoutParams flashfOnButtonPerms = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        flashfOnButtonPerms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        flashfOnButtonPerms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        flashfOnButtonPerms.leftMargin = backButtonParms.leftMargin;
        flashfOnButtonPerms.topMargin = (int) (screenHeight * 0.15);
        flashOnButton.setLayoutParams(flashfOnButtonPerms);
        // Both flash buttons share one params object and sit in the same place; only one is
        // visible at a time, starting with flash-on.
        flashOffButton.setLayoutParams(flashfOnButtonPerms);
        flashOffButton.setVisibility(View.INVISIBLE);
        // Added only once, so a second call does not stack another viewfinder over the preview.
        if (viewfinderView == null) {
            if (useFullViewfinder) {
                viewfinderView = new SIDViewfinderView(this, screenWidth, screenHeight, useFullViewfinder);
            } else {
                viewfinderView = new SIDViewfinderView(this, screenWidth, screenHeight);
            }
            cameraContainer.addView(viewfinderView);// 将viewFinderView加入相机模块
        }
        backButton.setOnClickListener(v -> onBackClick(v));
        flashOffButton.setOnClickListener(v -> onFlashOffClick(v));
        flashOnButton.setOnClickListener(v -> onFlashOnClick(v));
        // 预览模块
        surfaceHolder = surfaceView.getHolder();
        // Registering this activity as the callback is what lets surfaceCreated open the camera
        // once the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setFocusable(true);
    }
    // ====================================================================================
    // 返回键监听
    private void onBackClick(View v) {
        if (!FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("settleInfo") && !FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("SleepMerchantUnfreeze")) {
            Intent intent = new Intent(this, SecurityCertificateActivity.class);
            startActivity(intent);
        }
        if (sidCardApi != null) {
            sidCardApi.SIDCardKernalUnInit();
        }
        finish();
    }

    // ===============================================================================================
    // 关灯键监听
    private void onFlashOffClick(View v) {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(getApplicationContext(), "当前设备不支持闪光灯", 0).show();
        } else {
            if (camera != null) {
                Camera.Parameters parms = camera.getParameters();
                // 如果是开灯模式，则关灯
                if (parms.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    try {
                        camera.setParameters(parms);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "当前设备不支持闪光灯", 0).show();
                    }
                    flashOffButton.setVisibility(View.INVISIBLE);
                    flashOnButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // ===============================================================================================
    // 开灯键监听
    private void onFlashOnClick(View v) {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(getApplicationContext(), "当前设备不支持闪光灯", 0).show();
        } else {
            if (camera != null) {
                Camera.Parameters parms = camera.getParameters();
                // 如果不是开灯模式，则开灯
                if (!parms.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parms.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    try {
                        camera.setParameters(parms);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "当前设备不支持闪光灯", 0).show();
                    }

                    flashOnButton.setVisibility(View.INVISIBLE);
                    flashOffButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // ======================================================================================
    // 预览回调
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 开启相机
        if (camera == null) {
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = getResources().getString(R.string.toast_camera);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                // First autofocus runs 500 ms after scheduling and then every 2500 ms; the focus
                // callback ignores the result, and frames keep being recognised between focus
                // passes.
                focusTimer = new Timer();
                if (focusTask == null) {
                    focusTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (camera != null) {
                                try {
                                    camera.autoFocus(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera focusedCamera) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
                focusTimer.schedule(focusTask, 500, 2500);

                // This call starts the preview, so the preview display has to be set on the camera
                // first.
                configureCameraParameters();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Second activation path, for when onCreate skipped it or surfaceDestroyed released the
        // kernel and nulled sidCardApi.
        if (sidCardApi == null) {
            sidCardApi = new SIDCardAPI();
            licensePath = Environment.getExternalStorageDirectory().toString() + "/"
                    + "947C5EC227912874BCB9" + ".lic";;// 导入授权文件的路径
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); // 读权限
            // 调用核心库初始化方法，进行通用授权
            int nRet = sidCardApi.SIDCardKernalInit("", licensePath, "947C5EC227912874BCB9", 2, 2,
                    tm, this);
            // 如果返回值为0则说明授权成功
            if (nRet != 0) {
                Toast.makeText(getApplicationContext(), "激活失败", 0).show();
                System.out.print("nRet=" + nRet);
                licenseActivated = false;
            } else {
                System.out.print("nRet=" + nRet);
                licenseActivated = true;
                // 设置识别类型
                sidCardApi.SIDCardSetRecogType(1);

            }
        }
        // surfaceDestroyed nulls the dialog, and onPreviewFrame calls isShowing on it, so it is
        // rebuilt here when the surface comes back.
        if (resultDialog == null) {
            resultDialog = new AlertDialog.Builder(ProvinceCertificateIdentification.this).create();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    // ======================================================================================
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
        // 释放核心库的内存
        if (licenseActivated) {
            sidCardApi.SIDCardKernalUnInit();
            licenseActivated = false;
            sidCardApi = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (focusTimer != null) {
            focusTimer.cancel();
            focusTimer = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog.cancel();
            resultDialog = null;
        }

    }

    // =====================================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (licenseActivated) {
                sidCardApi.SIDCardKernalUnInit();
                licenseActivated = false;
                sidCardApi = null;
            }
            finish();
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            if (focusTimer != null) {
                focusTimer.cancel();
                focusTimer = null;
            }
            if (resultDialog != null) {
                resultDialog.cancel();
                resultDialog = null;
            }
            if (!FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("settleInfo") && !FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("SleepMerchantUnfreeze")) {
                Intent intent = new Intent(this, SecurityCertificateActivity.class);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // =====================================================================================
    private void configureCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = findBestPreviewSize(sizes, screenWidth, screenHeight);
        int size = sizes.size();
        int pictureWidth = sizes.get(0).width;
        int pictureHeight = sizes.get(0).height;
        int particWidth = optimalSize.width;
        int particHeight = optimalSize.height;
        if (size == 1) {
            previewWidth = particWidth;
            previewHeight = particHeight;
        } else {
            int height = particHeight;
            int width = particWidth;
            // 在同宽高比且高度大于700的尺寸中选高度最小的
            for (int i = 0; i < size; i++) {
                Camera.Size s = sizes.get(i);
                if (s.height > 700)
                    if (s.height < particHeight)
                        if (s.width * particHeight == s.height * particWidth) {
                            if (s.height < height) {
                                width = s.width;
                                height = s.height;
                            }
                        }
            }
            previewWidth = width;
            previewHeight = height;
        }

        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setPreviewSize(previewWidth, previewHeight);
        List<String> focusModes = parameters.getSupportedFocusModes();

        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (parameters.isZoomSupported()) {
            // Sets the zoom index, not a ratio: index 2 in the camera's zoom ratio list.
            parameters.setZoom(2);
        }
        // From here every preview frame is delivered to onPreviewFrame on this activity.
        camera.setPreviewCallback(this);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    // =====================================================================================
    // 保存图片到本地
    private static final String saveDirectory = "alpha/SIDCard/";

    /**
     * Folder in the app's internal files directory, with a trailing slash so file names can be
     * appended directly.
     */
    private String imageDirectory()
    {
        return new File(getFilesDir(), saveDirectory).getAbsolutePath() + "/";
    }

    /**
     * The kernel writes the card and head images from its last recognition to the two paths. The
     * stamp is built separately for each path, so the two names can differ if the second changes
     * between calls. Returns the card image path.
     */
    public String saveCardImages(Bitmap image, String saveFile)
    {
        String directory = imageDirectory();
        String cardpath = directory + saveFile + "_SIDCard_" + buildTimeStamp() + ".jpg";
        String headpath = directory + saveFile + "_SIDCard_Head_" + buildTimeStamp() + ".jpg";
        sidCardApi.SIDCardSaveCardImage(cardpath);
        sidCardApi.SIDCardSaveHeadImage(headpath);
        return cardpath;
    }

    // 当前时间戳
    public String buildTimeStamp()
    {
        // Builds a yyyyMMdd_HHmmss stamp with two-digit fields; Time.month is zero-based, hence
        // the +1, so month index 2 becomes "03".
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        int month = time.month + 1;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        int seconds = time.second;
        String date = null;
        if (month < 10)
        {
            date = String.valueOf(year) + "0" + String.valueOf(month);
        }
        else
        {
            date = String.valueOf(year) + String.valueOf(month);
        }
        if (day < 10)
        {
            // day + "_" is string concatenation, so day 5 gives "05_" and the underscore separates
            // the date from the time.
            date += "0" + String.valueOf(day + "_");
        }
        else
        {
            date += String.valueOf(day + "_");
        }
        if (hour < 10)
        {
            date += "0" + String.valueOf(hour);
        }
        else
        {
            date += String.valueOf(hour);
        }
        if (minute < 10)
        {
            date += "0" + String.valueOf(minute);
        }
        else
        {
            date += String.valueOf(minute);
        }
        if (seconds < 10)
        {
            date += "0" + String.valueOf(seconds);
        }
        else
        {
            date += String.valueOf(seconds);
        }
        return date;
    }

    // =================================================================
    private long elapsedTime;
    /**
     * Last frame received; the same buffer goes to the kernel and, on success, to the ARGB
     * conversion.
     */
    private byte[] previewData;

    // 实现预览数据回调接口
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewData = data;
        resultText = "";
        if (!resultDialog.isShowing()) {
            char[] nTips = new char[256];
            Date startDate = new Date();
            Long logTime = System.currentTimeMillis();

            // 开始识别
            int nRet = sidCardApi.SIDCardRecognizeNV21(previewData, previewWidth, previewHeight, nTips, 256);

            // 记录识别消耗的时间
            elapsedTime = System.currentTimeMillis() - logTime;
            // 识别成功时nRet为0
            if (nRet == 0) {
                // The conversion and the bitmap use the camera's own preview size, which
                // configureCameraParameters set equal to previewWidth and previewHeight.
                Camera.Parameters parameters = this.camera.getParameters();
                vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                // 将原始的YUV数据转成RGB数据
                int[] rgb_data = nv21ToArgb(previewData, parameters.getPreviewSize().width,
                        parameters.getPreviewSize().height);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inInputShareable = true;
                option.inPurgeable = true;
                // 将RGB数据转成Bitmap
                lastBitmap = Bitmap.createBitmap(rgb_data, parameters.getPreviewSize().width,
                        parameters.getPreviewSize().height, Bitmap.Config.ARGB_8888);
                saveCardImages(lastBitmap, "M"); // 保存
                resultText = "";
                if (sidCardApi.SIDCardGetRecogType() == 1) {
                    String srua=sidCardApi.SIDCardGetResult(5);
                    resultText=srua;
                }
                if (resultText != "") {
                    // 识别结果提示窗口
                    resultDialog.setMessage(resultText);
                    Window window = resultDialog.getWindow();
                    WindowManager.LayoutParams wmlp = window.getAttributes();
                    wmlp.alpha = 0.8F;
                    // The dialog is 80% opaque and two thirds of screen width, 1280 px on a 1920
                    // px screen, placed bottom-left so the viewfinder stays partly visible.
                    wmlp.width = screenWidth * 2 / 3;
                    window.setAttributes(wmlp);
                    window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    resultDialog.show();
                    if (!FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("settleInfo") && !FlutterPrefs.loadFlutterString("bankcardrecognition", ProvinceCertificateIdentification.this).equals("SleepMerchantUnfreeze")) {
                        Intent intent = new Intent(this, SecurityCertificateActivity.class);
                        intent.putExtra("resultStr", resultText);
                        startActivity(intent);
                    }
                }
                finish();
            }
        }
    }

    // =================================================================================
    @Override
    protected void onStop() {
        super.onStop();
        if (focusTask != null) {
            focusTask.cancel();
            focusTask = null;
        }
        if (focusTimer != null) {
            focusTimer.cancel();
            focusTimer = null;
        }
        if (resultDialog != null) {
            resultDialog.cancel();
            resultDialog.dismiss();
        }
        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
    }
    /**
     * Created on the first shutter event and reused for later beeps.
     */
    private ToneGenerator toneGenerator;
    private int frameCount = 0;
    private int retryCount = 0;
    // 将NV21数据转成ARGB像素
    public int[] nv21ToArgb(byte[] nv, int width, int height) {
        int size = width * height;
        int offset = size;
        int[] pixels = new int[size];
        int u, v, y1, y2, y3, y4;

        for (int i = 0, k = 0; i < size; i += 2, k += 2) {
            y1 = nv[i] & 0xff;
            y2 = nv[i + 1] & 0xff;
            y3 = nv[width + i] & 0xff;
            y4 = nv[width + i + 1] & 0xff;

            v = nv[offset + k] & 0xff;
            u = nv[offset + k + 1] & 0xff;
            u = u - 128;
            v = v - 128;

            pixels[i] = yuvToRgbPixel(y1, v, u);
            pixels[i + 1] = yuvToRgbPixel(y2, v, u);
            pixels[width + i] = yuvToRgbPixel(y3, v, u);
            pixels[width + i + 1] = yuvToRgbPixel(y4, v, u);

            if (i != 0 && (i + 2) % width == 0)
                i += width;
        }

        return pixels;
    }

    // 寻找最适合的大小
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizeList, int screenWidth, int screenHeight) {
        double targetRatio = (double) screenWidth / screenHeight;
        if (sizeList == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            double ratio = (double) size.width / size.height;
            // 宽高比需与屏幕宽高比接近
            if (Math.abs(ratio - targetRatio) > 0.1)
                continue;
            if (Math.abs(size.height - screenHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - screenHeight);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - screenHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - screenHeight);
                }
            }
        }
        return optimalSize;
    }

    // ==============================================================================
    // 单个像素的YUV转RGB
    private int yuvToRgbPixel(int y, int v, int u) {
        int r, g, b;
        r = y + (int) 1.4075 * v;
        g = y - (int) (0.344F * u + 0.714F * v);
        b = y + (int) 1.779 * u;

        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
