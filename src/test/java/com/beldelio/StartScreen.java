package com.beldelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldelio.activity.IntroductionActivity;
import com.beldelio.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The README's start command (tools/start.sh), not a test: starts the backend replacement, launches
 * the activity that the manifest names as launcher, and shows what the screen holds: its visible
 * text on the console and a PNG under target/start/. With -Dstart.follow=home it follows the
 * page's portal link (through the introduction on a first launch) to Home and shows each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        TestServer server = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if ("home".equals(System.getProperty("start.follow"))) {
            WebView web = screen.findViewById(R.id.webView);
            Spanned page = page(web);
            String link = page.getSpans(0, page.length(), URLSpan.class)[0].getURL();
            System.out.println("-> " + link);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            screen = show(shadowOf(screen).getNextStartedActivity());
            if (screen instanceof IntroductionActivity) {
                screen.findViewById(R.id.tvLoginNow).performClick();
                screen = show(shadowOf(screen).getNextStartedActivity());
            }
        }
        server.stop();
    }

    /** Starts the screen, lets its tasks finish, prints its text and saves its PNG. */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 300; i++) {
            shadowOf(screen.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        print(root, canvas);
        File png = new File("target/start/" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png + ")");
        return screen;
    }

    /** Prints the shown text; a WebView, which Robolectric does not render, gets its page's text drawn in. */
    private static void print(View view, Canvas canvas) throws Exception {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
            System.out.println(((TextView) view).getText());
        if (view instanceof WebView) {
            Spanned page = page((WebView) view);
            System.out.println(page.toString().trim());
            // Robolectric's WebView measures as 0x0: its page goes where its parent lays it out.
            View area = view.getWidth() > 0 ? view : (View) view.getParent();
            int[] at = new int[2];
            area.getLocationInWindow(at);
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.linkColor = 0xFF1565C0;
            paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
            canvas.translate(at[0] + 8, at[1] + 8);
            StaticLayout.Builder.obtain(page, 0, page.length(), paint, area.getWidth() - 16).build().draw(canvas);
            canvas.translate(-at[0] - 8, -at[1] - 8);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), canvas);
    }

    private static Spanned page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = web.getContext().getAssets().open(url.replace("file:///android_asset/", ""))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<head>.*</head>", "");
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
    }
}
