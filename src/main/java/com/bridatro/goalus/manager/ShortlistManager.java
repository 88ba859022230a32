/*
 * Keeps lists of player ids for each team in one JSON object keyed by team id. The object is
 * loaded from a private app file when the singleton is first built and is written back whole after
 * each add, remove or migration. A missing, unreadable or unparsable file gives an empty map, so
 * the map is set before any public method runs. Player ids are matched case-insensitively. Entries
 * stored under the key "-1" can be moved to a real team id with migrateTempShortlist.
 */
package com.bridatro.goalus.manager;

import android.content.Context;
import android.util.Log;

import com.bridatro.goalus.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistManager {

    /**
     * Created lazily by getInstance, so the file is only read when the manager is first requested.
     */
    private static ShortlistManager instance = null;
    private static final String TAG = ShortlistManager.class.getCanonicalName();
    /**
     * Name of the file in the app's private storage, which holds the whole map as one JSON text.
     */
    private static String ShortListFileName = "fit_shortlist";
    /**
     * Static and shared by all callers. It starts empty when the stored text is not valid JSON.
     */
    private static JSONObject shortlistMap;

    /**
     * Synchronized so that only one caller can run the constructor, which reads the file on the
     * calling thread.
     */
    public static synchronized ShortlistManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new ShortlistManager();
        }
    }

    /**
     * If the read throws (for example when no file exists yet), shortList stays null and the map
     * starts empty. Invalid JSON also falls back to an empty map.
     */
    private ShortlistManager() {
        String shortList = null;
        // Get shortlist
        try {
            shortList = readShortlist();
        } catch (IOException e) {
            Log.v(TAG, "Couldn't read shortlist, starting again: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // turn into json
        try {
            if (shortList != null) {
                shortlistMap = new JSONObject(shortList);
            } else {
                shortlistMap = new JSONObject();
            }
        } catch (JSONException e) {
            Log.v(TAG, "Failed to create json for shortlist map!" + e.getLocalizedMessage());
            e.printStackTrace();
            shortlistMap = new JSONObject();
        }
    }

    // SAVE CHANGES TO FILE

    private void saveShortlist() throws IOException {
        // MODE_PRIVATE replaces any earlier content, so each save stores the full current map and
        // nothing else.
        try (FileOutputStream fOut = ApplicationContext.get().openFileOutput(ShortListFileName, Context.MODE_PRIVATE)) {
            fOut.write(shortlistMap.toString().getBytes());
        }
        Log.v(TAG, "Shortlist saved!");
    }

    private String readShortlist() throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        int c;
        // The bytes are collected and decoded with the platform default charset, as they were written.
        try (FileInputStream fIn = ApplicationContext.get().openFileInput(ShortListFileName)) {
            // Reads one byte at a time until read returns -1 at end of file.
            while ((c = fIn.read()) != -1) {
                bOut.write(c);
            }
        }
        String temp = bOut.toString();
        Log.v(TAG, "Found shortlist! " + temp);
        return temp;
    }

    // GETTERS

    public JSONArray getShortlist(String teamId) {
        // Returns the stored array itself rather than a copy, so changes a caller makes show up in
        // the map and reach the file at the next save. Returns null when the team is absent or its
        // value is not an array.
        if (shortlistMap.has(teamId)) {
            try {
                return shortlistMap.getJSONArray(teamId);
            } catch (JSONException e) {
                Log.v(TAG, "No such shortlist for teamid: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return null;
    }


    // CHECKS
    // Check if a particular player has been added to shortlist
    public boolean isPlayerShortlisted(String aPlayerId, String teamId) throws JSONException {

        // Guard against a map that was never set.
        if (shortlistMap == null) return false;


        // getJSONArray and getString throw JSONException when the stored values are not an array
        // of strings, and that exception passes to the caller.
        if (shortlistMap.has(teamId)) {
            JSONArray shortList;
            shortList = shortlistMap.getJSONArray(teamId);
            if (shortList.length() > 0) {
                // check if the arrays contain the id
                for (int x = 0; x < shortList.length(); x++) {
                    String aId = shortList.getString(x);
                    if (aId.equalsIgnoreCase(aPlayerId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ADD PLAYER
    // Adds player to a particular JSONObject
    public boolean addPlayerToShortlist(String aPlayerId, String teamId) {
        // Check if the key exists, if not create it

        if (!shortlistMap.has(teamId)) {
            try {
                shortlistMap.put(teamId, new JSONArray());
            } catch (JSONException e) {
                Log.v(TAG, "Couldn't created new shortlist for team: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        // Duplicates are not checked, so adding the same id twice stores it twice. The method
        // returns true once the array is changed in memory, even if the file write then throws,
        // because that IOException is only printed.
        JSONArray shortList;
        try {
            shortList = shortlistMap.getJSONArray(teamId);
            shortList.put(aPlayerId);
            Log.v(TAG, "Successfully added player to shortlist");
            try {
                saveShortlist();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "Couldn't find shortlist for teamid: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }

    // REMOVE PLAYER
    // Removes a player from a shortlist object
    public boolean removePlayerFromShortlist(String aPlayerId, String teamId) throws JSONException {

        if (shortlistMap.has(teamId)) {
            JSONArray shortList;
            shortList = shortlistMap.getJSONArray(teamId);
            if (shortList.length() > 0) {
                // check if the arrays contain the id
                for (int x = 0; x < shortList.length(); x++) {
                    String aId = shortList.getString(x);
                    if (aId.equalsIgnoreCase(aPlayerId)) {
                        // Replaces the team's array with a rebuilt one that lacks index x. The
                        // method returns right after this, so the loop never reads the replaced
                        // array. Only the first match is removed.
                        shortlistMap.put(teamId, removeObj(shortList.toString(), x));
                        Log.v(TAG, "Removed player from shortlist");
                        // Remove the iteam key if zero
                        if (shortlistMap.getJSONArray(teamId).length() == 0) {
                            // An emptied list drops its key, so has(teamId) becomes false and
                            // getShortlist returns null for that team.
                            shortlistMap.remove(teamId);
                            Log.v(TAG, "Removed shortlist for iteam");
                        }
                        try {
                            saveShortlist();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        }
        Log.v(TAG, "Failed to remove player from shortlist!");
        return false;
    }


    /**
     * Parses the text into a fresh array and copies every element except the one at position. For
     * example, ["a","b","c"] with position 1 gives ["a","c"]. A position out of range gives a full
     * copy.
     */
    private JSONArray removeObj(String jsonstring, int position) throws JSONException {
        JSONArray newArray = new JSONArray();

        JSONArray jsonArray = new JSONArray(jsonstring);
        if (jsonArray != null) {
            for (int x = 0; x < jsonArray.length(); x++) {
                if (x != position) {
                    newArray.put(jsonArray.get(x));
                }
            }
        }


        return newArray;
    }

    /**
     * Moves the list stored under "-1" to newTeamId, replacing any list already held there instead
     * of merging with it. Returns false and writes nothing when there is no "-1" entry.
     */
    public boolean migrateTempShortlist(String newTeamId) {
        if (shortlistMap.has("-1")) {
            // move all the temporary shortlist entries to the new team
            JSONArray tempList = null;
            try {
                tempList = shortlistMap.getJSONArray("-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                shortlistMap.put(newTeamId, tempList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // remove old map
            shortlistMap.remove("-1");
            try {
                saveShortlist();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
