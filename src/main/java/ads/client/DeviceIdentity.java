/*
 * Gives the device a persistent random identifier stored in a file on external storage, created on
 * first use and cached in memory afterwards.
 */
package ads.client;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentity {
	private static String identity = null;

	public static synchronized String getIdentity(Context context) {
		if (identity == null) {
			try {
				File f = new File("/sdcard/.ftouch/identity");
				if (!f.exists()) {
					writeIdentityFile(f);
				}
				identity = readFile(f);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return identity;
	}

	private static String readFile(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		byte[] bb = new byte[(int) raf.length()];
		raf.readFully(bb);
		raf.close();
		// Bytes are decoded with the platform default charset; the UUID text is ASCII.
		return new String(bb);
	}

	private static void writeIdentityFile(File tempFile) throws IOException {
		NetUtil.ensureParentDirExists(tempFile);
		tempFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(tempFile);
		fos.write(UUID.randomUUID().toString().getBytes());
		fos.close();
	}

}
