/*
 * Orders mini-league teams by points this month, highest first; on equal monthly points more goals
 * come first, so 9 points with 4 goals beats 9 with 2.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.Comparator;

public class SortMiniLeagueByMonth implements  Comparator<MiniLeaguesTeams>{
	
	@Override  
	public int compare(MiniLeaguesTeams object1, MiniLeaguesTeams object2) {
		Integer o1Points = object1.pointsThisMonth;
		Integer o2Points = object2.pointsThisMonth;
		Integer o1Goals = object1.goals;
		Integer o2Goals = object2.goals;
		return o2Points.compareTo(o1Points) == 0 ?  o2Goals.compareTo(o1Goals) : o2Points.compareTo(o1Points);
	}
	
	
				
}
