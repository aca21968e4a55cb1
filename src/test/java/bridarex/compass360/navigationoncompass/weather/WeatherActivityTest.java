/*
 * Robolectric tests of WeatherActivity's current-conditions header, offline dialog, back button
 * and banner, run after London coordinates are stored in "mypref". The screen asks for units in a
 * dialog and fetches from the local forecast server. It stores a temperature and a description in
 * preferences, and a later screen shows those before any answer arrives. Connectivity is set
 * through the shadow network infos, and purchase state through a preference flag.
 */
package bridarex.compass360.navigationoncompass.weather;

import static bridarex.compass360.navigationoncompass.weather.WeatherScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import bridarex.compass360.navigationoncompass.MainActivity;
import bridarex.compass360.navigationoncompass.R;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mypref", 0);

    @Before
    public void storeLondon() {
        // commit writes synchronously, so the coordinates are in place before any activity in the
        // test is created.
        prefs.edit().putFloat("latitude", 51.5f).putFloat("longitude", -0.1f).commit();
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void metricShowsAndCachesCurrentConditions() throws Exception {
        WeatherActivity activity = WeatherScreens.chooseUnits(DialogInterface.BUTTON_POSITIVE);
        // The header ends in " C" only after the metric answer is bound, so waiting on that suffix
        // waits for the fetch.
        waitFor(() -> text(activity, R.id.cloud).endsWith(" C"));

        assertEquals("8.31 C", text(activity, R.id.cloud));
        assertEquals("81.0 %", text(activity, R.id.humidity));
        assertEquals("1012.0 hPa", text(activity, R.id.pressure));
        assertEquals("4.63 m/s", text(activity, R.id.wind_speed));
        // The stored temperature, 8.9 C, is not the 8.31 C on screen; it is the value the next
        // screen shows.
        assertEquals("8.9 C", prefs.getString("teemp", null));
        assertEquals("broken clouds", prefs.getString("description", null));

        // A new screen, with no units chosen and no answer awaited, must already show the cached
        // values read from preferences.
        WeatherActivity next = Robolectric.setupActivity(WeatherActivity.class);
        assertEquals("8.9 C", text(next, R.id.cloud));
        assertEquals("81.0 %", text(next, R.id.humidity));
        assertEquals("1012.0 hPa", text(next, R.id.pressure));
        assertEquals("4.63 m/s", text(next, R.id.wind_speed));
    }

    @Test
    public void imperialFetchesInFahrenheit() throws Exception {
        WeatherActivity activity = WeatherScreens.chooseUnits(DialogInterface.BUTTON_NEGATIVE);
        // The negative button picks imperial; as in the metric case, the figure shown (46.96 F)
        // and the figure cached (48.02 F) differ.
        waitFor(() -> text(activity, R.id.cloud).endsWith(" F"));

        assertEquals("46.96 F", text(activity, R.id.cloud));
        assertEquals("48.02 F", prefs.getString("teemp", null));
    }

    @Test
    public void offlineDialogFinishesTheScreen() {
        // Every network the shadow ConnectivityManager reports is marked disconnected, so the
        // screen's connectivity check fails when it is created.
        for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Connection", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the test checks that the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesAndOpensMain() {
        WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);

        WeatherScreens.button(activity, "Back").performClick();

        assertTrue(activity.isFinishing());
        // Back finishes this screen and also starts MainActivity explicitly, so the intent is
        // recorded on the shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerOnlyForUsersWhoHaveNotPurchased() {
        // With no "isPurchased" flag, the banner container's first child must be an AdView; once
        // the flag is stored as true, a new screen leaves the container empty.
        FrameLayout banner = Robolectric.setupActivity(WeatherActivity.class).findViewById(R.id.adcontainer_adaptive_banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        prefs.edit().putBoolean("isPurchased", true).commit();
        banner = Robolectric.setupActivity(WeatherActivity.class).findViewById(R.id.adcontainer_adaptive_banner);
        assertEquals(0, banner.getChildCount());
    }
}
