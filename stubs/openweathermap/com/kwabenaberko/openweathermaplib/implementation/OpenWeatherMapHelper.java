/* Replacement for the forecast library class of this name, written for this project: only what its code calls. */
package com.kwabenaberko.openweathermaplib.implementation;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks the forecast service off the main thread and answers on the main looper.
 */
public class OpenWeatherMapHelper {
    private final String apiKey;
    private String units = "metric";
    private String lang = "en";

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void getThreeHourForecastByGeoCoordinates(double latitude, double longitude, ThreeHourForecastCallback callback) {
        String url = "http://api.openweathermap.org/data/2.5/forecast?lat=" + latitude + "&lon=" + longitude
                + "&appid=" + Uri.encode(apiKey) + "&units=" + Uri.encode(units) + "&lang=" + Uri.encode(lang);
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread and reads the answer through HttpURLConnection, which
        // follows the http.proxyHost and http.proxyPort that AppStart sets; the library's helper
        // goes through Retrofit instead.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + text);
                }
                ThreeHourForecast forecast = new ThreeHourForecast(new JSONObject(text));
                main.post(() -> callback.onSuccess(forecast));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
