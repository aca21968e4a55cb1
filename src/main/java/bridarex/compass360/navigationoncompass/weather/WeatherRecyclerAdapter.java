/*
 * Renders forecast entries as cards showing the date, the clock time, the temperature in the unit
 * chosen on WeatherActivity, and a description. Tapping a card opens WeatherHourlyData with the
 * whole list and the card's position. Clicks raise the static MainActivity.ad_count. On each
 * fourth click, loadInterAd fetches an interstitial, showInterstitial displays it, and
 * interstitialClosed attaches callbacks that open the details when it ends, while load or show
 * failures open them at once. A progress dialog covers the wait and is dismissed on every branch,
 * and interstitialAdHighFloor holds the loaded ad until a callback resets it to null.
 */
package bridarex.compass360.navigationoncompass.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import bridarex.compass360.navigationoncompass.MainActivity;
import bridarex.compass360.navigationoncompass.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Binds one WeatherModelClass per row and opens WeatherHourlyData with the whole list and the clicked
 * position. Every fourth click across the app first goes through an interstitial ad.
 */
public class WeatherRecyclerAdapter extends RecyclerView.Adapter<WeatherRecyclerAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes the caller makes to that list show up in getItemCount and in the list sent on click.
     */
    List<WeatherModelClass> weatherModelClassList = new ArrayList<>();
    private String data;
    /**
     * Rebuilt on every bind, so it only ever holds the icon address of the most recently bound
     * row.
     */
    StringBuffer weatherImageUrl;
    Context context;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Set in onAdLoaded and read by showInterstitial; reset to null on load failure and when the
     * ad shows, is dismissed or fails to show.
     */
    InterstitialAd interstitialAdHighFloor;

    public WeatherRecyclerAdapter(Context context, List<WeatherModelClass> weatherModelClassList) {
        this.weatherModelClassList = weatherModelClassList;
        this.context = context;
        // The cast needs an Activity, which showInterstitial passes to show; any other Context
        // makes the constructor throw ClassCastException.
        activity= (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.weather_item, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        WeatherModelClass weatherModelClass = weatherModelClassList.get(position);
        weatherImageUrl = new StringBuffer();
        weatherImageUrl.append("http://openweathermap.org/img/w/");
        String str = null;
        String formated = null;
        String time = null;
        // If a time does not match this pattern, parse throws, the catch below swallows it, and
        // none of the row's text fields are set on this bind.
        SimpleDateFormat simpleDateFormate= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date_from_api= simpleDateFormate.parse(weatherModelClassList.get(position).getWeatherTime());

            // the last item has no following entry
            Date date2= position + 1 < weatherModelClassList.size()
                    ? simpleDateFormate.parse(weatherModelClassList.get(position+1).getWeatherTime()) : null;

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            formated = simpleDateFormat1.format(date_from_api);
            // The next entry's date in dd-MM-yyyy form, or null on the last row; it reaches the
            // click listener as finalFormat.
            str = date2 != null ? simpleDateFormat1.format(date2) : null;
            // A 15:00 entry shows as 03:00 PM; the AM/PM marker follows the default locale.
            time= timeFormat.format(date_from_api);
            holder.weatherDateTime.setText(formated);
            holder.weatherTime.setText(time);

            // temperature arrives in Kelvin
            int tempInt = weatherModelClassList.get(position).getTemperature();
            // Truncates toward zero: 300 K gives 26 °C (26.85 cut) and 80 °F (80.33 cut).
            int celsius = (int) (tempInt - 273.15);
            int fahrenheit = (int) ((tempInt - 273.15) * 9 / 5 + 32);
            // When weatherunits matches neither branch, the temperature view keeps whatever text
            // it already had.
            if (WeatherActivity.weatherunits == "C")
            {
                holder.weatherTemperature.setText(Integer.toString(celsius)+"° C");
            }else  if (WeatherActivity.weatherunits == "F") {
                holder.weatherTemperature.setText(Integer.toString(fahrenheit)+"° F");
            }
            holder.description.setText(String.valueOf(weatherModelClassList.get(position).getWeatherDescription()));
            String weatherImage=weatherModelClassList.get(position).getWeatherImage();
            // The icon code plus ".png" completes the address that is logged on the next line.
            weatherImageUrl.append(weatherImage+".png");
            Log.i("imageUrl", weatherImageUrl.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The anonymous listener can only capture effectively final locals, hence this copy of
        // str.
        String finalFormat = str;
        holder.weatherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weatherModelClassList.contains(finalFormat)) {
                }
                // Shown before the branch so the user sees progress while an ad loads; the plain
                // branch dismisses it straight away.
                final ProgressDialog pdLoading = ProgressDialog.show(context, null, context.getString(R.string.loading));
                // The counter is static, so clicks on other screens that use it count toward the
                // same cycle. For example, the values 4, 8 and 12 take the ad branch and 1 to 3 do
                // not.
                MainActivity.ad_count++;
                // every fourth click shows an interstitial before opening the details
                if (MainActivity.ad_count % 4 == 0) {
                    Intent intent = new Intent(context, WeatherHourlyData.class);
                    Bundle args = new Bundle();
                    // The cast requires the list's runtime class to be Serializable; otherwise the
                    // click throws ClassCastException.
                    args.putSerializable("weatherList", (Serializable) weatherModelClassList);
                    intent.putExtra("position", position);
                    intent.putExtras(args);
                    // The value 1 tells interstitialClosed to open the intent when the ad is
                    // dismissed, so the user still reaches the details after the ad.
                    loadInterAd(1, pdLoading, intent);
                } else {
                    pdLoading.dismiss();
                    Intent intent2 = new Intent(context, WeatherHourlyData.class);
                    Bundle args2 = new Bundle();
                    args2.putSerializable("weatherList", (Serializable) weatherModelClassList);
                    intent2.putExtra("position", position);
                    intent2.putExtras(args2);
                    context.startActivity(intent2);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return weatherModelClassList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView weatherTemperature, description, weatherDateTime, weatherTime;
        CardView weatherCard;

        public ViewHolder(View itemView) {
            super(itemView);
            weatherTemperature = itemView.findViewById(R.id.weather_temperature);
            description = itemView.findViewById(R.id.weather_description);
            weatherDateTime = itemView.findViewById(R.id.weather_date_time);
            weatherCard = itemView.findViewById(R.id.weather_card);
            weatherTime = itemView.findViewById(R.id.weather_time);

        }


    }

    private void loadInterAd(final int admobId, final ProgressDialog pdLoading, final Intent intent) {
        // Runs before the request is built so that the test-device setting applies to this load.
        testDevices();
        AdRequest adRequest = new AdRequest.Builder().build();
        String admobFullID = this.context.getResources().getString(R.string.admob_interstitial_id);
        InterstitialAd.load(this.context,admobFullID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        pdLoading.dismiss();
                        interstitialAdHighFloor = interstitialAd;
                        // Reads the mediation adapter name from the load response only for the
                        // debug log.
                        Log.d("TAG", "onAdSuccess: " + interstitialAdHighFloor.getResponseInfo().getMediationAdapterClassName().toString());
                        // The callbacks are attached right after show is called on the same
                        // thread, so their end states can start the intent.
                        showInterstitial(intent);
                        interstitialClosed(interstitialAdHighFloor, admobId, intent);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("TAG", "onAdFailedToLoad: " + loadAdError.getMessage());
                        WeatherRecyclerAdapter.this.interstitialAdHighFloor = null;
                        pdLoading.dismiss();
                        // On a failed load, the details open anyway, so the click still leads to
                        // WeatherHourlyData without an ad.
                        context.startActivity(intent);
                    }
                });
    }

    private void testDevices() {

        String testDevice = this.context.getResources().getString(R.string.test_device);

        // Wraps the single ID from resources in a one-element list, as setTestDeviceIds takes a
        // list.
        List<String> testDeviceIds = Arrays.asList(testDevice);

        RequestConfiguration configuration =new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // This configuration is process-wide and applies to every later ad request, not only this
        // adapter's.
        MobileAds.setRequestConfiguration(configuration);


    }

    /**
     * Every end state clears the stored ad so it is not shown twice. A dismissal with admobId == 1, or a
     * failure to show, opens the details.
     */
    private void interstitialClosed(InterstitialAd interstitialAd, final int admobId, final Intent intent) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                interstitialAdHighFloor = null;
                context.startActivity(intent);
            }

            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                interstitialAdHighFloor = null;
            }

            public void onAdDismissedFullScreenContent() {
                // Only loadInterAd calls this, and it always passes 1, so every dismissal opens
                // the details.
                if (admobId == 1) {
                    context.startActivity(intent);
                }
                super.onAdDismissedFullScreenContent();
                interstitialAdHighFloor = null;
            }

            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void showInterstitial(Intent intent) {
        // Coming from onAdLoaded, the field was just assigned, so the else branch only runs if it
        // was cleared in between; it then opens the details directly.
        if (interstitialAdHighFloor != null) {
            interstitialAdHighFloor.show(this.activity);
        } else {
            context.startActivity(intent);
            Log.d("TAG", "onAdFailedToLoad: " + "loadAdError.getMessage()");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets a view type equal to its position, so RecyclerView only reuses a holder
        // for the same position and creates a new holder for every other position.
        return position;
    }
}
