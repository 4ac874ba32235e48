/*
 * Shows chapters as RecyclerView rows and opens a chapter's detail screen when its row is tapped.
 * The constructor loads two fonts and reads the saved chapter index once. Each view holder applies
 * those fonts and registers itself as the row's click listener. Binding then fills in the text in
 * the user's language and marks the saved chapter. A click puts the chapter into an intent for
 * DetailActivity and, from API 21, starts it with an animation shared through the chapter image.
 */
package app.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.database.GitaDatabaseHelper;
import app.model.SavedVerse;

import core.prefs.AppPreferences;

import com.dalnolor.bhagavadgita.R;
import com.dalnolor.bhagavadgita.activities.DetailActivity;
import com.dalnolor.bhagavadgita.activities.MainActivity;

import java.util.ArrayList;

/**
 * Chapter data is displayed here
 */
public class ChapterAdapter extends RecyclerView.Adapter {

	public Context context;
	public ArrayList<SavedVerse> chapters;
	public Typeface regularFont, mediumFont;
	/**
	 * Read only in the constructor, so a later change to the saved chapter shows only in a new
	 * adapter; a negative value marks no row.
	 */
	public int currentChapterIndex;

	public ChapterAdapter(Context context, ArrayList<SavedVerse> chapters) {
		this.chapters = chapters;
		this.context = context;
		// Both fonts are loaded once per adapter and shared by every holder, rather than read from
		// assets for each row.
		this.regularFont = Typeface.createFromAsset(context.getAssets(),"roboto_regular.ttf");
		this.mediumFont = Typeface.createFromAsset(context.getAssets(),"roboto_medium.ttf");
		currentChapterIndex = AppPreferences.getCurrentChapterIndex();
	}

	@Override
	public int getItemCount() {
		return chapters.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
		SavedVerse currentChapter = chapters.get(position);
		viewHolder.title.setText(currentChapter.nameTranslation);
		viewHolder.subtitle.setText(currentChapter.meaning);

		// labels follow the user's language
		boolean currentLanguageEnglish = AppPreferences.getUserLanguage(context).equals(GitaDatabaseHelper.POSTFIX_ENGLISH);
		// Only an exact match with POSTFIX_ENGLISH gives English labels; any other language value
		// falls through to the Hindi ones.
		if (currentLanguageEnglish) {
			// The label and id are joined with a space, so chapter id 3 shows as the label
			// followed by " 3".
			viewHolder.chapterTitle.setText(context.getResources().getString(R.string.lbl_chapter_english) + " " + currentChapter.id);
			viewHolder.verseCount.setText(context.getResources().getString(R.string.lbl_verse_english) + " " + currentChapter.versesCount);
			// The index is compared with the zero-based adapter position, so an index of 2 marks
			// the third row; other rows get "" to clear text left over from reuse.
			viewHolder.currentlyReading.setText(currentChapterIndex >= 0 && position == currentChapterIndex ?
					context.getResources().getString(R.string.lbl_currently_reading_english) : "");
		} else {
			viewHolder.chapterTitle.setText(context.getResources().getString(R.string.lbl_chapter_hindi) + " " + currentChapter.id);
			viewHolder.verseCount.setText(context.getResources().getString(R.string.lbl_verse_hindi) + " " + currentChapter.versesCount);
			viewHolder.currentlyReading.setText(currentChapterIndex >= 0 && position == currentChapterIndex ?
					context.getResources().getString(R.string.lbl_currently_reading_hindi) : "");
		}

		// Glide loads the image asynchronously and replaces whatever a recycled row showed before.
		Glide.with(context).load(currentChapter.imageResId).into(viewHolder.chapterImage);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// inflate a list item
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_chapter, parent, false);
		return new ChapterViewHolder(view);
	}

	/**
	 * View Holder to save views associated with list items
	 */
	public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView title, subtitle, chapterTitle, verseCount, currentlyReading;
		public ImageView chapterImage;

		public ChapterViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			subtitle = (TextView) view.findViewById(R.id.subTitle);
			chapterTitle = (TextView) view.findViewById(R.id.newsTitle);
			verseCount = (TextView) view.findViewById(R.id.verseCount);
			chapterImage = (ImageView) view.findViewById(R.id.chapterImage);
			currentlyReading =  (TextView) view.findViewById(R.id.currentlyReading);

			// Typefaces are set here, once per inflated view, because they are the same for every
			// row.
			title.setTypeface(mediumFont);
			chapterTitle.setTypeface(regularFont);
			verseCount.setTypeface(regularFont);
			subtitle.setTypeface(regularFont);
			currentlyReading.setTypeface(mediumFont);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Get the current chapter from the chapter list
			SavedVerse currentChapter = chapters.get(getAdapterPosition());

			// Intent to open the Chapter Detail Activity
			Intent intent = new Intent(context, DetailActivity.class);

			// Bundle the chapter so that we have the information in the next activity
			Bundle b = new Bundle();
			// putSerializable takes a Serializable, so SavedVerse travels to the next activity as
			// a serialized copy.
			b.putSerializable("currentChapter", currentChapter);
			intent.putExtras(b);

			// Start the next activity and also send over the chapter icon for the animation
			Activity activity = (MainActivity) context;
			// The context is cast to MainActivity, so an adapter built with any other context
			// throws ClassCastException on click.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The one image view is passed twice, under the transition names "switchAndroid"
				// and "switchBlue".
				activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,
						Pair.create((View) chapterImage, "switchAndroid"), Pair.create((View) chapterImage, "switchBlue")).toBundle());
			} else {
				// Scene transitions need API 21, so older devices get a plain start.
				activity.startActivity(intent);
			}
		}
	}
}
