/*
 * Starting screen of the app. When either location permission is held, the Weather button takes
 * the first non-null last known fix among the enabled providers and saves it as floats in the
 * private preferences file "mypref". It then opens WeatherActivity. Without permission it only
 * asks for both permissions and still opens the weather screen, so that screen reads whatever
 * coordinates were stored earlier, if any.
 */
package bridarex.compass360.navigationoncompass;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import bridarex.compass360.navigationoncompass.weather.WeatherActivity;

/**
 * Launcher: its Weather button stores the last known location for the weather screen and opens it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Counts searches and forecast clicks across screens; every fourth one shows an interstitial.
     */
    public static int ad_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The layout's onClick target of the Weather button.
     */
    public void openWeather(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and the loop stops at the first one
            // with a non-null fix, so their order decides which location wins.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                    // Narrowed to float because the values go through putFloat; 59.91, for
                    // example, keeps only float precision, about seven significant digits.
                    editor.putFloat("latitude", (float) location.getLatitude());
                    editor.putFloat("longitude", (float) location.getLongitude());
                    // apply updates the in-memory preferences at once and writes the file in the
                    // background, so the weather screen started next can already read these
                    // values.
                    editor.apply();
                    break;
                }
            }
        } else {
            // The request only raises the system prompt; this click carries on without waiting for
            // the answer, so nothing is saved this time.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // Reached on every path, whether or not a location was stored.
        startActivity(new Intent(this, WeatherActivity.class));
    }
}
