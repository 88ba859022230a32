/*
 * Builds a serializable snapshot of competition data from one JSON object. The outer constructor
 * reads an app type string and passes the "team", "seasonal", "monthly" and "weekly" sub-objects
 * to inner-class constructors, and each comp section in turn wraps every element of its "comps"
 * array. Every value is stored as text, and optString turns a missing key into "". When the object
 * given to any of these constructors is null, that object's fields stay null rather than empty.
 * The inner classes are non-static, so each instance keeps a reference to its enclosing
 * CompetitionsModel, and serializing one also serializes that enclosing model.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionsModel implements Serializable{
	
	private static final long serialVersionUID = 970649994930748957L;
	private String apptype;
	private CompetitionsModelTeam team;
	private CompetitionsModelComp seasonal;
	private CompetitionsModelComp monthly;
	private CompetitionsModelComp weekly;
	
	/**
	 * If obj is null no setter runs and every getter returns null. Otherwise all four nested parts
	 * are created even when their key is absent: optJSONObject then yields null, and the nested
	 * constructor leaves its own fields null.
	 */
	public CompetitionsModel(JSONObject obj) {
		
		if(null != obj) {
			setApptype(obj.optString("apptype", ""));
			setTeam(new CompetitionsModelTeam(obj.optJSONObject("team")));
			setSeasonal(new CompetitionsModelComp(obj.optJSONObject("seasonal")));
			setMonthly(new CompetitionsModelComp(obj.optJSONObject("monthly")));
			setWeekly(new CompetitionsModelComp(obj.optJSONObject("weekly")));
		}
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public CompetitionsModelTeam getTeam() {
		return team;
	}

	public void setTeam(CompetitionsModelTeam team) {
		this.team = team;
	}

	public CompetitionsModelComp getSeasonal() {
		return seasonal;
	}

	public void setSeasonal(CompetitionsModelComp seasonal) {
		this.seasonal = seasonal;
	}

	public CompetitionsModelComp getMonthly() {
		return monthly;
	}

	public void setMonthly(CompetitionsModelComp monthly) {
		this.monthly = monthly;
	}

	public CompetitionsModelComp getWeekly() {
		return weekly;
	}

	public void setWeekly(CompetitionsModelComp weekly) {
		this.weekly = weekly;
	}
	
	/**
	 * Being an inner class, it can only be built through a CompetitionsModel instance, as the
	 * outer constructor does.
	 */
	public class CompetitionsModelTeam implements Serializable {

		private static final long serialVersionUID = 970649064930748957L;
		private String name;
		private String badgeid;
		/**
		 * Numeric-looking values such as points, transfer counts and bank are kept as the server's
		 * text, or "" when the key is missing.
		 */
		private String points;
		private String mgrfirstname;
		private String mgrlastname;
		private String pointsthisweek;
		private String maxtransfers;
		private String transfersused;
		private String bank;
		
		public CompetitionsModelTeam(JSONObject obj) {
			
			if(null != obj) {
				setName(obj.optString("name", ""));
				setBadgeid(obj.optString("badgeid", ""));
				setPoints(obj.optString("points", ""));
				setMgrfirstname(obj.optString("mgrfirstname", ""));
				setMgrlastname(obj.optString("mgrlastname", ""));
				setPointsthisweek(obj.optString("pointsthisweek", ""));
				setMaxtransfers(obj.optString("maxtransfers", ""));
				setTransfersused(obj.optString("transfersused", ""));
				setBank(obj.optString("bank", ""));
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBadgeid() {
			return badgeid;
		}

		public void setBadgeid(String badgeid) {
			this.badgeid = badgeid;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public String getMgrfirstname() {
			return mgrfirstname;
		}

		public void setMgrfirstname(String mgrfirstname) {
			this.mgrfirstname = mgrfirstname;
		}

		public String getMgrlastname() {
			return mgrlastname;
		}

		public void setMgrlastname(String mgrlastname) {
			this.mgrlastname = mgrlastname;
		}

		public String getPointsthisweek() {
			return pointsthisweek;
		}

		public void setPointsthisweek(String pointsthisweek) {
			this.pointsthisweek = pointsthisweek;
		}

		public String getMaxtransfers() {
			return maxtransfers;
		}

		public void setMaxtransfers(String maxtransfers) {
			this.maxtransfers = maxtransfers;
		}

		public String getTransfersused() {
			return transfersused;
		}

		public void setTransfersused(String transfersused) {
			this.transfersused = transfersused;
		}

		public String getBank() {
			return bank;
		}

		public void setBank(String bank) {
			this.bank = bank;
		}
	}
	
	/**
	 * Holds one time-period section: a "ccs" string and the competitions listed under "comps".
	 */
	public class CompetitionsModelComp implements Serializable {

		private static final long serialVersionUID = 970649064930328957L;
		
		private String ccs;
		private ArrayList<CompetitionsModelComps> comps;
		
		/**
		 * comps stays null when obj is null, but becomes an empty list when obj exists and has no
		 * "comps" array.
		 */
		public CompetitionsModelComp(JSONObject obj) {
			
			if(null != obj) {
				setCcs(obj.optString("ccs", ""));
				
				comps = new ArrayList<CompetitionsModelComps>();
				
				try {
					// The array is fetched from obj again on every check and step. The null check
					// ends the loop at once when "comps" is missing or is not an array.
					// getJSONObject throws when an element is not an object.
					for (int x = 0; obj.optJSONArray("comps") != null && x < obj.optJSONArray("comps").length(); x++) {
						comps.add(new CompetitionsModelComps(obj.optJSONArray("comps").getJSONObject(x)));
					}
				} catch (JSONException e) {
					// A non-object element prints a stack trace and ends parsing, and comps keeps
					// the entries added before it. For example, three elements with a string in
					// second place leave one entry.
					e.printStackTrace();
				}
			}
		}

		public String getCcs() {
			return ccs;
		}

		public void setCcs(String ccs) {
			this.ccs = ccs;
		}

		public ArrayList<CompetitionsModelComps> getComps() {
			return comps;
		}

		public void setComps(ArrayList<CompetitionsModelComps> comps) {
			this.comps = comps;
		}
	}
	
	public class CompetitionsModelComps implements Serializable{

		private static final long serialVersionUID = 970649064930328517L;
		
		private String compid;
		private String name;
		private String bannerimage;
		private String fullimage;
		private String trophytype;
		private String link;
		private String values;
		private String position;
		
		/**
		 * Reads the eight fields of one competition entry, each defaulting to "" when absent. A
		 * null obj leaves all of them null.
		 */
		public CompetitionsModelComps(JSONObject obj) {
			
			if(null != obj) {
				setCompid(obj.optString("compid", ""));
				setName(obj.optString("name", ""));
				setBannerimage(obj.optString("bannerimage", ""));
				setFullimage(obj.optString("fullimage", ""));
				setTrophytype(obj.optString("trophytype", ""));
				setLink(obj.optString("link", ""));
				setValues(obj.optString("values", ""));
				setPosition(obj.optString("position", ""));
			}
		}

		public String getCompid() {
			return compid;
		}

		public void setCompid(String compid) {
			this.compid = compid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBannerimage() {
			return bannerimage;
		}

		public void setBannerimage(String bannerimage) {
			this.bannerimage = bannerimage;
		}

		public String getFullimage() {
			return fullimage;
		}

		public void setFullimage(String fullimage) {
			this.fullimage = fullimage;
		}

		public String getTrophytype() {
			return trophytype;
		}

		public void setTrophytype(String trophytype) {
			this.trophytype = trophytype;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getValues() {
			return values;
		}

		public void setValues(String values) {
			this.values = values;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}
	}
}
