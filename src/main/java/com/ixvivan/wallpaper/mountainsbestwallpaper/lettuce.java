package com.ixvivan.wallpaper.mountainsbestwallpaper;

/**
 * Parses one comma-separated record. A short or malformed record leaves every number at 0 and both
 * strings empty.
 */
public class lettuce {

    long redeem;
    long deal;
    long rely;
    long dealership;
    long nithilan;
    long lambert;

    String piper;
    String opus;

    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public lettuce(String str) {

        String[] array = str.split(",");

        if (array.length > 7) {

            // Fields 0 to 5 are checked as numbers once spaces are removed.
            if (isNumeric(array[0].replace(" ","")) && isNumeric(array[1].replace(" ","")) && isNumeric(array[2].replace(" ","")) && isNumeric(array[3].replace(" ","")) && isNumeric(array[4].replace(" ","")) && isNumeric(array[5].replace(" ","")) ) {

            redeem = Long.parseLong(array[0].replace(" ",""));
            deal = Long.parseLong(array[1].replace(" ",""));
            rely = Long.parseLong(array[2].replace(" ",""));
            dealership = Long.parseLong(array[3].replace(" ",""));
            nithilan = Long.parseLong(array[4].replace(" ",""));
            // nithilan is at least 1. For example, "1, 2, 3, 4, 0, 6, Sky, Top" gives nithilan 1,
            // piper "sky" and opus "Top".
            if (nithilan < 1)
                nithilan = 1;
            lambert = Long.parseLong(array[5].replace(" ",""));

            piper = array[6].replace(" ","").toLowerCase();
            opus = array[7].replace(" ","");

            } else {
                    redeem = 0;
                    deal = 0;
                    rely = 0;
                    dealership = 0;
                    nithilan = 0;
                    lambert = 0;
                    piper = "";
                    opus = "";
                }

        } else {
            redeem = 0;
            deal = 0;
            rely = 0;
            dealership = 0;
            nithilan = 0;
            lambert = 0;
            piper = "";
            opus = "";
        }

    }
}
