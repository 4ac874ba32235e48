package app.callback;

/**
 * Marks the settings screen's fragment.
 */
public interface SettingsCallback {
}
