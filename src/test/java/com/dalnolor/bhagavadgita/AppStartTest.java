/*
 * Starts the app through the splash screen and lays out the chapter list. It prints the toolbar
 * title, each row's five text fields, the progress ring and whether the quiz banner is visible. It
 * then checks a fresh start: 18 chapters, 0% progress, a shown banner and a loaded quiz image.
 */
package com.dalnolor.bhagavadgita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnolor.bhagavadgita.activities.MainActivity;

import org.junit.Test;

/**
 * The app's start, as its host here: `mvn -q test -Dtest=AppStartTest` prints the main screen.
 */
public class AppStartTest extends AppTest {

    @Test
    public void splashOpensTheChapterListWithDrawerAndQuizBanner() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // An exact measure 20000 px tall gives the RecyclerView room to bind all its rows at once,
        // so getChildCount covers the whole list rather than one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + text(row, R.id.newsTitle) + " | " + text(row, R.id.title) + " | "
                    + text(row, R.id.subTitle) + " | " + text(row, R.id.verseCount) + " " + text(row, R.id.currentlyReading));
        }
        System.out.println("Progress ring: " + main.progressView.getText());
        System.out.println("Quiz banner shown: " + (main.playQuizContainer.getVisibility() == View.VISIBLE));

        assertEquals(18, list.getAdapter().getItemCount());
        assertNotNull(main.progressView);
        assertEquals("0%", main.progressView.getText());
        assertTrue(main.playQuizContainer.isShown());
        assertNotNull(main.quizImage.getDrawable());
    }

    /**
     * Casts the view found under id to TextView; a row without that id throws.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
