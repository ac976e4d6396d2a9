/*
 * Downloads an ad's image into a .gameAd folder on external storage, named by package name and
 * orientation, then records the ad in a list the caller supplies.
 */
package ads.client;

import android.content.Context;
import android.os.Environment;

import com.solbelor.bannerad.loader.AdItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AdDownloader {
	private boolean portrait;

	public AdDownloader(Context context, boolean portrait) {
		this.portrait = portrait;
	}
 
	public void addAd(AdItem ad,ArrayList<AdItem> ads) {
		if (ad != null) 
		{
			String baseDir = Environment.getExternalStorageDirectory() + "/.gameAd";
			String name = baseDir + "/" + ad.packageName;
			String fileName;
			if(portrait)
			{
				fileName = name + "_PORTRAIT.jpg";  
			}
			else
			{
				fileName = name + "_LANDSCAPE.jpg";
			}
			
		    try {
				// Canonical paths are compared, so a package name such as "../x" that resolves
				// outside .gameAd throws, is caught below, and the ad is neither downloaded nor
				// added.
				if (!isInsideDir(new File(baseDir), new File(fileName))) {
					throw new IOException("Invalid package name: " + ad.packageName);
				}
				NetUtil.downloadFile(ad.imageUrl, fileName, true);
				boolean add = true;
				// The image is fetched again every time, but the ad joins the list only if no
				// listed ad has the same package name; new entries go to index 0.
				for (AdItem ai : ads) {
					if (ai.packageName.equals(ad.packageName)) {
						add = false;
						break;
					}
				}
				if (add) {
					ads.add(0, ad);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

}
