package com.bridatro.goalus.webClient;

import android.util.Log;
import android.util.Pair;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Implements multipart HTTP POST web request.
 */
public class HttpPOSTMultipartRequest {
	/**
	 * Tells getnerateParam how to cast the paired value: FILE_PARAM to File, STRING_PARAM to
	 * String.
	 */
	enum RequestParamType{
		FILE_PARAM,
		STRING_PARAM
	}
	
	private String uriStr;
	private String result;
	
	/**
	 * Constructor
	 * 
	 * @param uri	string, which contains common part of URI, e.g. xxx.xxx.xx.xxx:5555/
	 * */
	public HttpPOSTMultipartRequest(String uri){
		uriStr = uri; 
	}
	
	/**
	 * Performs Multipart HTTP POST request web request. To build URL method adds uriStr and method
	 * parameter and set Content-type to multipart/form. To build message body method use params parameter
	 * 
	 * @param method	string, which contains method address, that will be added to uriStr, during URL forming 
	 * @param params	HashMap, which contains string and file request parameters  
	 * @return 			true, if request success, else return false 
	 */
	public boolean performRequest(String method, HashMap<String, Pair<RequestParamType, Object>> params){
		boolean operationSuccess = true;
		Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), "performRequest() starts");		
		
		FiTAssertExeption._assert(( (method != null) && (params != null) ), 
				"HttpPOSTMultipartRequest.performRequest get wrong input parameters");
		// Repeated so that null input returns false even if the assertion does not stop execution.
		if(( (method != null) && (params != null) )){
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// Disabling Expect: 100-continue sends the body together with the headers instead of
			// waiting for the server's interim reply.
			HttpProtocolParams.setUseExpectContinue(httpParameters, false);
			
			// connection and socket timeouts, ms
			HttpConnectionParams.setConnectionTimeout(httpParameters, 	20000);
			HttpConnectionParams.setSoTimeout(httpParameters,	20000);
			
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			// This adds or replaces the "lang" entry in the caller's own map, so the language
			// overrides any "lang" the caller passed and remains in the map after the call.
			params.put("lang", new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					RequestParamType.STRING_PARAM, Utils.getAppLanguage(ApplicationContext.get())));
			
			result = null;
			HttpPost httpRequest = new HttpPost(generateUrl(method));
			// This call sits outside the try block, so a wrong value type or a null pair in params
			// throws to the caller instead of returning false.
			HttpEntity entity = getnerateParam(params);
		    httpRequest.setEntity(entity);
			try {
				HttpResponse response = httpClient.execute(httpRequest);			
				entity = response.getEntity();			
			    if (entity != null) {
			        // The response body is decoded as UTF-8.
			        try (InputStream instream = entity.getContent()) {
			        	result = Utils.convertStreamToString(instream, "UTF-8");
			        }
			    }			
			} 
			catch (ClientProtocolException e) {
				Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), e.toString());
				operationSuccess = false;

			} 
			catch (IOException e) {
				Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), e.toString());
				operationSuccess = false;
			}
			catch(Throwable e) {
				Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), e.toString());
				operationSuccess = false;
			}
			finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			// Success needs both no exception and a non-empty body. The HTTP status code is never
			// examined, so an error page with a body still counts as success.
			if(result == null || "".equals(result)){
				operationSuccess = false;
			}
			
			if(operationSuccess){
				Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), 
						"method " + method + " performed successfully");
			}
			else {
				Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), 
						"method " + method + " wasn't performed");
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
	 * @param params	HashMap, which contains string and file request parameters 
	 * @return 			multipart entity, which contains request parameters 
	 */
	private HttpEntity getnerateParam(HashMap<String, Pair<RequestParamType, Object>> params){
		Set<String> keys = params.keySet();
		
		MultipartEntity res = new MultipartEntity();			
	
		// HashMap iteration order is unspecified, so the order of parts in the body does not
		// follow insertion order.
		for(String it : keys){
			Pair<RequestParamType, Object> pair = params.get(it);
			switch (pair.first) {
			case STRING_PARAM:
									
				try {
					// STRING_PARAM values must be String. If the encoding is unsupported, this
					// part is logged and left out while the other parts are still sent.
					StringBody tempS = new StringBody((String)pair.second);
					res.addPart(it, tempS);
					
				}	
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), String.valueOf(e));
				}
				break;
			case FILE_PARAM:
									
				// FILE_PARAM values must be File.
				FileBody tempF = new FileBody((File)pair.second);
				res.addPart(it, tempF);
								
				break;
			default:
				FiTAssertExeption._assert(false, 
						"HttpPOSTMultipartRequest.getnerateParam logic error. Default switch statment works.");
				break;
			}
		}			
		
		return res;
	}
	
	/**
	 * Adds method parameter to uriStr, which contains common part of URI 
	 * 
	 * @param method	string, which contains method address, that will be added to uriStr, during URL forming	  
	 * */
	private String generateUrl(String method){
		// Plain concatenation with no separator added, so "host:5555/" plus "login" gives
		// "host:5555/login".
		String res = this.uriStr + method;
		Log.v(HttpPOSTMultipartRequest.class.getCanonicalName(), "Request uri: " + res);
		return res;
	}
	
	/**
	 * Returns string, which contains web request result
	 * */
	public String getResult(){		
		return result;
	}
}
