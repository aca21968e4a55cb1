/*
 * Shared test helpers for the weather screens. Loading the class starts the local forecast server
 * once and points plain Java HTTP at it through the proxy properties, so URL requests made in
 * tests reach that server instead of the network. The other helpers drive screens the way a person
 * would: answering the units dialog, finding buttons by their visible text, typing a city and
 * pressing go. Because answers arrive asynchronously, tests then poll the main looper until a
 * condition holds.
 */
package bridarex.compass360.navigationoncompass.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bridarex.compass360.navigationoncompass.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ForecastServer;

/** Test helpers: the forecast stand-in behind the proxy settings, waiting, buttons and searches. */
public class WeatherScreens {
    static {
        try {
            // Port 0 lets the system choose a free port, which is then read back from the server's
            // address.
            int port = ForecastServer.start(0).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } catch (Exception e) {
            // Any failure here fails class initialization, so every test using these helpers
            // errors out instead of reaching the real service.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Advances the main looper's clock by 20 ms so posted and delayed callbacks run, then
            // sleeps 10 ms in real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that is still false at the
        // deadline fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the weather screen and answers its units dialog with the given button. */
    public static WeatherActivity chooseUnits(int button) {
        WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
        // The latest alert dialog right after setup is the units dialog, so the button is taken
        // from it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return activity;
    }

    public static Button button(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matching is case-insensitive and by containment, so "Weather" also finds views whose
        // text merely contains that word; the loop keeps the first Button.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        // Thrown when no matching view is a Button, for example when the text appears only in a
        // TextView.
        throw new AssertionError("no button " + text);
    }

    public static void search(Activity activity, String city) {
        ((EditText) activity.findViewById(R.id.search_location)).setText(city);
        activity.findViewById(R.id.go_location).performClick();
    }
}
