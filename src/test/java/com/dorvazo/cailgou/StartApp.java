/*
 * Runs the app's first screen under Robolectric against an in-process stub backend and records
 * what it shows. The backend is started, and every configured base URL is pointed at its port
 * before the launcher is built, so requests made while the activity starts reach the stub. The
 * launcher class is read from the package's launch intent and driven through setup, and the main
 * looper is drained. The decor view and any showing dialog are then drawn into one bitmap, their
 * visible texts printed, and the image written as a PNG.
 */
package com.dorvazo.cailgou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.server.StubServer;
import com.zhouyou.http.EasyHttp;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the stub backend in-process, then the launcher that the manifest declares, under
 * Robolectric against it; prints the texts of the first screen and saves a PNG of it to target/first-screen.png.
 * The test run leaves it out (pom.xml); `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, and server.port() reports the one in use.
        StubServer server = StubServer.start(0);
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.port();
        // EasyHttp keeps its own base URL, so changing AppConfig alone would not redirect its
        // requests.
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
        AppConfig.QI_URL = AppConfig.BASE_NET_URL + "/img/";
        AppConfig.QI_UP_HOST = "127.0.0.1:" + server.port();
        System.out.println("stub backend on " + AppConfig.BASE_NET_URL);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible. Idling the main
        // looper then runs work posted during startup, such as a dialog show or request callbacks.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launcher: " + launcher.getName());

        View screen = activity.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        screen.draw(canvas);
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Only the most recent dialog is drawn, into the same canvas over the screen image.
            View window = dialog.getWindow().getDecorView();
            // the dialog sits at the bottom of the screen
            canvas.translate(0, screen.getHeight() - window.getHeight());
            window.draw(canvas);
            printTexts(window);
        }
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/first-screen.png (" + png.getWidth() + "x" + png.getHeight() + ")");
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree; texts print
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
