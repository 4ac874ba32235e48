/*
 * Runs the main screen: a chapter list read from the language-specific CHAPTER table, a navigation
 * drawer whose header shows reading progress as a percentage, and a quiz banner. onCreate wires
 * the views, registers UpdateReceiver for three actions, and may show a loading dialog that the
 * receiver's "action_refresh_list" branch later dismisses. loadChapters refills the shared
 * chapters list and sets versesCount, which refreshProgress divides by, so loadChapters has to run
 * before refreshProgress. Shared state lives in AppPreferences: the bookmarks-only flag, the
 * current chapter index and the chapter_change flag, which loadChapters, onResume and the receiver
 * read and write.
 */
package com.dalnolor.bhagavadgita.activities;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChapterAdapter;
import app.base.BaseActivity;
import app.database.GitaDatabaseHelper;
import app.model.SavedVerse;
import app.model.Verse;
import core.prefs.AppPreferences;
import app.ui.AppUtils;

import b.c.a.d_2;
import b.c.a.g;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dalnolor.bhagavadgita.R;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public GitaDatabaseHelper databaseHelper;
    public NavigationView navigationView;
    public ChapterAdapter chapterAdapter;
    public ArrayList<SavedVerse> chapters;
    public RecyclerView chaptersList;
    public TextView bookmarkIndicator;
    public DonutProgress progressView;
    public AlertDialog progressDialog;
    public UpdateReceiver updateReceiver;
    public FloatingActionButton fab;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Row count of the current language's VERSES table, set at the end of loadChapters; while it
     * is zero, refreshProgress leaves the donut untouched and onCreate skips the quiz hint.
     */
    public int versesCount;
    public ImageView quizImage, closeImage;
    public RelativeLayout playQuizContainer;

    /**
     * Builds a priority-1 filter for the refresh, update and reset actions and files it with the
     * receiver held in updateReceiver at call time, so that field must already be set, as onCreate
     * does just before calling this; onDestroy passes the same field to b on the same object.
     */
    public final void registerProgressReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.setPriority(1);
        localIntentFilter.addAction("action_refresh_list");
        localIntentFilter.addAction("action_update_progress");
        localIntentFilter.addAction("action_reset_progress");
        UpdateReceiver receiver = this.updateReceiver;
        a.r.a.a_2 broadcastManager = a.r.a.a_2.a(this);
        // Store the receiver record and index it under every action of the filter
        synchronized (broadcastManager.d) {
            a.r.a.a_2.c_2 record = new a.r.a.a_2.c_2(localIntentFilter, receiver);
            // Registering the same receiver again appends a second record under both the receiver
            // key and each action key instead of replacing the first.
            ArrayList<a.r.a.a_2.c_2> receiverRecords = broadcastManager.d.get(receiver);
            if (receiverRecords == null) {
                receiverRecords = new ArrayList<>(1);
                broadcastManager.d.put(receiver, receiverRecords);
            }
            receiverRecords.add(record);
            // The same record object is added under each of the three actions, so it can be
            // reached from any of them.
            for (int i = 0; i < localIntentFilter.countActions(); i++) {
                String action = localIntentFilter.getAction(i);
                ArrayList<a.r.a.a_2.c_2> actionRecords = broadcastManager.e.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.e.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }
    }

    /**
     * Returns at once once pref_quiz_training_shown is true; otherwise it builds a target on
     * closeImage with the play-and-win title and description and starts it with b(). Callbacks a
     * and c both commit the flag, so later calls return early, while callback b does nothing. Any
     * exception is printed and swallowed, so the screen keeps working without the hint.
     */
    public final void showQuizTraining() {
        try {
            if (AppPreferences.getInstance().preferences.getBoolean("pref_quiz_training_shown", false)) {
                return;
            }
            d_2 animation = new d_2(this);

            g spannableTarget = new g(closeImage,
                    getResources().getString(R.string.menu_play_and_win),
                    getString(R.string.play_and_win_training_description));
            spannableTarget.p = false;
            spannableTarget.r = true;
            spannableTarget.j = android.R.color.white;
            spannableTarget.k = android.R.color.white;
            spannableTarget.k = android.R.color.white;
            spannableTarget.b(1.0f);

            Collections.addAll(animation.b_4, spannableTarget);

            animation.d = new d_2.b_2() {
                @Override
                public void a() {
                    AppPreferences.getInstance().edit().putBoolean("pref_quiz_training_shown", true).commit();
                }

                @Override
                public void b(b.c.a.c_2 target, boolean replaying) {

                }

                @Override
                public void c(b.c.a.c_2 target) {
                    AppPreferences.getInstance().edit().putBoolean("pref_quiz_training_shown", true).commit();
                }
            };

            animation.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An open drawer on the start edge takes the back press and closes; only when it is closed
     * does back reach the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The whole setup sits in one try, so an exception part way through prints a stack trace and
     * leaves the later views and listeners unset. The receiver is registered before the loading
     * dialog is shown, because the dialog's dismissal is handled in the receiver's refresh branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            updateReceiver = new UpdateReceiver();
            registerProgressReceiver();
            this.databaseHelper = GitaDatabaseHelper.getInstance(this);
            try {
                // When isPopulated throws, no dialog is shown and setup continues.
                if (!databaseHelper.isPopulated(this)) {
                    progressDialog = AppUtils.createLoadingDialog(MainActivity.this, "Preparing Bhagavad Gita", "Please wait while we are preparing Bhagavad Gita for you...");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fab = ((FloatingActionButton) findViewById(R.id.fab));
            this.fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                }
            });
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            this.navigationView = ((NavigationView) findViewById(R.id.nav_view));
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // Add the toggle to the drawer's listeners
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            this.navigationView.setNavigationItemSelectedListener(this);
            this.progressView = ((DonutProgress) this.navigationView.getHeaderView(0).findViewById(R.id.donut_progress));
            this.chaptersList = findViewById(R.id.recyclerView);
            this.bookmarkIndicator = ((TextView) findViewById(R.id.bookMarkIndicator));
            quizImage = (ImageView) findViewById(R.id.imgQuiz);
            closeImage = (ImageView) findViewById(R.id.imgClose);
            playQuizContainer = (RelativeLayout) findViewById(R.id.playQuizContainer);

            // The adapter is bound to the still-empty list; loadChapters clears and refills that
            // same instance and then notifies the adapter.
            this.chaptersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            this.chapters = new ArrayList<>();
            this.chapterAdapter = new ChapterAdapter(this, this.chapters);
            this.chaptersList.setAdapter(this.chapterAdapter);
            loadChapters();
            // Uses the versesCount that loadChapters has just set; with zero verses the donut
            // stays at its layout default.
            refreshProgress();
            // The launching intent may carry a verse from a notification; later intents arrive
            // through onNewIntent.
            handleNotificationIntent(getIntent());
            AppUtils.checkVersionUpgrade(this);

            this.bookmarkIndicator.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    AppPreferences.setShowBookmarksOnly(false);
                    MainActivity.this.loadChapters();
                }
            });

            AppUtils.setRandomBanner(quizImage);

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playQuizContainer.setVisibility(View.GONE);
                }
            });

            playQuizContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openWebsite(MainActivity.this);
                }
            });

            // Non-zero only if loadChapters above found verse rows, so an empty or unpopulated
            // database gets no hint.
            if (versesCount != 0)
                showQuizTraining();

            // An unset preference falls back to "OFF" and gives light mode; any other stored value
            // selects night mode.
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_theme_settings", "OFF").equals("OFF")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the receiver out through b on the same object that registerProgressReceiver used, then
     * dismisses a loading dialog still on screen before the activity goes.
     */
    @Override
    public void onDestroy() {
        try {
            a.r.a.a_2.a(this).b(this.updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            this.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the adapter is updated, so each change is applied only once;
        // the null check covers an onCreate that failed before the adapter was created.
        if (AppPreferences.getInstance().preferences.getBoolean("chapter_change", false)) {
            AppPreferences.setChapterChanged(false);
            if (this.chapterAdapter != null) {
                this.chapterAdapter.currentChapterIndex = AppPreferences.getCurrentChapterIndex();
                this.chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The table suffix comes from pref_user_language_settings, defaulting to "_HINDI", so
     * "_ENGLISH" reads CHAPTER_ENGLISH and VERSES_ENGLISH. In bookmarks-only mode it keeps only
     * chapters that have at least one verse with favourite='1'. CAST makes the ordering numeric,
     * so chapter "10" comes after "9" rather than after "1".
     */
    public final void loadChapters() {

        this.chapters.clear();
        boolean bookmarksOnly = AppPreferences.isShowBookmarksOnly();
        Cursor cursor = null;
        try {
            String query;
            if (bookmarksOnly) {
                query = "SELECT * FROM CHAPTER" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI")
                        + " WHERE chapter_number IN (SELECT chapter_number FROM VERSES" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI") + " WHERE favourite='1') ORDER BY CAST(chapter_number AS INTEGER)";
            } else {
                query = "SELECT * FROM CHAPTER" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI")
                        + " ORDER BY CAST(chapter_number AS INTEGER)";
            }
            cursor = this.databaseHelper.getWritableDatabase().rawQuery(query, new String[0]);
            // Images are picked by list position i, not by chapter number: with only chapters 3
            // and 7 bookmarked they get images 0 and 1. getResourceId returns 0 for a position the
            // array lacks.
            TypedArray chapterImages = getResources().obtainTypedArray(R.array.sports_images);
            if (cursor != null) {
                int i = 0;
                while (cursor.moveToNext()) {
                    SavedVerse chapter = new SavedVerse();
                    chapter.id = cursor.getInt(cursor.getColumnIndex("chapter_number"));
                    chapter.chapterSummary = cursor.getString(cursor.getColumnIndex("chapter_summary"));
                    cursor.getString(cursor.getColumnIndex("name"));
                    chapter.meaning = cursor.getString(cursor.getColumnIndex("name_meaning"));
                    chapter.nameTranslation = cursor.getString(cursor.getColumnIndex("name_translation"));
                    chapter.versesCount = cursor.getInt(cursor.getColumnIndex("verses_count"));
                    chapter.imageResId = chapterImages.getResourceId(i, 0);
                    this.chapters.add(chapter);
                    i++;
                }
            }
            chapterImages.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Runs even after a failed query, so the list shows what was read before the failure,
        // which is nothing if the query itself failed, since it was cleared at the start.
        this.chapterAdapter.notifyDataSetChanged();

        if (AppPreferences.isShowBookmarksOnly()) {
            bookmarkIndicator.setVisibility(View.VISIBLE);
        } else
            bookmarkIndicator.setVisibility(View.GONE);

        // After a reset the stored index is -1, which fails the first test, so no scroll happens.
        if ((AppPreferences.getCurrentChapterIndex() >= 0) && (AppPreferences.getCurrentChapterIndex() <= this.chapterAdapter.getItemCount()))
            this.chaptersList.scrollToPosition(AppPreferences.getCurrentChapterIndex());
        // Counts every verse row of the language table, whether or not bookmarks-only mode is on.
        this.versesCount = this.databaseHelper.getRowCount("VERSES" + PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI"), "");
    }

    /**
     * Percent is CHAPTER_PROGRESS rows times 100 divided by versesCount with integer division: 35
     * rows of 700 verses give 3500 / 700 = 5, shown as "5%", and 13 rows give 1. The zero check
     * avoids dividing by zero.
     */
    public final void refreshProgress() {
        if (this.versesCount != 0) {
            int progress = this.databaseHelper.getRowCount("CHAPTER_PROGRESS", "") * 100 / this.versesCount;
            this.progressView.setProgress(progress);
            this.progressView.setText(progress + "%");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.main_activity2, paramMenu);
        return true;
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        handleNotificationIntent(paramIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        int i = paramMenuItem.getItemId();
        // Each language item stores the new suffix and reloads, so loadChapters reads the other
        // CHAPTER and VERSES tables.
        if (i == R.id.action_english) {
            AppPreferences.setLanguage(this, "_ENGLISH");
            Snackbar s = Snackbar.make(this.fab, "Language set to English", Snackbar.LENGTH_LONG);
            s.setAction("Action", null);
            s.show();
            loadChapters();
            return true;
        } else if (i == R.id.action_hindi) {
            AppPreferences.setLanguage(this, "_HINDI");
            Snackbar s = Snackbar.make(this.fab, "Language set to Hindi", Snackbar.LENGTH_LONG);
            s.setAction("Action", null);
            s.show();
            loadChapters();
            return true;
        } else if (i == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    /**
     * Chapters and bookmarks share one branch, with the flag set true only for bookmarks. The
     * drawer closes after any item, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_chapters || id == R.id.nav_bookmarks) {
            AppPreferences.setShowBookmarksOnly(id == R.id.nav_bookmarks);
            loadChapters();
        } else if (id == R.id.nav_play_quiz) {
            startActivity(new Intent(this, PlayQuizActivity.class));
        } else if (id == R.id.nav_rate) {
            AppUtils.openPlayStore(this, getPackageName());
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Does nothing when the intent or its extras are missing; otherwise it hands shareVerse
     * whatever is stored under "NotificationVerseData", which is null when that key is absent.
     */
    public final void handleNotificationIntent(Intent intent) {
        if ((intent == null) || (intent.getExtras() == null))
            return;
        Bundle localBundle = intent.getExtras();
        if (localBundle != null) {
            Verse verseData = (Verse) localBundle.getSerializable("NotificationVerseData");
            AppUtils.shareVerse(MainActivity.this, verseData);
        }
    }

    /**
     * Inner class, so it reads and changes the activity's fields directly. The three action checks
     * are separate ifs, so each intent runs the branch matching its action.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        public UpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_refresh_list")) {
                // Closes the loading dialog shown in onCreate, if it is still up, before the list
                // is reloaded.
                if ((progressDialog != null) && (progressDialog.isShowing()))
                    progressDialog.dismiss();
                loadChapters();
                AppUtils.scheduleAutoStartCheck(MainActivity.this);
            }
            if (intent.getAction().equals("action_update_progress")) {
                refreshProgress();
            }
            // Resets the current chapter to -1. Each chapter's counter is stored under its chapter
            // number as a key, for example "3", and is reset to 0 for every chapter of the table,
            // also those a bookmarks-only list leaves out.
            if (intent.getAction().equals("action_reset_progress")) {
                AppPreferences.setChapterChanged(false);
                AppPreferences.getInstance().edit().putInt("current_chapter_index", -1).commit();


                // Covers keys "1" up to the chapter table's row count, so a table of 18 rows
                // resets keys "1" to "18".
                for (int i = 1; i <= databaseHelper.getRowCount("CHAPTER" + AppPreferences.getUserLanguage(MainActivity.this), ""); i++) {
                    String id = i + "";
                    AppPreferences.getInstance().edit().putInt(id, 0).commit();
                }
                chapterAdapter.currentChapterIndex = AppPreferences.getCurrentChapterIndex();
                try {
                    // Deleting every CHAPTER_PROGRESS row makes the refreshProgress call below
                    // compute 0%.
                    databaseHelper.getWritableDatabase().delete("CHAPTER_PROGRESS", null, null);
                } catch (SQLiteException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadChapters();
                refreshProgress();
            }
        }
    }
}
