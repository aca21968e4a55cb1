/*
 * Binds each forecast entry to one inflated weather_hourly_item row. A row's time, temperature,
 * main and description are filled only when its reformatted time string matches the selected
 * entry's. The host supplies the list and the selected index once, at construction.
 * onBindViewHolder reads both on every bind, so the index must stay within the list.
 */
package bridarex.compass360.navigationoncompass.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bridarex.compass360.navigationoncompass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows forecast entries, filling text only for rows on the same day as the entry at
 * selectedPosition. Rows on other days are left blank.
 */
public class HourlyWeatherRecyclerAdapter extends RecyclerView.Adapter<HourlyWeatherRecyclerAdapter.ViewHolder> {
    Context context;
    List<WeatherModelClass> weatherModelClassList = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Index of the reference entry; it is read on every bind, so a value outside the list makes
     * each bind throw IndexOutOfBoundsException.
     */
    int selectedPosition;

    public HourlyWeatherRecyclerAdapter(Context context, List<WeatherModelClass> weatherModelClassList, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.weatherModelClassList = weatherModelClassList;
        // The inflater is fetched once from the context and reused for every row created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still lets the layout's params resolve.
        View weatherView = inflater.inflate(R.layout.weather_hourly_item, parent, false);
        return new ViewHolder(weatherView);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull HourlyWeatherRecyclerAdapter.ViewHolder holder, int position) {
        weatherModelClassList.get(selectedPosition).getWeatherTime();
        // The selected entry and the row are both parsed with this one pattern, so they are read
        // the same way; the lint warning about its implied locale is suppressed above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd HH:MM");
        try {
            SimpleDateFormat simpleDateFormatNewFormat;
            Date date1 = simpleDateFormat.parse(weatherModelClassList.get(selectedPosition).getWeatherTime());
            Date date2 = simpleDateFormat.parse(weatherModelClassList.get(position).getWeatherTime());
            // The second pattern keeps only part of each parsed date, and rows are compared
            // through these shorter strings rather than through the Date values.
            simpleDateFormatNewFormat = new SimpleDateFormat("dd-mm-yyyy");
            // Both strings come from the same fixed-width pattern, so the contains test below
            // holds only when they are equal.
            String toNewformated1 = simpleDateFormatNewFormat.format(date1);
            String toNewformated2 = simpleDateFormatNewFormat.format(date2);

            // only fill in entries that fall on the same day as the selected entry
            if (toNewformated1.contains(toNewformated2)) {
                // The time shown is the entry's raw string, not either formatted value.
                holder.weatherTime.setText(String.valueOf(weatherModelClassList.get(position).getWeatherTime()));
                // The service returns Kelvin when no units parameter is sent, so this converts to
                // Celsius and truncates toward zero: 300 K becomes 26.85 and shows as "26 C".
                int celsius =(int) (weatherModelClassList.get(position).getTemperature()-273.15);
                holder.weatherTemperature.setText(String.valueOf(celsius)+" C");
                holder.weatherMain.setText(String.valueOf(weatherModelClassList.get(position).getWeatherMain()));
                holder.description.setText(String.valueOf(weatherModelClassList.get(position).getWeatherDescription()));
            } else {
                // Every text is cleared here because holders are reused; without this, a
                // non-matching row would keep the text of the entry last bound to that view.
                holder.weatherTime.setText("");
                holder.weatherTemperature.setText("");
                holder.weatherMain.setText("");
                holder.description.setText("");
            }
        } catch (ParseException e) {
            // On a parse failure the holder is left untouched, so a reused row keeps whatever text
            // it showed before.
            e.printStackTrace();
        }
    }

    // The screen asks for stable ids; each row's own index keeps a reused view from being shown
    // for another row unbound.
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One row per list entry, including those that bind blank.
        return weatherModelClassList.size();
    }

    /**
     * Holds the row's views, looked up once at creation so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView maxTemp, minTemp;
        TextView description;
        TextView weatherTemperature;
        TextView weatherMain;
        TextView weatherTime;
        CardView weatherCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.weatherTemperature = itemView.findViewById(R.id.weather_hourly_temperature);
            this.description = itemView.findViewById(R.id.weather_hourly_description);
            this.weatherMain = itemView.findViewById(R.id.weather_hourly_main);
            this.weatherTime = itemView.findViewById(R.id.weather_hourly_date_time);
            this.weatherCard = itemView.findViewById(R.id.weather_hourly_card);
        }
    }
}
