/*
 * Tracks a team while it is being picked: the remaining budget, how many players fill each
 * position, and the chosen players, held in a PlayersListJSONStringer. Adding a player increments
 * its position count and subtracts value times 1000 from the budget; removing a player reverses
 * both. The FromTransfer variants perform the same steps as their plain counterparts. The checks
 * for budget, club limit and formation are separate calls, and none of the add or remove methods
 * enforces them.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.webClient.PlayersListJSONStringer;

import java.util.HashMap;
import java.util.HashSet;

public class PickITeamData {

	private long pickITeamBudget;
	private int gkNum, defNum, midNum, forNum;
	private PlayersListJSONStringer playerList;
	
	/**
	 * Only the starting budget is checked for sign; it can go negative later through addPlayer,
	 * and isBudgetValid reports that.
	 */
	public PickITeamData(long budget) {
		if(budget < 0) {
			throw new IllegalArgumentException("PickITeamData.PickITeamData(): wrong budget value");
		} else {
			pickITeamBudget = budget;

			playerList = new PlayersListJSONStringer();

			gkNum = 0;
			defNum = 0;
			forNum = 0;
			midNum = 0;
		}
	}
	
	public boolean containsPlayer(int id) {
		return playerList.containsPlayer(id);
	}
	
	public long getBudget() {
		return pickITeamBudget;
	}
	
	public int getDefNum() {
		return defNum;
	}
	
	public int getForNum() {
		return forNum;
	}
	
	public int getGkNum() {
		return gkNum;
	}
	
	public int getMidNum() {
		return midNum;
	}

	public boolean isBudgetValid() {
		return (pickITeamBudget >= 0);
	}
	
	public void removePlayer(Player player) {
		playerList.removePlayer(player.playerId);

		PlayerPosition pp = player.position;
		switch(pp) {
			case GK: gkNum--; break;
			case DEF: defNum--; break;
			case MID: midNum--; break;
			case FOR: forNum--; break;
		}

		// The cast truncates toward zero; a value of 5.5 adds 5500 back to the budget.
		pickITeamBudget += (long)(player.value * 1000);
	}

	public void removePlayerFromTransfer(Player player) {
		playerList.removePlayer(player.playerId);

		PlayerPosition pp = player.position;
		switch(pp) {
			case GK: gkNum--; break;
			case DEF: defNum--; break;
			case MID: midNum--; break;
			case FOR: forNum--; break;
		}

		pickITeamBudget += (long)(player.value * 1000);
	}

	/**
	 * Checks neither the budget nor duplicates; the count and budget change even if playerList
	 * already holds this player.
	 */
	public void addPlayer(Player player) {
		playerList.addPlayer(player);

		PlayerPosition pp = player.position;
		switch(pp) {
			case GK: gkNum++; break;
			case DEF: defNum++; break;
			case MID: midNum++; break;
			case FOR: forNum++; break;
		}

		pickITeamBudget -= (long)(player.value * 1000);
	}
	
	public void addPlayerFromTransfer(Player player) {
		playerList.addPlayer(player);

		PlayerPosition pp = player.position;
		switch(pp) {
			case GK: gkNum++; break;
			case DEF: defNum++; break;
			case MID: midNum++; break;
			case FOR: forNum++; break;
		}

		pickITeamBudget -= (long)(player.value * 1000);
	}
	
	public PlayersListJSONStringer getPickedTeamPlayerStringer() {
		return playerList;
	}
	
	/**
	 * The sum of the position counters, not the size of playerList, so the two can differ if adds
	 * and removes are unbalanced.
	 */
	public int getPlayerNumber() {
		return (gkNum + defNum + forNum + midNum);
	}

	/**
	 * Counts players per teamAbbreviation and returns false as soon as any club goes over
	 * FiTConfig.MAX_PLAYERS_FROM_ONE_CLUB. With a limit of 3, the fourth player from one club ends
	 * the loop. An empty team is valid. The capacity of 11 is only a sizing hint.
	 */
	public boolean isTeamValid4Players() {
		boolean valid = true;

		HashMap<String, Integer> clubs = new HashMap<String, Integer>(11);
		HashSet<Player> players = playerList.getPlayerList();
		for(Player p : players) {
			Integer num = clubs.get(p.teamAbbreviation);
			if(num == null) {
				clubs.put(p.teamAbbreviation, new Integer(1));
			} else {
				Integer newNum = new Integer(num.intValue() + 1);
				if(newNum > FiTConfig.MAX_PLAYERS_FROM_ONE_CLUB) {
					valid = false;
					break;
				} else {
					clubs.put(p.teamAbbreviation, new Integer(num.intValue() + 1));
				}
			}
		}

		return valid;
	}

	/**
	 * Delegates the formation rule to PlayerNumTeamValidator, passing the four position counts.
	 */
	public boolean isTeamValidFormation() {
		return PlayerNumTeamValidator.isTeamValid(gkNum, defNum, midNum, forNum);
	}
	
}
