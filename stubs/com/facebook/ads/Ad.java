// Stand-in for the Audience Network SDK (not served here): an ad that listeners are told about.
package com.facebook.ads;

public interface Ad {
}
