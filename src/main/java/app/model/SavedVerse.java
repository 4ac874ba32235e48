package app.model;

import java.io.Serializable;

public class SavedVerse implements Serializable {
    public Integer id;
    public String title;
    public String note;
    public String meaning;
    public Integer chapter;
    /**
     * Defaults to zero and, unlike the boxed fields, can never be null.
     */
    public int position = 0;
}
