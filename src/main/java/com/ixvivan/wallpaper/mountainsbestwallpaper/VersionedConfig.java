/*
 * Plain holder pairing an AdConfig with a long value, both fields public.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

public class VersionedConfig {


    public AdConfig employed;
    public long everywhere;

    public VersionedConfig() {

    }

}
