/*
 * Checks the one-time hints, the in-app review request, the auto-start prompt and the speech
 * buttons, mostly by reading stored flags after driving screens. hint takes the decor view's
 * topmost child if it is a TapTargetView, and tap calls that view's listener. allow checks whether
 * the latest dialog shows and accepts it if so.
 */
package com.dalnolor.bhagavadgita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ShowcaseListener;
import app.base.TutorialListener;
import app.database.GitaDatabaseHelper;
import app.ui.AppUtils;
import app.ui.AutoStartHelper;
import b.e.a.d.a.f.h;
import com.dalnolor.bhagavadgita.activities.DetailActivity;
import com.dalnolor.bhagavadgita.activities.MainActivity;
import com.dalnolor.bhagavadgita.activities.ReadChapterActivity;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import core.prefs.AppPreferences;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

public class HelpersTest extends AppTest {

    private static final String REVIEW = "pref_in_app_review_shown", AUTO = "pref_app_auto_start";

    @Test
    public void quizHint() {
        startApp();
        // A second main screen shows the quiz hint; tapping it stores pref_quiz_training_shown,
        // after which a new main screen shows none.
        tap(start());
        assertTrue(flag("pref_quiz_training_shown"));
        assertNull(hint(start()));
        // With the flag cleared but every VERSES_HINDI row deleted, no hint appears either.
        AppPreferences.setBoolean("pref_quiz_training_shown", false);
        GitaDatabaseHelper.instance.getWritableDatabase().delete("VERSES_HINDI", null, null);
        assertNull(hint(start()));
    }

    @Test
    public void audioHint() {
        MainActivity main = startApp();
        tap(detail(main).get());
        assertTrue(flag("pref_audio_training_shown"));
        assertNull(hint(detail(main).get()));
    }

    @Test
    public void readChapterTutorial() {
        DetailActivity detail = (DetailActivity) detail(startApp()).get();
        Activity read = read(detail);
        // The read-chapter tutorial takes four taps: the flag is still false before each of them
        // and true after the last.
        for (int i = 0; i < 4; i++) {
            assertFalse(AppPreferences.isFirstLaunch());
            tap(read);
        }
        assertTrue(AppPreferences.isFirstLaunch());
        assertNull(hint(read(detail)));
    }

    @Test
    public void tutorialCancel() {
        new TutorialListener(null).c(null);
        new ShowcaseListener(null).c(null);
        assertTrue(flag("pref_audio_training_shown"));
        assertTrue(AppPreferences.isFirstLaunch());
    }

