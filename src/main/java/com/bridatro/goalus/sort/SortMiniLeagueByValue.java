/*
 * Orders mini-league teams by value, largest first; equal values return 0, so there is no further
 * tie-break.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortMiniLeagueByValue implements  Comparator<MiniLeaguesTeams>{
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {

		return (object1.value > object2.value ? -1 : (object1.value == object2.value ? 0 : 1));

	}  
}
