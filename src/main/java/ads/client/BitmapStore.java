/*
 * Reads and writes images under the external storage .gameAd folder: loadDrawable takes a full
 * path, while saveBitmap and loadBitmap work on file names inside its icon subfolder. Each call
 * creates a missing parent folder first, reads included.
 */
package ads.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStore 
{
	/**
	 * 读图片
	 */
	protected static final Drawable loadDrawable(String filename)
	{
		Drawable d = null;
		File f = new File(filename);
		// Because the folder is created here, a read on a fresh device leaves an empty folder
		// behind and returns null.
		NetUtil.ensureParentDirExists(f);
		if (f.exists())
		{
			d = Drawable.createFromPath(filename);
		}
		return d;
	}

	public static final void saveBitmap(String filename, Bitmap bm)
	{
		if (bm != null)
		{
			String dir = Environment.getExternalStorageDirectory()+ "/.gameAd" + "/" + "icon";
			String name = dir + "/" + filename;
			File f = new File(name);
			FileOutputStream fos = null;
			try
			{
				// A name such as "../x" that resolves outside the icon folder throws, which the
				// catch only prints, so nothing is written.
				if (!isInsideDir(new File(dir), f))
				{
					throw new IOException("Invalid file name: " + filename);
				}
				ensureParentDirExists(f);
				if (f.exists())
				{
					f.delete();
				}
				f.createNewFile();
				fos = new FileOutputStream(f);
				// Written as PNG whatever the file name's extension; the quality value 100 has no
				// effect on PNG.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读图片
	 */
	public static final Bitmap loadBitmap(String filename)
	{
		String name = Environment.getExternalStorageDirectory()+ "/.gameAd" + "/" + "icon" + "/" + filename;
		Bitmap bm = null;
		File f = new File(name);
		ensureParentDirExists(f);
		if (f.exists())
		{
			bm = BitmapFactory.decodeFile(name);
		}
		return bm;
	}

	private static boolean isInsideDir(File base, File f) throws IOException
	{
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	private static void ensureParentDirExists(File f)
	{
		File parentDir = f.getAbsoluteFile().getParentFile();
		if (!parentDir.exists())
		{
			parentDir.mkdirs();
		}
	}
}
