package com.bridatro.goalus.webClient;

/***
 * This class encapsulates results of new team payment routine getting from the server
 *
 */
public class PayForNewTeamResponce {
	  
	 public enum PayForNewTeamResult {
		 YES,
		 NO, 
		 ERROR
	 }
	 
	 public PayForNewTeamResult result; 
	 public String description;
	 
	 PayForNewTeamResponce(PayForNewTeamResult res, String description) {
		 result = res;
		 // The description is kept only for ERROR. For YES and NO it is always null, whatever is
		 // passed in.
		 if(res == PayForNewTeamResult.ERROR) {
			 this.description = description;
		 }
		 else this.description = null;
	 }
}
