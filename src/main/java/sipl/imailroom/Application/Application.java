package sipl.imailroom.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's android.app.Application, named in the manifest. Holds the one Volley RequestQueue
 * that the screens send their calls through.
 */
public class Application extends android.app.Application {

    private static Application mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Application getInstance() {
        return mInstance;
    }

    /**
     * Tags the request, so that it can be cancelled by that tag, and queues it. The queue is made
     * on first use.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
