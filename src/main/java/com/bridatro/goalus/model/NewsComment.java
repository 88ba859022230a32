/*
 * Immutable comment on a news item, parsed from one JSON object with its ids converted to int.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsComment {
	public final int commentId;
	public final String comment;
	public final int teamId;
	public final int userId;
	public final String managerLastname;
	public final String managerFirstname;
	public final String managerImage;
	public final String created;
	
	/**
	 * All eight keys are required. commentid, teamid and userid must be numeric, or
	 * FiTWrongServerResponce wraps the cause. The created value is kept as its raw text with no
	 * date parsing.
	 */
	public NewsComment(JSONObject obj) throws FiTWrongServerResponce{
		try {
			String tempStr = obj.getString("commentid");
			commentId = Integer.parseInt(tempStr);
			comment = obj.getString("comment");
			teamId = Integer.parseInt( obj.getString("teamid") );
			userId = Integer.parseInt( obj.getString("userid") );
			managerLastname = obj.getString("mgrlastname");
			managerFirstname = obj.getString("mgrfirstname");
			managerImage = obj.getString("mgrimage");
			created = obj.getString("created");
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("NewsComment.NewsComment() wrong json object format", e);
		}catch(NumberFormatException e){
			throw new FiTWrongServerResponce("NewsComment.NewsComment() wrong json object format", e);
		}
	}
}
