/*
 * Fixed stake sizes, each mapped by toString to its decimal text, from "0.0" to "1.0".
 */
package com.bridatro.goalus.webClient;

public enum Wager
	
	{                                                                                                                       
    	w_0p0,                                                                                                         
    	w_0p1,
    	w_0p2,
    	w_0p4,
    	w_0p6,
    	w_0p8,
    	w_1p0;
    	
	    public static String toString(Wager w)
	    {
	    	
		  switch (w)
		  	{
				   case w_0p0:
				    	  return "0.0";
				   case w_0p1:
					  return "0.1";
				   case w_0p2:
					   return "0.2";
				   case w_0p4:
					   return "0.4";
				   case w_0p6:
					   return "0.6";
				   case w_0p8:
					   return "0.8";
				   case w_1p0:
					   return "1.0";
			}
		  // Reached only if a constant has no case above. A null argument throws
		  // NullPointerException at the switch instead.
		  return null;
	    }
	}
