/*
 * Orders players by value, largest first; equal values return 0, with no tie-break.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.Player;

import java.util.Comparator;

public class SortPlayerListByValue implements  Comparator<Player>{
	@Override  
	public int compare(Player object1, Player object2) {

		return (object1.value > object2.value ? -1 : (object1.value == object2.value ? 0 : 1));

	}  
}
