package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Merchant;
import backend.PaymentBackend;

import com.elrazo.flutter_zft.MainActivity;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.presentation.utils.PaymentUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Dart side of the app, for the tests and the example: starts the stand-in payment backend on
 * 127.0.0.1, writes the preferences the Dart side writes (and the same merchant into the backend),
 * launches MainActivity, sends assignmentBaseUrl and setTransTokenAndTranskey as the Dart side does
 * after login, and then delivers calls on the channel flutter_zftqpos and opens the screens the app
 * starts. Used as a JUnit rule inside a Robolectric test. It also holds what the tests share: waits
 * for screens and toasts, taps and typing, and opening what the app seals.
 */
public class App extends ExternalResource {
    public static final String CHANNEL = "flutter_zftqpos";

    /** The keys the Dart side writes and no Java writes, with the values a logged-in merchant has. */
    public static final String[][] DART_PREFS = {
            {"merchantNo", "1000200300"}, {"merchantCnName", "示例便利店"}, {"phone", "13800138000"},
            {"tradephone", "13800138000"}, {"linkPerson", "张三"}, {"credentialCode", "110101199003071234"},
            {"operatornum", "001"}, {"qposorqsFlag", "qposFlag"}, {"settleMode", "2"}, {"busiStatus", "10D"},
            {"isFlashNetIn", "1"}, {"minAmountLimit", "10"}, {"productId", "1"}, {"number", "1"},
            {"devId", "example-device"},
            {"openUserId", "U1000200300"}, {"token", "example-token"}, {"login_password", "123456"},
            {"transKeyStr", "0123456789abcdefABCDEF01"}, {"transToken", "example-trans-token"}};

    public final PaymentBackend backend = new PaymentBackend();
    public final Map<String, String> prefs = new HashMap<>();
    public String url;
    public Merchant merchant;
    public MainActivity main;

    @Override
    protected void before() throws Throwable {
        // A phone's height: on Robolectric's default 470dp screen the receipt keypad's last row gets no height.
        RuntimeEnvironment.setQualifiers("+h640dp");
        freshProcess();
        url = backend.start();
        SharedPreferences.Editor editor = store().edit();
        for (String[] pref : DART_PREFS) {
            editor.putString("flutter." + pref[0], pref[1]);
            prefs.put(pref[0], pref[1]);
        }
        editor.commit();
        backend.cipherKey(prefs.get("transKeyStr"));
        merchant = backend.merchant(prefs.get("merchantNo"));
        merchant.name = prefs.get("merchantCnName");
        merchant.realName = prefs.get("linkPerson");
        merchant.idCardNo = prefs.get("credentialCode");
        merchant.phone = prefs.get("phone");
        System.setProperty("nfc.server.url", backend.nfcUrl());
    }

    /**
     * PaymentUtils keeps the preference store of the first Application it saw, as a process does;
     * each test has a new Application, so it gets that one's store.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        Field store = PaymentUtils.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, new PreferenceStore((QPosApplication) RuntimeEnvironment.getApplication()));
    }

    @Override
    protected void after() {
        try {
            backend.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** The Flutter store the Dart side and the app share. */
    public static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /** Sets a Dart-side preference as shared_preferences writes it. */
    public void pref(String name, String value) {
        store().edit().putString("flutter." + name, value).commit();
        prefs.put(name, value);
    }

    /** A Flutter-store value as the app wrote it. */
    public static String stored(String name) {
        return store().getString("flutter." + name, null);
    }

    /**
     * Launches MainActivity and sends what the Dart side sends on start: the base URLs, then the key
     * and token (whose location step asks for the location permission, which the user refuses here).
     */
    public MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> base = new HashMap<>();
        base.put("url", url);
        base.put("urlH5", url);
        base.put("type", "1");
        call("assignmentBaseUrl", base);
        deliver("setTransTokenAndTranskey", null, new Reply());
        idle();
        if (shadowOf(main).peekNextStartedActivityForResult() != null) answerPermissionRequest(main, false);
        return main;
    }

    /** The user's answer to the permission request a screen raised; the permissions it asked for. */
    public static String[] answerPermissionRequest(Activity screen, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(screen.getApplication()).grantPermissions(asked);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return asked;
    }

    /** A reply on the channel, as the Dart side's invokeMethod gets it. */
    public static class Reply implements MethodChannel.Result {
        public volatile Object value;
        public volatile String error;
        public volatile boolean notImplemented, done;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            error = code + " " + message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }
    }

    /** Hands a call to MainActivity's channel, as the Dart side's invokeMethod does. */
    public void deliver(String method, Object arguments, MethodChannel.Result result) {
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(CHANNEL, new MethodCall(method, arguments), result);
    }

    /** Sends a call and waits up to two seconds for its reply; the reply may come later or never. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        deliver(method, arguments, reply);
        await(() -> reply.done, 2000);
        return reply;
    }

    /** Runs the main looper until the condition holds or the time is up (network replies come from other threads). */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets posted work and network replies settle. */
    public static void idle() {
        await(() -> false, 300);
    }

    /** The next screen an activity (or the application) started, or null. */
    public static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(from.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen an Intent names, as Android would, and lets it settle. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen an activity (or the application) starts within the time, or null. */
    public static Intent next(Activity from, long millis) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(from)) != null, millis);
        return next[0];
    }

    /** The next screen started within three seconds, or null. */
    public static Intent next(Activity from) {
        return next(from, 3000);
    }

    /** Waits for the screen an activity starts next and opens it. */
    public static <T extends Activity> T openNext(Activity from) {
        Intent next = next(from, 5000);
        if (next == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return open(next);
    }

    /** Taps a view and lets the replies come. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits for a toast with this text. */
    public static boolean toasted(String text) {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Arguments as the Dart side hands them: a map of names and values. */
    public static Map<String, Object> args(Object... namesAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) args.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return args;
    }

    /** Base64 text sealed with 3DES (ECB, PKCS5) under a 24-character key, opened as its reader opens it. */
    public static String desede(String key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
