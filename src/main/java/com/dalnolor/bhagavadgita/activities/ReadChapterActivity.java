/*
 * Shows one chapter's verses as swipeable tabs and keeps the reader's place in that chapter.
 * onCreate reads the chapter from the "currentChapter" extra, loads its verses from the
 * language-specific table and hands them to the pager. The page listener, the audio button and the
 * share action all read currentVerseIndex. Progress is written in two places: the database gets
 * the chapter and verse on every page change, and onStop stores the selected tab in preferences
 * for the next visit. Changing the font size restarts the activity through reload() so pages are
 * rebuilt at the new size.
 */
package com.dalnolor.bhagavadgita.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.base.ShowcaseListener;
import app.base.adapter.pager.VersePagerAdapter;
import app.database.GitaDatabaseHelper;
import app.model.SavedVerse;
import app.model.Verse;
import app.ui.AppUtils;

import b.c.a.c_2;
import b.c.a.d_2;
import b.c.a.f;
import b.c.a.g;

import core.prefs.AppPreferences;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalnolor.bhagavadgita.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReadChapterActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FloatingActionButton floatingActionButton;

    public SavedVerse currentChapter;
    public ArrayList<Verse> verses;
    public GitaDatabaseHelper databaseHelper;
    /**
     * Index of the page on screen. The audio button and the share action both read it, so it has
     * to follow the pager.
     */
    public int currentVerseIndex = 0;
    public RelativeLayout playQuizContainer;
    public ImageView quizButton;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_chapter);

        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
        floatingActionButton = findViewById(R.id.fab);
        quizButton = findViewById(R.id.imgQuiz);
        closeButton = findViewById(R.id.imgClose);
        playQuizContainer = findViewById(R.id.playQuizContainer);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(ReadChapterActivity.this, R.drawable.ic_arrow_back_white_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an empty or short list, for example when the query failed and
                // left no verses.
                if (verses != null && verses.size() > currentVerseIndex) {
                    Verse verse = verses.get(currentVerseIndex);
                    String language = AppPreferences.getUserLanguage(ReadChapterActivity.this);
                    String translation;

                    // Any stored language other than "_ENGLISH" gets the Hindi label.
                    if (language.equals("_ENGLISH")) {
                        translation = getResources().getString(R.string.lbl_translation_english);
                    } else {
                        translation = getResources().getString(R.string.lbl_translation_hindi);
                    }
                    // Spoken text is the verse's text, the translation label and its meaning,
                    // joined by "." so speech pauses between the parts.
                    String text = AppUtils.fixNewlines(verse.text) + "." + translation + "." + AppUtils.fixNewlines(verse.meaning);
                    DetailActivity.speakText(text, view);
                }
            }
        });

        databaseHelper = GitaDatabaseHelper.getInstance(ReadChapterActivity.this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentChapter = (SavedVerse) extras.getSerializable("currentChapter");
        }

        if (currentChapter != null) {
            // The title uses the raw preference, with "_HINDI" as the default when nothing is
            // stored.
            String language = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI");
            if (language.equals("_ENGLISH")) {
                setTitle(getResources().getString(R.string.lbl_chapter_english) + " " + currentChapter.id);
            } else {
                setTitle(getResources().getString(R.string.lbl_chapter_hindi) + " " + currentChapter.id);
            }
            verses = new ArrayList<>();
            int selectedChapter = currentChapter.id;
            // With the bookmarks-only setting on, the query adds favourite='1', so only bookmarked
            // verses become pages.
            boolean favouritesOnly = AppPreferences.isShowBookmarksOnly();
            Cursor cursor1 = null;
            try {
                String query2 = "";
                if (favouritesOnly) {
                    // The language value is the table suffix, so "_ENGLISH" reads VERSES_ENGLISH.
                    // The integer cast sorts verse "10" after "9" instead of between "1" and "2".
                    query2 = "SELECT * FROM VERSES" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI") +
                            " WHERE CHAPTER_NUMBER = '" + selectedChapter + "' AND favourite='1' ORDER BY CAST(verse_number AS INTEGER)";
                } else {
                    query2 = "SELECT * FROM VERSES" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI") +
                            " WHERE CHAPTER_NUMBER = '" + selectedChapter + "' ORDER BY CAST(verse_number AS INTEGER)";
                }
                cursor1 = databaseHelper.getWritableDatabase().rawQuery(query2, new String[]{});
                if (cursor1 != null) {
                    Verse verse;
                    while (cursor1.moveToNext()) {
                        verse = new Verse();
                        // Columns are looked up by name for every row, so column order in the
                        // table does not matter.
                        verse.chapter = cursor1.getInt(cursor1.getColumnIndex("chapter_number"));
                        verse.verseNumber = cursor1.getString(cursor1.getColumnIndex("verse_number"));
                        verse.meaning = cursor1.getString(cursor1.getColumnIndex("meaning"));
                        verse.text = cursor1.getString(cursor1.getColumnIndex("text"));
                        verse.transliteration = cursor1.getString(cursor1.getColumnIndex("transliteration"));
                        verse.wordMeanings = cursor1.getString(cursor1.getColumnIndex("word_meanings"));
                        verse.favourite = cursor1.getString(cursor1.getColumnIndex("favourite"));
                        verses.add(verse);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (cursor1 != null && !cursor1.isClosed()) {
                    cursor1.close();
                }
            }

            VersePagerAdapter verseFragmentStatePagerAdapter = new VersePagerAdapter(this, getSupportFragmentManager(), verses);
            viewPager.setAdapter(verseFragmentStatePagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            if (viewPager.getAdapter() != null) {
                // A count above zero guarantees that verses.get(0) below exists.
                if (viewPager.getAdapter().getCount() > 0) {
                    //saving progress here
                    databaseHelper.saveProgress(currentChapter.id, verses.get(0).verseNumber);

                    // The last tab position is stored under the chapter id as a string (chapter 3
                    // uses key "3"). It is restored only when the page count is above that
                    // value.
                    if (viewPager.getAdapter().getCount() > AppPreferences.getInstance().preferences.getInt("" + currentChapter.id, 0)) {
                        // The position is restored before the page listener is added, so this jump
                        // does not save progress. The database keeps the first verse until the
                        // user swipes.
                        currentVerseIndex = AppPreferences.getInstance().preferences.getInt("" + currentChapter.id, 0);
                        viewPager.setCurrentItem(currentVerseIndex);
                    }
                }
            }

            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    currentVerseIndex = i;
                    //saving progress here
                    databaseHelper.saveProgress(currentChapter.id, verses.get(i).verseNumber);
                    // Any audio still playing for the previous verse is stopped on each page
                    // change.
                    DetailActivity.stopPlayer(floatingActionButton);
                    // The banner is only refreshed while the quiz container is showing. Once
                    // closed it stays hidden for the rest of this activity.
                    if (playQuizContainer.getVisibility() == View.VISIBLE) {
                        AppUtils.setRandomBanner(quizButton);
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
            // register the page listener on the pager's listener list
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        // Runs even when no chapter was passed, so the banner always starts with an image.
        AppUtils.setRandomBanner(quizButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the container only for this activity instance; nothing is saved.
                playQuizContainer.setVisibility(View.GONE);
            }
        });

        playQuizContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openWebsite(ReadChapterActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_fontsize, menu);
        // Get font size from preference set it accordingly.
        MenuItem item;
        // Exact float comparisons work because the only values written by onOptionsItemSelected
        // are 1.0, 1.5 and 2.0. Any other stored value checks the regular entry.
        if (AppPreferences.getFontSize() == 1.5f) {
            item = menu.findItem(R.id.action_font_size_large);
        } else if (AppPreferences.getFontSize() == 2.0f) {
            item = menu.findItem(R.id.action_font_size_xtra_large);
        } else {
            item = menu.findItem(R.id.action_font_size_regular);
        }

        item.setChecked(true);

        try {
            // The tutorial is built only when isFirstLaunch() is false.
            if(!AppPreferences.isFirstLaunch()) {
                Display display = getWindowManager().getDefaultDisplay();
                Drawable circle = ContextCompat.getDrawable(this, R.drawable.ic_bookmark);
                // Worked example: with density 2.0 the rect starts as (0, 200, 0, 0). After the
                // offset on a 1080-pixel-wide display, left and right are 1010, top is 400 and
                // bottom is 200.
                Rect bottomRightTarget = new Rect(0, (int)(100 * getResources().getDisplayMetrics().density), 0, 0);
                bottomRightTarget.offset(display.getWidth() - 70, (int)(100 * getResources().getDisplayMetrics().density));

                // Tutorial sequence for the font size menu, share action, audio button and bookmark
                d_2 sequence = new d_2(this);
                c_2[] targets = new c_2[4];

                c_2 fontSizeTarget = new f(toolbar, false, "Change Font Size From Here !!", "\n- Regular fonts, \n\n- Large fonts, \n\n- Extra Large fonts.");
                fontSizeTarget.b(1f);
                fontSizeTarget.p = false;
                fontSizeTarget.j = android.R.color.white;
                fontSizeTarget.k = android.R.color.white;
                fontSizeTarget.k = android.R.color.white;
                targets[0] = fontSizeTarget;

                c_2 shareTarget = new f(toolbar, R.id.action_share, "Share With Your Friends !!", "\nYou can share shlokas with your friends via whatsapp, facebook, gmail etc...");
                shareTarget.p = false;
                shareTarget.j = android.R.color.white;
                shareTarget.k = android.R.color.white;
                shareTarget.k = android.R.color.white;
                shareTarget.b(1f);
                targets[1] = shareTarget;

                c_2 audioTarget = new g(floatingActionButton, "Now Hear Audio As Well !!", "\nNow you can also hear all the shlokas that you read...");
                audioTarget.p = false;
                audioTarget.r = true;
                audioTarget.j = android.R.color.white;
                audioTarget.k = android.R.color.white;
                audioTarget.k = android.R.color.white;
                audioTarget.b(1f);
                targets[2] = audioTarget;

                c_2 bookmarkTarget = new c_2("Bookmark Your Favourite Verse !!", "\nYou can use this bookmark button and read all your bookmarks at one place anytime...");
                bookmarkTarget.e = bottomRightTarget;
                bookmarkTarget.p = false;
                bookmarkTarget.j = android.R.color.white;
                bookmarkTarget.k = android.R.color.white;
                bookmarkTarget.k = android.R.color.white;
                bookmarkTarget.b(1f);
                // This throw is caught below. The tutorial is then skipped, but the menu is still
                // shown.
                if (circle == null) {
                    throw new IllegalArgumentException("Cannot use null drawable");
                }
                bookmarkTarget.f = circle;
                circle.setBounds(new Rect(0, 0, bookmarkTarget.f.getIntrinsicWidth(), bookmarkTarget.f.getIntrinsicHeight()));
                targets[3] = bookmarkTarget;

                // The four targets are added in array order: font size, share, audio, bookmark.
                Collections.addAll(sequence.b_4, targets);

                sequence.d = new ShowcaseListener(this);

                sequence.b();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        float fontSize;

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_font_size_regular) {
            // The three sizes are the same values onCreateOptionsMenu and the settings screen map
            // to their entries.
            fontSize = 1.0f;
        } else if (id == R.id.action_font_size_large) {
            fontSize = 1.5f;
        } else if (id == R.id.action_font_size_xtra_large) {
            fontSize = 2.0f;
        } else if (id == R.id.action_share) {
            if (verses != null && verses.size() > currentVerseIndex) {
                Verse verse = verses.get(currentVerseIndex);
                AppUtils.shareVerse(ReadChapterActivity.this, verse);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

        AppPreferences.setFontSize(fontSize);
        // The size is stored before reload() so the new instance builds its pages with it.
        reload();

        return true;
    }

    /**
     * Starts a fresh copy of this activity with the same chapter extra, then finishes this one, so
     * the fresh copy rebuilds every page.
     */
    public final void reload() {
        Intent intent = new Intent(this, ReadChapterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentChapter", currentChapter);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop() {

        try {
            //save progress here before going away from this activity.
            AppPreferences.getInstance().edit().putInt("" + currentChapter.id, tabLayout.getSelectedTabPosition()).commit();
            // Stored zero-based, so chapter 1 is saved as 0.
            AppPreferences.getInstance().edit().putInt("current_chapter_index", currentChapter.id - 1).commit();

            // Marks that the reader moved to a different chapter from the last one opened.
            if (AppPreferences.getLastOpenedChapter() != currentChapter.id) {
                AppPreferences.setChapterChanged(true);
            }

            AppUtils.sendLocalBroadcastOnce("action_update_progress", this, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //stopping mediaplayer because of back navigation
            DetailActivity.stopPlayer(floatingActionButton);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
