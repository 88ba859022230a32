/*
 * Maps each server method to one HTTP round trip against the base address from FiTConfig. Methods
 * that return SimpleResponse send a POST and parse the reply. Methods that return String send a
 * GET and hand back the raw reply body for the caller to parse. Two calls, addUser and updateUser,
 * use a multipart POST, so their parameter map pairs each value with a RequestParamType. A failed
 * transfer always becomes FiTConnectionExeption. On the POST side, an unparsable body becomes
 * FiTWrongServerResponce carrying the method name. No state is kept between calls, because each
 * one builds a fresh request object.
 */
package com.bridatro.goalus.webClient;

import android.util.Log;
import android.util.Pair;

import com.bridatro.goalus.FiTConfig;

import java.util.HashMap;

/**
 * Web service client: each method performs the server method of the same
 * name and returns either the parsed simple response or the raw response string.
 */
public class ClientMethod
{
    /**
     * Goes through the GET helper, so the reply is returned unparsed; that helper itself raises
     * only FiTConnectionExeption.
     */
    public String getApps(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return getWithComplexResponse("getApps", params);        
    }
    
    /**
     * Multipart POST, where each map value carries its part type, so the caller decides per entry
     * how it is sent. Otherwise the steps mirror postWithSimpleResponse.
     */
    public SimpleResponse addUser(HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>> params) 
            throws FiTConnectionExeption, FiTWrongServerResponce
    {
        // A new request object per call, so nothing from an earlier call, such as its stored
        // result, carries over.
        HttpPOSTMultipartRequest client = new HttpPOSTMultipartRequest(FiTConfig.WEB_SERVICE_URL_STR());
        
        boolean res = client.performRequest("addUser", params);
        // A false result from the request object is reported as a connection failure, and parsing
        // is never attempted.
        if(res == false)
            throw new FiTConnectionExeption("Can't connect to server to perform 'addUser' method");
        
        String responceStr = client.getResult();            
        // The whole reply is logged before parsing, so a body that then fails to parse can still
        // be inspected in the log.
        Log.i("ClientMethod", "addUser: clent get the following responce: "+responceStr);
        //parse responce
        SimpleResponceJSONParser parser = new SimpleResponceJSONParser(responceStr);
        try
        {
            return parser.parse();
        }
        catch (FiTWrongServerResponce ex)
        {
            // The parser's error is logged and rethrown with the method name in the message,
            // keeping the original exception as the cause.
            Log.e("ClientMethod", "Server return wrong responce on 'addUser' method");
            throw new FiTWrongServerResponce("ClientMethod: server return wrong responce on 'addUser' method", ex);
        }        
    }

    /**
     * Plain POST through postWithSimpleResponse, so a transport failure and an unparsable reply
     * surface as the two declared exceptions.
     */
    public SimpleResponse setLogin(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setLogin", params);        
    }
    
    public SimpleResponse setLogout(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setLogout", params);        
    }
    
    public SimpleResponse addPasswordReminder(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addPasswordReminder", params);        
    }
    
    /**
     * Returns the raw body. HttpGETRequest writes a "lang" entry into the map it is given, so the
     * caller's params map holds that entry after the call.
     */
    public String getUser(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUser", params);
    }
    
    /**
     * Same flow as addUser, against the server method "updateUser". The code is duplicated, so any
     * change to its error handling or logging has to be made in both places.
     */
    public SimpleResponse updateUser(HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        HttpPOSTMultipartRequest client = new HttpPOSTMultipartRequest(FiTConfig.WEB_SERVICE_URL_STR());
        
        boolean res = client.performRequest("updateUser", params);
        if(res == false)
            throw new FiTConnectionExeption("Can't connect to server to perform 'updateUser' method");
        
        String responceStr = client.getResult();            
        Log.i("ClientMethod", "updateUser: clent get the following responce: "+responceStr);
        //parse responce
        SimpleResponceJSONParser parser = new SimpleResponceJSONParser(responceStr);
        try
        {
            return parser.parse();
        }
        catch (FiTWrongServerResponce ex)
        {
            Log.e("ClientMethod", "Server return wrong responce on 'updateUser' method");
            throw new FiTWrongServerResponce("ClientMethod: server return wrong responce on 'updateUser' method", ex);
        }         
    }    
    
    public String getPlayers(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getPlayers", params);
    }
    
    public String getPlayerForm(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getPlayerForm", params);
    }
    
    public SimpleResponse addUserTeam(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addUserTeam", params);        
    }
    
    public String getUserTeams(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUserTeams", params);
    }
    
    public SimpleResponse setUserTeam(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setUserTeam", params);        
    }    
    
    public String getUserTeam(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUserTeam", params);
    }
    
    public SimpleResponse setCaptain(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setCaptain", params);        
    }    
    
    public SimpleResponse addMinileague(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addMinileague", params);        
    }        
    
    public String getMinileagues(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getMinileagues", params);
    }
    
    public SimpleResponse setMinileagueTeam(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setMinileagueTeam", params);        
    }   
    
    public SimpleResponse addMinileagueJoinRequest(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addMinileagueJoinRequest", params);        
    }  
    
    public SimpleResponse setMinileagueJoinRequest(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setMinileagueJoinRequest", params);        
    }  
    
    public SimpleResponse addMinileagueInvites(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addMinileagueInvites", params);        
    }     
    
    public String getMinileague(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getMinileague", params);
    }
    
    public String getMinileagueSummary(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getMinileagueSummary", params);
    }
    
    public String getMinileagueBanter(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getMinileagueBanter", params);
    }
    
    public String getLastSeasonsMinileagues(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getLastSeasonsMinileagues", params);
    }
    
    public String getCompetitions(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getCompetitions", params);
    }
    
