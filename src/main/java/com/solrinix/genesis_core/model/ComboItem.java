package com.solrinix.genesis_core.model;

/**
 * A title with up to ten lines of detail, such as a search history entry.
 */
public class ComboItem {
    public int recid;
    public int count;
    public String title = "";
    public String subtext1 = "";
    public String subtext2 = "";
    public String subtext3 = "";
    public String subtext4 = "";
    public String subtext5 = "";
    public String subtext6 = "";
    public String subtext7 = "";
    public String subtext8 = "";
    public String subtext9 = "";
    public String subtext10 = "";
    public String DTO = "";
}
