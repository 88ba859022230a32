/*
 * Orders teams by overall points, highest first, with no goals tie-break, unlike
 * SortMiniLeagueByOverall; ties return 0.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortWorldChampionshipByOverall implements  Comparator<MiniLeaguesTeams>{
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {

		return (object1.points > object2.points ? -1 : (object1.points == object2.points ? 0 : 1));

	}  
}
