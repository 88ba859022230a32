package com.bridatro.goalus.webClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * The addresses a mini-league invitation goes to, sent as a JSON array.
 */
public class InvitationData
{
    private final List<String> addresses;

    public InvitationData(List<String> addresses)
    {
        this.addresses = addresses;
    }

    public String getJSONString() throws JSONException
    {
        JSONStringer s = new JSONStringer();
        s.array();
        for (String a : addresses)
            s.value(a);
        s.endArray();
        return s.toString();
    }
}
