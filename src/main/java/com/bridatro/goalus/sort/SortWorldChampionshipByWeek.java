/*
 * Orders teams by points this week, highest first, with no goals tie-break, unlike
 * SortMiniLeagueByWeek; equal points return 0.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortWorldChampionshipByWeek implements  Comparator<MiniLeaguesTeams>{
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {

		return (object1.pointsThisWeek > object2.pointsThisWeek ? -1 : (object1.pointsThisWeek == object2.pointsThisWeek ? 0 : 1));

	}  
}
