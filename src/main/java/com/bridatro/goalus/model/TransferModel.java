/*
 * Holds one player transfer: the incoming and outgoing player, the view to show next, a time
 * string with its parsed Date, a completed flag and a list of team ids. The constructor routes
 * every value through the setters, so the time string is parsed into dateObj at construction.
 * getDate parses the stored string again on each call instead of reading dateObj. Both
 * BaseTransferModel checks, emptyTransfer and isEmptyList, return false for this type.
 */
package com.bridatro.goalus.model;

import android.annotation.SuppressLint;

import com.bridatro.goalus.Utils;
import com.bridatro.goalus.gameengine.FiTGameEngine.GameEngineViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TransferModel implements BaseTransferModel {
	private static final String TAG = TransferModel.class.getCanonicalName();
	
	private PlayerModel in;
	private PlayerModel out;
	private GameEngineViews nextview;
	private String time;
	/**
	 * Kept in step with time by setTime, but only when the new time is not null.
	 */
	private Date dateObj;
	private boolean completed;
	private ArrayList<String> teamids;
	
	/**
	 * isCompleted feeds setCompleted, and teamids is stored as passed, so the caller and this
	 * object share the same list.
	 */
	public TransferModel(PlayerModel in, PlayerModel out, GameEngineViews nextview, String time, boolean isCompleted, ArrayList<String> teamids) {
		
		setIn(in);
		setOut(out);
		setNextview(nextview);
		setTime(time);
		setCompleted(isCompleted);
		setTeamids(teamids);
	}
	
	
	public PlayerModel getIn() {
		return this.in;
	}

	public void setIn(PlayerModel in) {
		this.in  = in;
	}

	public PlayerModel getOut() {
		return this.out;
	}
	
	public void setOut(PlayerModel out) {
		this.out = out;
	}
	
	public GameEngineViews getNextview() {
		return this.nextview;
	}
	
	public void setNextview(GameEngineViews nextview) {
		this.nextview = nextview;
	}

	public String getTime() {
		return this.time;
	}
	
	public void setTime(String time) {
		this.time = time;
		// A null time leaves dateObj unchanged, so after setTime(null) getDateObj still returns
		// the earlier date while getTime returns null.
		if (time != null) {
			Date date = Utils.convertStringLocalTime(time);
			setDateObj(date);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getDate() {
		Date date = Utils.convertStringLocalTime(getTime());
		// The pattern prints the full weekday name, a two-digit day, the full month name and a
		// four-digit year, then the 12-hour hour, minutes and AM/PM marker with no space between
		// them, all in the device's default locale.
		SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - h:mma", Locale.getDefault());
		// A time that does not parse gives null, which shows as an empty label.
		return date != null ? outputFormat.format(date) : null;
	}
	
	public boolean isCompleted() {
		return this.completed;
	}
	
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}


	@Override
	public boolean emptyTransfer() {
		return false;
	}
	
	public ArrayList<String> getTeamids() {
		return teamids;
	}

	public void setTeamids(ArrayList<String> teamids) {
		this.teamids = teamids;
	}
	
	@Override
	public boolean isEmptyList() {
		return false;
	}
	
	/**
	 * After this getIn returns null; the other fields are untouched.
	 */
	public void removeInPlayer(){
		setIn(null);
	}
	
	public void removeOutPlayer(){
		setOut(null);
	}


	public Date getDateObj() {
		return dateObj;
	}


	public void setDateObj(Date dateObj) {
		this.dateObj = dateObj;
	}
	
}
