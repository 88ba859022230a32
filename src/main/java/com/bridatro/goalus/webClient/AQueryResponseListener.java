package com.bridatro.goalus.webClient;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bridatro.goalus.FiTConfig;

/**
 * Receives the replies of the AQuery requests of ClientOperation. The reply is null when the
 * request failed or the body was not JSON of the asked type.
 */
public interface AQueryResponseListener
{
    void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId);

    void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId);
}
