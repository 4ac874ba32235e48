/*
 * Drives the main screen's drawer, the quiz screen, back handling, the quiz banner and the list's
 * floating button. pick opens the drawer without animation, fires a menu id and runs frames until
 * the drawer has closed. open and read walk from a list row to the detail and read screens.
 * install registers a fake app for a URL scheme, so the intent the code starts shows which handler
 * it chose.
 */
package com.dalnolor.bhagavadgita;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static androidx.core.view.GravityCompat.START;
import static androidx.core.view.ViewCompat.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import app.database.GitaDatabaseHelper;
import com.dalnolor.bhagavadgita.activities.*;
import com.dalnolor.bhagavadgita.views.FabScrollBehaviour;
import core.prefs.AppPreferences;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;

public class DrawerTest extends AppTest {

    /**
     * The quiz site address that the drawer item, the tiles and the banners are expected to open.
     */
    static final String QUIZ = "https://PUBLISHER_ID.win.qureka.com/";

    /** Drawer items: views, screens, rate (store app, else web); each closes the drawer. */
    @Test
    public void drawerItemsSwitchViewOrOpenScreen() throws Exception {
        MainActivity main = startApp();
        // Bookmarks raises the stored show_bookmarks_only flag, and Chapters lowers it and puts
        // all 18 chapters back in the list.
        pick(main, R.id.nav_bookmarks);
        assertTrue(AppPreferences.isShowBookmarksOnly());
        pick(main, R.id.nav_chapters);
        assertFalse(AppPreferences.isShowBookmarksOnly());
        assertEquals(18, main.chapterAdapter.getItemCount());
        pick(main, R.id.nav_play_quiz);
        assertEquals(new ComponentName(main, PlayQuizActivity.class), next(main).getComponent());
        pick(main, R.id.nav_settings);
        assertEquals(new ComponentName(main, SettingsActivity.class), next(main).getComponent());
        // With only a browser answering http, rating falls back to the store's web page; once a
        // store app answers the market scheme, the market link is started instead, so the browser
        // has to be installed first.
        install("com.android.browser", "http");
        pick(main, R.id.nav_rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.dalnolor.bhagavadgita", next(main).getDataString());
        install("com.android.vending", "market");
        pick(main, R.id.nav_rate);
        assertEquals("market://details?id=com.dalnolor.bhagavadgita", next(main).getDataString());
    }

    /** Bookmarks view: bookmarks of this language; the indicator restores all. */
    @Test
    public void bookmarksViewShowsBookmarksOfCurrentLanguage() {
        MainActivity main = startApp();
        pick(main, R.id.nav_bookmarks);
        // A fresh database has no bookmarks, so the filtered list is empty and the indicator
        // shows.
        assertEquals(0, main.chapterAdapter.getItemCount());
        assertEquals(View.VISIBLE, main.bookmarkIndicator.getVisibility());
        // Bookmarks verse 2 of chapter 3 straight in the database; picking the item again reloads
        // the list, now one chapter long.
        GitaDatabaseHelper.getInstance(main).updateFavourite("3", "2", "1");
        pick(main, R.id.nav_bookmarks);
        assertEquals(1, main.chapterAdapter.getItemCount());
        // In bookmarks mode row 0 is chapter 3, so the read screen holds just verse "2".
        ReadChapterActivity read = read(open(main));
        assertEquals(1, read.verses.size());
        assertEquals("2", read.verses.get(0).verseNumber);
        // Switching to English empties the list: the bookmark made under the default Hindi setting
        // does not carry over.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_english));
        assertEquals(0, main.chapterAdapter.getItemCount());
        // The indicator's click clears the flag, restores all 18 chapters and hides itself.
        main.bookmarkIndicator.performClick();
        assertFalse(AppPreferences.isShowBookmarksOnly());
        assertEquals(18, main.chapterAdapter.getItemCount());
        assertEquals(GONE, main.bookmarkIndicator.getVisibility());
    }

    /** Play and Win: 18 tiles open the quiz in Chrome, else a browser; up closes. */
    @Test
    public void playAndWinTilesOpenQuizSite() throws Exception {
        MainActivity main = startApp();
        pick(main, R.id.nav_play_quiz);
        PlayQuizActivity quiz = (PlayQuizActivity) follow(main).get();
        assertTrue((quiz.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A browser answering https lets the tile intents resolve without a package being pinned.
        install("org.mozilla.firefox", "https");
        ViewGroup tiles = (ViewGroup) quiz.findViewById(R.id.container1).getParent();
        assertEquals(18, tiles.getChildCount());
        for (int i = 0; i < 18; i++) {
            tiles.getChildAt(i).performClick();
            Intent site = next(quiz);
            assertEquals(QUIZ, site.getDataString());
            assertNull(site.getPackage());
        }
        // Once the preferred browser package is installed, the intent names it as its package.
        install("com.android.chrome", "https");
        tiles.getChildAt(0).performClick();
        assertEquals("com.android.chrome", next(quiz).getPackage());
        assertTrue(quiz.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(quiz.isFinishing());
    }

    /** Back: closes an open drawer, else leaves; detail hides its button and leaves. */
    @Test
    public void backClosesDrawerFirst() {
        MainActivity main = startApp();
        DetailActivity detail = open(main);
        // Back on the detail screen hides its button before finishing.
        detail.onBackPressed();
        assertEquals(GONE, detail.fab.getVisibility());
        assertTrue(detail.isFinishing());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens at once, and the first back only starts closing it. frames runs the
        // close to its end before the checks, and only the second back finishes the activity.
        drawer.openDrawer(START, false);
        main.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Quiz banner on list, detail, read: one of seven, close hides, tap opens. */
    @Test
    public void quizBannerOnEveryScreen() {
        MainActivity main = startApp();
        DetailActivity detail = open(main);
        for (Activity screen : new Activity[]{main, detail, read(detail)}) {
            View banner = screen.findViewById(R.id.playQuizContainer);
            assertTrue(banner.isShown());
            ImageView image = screen.findViewById(R.id.imgQuiz);
            // getCreatedFromResId gives the resource the banner image came from; any of the seven
            // banner names passes.
            String name = screen.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
            assertTrue(name, name.matches("play_quiz_banner_[1-7]"));
            banner.performClick();
            assertEquals(QUIZ, next(screen).getDataString());
            screen.findViewById(R.id.imgClose).performClick();
            assertEquals(GONE, banner.getVisibility());
        }
    }

    /** The list's FAB slides away on scroll down and back on scroll up. */
    @Test
    public void fabSlidesAwayOnScrollDown() {
        MainActivity main = startApp();
        // Layout first so the button has a height, from which the expected translation is derived.
        layout(main);
        View fab = main.fab, list = main.chaptersList;
        CoordinatorLayout parent = (CoordinatorLayout) fab.getParent();
        CoordinatorLayout.Behavior behaviour = ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).getBehavior();
        assertTrue(behaviour instanceof FabScrollBehaviour);
        assertTrue(behaviour.onStartNestedScroll(parent, fab, list, list, SCROLL_AXIS_VERTICAL, TYPE_TOUCH));
        // A positive dy means the list scrolled down: after frames, the button sits four heights
        // lower, e.g. a 150 px button ends at 600 px, within a 0.5 px tolerance.
        behaviour.onNestedScroll(parent, fab, list, 0, 40, 0, 0, TYPE_TOUCH);
        frames(fab);
        assertTrue(fab.getHeight() > 0);
        assertEquals(fab.getHeight() * 4f, fab.getTranslationY(), 0.5f);
        behaviour.onNestedScroll(parent, fab, list, 0, -40, 0, 0, TYPE_TOUCH);
        frames(fab);
        assertEquals(0f, fab.getTranslationY(), 0.5f);
    }

    static void pick(MainActivity main, int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(START, false);
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(START));
    }

    static void frames(View view) {
        // Fifty 20 ms steps move the looper clock one second; computeScroll after each step lets a
        // settling DrawerLayout advance, since no drawing happens here to call it.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920 px, so lists get child rows and views
     * get sizes.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static DetailActivity open(MainActivity main) {
        layout(main);
        main.chaptersList.getChildAt(0).performClick();
        return (DetailActivity) follow(main).get();
    }

    static ReadChapterActivity read(DetailActivity detail) {
        detail.fab.performClick();
        return (ReadChapterActivity) follow(detail).get();
    }

    static void install(String pkg, String scheme) throws Exception {
        // checkActivities(true) makes starting an intent that no activity resolves throw, as on a
        // device, so fallback paths are taken.
        shadowOf(getApplication()).checkActivities(true);
        // Registers pkg.Main with a VIEW, DEFAULT filter on the scheme; e.g.
        // ("com.android.browser", "http") makes http links resolve to that app.
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager pm = shadowOf(getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }
}
