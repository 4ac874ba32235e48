/*
 * Shows one chapter's details, received as a serialized SavedVerse under the key "currentChapter",
 * and reads its summary aloud through a single TextToSpeech engine held in a static field.
 * onCreate wires the views, scales their text by the preference font factor, and picks English or
 * Hindi labels from the language preference. It may also start a tutorial and a review request,
 * each gated by a boolean preference. The engine later calls onInit, which sets the voice locale
 * and enables the speech button only when that language is usable. speakText and stopPlayer share
 * the view's tag, "0" for idle and "1" for speaking, as play state, while onStop, onDestroy and
 * onResume stop, shut down and recreate the engine.
 */
package com.dalnolor.bhagavadgita.activities;

import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.base.TutorialListener;
import app.model.SavedVerse;
import app.ui.AppUtils;
import app.ui.ReviewRequestListener;

import core.prefs.AppPreferences;

import b.c.a.d_2;
import b.c.a.g;
import b.e.a.d.a.f.c_2;
import b.e.a.d.a.f.h;
import b.e.a.d.a.h.r;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalnolor.bhagavadgita.R;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executor;

public class DetailActivity extends BaseActivity implements
        TextToSpeech.OnInitListener {

    public Typeface samarkanTypeface, regularTypeface, mediumTypeface;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Stays null when the intent has no extras; the chapter texts are then never set, and the
     * speech button gets no click listener.
     */
    public SavedVerse chapter;
    public ImageView ttsButton, sportsImage, quizImage, closeImage;
    public TextView title, subTitle,newsTitle, verseCount;
    public RelativeLayout playQuizContainer;
    /**
     * Static, so the static speakText and stopPlayer can reach it, and any other instance of this
     * activity shares and replaces it; it is null between onDestroy and the next onCreate or
     * onResume.
     */
    public static TextToSpeech tts;
    public FloatingActionButton fab;

    @Override
    @SuppressLint("RestrictedApi")
    public void onBackPressed() {
        // Hides the button, then the default back handling returns to the list.
        fab.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        sportsImage = findViewById(R.id.sportsImage);
        // This activity is the init listener, so onInit runs later, not during this call; speech
        // can only start after that.
        tts = new TextToSpeech(this, this);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailActivity.this, ReadChapterActivity.class);
                Bundle bundle = new Bundle();
                // Passes the same chapter on under the same key; if chapter is null, the extra is
                // null too.
                bundle.putSerializable("currentChapter", chapter);
                intent.putExtras(bundle);
                DetailActivity.this.startActivity(intent);
            }
        });

        title = findViewById(R.id.title);
        subTitle  = findViewById(R.id.subTitle);
        newsTitle = findViewById(R.id.newsTitle);
        verseCount = findViewById(R.id.verseCount);

        ttsButton = findViewById(R.id.btnTextToSpeach);
        quizImage = findViewById(R.id.imgQuiz);
        closeImage = findViewById(R.id.imgClose);
        playQuizContainer = findViewById(R.id.playQuizContainer);

        // getTextSize returns pixels, so setting the result back in COMPLEX_UNIT_PX scales the
        // layout size; for example, 48 px with a factor of 1.25 becomes 60 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * AppPreferences.getFontSize());
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitle.getTextSize() * AppPreferences.getFontSize());
        newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsTitle.getTextSize() * AppPreferences.getFontSize());
        verseCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, verseCount.getTextSize() * AppPreferences.getFontSize());

        regularTypeface = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        samarkanTypeface = Typeface
                .createFromAsset(getAssets(), "samarkanfonts.ttf");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chapter = (SavedVerse) bundle.getSerializable("currentChapter");
        }

        if (chapter != null) {
            title.setText(chapter.nameTranslation);
            // The summary holds literal backslash-n pairs; each one becomes two line separators,
            // which leaves a blank line between paragraphs.
            subTitle.setText(chapter.chapterSummary.replace("\\n",System.getProperty("line.separator")+ System.getProperty("line.separator")));
            newsTitle.setText(chapter.meaning);

            // The preference defaults to "_HINDI" when unset; only the exact value "_ENGLISH"
            // selects English labels, and any other value gets Hindi, matching the check in
            // onInit.
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI").equals("_ENGLISH")) {
                collapsingToolbar.setTitle(getResources().getString(R.string.lbl_chapter_english)+" "+chapter.id);
                verseCount.setText(getResources().getString(R.string.lbl_verse_english) + " " + chapter.versesCount);
            } else {
                collapsingToolbar.setTitle(getResources().getString(R.string.lbl_chapter_hindi)+" "+chapter.id);
                verseCount.setText(getResources().getString(R.string.lbl_verse_hindi) + " " + chapter.versesCount);
            }

            collapsingToolbar.setExpandedTitleTextAppearance(R.style.Toolbar_TitleText_Expanded);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.Toolbar_TitleText);
            collapsingToolbar.setExpandedTitleTypeface(samarkanTypeface);
            collapsingToolbar.setCollapsedTitleTypeface(samarkanTypeface);
            title.setTypeface(mediumTypeface);
            verseCount.setTypeface(mediumTypeface);
            newsTitle.setTypeface(mediumTypeface);
            subTitle.setTypeface(regularTypeface);

            Glide.with(this).load(chapter.imageResId).into(sportsImage);

            ttsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speakText(chapter.chapterSummary, ttsButton);
                }
            });
        }

        /* Shows Tutorial for Audio, hear audio of read text */
        try {
            // Runs only while pref_audio_training_shown is false; any exception is printed and
            // ignored so the screen still opens.
            if (!AppPreferences.getInstance().preferences.getBoolean("pref_audio_training_shown", false)) {
                d_2 sequence = new d_2(this);
                b.c.a.c_2 target = new g(ttsButton, "Hear Audio !!", "\nNow you can also hear audio of what you read...");
                target.p = false;
                target.r = true;
                target.j = android.R.color.white;
                target.k = android.R.color.white;
                target.k = android.R.color.white;
                target.b(1.0F);
                Collections.addAll(sequence.b_4, target);
                sequence.d = new TutorialListener(this);
                sequence.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        /* ask users and get feedback on play store for chapter */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needs API 21 or higher and pref_in_app_review_shown still false. The named activity
            // component is enabled without killing the app before the request is built.
            // ReviewRequestListener gets the same manager and this activity, and it is registered
            // on the returned task with an executor before task.c() is called. Any failure is
            // printed and skipped.
            if (!AppPreferences.getInstance().preferences.getBoolean("pref_in_app_review_shown", false)) {
                try {
                    getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    // Prefers the application context and falls back to the activity.
                    Context context = getApplicationContext() != null ?
                            getApplicationContext() : this;

                    // Step 1: Create ReviewManager
                    c_2 mManager = new c_2(new h(context));

                    // Step 2: Get ReviewInfo object
                    r task = mManager.a();
                    // ...and set a completion listener on the Task
                    ReviewRequestListener listener = new ReviewRequestListener(mManager, this);
                    Executor executor = b.e.a.d.a.h.e_2.a;
                    task.b.a(new b.e.a.d.a.h.g<>(executor, listener));
                    task.c();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /* ask users and get feedback on play store for chapter */


        /* Shows banner for Play Quiz */

            AppUtils.setRandomBanner(quizImage);
            // The banner setup sits outside the chapter check, so it runs even when chapter is
            // null; close only hides the container and tapping the container opens the website.
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playQuizContainer.setVisibility(View.GONE);
                }
            });
            playQuizContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openWebsite(DetailActivity.this);
                }
            });

    }

    /**
     * Called by the engine once it is ready, with the init status in i. On success it uses en-IN
     * or hi-IN by the same language preference, and the button is disabled when setLanguage
     * reports missing data or an unsupported language. On failure the button is always disabled.
     * If tts was nulled meanwhile, a new engine is made, and its own init calls this method again.
     * ttsButton is looked up again only when the field is still unset.
     */
    @Override
    public void onInit(int i) {
        try {
            if (i == TextToSpeech.SUCCESS) {
                if (tts == null) {
                    tts = new TextToSpeech(this, this);
                }

                int result;
                if (PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_language_settings", "_HINDI").equals("_ENGLISH")) {
                    result = tts.setLanguage(new Locale("en", "IN"));
                } else {
                    result = tts.setLanguage(new Locale("hi", "IN"));
                }

                if (ttsButton == null) {
                    ttsButton = findViewById(R.id.btnTextToSpeach);
                }

                if(result == TextToSpeech.LANG_MISSING_DATA || result ==TextToSpeech.LANG_NOT_SUPPORTED){
                    ttsButton.setEnabled(false);
                }else{
                    ttsButton.setEnabled(true);
                }
            } else {
                if (ttsButton == null) {
                    ttsButton = findViewById(R.id.btnTextToSpeach);
                }
                ttsButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops speech and resets the view to idle, with tag "0" and the speaker icon. When tts is
     * null it does nothing, so the tag keeps its old value; a null view throws inside, and the
     * exception is only printed.
     */
    public static void stopPlayer(View view) {
        try {
            if (tts != null) {
                tts.stop();
                view.setTag("0");
                if (view instanceof ImageView)
                    ((ImageView) view).setImageResource(R.drawable.ic_text_to_speach);
                else if (view instanceof FloatingActionButton)
                    ((FloatingActionButton) view).setImageResource(R.drawable.ic_text_to_speach);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles speech for the given view. With tag "0" it sets tag "1", shows the stop icon and
     * speaks with QUEUE_FLUSH, replacing anything queued. Any other tag stops playback instead.
     * The view must already carry a tag, or getTag() returns null and the call ends in a printed
     * exception with nothing spoken. Nothing happens while tts is null.
     */
    public static void speakText(String verse, View view) {
        try {
            if (tts != null) {
                if (view.getTag().equals("0")) {
                    view.setTag("1");
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(R.drawable.ic_stop);
                    else if (view instanceof FloatingActionButton)
                        ((FloatingActionButton) view).setImageResource(R.drawable.ic_stop);

                    // Text longer than the engine limit keeps its first limit minus 2 characters;
                    // with a limit of 4000, a 5000-character summary is cut to 3998.
                    if (verse.length() > TextToSpeech.getMaxSpeechInputLength())
                        verse = verse.substring(0, TextToSpeech.getMaxSpeechInputLength() - 2);

                    tts.speak(verse, TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    stopPlayer(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Shuts the engine down and clears the static field, so later static calls skip speech
        // until onResume or onCreate makes a new engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Recreates the engine only when an earlier onDestroy cleared it; onInit then runs again
        // and re-enables or disables the button.
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stops speech and resets the button whenever the screen is no longer visible; if
        // ttsButton is null, the failure is caught inside stopPlayer.
        stopPlayer(ttsButton);
        super.onStop();
    }
}
