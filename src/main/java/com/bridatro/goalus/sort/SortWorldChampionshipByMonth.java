/*
 * Orders teams by points this month, highest first, with no goals tie-break, unlike
 * SortMiniLeagueByMonth; equal points return 0.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortWorldChampionshipByMonth implements  Comparator<MiniLeaguesTeams>{
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {

		return (object1.pointsThisMonth > object2.pointsThisMonth ? -1 : (object1.pointsThisMonth == object2.pointsThisMonth ? 0 : 1));

	}  
}
