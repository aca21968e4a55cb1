/* Replacement for the forecast library class of this name, written for this project: only what its code calls. */
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forecast answer: its "list" of entries three hours apart.
 */
public class ThreeHourForecast {
    private final List<ThreeHourWeather> list = new ArrayList<>();

    /**
     * Reads only the fields this project uses and throws JSONException when any of them is
     * missing, which the helper hands to onFailure; the library parses the whole answer with Gson,
     * which leaves absent fields unset.
     */
    public ThreeHourForecast(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            list.add(new ThreeHourWeather(array.getJSONObject(i)));
        }
    }

    public List<ThreeHourWeather> getList() {
        return list;
    }

    public static class ThreeHourWeather {
        private final Main main;
        private final Wind wind;
        private final List<Weather> weatherArray = new ArrayList<>();

        ThreeHourWeather(JSONObject json) throws JSONException {
            main = new Main(json.getJSONObject("main"));
            wind = new Wind(json.getJSONObject("wind"));
            JSONArray weather = json.getJSONArray("weather");
            for (int i = 0; i < weather.length(); i++) {
                weatherArray.add(new Weather(weather.getJSONObject(i)));
            }
        }

        public Main getMain() {
            return main;
        }

        public Wind getWind() {
            return wind;
        }

        public List<Weather> getWeatherArray() {
            return weatherArray;
        }
    }

    public static class Main {
        private final double temp, tempMax, pressure, humidity;

        Main(JSONObject json) throws JSONException {
            temp = json.getDouble("temp");
            tempMax = json.getDouble("temp_max");
            pressure = json.getDouble("pressure");
            humidity = json.getDouble("humidity");
        }

        public double getTemp() {
            return temp;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getPressure() {
            return pressure;
        }

        public double getHumidity() {
            return humidity;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(JSONObject json) throws JSONException {
            speed = json.getDouble("speed");
        }

        public double getSpeed() {
            return speed;
        }
    }

    public static class Weather {
        private final String description;

        Weather(JSONObject json) throws JSONException {
            description = json.getString("description");
        }

        public String getDescription() {
            return description;
        }
    }
}
