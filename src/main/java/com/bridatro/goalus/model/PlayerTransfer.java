/*
 * Plain holder that pairs a player with a flag that is true for a sale.
 */
package com.bridatro.goalus.model;

public class PlayerTransfer {
	public boolean isSell;
	public Player player;
	public PlayerTransfer(Player aPlayer, boolean aIsSell) { 
		player = aPlayer;
		isSell = aIsSell;
	}

}
