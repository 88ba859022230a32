/*
 * Orders mini-league teams by overall points, highest first; on equal points more goals come
 * first, so 20 points beats 18, and 18 with 5 goals beats 18 with 3.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortMiniLeagueByOverall implements  Comparator<MiniLeaguesTeams>{
	
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {
		Integer o1Points = object1.points;
		Integer o2Points = object2.points;
		Integer o1Goals = object1.goals;
		Integer o2Goals = object2.goals;
		return o2Points.compareTo(o1Points) == 0 ?  o2Goals.compareTo(o1Goals) : o2Points.compareTo(o1Points);
	}
				
}
