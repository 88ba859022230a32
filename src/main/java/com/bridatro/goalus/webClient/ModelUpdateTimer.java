/*
 * Rate-limits server fetches for the web client by recording, per kind of data, when it was last
 * fetched and answering whether it is stale yet. Each kind follows one cycle: the caller asks an
 * is..._NeedUpdate method before a network call, calls the matching ..._Updated method after a
 * fetch to store System.nanoTime(), and can call a ..._mustUpdate method to make the next check
 * return true. Single-value kinds keep a timestamp plus a boolean flag. Per-id kinds keep a
 * HashMap from id to timestamp, where a missing key means stale. The two message kinds have flags
 * only and no timer.
 */
package com.bridatro.goalus.webClient;

import java.util.HashMap;

/**
 * This is a class that is used to prevent "unlimited" number of database (network) call
 *
 */
class ModelUpdateTimer { // server update time counters here!

	/**
	 * One minute in nanoseconds (60 × 10^9), the unit all periods are built from, since every
	 * stored timestamp comes from System.nanoTime(); for example 2*min is 120,000,000,000 ns.
	 */
	private final long min = 60000000000L;
	
	//time stamps of getting information from server and their update periods in nanoseconds
	//Normal period (2min)
	private long getUserTeams_Timestamp;
	/**
	 * Applies to the whole user-teams list, unlike GET_USER_TEAM_UPDATE_PERIOD below, which is
	 * checked per team id in the teams map.
	 */
	private final long GET_USER_TEAMS_UPDATE_PERIOD = 2*min;
    
	/**
	 * Team id to the nanoTime of the last fetch of that team; an absent id counts as stale, so
	 * removing an entry is how a refresh is forced.
	 */
	private HashMap<Integer, Long> teams = new HashMap<>();
    private final long GET_USER_TEAM_UPDATE_PERIOD = 2*min;

    //Normal period (15min)
	private long getPlayers_Timestamp;
	private final long GET_PLAYERS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private long getUser_Timestamp;
	private final long GET_USER_UPDATE_PERIOD = 15*min;
   
	//Normal period (1min)
	private long getCompetitions_Timestamp; 
	private final long GET_COMPETITIONS_UPDATE_PERIOD = min;
    
	//Normal period (1min)
	private long getMinileagueSummary_Timestamp; 
	private final long GET_MINI_LEAGUE_SUMMARY_UPDATE_PERIOD = min;
	
	//Normal period (2min)
	private HashMap<String, Long> getCreditComps = new HashMap<>(); 
	private final long GET_CREDIT_COMPS_UPDATE_PERIOD = 2*min;
    
	//Normal period (5min)
	private long getMinileagueBanter_Timestamp; 
	private final long GET_MINI_LEAGUE_BANTER_UPDATE_PERIOD = 5*min;

	//Normal period (2min)
	private HashMap<Integer, Long> getCreditComp = new HashMap<>(); 
	private final long GET_CREDIT_COMP_UPDATE_PERIOD = 2*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> teamTransfers = new HashMap<>();
	private final long GET_TRANSFERS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getStandings = new HashMap<>();
	private final long GET_POINTS_STANDINGS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private long getHeadtoheadBonus_Timestamp; 
	private final long GET_HEADTOHEAD_BONUS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getHeadtoheadCurrents = new HashMap<>();
	private final long GET_HEADTOHEAD_CURRENTS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getHeadtoheadFixture = new HashMap<>();
	private final long GET_HEADTOHEAD_FIXTURE_UPDATE_PERIOD= 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getHeadtoheadResults = new HashMap<>();
	private final long GET_HEADTOHEAD_RESULTS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private long getFixtureWeeks_Timestamp; 
	private final long GET_FIXTURE_WEEKS_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getFixture = new HashMap<>();
	private final long GET_FIXTURE_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getFixtures = new HashMap<>();
	private final long GET_FIXTURES_UPDATE_PERIOD = 15*min;
    
	//Normal period (15min)
	private HashMap<Integer, Long> getManagerDetails = new HashMap<>();
	private final long GET_MANAGER_DETAILS_UPDATE_PERIOD = 15*min;
    
	//Normal period (2min)
	private long getLiveScores_Timestamp; 
	private final long GET_LIVE_SCORES_UPDATE_PERIOD = 2*min;
    
