/*
 * Serializable verse record; the sharing code in AppUtils reads its chapter, verseNumber and
 * meaning, and favourite starts as an empty string.
 */
package app.model;

import java.io.Serializable;

public class Verse implements Serializable{
    public Integer chapter;
    public String meaning;
    public String text;
    public String transliteration;
    public String verseNumber;
    public String wordMeanings;
    public String favourite = "";
}
