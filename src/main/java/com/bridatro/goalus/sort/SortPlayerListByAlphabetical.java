/*
 * Orders players by surname with case-sensitive String order, so uppercase letters sort before
 * lowercase.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.Player;

import java.util.Comparator;

public class SortPlayerListByAlphabetical implements  Comparator<Player>{
	@Override  
	public int compare(Player object1, Player object2) {

		return object1.surname.compareTo(object2.surname);

	}  
}
