/*
 * Orders players by position alone, as goalkeeper, defender, midfielder, forward, by mapping each
 * enum case to a rank from 0 to 3 and comparing the ranks. Players in the same position compare as
 * equal.
 */
package com.bridatro.goalus.sort;

import com.bridatro.goalus.model.Player;

import java.util.Comparator;

public class SortPeakITeamPlayerList implements Comparator<Player>
{
	
	/**
	 * Ranks used only for ordering; a lower rank sorts first.
	 */
	private static final int gk=0;
	private static final int def=1;
	private static final int mid=2;
	private static final int forw=3;
	
	@Override
	public int compare(Player p1, Player p2) 
	{
		int pos1=0;
		int pos2=0;
		
		switch(p1.position)
		{
			case GK:
				pos1=gk;
			break;
			
			case DEF:
				pos1=def;
			break;
			
			case MID:
				pos1=mid;
			break;
			
			case FOR:
				pos1=forw;
			break;
		}
		
		switch(p2.position)
		{
			case GK:
				pos2=gk;
			break;
			
			case DEF:
				pos2=def;
			break;
			
			case MID:
				pos2=mid;
			break;
			
			case FOR:
				pos2=forw;
			break;
		}
		
		return (pos1 < pos2 ? -1 : (pos1 > pos2) ? 1 : 0);
	}
	
	
}
