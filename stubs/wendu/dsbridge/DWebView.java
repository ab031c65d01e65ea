/*
 * Stand-in for the DSBridge library (wendu.dsbridge), which no registry here serves: a WebView
 * whose page calls the Java objects added by namespace through one JavaScript interface,
 * _dsbridge.call("namespace.method", argument) ("method" alone for the objects added without a
 * namespace). The object's @JavascriptInterface method of that name gets the argument, and its
 * answer (for a method taking a CompletionHandler, the value it completes with during the call) is
 * returned to the page. callHandler calls a function of the page with the arguments as JSON.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argument) {
                return callJava(method, argument);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        StringBuilder script = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(args[i] instanceof String ? new Gson().toJson(args[i]) : String.valueOf(args[i]));
        }
        post(() -> evaluateJavascript(script.append(')').toString(), null));
    }

    private String callJava(String method, String argument) {
        int dot = method.lastIndexOf('.');
        Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        if (target == null) {
            return null;
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (!candidate.getName().equals(name) || !candidate.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            try {
                candidate.setAccessible(true);
                if (candidate.getParameterTypes().length == 2) {
                    Object[] answer = new Object[1];
                    CompletionHandler<Object> handler = value -> answer[0] = value;
                    candidate.invoke(target, argument, handler);
                    return answer[0] == null ? null : String.valueOf(answer[0]);
                }
                Object answer = candidate.invoke(target, argument);
                return answer == null ? null : String.valueOf(answer);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
