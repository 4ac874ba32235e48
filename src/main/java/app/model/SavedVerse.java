/*
 * Serializable data holder with public fields; imageResId stays 0 unless a caller assigns one.
 */
package app.model;

import java.io.Serializable;

public class SavedVerse implements Serializable {
    public Integer id;
    public String chapterSummary;
    public String nameTranslation;
    public String meaning;
    public Integer versesCount;
    public int imageResId = 0;
}
