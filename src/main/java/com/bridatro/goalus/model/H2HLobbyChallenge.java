/*
 * Holds one head-to-head lobby challenge as plain strings: lobby, week, team and badge ids, a
 * name, a wager, the manager's names and user id, and a credits wager. No value is parsed or
 * checked. The fields are package-private, so other classes in this package can read and change
 * them directly.
 */
package com.bridatro.goalus.model;

public class H2HLobbyChallenge {
	
		String h2hLobbyId;
		String fixtureWeekId;
		String teamId;
		String badgeId;
		String name;
		String wager;
		String mngrLastName;
		String mngrFirstName;
		String mngrUserId;
		String fitCreditsWager;
		
		/**
		 * Arguments are stored in the order given, without conversion; the last one, creditswager,
		 * is stored as fitCreditsWager.
		 */
		public H2HLobbyChallenge(String h2hlobbyid, String fixtureweekid, String teamid, String badgeid, String name, String wager, String mngrlastname, String mngrfirstname, String mngruserid,String creditswager) {
			this.h2hLobbyId = h2hlobbyid;
			this.fixtureWeekId = fixtureweekid;
			this.teamId = teamid;
			this.badgeId = badgeid;
			this.name = name;
			this.wager = wager;
			this.mngrLastName = mngrlastname;
			this.mngrFirstName = mngrfirstname;
			this.mngrUserId = mngruserid;
			this.fitCreditsWager = creditswager;
		}
		
		public String getH2HLobbyId() {
			return h2hLobbyId;
		}

		/**
		 * Returns fixtureWeekId under a name with an H2H prefix.
		 */
		public String getH2HFixtureWeekId() {
			return fixtureWeekId;
		}
		
		public String getTeamId() {
			return teamId;
		}

		public String getBadgeId() {
			return badgeId;
		}

		public String getName() {
			return name;
		}
		
		public String getWager() {
			return wager;
		}

		public String getMngLastName() {
			return mngrLastName;
		}
		
		public String getMngFirstName() {
			return mngrFirstName;
		}
		
		public String getMngUserId() {
			return mngrUserId;
		}
		public String getFitCreditsWager() {
			return fitCreditsWager;
		}
		
}
