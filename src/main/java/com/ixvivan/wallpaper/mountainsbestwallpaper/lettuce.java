package com.ixvivan.wallpaper.mountainsbestwallpaper;

/**
 * Parses one comma-separated record. A short or malformed record leaves every number at 0 and both
 * strings empty.
 */
public class lettuce {

    long first;
    long second;
    long third;
    long fourth;
    long count;
    long fifth;

    String category;
    String label;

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

            // Only fields 0 to 2 are checked as numbers. Fields 3 and 4 only have to be non-empty
            // once spaces are removed.
            if (isNumeric(array[0].replace(" ","")) && isNumeric(array[1].replace(" ","")) && isNumeric(array[2].replace(" ","")) && !array[3].replace(" ","").equals("") && !array[4].replace(" ","").equals("") ) {

            first = Long.parseLong(array[0].replace(" ",""));
            second = Long.parseLong(array[1].replace(" ",""));
            third = Long.parseLong(array[2].replace(" ",""));
            fourth = Long.parseLong(array[3].replace(" ",""));
            count = Long.parseLong(array[4].replace(" ",""));
            // Count is at least 1. For example, "1, 2, 3, 4, 0, 6, Sky, Top" gives count 1,
            // category "sky" and label "Top".
            if (count < 1)
                count = 1;
            fifth = Long.parseLong(array[5].replace(" ",""));

            category = array[6].replace(" ","").toLowerCase();
            label = array[7].replace(" ","");

            } else {
                    first = 0;
                    second = 0;
                    third = 0;
                    fourth = 0;
                    count = 0;
                    fifth = 0;
                    category = "";
                    label = "";
                }

        } else {
            first = 0;
            second = 0;
            third = 0;
            fourth = 0;
            count = 0;
            fifth = 0;
            category = "";
            label = "";
        }

    }
}
