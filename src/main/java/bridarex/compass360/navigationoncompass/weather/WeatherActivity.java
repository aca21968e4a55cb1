/*
 * Shows current readings and a searchable forecast, with banner and interstitial ads around them.
 * On start it checks connectivity, shows readings cached in the mypref preferences and asks for
 * metric or imperial units. That choice starts a coordinate forecast through OpenWeatherMapHelper,
 * which refreshes the four readings and saves them back. Each search raises the shared
 * MainActivity.ad_count, and on a multiple of four an interstitial loads first. Its close, its
 * failure or its absence all lead to the same Volley request, whose response is parsed into
 * WeatherModelClass entries for WeatherRecyclerAdapter.
 */
package bridarex.compass360.navigationoncompass.weather;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import bridarex.compass360.navigationoncompass.MainActivity;
import bridarex.compass360.navigationoncompass.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Forecast URL, rebuilt on each Go tap; jsonData reads it, so it must be set before any path
     * that ends in jsonData.
     */
    StringBuffer weatherUrl;
    EditText searchLocation;
    Button goButton;
    RecyclerView weatherRecyclerView;
    List<WeatherModelClass> weatherModelClassList = new ArrayList<>();
    WeatherRecyclerAdapter weatherRecyclerAdapter;
    ProgressDialog progressDialog;

    private OpenWeatherMapHelper helper;
    SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private float latitude_cur, longitude_cur;
    String temp, desc, wind, pressure, humidity;
    TextView textView_wind, textView_temp, textView_pressure, textView_humi;
    RelativeLayout relativeLayout;
    private boolean islocation;
    /**
     * Static, so it outlives this activity; the units dialog sets it to C or F before weatherData
     * runs, and it is appended to each temperature text.
     */
    public static String weatherunits;
    private int admob_id;
    private int tem, temper;
    private AdView adView;
    private FrameLayout adContainerView;
    private InterstitialAd interstitialAdMediumFloor;
    /**
     * Holds the loaded interstitial until it is shown or fails; each callback clears it, because
     * an interstitial can be shown only once.
     */
    private InterstitialAd interstitialAdHighFloor;
    private Typeface typeface;
    private String TAG = "actiweather";
    double lat = 0, lang = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_layout);
        // Created before the connectivity check so onDestroy can test it whichever branch runs.
        progressDialog = new ProgressDialog(this);
        if (isConnectingToInternet()) {

            sharedPreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();

            // If no position was saved, both coordinates read as 0 and the forecast is requested
            // for 0,0.
            latitude_cur = sharedPreferences.getFloat("latitude", 0);
            longitude_cur = sharedPreferences.getFloat("longitude", 0);
            Log.d("latitude_cur", "onCreate: " + latitude_cur);

            // One helper, keyed with the weather_key string, serves the coordinate forecast; the
            // search path sends the same key in its URL.
            helper = new OpenWeatherMapHelper(getString(R.string.weather_key));
            helper.setLang("en");

            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
            alertDialog1.setTitle(getResources().getString(R.string.weatherunits));
            alertDialog1.setMessage(getResources().getString(R.string.weathermessage));
            // Only the dialog buttons start weatherData, so weatherunits is set before its
            // callback uses it; the metric button leaves the helper's units as they are, while the
            // imperial button sets them first.
            alertDialog1.setPositiveButton(getResources().getString(R.string.metric),
                    (dialog, which) -> {
                        dialog.dismiss();
                        weatherunits = "C";
                        weatherData(latitude_cur, longitude_cur);
                    });
            alertDialog1.setNegativeButton(getResources().getString(R.string.imperial),
                    (dialog, which) -> {
                        helper.setUnits("imperial");
                        weatherunits = "F";
                        weatherData(latitude_cur, longitude_cur);
                    });
            alertDialog1.create().show();

            // Readings saved by the last successful weatherData are shown at once, each defaulting
            // to "0"; the teemp key holds the forecast's maximum, so the view starts from that
            // value until fresh data arrives.
            temp = sharedPreferences.getString("teemp", "0");
            desc = sharedPreferences.getString("description", "0");
            wind = sharedPreferences.getString("wind", "0");
            pressure = sharedPreferences.getString("pressure", "0");
            humidity = sharedPreferences.getString("humidity", "0");
            textView_wind = findViewById(R.id.wind_speed);
            textView_temp = findViewById(R.id.cloud);
            textView_pressure = findViewById(R.id.pressure);
            textView_humi = findViewById(R.id.humidity);
            relativeLayout = findViewById(R.id.bottom_Rel);

            textView_temp.setText(temp);
            textView_humi.setText(humidity);
            textView_pressure.setText(pressure);
            textView_wind.setText(wind);
            Log.d("weatherdata", "onCreate: " + temp + " , " + desc + " , " + wind + " , " + pressure + " , " + humidity);

            // When isPurchased is true no banner is built; adContainerView is looked up only in
            // this branch, and loadBanner depends on it.
            if (!sharedPreferences.getBoolean("isPurchased", false)) {
                adContainerView = findViewById(R.id.adcontainer_adaptive_banner);
                loadBanner();
            }

            searchLocation = findViewById(R.id.search_location);
            goButton = findViewById(R.id.go_location);
            weatherRecyclerView = findViewById(R.id.weather_recycler);

            goButton.setOnClickListener(v -> {
                String locationString = searchLocation.getText().toString().trim();
                // The text was trimmed above, so a blank or whitespace-only entry is rejected; the
                // keyboard is hidden only when a search goes ahead.
                if (!locationString.equals(null) && !locationString.equals("")) {

                    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchLocation.getWindowToken(), 0);
                    weatherUrl = new StringBuffer();
                    // No units parameter is added, so the dialog choice does not affect this
                    // request.
                    weatherUrl.append("http://api.openweathermap.org/data/2.5/forecast?q=");
                    // The place is percent-encoded so spaces and commas survive in the query, e.g.
                    // New York becomes New%20York.
                    weatherUrl.append(Uri.encode(locationString));
                    weatherUrl.append("&appid=");
                    weatherUrl.append(getResources().getString(R.string.weather_key));

                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    // admob_id 2 tells the dismissal callback to run jsonData after the ad closes.
                    admob_id = 2;
                    MainActivity.ad_count += 1;
                    // The counter is raised before the test, so if it goes 1, 2, 3, 4, the first
                    // three searches fetch at once and the fourth loads an interstitial first.
                    if (MainActivity.ad_count % 4 == 0) {
                        loadInterAd(admob_id, progressDialog);
                    } else {
                        jsonData(progressDialog);
                    }
                } else {
                    searchLocation.setError("Enter location");
                }
            });
        } else {
            // Without a network nothing else is set up, and OK closes the activity.
            AlertDialog.Builder internetDialog = new AlertDialog.Builder(this);
            internetDialog.setTitle("Network Connection");
            internetDialog.setMessage("Please switch on your network connection to find Weather details");
            internetDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            internetDialog.create().show();
        }

    }

    private void loadBanner() {
        // A fresh AdView replaces whatever the container held, so calling this again does not
        // stack banners.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.removeAllViews();
        adContainerView.setPadding(0, 0, 0, 10);
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        // Size and unit id must both be set before loadAd, as AdView requires.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is the pixel width over the density, e.g. 1080 px at density 2.75 gives
        // 392.7, truncated to 392, and the anchored adaptive size is picked for that width.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Fetches the forecast at weatherUrl and replaces the rows shown; it runs straight from the Go
     * button or from an ad path once the ad is done.
     */
    private void jsonData(ProgressDialog progressDialogN) {
        // Volley delivers both listeners on the main thread, so the views are updated directly
        // inside them.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(weatherUrl.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialogN.dismiss();
                // A fresh list per response keeps a second search from appending to the first
                // one's entries.
                weatherModelClassList = new ArrayList<>();
                Log.i("mainRespone", response.toString());
                try {
                    WeatherModelClass weatherModelClass = new WeatherModelClass();
                    JSONObject cityObject = response.getJSONObject("city");
                    String placeName = cityObject.getString("name");
                    String countryName = cityObject.getString("country");
                    weatherModelClass.setPlaceName(placeName);
                    weatherModelClass.setCountryName(countryName);
                    JSONObject coordObject = cityObject.getJSONObject("coord");
                    weatherModelClass.setLatitude(coordObject.getDouble("lat"));
                    weatherModelClass.setLongitude(coordObject.getDouble("lon"));

                    JSONArray listArray = response.getJSONArray("list");
                    // A JSONException on any entry stops the loop, but entries added before it
                    // stay shown, because the adapter is attached inside the loop.
                    for (int i = 0; i < listArray.length(); i++) {
                        weatherModelClass = new WeatherModelClass();
                        JSONObject listObject = listArray.getJSONObject(i);
                        listObject.getString("dt_txt");
                        weatherModelClass.setWeatherTime(listObject.getString("dt_txt"));
                        JSONObject mainObject = listObject.getJSONObject("main");
                        JSONObject windObject = listObject.getJSONObject("wind");
                        // getInt truncates the JSON numbers, e.g. a speed of 3.6 is stored as 3
                        // and a temp of 287.6 as 287.
                        weatherModelClass.setWindSpeed(windObject.getInt("speed"));
                        weatherModelClass.setTemperature(mainObject.getInt("temp"));
                        weatherModelClass.setTemperatureMin(mainObject.getInt("temp_min"));
                        weatherModelClass.setPressure(mainObject.getDouble("pressure"));
                        weatherModelClass.setHumidity(mainObject.getDouble("humidity"));
                        weatherModelClass.setTemperatureMin(mainObject.getInt("temp_min"));
                        weatherModelClass.setTemperatureMax(mainObject.getInt("temp_max"));

                        JSONArray weatherArray = listObject.getJSONArray("weather");
                        // When several weather objects are present, each one overwrites the last,
                        // so the final one supplies main, description and icon.
                        for (int j = 0; j < weatherArray.length(); j++) {
                            JSONObject weatherObject = weatherArray.getJSONObject(j);
                            weatherModelClass.setWeatherMain(weatherObject.getString("main"));
                            weatherModelClass.setWeatherDescription(weatherObject.getString("description"));
                            weatherModelClass.setWeatherImage(weatherObject.getString("icon"));
                        }
                        weatherModelClassList.add(weatherModelClass);
                        Log.i("weatherList", weatherModelClassList.toString());
                        // The set keeps insertion order and drops entries that
                        // WeatherModelClass.equals treats as equal; each pass builds a new
                        // adapter, and the last pass's adapter holds every entry.
                        LinkedHashSet linkedHashSet = new LinkedHashSet<>(weatherModelClassList);
                        ArrayList weatherList = new ArrayList<>(linkedHashSet);
                        weatherRecyclerAdapter = new WeatherRecyclerAdapter(WeatherActivity.this, weatherList);
                        weatherRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherActivity.this));
                        weatherRecyclerAdapter.notifyDataSetChanged();
                        weatherRecyclerView.setHasFixedSize(true);
                        weatherRecyclerView.setAdapter(weatherRecyclerAdapter);

                    }
                    weatherModelClassList.add(weatherModelClass);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog is dismissed, and rows from the previous search stay.
                progressDialogN.dismiss();
                Log.d("errorWeather", error.toString());
            }
        });
        MySingleTon.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads one interstitial and then either shows it or, if loading fails, goes straight to
     * jsonData, so the fetch comes after the ad rather than alongside it.
     */
    private void loadInterAd(int admobId, ProgressDialog progressDialogNew) {
        testDevices();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // The progress dialog closes before the ad covers the screen; the later
                        // dismiss in jsonData then does nothing.
                        progressDialogNew.dismiss();
                        interstitialAdHighFloor = interstitialAd;
                        Log.d(TAG, "onAdSuccess: " + interstitialAd.getResponseInfo().getMediationAdapterClassName().toString());
                        showInterstitial(progressDialogNew);
                        interstitialClosed(interstitialAdHighFloor, admobId, progressDialogNew);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        interstitialAdHighFloor = null;
                        progressDialogNew.dismiss();
                        // After a failed load the fetch runs at once with the dialog already
                        // closed, so no spinner shows while it runs.
                        jsonData(progressDialogNew);
                    }
                });
    }

    private void testDevices() {
        // The configured id is registered as a test device before the load, and the setting
        // applies to later MobileAds requests in the process.
        List<String> testDeviceIds = Arrays.asList(getResources().getString(R.string.test_device));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    private void interstitialClosed(InterstitialAd interstitialAd, int admobId, ProgressDialog progressDialog1) {
        // After a show, normally only one of the failure or dismissal callbacks fires, and each
        // leads to jsonData, so a shown ad is followed by one fetch.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                interstitialAdHighFloor = null;
                jsonData(progressDialog1);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                // The reference is dropped as soon as the ad appears, so showInterstitial cannot
                // show the same ad twice.
                interstitialAdHighFloor = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Only admobId 2 triggers the fetch; any other id closes without loading data.
                if (admobId == 2) {
                    jsonData(progressDialog1);
                }
                super.onAdDismissedFullScreenContent();
                interstitialAdHighFloor = null;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void showInterstitial(ProgressDialog progressDialog) {

        // With no loaded ad, the search goes straight to jsonData.
        if (interstitialAdHighFloor != null) {
            interstitialAdHighFloor.show(WeatherActivity.this);
        } else {
            Log.d(TAG, "onAdFailedToLoad: loadAdError.getMessage()");
            jsonData(progressDialog);
        }
    }

    /**
     * Requests the three-hour forecast for the given coordinates and uses only the first entry of
     * its list to fill and cache the four readings.
     */
    public void weatherData(double lat, double lang) {
        Log.d("weatherDatagot", "executing");
        helper.getThreeHourForecastByGeoCoordinates(lat, lang, new ThreeHourForecastCallback() {
            @Override
            public void onSuccess(ThreeHourForecast threeHourForecast) {
                Log.d("weatherDatagot", "onSuccess: data feather");
                // Values go under the keys onCreate reads back; apply writes asynchronously, so
                // the views below are set without waiting for it.
                editor.putString("description", threeHourForecast.getList().get(0).getWeatherArray().get(0).getDescription());
                editor.putString("teemp", String.valueOf(threeHourForecast.getList().get(0).getMain().getTempMax()) + " " + weatherunits);
                editor.putString("wind", String.valueOf(threeHourForecast.getList().get(0).getWind().getSpeed()) + " m/s");
                editor.putString("pressure", String.valueOf(threeHourForecast.getList().get(0).getMain().getPressure()) + " hPa");
                editor.putString("humidity", String.valueOf(threeHourForecast.getList().get(0).getMain().getHumidity()) + " %");
                editor.apply();

                // The view shows the entry's temp, while the cached copy above holds its temp max,
                // so the text on the next launch can differ.
                textView_temp.setText(String.valueOf(threeHourForecast.getList().get(0).getMain().getTemp()) + " " + weatherunits);
                textView_humi.setText(String.valueOf(threeHourForecast.getList().get(0).getMain().getHumidity()) + " %");
                textView_pressure.setText(String.valueOf(threeHourForecast.getList().get(0).getMain().getPressure()) + " hPa");
                textView_wind.setText(String.valueOf(threeHourForecast.getList().get(0).getWind().getSpeed()) + " m/s");

            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only a log line is written, and the cached readings stay on screen.
                Log.d("weatherDatagot", throwable.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and MainActivity is then started anew, so going back from
        // here lands on it.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Takes a View so it can be bound as a click handler, and behaves exactly like the back key.
     */
    public void backActionButton(View view) {
        onBackPressed();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the manager or the
     * array is null or no state is CONNECTED.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps a dialog that is still showing from outliving its window
        // when the activity is destroyed mid-load.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
