/*
 * Sends one GET request for a named server method and keeps the reply body for later reading.
 * performRequest builds the query string and runs it on a fresh Apache HTTP client with 20-second
 * connect and read timeouts. It then stores the body in result and shuts the client down, after
 * which getResult returns that body. The boolean outcome is false for a transport error, a failure
 * closing the stream, or a null or empty body. The object is stateful, so getResult only means
 * something after performRequest.
 */
package com.bridatro.goalus.webClient;

import android.net.Uri;
import android.util.Log;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpGETRequest
{
    /**
     * Base address; the method name is appended to it with no separator, so it has to end where a
     * method name can follow directly.
     */
    private String uriStr;
    
    private String result;
    
    public HttpGETRequest(String uri)
    {
        uriStr = uri;
    }
    
    public boolean performRequest(String method,
            HashMap<String, String> params)
    {
        boolean operationSuccess = true;
        Log.i("HttpGETRequest", "performRequest() starts");
        FiTAssertExeption._assert(method != null && params != null,
                "HttpGETRequest.performRequest get wrong input parameters");
        // Null input returns false without touching the network or the stored result.
        if(method == null || params == null)
        {
            Log.w("HttpGETRequest", "method " + method + " wasn't performed");
            return false;
        }

        HttpParams httpParameters = new BasicHttpParams();       
        
        httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        // Both timeouts are in milliseconds, so a stalled connect or read gives up after 20
        // seconds and is reported as failure.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        
        //add application language
        params.put("lang", Utils.getAppLanguage(ApplicationContext.get()));
        
        // The map passed in is changed: a "lang" entry is written into it, replacing any value the
        // caller set, before the URI is built from it.
        String uri = encodeParams(method, params);
        HttpGet httpGet = new HttpGet(uri);
        
        InputStream inputStream = null;
        try
        {
            // Cleared before the call, so a failed request cannot leave an earlier body behind for
            // getResult.
            result = null;
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            if(entity != null)
            {
                inputStream = entity.getContent();
                result = Utils.convertStreamToString(inputStream, "UTF-8");
            }
        }
        catch (ClientProtocolException e)
        {
            Log.e("Client", e.toString());
            operationSuccess = false;
        }
        catch (IOException e)
        {
            Log.e("Client", e.toString());
            operationSuccess = false;
        }
        catch (Throwable e)
        {
            // This last handler catches everything else, including runtime errors from the client,
            // so errors during the exchange come back as a false return instead of propagating.
            Log.e("Client", e.toString());
            operationSuccess = false;
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();                    
                    Log.e("Client", e.toString());
                    operationSuccess = false;
                }
            }
            // The client is single-use: its connection manager is shut down after every call,
            // whether or not the call succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        
        //if it's success, we ensure that the responce contain anything
        if(result == null || "".equals(result))
        {
            // A body that is read but empty still counts as failure, so a true return always comes
            // with non-empty text. A failed close sets false but leaves the body in place.
            operationSuccess = false;
        }
        
        if(operationSuccess)
            Log.i("HttpGETRequest", "method " + method + " performed successfully");
        else
            Log.w("HttpGETRequest", "method " + method + " wasn't performed");
        return operationSuccess;
    }

    /**
     * Only values are encoded, with Uri.encode; names are appended as they are. Pairs follow the
     * HashMap's iteration order, which is unspecified. For example, method getUser with {a="1",
     * b="x y"} gives the base, then getUser?a=1&b=x%20y, or the same with the pairs swapped.
     */
    private String encodeParams(String method,
            HashMap<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(uriStr);
        sb.append(method);
        sb.append('?');
        
        Set<String> paramNames = params.keySet();
        boolean first = true;
        for(String it : paramNames)
        {
            if(!first) sb.append('&');
            else first = false;
            
            sb.append(it);
            sb.append('=');
            String val = Uri.encode(params.get(it));
            sb.append(val);
        }
        
        String res = sb.toString();
        Log.i("HttpGETRequest", "Request uri: "+res);
        return res;
    }    
    
    /**
     * Null when the last call read no body.
     */
    public String getResult()
    {
        return result;
    }
}
