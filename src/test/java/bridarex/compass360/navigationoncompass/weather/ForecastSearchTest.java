/*
 * Robolectric tests of WeatherActivity's city search, forecast list and hourly screen, run against
 * the local forecast server that WeatherScreens routes through the HTTP proxy properties. Each
 * test opens the screen in metric units with the shared ad counter reset, types a city and presses
 * go. It then polls the main looper until rows appear and reads each row as its view texts joined
 * by spaces. The row-click tests build WeatherHourlyData from the intent the click starts and
 * check which hourly rows belong to the clicked day.
 */
package bridarex.compass360.navigationoncompass.weather;

import static bridarex.compass360.navigationoncompass.weather.WeatherScreens.search;
import static bridarex.compass360.navigationoncompass.weather.WeatherScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bridarex.compass360.navigationoncompass.MainActivity;
import bridarex.compass360.navigationoncompass.R;

import java.util.List;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForecastSearchTest {
    private WeatherActivity activity;
    private RecyclerView list;

    @Before
    public void openMetric() {
        // ad_count is static and outlives a single test, so a count left by an earlier test would
        // shift when the interstitial appears; it is zeroed here.
        MainActivity.ad_count = 0;
        activity = WeatherScreens.chooseUnits(DialogInterface.BUTTON_POSITIVE);
        list = activity.findViewById(R.id.weather_recycler);
    }

    /** The texts of a shown row's views with the given ids, joined by spaces; "" for a row not shown. */
    static String texts(RecyclerView list, int position, int... ids) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view, such as
        // one outside the visible area.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            return "";
        }
        StringJoiner texts = new StringJoiner(" ");
        for (int id : ids) {
            // Each id must exist in the row's layout; otherwise findViewById gives null and
            // getText throws.
            texts.add(((TextView) row.itemView.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** A forecast row: date, time, temperature, description. */
    static String row(RecyclerView list, int position) {
        return texts(list, position, R.id.weather_date_time, R.id.weather_time, R.id.weather_temperature, R.id.weather_description);
    }

    @Test
    public void searchFillsTheListAndASecondOneReplacesIt() throws Exception {
        search(activity, "london");
        // The answer arrives asynchronously and is delivered on the main looper, so the test polls
        // until the first row is bound instead of asserting at once.
        waitFor(() -> row(list, 0).contains("broken clouds"));
        assertEquals("18-12-2026 12:00 PM 7° C broken clouds", row(list, 0));
        assertEquals("18-12-2026 03:00 PM 7° C light rain", row(list, 1));
        // The London answer yields 8 rows; the second search must replace them rather than append,
        // which is why the count is still 8 afterwards.
        assertEquals(8, list.getAdapter().getItemCount());

        search(activity, "Oslo");
        waitFor(() -> row(list, 0).contains("light snow"));
        assertEquals("18-12-2026 12:00 PM -4° C light snow", row(list, 0));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void blankSearchAsksForALocationAndSendsNothing() {
        search(activity, "   ");

        assertEquals("Enter location", ((EditText) activity.findViewById(R.id.search_location)).getError().toString());
        // A counter still at 0 shows that the blank query returned before any search was counted;
        // the null adapter shows that no list was ever set.
        assertEquals(0, MainActivity.ad_count);
        assertNull(list.getAdapter());
    }

    @Test
    public void fourthSearchFillsTheListAfterTheInterstitial() throws Exception {
        // Starting from 3, this search is the fourth, so it takes the interstitial path; the
        // InterstitialAd used here posts "showed" and then "dismissed" on the main looper, and the
        // list must still fill after that.
        MainActivity.ad_count = 3;
        search(activity, "Oslo");

        waitFor(() -> row(list, 0).contains("light snow"));
        assertEquals(4, MainActivity.ad_count);
    }

    @Test
    public void unknownCityDismissesProgressAndLeavesTheListEmpty() throws Exception {
        search(activity, "Atlantis");
        // The dialog is read straight after the click, before the looper runs, so the search must
        // show it synchronously.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The failed lookup must close the dialog without ever setting an adapter.
        waitFor(() -> !progress.isShowing());
        assertNull(list.getAdapter());
    }

    /** Clicks a London row and opens the screen it starts, checking the intent's extras. */
    private RecyclerView clickRow(int position) throws Exception {
        search(activity, "London");
        // A row containing "C" has its temperature bound, which means the forecast has arrived.
        waitFor(() -> row(list, position).contains("C"));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherHourlyData.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals(8, ((List<?>) intent.getSerializableExtra("weatherList")).size());
        // The hourly screen is built directly from the captured intent, much as the system would
        // do after startActivity.
        return Robolectric.buildActivity(WeatherHourlyData.class, intent).setup().get().findViewById(R.id.recycler_hourly_view);
    }

    /** An hourly row: time, temperature, main, description. */
    static String hourly(RecyclerView list, int position) {
        return texts(list, position, R.id.weather_hourly_date_time, R.id.weather_hourly_temperature,
                R.id.weather_hourly_main, R.id.weather_hourly_description);
    }

    @Test
    public void rowOpensTheHourlyScreenOfItsDay() throws Exception {
        // Row 1 belongs to 18-12, so the hourly screen fills positions 0 to 3 with that day's
        // entries; position 4 is the next day and has all four texts empty, which join to three
        // spaces.
        RecyclerView firstDay = clickRow(1);
        assertEquals("2026-12-18 12:00:00 7 C Clouds broken clouds", hourly(firstDay, 0));
        assertEquals("2026-12-18 21:00:00 4 C Clouds overcast clouds", hourly(firstDay, 3));
        assertEquals("   ", hourly(firstDay, 4));

        // Row 5 belongs to 19-12, so the blank and filled rows swap: position 3 of the first day
        // is empty and position 4 holds the first entry of the second day.
        RecyclerView secondDay = clickRow(5);
        assertEquals("   ", hourly(secondDay, 3));
        assertEquals("2026-12-19 00:00:00 4 C Clouds scattered clouds", hourly(secondDay, 4));
    }

    @Test
    public void scrollingAShortListLeavesTheOtherDaysRowsBlank() throws Exception {
        RecyclerView firstDay = clickRow(0);
        // The list is cut to a quarter of its height so it can scroll, then scrolled 100 px at a
        // time with the looper idled so new rows bind. The last row, bound only after scrolling,
        // must be blank too, not just the rows laid out at first.
        firstDay.getLayoutParams().height = firstDay.getHeight() / 4;
        firstDay.requestLayout();
        do {
            firstDay.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (firstDay.canScrollVertically(1));
        assertEquals("   ", hourly(firstDay, 7));
    }

    @Test
    public void fourthClickOpensTheHourlyScreenAfterTheInterstitial() throws Exception {
        // Starting from 2, the search inside clickRow makes 3 and the row click makes 4, so the
        // click is the fourth and the hourly screen must still open after the interstitial.
        MainActivity.ad_count = 2;
        assertEquals("2026-12-18 12:00:00 7 C Clouds broken clouds", hourly(clickRow(0), 0));
        assertEquals(4, MainActivity.ad_count);
    }
}