	//Normal period (5 min)
	private long getUserTeamNews_Timestamp; 
	private final long GET_USER_TEAM_NEWS_UPDATE_PERIOD = 5*min;
    
	//Normal period (5 min)
	private long getApps_Timestamp; 
	private final long GET_APPS_UPDATE_PERIOD = 5*min;

	//Normal period (15min)
	private long getLastSeasonsMinileagues_Timestamp; 
	private final long GET_MINI_LEAGUE_LAST_SEASON_UPDATE_PERIOD = 15*min;

	//"must update"-flags
	//default (fresh installation) - true (first start after application installation or update is necessary server update) 
    private boolean getApps_mustUpdate = true;
    /**
     * All flags start true, so every flag-based check returns true until its ..._Updated method
     * has run once; this also keeps the zero default timestamps from being compared before a real
     * fetch time is stored.
     */
    private boolean getUserTeams_mustUpdate = true;
    private boolean getUserMessageInbox_mustUpdate = true;
    private boolean getUserMessage_mustUpdate = true;
    private boolean getPlayers_mustUpdate = true;
    private boolean getUser_mustUpdate = true;
    private boolean getCompetitions_mustUpdate = true;
    private boolean getHeadtoheadBonus_mustUpdate = true;
    private boolean getFixtureWeeks_mustUpdate = true;
    private boolean getLiveScores_mustUpdate = true;
    private boolean getUserTeamNews_mustUpdate = true;
    private boolean getMinileagueSummary_mustUpdate = true;
    private boolean getMinileagueBanter_mustUpdate = true;
    private boolean getLastSeasonsMinileagues_mustUpdate = true;
  
    //constructor
	public ModelUpdateTimer() {		
	}

	/// GET_APPS INFORMATION
	void getApps_mustUpdate() {
    	getApps_mustUpdate = true;
	}

	/**
	 * Returns true when forced by the flag, otherwise when at least GET_APPS_UPDATE_PERIOD (5 min)
	 * has passed since getApps_Updated; the other flag-based checks below follow this same shape
	 * with their own period.
	 */
	boolean isGetApps_NeedUpdate() {
		if(getApps_mustUpdate)
    		return true;
    	else {
    		// Elapsed time is taken as a difference of two nanoTime values, which is how nanoTime
    		// readings are meant to be compared, and the boundary is inclusive: exactly 5 min
    		// elapsed gives true.
    		if((System.nanoTime() - getApps_Timestamp) < GET_APPS_UPDATE_PERIOD) return false;
    		else return true;
		}
	}	

    /**
     * Called after a fetch; storing the time and clearing the flag together start a new quiet
     * period.
     */
    void getApps_Updated() {
    	getApps_Timestamp = System.nanoTime();
    	getApps_mustUpdate = false;
    }
    
	/// GET_USER_TEAMS INFORMATION
    void getUserTeams_mustUpdate() {
    	getUserTeams_mustUpdate = true;
	}

	/**
	 * Same decision as the other flag checks with a 2 min period; e.g. 90 s after
	 * getUserTeams_Updated the difference is 90e9 < 120e9, so it returns false.
	 */
	boolean isGetUserTeams_NeedUpdate() {
		boolean res;
		if(!getUserTeams_mustUpdate) {
		    	if((System.nanoTime() - getUserTeams_Timestamp) < GET_USER_TEAMS_UPDATE_PERIOD)
		    		res = false;
		    	else res = true;
		}
		else res = true;
		
		return res;
	}	

    void getUserTeams_Updated() {
    	getUserTeams_Timestamp = System.nanoTime();
    	getUserTeams_mustUpdate = false;
    }

    ///USER_TEAM INFORMATION
    void team_mustUpdate(int teamId) {
    	// Removing the entry makes isTeam_NeedUpdate return true on its next call; an id with no
    	// entry leaves the map unchanged.
    	if(teams.containsKey(teamId)) teams.remove(teamId);
	}
	
	/**
	 * Throws for negative ids, then reports stale when the id has never been recorded or its last
	 * record is at least 2 min old.
	 */
	boolean isTeam_NeedUpdate(int teamId) {
		boolean res;
		
		if(teamId < 0) throw new IllegalArgumentException("ModelUpdateTimer.teamUpdated() : id can't be negative");
		Integer id = new Integer(teamId);
		// The else below pairs with this outer if, so an unknown id yields true.
		if(teams.containsKey(id))
	    		if((System.nanoTime() - teams.get(id)) < GET_USER_TEAM_UPDATE_PERIOD)
	    			res = false;
		    	else res = true;
		else res = true;	
		
		return res;
	}
	
