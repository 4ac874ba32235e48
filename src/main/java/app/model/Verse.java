package app.model;

import java.io.Serializable;

public class Verse implements Serializable{
    public Integer chapter;
    public String sanskrit;
    public String hindi;
    public String english;
    public String commentary;
    public String audio;
    /**
     * Starts as an empty string rather than null, unlike the other fields.
     */
    public String shareFooter = "";
}
