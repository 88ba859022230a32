/*
 * Collects Player objects in a set and serializes them as a JSON array of objects, each holding
 * the player's playerid and valueid. Lookup and removal scan the set and match on the playerId
 * field rather than on Player equality.
 */
package com.bridatro.goalus.webClient;

import com.bridatro.goalus.model.Player;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * This class encapsulates an information about players list
 *
 */
public class PlayersListJSONStringer {
	
	private static final String PLAYER_ID_TAG = "playerid";
	private static final String VALUE_ID_TAG = "valueid";
	
	private HashSet<Player> players;
	
	public PlayersListJSONStringer() {
		 // Capacity 11 only sizes the initial table; the set still grows past 11 players.
		 players = new HashSet<Player>(11);
	}
	
	public void addPlayer(Player player) {
    	if(player == null) throw new IllegalArgumentException("PlayersListJSONStringer.addPlayer(): Parameters of this method are ID's and can't be negative");
		players.add(player);
	}
	
	public boolean containsPlayer(int playerId) {
    	if(playerId < 0 ) throw new IllegalArgumentException("PlayersListJSONStringer.addPlayer(): Parameters of this method are ID's and can't be negative");

		boolean found = false;
		
        for(Player player : players) {
        	if(player.playerId == playerId) {
        		found = true;
        		break;
        	}
        }
		
		return found;
	}
	
	public void removePlayer(int playerId) {
    	if(playerId < 0 ) throw new IllegalArgumentException("PlayersListJSONStringer.addPlayer(): Parameters of this method are ID's and can't be negative");
		
        // The break right after remove stops the loop before the iterator advances again, which
        // would throw ConcurrentModificationException; only the first player with that id is
        // removed.
        for(Player player : players) {
        	if(player.playerId == playerId) {
        		players.remove(player);
        		break;
        	}
        }
	}
	
	public HashSet<Player> getPlayerList() {
		// Returns the internal set itself, so changes made by the caller alter what getJSONString
		// writes.
		return players;
	}
	
	String getJSONString() throws JSONException {
		
		JSONStringer stringer = new JSONStringer();
		
		stringer.array();
		
        // Order follows HashSet iteration, not insertion, giving e.g.
        // [{"playerid":7,"valueid":3}]; an empty set gives [].
        for(Player player : players) {
        	stringer.object();
        	stringer.key(PLAYER_ID_TAG);
        	stringer.value(player.playerId);        	
        	stringer.key(VALUE_ID_TAG);
        	stringer.value(player.valueId);        	
        	
    	stringer.endObject();
        }
	    stringer.endArray();
	    
	    return stringer.toString();
	}

}
