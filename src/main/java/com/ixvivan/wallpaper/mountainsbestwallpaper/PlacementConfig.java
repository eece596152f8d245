/*
 * Turns one comma-separated placement record into six longs and two strings, taken by position:
 * show cap, click cap, rely, held-back calls, show-every, draw threshold, network and unit id.
 * Spaces are removed from every field before use, network is lower-cased, and any field after the
 * eighth is ignored.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

/**
 * Parses one comma-separated record. A short or malformed record leaves every number at 0 and both
 * strings empty.
 */
public class PlacementConfig {

    long maxShowsPerDay;
    long maxClicksPerDay;
    long rely;
    long heldBackCalls;
    long showEvery;
    long drawThreshold;

    String network;
    String unitId;

    /**
     * True only when Long.parseLong accepts the text, so an empty field, a decimal such as "1.5"
     * or a value past the long range counts as not numeric.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public PlacementConfig(String str) {

        // split drops trailing empty strings, so "5,5,0,0,1,101,sky," yields seven fields and
        // takes the reset branch, while a trailing ", " keeps a blank eighth field and gives an
        // empty unitId.
        String[] array = str.split(",");

        if (array.length > 7) {

            // Fields 0 to 5 are checked as numbers once spaces are removed.
            if (isNumeric(array[0].replace(" ","")) && isNumeric(array[1].replace(" ","")) && isNumeric(array[2].replace(" ","")) && isNumeric(array[3].replace(" ","")) && isNumeric(array[4].replace(" ","")) && isNumeric(array[5].replace(" ","")) ) {

            maxShowsPerDay = Long.parseLong(array[0].replace(" ",""));
            maxClicksPerDay = Long.parseLong(array[1].replace(" ",""));
            rely = Long.parseLong(array[2].replace(" ",""));
            heldBackCalls = Long.parseLong(array[3].replace(" ",""));
            showEvery = Long.parseLong(array[4].replace(" ",""));
            // showEvery is at least 1. For example, "1, 2, 3, 4, 0, 6, Sky, Top" gives showEvery 1,
            // network "sky" and unitId "Top".
            if (showEvery < 1)
                showEvery = 1;
            drawThreshold = Long.parseLong(array[5].replace(" ",""));

            network = array[6].replace(" ","").toLowerCase();
            unitId = array[7].replace(" ","");

            } else {
                    maxShowsPerDay = 0;
                    maxClicksPerDay = 0;
                    rely = 0;
                    heldBackCalls = 0;
                    showEvery = 0;
                    drawThreshold = 0;
                    network = "";
                    unitId = "";
                }

        } else {
            // The strings are set to "" rather than left null, so callers can call
            // unitId.isEmpty() on any record.
            maxShowsPerDay = 0;
            maxClicksPerDay = 0;
            rely = 0;
            heldBackCalls = 0;
            showEvery = 0;
            drawThreshold = 0;
            network = "";
            unitId = "";
        }

    }
}
