/*
 * Helpers for parsing a link's parameter value, creating parent folders and downloading a URL to a
 * file.
 */
package ads.client;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
	  
	/**
	 * Returns the text after the first "=" up to the first "&": "a=1&b=2" gives "1", "foo&a=1"
	 * gives "foo", "x=5" gives "5" and "abc" stays "abc".
	 */
	public static String parseParamValue(String httpLink)
	{
		int index1 = httpLink.indexOf('&');
		if(index1==-1)
		{
			int index2 = httpLink.indexOf('=');
			if(index2!=-1)
			{
				return httpLink.substring(index2+1);
			}
		}else{
			int index2 = httpLink.indexOf('=');
			if(index2==-1 || index2>index1)
			{
				return httpLink.substring(0, index1);
			}
			return httpLink.substring(index2+1,index1);
		}
		return httpLink;
	}
	
	public static void ensureParentDirExists(File f)
	{
		File parentDir = f.getAbsoluteFile().getParentFile();
		if(!parentDir.exists())
		{
			parentDir.mkdirs();
		}
	}

	public static void downloadFile(String ivyUrl,String destFile,boolean override) throws IOException
	{		
		HttpURLConnection con = null;
		DataInputStream dis=null;
		OutputStream os=null;
		Log.v("", "download start") ;
		try
		{
			con = (HttpURLConnection)new URL(ivyUrl).openConnection();
			con.setConnectTimeout(5000);
			try
			{
				// HttpURLConnection throws FileNotFoundException for a missing resource; it is
				// rethrown as a plain IOException.
				dis = new DataInputStream(new BufferedInputStream(con.getInputStream()));
			}catch(FileNotFoundException e)
			{
				throw new IOException();
			}
			// This is -1 when the server sends no length, which never matches an existing file, so
			// that file is replaced.
			int totalSize = con.getContentLength();
			 
			File f = new File(destFile);
			NetUtil.ensureParentDirExists(f);			
			
			// an existing file of the same size is kept unless override is set
			if(f.exists())
			{
				if(override || f.length()!=totalSize)
				{
					f.delete();
				}else{
					return;
				}
			}
			f.createNewFile();
			os=new FileOutputStream(f);

	
			byte[] bb = new byte[1024*5];
			int buffSize;
			do
			{
				// Copies in 5 KB chunks until read returns -1 at end of stream.
				buffSize=dis.read(bb, 0, bb.length); 
				if(buffSize<0)
				{
					break; 
				}
				os.write(bb, 0, buffSize);
			}while(true);
			Log.v("", "download finish") ;
		}finally
		{
			// The output stream, then the input, then the connection are released even when the
			// copy throws.
			if (os!=null)
			{
				os.close();
			}
			if(dis!=null)
			{
				dis.close();
			}
			if(con!=null)
			{
				con.disconnect();
			}
		}
	}
}
