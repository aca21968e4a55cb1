/*
 * Plain data holder for one three-hour forecast entry and the place it was searched for. It is
 * filled through its setters and read through its getters for time, temperature, main text,
 * description and image. Because it is Serializable, a list of these can be put into an Intent as
 * an extra.
 */
package bridarex.compass360.navigationoncompass.weather;

import java.io.Serializable;

/**
 * One forecast entry of a search, with the city it belongs to. Serializable so that the list can
 * travel in an Intent's Bundle.
 */
public class WeatherModelClass implements Serializable {
    /**
     * Every field is a String or a primitive, so serialization needs no other types; a new field
     * of a type that is not serializable would make writing the list into an Intent fail.
     */
    private String placeName, countryName, weatherTime, weatherMain, weatherDescription, weatherImage;
    /**
     * Fields start at null or zero and change only through their setters, so a value whose setter
     * is never called keeps that default.
     */
    private double latitude, longitude, pressure, humidity;
    /**
     * Wind speed and the three temperatures are ints, so the caller must round or cut any fraction
     * before setting them; for example, 7.4 cast to int becomes 7.
     */
    private int windSpeed, temperature, temperatureMin, temperatureMax;

    public String getWeatherTime() {
        return weatherTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getWeatherMain() {
        return weatherMain;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public String getWeatherImage() {
        return weatherImage;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setWeatherTime(String weatherTime) {
        this.weatherTime = weatherTime;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureMin(int temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public void setTemperatureMax(int temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setWeatherMain(String weatherMain) {
        this.weatherMain = weatherMain;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public void setWeatherImage(String weatherImage) {
        this.weatherImage = weatherImage;
    }
}
