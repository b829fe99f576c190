// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

/**
 * The real Ad interface declares methods such as loadAd and destroy, but this one declares none.
 */
public interface Ad {
}
