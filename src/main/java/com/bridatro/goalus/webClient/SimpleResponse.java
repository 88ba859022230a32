/*
 * Immutable result of one server write call. Only code in the webClient package can build it,
 * because the constructor is package-private.
 */
package com.bridatro.goalus.webClient;

import org.json.JSONArray;

/**
 * Parsed status reply of a server write method (see SimpleResponceJSONParser).
 */
public class SimpleResponse
{
    public final boolean isOperationSuccess;
    public final String responce;
    public final String description;
    public final String showPromo;
    public final int userId;
    public final boolean createTeam;
    public final JSONArray minileagues;
    public final ServerResponseCode responseCode;

    SimpleResponse(String responce, String description, String showPromo, int userId,
            boolean createTeam, JSONArray minileagues, ServerResponseCode responseCode)
    {
        // The check ignores case: "ok" and "OK" count as success, while "error" or a null responce
        // give false.
        this.isOperationSuccess = "ok".equalsIgnoreCase(responce);
        this.responce = responce;
        this.description = description;
        this.showPromo = showPromo;
        this.userId = userId;
        this.createTeam = createTeam;
        // The array is stored as passed, not copied.
        this.minileagues = minileagues;
        this.responseCode = responseCode;
    }
}
