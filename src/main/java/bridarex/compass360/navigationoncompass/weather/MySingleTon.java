/*
 * Lazily builds one Volley request queue per process and passes requests to it. getInstance is
 * synchronized, so two first callers cannot each build a queue.
 */
package bridarex.compass360.navigationoncompass.weather;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made from the application context.
 */
public class MySingleTon {
    private static MySingleTon instance;
    private final RequestQueue requestQueue;

    private MySingleTon(Context context) {
        // The application context is used rather than the caller's, so the queue does not keep an
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleTon getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleTon(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
