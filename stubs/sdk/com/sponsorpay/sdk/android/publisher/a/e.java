// Stand-in for the SponsorPay SDK, known here only by obfuscated names: the listener type of the
// publisher SDK; the project calls none of it.
package com.sponsorpay.sdk.android.publisher.a;

public interface e {
}
