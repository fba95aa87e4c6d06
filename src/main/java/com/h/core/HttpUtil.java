package com.h.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Also follows 301 and 302 when the base handler declines them, which it does for methods
	 * other than GET and HEAD, such as POST.
	 */
	private final static class DefaultRedirectHandler extends org.apache.http.impl.client.DefaultRedirectHandler{

		@Override
		public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			boolean isRedirect=super.isRedirectRequested(response, context);
			if(!isRedirect){
				int responseCode=response.getStatusLine().getStatusCode();
				if(HttpStatus.SC_MOVED_PERMANENTLY==responseCode||HttpStatus.SC_MOVED_TEMPORARILY==responseCode){
					return true;
				}
			}
			return isRedirect;
		}
	}

	private static final String SCHEME_HTTP="http";
	
	/**
	 * 55 seconds, used as both the connect timeout and the socket read timeout.
	 */
	private static final int DEFAULT_TIMEOUT=55*1000;
	
	/**
	 * 获取代理地址
	 */
	public static String getProxyAddress(Context ctx){
		// Without ACCESS_NETWORK_STATE no proxy is reported. The method also returns null when
		// there is no active network or no proxy host.
		if(ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED){
			ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn.getActiveNetworkInfo() == null) {
				return null;
			}
			String proxy_ip = android.net.Proxy.getDefaultHost();
			if(proxy_ip == null || proxy_ip.trim().equals("")){
				return null;
			}
			// An unset port falls back to 80, so host "proxy" with port -1 gives "proxy:80".
			int proxy_port = android.net.Proxy.getDefaultPort() > 0?android.net.Proxy.getDefaultPort():80;
			return proxy_ip + ":" + proxy_port;
		}
		return null;
	}
	
	
	/**
	 * 创建HttpClient对象
	 */
	private static  DefaultHttpClient createClient(String proxyAddress,int timeout){
		HttpParams params=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		DefaultHttpClient httpClient=new DefaultHttpClient(params);
		//增加对301的处理
		httpClient.setRedirectHandler(new DefaultRedirectHandler());
		
		if(proxyAddress!=null){
			// Expects "host:port". With no colon or an unparsable port, HttpHost's default port
			// for the scheme is used.
			String[] segments=proxyAddress.split(":");
			HttpHost proxy=null;
			if(segments.length>1){
				try {
					int port = Integer.parseInt(segments[1]);
					proxy=new HttpHost(segments[0],port);
				} catch (NumberFormatException e) {
					proxy=new HttpHost(segments[0]);
				}
			}else{
				proxy=new HttpHost(segments[0]);
			}
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		return httpClient;
	}
	
	/**
	 * 根据请求参数返回请求的Request对象
	 */
	private static HttpUriRequest createRequest(String urlStr,Map<String, String> postParams,Map<String, String> headers) 
			throws UnsupportedEncodingException{
		HttpUriRequest request=null;
		
		// Null or empty postParams means GET. Anything else becomes a POST with a UTF-8
		// form-encoded body.
		if(postParams==null||postParams.size()==0){
			request=new HttpGet(urlStr);
		}else{
			HttpPost post=new HttpPost(urlStr);
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			for (Entry<String, String> entry : postParams.entrySet()) {
				postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpEntity postEntity=new UrlEncodedFormEntity(postData, "utf-8");
			post.setEntity(postEntity);
			request=post;
		}
		
		if(headers!=null){
			for (Entry<String, String> entry : headers.entrySet()) {
				// setHeader replaces any header of the same name already on the request.
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}
		
		return request;
	}
	
	private static HttpResponse executeRequest(String urlStr,Map<String, String> postParams,Map<String, String> headers,String proxyAddress,int timeout) 
			throws UnsupportedEncodingException, IOException, ClientProtocolException {
		//设置User-Agent
		if(headers==null){
			// A map is created only when none is given. A caller's own map gets User-Agent added
			// to it in place.
			headers=new TreeMap<String, String>();
		}
		if(!headers.containsKey(HTTP.USER_AGENT)){
			// The system http.agent is used only when the caller set no User-Agent.
			headers.put(HTTP.USER_AGENT, System.getProperty("http.agent"));
		}
		
		// A new client is built for every request; nothing is pooled or reused between calls.
		DefaultHttpClient client = createClient(proxyAddress,timeout);
		
		HttpUriRequest request=createRequest(urlStr, postParams, headers);
		HttpResponse response=client.execute(request);
		
		return response;
	}
	
	private static String readBody(HttpResponse response) throws IOException, UnsupportedEncodingException{
		HttpEntity resEntity = response.getEntity();
		InputStream in = resEntity.getContent();
		String str = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copyStream(in, out);
				// The body is always decoded as UTF-8, whatever charset the response declares.
				str = new String(out.toByteArray(), "UTF-8");
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return str;
	}
	
	private static void copyStream(InputStream in, OutputStream out) throws IOException{
		byte[] buff = new byte[1024];
		int len = -1;
		// Copies in 1024-byte chunks until read returns -1.
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
	}
	
	/**
	 * 提交请求
	 */
	public static JSONObject requestJson(String urlStr,Map<String, String> postParams,Map<String, String> headers,String proxyAddress) 
			throws IOException, JSONException{
		return requestJson(urlStr, postParams, headers, proxyAddress, DEFAULT_TIMEOUT);
	}
	
	public static JSONObject requestJson(String urlStr,Map<String, String> postParams,Map<String, String> headers,String proxyAddress,int timeout) 
			throws IOException, JSONException{
		// Throws JSONException when the body is not a JSON object.
		return new JSONObject(requestString(urlStr, postParams, headers, proxyAddress, timeout));
	}
	
	/**
	 * @param proxyAddress PROXY_IP:PROXY_PORT
	 */
	public static String requestString(String urlStr,Map<String, String> postParams,Map<String, String> headers,String proxyAddress) 
			throws IOException{
		return requestString(urlStr, postParams, headers, proxyAddress, DEFAULT_TIMEOUT);
	}
	
	public static String requestString(String urlStr,Map<String, String> postParams,Map<String, String> headers,String proxyAddress,int timeout) 
			throws IOException{
		HttpResponse response=executeRequest(urlStr, postParams, headers, proxyAddress, timeout);
		StatusLine status = response.getStatusLine();
		// Only 200 counts as success. Any other status, other 2xx codes included, throws
		// IOException carrying the status line.
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			String body = readBody(response);
			return body;
		} else {
			EntityUtils.consume(response.getEntity());
			throw new IOException("Invalid response from server: "
					+ status.toString());
		}
	}
	
	/**
	 * 下载文件
	 */
	public static void download(String urlStr,String proxyAddress,File saveFile) throws IOException{
		download(urlStr, proxyAddress, saveFile,DEFAULT_TIMEOUT);
	}
	
	public static void download(String urlStr,String proxyAddress,File saveFile,int timeout) throws IOException{
		// Always a GET with no caller headers, so only the default User-Agent is sent.
		HttpResponse response=executeRequest(urlStr,null,null, proxyAddress, timeout);
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			InputStream in = resEntity.getContent();
			try{
				// Truncates any existing saveFile before writing.
				FileOutputStream fout = new FileOutputStream(saveFile);
				try{
					copyStream(in, fout);
				}finally{
					fout.close();
				}
			}finally{
				in.close();
			}
		}else{
			EntityUtils.consume(response.getEntity());
			throw new IOException("Invalid response from server: "+ status.toString());
		}
	}
	
}
