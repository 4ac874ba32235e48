/*
 * Shows a quiz screen from its layout and looks up eighteen containers by id. The up arrow enabled
 * in onCreate finishes the activity. onQuizClick has the public View-parameter shape that a layout
 * onClick handler needs, and it opens the website through AppUtils.
 */
package com.dalnolor.bhagavadgita.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.AppUtils;

import com.dalnolor.bhagavadgita.R;

public class PlayQuizActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quiz);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout container1 = (LinearLayout) findViewById(R.id.container1);

        LinearLayout container2 = (LinearLayout) findViewById(R.id.container2);

        LinearLayout container3 = (LinearLayout) findViewById(R.id.container3);

        LinearLayout container4 = (LinearLayout) findViewById(R.id.container4);

        LinearLayout container5 = (LinearLayout) findViewById(R.id.container5);

        LinearLayout container6 = (LinearLayout) findViewById(R.id.container6);

        LinearLayout container7 = (LinearLayout) findViewById(R.id.container7);

        LinearLayout container8 = (LinearLayout) findViewById(R.id.container8);

        LinearLayout container9 = (LinearLayout) findViewById(R.id.container9);

        LinearLayout container10 = (LinearLayout) findViewById(R.id.container10);

        LinearLayout container11 = (LinearLayout) findViewById(R.id.container11);

        LinearLayout container12 = (LinearLayout) findViewById(R.id.container12);

        LinearLayout container13 = (LinearLayout) findViewById(R.id.container13);

        LinearLayout container14 = (LinearLayout) findViewById(R.id.container14);

        LinearLayout container15 = (LinearLayout) findViewById(R.id.container15);

        LinearLayout container16 = (LinearLayout) findViewById(R.id.container16);

        LinearLayout container17 = (LinearLayout) findViewById(R.id.container17);

        LinearLayout container18 = (LinearLayout) findViewById(R.id.container18);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finish returns to the previous
        // activity in the back stack.
        if (item.getItemId() == android.R.id.home){
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tapped view is not used: every caller gets the same website.
     */
    public void onQuizClick(View view) {
        AppUtils.openWebsite(PlayQuizActivity.this);
    }
}
