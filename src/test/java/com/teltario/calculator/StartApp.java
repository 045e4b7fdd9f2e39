package com.teltario.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command (README): runs the app under Robolectric as Android runs it. CalculatorApp is
 * created from the manifest, the launcher activity is started, the steps of -Dsteps are done as a
 * user would, then the screen is drawn to a PNG under the build directory and the texts shown are
 * printed. Its name keeps it out of the test run: only -Dtest=StartApp runs it.
 *
 * <p>Steps, separated by spaces: click:ID, long:ID (a view by its id name), press:LABEL (a view by
 * its text, content description or tag), menu:ID (options menu item), type:ID=TEXT, key:KEYCODE_X,
 * page:ID=N (ViewPager page), pref:KEY=true|false|TEXT (default preferences), back, wait:MS (let
 * background threads run), shot (draw the screen now too).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private int shots;

    @Test
    public void start() throws Exception {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("step " + step);
            run(step);
            settle();
        }
        shot();
    }

    private void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (kind) {
            case "click": view(name).performClick(); break;
            case "long": view(name).performLongClick(); break;
            case "press": labelled(arg).performClick(); break;
            case "menu": shadowOf(top()).clickMenuItem(id(name)); break;
            case "type": ((TextView) view(name)).setText(value); break;
            case "page": ((ViewPager) view(name)).setCurrentItem(Integer.parseInt(value)); break;
            case "key":
                int code = KeyEvent.keyCodeFromString(arg);
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "pref":
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString(name, value).apply();
                if (value.equals("true") || value.equals("false")) {
                    PreferenceManager.getDefaultSharedPreferences(app).edit().remove(name)
                            .putBoolean(name, Boolean.parseBoolean(value)).apply();
                }
                break;
            case "back": top().onBackPressed(); break;
            case "wait": Thread.sleep(Long.parseLong(arg)); break;
            case "shot": shot(); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Idles the main looper, starts the activities asked for and returns from finished ones. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    stack.peek().pause().stop();
                    launch(next);
                } else {
                    System.out.println("started outside the app: " + next);
                }
            } else if (stack.size() > 1 && top().isFinishing()) {
                Activity done = top();
                stack.pop().pause().stop().destroy();
                Intent request = intents.pop();
                shadowOf(top()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                stack.peek().restart().start().resume();
            } else {
                return;
            }
        }
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
            intents.push(intent);
            System.out.println("activity " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** The windows shown, bottom first: the top activity's and those added after it. */
    private List<View> windows() {
        List<View> views = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(root);
            if (view == decor) {
                views.clear();
            }
            boolean otherActivity = false;
            for (ActivityController<? extends Activity> controller : stack) {
                otherActivity |= view != decor && controller.get().getWindow().getDecorView() == view;
            }
            if (!otherActivity && view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
        return views;
    }

    private View view(String name) {
        int id = id(name);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view with id " + name);
    }

    private View labelled(String label) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), label);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view labelled " + label);
    }

    private static View find(View view, String label) {
        if (view.isClickable() && (label.equals(String.valueOf(view.getTag()))
                || label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the windows shown into one PNG and prints its path and the texts shown. */
    private void shot() throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("screen " + top().getClass().getSimpleName() + ":");
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Math.round(params.dimAmount * 255) << 24);
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
            canvas.save();
            canvas.translate(window == decor ? 0 : frame.left, window == decor ? 0 : frame.top);
            window.draw(canvas);
            canvas.restore();
            printTexts(window);
        }
        File file = new File(System.getProperty("build.dir", "target"), "screen" + (shots++ == 0 ? "" : "-" + shots) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                name = view.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // an id made at run time
            }
            System.out.println("  " + name + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