    /**
     * Stamps the team id with the current time, replacing any earlier entry; negative ids throw
     * before the map is touched.
     */
    void team_Updated(int teamId) {
		
		if(teamId < 0) throw new IllegalArgumentException("ModelUpdateTimer.teamUpdated() : id can't be negative");
		Integer id = new Integer(teamId);
		
		if(teams.containsKey(id)) teams.remove(id);

    	teams.put(new Integer(teamId), System.nanoTime());
    }
    
	/// GET_PLAYERS INFORMATION
    void getPlayers_mustUpdate() {
    	getPlayers_mustUpdate = true;
	}

	boolean isGetPlayers_NeedUpdate() {
    	if(getPlayers_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getPlayers_Timestamp) < GET_PLAYERS_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getPlayers_Updated() {
    	getPlayers_Timestamp = System.nanoTime();
    	getPlayers_mustUpdate = false;
    }

    /// GET_USER INFORMATION
    void getUser_mustUpdate() {
    	getUser_mustUpdate = true;
	}

	boolean isGetUser_NeedUpdate() {
    	if(getUser_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getUser_Timestamp) < GET_USER_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getUser_Updated() {
    	getUser_Timestamp = System.nanoTime();
    	getUser_mustUpdate = false;
    }
    
    /// GET_COMPETITIONS INFORMATION
    void getCompetitions_mustUpdate() {
    	getCompetitions_mustUpdate = true;
	}

	boolean isGetCompetitions_NeedUpdate() {

    	if(getCompetitions_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getCompetitions_Timestamp) < GET_COMPETITIONS_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getCompetitions_Updated() {
    	getCompetitions_Timestamp = System.nanoTime();
    	getCompetitions_mustUpdate = false;
    }

    /// GET_MINI_LEAGUE_SMMARY INFORMATION
    void getMinileagueSummary_mustUpdate() {
    	getMinileagueSummary_mustUpdate = true;
	}

	boolean isGetMinileagueSummary_NeedUpdate() {

    	if(getMinileagueSummary_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getMinileagueSummary_Timestamp) < GET_MINI_LEAGUE_SUMMARY_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getMinileagueSummary_Updated() {
    	getMinileagueSummary_Timestamp = System.nanoTime();
    	getMinileagueSummary_mustUpdate = false;
    }

    /// GET_MINI_LEAGUE_BANTER INFORMATION
    void getMinileagueBanter_mustUpdate() {
    	getMinileagueBanter_mustUpdate = true;
	}

	boolean isGetMinileagueBanter_NeedUpdate() {

    	if(getMinileagueBanter_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getMinileagueBanter_Timestamp) < GET_MINI_LEAGUE_BANTER_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getMinileagueBanter_Updated() {
    	getMinileagueBanter_Timestamp = System.nanoTime();
    	getMinileagueBanter_mustUpdate = false;
    }

    /// GET_MINI_LEAGUE_LAST_SEASON INFORMATION
    void getLastSeasonsMinileagues_mustUpdate() {
    	getLastSeasonsMinileagues_mustUpdate = true;
	}

	boolean isGetLastSeasonsMinileagues_NeedUpdate() {

    	if(getLastSeasonsMinileagues_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getLastSeasonsMinileagues_Timestamp) < GET_MINI_LEAGUE_LAST_SEASON_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getLastSeasonsMinileagues_Updated() {
    	getLastSeasonsMinileagues_Timestamp = System.nanoTime();
    	getLastSeasonsMinileagues_mustUpdate = false;
    }

	/// GET_TANSSFER INFORMATION
    
	void getTransfers_mustUpdate(int teamId) {
    	// Forces the next transfers check for this team by dropping its timestamp.
    	if(teamTransfers.containsKey(teamId)) teamTransfers.remove(teamId);
	}
	
    /**
     * Per-team transfers staleness with a 15 min period; negative ids throw
     * IllegalArgumentException and unknown ids return true.
     */
    boolean isGetTransfers_NeedUpdate(int teamId) {
    	boolean res;
    	
		if(teamId < 0) throw new IllegalArgumentException("ModelUpdateTimer.isTransfers_NeedUpdate() : id can't be negative");
		Integer id = new Integer(teamId);
		if(teamTransfers.containsKey(id))
	    	if((System.nanoTime() - teamTransfers.get(id)) < GET_TRANSFERS_UPDATE_PERIOD)
	    		res = false;
	    	else res = true;
		else res = true;
		
		return res;
	}
    
    /**
     * Records the fetch time for the team's transfers; put replaces any earlier value for the same
     * key.
     */
    void getTransfers_Updated(int teamId) {
    	
		if(teamId < 0) throw new IllegalArgumentException("ModelUpdateTimer.transfers_Updated() : id can't be negative");
		Integer id = new Integer(teamId);
		
		if(teamTransfers.containsKey(id)) teamTransfers.remove(id);
		teamTransfers.put(new Integer(teamId), System.nanoTime());
    }
	
	
	
	/// GET_STANDINGS INFORMATION
	boolean isGetStandings_NeedUpdate(Integer compId) {
	
		// Standings are keyed by competition id and have no force method, so an entry only goes
		// stale once 15 min have passed since getStandings_Updated.
		boolean res;
		if(getStandings.containsKey(compId)) {
			// The Long is unboxed to long here; containsKey above ensures an entry exists, and
			// every stored value comes from System.nanoTime(), so it is never null.
			long timestamp = getStandings.get(compId);
			if((System.nanoTime() - timestamp) < GET_POINTS_STANDINGS_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    /**
     * Called after fetching standings for compId; overwriting the previous time restarts the 15
     * min window.
     */
    void getStandings_Updated (Integer compId) {
    	if(getStandings.containsKey(compId)) getStandings.remove(compId);
    	getStandings.put(compId, System.nanoTime());
    }
    
	/// GET_CREDIT_COMPS INFORMATION   
	boolean isGetCreditComps_NeedUpdate(String type) {
		
		// Keyed by a String type rather than an id, with a 2 min period and no force method; an
		// unseen type counts as stale.
		boolean res;
		if(getCreditComps.containsKey(type)) {
			long timestamp = getCreditComps.get(type);
			if((System.nanoTime() - timestamp) < GET_CREDIT_COMPS_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    /**
     * Records the fetch time for this type, restarting its 2 min window.
     */
    void getCreditComps_Updated (String type) {
    	if(getCreditComps.containsKey(type)) getCreditComps.remove(type);
    	getCreditComps.put(type, System.nanoTime());
    }
    
	/// GET_CREDIT_COMP INFORMATIION
	boolean isGetCreditComp_NeedUpdate(Integer compId) {
	
		// Per-competition check with a 2 min period; like standings it can only expire, not be
		// forced.
		boolean res;
		if(getCreditComp.containsKey(compId)) {
			long timestamp = getCreditComp.get(compId);
			if((System.nanoTime() - timestamp) < GET_CREDIT_COMP_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getCreditComp_Updated (Integer compId) {
    	if(getCreditComp.containsKey(compId)) getCreditComp.remove(compId);
    	getCreditComp.put(compId, System.nanoTime());
    }
	
    /// GET_HEADTOHEAD_BONUS INFORMATION
    void getHeadtoheadBonus_mustUpdate() {
    	getHeadtoheadBonus_mustUpdate = true;
	}

	boolean isGetHeadtoheadBonus_NeedUpdate() {

    	if(getHeadtoheadBonus_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getHeadtoheadBonus_Timestamp) < GET_HEADTOHEAD_BONUS_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getHeadtoheadBonus_Updated() {
    	getHeadtoheadBonus_Timestamp = System.nanoTime();
    	getHeadtoheadBonus_mustUpdate = false;
    }

	/// GET_HEADTOHEAD_CURRENTS INFORMATION   
	void getHeadtoheadCurrents_mustUpdate(int teamId) {
    	// The int key is autoboxed to Integer for the map calls, matching the keys stored by
    	// getHeadtoheadCurrents_Updated.
    	if(getHeadtoheadCurrents.containsKey(teamId)) getHeadtoheadCurrents.remove(teamId);
	}
	
	boolean isGetHeadtoheadCurrents_NeedUpdate(int teamId) {
		
		boolean res;
		// Unknown team ids and entries at least 15 min old both return true.
		if(getHeadtoheadCurrents.containsKey(teamId)) {
			long timestamp = getHeadtoheadCurrents.get(teamId);
			if((System.nanoTime() - timestamp) < GET_HEADTOHEAD_CURRENTS_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getHeadtoheadCurrents_Updated (int teamId) {
    	if(getHeadtoheadCurrents.containsKey(teamId)) getHeadtoheadCurrents.remove(teamId);
    	getHeadtoheadCurrents.put(teamId, System.nanoTime());
    }
    
    /// GET_HEADTOHEAD_FIXTURE INFORMATION   
	void getHeadtoheadFixture_mustUpdate(int h2hId) {
    	// Keyed by h2hId, not by team id like the neighbouring head-to-head maps.
    	if(getHeadtoheadFixture.containsKey(h2hId)) getHeadtoheadFixture.remove(h2hId);
	}
	
	boolean isGetHeadtoheadFixture_NeedUpdate(int h2hId) {
		
		boolean res;
		if(getHeadtoheadFixture.containsKey(h2hId)) {
			long timestamp = getHeadtoheadFixture.get(h2hId);
			if((System.nanoTime() - timestamp) < GET_HEADTOHEAD_FIXTURE_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getHeadtoheadFixture_Updated (int h2hId) {
    	if(getHeadtoheadFixture.containsKey(h2hId)) getHeadtoheadFixture.remove(h2hId);
    	getHeadtoheadFixture.put(h2hId, System.nanoTime());
    }
    
    
    /// GET_HEADTOHEAD_RESULTS INFORMATION   
	void getHeadtoheadResults_mustUpdate(int teamId) {
    	// Drops the team's results timestamp so the next results check returns true.
    	if(getHeadtoheadResults.containsKey(teamId)) getHeadtoheadResults.remove(teamId);
	}
	
	boolean isGetHeadtoheadResults_NeedUpdate(int teamId) {
		
		boolean res;
		if(getHeadtoheadResults.containsKey(teamId)) {
			long timestamp = getHeadtoheadResults.get(teamId);
			if((System.nanoTime() - timestamp) < GET_HEADTOHEAD_RESULTS_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getHeadtoheadResults_Updated (int teamId) {
    	if(getHeadtoheadResults.containsKey(teamId)) getHeadtoheadResults.remove(teamId);
    	getHeadtoheadResults.put(teamId, System.nanoTime());
    }
    
    /// GET_FIXTUREWEEKS INFORMATION
    void getFixtureWeeks_mustUpdate() {
    	getFixtureWeeks_mustUpdate = true;
	}

	boolean isGetFixtureWeeks_NeedUpdate() {

    	if(getFixtureWeeks_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getFixtureWeeks_Timestamp) < GET_FIXTURE_WEEKS_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    void getFixtureWeeks_Updated() {
    	getFixtureWeeks_Timestamp = System.nanoTime();
    	getFixtureWeeks_mustUpdate = false;
    }

    /// GET_FIXTURE INFORMATION   
	void getFixture_mustUpdate(int fixtureId) {
    	// Removing the entry makes the next isGetFixture_NeedUpdate for this id return true
    	// regardless of age.
    	if(getFixture.containsKey(fixtureId)) getFixture.remove(fixtureId);
	}
	
	boolean isGetFixture_NeedUpdate(int fixtureId) {
		
		boolean res;
		if(getFixture.containsKey(fixtureId)) {
			long timestamp = getFixture.get(fixtureId);
			if((System.nanoTime() - timestamp) < GET_FIXTURE_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getFixture_Updated (int fixtureId) {
    	if(getFixture.containsKey(fixtureId)) getFixture.remove(fixtureId);
    	getFixture.put(fixtureId, System.nanoTime());
    }
  
    /// GET_FIXTURES INFORMATION   
	void getFixtures_mustUpdate(int fixtureWeekId) {
    	// Keyed by fixture week id; fixtures for a week are tracked apart from single fixtures in
    	// getFixture.
    	if(getFixtures.containsKey(fixtureWeekId)) getFixtures.remove(fixtureWeekId);
	}
	
	boolean isGetFixtures_NeedUpdate(int fixtureWeekId) {
		
		boolean res;
		if(getFixtures.containsKey(fixtureWeekId)) {
			long timestamp = getFixtures.get(fixtureWeekId);
			if((System.nanoTime() - timestamp) < GET_FIXTURES_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getFixtures_Updated (int fixtureWeekId) {
    	if(getFixtures.containsKey(fixtureWeekId)) getFixtures.remove(fixtureWeekId);
    	getFixtures.put(fixtureWeekId, System.nanoTime());
    }
  
    /// GET_MANAGEMENT_DETAILS INFORMATION   
	void getManagerDetails_mustUpdate(int managerId) {
    	// Forces a fresh manager-details fetch for this manager id only; other managers keep their
    	// timestamps.
    	if(getManagerDetails.containsKey(managerId)) getManagerDetails.remove(managerId);
	}
	
	boolean isGetManagerDetails_NeedUpdate(int managerId) {
		
		boolean res;
		if(getManagerDetails.containsKey(managerId)) {
			long timestamp = getManagerDetails.get(managerId);
			if((System.nanoTime() - timestamp) < GET_MANAGER_DETAILS_UPDATE_PERIOD)
				res = false;
			else res = true;
		}
		else res = true;
		
		return res;
	}
    
    void getManagerDetails_Updated (int managerId) {
    	if(getManagerDetails.containsKey(managerId)) getManagerDetails.remove(managerId);
    	getManagerDetails.put(managerId, System.nanoTime());
    }
  
    //getUserMessageInbox
    /// GET_USER_MESSAGE_INBOX INFORMATION
    public void getUserMessageInbox_mustUpdate() {
    	// The message inbox has no timer; its state is only this flag, set here and cleared by
    	// getUserMessageInbox_Update.
    	getUserMessageInbox_mustUpdate = true;
	}
    
    public void getUserMessageInbox_Update() {
    	getUserMessageInbox_mustUpdate = false;
	}
    
	boolean isGetUserMessageInbox_NeedUpdate() {
		
		// Every inbox check also sets the single-message flag, so the next
		// isGetUserMessage_NeedUpdate returns true even when the inbox itself does not need
		// updating.
		getUserMessage_mustUpdate = true;
		return getUserMessageInbox_mustUpdate;
	}

	//getUserMessage
    /// GET_USER_MESSAGE INFORMATION
    public void getUserMessage_mustUpdate() {
    	getUserMessage_mustUpdate = true;
	}
    
    public void getUserMessage_Update() {
    	getUserMessage_mustUpdate = false;
	}
    
	/**
	 * Purely flag-driven: true from construction, after getUserMessage_mustUpdate or after any
	 * inbox check, and false only after getUserMessage_Update.
	 */
	boolean isGetUserMessage_NeedUpdate() {
		return getUserMessage_mustUpdate;
	}
    
	/// GET_LIVESCORES INFORMATION
    void getLiveScores_mustUpdate() {
    	getLiveScores_mustUpdate = true;
	}

	/**
	 * Same shape as the other flag checks with a 2 min period.
	 */
	boolean isGetLiveScores_NeedUpdate() {

    	if(getLiveScores_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getLiveScores_Timestamp) < GET_LIVE_SCORES_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    /**
     * Clears the force flag and restarts the 2 min live-scores window.
     */
    void getLiveScores_Updated() {
    	getLiveScores_Timestamp = System.nanoTime();
    	getLiveScores_mustUpdate = false;
    }

	/// GET_USER_TEAM_NEWS INFORMATION
    void getUserTeamNews_mustUpdate() {
    	getUserTeamNews_mustUpdate = true;
	}

	/**
	 * Same shape as the other flag checks with a 5 min period.
	 */
	boolean isGetUserTeamNews_NeedUpdate() {

    	if(getUserTeamNews_mustUpdate)
    		return true;
    	else {
    		if((System.nanoTime() - getUserTeamNews_Timestamp) < GET_USER_TEAM_NEWS_UPDATE_PERIOD)
    			return false;
    		else return true;
    		}
	}	
	
    /**
     * Clears the force flag and restarts the 5 min news window.
     */
    void getUserTeamNews_Updated() {
    	getUserTeamNews_Timestamp = System.nanoTime();
    	getUserTeamNews_mustUpdate = false;
    }
    
}
