/*
 * Robolectric tests that walk the reading flow from the chapter list to the detail screen and the
 * paged chapter reader. They cover language, bookmarks, font size, progress and sharing, plus an
 * unreadable database asset and a chapter with no verses. Helpers chain the screens: row lays out
 * the list by hand so a child exists to click, detail and read click and then follow the started
 * activity, and page builds a pager fragment to read its views. The reader's controller is kept in
 * a field so a test can close the reader before opening the chapter again.
 */
package com.dalnolor.bhagavadgita;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.dalnolor.bhagavadgita.AppStartTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.GitaDatabaseHelper;
import app.model.SavedVerse;

import com.dalnolor.bhagavadgita.activities.DetailActivity;
import com.dalnolor.bhagavadgita.activities.MainActivity;
import com.dalnolor.bhagavadgita.activities.ReadChapterActivity;

import core.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ReadingTest extends AppTest {

    /**
     * Controller of the reader that read or a test last built; tests pause, stop and destroy it
     * before reopening a chapter.
     */
    private ActivityController<?> reading;

    /**
     * Measuring and laying out by hand gives the list a size, so the adapter binds children and
     * getChildAt finds the row. The index counts visible children, which begin at the first
     * chapter here.
     */
    private static View row(MainActivity main, int row) {
        settle();
        main.chaptersList.measure(0, 0);
        main.chaptersList.layout(0, 0, 999, 9999);
        return main.chaptersList.getChildAt(row);
    }

    /**
     * Searches the activity's whole decor view, so views added to the window, such as a snackbar's
     * text, are found as well.
     */
    private static String label(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Clicking the row starts DetailActivity; follow builds it from that intent, and settle lets
     * its loading finish.
     */
    private static DetailActivity detail(MainActivity main, int row) {
        row(main, row).performClick();
        DetailActivity detail = (DetailActivity) follow(main).get();
        settle();
        return detail;
    }

    /**
     * The floating button starts the reader; its controller is stored in reading so the caller can
     * shut it down later.
     */
    private ReadChapterActivity read(DetailActivity detail) {
        detail.fab.performClick();
        reading = follow(detail);
        settle();
        return (ReadChapterActivity) reading.get();
    }

    /**
     * instantiateItem creates or looks up the fragment for that tab, and its view holds that
     * verse's widgets.
     */
    private static View page(ReadChapterActivity read, int index) {
        return ((Fragment) read.viewPager.getAdapter().instantiateItem(read.viewPager, index)).getView();
    }

    /**
     * The where clause is raw SQL appended to the count query on the given table.
     */
    private static int rows(String table, String where) {
        return GitaDatabaseHelper.instance.getRowCount(table, where);
    }

    /**
     * The resource id the drawable was built from tells the filled bookmark from the bordered one.
     */
    private static int bookmark(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.btnBookmark)).getDrawable()).getCreatedFromResId();
    }

    /** Job 1: first start fills the list behind a dialog, the second shows none. */
    @Test
    public void firstStartPreparesDatabase() {
        MainActivity main = startApp();
        // The first start copies the database behind a "Preparing" dialog, which is dismissed by
        // the time startApp returns.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleText).startsWith("Preparing"));
        assertFalse(main.progressDialog.isShowing());
        View row = row(main, 1);
        settle();
        // Row 1 is chapter 2; the verse count label shows the 2 verses each chapter has in this
        // data.
        assertEquals("अध्याय 2", text(row, R.id.newsTitle));
        assertEquals("श्लोक 2", text(row, R.id.verseCount));
        assertNotNull(((ImageView) row.findViewById(R.id.chapterImage)).getDrawable());
        // 36 is 18 chapters times 2 verses, all with no favourite, and this only counts while
        // CHAPTER_PROGRESS is empty.
        assertEquals(36, rows("VERSES_ENGLISH", "where favourite = '' and 0 = (select count(*) from CHAPTER_PROGRESS)"));
        // A second start finds the database ready, so it never creates the dialog and loads all 18
        // chapters.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(second.progressDialog);
        assertEquals(18, second.chapters.size());
    }

    /** Job 2: English and Hindi switch tables and labels. */
    @Test
    public void languageSwitchesScreens() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_english);
        settle();
        assertEquals("Language set to English", label(main, R.id.snackbar_text));
        assertEquals("Chapter 1", text(row(main, 0), R.id.newsTitle));
        assertEquals("Arjuna's Grief", text(row(main, 0), R.id.title));
        DetailActivity detail = detail(main, 0);
        assertEquals("Chapter 1", detail.collapsingToolbar.getTitle().toString());
        ReadChapterActivity read = read(detail);
        assertEquals("Chapter 1", read.toolbar.getTitle().toString());
        assertEquals("Verse 1", read.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Two hosts stand ready.", text(page(read, 0), R.id.verseText));
        // Switching back to Hindi must relabel the list without a settle.
        shadowOf(main).clickMenuItem(R.id.action_hindi);
        assertEquals("अध्याय 1", text(row(main, 0), R.id.newsTitle));
    }

    /** Job 3: a row opens its detail at the stored font size. */
    @Test
    public void rowOpensDetail() {
        // The stored factor of 2.0 must double every detail text's size compared with a plain
        // TextView's default.
        AppPreferences.setFontSize(2.0f);
        DetailActivity detail = detail(startApp(), 1);
        assertEquals("ज्ञान का मार्ग", label(detail, R.id.title));
        // The subtitle holds the chapter's verse texts with a blank line between one verse and the
        // next.
        assertTrue(label(detail, R.id.subTitle).contains("है।\n\nस्थिर"));
        assertEquals("आत्मा शरीर से परे", label(detail, R.id.newsTitle));
        assertEquals("अध्याय 2", detail.collapsingToolbar.getTitle().toString());
        assertEquals("श्लोक 2", label(detail, R.id.verseCount));
        assertNotNull(detail.sportsImage.getDrawable());
        float base = new TextView(detail).getTextSize();
        for (TextView view : new TextView[]{detail.title, detail.subTitle, detail.newsTitle, detail.verseCount}) {
            assertEquals(2 * base, view.getTextSize(), 0.01f);
        }
    }

    /** Job 4: swiping saves progress, shown on the list; the tab is restored. */
    @Test
    public void readingSavesProgress() {
        MainActivity main = startApp();
        ReadChapterActivity read = read(detail(main, 2));
        // Pausing main here and resuming it later makes it refresh the progress ring and row
        // labels.
        getInstrumentation().callActivityOnPause(main);
        assertEquals(2, read.tabLayout.getTabCount());
        // Showing the second tab stores progress, giving 2 rows for chapter 3, one for each verse.
        read.viewPager.setCurrentItem(1);
        assertEquals(2, rows("CHAPTER_PROGRESS", "where chapter_number = '3'"));
        reading.pause().stop().destroy();
        getInstrumentation().callActivityOnResume(main);
        settle();
        // 2 of the 36 verses read is 5.6%, shown truncated as 5%.
        assertEquals("5%", main.progressView.getText());
        assertEquals("अभी पढ़ रहे हैं", text(row(main, 2), R.id.currentlyReading));
        assertEquals("", text(row(main, 0), R.id.currentlyReading));
        // Reopening chapter 3 returns to the tab that was last shown.
        assertEquals(1, read(detail(main, 2)).viewPager.getCurrentItem());
    }

    /** Job 5: the bookmark marks and unmarks the verse. */
    @Test
    public void bookmarkTogglesVerse() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_english);
        View page = page(read(detail(main, 1)), 0);
        page.findViewById(R.id.btnBookmark).performClick();
        assertEquals(R.drawable.ic_bookmark, bookmark(page));
        // Only the English row of chapter 2, verse 1 is marked; the Hindi table stays untouched.
        assertEquals(1, rows("VERSES_ENGLISH", "where favourite = '1' and chapter_number = '2' and verse_number = '1'"));
        assertEquals(0, rows("VERSES_HINDI", "where favourite = '1'"));
        reading.pause().stop().destroy();
        // After the reader is destroyed and reopened, the filled icon shows the mark was read back
        // from the database.
        page = page(read(detail(main, 1)), 0);
        assertEquals(R.drawable.ic_bookmark, bookmark(page));
        page.findViewById(R.id.btnBookmark).performClick();
        assertEquals(R.drawable.ic_bookmark_border, bookmark(page));
        assertEquals(0, rows("VERSES_ENGLISH", "where favourite = '1'"));
    }

    /** Job 6: each font size is stored, checked and applied. */
    @Test
    public void fontSizeReloads() {
        ReadChapterActivity read = read(detail(startApp(), 0));
        float base = new TextView(read).getTextSize();
        // Items and factors pair by index. Each pass changes the size, so every click must
        // recreate the reader, and follow picks up the new instance.
        int[] items = {R.id.action_font_size_large, R.id.action_font_size_xtra_large, R.id.action_font_size_regular};
        float[] sizes = {1.5f, 2.0f, 1.0f};
        for (int i = 0; i < items.length; i++) {
            shadowOf(read).clickMenuItem(items[i]);
            read = (ReadChapterActivity) follow(read).get();
            settle();
            assertTrue(read.toolbar.getMenu().findItem(items[i]).isChecked());
            assertEquals(sizes[i] * base, ((TextView) page(read, 0).findViewById(R.id.verseText)).getTextSize(), 0.01f);
        }
    }

    /** Job 7: share sends the verse on screen. */
    @Test
    public void shareSendsVerse() {
        ReadChapterActivity read = read(detail(startApp(), 3));
        // Shows verse 2 of chapter 4, so the shared text must contain that verse and its chapter
        // and verse line.
        read.viewPager.setCurrentItem(1);
        shadowOf(read).clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(read).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("समझदार कर्म से नहीं बँधता।") && text.contains("अध्याय 4     श्लोक 2"));
    }

    /** An unreadable asset leaves an empty list, no crash. */
    @Test
    public void unreadableAssetLeavesEmptyList() {
        // An executor that drops tasks stops the automatic database copy. Restoring run-in-place
        // next makes the manual task below run synchronously.
        ShadowPausedAsyncTask.overrideExecutor(copy -> { });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // System assets do not contain the app's database file, so the copy cannot read its
        // source; the list must end up empty and the dialog dismissed.
        main.databaseHelper.new DatabaseCopyTask(new ContextWrapper(main) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }).execute();
        settle();
        assertFalse(main.progressDialog.isShowing());
        assertEquals(0, main.chapters.size());
    }

    /** A chapter without verses opens empty, no crash. */
    @Test
    public void chapterWithoutVerses() {
        // Clears earlier starts, so the null check after share sees only what this reader started.
        shadowOf(startApp()).clearNextStartedActivities();
        SavedVerse none = new SavedVerse();
        // No chapter has id 99, so the reader gets no verses, and share must then start nothing.
        none.id = 99;
        reading = Robolectric.buildActivity(ReadChapterActivity.class, new Intent().putExtra("currentChapter", none)).setup();
        ReadChapterActivity read = (ReadChapterActivity) reading.get();
        assertEquals(0, read.viewPager.getAdapter().getCount());
        shadowOf(read).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(read).getNextStartedActivity());
        reading.pause().stop().destroy();
    }
}
