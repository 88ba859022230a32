/*
 * Checks squad shapes against a fixed list of allowed formations and per-position upper limits.
 * isTeamValid joins the four counts into a string: (1,4,4,2) becomes "1442" and is accepted, while
 * (2,4,4,1) gives "2441", which is not listed, so the result is false.
 */
package com.bridatro.goalus.model;

import java.util.ArrayList;

public class PlayerNumTeamValidator {
		
	private static final int MAX_GK=1;
	private static final int MAX_DEF=5;
	private static final int MAX_MID=5;
	private static final int MAX_FOR=3;
	
	/**
	 * Public and mutable, so adding or removing entries changes what isTeamValid accepts for all
	 * callers. Each listed shape totals 11 players.
	 */
	public static ArrayList<String> validTeamCombination = new ArrayList<String>();
	
	static {
		validTeamCombination.add("1442");
		validTeamCombination.add("1433");
		validTeamCombination.add("1451");
		validTeamCombination.add("1541");
		validTeamCombination.add("1532");
		validTeamCombination.add("1352");
		validTeamCombination.add("1343");
	}
	
	public static boolean isTeamValid(int gk, int def, int mid, int forw){
		
		// Digits are joined without separators, so a two-digit count yields a five-character
		// string that matches no entry.
		String combination=Integer.toString(gk)+Integer.toString(def)+Integer.toString(mid)+Integer.toString(forw);
		return validTeamCombination.contains(combination);
		
	} 

	public static boolean isGkNumValid(int num){
		
		// Only an upper bound is checked, so zero and negative counts pass. The other three checks
		// work the same way against their own limits.
		if (MAX_GK>=num) return true;
		else return false;
		
	}
	
	public static boolean isDefNumValid(int num){
		
		if (MAX_DEF>=num) return true;
		else return false;

	}	
	
	public static boolean isMidNumValid(int num){
		
		if (MAX_MID>=num) return true;
		else return false;
		
	}
	
	public static boolean isForNumValid(int num){
		
		if (MAX_FOR>=num) return true;
		else return false;
		
	}


}
