/*
 * Mutable record of one banner ad: image, package, links and display count.
 */
package com.solbelor.bannerad.loader;

public class AdItem {
	public String imageUrl;
	public String packageName;
	public String marketLink;
	public String httpLink;
	public int shownCount;
}
