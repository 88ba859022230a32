/*
 * Holds, in one lazily created instance, every Team parsed from server responses keyed by team id,
 * the id of the selected team, and the list of competition briefs. updateUserTeam parses a payload
 * and stores it. setCurrentUserTeamId chooses which stored team the current-team getters return.
 * resetNormal discards all of this state along with the instance itself.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TeamManager implements Resetable {
	/**
	 * -1 is reachable only through this initial value and resetNormal, because
	 * setCurrentUserTeamId rejects negative ids.
	 */
	private int currentUserTeamId = -1; // -1 => no team
	private HashMap<Integer, Team> teams = new HashMap<Integer, Team>();

	private static TeamManager self;

	private ArrayList<UserCompsBrief> userCompsBrief; // Информация обо всех
														// лигах

	public static synchronized TeamManager getInstance() {
		// The method is synchronized, so concurrent first calls create only one instance.
		if (self == null) {
			self = new TeamManager();
		}
		return self;
	}

	private TeamManager() {
		SingletonHolder.getInsatnce().registerSingleton(this);
		
	}

	public ArrayList<UserCompsBrief> getUserCompsBrief() {
		return userCompsBrief;
	}

	public void updateUserTeamsBrief(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		Object o;
		try {
			o = tokener.nextValue();
			JSONArray arr = (JSONArray) o;
			int len = arr.length();
			// Built fresh on each call; a failure partway through the array leaves the previous
			// list in place.
			ArrayList<UserCompsBrief> list = new ArrayList<UserCompsBrief>(len);
			for (int i = 0; i < len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				try {
					UserCompsBrief comp = new UserCompsBrief(obj);
					list.add(comp);
				} catch (IllegalArgumentException e) {
					throw new FiTWrongServerResponce("TeamManager.updateUserTeamsBrief",e);
				}
			}
			userCompsBrief = list;
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("TeamManager.updateUserTeamsBrief",e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("TeamManager.updateUserTeamsBrief",e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("TeamManager.updateUserTeamsBrief",e);
		}

	}

	public int getCurrentUserTeamId() {
		return currentUserTeamId;
	}

	public void setCurrentUserTeamId(int id) {
		if (id < 0) {
			throw new IllegalArgumentException(
					"TeamManager.setCurrentUserTeamId() : id can't be negative");
		}
		currentUserTeamId = id;
	}

	/**
	 * An existing entry with the same team id is replaced, and the current team id is left
	 * unchanged, so selecting the team is a separate step.
	 */
	public int updateUserTeam(String data) throws FiTWrongServerResponce {
		Team temp = new Team(data);
		Integer id = new Integer(temp.teamId);
		if (teams.containsKey(id)) {
			teams.remove(id);
		}
		teams.put(id, temp);
		return id;
	}

	/**
	 * Throws NullPointerException when no team is stored for the current id, which includes the
	 * time before any team is selected.
	 */
	public String getCurrentTeamPitchId() {
		return getCurrentUserTeam().pitchId;
	}

	public Team getCurrentUserTeam() {
		return getTeamForId(currentUserTeamId);
	}

	public Team getTeamForId(int id) {
		return teams.get(id);
	}

	/**
	 * Clears every stored team but keeps currentUserTeamId, so hasTeam can still return true while
	 * getCurrentUserTeam returns null.
	 */
	public void clearCurrentTeam() {
		teams.clear();
	}

	@Override
	public void resetNormal() {
		// Setting self to null makes the next getInstance build and register a fresh manager; a
		// reference kept from before is left with a null teams map, so its team methods throw.
		currentUserTeamId = -1;
		userCompsBrief = null;
		teams = null;
		self = null;
		System.gc();
	}

	public boolean hasTeam() {
		return currentUserTeamId != -1;
	}

}