    @Test
    public void reviewRequest() {
        MainActivity main = startApp();
        // With a ReviewInfo in place, opening a detail screen starts
        // PlayCoreDialogWrapperActivity; the review flag stays unset until that activity has run.
        h.testReviewInfo = new ReviewInfo(null);
        Intent dialog = shadowOf(detail(main).get()).getNextStartedActivity();
        assertTrue(dialog.toString().contains(PlayCoreDialogWrapperActivity.class.getName()));
        assertFalse(flag(REVIEW));
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, dialog).setup();
        settle();
        assertTrue(flag(REVIEW));
        shadowOf(main).clearNextStartedActivities();
        assertNull(shadowOf(detail(main).get()).getNextStartedActivity());
        h.testReviewInfo = null;
        AppPreferences.setBoolean(REVIEW, false);
        detail(main);
        assertTrue(flag(REVIEW));
    }

    @Test
    public void autoStartPrompt() {
        // Under the brand set here, with its security package installed and version_code_info at
        // 2, the first start prompts. Once the flag is cleared, a new main screen does not prompt
        // while the version stays 2, but prompts again at 1.
        ShadowBuild.setBrand("Xiaomi");
        install("com.miui.securitycenter");
        version(2);
        startApp();
        allow(true);
        AppPreferences.setBoolean(AUTO, false);
        start();
        allow(false);
        version(1);
        start();
        allow(true);
    }

    @Test
    public void autoStartBrands() {
        MainActivity main = startApp();
        allow(false);
        // Each entry is a brand followed by packages. With none installed, no dialog shows; once
        // the first is installed, accepting sets the flag and opens a component of the last, e.g.
        // "x p1 p2" installs p1 and expects "cmp=p2".
        for (String brand : ("xiaomi com.miui.securitycenter,asus com.asus.mobilemanager,letv com.letv.android.letvsafe,oppo com.oppo.safe com.coloros.safecenter,"
                + "vivo com.vivo.permissionmanager,honor com.huawei.systemmanager,nokia com.evenwell.powersaving.g3").split(",")) {
            String[] b = brand.split(" ");
            ShadowBuild.setBrand(b[0]);
            check(main, false);
            install(b[1]);
            check(main, true);
            assertTrue(brand, flag(AUTO) && opened(main).contains("cmp=" + b[b.length - 1]));
        }
        // The flag is left set by the last accepted prompt here, so no dialog shows.
        new AutoStartHelper().checkAutoStart(main);
        allow(false);
        // With activity checks on and only the manage-applications settings intent registered,
        // accepting opens that settings screen.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), new ResolveInfo());
        shadowOf(main.getApplication()).checkActivities(true);
        check(main, true);
        assertTrue(opened(main).contains(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        ShadowBuild.setBrand("samsung");
        check(main, false);
    }

    @Test
    public void speakButtons() {
        ActivityController<?> controller = detail(startApp());
        DetailActivity detail = (DetailActivity) controller.get();
        // Registers hi-IN as available and reports a successful engine start to the static
        // instance.
        ShadowTextToSpeech tts = init("hi");
        assertTrue(detail.ttsButton.isEnabled());
        // The button's tag tracks state: the first click speaks the chapter summary and sets "1",
        // and the second stops speech and sets "0".
        detail.ttsButton.performClick();
        assertEquals(detail.chapter.chapterSummary, tts.getLastSpokenText());
        assertEquals("1", detail.ttsButton.getTag());
        detail.ttsButton.performClick();
        assertTrue(tts.isStopped());
        assertEquals("0", detail.ttsButton.getTag());
        detail.ttsButton.performClick();
        ReadChapterActivity read = read(detail);
        controller.pause().stop();
        assertTrue(tts.isStopped());
        read.floatingActionButton.performClick();
        // The read button speaks the first verse, the Hindi translation label and the meaning
        // joined by periods, after fixNewlines.
        String text = read.verses.get(0).text + "." + read.getString(R.string.lbl_translation_hindi) + "." + read.verses.get(0).meaning;
        assertEquals(AppUtils.fixNewlines(text), tts.getLastSpokenText());
    }

    @Test
    public void speechLanguage() {
        MainActivity main = startApp();
        AppPreferences.setLanguage(main, "_ENGLISH");
        DetailActivity detail = (DetailActivity) detail(main).get();
        // en-IN is requested; with only hi-IN registered, the button stays disabled.
        assertEquals(new Locale("en", "IN"), init("hi").getCurrentLanguage());
        assertFalse(detail.ttsButton.isEnabled());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowTextToSpeech init(String language) {
        ShadowTextToSpeech.addLanguageAvailability(new Locale(language, "IN"));
        shadowOf(DetailActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(DetailActivity.tts);
    }

    /**
     * Returns the controller, not the activity, so a test can drive its lifecycle as speakButtons
     * does.
     */
    private static ActivityController<?> detail(MainActivity main) {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ActivityController<?> c = follow(main);
        settle();
        return c;
    }

    private static ReadChapterActivity read(DetailActivity detail) {
        detail.fab.performClick();
        return (ReadChapterActivity) follow(detail).get();
    }

    private static TapTargetView hint(Activity activity) {
        // Settling first lets a hint posted after creation attach before the topmost decor child
        // is inspected.
        settle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Object last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TapTargetView ? (TapTargetView) last : null;
    }

    private static void tap(Activity activity) {
        TapTargetView hint = hint(activity);
        // Reads the private listener field and calls onTargetClick directly, skipping touch
        // dispatch; with no hint this throws.
        ReflectionHelpers.<TapTargetView.Listener>getField(hint, "listener").onTargetClick(hint);
        settle();
    }

    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().toString();
    }

    /**
     * Clears the flag first so only the brand and installed packages decide whether the prompt
     * shows.
     */
    private static void check(MainActivity main, boolean shown) {
        AppPreferences.setBoolean(AUTO, false);
        new AutoStartHelper().checkAutoStart(main);
        allow(shown);
    }

    private static void version(int v) {
        AppPreferences.getInstance().edit().putInt("version_code_info", v).commit();
    }

    private static void allow(boolean shown) {
        // Advancing the clock two seconds runs delayed work; with shown false, a latest dialog
        // already dismissed by its positive button passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shown, dialog.isShowing());
        if (shown) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
    }

    private static void install(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pkg);
    }

    private static boolean flag(String key) {
        return AppPreferences.getBoolean(key, false);
    }
}
