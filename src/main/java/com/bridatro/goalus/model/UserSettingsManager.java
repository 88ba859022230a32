/*
 * Keeps the signed-in user's settings as public fields on a lazily created singleton that
 * registers itself with SingletonHolder. updateData parses a JSON object string. It turns the id
 * and badge strings into ints, turns "sendemail" and "sendpush" into booleans, and turns "dob"
 * into a Calendar, while "dob", "supports", "twitter" and "mobile" are optional. Every parse
 * failure surfaces as FiTWrongServerResponce. Fields assigned before the failing key keep their
 * new values. resetNormal clears the static instance so the next getInstance builds a new one.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserSettingsManager implements Resetable{
	private static UserSettingsManager self = null;
	

	public int userId;
	public String firstname;
	public String lastname;
	public String email;
	public String image;
	public String password;
	public String promocode;
	public int badgeId;
	
	public boolean sendEmail;
	
	public boolean sendPush;
	
	public String teamName;
	public String dobString;
	/**
	 * Set from dobString with the month converted to the zero-based Calendar form; dobString keeps
	 * the text as received.
	 */
	public Calendar dob;	
	public String supports;
	public String twitter;
	public String mobileNulber;
	public Date dateOfBirth;
	public boolean isOverage;
	public boolean hasTeam;
	public boolean isCoach;
	public boolean isNewUser;
	public String fbuserId;
	
	private UserSettingsManager(){
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	/**
	 * Synchronized so two threads making the first call still create a single instance.
	 */
	public static synchronized UserSettingsManager getInstance(){
        if (self == null) {
        	self = new UserSettingsManager(); 
        }
        return self;
    }
	
	public void updateData(String jsonArrayStr) throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener (jsonArrayStr);
		try{
			 Object data = tokener.nextValue();
			 // The text must hold a JSON object; an array or a plain value fails this cast and is
			 // reported through the ClassCastException handler.
			 JSONObject obj = (JSONObject) data;
			 String tempStr = obj.getString("userid");
			 userId = Integer.parseInt(tempStr); 
			 firstname = obj.getString("firstname");
			 lastname = obj.getString("lastname");
			 
			 email = obj.getString("email");
			 image = obj.getString("image");
			 password = obj.getString("password");
			 promocode = obj.getString("promocode");
			 
			 tempStr = obj.getString("badgeid");
			 badgeId = Integer.parseInt(tempStr);
			 // Only 0 and 1 are accepted; any other number, such as 2, throws, and non-numeric
			 // text raises NumberFormatException.
			 int tempInt = Integer.parseInt(obj.getString("sendemail"));
			 switch (tempInt){
			 case 0:
				 sendEmail = false;
				 break;
			 case 1:
				 sendEmail = true;
				 break;
			 default: 
				 throw new FiTWrongServerResponce("" +
				 "UserSettingsManager.updateData() : wrong value of \"sendemail\" key");
			 }
			 
		     tempInt = Integer.parseInt(obj.getString("sendpush"));
		     switch(tempInt){
		     case 0:
		    	 sendPush = false;
		    	 break;
		     case 1:
		    	 sendPush = true;
		    	 break;
		     default:
		    	 throw new FiTWrongServerResponce(
		    			"UserSettingsManager.updateData() : wrong value of \"sendpush\" key");
		     }
			 
			 teamName = obj.getString("teamname");
			 // An empty team name sets hasTeam to false; a non-empty name leaves hasTeam as it
			 // already was.
			 if(teamName.length() == 0){
				 hasTeam = false;
			 }
			if(obj.has("dob")){
				tempStr = obj.getString("dob");
				dobString = obj.getString("dob");
				Pattern p = Pattern.compile("/");
		        String[] dateSplited = p.split(tempStr);
		        // The value must have exactly two slashes, giving three parts read as day, month
		        // and year in that order.
		        if(3 != dateSplited.length){
		        	throw new FiTWrongServerResponce("" +
		        			"UserSettingsManager.updateData() : wrong \"dob\" value. "+
		        			"dob = " + tempStr + ".");
		        	
		        }
		        try{
			        int day = Integer.parseInt(dateSplited[0]);
			        int month = Integer.parseInt(dateSplited[1]);
			        int year =  Integer.parseInt(dateSplited[2]);
			        // GregorianCalendar months count from 0, hence month - 1; a non-numeric part
			        // throws NumberFormatException, which the outer handler reports.
			        dob = new GregorianCalendar (year, month - 1, day);
		        }
		        catch(NullPointerException  e){
		        	dob = null;
		        	throw new FiTWrongServerResponce("" +
		        			"UserSettingsManager.updateData() : wrong \"dob\" value. "+
		        			"dob = " + tempStr + ".", e);
		        }
		        
			}
			
			if(obj.has("supports")){
				supports = obj.getString("supports");
			}
			if(obj.has("twitter")){
				twitter = obj.getString("twitter");
			}
			if(obj.has("mobile")){
				mobileNulber = obj.getString("mobile");
			}

			
		}
		catch(ClassCastException e ){
			throw new FiTWrongServerResponce("" +
					"UserSettingsManager.updateData() : wrong json object format", e);
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("" +
					"UserSettingsManager.updateData() : wrong json object format", e);
		}
		catch(NumberFormatException e ){
			throw new FiTWrongServerResponce("" +
					"UserSettingsManager.updateData() : wrong json object format", e);
		}
	}

	@Override
	public void resetNormal() {
		// Only the static reference is cleared; code still holding the old instance keeps seeing
		// its fields.
		self = null;
		System.gc();
	}

}
