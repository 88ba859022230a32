/*
 * Runs one transfer session against the pick-team holder that FiTState shares. The constructor
 * starts that holder with a budget taken from the current user team, loads the current squad into
 * it and asserts that the squad passes isTeamValid4Players. Each pick is then recorded in
 * playersForTransfer and applied to the holder at once. Buys add the player and sells remove it.
 * validateTransfer and getBuySellBtnState read the holder, so they reflect every pick made so far.
 * The other methods reach the holder through getPickITeamData, which the constructor sets up by
 * calling startPickITeam.
 */
package com.bridatro.goalus.model;

import android.util.Pair;

import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.FiTState;

import java.util.HashSet;
import java.util.List;

public class TransferSession {
	public static enum TransferValidateResult {
		SUCCESS,
		WRONG_PLAYER_NUMBER,
		INVALID_TEAM,
		NOT_ENOUGH_MONEY, 
		INVALID_SAME_CLUB
	}
	public enum BuySellBtnState {BUY, SELL, ABSENT}
	
	private static final int PLAYER_IN_TEAM_NUM = 11;
	
	/**
	 * Each pair is a player and true for a buy or false for a sell; the same playerId is kept out
	 * twice by the scan in addPlayerForTransfer, not by the set itself.
	 */
	private HashSet<Pair<Player, Boolean>> playersForTransfer;
	
	public TransferSession(List<PlayerInTeam> currentTeam){
		if(currentTeam == null){
			throw new IllegalArgumentException ("TransferSession.TransferSession(): get null as currentTeam parameter");
		}
		// The team value is scaled by 1000 and cast to long, dropping any fraction: a value of
		// 99.5 gives a budget of 99500.
		long budget = (long) (1000 * TeamManager.getInstance().getCurrentUserTeam().value);
		PickITeamData teamHolder = FiTState.getInstance().startPickITeam(budget);
		for(Player player : currentTeam){
			teamHolder.addPlayer(player);
		}
		boolean teamValidated = teamHolder.isTeamValid4Players() ? true : false;
		FiTAssertExeption._assert(true == teamValidated, "TransferSession.TransferSession(): Logic error - get invalid team");
		playersForTransfer = new HashSet<Pair<Player,Boolean>>();
	}

	/* Returns true if the same player wasn't selected before.
	 * If this method returns false, no player changes were made.
	 * */	
	public boolean addPlayerForTransfer(Player player, boolean buy){
		if(player == null){
			throw new IllegalArgumentException("TransferSession.addPlayerForTransfer() - null player");
		}
		boolean res;
		boolean alreadySelected = false;
		// Matching is by playerId only, so a second pick of the same player returns false whether
		// it is a buy or a sell, and the holder stays as it was.
		for(Pair <Player, Boolean> transferPair: playersForTransfer){
			if(transferPair.first.playerId == player.playerId){
				alreadySelected = true;
				break;
			}
		}
		if(alreadySelected){
			res = false;
		}
		else{
			if(buy){
				FiTState.getInstance().getPickITeamData().addPlayerFromTransfer(player);
			}
			else{
				FiTState.getInstance().getPickITeamData().removePlayerFromTransfer(player);
			}
			playersForTransfer.add(new Pair<Player, Boolean> (player, buy));
			res = true;
		}
		return res;
	}

	public void removePlayerFromTransfer(Player player, boolean isSell){
		
		// The loop breaks right after remove so the set is not changed under a running iterator.
		for(Pair <Player, Boolean> transferPair: playersForTransfer){
			if(transferPair.first.playerId == player.playerId){
				playersForTransfer.remove(transferPair);
				break;
			}
		}
		playersForTransfer.remove(new Pair<Integer,Boolean>(player.playerId, isSell));
		// The holder call depends only on isSell, not on the flag stored with the removed pair, so
		// the caller must pass the flag that matches the pick.
		if(isSell){
			FiTState.getInstance().getPickITeamData().removePlayerFromTransfer(player);
		}
		else{
			FiTState.getInstance().getPickITeamData().addPlayerFromTransfer(player);
		}
	}
	
	public HashSet<Pair<Player,Boolean>> getCurrentTransferPlayer(){
		return playersForTransfer;
	}

	
	public TransferValidateResult validateTransfer(){
		// The checks run in a fixed order and the first failure wins: an over-budget squad of 10
		// players reports NOT_ENOUGH_MONEY, not WRONG_PLAYER_NUMBER.
		TransferValidateResult res = TransferValidateResult.SUCCESS;
		PickITeamData teamHolder = FiTState.getInstance().getPickITeamData();
		int playerNum = teamHolder.getPlayerNumber();
		if(!teamHolder.isBudgetValid()){
			res = TransferValidateResult.NOT_ENOUGH_MONEY;
		}
		else if(PLAYER_IN_TEAM_NUM != playerNum){
			res = TransferValidateResult.WRONG_PLAYER_NUMBER;
		}
		else if(!teamHolder.isTeamValidFormation()){
			res = TransferValidateResult.INVALID_TEAM;
		}
		else if(!teamHolder.isTeamValid4Players()){
			res = TransferValidateResult.INVALID_SAME_CLUB;
		}
		return res;
	}

	public BuySellBtnState getBuySellBtnState(int playerId){
		// SELL when the player is already in the team, BUY otherwise; ABSENT once picked for selling.
		BuySellBtnState res = BuySellBtnState.BUY;
		PickITeamData teamHolder = FiTState.getInstance().getPickITeamData();
		if(teamHolder.containsPlayer(playerId)){
			res = BuySellBtnState.SELL;
		}
		// Only sell picks (flag false) turn the state to ABSENT; a player picked to buy keeps
		// SELL, because the buy has already added them to the holder.
		for(Pair <Player, Boolean> transferPair: playersForTransfer){
			if(transferPair.first.playerId == playerId && !transferPair.second){
				res = BuySellBtnState.ABSENT;
				break;
			}
		}
		return res;
	}
}
