/*
 * Declares a package-private callback with a single no-argument method, onAdClosed.
 */
package bridarex.compass360.navigationoncompass.weather;

interface AdCloseListenerWeather {
    void onAdClosed();
}
