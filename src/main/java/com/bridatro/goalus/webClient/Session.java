/*
 * Holds one session ID string fixed at construction and returns it, logging a warning on creation
 * and on each read.
 */
package com.bridatro.goalus.webClient;

import android.util.Log;

/*
 * class handle the ID of session
 */
class Session
    {	
        private String sessionID;

		Session(String sID)
			{
				sessionID = sID;
				Log.w("Session", "Session(): session opened ! ");
			}
		
		String getSessiotID()
			{
				Log.w("Session", "getSessionID");
				return sessionID;
			}
	}
