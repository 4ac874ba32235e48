package app.ui.component;

import android.content.Context;

/**
 * Holds the application context for the app's settings.
 */
public class AppComponent {
    public final Context context;

    public AppComponent(Context context) {
        this.context = context;
    }
}
