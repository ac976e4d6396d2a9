// Stand-in for an older AdMob SDK, known here only by obfuscated names: an ad request and its
// error codes.
package com.google.ads;

public class c_2 {
	public enum a_2 {
	}
}
