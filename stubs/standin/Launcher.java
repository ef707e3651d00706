/*
 * The start (mvn -q -Pstart test -DskipTests): starts the stand-in server, creates MainActivity
 * under Robolectric with the engine stand-in, then reads commands from standard input, one a line:
 *   send NAME [i:1 s:text l:2 f:0.5 d:1.0 ...]   engine message (CProjectToAndroid name)
 *   call NAME [...]                              engine's synchronous call; prints the answer
 *   click ID | type ID text                      view by resource id name, in the top window
 *   click LISTID N                               the list's row at position N
 *   back | wait MS | screen | shot FILE.png       each command runs the main looper and its clock
 * It ends at the end of its input.
 * Every message the app sends the engine is printed as "engine <- NAME [values]".
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.PageManager;
import com.sdk.jni.CProjectInvokeMessage;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.tortetro.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toastsSeen;
    private long toastShownAt;
    /** The request code each started activity was started with (-1: no result to give back). */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + StandInServer.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        com.tencent.mm.plugin.base.stub.WXEntryActivity.install(app);
        com.tencent.open.agent.AgentActivity.install(app);
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(300);
        System.out.println("started " + top().getClass().getName() + "; commands: send call click type back wait screen shot");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                command(line.split(" +"), line);
                settle(100);
            } catch (Throwable e) {
                if (e instanceof Error && Thread.getDefaultUncaughtExceptionHandler() != null) {
                    System.out.println("app crashed: " + e);
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
                System.out.println("error: " + e);
            }
        }
    }

    private void command(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "send":
                ShadowGL2JNILib.send(CProjectToAndroid.valueOf(w[1]), values(w));
                break;
            case "call":
                System.out.println("call " + w[1] + " -> " + ShadowGL2JNILib.call(CProjectInvokeMessage.valueOf(w[1]), values(w)));
                break;
            case "click":
                View clicked = find(w[1]);
                ClickableSpan[] links = clicked instanceof TextView && ((TextView) clicked).getText() instanceof Spanned
                        ? ((Spanned) ((TextView) clicked).getText()).getSpans(0, ((TextView) clicked).length(), ClickableSpan.class)
                        : new ClickableSpan[0];
                if (w.length > 2) {
                    AdapterView<?> list = (AdapterView<?>) clicked;
                    int n = Integer.parseInt(w[2]);
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
                } else if (links.length > 0) {
                    links[0].onClick(clicked);
                } else {
                    clicked.performClick();
                }
                break;
            case "type":
                ((TextView) find(w[1])).setText(line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                settle(Long.parseLong(w[1]));
                break;
            case "screen":
                Dialog shown = topDialog();
                System.out.println("activity " + top().getClass().getName() + page(top())
                        + (shown == null ? "" : ", dialog " + shown.getClass().getName()));
                texts(root(), "  ");
                Toast toast = ShadowToast.getLatestToast();
                if (toast != null && SystemClock.uptimeMillis() - toastShownAt < (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                }
                break;
            case "shot":
                View view = root();
                view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new android.graphics.Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + w[1]);
                break;
            default:
                System.out.println("unknown command " + w[0]);
        }
    }

    /** i:int s:string l:long f:float d:double, from the third word on. */
    private static CVarList values(String[] w) {
        CVarList list = new CVarList();
        for (int i = 2; i < w.length; i++) {
            String v = w[i].substring(2);
            switch (w[i].charAt(0)) {
                case 'i': list.addInt(Integer.parseInt(v)); break;
                case 'l': list.addLong(Long.parseLong(v)); break;
                case 'f': list.addFloat(Float.parseFloat(v)); break;
                case 'd': list.addDouble(Double.parseDouble(v)); break;
                default: list.addString(v);
            }
        }
        return list;
    }

    /** Runs the main looper, its clock and background work for ms; opens started activities, closes finished ones. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (ShadowToast.shownToastCount() != toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                toastShownAt = SystemClock.uptimeMillis();
            }
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            if (next != null && next.getComponent() != null) {
                try {
                    // Unlike Android, which pauses the current activity (and stops it once hidden)
                    // before a newly started one resumes, the activity below is left resumed here
                    // while the new one is set up over it.
                    stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup());
                    // as Android does, an activity started in a new task (a pending intent's) gives no result back
                    requestCodes.put(top(), (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0 ? started.requestCode : -1);
                } catch (ClassNotFoundException e) {
                    System.out.println("cannot start " + next);
                }
            }
            if (top().isFinishing() && stack.size() > 1) {
                // The finished activity is paused, stopped and destroyed before the one below
                // resumes; Android resumes the one below right after pausing the finished one, and
                // stops and destroys the finished one only afterwards.
                Activity done = stack.pop().pause().stop().destroy().get();
                // an activity started for a result hands it to the one that started it
                if (requestCodes.remove(done) >= 0) {
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().resume();
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The top dialog showing over the top activity; a finished activity's dialogs went with it, as on a device. */
    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        View view = root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** The page shown by a page activity of the account SDK. */
    private static String page(Activity activity) {
        if (!(activity instanceof DialogPageActivity)) {
            return "";
        }
        try {
            Field field = DialogPageActivity.class.getDeclaredField("pageManager");
            field.setAccessible(true);
            Method top = PageManager.class.getDeclaredMethod("top");
            top.setAccessible(true);
            Object page = top.invoke(field.get(activity));
            return page == null ? "" : ", page " + page.getClass().getName();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            } catch (android.content.res.Resources.NotFoundException e) {
                id = "";
            }
            System.out.println(indent + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
