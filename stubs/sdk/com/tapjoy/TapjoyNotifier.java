// Stand-in for the Tapjoy SDK: the type that is told the points; the project calls none of it.
package com.tapjoy;

public interface TapjoyNotifier {
}
