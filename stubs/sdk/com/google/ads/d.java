// Stand-in for an older AdMob SDK, known here only by obfuscated names: the banner size.
package com.google.ads;

public class d {
	public static final d b = new d();
}
