// Stand-in for the Facebook Audience Network's Ad (com.facebook.ads.Ad), not served on Maven
// Central: what a listener is told about.
package com.facebook.ads;

/**
 * Empty in this stub; the Audience Network's Ad declares methods such as destroy and
 * getPlacementId.
 */
public interface Ad {
}
