package com.teltario.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ratesserver.RatesServer;

/**
 * The start command (README): runs the app under Robolectric as Android runs it. CalculatorApp is
 * created from the manifest, the launcher activity is started, the steps of -Dsteps are done as a
 * user would, then the screen is drawn to a PNG under the build directory and the texts shown are
 * printed. Its name keeps it out of the test run: only -Dtest=StartApp runs it.
 *
 * <p>Steps, separated by spaces: click:ID, long:ID (a view by its id name), press:LABEL (a view by
 * its text, content description or tag), row:LABEL, longrow:LABEL (click or long-click the list row
 * showing LABEL), recreate (the activity is destroyed and made again, as on rotation), popup:LABEL (an
 * item of the popup menu shown last), menu:ID (options menu item), type:ID=TEXT, key:KEYCODE_X,
 * page:ID=N (ViewPager page), pref:KEY=true|false|TEXT (default preferences), back, wait:MS (let
 * background threads run), install:PACKAGE=VERSIONCODE (an outside app with a launcher activity),
 * handler:SCHEME (an outside app viewing SCHEME: links), shot (draw the screen now too). In a LABEL,
 * _ stands for a space. -Dproduct=NAME sets Build.PRODUCT and -Dlocale=zh-TW the locale before the
 * app is created. nav clicks the toolbar's navigation button (the drawer, or Up). overlay:true lets
 * the app draw over other apps. Services that the app starts are created and run; stopped ones end.
 * pull:ID pulls a SwipeRefreshLayout to refresh; locale:fr-FR changes the locale while running.
 * -Drates=FILE serves the rates of a copy of FILE from the rates-server stand-in on 127.0.0.1 and
 * points the app at it; rate:CODE=VALUE changes a served rate. drag:ID=N drags the (first) view
 * with that id by N times its parent's height; restart ends every screen and the process state and
 * starts the launcher activity again (the stored data stays).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    private Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private Path rates;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int shots;

    @Test
    public void start() throws Exception {
        if (System.getProperty("product") != null) {
            ShadowBuild.setProduct(System.getProperty("product"));
        }
        if (System.getProperty("locale") != null) {
            Locale locale = Locale.forLanguageTag(System.getProperty("locale"));
            Locale.setDefault(locale);
            RuntimeEnvironment.setQualifiers("+" + qualifier(locale));
        }
        if (System.getProperty("rates") != null) {
            rates = new File(System.getProperty("build.dir", "target"), "rates.properties").toPath();
            Files.copy(Paths.get(System.getProperty("rates")), rates, StandardCopyOption.REPLACE_EXISTING);
            System.setProperty("currency.rates.url", new RatesServer(rates, 0).getUrl());
        }
        app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("step " + step);
            int toasts = ShadowToast.shownToastCount();
            run(step);
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
        shot();
    }

    private void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        String label = arg.replace('_', ' ');
        switch (kind) {
            case "click": view(name).performClick(); break;
            case "long": view(name).performLongClick(); break;
            case "press": labelled(label).performClick(); break;
            case "row":
            case "longrow":
                View row = text(label);
                while (!(row.getParent() instanceof AbsListView)) {
                    row = (View) row.getParent();
                }
                AbsListView list = (AbsListView) row.getParent();
                int position = list.getPositionForView(row);
                if (kind.equals("row")) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                }
                break;
            case "popup":
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                for (int i = 0; i < popup.getMenu().size(); i++) {
                    if (label.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                    }
                }
                popup.dismiss();
                break;
            case "menu": shadowOf(top()).clickMenuItem(id(name)); break;
            case "type":
                if (view(name) instanceof SearchView) {
                    ((SearchView) view(name)).setQuery(value, false);
                } else {
                    ((TextView) view(name)).setText(value);
                }
                break;
            case "drag":
                View handle = view(name);
                int[] at = new int[2];
                handle.getLocationInWindow(at);
                float x = at[0] + handle.getWidth() / 2f;
                float y = at[1] + handle.getHeight() / 2f;
                float distance = Float.parseFloat(value) * ((View) handle.getParent()).getHeight();
                long down = SystemClock.uptimeMillis();
                top().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int move = 1; move <= 10; move++) {
                    top().dispatchTouchEvent(MotionEvent.obtain(down, down + move * 20, MotionEvent.ACTION_MOVE, x, y + distance * move / 10, 0));
                    shadowOf(Looper.getMainLooper()).idle();
                }
                top().dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
                break;
            case "page": ((ViewPager) view(name)).setCurrentItem(Integer.parseInt(value), false); break;
            case "key":
                int code = KeyEvent.keyCodeFromString(arg);
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "pref":
                if (value.equals("true") || value.equals("false")) {
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(name, Boolean.parseBoolean(value)).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putString(name, value).apply();
                }
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = value.isEmpty() ? 1 : Integer.parseInt(value);
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(app.getPackageManager()).installPackage(info);
                IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                outside(name, launcher);
                break;
            case "handler":
                IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
                viewer.addCategory(Intent.CATEGORY_DEFAULT);
                viewer.addDataScheme(arg);
                outside("handler." + arg, viewer);
                break;
            case "nav":
                Toolbar toolbar = (Toolbar) view("toolbar");
                labelled(String.valueOf(toolbar.getNavigationContentDescription())).performClick();
                break;
            case "pull":
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view(name), "mListener")).onRefresh();
                break;
            case "rate":
                String served = new String(Files.readAllBytes(rates), StandardCharsets.UTF_8);
                served = served.replaceAll("(?m)^" + name + "=.*$", "") + "\n" + name + "=" + value + "\n";
                Files.write(rates, served.getBytes(StandardCharsets.UTF_8));
                break;
            case "locale":
                Locale locale = Locale.forLanguageTag(arg);
                Locale.setDefault(locale);
                RuntimeEnvironment.setQualifiers("+" + qualifier(locale));
                app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
                break;
            case "overlay": ShadowSettings.setCanDrawOverlays(Boolean.parseBoolean(arg)); break;
            case "back": top().onBackPressed(); break;
            case "recreate": stack.push(stack.pop().recreate()); break;
            case "restart":
                stack.pop().pause().stop().destroy();
                while (!stack.isEmpty()) {
                    stack.pop().destroy();
                }
                intents.clear();
                new NewProcess().before();
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "wait": Thread.sleep(Long.parseLong(arg)); break;
            case "shot": shot(); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static String qualifier(Locale locale) {
        return locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry());
    }

    /** An outside app's activity answering filter. */
    private void outside(String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Lets a second of frames pass: Robolectric draws none, so scrolling views are stepped here. */
    private void frames() {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View window : windows()) {
                scroll(window);
            }
        }
    }

    private static void scroll(View view) {
        view.computeScroll();
        view.jumpDrawablesToCurrentState();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Idles the main looper, starts the activities asked for and returns from finished ones. */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            frames();
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (service != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                    System.out.println("service " + name);
                }
                services.get(name).withIntent(service).startCommand(0, 1);
            } else if (stopped != null) {
                ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                    System.out.println("service stopped " + stopped.getComponent().getClassName());
                }
            } else if (next != null) {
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

    /** The windows shown, bottom first: the top activity's, then those not of an activity below. */
    private List<View> windows() {
        List<View> views = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        views.add(decor);
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(root);
            boolean below = false;
            for (ActivityController<? extends Activity> controller : stack) {
                View other = controller.get().getWindow().getDecorView();
                below |= other != decor && (other == view || other.getWindowToken() != null
                        && other.getWindowToken() == ((WindowManager.LayoutParams) view.getLayoutParams()).token);
            }
            if (view != decor && !below && view.getVisibility() == View.VISIBLE) {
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
        return find(label, true);
    }

    private View text(String label) {
        return find(label, false);
    }

    private View find(String label, boolean clickable) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), label, clickable);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view labelled " + label);
    }

    private static View find(View view, String label, boolean clickable) {
        if ((view.isClickable() || !clickable) && (label.equals(String.valueOf(view.getTag()))
                || label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label, clickable);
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
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            String page = shadowOf((WebView) view).getLastLoadData().data;
            System.out.println("  page \"" + page.replaceAll("(?s)<style.*?</style>|<[^>]+>", " ").replaceAll("\\s+", " ").trim() + "\"");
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
