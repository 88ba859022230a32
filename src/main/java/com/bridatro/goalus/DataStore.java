/*
 * Caches JSON strings as files in a "DataCache" folder under the app's files directory, one file
 * per URL, named by Utils.hashString(url). The singleton constructor creates that folder first, so
 * the store, retrieve and date methods all expect it to exist. clearCaches deletes the files but
 * keeps the folder. Every path is rebuilt from ApplicationContext.get() on each call, so that
 * context must be set before the first getInstance or initInstance call. Read and write errors are
 * logged, not thrown.
 */
package com.bridatro.goalus;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

public class DataStore {
    private static DataStore instance;

    private static final String TAG = DataStore.class.getCanonicalName();
    public final String datacache_dir = "DataCache";


    /**
     * Runs once per process, because instances are only built while instance is null.
     */
    private DataStore()
    {
        checkAndCreateDirectory(datacache_dir);
        initStore();
    }


    public static void initInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
    }

    public static DataStore getInstance() {

        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    private void initStore() {


    }

    // JSON cache

    public void storeCachedJSON(String json, String url)
    {
        // Overwrites any earlier entry for the same URL, since the file name depends only on the
        // URL.
        storeOfflineData(json, url, datacache_dir);
    }

    public String retrieveCachedJSON(String url)
    {
        // Returns null when nothing was stored for this URL or the read fails; see
        // retrieveOfflineData.
        return retrieveOfflineData(url, datacache_dir);
    }

    public Date lastUpdateForCachedJSON(String url)
    {
        // Uses the file's last-modified time, so it reflects the latest storeCachedJSON for this
        // URL, or null when there is none.
        return modificationDateForOfflineData(url, datacache_dir);
    }

    public void clearCaches()
    {
        clearCache(datacache_dir);
    }

    private void clearCache(String cache) {
        String mPath = ApplicationContext.get().getFilesDir().getAbsolutePath()+ File.separator + cache;
        File f = new File(mPath);
        if(f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                new File(f, children[i]).delete();
            }
        }
    }

    private void storeOfflineData(String object, String key, String directoryName) {
        String mPath = ApplicationContext.get().getFilesDir().getAbsolutePath()+ File.separator + datacache_dir + File.separator + Utils.hashString(key);
        File f = new File(mPath);
        // FileOutputStream truncates an existing file, so a shorter JSON never leaves old bytes
        // behind. Try-with-resources closes the writer even when write fails.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(f))) {
            writer.write(object);
        } catch (FileNotFoundException fnf_e) {
            fnf_e.printStackTrace();
            Log.v(TAG, fnf_e.getLocalizedMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, e.getLocalizedMessage());
        }

    }

    private String retrieveOfflineData(String key, String directoryName) {

        String ret = null;
        String mPath = ApplicationContext.get().getFilesDir().getAbsolutePath()+ File.separator + datacache_dir + File.separator + Utils.hashString(key);
        File f = new File(mPath);
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(f))) {
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString = "";
            // readLine strips line breaks, so text with a line break between a and b comes back as
            // ab. JSON still parses, but the exact text is not kept.
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }
            ret = stringBuilder.toString();

        } catch (FileNotFoundException fnf_e) {
            fnf_e.printStackTrace();
            Log.v(TAG, fnf_e.getLocalizedMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, e.getLocalizedMessage());
        }


        return ret;

    }

    private Date modificationDateForOfflineData(String key, String directoryName) {
        Date ret = null;
        String mPath = ApplicationContext.get().getFilesDir().getAbsolutePath()+ File.separator + datacache_dir+ File.separator + Utils.hashString(key);
        File f = new File(mPath);

        // Without this check lastModified would return 0 and give the epoch. Null instead signals
        // that nothing is cached.
        if (f.exists()) {
            ret = new Date(f.lastModified());
        }

        return ret;
    }

    private boolean checkAndCreateDirectory(String dir)
    {
        boolean ret = true;

        String mPath = ApplicationContext.get().getFilesDir().getAbsolutePath()+ File.separator + dir;
        File mDir=new File(mPath);

        // Returns true when the folder already exists; otherwise it returns the result of mkdirs.
        if (!mDir.exists()) {
            ret = mDir.mkdirs();
        }
        return ret;
    }

}
