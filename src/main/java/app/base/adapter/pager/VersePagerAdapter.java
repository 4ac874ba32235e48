/*
 * Builds one VerseFragment per entry of the verse list and passes the Verse through the fragment's
 * arguments bundle. Each page is titled from the user's language setting plus the verse number.
 * Each fragment fills four text views scaled by the stored font factor. It keeps a bookmark icon
 * in step with the verse's favourite field and writes each toggle to the database through
 * GitaDatabaseHelper.
 */
package app.base.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.database.GitaDatabaseHelper;
import app.model.Verse;
import app.ui.AppUtils;

import com.dalnolor.bhagavadgita.R;

import core.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * One page a verse of the chapter, titled with the verse label and number.
 */
public class VersePagerAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public ArrayList<Verse> verses;

    public VersePagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<Verse> verses) {
        super(fragmentManager);
        this.context = context;
        this.verses = verses;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and hands the verse over through the arguments bundle,
        // which a fragment keeps when the system recreates it, so Verse has to stay Serializable.
        VerseFragment fragment = new VerseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("verse", verses.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Compares the stored language with POSTFIX_ENGLISH to pick the label, then appends a
        // space and the verse number, e.g. the label followed by " 12".
        boolean english = AppPreferences.getUserLanguage(context).equals(GitaDatabaseHelper.POSTFIX_ENGLISH);
        return context.getString(english ? R.string.lbl_verse_english : R.string.lbl_verse_hindi) + " " + verses.get(position).verseNumber;
    }

    /**
     * Shows the verse, its transliteration, word meanings and meaning at the stored font size, and
     * a button that bookmarks the verse or takes the bookmark away.
     */
    public static class VerseFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_verse, container, false);
            final Verse verse = (Verse) getArguments().getSerializable("verse");
            // ids and texts are paired by index, so both arrays must keep the same order and
            // length.
            int[] ids = {R.id.verseText, R.id.verseTransliteration, R.id.verseWordMeanings, R.id.verseMeaning};
            String[] texts = {verse.text, verse.transliteration, verse.wordMeanings, verse.meaning};
            for (int i = 0; i < ids.length; i++) {
                TextView textView = view.findViewById(ids[i]);
                textView.setText(AppUtils.fixNewlines(texts[i]));
                // Scales the pixel size the layout gave by the stored factor, e.g. 32 px at 1.5
                // becomes 48 px; the views are inflated fresh on each call, so the factor is not
                // applied twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * AppPreferences.getFontSize());
            }
            final ImageView bookmark = view.findViewById(R.id.btnBookmark);
            showBookmark(bookmark, verse);
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any favourite other than "1", null included, becomes "1", and "1" becomes
                    // empty; the new value is written under the chapter number as a string, and
                    // then the icon is redrawn from it.
                    verse.favourite = "1".equals(verse.favourite) ? "" : "1";
                    GitaDatabaseHelper.getInstance(v.getContext()).updateFavourite(String.valueOf(verse.chapter), verse.verseNumber, verse.favourite);
                    showBookmark(bookmark, verse);
                }
            });
            return view;
        }

        public static void showBookmark(ImageView bookmark, Verse verse) {
            bookmark.setImageResource("1".equals(verse.favourite) ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_border);
        }
    }
}
