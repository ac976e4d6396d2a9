// Stand-in for an older AdMob SDK, known here only by obfuscated names: the ad listener.
package com.google.ads;

public interface b_2 {
	void a(a_2 ad);

	void a(a_2 ad, c_2.a_2 error);

	void b(a_2 ad);

	void c(a_2 ad);

	void d(a_2 ad);
}
