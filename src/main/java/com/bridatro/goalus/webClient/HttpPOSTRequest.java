package com.bridatro.goalus.webClient;

import android.util.Log;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Implements HTTP POST web request.
 */
public class HttpPOSTRequest { 	
	private String uriStr;
	private String result;
	
	/**
	 * Constructor
	 * 
	 * @param uri	string, which contains common part of URI, e.g. xxx.xxx.xx.xxx:5555/
	 * */
	public HttpPOSTRequest(String uri){
		uriStr = uri; 
	}
	
	/**
	 * Performs HTTP POST request web request. To build URL method adds uriStr and method
	 * parameter. To build message body method use params parameter
	 * 
	 * @param method	string, which contains method address, that will be added to uriStr, during URL forming 
	 * @param params	HashMap, which contain string request parameters  
	 * @return 			true, if request success, else return false 
	 */
	public boolean performRequest(String method, HashMap<String, String> params){
		boolean operationSuccess = true;
		Log.i("HttpPOSTRequest", "performRequest() starts");
		
		
		FiTAssertExeption._assert(( (method != null) && (params != null) ), 
				"HttpPOSTRequest.performRequest get wrong input parameters");
		// Checked again so that null input returns false even if the assertion does not halt.
		if(( (method != null) && (params != null) )){
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUseExpectContinue(httpParameters, false);
			
			// connection and socket timeouts, ms
			HttpConnectionParams.setConnectionTimeout(httpParameters, 	20000);
			HttpConnectionParams.setSoTimeout(httpParameters,	20000);
			httpParameters.setBooleanParameter("http.protocol.expect-continue", false);
			
			
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			// This adds or replaces "lang" in the caller's own map, overriding any caller value,
			// and the entry stays there after the call.
			params.put("lang", Utils.getAppLanguage(ApplicationContext.get()));
			
			HttpPost httpRequest = new HttpPost(generateUrl(method));
			// Runs outside the try block. If encoding fails, the entity is null and the request is
			// sent without a body.
			HttpEntity entity = getnerateParam(params);
		    Log.e("wer", params.keySet().toString());
			httpRequest.setEntity(entity);
			result = null;
			try {
				HttpResponse response = httpClient.execute(httpRequest);			
				entity = response.getEntity();			
			    if (entity != null) {
			        // Decodes the response as UTF-8.
			        try (InputStream instream = entity.getContent()) {
			        	result = Utils.convertStreamToString(instream, "UTF-8");
			        }
			    }			
			} 
			catch (ClientProtocolException e) {
				Log.e("Client", e.toString());
				operationSuccess = false;
			} 
			catch (IOException e) {
				Log.e("Client", e.toString());
				operationSuccess = false;
			}
			catch(Throwable e) {
				Log.e("Client", e.toString());
				operationSuccess = false;
			}
			finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			// Success needs both no exception and a non-empty body. The HTTP status code is not
			// checked.
			if(result == null || "".equals(result)){
				operationSuccess = false;
			}
			
			if(operationSuccess){
				Log.i("HttpPOSTRequest", "method " + method + " performed successfully");
			}
			else {
				Log.w("HttpPOSTRequest", "method " + method + " wasn't performed");
			}
		}	
		else {
			operationSuccess = false;
		}
		
		return operationSuccess;
	}
	
	/**
	 * Places request parameters to message body 
	 * 
	 * @param params	HashMap, which contain string request parameters 
	 * @return 			url-encoded form entity, which contains request parameters 
	 */
	private HttpEntity getnerateParam(HashMap<String, String> params){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Set<String> keys = params.keySet();
		
		// HashMap iteration order is unspecified, so the field order in the form body is not
		// fixed.
		for(String it : keys){			
			list.add(new BasicNameValuePair(it, params.get(it)));			
		}
		
		UrlEncodedFormEntity res = null;
		try {
			// With no charset given, the form is encoded with the library's default content
			// charset.
			res = new UrlEncodedFormEntity(list);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("HttpPOSTRequest", String.valueOf(e));
		}
		return res;
	}
	
	/**
	 * Adds method parameter to uriStr, which contains common part of URI 
	 * 
	 * @param method	string, which contains method address, that will be added to uriStr, during URL forming	  
	 * */
	private String generateUrl(String method){
		// No separator is added: "host:5555/" plus "login" gives "host:5555/login".
		String res = this.uriStr + method;
		Log.i("HttpPOSTRequest", "Request uri: " + res);
		return res;
	}
	
	/**
	 * Returns string, which contains web request result
	 * */
	public String getResult(){		
		return result;
	}
}
