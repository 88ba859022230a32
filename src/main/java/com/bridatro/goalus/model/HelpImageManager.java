/*
 * Downloads the help image from a settable URL and caches it per URL behind soft references, so
 * the bitmap can be reclaimed under memory pressure and is fetched again on the next request. A
 * single lazily created instance is shared. setURL must be called before getImage, because the
 * current URL serves as both the cache key and the download address. Decoding is retried with
 * growing sample sizes after an OutOfMemoryError.
 */
package com.bridatro.goalus.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridatro.goalus.SingletonHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class HelpImageManager{
	
	/**
	 * The current inSampleSize step for LoadImage, reset to 1 before each fresh download and after
	 * a successful decode.
	 */
	int scale = 1;
	private HashMap<String, SoftReference<Bitmap>> helpImage = new HashMap<String, SoftReference<Bitmap>>();

	private String URL_PATTERN;
	private static volatile HelpImageManager self;
	
	public void setActivity(Activity activity){
	}
	
	public void setURL(String URL){
		URL_PATTERN = URL;
	}
	
	public String getURL(){
		return URL_PATTERN;
	}
	
	private HelpImageManager(){
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	/**
	 * Double-checked locking over the volatile field creates the instance once, and the
	 * constructor registers it with SingletonHolder.
	 */
	public static HelpImageManager getInsatnce(){
		if(self == null)
			synchronized (HelpImageManager.class) {
				if(self == null)
					self = new HelpImageManager();
			}
		return self;
	}
	
	/**
	 * True only when the current URL has an entry whose bitmap is still held; a cleared reference,
	 * or a null stored after a failed load, counts as absent.
	 */
	public boolean haveInCatch(){
		if( (helpImage.containsKey(URL_PATTERN)) && (helpImage.get(URL_PATTERN).get() == null) ) return false;
		return helpImage.containsKey(URL_PATTERN);
	}

	public Bitmap getImage(){
		Bitmap res = null;
		if(helpImage.containsKey(URL_PATTERN)){
			SoftReference<Bitmap> ref = helpImage.get(URL_PATTERN);
			res = ref != null ? ref.get() : null;
			if(res == null){
				helpImage.remove(URL_PATTERN);
				res = getImageBitmap();
				// A failed load stores a reference to null, so the next call takes this branch
				// again and retries the download.
				putImage(URL_PATTERN, res);
			}
		} else { 
			res = getImageBitmap();
			putImage(URL_PATTERN, res);
		}
		return res;
	}
	
	private void putImage(String key, Bitmap d){
		helpImage.put(key, new SoftReference<Bitmap>(d));
	}
	
	private Bitmap getImageBitmap() {
		BitmapFactory.Options bmOptions;
		bmOptions = new BitmapFactory.Options();
		bmOptions.inTempStorage = new byte[16 * 1024];
		scale = 1;
		return LoadImage(getInsatnce().getURL(), bmOptions);
	}
	
    private Bitmap LoadImage(String URL, BitmapFactory.Options options) { 
        Bitmap bitmap = null;
        // Each OutOfMemoryError raises the sample size by one (2, 3 and so on); after a failure at
        // 32, the recursive call skips loading and returns null.
        if(scale <= 32){
	        InputStream in = null;
	        try { 
	            in = OpenHttpConnection(URL); 
	            bitmap = BitmapFactory.decodeStream(in, null, options);
	            scale = 1;
	            if (in != null)
	            	in.close();
	        } catch (IOException e1)  { 
	            e1.printStackTrace();
	        } catch (OutOfMemoryError e){
	        	// retry with a coarser sample size until the image fits in memory
	        	if (in != null)
	        		try { in.close(); } catch (IOException e2) { }
	        	System.gc();
	        	++scale;
	        	BitmapFactory.Options bmOptions;
				bmOptions = new BitmapFactory.Options();
				bmOptions.inTempStorage = new byte[16 * 1024];
	        	bmOptions.inSampleSize = scale;
	        	bitmap = LoadImage(URL , bmOptions);
	        }
        }

        return bitmap; 
    } 
    
    /**
     * Returns null instead of throwing for any non-200 response, or for any exception after the
     * connection is opened; the 20-second read timeout bounds a stalled download.
     */
    private InputStream OpenHttpConnection(String strURL) throws IOException { 
        InputStream inputStream = null; 
        URL url = new URL(strURL); 
        URLConnection conn = url.openConnection(); 
        try { 
            HttpURLConnection httpConn = (HttpURLConnection) conn; 
            httpConn.setRequestMethod("GET"); 
            httpConn.setReadTimeout(20000);
            httpConn.connect(); 
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
                inputStream = httpConn.getInputStream(); 
            } 
        } catch (Exception ex) { 
        } 
        return inputStream; 
    }
}
