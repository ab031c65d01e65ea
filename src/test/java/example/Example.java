package example;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/**
 * The example: the Dart side of the app and no more. It launches MainActivity under Robolectric
 * with the stand-in payment backend on 127.0.0.1 (support.App: the Dart side's preferences,
 * assignmentBaseUrl with the backend's URL, then setTransTokenAndTranskey), then sends the calls of
 * the file named by -Dcalls on the channel flutter_zftqpos, one `method {json arguments}` a line
 * (blank lines and lines starting with # are skipped; ${backend} stands for the backend's URL), and
 * prints each reply and the screen that opened. Run it with
 * mvn -q verify -Dtest=Example -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Rule
    public final App app = new App();
    private final Gson gson = new Gson();

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        Assume.assumeTrue("give the calls file with -Dcalls", calls != null);
        System.out.println("backend: " + app.url);
        app.start();
        System.out.println("> assignmentBaseUrl, setTransTokenAndTranskey (sent on start)");
        for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim().replace("${backend}", app.url);
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            Object arguments = space < 0 ? null : gson.fromJson(line.substring(space + 1), Object.class);
            send(method, arguments);
        }
    }

    /** Sends one call, prints its reply (waiting up to two seconds for one) and the screen it opened. */
    private void send(String method, Object arguments) {
        System.out.println("> " + method + (arguments == null ? "" : " " + gson.toJson(arguments)));
        App.Reply reply = app.call(method, arguments);
        System.out.println("  " + (reply.error != null ? "error: " + reply.error : reply.notImplemented ? "not implemented"
                : reply.done ? "reply: " + (reply.value instanceof String ? reply.value : gson.toJson(reply.value)) : "no reply"));
        Intent next = App.nextStarted(app.main);
        if (next == null) return;
        String screen = next.getComponent() != null ? next.getComponent().getClassName() : "action " + next.getAction();
        System.out.println("  opened: " + screen);
        if (next.getComponent() != null) {
            Activity opened = App.open(next);
            System.out.println("  shown: " + opened.getClass().getSimpleName() + (opened.isFinishing() ? " (finished)" : ""));
        }
    }
}
