/*
 * Immutable summary of one user team in a competition: ids, name, point totals, transfers used and
 * allowed, and the owning competition id. The package-private constructor rejects a null name with
 * IllegalArgumentException and stores every other value unchecked.
 */
package com.bridatro.goalus.model;

public class UserTeamBrief{
	public final int teamId;
	public final String teamName;
	public final int points;
	public final int bageId;
	public final int transfersUsed;
	public final int wkPoints;
	public final int mthPoints;
	public final int maxTransfers;
	public final int appId;
	
	UserTeamBrief(int teamId, String teamName, int points, int bageId, int transfers, 
			int wk, int mth, int maxTransfers, int appId){
		if(teamName == null){
			throw new IllegalArgumentException ("UserTeamBrief: teamName must be not null");
		}
		this.teamId = teamId;
		this.teamName = teamName;
		this.points = points;
		this.bageId = bageId;
		this.transfersUsed = transfers;
		this.wkPoints = wk;
		this.mthPoints = mth;
		this.maxTransfers = maxTransfers;
		this.appId = appId;
	}

}
