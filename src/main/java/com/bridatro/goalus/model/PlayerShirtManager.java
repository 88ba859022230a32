/*
 * Supplies shirt images for team abbreviations from one process-wide instance, with the goalkeeper
 * shirt stored under a fixed key. getImage first checks a map of soft references. When the key is
 * absent or its drawable has been collected, it downloads the PNG synchronously on the calling
 * thread, stores a fresh soft reference and copies the bitmap into a size-bounded LRU cache.
 * haveInCatch inspects only the soft-reference map, so it reports false once the collector clears
 * an entry, even if the LRU cache still holds that bitmap.
 */
package com.bridatro.goalus.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import com.bridatro.goalus.SingletonHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class PlayerShirtManager {

	/**
	 * volatile so that the double-checked locking in getInsatnce publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile PlayerShirtManager self;
	private static final String GOALKEEPER_TAG = "goalkeeper";
	/**
	 * The budget is in kilobytes, not entries, because sizeOf reports each bitmap's byte count
	 * divided by 1024.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * An entry can hold a cleared reference, or a reference to null after a failed download;
	 * haveInCatch treats both as missing and getImage downloads again for both.
	 */
	private HashMap<String, SoftReference<BitmapDrawable>> shirts;
	private static final int DOWNLOAD_TIMEOUT = 20000;//milliseconds

	private PlayerShirtManager() {
		
		// Get max available VM memory
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.

				int bitmapSize = bitmap.getByteCount() / 1024;
				// A 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 after integer
				// division.
				return bitmapSize;
			}
		};
				
		shirts = new HashMap<String, SoftReference<BitmapDrawable>>();
		// Registration happens in the constructor, so it runs once for each instance created.
		SingletonHolder.getInsatnce().registerSingleton(this);		
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		// Only the first bitmap stored for a key is kept; later ones are ignored until the LRU
		// evicts that entry.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
	    }
		
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public static PlayerShirtManager getInsatnce() {
		if (self == null) {
			synchronized (PlayerShirtManager.class) {
				if (self == null) {
					self = new PlayerShirtManager();
				}
			}
		}
		return self;
	}
	
	public boolean haveInCatch(String abbr){
		boolean res;
		// A key can map to a reference whose drawable the collector has already cleared, so the
		// key being in the map is not enough.
		if (shirts.containsKey(abbr))
		{
			res = (shirts.get(abbr).get() != null) ? true : false;
		}
		else
		{
			res = false;
		}		
		return res;
	}
	
	public BitmapDrawable getImage(String abbr){	//abbr = "goalkeeper" in case of goalkeeper's shirt
		BitmapDrawable res;
		if (shirts.containsKey(abbr))
		{
			SoftReference<BitmapDrawable> ref = shirts.get(abbr);
			res = ref.get();
			if (res == null)
			{				
				// The stale entry is dropped before refetching; putImage then stores a new
				// reference even when the download returned null.
				shirts.remove(abbr);
				res = getImageBitmap(abbr);
				putImage(abbr, res);		
				
				// A drawable whose stream failed to decode carries a null bitmap, so both checks
				// are needed before caching.
				if (res!=null && res.getBitmap()!=null){
					addBitmapToMemoryCache(abbr, res.getBitmap());
	            }
			}		
			
		}
		else
		{
			res = getImageBitmap(abbr);
			putImage(abbr, res);
			
			if (res!=null && res.getBitmap()!=null){
				addBitmapToMemoryCache(abbr, res.getBitmap());
            }
		}
		
		return res;
	}
	
	private void putImage(String key, BitmapDrawable d){
		shirts.put(key, new SoftReference<BitmapDrawable>(d));
	}
	
	public boolean haveGoalkeeperInCatch(){
		return haveInCatch(GOALKEEPER_TAG);
	}
	
	public BitmapDrawable getGoalkeeperImage(){
		return getImage(GOALKEEPER_TAG);
	}
	
	/**
	 * Blocks for up to the connect timeout plus the read timeout; an IOException or
	 * OutOfMemoryError is logged and produces a null result.
	 */
	private BitmapDrawable getImageBitmap(String abbr) {
		// The abbreviation is inserted as-is into the file name, so "ARS" requests ARS.png.
		String url = String.format("https://cdn.kitstore.example/teamshirtimages/iPhone_v2/%s.png", abbr);
		BitmapDrawable bm = null;		
        try
        {
            final URL aURL = new URL(url);
            final URLConnection conn = aURL.openConnection();
            // Both the connect timeout and the read timeout are set here.
            conn.setConnectTimeout(DOWNLOAD_TIMEOUT);
            conn.setReadTimeout(DOWNLOAD_TIMEOUT);
            conn.connect();
            // try-with-resources closes both streams whether or not decoding succeeds.
            try (InputStream is = conn.getInputStream(); BufferedInputStream bis = new BufferedInputStream(is)) {
                bm = new BitmapDrawable(bis);
            }
        }
        catch (final IOException e)
        {
        
            Log.e("PlayerShirtManager", "getImageBitmap Error getting bitmap with abbr="+abbr, e);
        }catch (OutOfMemoryError e)
        {        

            e.printStackTrace();
        }
        return bm;
        
	}
}
