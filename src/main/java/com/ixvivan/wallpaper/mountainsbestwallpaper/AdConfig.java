/*
 * Plain data holder that Gson fills from the JSON stored under the "dirty" preference key. The
 * activity reads only pathology11 to pathology13 from it and passes them to AdManager. Fields with
 * no matching JSON key keep their default of null or 0.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

public class AdConfig {

    public String energy;
    public long balance;
    public long wonderland;
    public String pathology11;
    public String pathology12;
    public String pathology13;
    public String pathology14;
    public String pathology15;
    public String pathology16;
    public String pathology21;
    public String pathology22;
    public String pathology23;
    public String pathology24;
    public String pathology25;
    public String pathology26;
    public String pathology31;
    public String pathology32;
    public String pathology33;
    public String pathology34;
    public String pathology35;
    public String pathology36;
    public String scarves;
    public String eclipse;
    public String message;
    public long plaques;
    public long neurons;
    public long award;

}
