/*
 * Orders players by team abbreviation, A to Z, using case-sensitive String comparison.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.Player;

import java.util.Comparator;

public class SortPlayerListByClub implements  Comparator<Player>{
	@Override  
	public int compare(Player object1, Player object2) {

		return object1.teamAbbreviation.compareTo(object2.teamAbbreviation);
	}  
}