    public String getStandings(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getStandings", params);
    }
    
    public String getCreditComps(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getCreditComps", params);
    }
    
    public String getCreditComp(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getCreditComp", params);
    }
    
    public String getTransfers(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getTransfers", params);
    }
    
    public SimpleResponse addUserTeamTransfers(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addUserTeamTransfers", params);        
    }  
    
    public SimpleResponse addEmergencyTransfer(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addEmergencyTransfer", params);        
    }
    
    public String getHeadtoheadAvailable(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getHeadtoheadAvailable", params);
    }
    
    public SimpleResponse setHeadtoheadReminder(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setHeadtoheadReminder", params);        
    }  
    
    public SimpleResponse addHeadtoheadRequest(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addHeadtoheadRequest", params);        
    }
    
    public SimpleResponse setHeadtoheadRequest(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setHeadtoheadRequest", params);        
    }
    
    public String getHeadtoheadBonus(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getHeadtoheadBonus", params);
    }
    
    public String getHeadtoheadCurrents(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getHeadtoheadCurrents", params);
    }
    
    public String getHeadtoheadFixture(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getHeadtoheadFixture", params);
    }
    
    public String getHeadtoheadResults(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getHeadtoheadResults", params);
    }
    
    public String getUserTeamNews(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUserTeamNews", params);
    }
    
    public SimpleResponse addCommentStatement(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addCommentStatement", params);        
    }
    
    public SimpleResponse updateCommentStatement(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("updateCommentStatement", params);        
    }
    
    public SimpleResponse addNewsTopic(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addNewsTopic", params);        
    }
    
    /**
     * The server method invoked is "editNewsTopic", not the name of this Java method, so log lines
     * and error messages show "editNewsTopic".
     */
    public SimpleResponse updateNewsTopic(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("editNewsTopic", params);        
    }
    
    public String getFixtureWeeks(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getFixtureWeeks", params);
    }
    
    public String getFixture(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getFixture", params);
    }
    
    public String getFixtures(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getFixtures", params);
    }        
    
    public String getManagerDetails(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getManagerDetails", params);
    }    
    
    public SimpleResponse setUserMessagesRead(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setUserMessagesRead", params);        
    }
    
    public SimpleResponse addUserMessage(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("addUserMessage", params);        
    }    
    
    public String getUserMessageInbox(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUserMessageInbox", params);
    }
    
    public String getUserMessage(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getUserMessage", params);
    }   
    
    /**
     * Declares FiTWrongServerResponce like the POST calls, but the GET helper never parses the
     * body, so only FiTConnectionExeption can come from here.
     */
    public String getBanner(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return getWithComplexResponse("getBanner", params);        
    }    
    
    public SimpleResponse setBlockedStatus(HashMap<String, String> params) throws FiTConnectionExeption, FiTWrongServerResponce
    {
        return postWithSimpleResponse("setBlockedStatus", params);        
    }        
    
    public String getLiveScores(HashMap<String, String> params) throws FiTConnectionExeption
    {
        return getWithComplexResponse("getLiveScores", params);
    }         
    
    /**
     * Shared path for every plain-form POST: build a request against the configured base, run the
     * named method, read the body, log it, and parse it into a SimpleResponse. The result is read
     * only after performRequest reports success, so a failed transfer never reaches the parser.
     */
    private SimpleResponse postWithSimpleResponse(String methodName, HashMap<String, String> params) 
            throws FiTConnectionExeption, FiTWrongServerResponce
    {
        HttpPOSTRequest client = new HttpPOSTRequest(FiTConfig.WEB_SERVICE_URL_STR());
        
        boolean res = client.performRequest(methodName, params);
        if(res == false)
            throw new FiTConnectionExeption("Can't connect to server to perform '"+methodName+"' method");
        
        String responceStr = client.getResult();            
        Log.i("ClientMethod", methodName+": clent get the following responce: "+responceStr);
        //parse responce
        SimpleResponceJSONParser parser = new SimpleResponceJSONParser(responceStr);
        try
        {
            return parser.parse();
        }
        catch (FiTWrongServerResponce ex)
        {
            // Logs the failure with the method name, then wraps the parser's exception so the
            // caller sees which server method gave the bad reply.
            Log.e("ClientMethod", "Server return wrong responce on '"+methodName+"' method");
            throw new FiTWrongServerResponce("ClientMethod: server return wrong responce on '"+methodName+"' method", ex);
        }              
    }
    
    /**
     * Shared path for every GET call. The reply body is returned without any parsing, so its
     * format is checked by whoever reads it, and only FiTConnectionExeption is raised here.
     */
    private String getWithComplexResponse(String methodName, HashMap<String, String> params) 
            throws FiTConnectionExeption
    {
        // Built per call; its stored result is only meaningful after performRequest has run.
        HttpGETRequest client = new HttpGETRequest(FiTConfig.WEB_SERVICE_URL_STR());
        boolean res = client.performRequest(methodName, params);
        Log.i("ClientMethod", "perform request:" + methodName);
        // Runs after performRequest, so the logged map already contains the "lang" entry that
        // HttpGETRequest inserts.
        for (String key : params.keySet())
        {
        	Log.i("param --- ", key + ":" + params.get(key));
        }
        
        
        // A false return covers both a transport error and an empty reply, since HttpGETRequest
        // treats a null or empty body as failure.
        if(res == false)
            throw new FiTConnectionExeption("Can't connect to server to perform '"+methodName+"' method");
        
        // Past the check, the body is non-null and non-empty; it is logged whole and returned
        // unchanged.
        String responceStr = client.getResult();            
        Log.i("ClientMethod", methodName+": clent get the following responce: "+responceStr);
        //we just have to return this string
        return responceStr;
    }
}
