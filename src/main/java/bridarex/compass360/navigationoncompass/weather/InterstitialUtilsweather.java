/*
 * Declares a public class that has no members of its own.
 */
package bridarex.compass360.navigationoncompass.weather;

public class InterstitialUtilsweather {

}
