// Stand-in for an older AdMob SDK, known here only by obfuscated names: an ad.
package com.google.ads;

public interface a_2 {
}
