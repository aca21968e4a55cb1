/*
 * Reads a list of forecast entries and a chosen index from the starting intent. It hands both to
 * HourlyWeatherRecyclerAdapter, so only rows whose date text matches that entry's are filled.
 */
package bridarex.compass360.navigationoncompass.weather;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridarex.compass360.navigationoncompass.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherHourlyData extends AppCompatActivity {
    int position;
    List<WeatherModelClass> weatherModelClassList = new ArrayList<>();
    HourlyWeatherRecyclerAdapter hourlyWeatherRecyclerAdapter;
    RecyclerView hourlyRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_hourly_data);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing position extra reads as 0; the index must lie within the list, or the adapter
        // throws when binding.
        position = intent.getExtras().getInt("position");
        // The list arrives as a Serializable under weatherList, so WeatherModelClass must be
        // serializable, and the cast is unchecked.
        weatherModelClassList = (List<WeatherModelClass>) bundle.getSerializable("weatherList");

        // Each pass replaces the adapter with one for the given position, so the rows of that
        // entry's day are shown. An empty list attaches none.
        for (int i=0; i<weatherModelClassList.size();i++){
            hourlyWeatherRecyclerAdapter = new HourlyWeatherRecyclerAdapter(WeatherHourlyData.this,weatherModelClassList,position);
            hourlyRecyclerView = findViewById(R.id.recycler_hourly_view);
            hourlyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            hourlyRecyclerView.setHasFixedSize(true);
            // Stable ids must be set before setAdapter registers its observer; RecyclerView throws
            // otherwise.
            hourlyWeatherRecyclerAdapter.setHasStableIds(true);
            hourlyWeatherRecyclerAdapter.notifyDataSetChanged();
            hourlyRecyclerView.setAdapter(hourlyWeatherRecyclerAdapter);
        }

    }
}
