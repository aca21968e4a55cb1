/*
 * Robolectric tests of the launcher's Weather button. In the first test, fine location is granted
 * and a network fix is set on the shadow location manager; the click must then store that fix in
 * "mypref" and start WeatherActivity. In the second, no permission is granted; the click must
 * request location and store nothing. The button is found by its visible text through
 * WeatherScreens.button.
 */
package bridarex.compass360.navigationoncompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import bridarex.compass360.navigationoncompass.weather.WeatherActivity;
import bridarex.compass360.navigationoncompass.weather.WeatherScreens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE, the same file and mode that openWeather writes to, so the test reads
     * exactly what the activity stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("mypref", 0);

    @Test
    public void weatherButtonStoresLastKnownLocationAndOpensWeather() {
        // Granting only the fine permission is enough, because openWeather accepts either of the
        // two.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(59.91);
        location.setLongitude(10.75);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // The provider must be enabled, because openWeather asks only for enabled providers;
        // without this line the fix would never be seen.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        WeatherScreens.button(activity, "Weather").performClick();

        // The 0.001 tolerance absorbs the float narrowing of 59.91 and 10.75.
        assertEquals(59.91f, prefs.getFloat("latitude", 0), 0.001f);
        assertEquals(10.75f, prefs.getFloat("longitude", 0), 0.001f);
        assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionItAsksForLocation() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        WeatherScreens.button(activity, "Weather").performClick();

        // Only the requested list is checked, since the request opens the prompt without granting
        // anything.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Robolectric gives each test fresh preferences, so an absent key proves that this click
        // wrote nothing.
        assertFalse(prefs.contains("latitude"));
    }
}
