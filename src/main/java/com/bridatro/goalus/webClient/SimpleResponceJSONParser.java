/*
 * Turns the body of a server reply into a SimpleResponse. The text must parse as one JSON object
 * whose "response" and "description" strings are required. The showpromo, userid, createteam and
 * minileagues keys are optional and get defaults when absent, and responsecode is mapped to a
 * ServerResponseCode by ordinal. Any parse or conversion failure is logged and rethrown as
 * FiTWrongServerResponce. Parsed values live in fields, so each call to parse overwrites the
 * previous results.
 */
package com.bridatro.goalus.webClient;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SimpleResponceJSONParser 
	{

		private String responseTag = "response", responce;
		private String descriptionTag = "description", description;
		private String responseCodeTag = "responsecode";
		private ServerResponseCode responseCode;
		private String showPromoTag = "showpromo", showPromo;
		private String userIdTag = "userid";
		private int userId;
		private String createTeamTag = "createteam";
		private boolean createTeam;
		private String minileaguesTag = "minileagues";
		private JSONArray minileagues;
		private String content;
		
		
		public SimpleResponceJSONParser(String content) 
			{
				this.content = content;
			}
		
		
		public SimpleResponse parse() throws FiTWrongServerResponce
			{		
				
				// A null body is rejected before any parsing is tried.
				if (content == null)
					throw new FiTWrongServerResponce("SimpleResponceJSONParser ger wrong server responce: response is null string!");
					
				JSONTokener jTokener = new JSONTokener(content);
			
				try 
					{
						// A top-level value that is not an object, such as an array or a bare
						// number, makes this cast fail.
						JSONObject obj = (JSONObject)jTokener.nextValue();
						
						// getString throws JSONException when either required key is missing, so
						// neither field is left unset on the normal path.
						responce = obj.getString (responseTag);
						description = obj.getString (descriptionTag);
						
						if (obj.has(showPromoTag))
							showPromo = obj.optString (showPromoTag); 
						else
							showPromo = "";
						
						// The id may arrive as a string or a number. optString turns it into text
						// and parseInt reads it back, throwing NumberFormatException for values
						// like "abc" or "12.5". A value of -1 marks the case where no id was sent.
						if (obj.has (userIdTag))
							userId = Integer.parseInt (obj.optString (userIdTag)); 
						else
							userId = -1;
						
						if (obj.has (createTeamTag))
							createTeam = obj.getBoolean (createTeamTag);
						else
							createTeam = false;
						
						if (obj.has (minileaguesTag)) 
							minileagues = obj.getJSONArray (minileaguesTag);
						else
							 minileagues = null; 
						

						// A missing or non-numeric code yields -1 and maps to E_NORESPONSECODE.
						// Any other value indexes ServerResponseCode by ordinal, so 2 gives the
						// third constant. A negative value other than -1, or one past the last
						// constant, throws ArrayIndexOutOfBoundsException, which is caught below.
						int tmpRespCode = obj.optInt(responseCodeTag,-1);

                        if (tmpRespCode != -1)
							responseCode = ServerResponseCode.values()[tmpRespCode];
						else
							responseCode = ServerResponseCode.E_NORESPONSECODE;
							
					}
				catch (JSONException e) 
					{			
						Log.e("SimpleResponceJSONParser", "Wrong server responce: " + e);
						// Every failure kind surfaces to callers as the same
						// FiTWrongServerResponce, with the cause only in the log.
						throw new FiTWrongServerResponce("SimpleResponceJSONParser get wrong server responce");
					}
				catch (ClassCastException | NumberFormatException | ArrayIndexOutOfBoundsException e) // ClassCastException occurs when in JSONTokener enter incorrect string
					{			
						Log.e("SimpleResponceJSONParser", "Wrong server responce: " + e);
						throw new FiTWrongServerResponce("SimpleResponceJSONParser get wrong server responce");
					}
				
				if ( responce == null || description == null)
					throw new FiTWrongServerResponce("SimpleResponceJSONParser get wrong server responce");
					
				return new SimpleResponse(responce, description, showPromo,userId, createTeam, minileagues, responseCode); 	
			}
	}
