/*
 * Orders players by points, highest first, so 10 comes ahead of 7; equal points return 0.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.Player;

import java.util.Comparator;

public class SortPlayerListByPoints implements  Comparator<Player>{
	@Override  
	public int compare(Player object1, Player object2) {

		return (object1.points > object2.points ? -1 : (object1.points == object2.points ? 0 : 1));

	}  
}
