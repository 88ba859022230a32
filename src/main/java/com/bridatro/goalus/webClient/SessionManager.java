/*
 * Keeps at most one default session for the app through a lazily created singleton. Opening a
 * session replaces any earlier one and asks ClientOperation to create a new update timer. Closing
 * only drops the reference, so getDefaultSessionID returns null until the next open.
 */
package com.bridatro.goalus.webClient;

import android.util.Log;

import com.bridatro.goalus.SingletonHolder;

/*
 * Handle ID of session
 */
public class SessionManager
	{
	
		private static SessionManager self ;
	    private Session defaultSession;
	 		        			    		  
	    	private SessionManager()
	    		{   
	    		
	    		    Log.w("SessionManager", "SessionManager class loaded");
	    		    
	    		    defaultSession = null;
	    		    
	    		    Log.w("SessionManager", "SessionManager");
	    		    
	    			// The new instance registers itself with SingletonHolder while it is still
	    			// being built, before getInstance stores it in self.
	    			SingletonHolder.getInsatnce().registerSingleton(this);
	    		}
	    	
			/**
			 * Synchronized so that two threads calling at once cannot both see self as null and
			 * each build an instance.
			 */
			public synchronized static SessionManager getInstance() 
				{				 					
				    if (self == null) 				    	
				        self = new SessionManager();
				    				    
				    return self;
				}
					          
										
			public String getDefaultSessionID()
				{
					return  ( defaultSession == null ? null : defaultSession.getSessiotID());		
				}
					
			public void openDefaultSession(String sessionID) 
			    {
					Log.w("SessionManager", "openDefaultSession");
					defaultSession = new Session(sessionID);
					
					ClientOperation.getInstance().createNewUpdateTimer();
				
			    }
			
			public void closeDefaultSession()
			    {
					Log.w("SessionManager", "closeDefaultSession");
					defaultSession = null;
			    }
	}
