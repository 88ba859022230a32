/*
 * Parses one manager's server JSON text into final fields, a list of competitions (each with its
 * own teams) and a list of trophies. The constructor reads the top-level object from top to
 * bottom. It builds each Comp, which builds its Teams, and then each Trophie. A missing required
 * key, a top level that is not an object, or a number field that is not numeric is rethrown as
 * FiTWrongServerResponce, so no part-built ManagerData is ever returned. Trophie can also be
 * written to and rebuilt from an Android Parcel.
 */
package com.bridatro.goalus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ManagerData {
	/**
	 * Static nested, so CREATOR can rebuild it from a Parcel alone without a ManagerData instance.
	 * All six keys are read with getString, so a missing one becomes FiTWrongServerResponce.
	 */
	public static class Trophie implements Parcelable{
		public final String type;
		public final String competition;
		public final String result;
		public final String teamName;
		public final String season;
		public final String appType;
		
		Trophie(JSONObject obj) throws FiTWrongServerResponce{
			try{
				this.type = obj.getString("type");
				this.competition = obj.getString("competition");
				this.result = obj.getString("result");
				this.teamName = obj.getString("teamname");
				this.season = obj.getString("season");
				this.appType = obj.getString("apptype");
			}
			catch (JSONException e) {
				throw new FiTWrongServerResponce("Trophie.Trophie(): wrong Team object format");
			}
		}
		
		/**
		 * Reads the six strings back in the order writeToParcel writes them. The array must hold
		 * exactly six so that readStringArray matches the written length. Changing either the
		 * order or the count on one side breaks the round trip.
		 */
		public Trophie(Parcel in) {
			String[] data = new String[6];
 
			in.readStringArray(data);
			this.type = data[0];
			this.competition = data[1];
			this.result = data[2];
			this.teamName = data[3];
			this.season = data[4];
			this.appType = data[5];
			
		}
		
		public static final Parcelable.Creator<Trophie> CREATOR = new Parcelable.Creator<Trophie>() {
			@Override
			public Trophie createFromParcel(Parcel in) {
				return new Trophie(in);
			}
	
			@Override
			public Trophie[] newArray(int size) {
				return new Trophie[size];
			}
		};
		
		/**
		 * No file descriptors are written, so 0 is returned.
		 */
		public int describeContents() {
			return 0;
		}
		
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringArray(new String[] {
					this.type, 
					this.competition, 
					this.result,
					this.teamName,
					this.season,
					this.appType}
			);
		}
		
	}
	
	/**
	 * Inner class, so it can only be built through a ManagerData instance; here that happens
	 * inside Comp while the outer constructor runs. Each numeric field arrives as a string and
	 * goes through Integer.valueOf, so text such as "abc" ends as FiTWrongServerResponce.
	 */
	public class Team{
		public final int teamId;
		public final String name;
		public final int badgeId;
		public final int points;
		
		Team(JSONObject obj) throws FiTWrongServerResponce{
			try{
				String tempStr = obj.getString("teamid");
				this.teamId = Integer.valueOf(tempStr);
				
				this.name = obj.getString("teamname");
				
				this.badgeId = Integer.valueOf(obj.getString("badgeid"));
				
				this.points  = Integer.valueOf(obj.getString("points"));
			}
			catch (JSONException e) {
				throw new FiTWrongServerResponce("Team.Team(): wrong Team object format");
			}
			catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("Team.Team(): wrong Team object format");
			}
		}
	}
	
	public class Comp{
		public final String name;
		public final boolean active;
		
		/**
		 * compid becomes -1 when its key is absent, while comptypeid is required and parsed from a
		 * string.
		 */
		public int compid;
		public int type;
		
		public final ArrayList<Team> teams;
		
		Comp(JSONObject obj) throws FiTWrongServerResponce{
			try{
				this.name = obj.getString("comp");
				this.active = obj.getBoolean("active");
				this.compid = obj.optInt("compid", -1);
				
				String tempStr = obj.getString("comptypeid");
				this.type = Integer.valueOf(tempStr);
				
				JSONArray arr = obj.getJSONArray("teams");
				int len = arr.length();
				this.teams = new ArrayList<ManagerData.Team>(len);
				
				// Teams keep the server's order. One malformed team fails the whole Comp, and with
				// it the ManagerData.
				for (int j=0; j<len; j++){
					JSONObject tempObj = arr.getJSONObject(j);
					Team temp = new Team(tempObj);
					this.teams.add(temp);
				}
			}
			catch (JSONException e) {
				throw new FiTWrongServerResponce("Comp.Comp(): wrong Comp object format");
			}
			catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("Comp.Comp(): wrong Comp object format");
			}
		}
	}
	
	public final String firstName;
	public final String lastName;
	public final String image;
	
	public final ArrayList<Comp> comps;
	
	public final int level;
	public final int euroLevel;
	public final int interLevel;
	
	public int credits;
	public int creditsescrow;
	
	public final boolean isCoach;
	public final boolean isChairman;
	public final boolean isMine;
	public final boolean isBlocked;
	
	public final int unread;
	
	public final ArrayList<Trophie> trophies;
	
	public Calendar dob;
	public final String supports;
	
	public final String joined;
	
	public ManagerData(String data) throws FiTWrongServerResponce{
		JSONTokener jt = new JSONTokener(data);
		try
		{
			// nextValue returns whatever the top-level value is. If it is not an object, the cast
			// throws ClassCastException, which the second catch wraps.
			Object o = jt.nextValue();
			JSONObject obj = (JSONObject) o;
			
			this.firstName = obj.getString("firstname");
			this.lastName = obj.getString("lastname");
			
			this.image = obj.getString("image");
			
			// Comps are built in array order and use this instance as their outer object.
			JSONArray arr = obj.getJSONArray("comps");
			int len = arr.length();
			this.comps = new ArrayList<ManagerData.Comp>(len);
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr.getJSONObject(i);
				Comp temp = new Comp(tempObj);
				this.comps.add(temp);
			}
			
			this.level = Integer.parseInt(obj.getString("level"));
			this.euroLevel = Integer.parseInt(obj.getString("eurolevel"));
			this.interLevel = Integer.parseInt(obj.getString("interlevel"));
						
			// A missing credits or creditsescrow falls back to "0" and so becomes 0, but a present
			// non-numeric value still fails.
			this.credits = Integer.parseInt(obj.optString("credits", "0"));
			this.creditsescrow = Integer.parseInt(obj.optString("creditsescrow", "0"));
			
			// The flags arrive as "0" or "1". Any other integer, such as "2", throws with the raw
			// text. Non-numeric text such as "yes" raises NumberFormatException, which the last
			// catch wraps. Every branch either assigns the final field or throws.
			String tempStr = obj.getString("coach");
			switch (Integer.parseInt(tempStr)){
			case 0:
				this.isCoach = false;
				break;
				
			case 1:
				this.isCoach = true;
				break;
				
			default:
				throw new FiTWrongServerResponce("ManagerData.ManagerData(): wrong value of \"isCoach\" tag - " + tempStr);
			}
			
			// Unlike the other three flags, ischairman may be absent, and it then reads as false.
			tempStr = obj.optString("ischairman", "0");
			switch (Integer.parseInt(tempStr)){
			case 0:
				this.isChairman = false;
				break;
				
			case 1:
				this.isChairman = true;
				break;
				
			default:
				throw new FiTWrongServerResponce("ManagerData.ManagerData(): wrong value of \"isCoach\" tag - " + tempStr);
			}
			
			tempStr = obj.getString("ismine");
			switch (Integer.parseInt(tempStr)){
			case 0:
				this.isMine = false;
				break;
				
			case 1:
				this.isMine = true;
				break;
				
			default:
				throw new FiTWrongServerResponce("ManagerData.ManagerData(): wrong value of \"ismine\" tag - " + tempStr);
			}
			
			tempStr = obj.getString("isblocked");
			switch (Integer.parseInt(tempStr)){
			case 0:
				this.isBlocked = false;
				break;
				
			case 1:
				this.isBlocked = true;
				break;
				
			default:
				throw new FiTWrongServerResponce("ManagerData.ManagerData(): wrong value of \"ismine\" tag - " + tempStr);
			}
			
			// optInt gives 0 when the key is absent.
			this.unread = obj.optInt("unread");
			
			JSONArray arr1 = obj.getJSONArray("trophies");
			len = arr1.length();
			this.trophies = new ArrayList<ManagerData.Trophie>(len);
			// Trophies keep the server's order, and one malformed entry fails the whole
			// ManagerData.
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr1.getJSONObject(i);
				Trophie temp = new Trophie(tempObj);
				this.trophies.add(temp);
			}
			
			// dob is optional and stays null when the key is absent. The text is split on "/" as
			// day/month/year, so parts d, m, y become GregorianCalendar(y, m - 1, d), because
			// Calendar months count from 0 (month 3 is stored as 2). A text with more or fewer
			// than three parts throws. A non-numeric part raises NumberFormatException, which the
			// outer catch wraps.
			if (obj.has("dob")){
				tempStr = obj.getString("dob");

				Pattern datePattern = Pattern.compile("/");
				String[] dateSplitted = datePattern.split(tempStr);
				if (dateSplitted.length == 3){
					try{
						int day = Integer.parseInt(dateSplitted[0]);
						int month = Integer.parseInt(dateSplitted[1]);
						int year = Integer.parseInt(dateSplitted[2]);
						this.dob = new GregorianCalendar(year, month - 1, day);
					}
					catch(NullPointerException e) {
						this.dob = null;
						throw new FiTWrongServerResponce("UserSettingsManager.updateData() : wrong \"dob\" value. dob = " + tempStr + ".", e);
					}
				}else{
					throw new FiTWrongServerResponce("UserSettingsManager.updateData() : wrong \"dob\" value. dob = " + tempStr +  ".");
				}
			}
			
			this.supports = obj.getString("supports");
			this.joined = obj.getString("joined");
		
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("ManagerData.ManagerData() get json data in wrong format", e);
		}
		catch (ClassCastException e){
			throw new FiTWrongServerResponce("ManagerData.ManagerData() get json data in wrong format", e);
		}
		catch (NumberFormatException e){
			throw new FiTWrongServerResponce("ManagerData.ManagerData() get json data in wrong format", e);
		}
	}
	
}
