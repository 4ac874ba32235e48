package app.database;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.model.Verse;
import app.ui.AppUtils;

import core.prefs.AppPreferences;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database file is filled by decrypting an asset copy, not by onCreate. Table names are a base
 * name plus a language postfix, for example VERSES + _ENGLISH gives VERSES_ENGLISH.
 */
public class GitaDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The user language (HINDI or ENGLISH) is concatenated to the table names to determine if query is on hindi verses or english verses
	 */
	public static final String POSTFIX_HINDI = "_HINDI";
	public static final String POSTFIX_ENGLISH = "_ENGLISH";

	public static final String TABLE_VERSES = "VERSES";
	public static final String TABLE_CHAPTERS = "CHAPTER";
	public static final String KEY_NUMBER = "chapter_number";
	public static final String KEY_VERSE = "verse_number";
	public static final String KEY_MEANING = "meaning";
	public static final String KEY_TEXT = "text";
	public static final String KEY_TRANSLITERATION = "transliteration";
	public static final String KEY_WORDMEANINGS = "word_meanings";
	public static final String KEY_FAVOURITE = "favourite";

	//database name and version
	private static final String DB_NAME = "BHAGAVADGITADB";
	/**
	 * Raising this runs onUpgrade on existing installs, and onUpgrade only handles a target of 2.
	 */
	private static final int DB_VERSION = 2;
	private static final String SECRET_KEY = "YOUR_AES_KEY_16B";

	// Database Helper singleton instance
	public static GitaDatabaseHelper instance;

	// Context the helper was created with
	public Context context;

	public class DatabaseCopyTask extends AsyncTask {

		public Context context;

		public DatabaseCopyTask(Context context) {
			this.context = context;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Object doInBackground(Object[] params) {
			boolean copyDatabaseSuccessFul;
			try {
				copyDatabaseFromAssets(context);
				copyDatabaseSuccessFul = true;
			} catch (Exception e) {
				e.printStackTrace();
				copyDatabaseSuccessFul = false;
			}

			return copyDatabaseSuccessFul;
		}

		// After the copy, set up the progress table and favourite columns and ask the list to refresh
		@Override
		public void onPostExecute(Object result) {
			// doInBackground only returns a Boolean, so this cast cannot fail. The refresh
			// broadcast below is sent whether or not the copy worked.
			Boolean copyDatabaseResult = (Boolean) result;
			super.onPostExecute(result);
			try {
				// A fresh install opens straight at version 2 through the empty onCreate, so
				// onUpgrade never adds the favourite column there. It is added here once the
				// copied file is in place. If the copied tables already have the column, the ALTER
				// fails inside executeSql and is only logged.
				if (copyDatabaseResult) {
					// create the "progress" table
					executeSql("CREATE TABLE IF NOT EXISTS CHAPTER_PROGRESS (" + KEY_NUMBER + " text, " + KEY_VERSE + " text, PRIMARY KEY (" + KEY_NUMBER + ", " + KEY_VERSE + "))");

					// add column "favourites"
					addColumn(null, TABLE_VERSES + POSTFIX_HINDI, KEY_FAVOURITE);
					addColumn(null, TABLE_VERSES + POSTFIX_ENGLISH, KEY_FAVOURITE);
				}
				// Send broadcast for updating list content
				Bundle b = new Bundle();
				AppUtils.sendLocalBroadcastOnce("action_refresh_list", context, b, true);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public GitaDatabaseHelper(Context context) {

		// create the base database
		super(context, DB_NAME, null, DB_VERSION);

		this.context = context;
		// Opening here creates the file at the database path and runs onCreate, onUpgrade and
		// onOpen now, on the calling thread.
		getWritableDatabase();
	}

	/**
	 * The Context from the first call is the one kept in the singleton; later arguments are
	 * ignored.
	 */
	public static GitaDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GitaDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Only on Android 9 (API 28) is write-ahead logging turned off for this connection; other
		// versions keep the platform default.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
			db.disableWriteAheadLogging();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			if (newVersion == 2) {
				addColumn(db, TABLE_VERSES + POSTFIX_HINDI, KEY_FAVOURITE);
				addColumn(db, TABLE_VERSES + POSTFIX_ENGLISH, KEY_FAVOURITE);
			}
		}
	}

	/**
	 * With db null the statement goes through executeSql on the writable database. With a db it
	 * runs on that handle, which onUpgrade needs because calling getWritableDatabase while the
	 * database is still opening would be a recursive open. In both cases a failure, such as a
	 * column that already exists, is logged and not thrown.
	 */
	public final void addColumn(SQLiteDatabase db, String table, String column) {
		if(db == null) {
			executeSql("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT DEFAULT ''");
		} else {
			try {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT DEFAULT ''");
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copy the encrypted database from the assets to the database path, decrypting it on the way.
	 * Runs in the background through DatabaseCopyTask.
	 */
	public void copyDatabaseFromAssets(Context context) {
		try {
			InputStream myInput = context.getAssets().open(DB_NAME);
			String outputFileName = context.getDatabasePath(DB_NAME) + "";

			FileOutputStream myOutput = new FileOutputStream(outputFileName);

			//-- Decrypt starts --//
			SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(SECRET_KEY.getBytes()));
			CipherInputStream in = new CipherInputStream(myInput, c);
			//-- Decrypt ends --//

			byte[] b = new byte[8];
			int i;
			// read returns -1 only at the end of the stream and may return fewer bytes than the
			// buffer holds, so only the first i bytes of each chunk are written.
			while ((i = in.read(b)) != -1) {
				myOutput.write(b, 0, i);
			}
			myOutput.flush();
			myOutput.close();
			in.close();
		} catch (Exception ex) {
			// Any failure ends the copy here; it is logged and rethrown, so DatabaseCopyTask reports
			// it.
			Log.e("Exception Caught:", ex.getMessage());
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Count the rows of a table that match the given condition
	 */
	public int getRowCount(String table, String condition) {
		int rows = 0;
		// The condition is appended as given, so it must be a full clause such as "where favourite
		// = '1'" or an empty string. Any error leaves the result at 0.
		String sql = "select count(*) from " + table + " " + condition;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
				rows = cursor.getInt(0);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rows;
	}

	/**
	 * set favourite
	 */
	public void updateFavourite(String chapterNumber, String verse, String value) {
		// The table is chosen by the stored language postfix; the three values are bound, not
		// spliced into the SQL.
		executeSql("UPDATE " + TABLE_VERSES +
				AppPreferences.getUserLanguage(context) +
				" SET " + KEY_FAVOURITE + " = ? WHERE " + KEY_NUMBER + " = ? AND " + KEY_VERSE + "=?",
				new Object[]{value, chapterNumber, verse}
		);
	}

	/**
	 * Execute Sql Expression
	 */
	public boolean executeSql(String sql) {

		SQLiteDatabase db = getWritableDatabase();
		boolean isExecuteSuccessful = false;
		try {
			db.execSQL(sql);
			isExecuteSuccessful = true;
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			isExecuteSuccessful = false;
		} catch (Exception e) {
			e.printStackTrace();
			isExecuteSuccessful = false;
		}

		return isExecuteSuccessful;
	}

	/**
	 * Execute Sql Expression with bound arguments
	 */
	public boolean executeSql(String sql, Object[] bindArgs) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Get a single random verse from the database
	 * This is used for displaying a notification when the app is closed
	 */
	public Verse randomVerse(Context context) {
		Verse verse = new Verse();
		Cursor mCursor = null;
		try {
			// The saved chapter index is 0-based, while chapter_number is stored as 1-based text:
			// index 2 queries chapter '3'. A negative index falls back to chapter 1, and the
			// language defaults to the Hindi postfix when unset.
			String SELECT_QUERY = AppPreferences.getCurrentChapterIndex() >= 0 ?
					"SELECT * FROM " + TABLE_VERSES + PreferenceManager.getDefaultSharedPreferences(context).getString("pref_user_language_settings", GitaDatabaseHelper.POSTFIX_HINDI) + " WHERE " + KEY_NUMBER + " = '" + (AppPreferences.getCurrentChapterIndex() + 1) + "'" :
					"SELECT * FROM " + TABLE_VERSES + PreferenceManager.getDefaultSharedPreferences(context).getString("pref_user_language_settings", GitaDatabaseHelper.POSTFIX_HINDI) + " WHERE " + KEY_NUMBER + " = '1'";
			mCursor = getWritableDatabase().rawQuery(SELECT_QUERY, new String[]{});

			if (mCursor != null) {
				// The row is picked from 0 to numberOfRows - 1. No rows makes nextInt throw, and
				// the catch then returns the still-empty Verse.
				int numberOfRows = mCursor.getCount();

				// set cursor to a random row
				mCursor.moveToPosition(new Random().nextInt(numberOfRows));

				verse.chapter = mCursor.getInt(mCursor.getColumnIndex(KEY_NUMBER));
				verse.verseNumber = mCursor.getString(mCursor.getColumnIndex(KEY_VERSE));
				verse.meaning = mCursor.getString(mCursor.getColumnIndex(KEY_MEANING));
				verse.text = mCursor.getString(mCursor.getColumnIndex(KEY_TEXT));
				verse.transliteration = mCursor.getString(mCursor.getColumnIndex(KEY_TRANSLITERATION));
				verse.wordMeanings = mCursor.getString(mCursor.getColumnIndex(KEY_WORDMEANINGS));
				verse.favourite = mCursor.getString(mCursor.getColumnIndex(KEY_FAVOURITE));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return verse;
	}

	/**
	 * Check if database is populated.
	 * If it is not populated, then populate it.
	 * @return: true - if database is populated, false if it is not
	 */
	public boolean isPopulated(Context context) {

		// A missing Hindi chapter table throws inside the query and is treated the same as an
		// empty one.
		boolean dataBaseAlreadyFilled = false;
		Cursor mCursor = null;
		try {
			String sql = "select " + KEY_NUMBER + " from " + TABLE_CHAPTERS +
					GitaDatabaseHelper.POSTFIX_HINDI +
					" where " + KEY_NUMBER + "='1'" ;
			mCursor = getWritableDatabase().rawQuery(sql, new String[]{});
			if (mCursor != null) {
				mCursor.moveToFirst();
				int cursorCount = mCursor.getCount();
				dataBaseAlreadyFilled = cursorCount > 0;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		// The copy runs in the background, so this returns false at once and the list refreshes
		// later through the broadcast sent in onPostExecute.
		if (!dataBaseAlreadyFilled) {
			// get writable db to populate database in the background
			getWritableDatabase();
			// copy the database from the assets in the background
			new DatabaseCopyTask(context).execute();
		}
		return dataBaseAlreadyFilled;
	}

	// save chapter progress
	public void saveProgress(int chapterNumber, String verse) {
		// set which chapter we are currently reading
		boolean progressBookmarkSuccessful = executeSql("INSERT OR REPLACE INTO CHAPTER_PROGRESS VALUES (?,?)",
				new Object[]{String.valueOf(chapterNumber), verse});
		// The table's key is (chapter, verse), so saving the same pair again replaces the row. An
		// insert failure is taken to mean the table is missing: it is created here for later
		// calls, and this call's row is not inserted again.
		if (!progressBookmarkSuccessful) {
			executeSql("CREATE TABLE IF NOT EXISTS CHAPTER_PROGRESS (" + KEY_NUMBER + " text, " + KEY_VERSE + " text, PRIMARY KEY (" + KEY_NUMBER + ", " + KEY_VERSE + "))");
		}
	}
}
