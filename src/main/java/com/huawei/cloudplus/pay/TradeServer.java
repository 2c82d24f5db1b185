/*
 * Client for the trade server's JSON endpoints. Each public method picks a staging or production
 * URL from an environment flag and packs its arguments into a JSON body. Most of them also sign a
 * sorted key=value string built from those fields. Each then hands the POST to sendPost, which
 * builds a fresh HttpClient whose https scheme uses TradeSocketFactory, runs the request, and
 * returns either the response body or a synthetic {"returnCode":"1"} when the status is not 200.
 * Separately, the constructor installs a TLS context built around TradeTrustManager as the
 * process-wide HttpsURLConnection default. Exceptions of any kind leave the public methods
 * unwrapped through rethrow.
 */
package com.huawei.cloudplus.pay;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeServer {

	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER; 
    /**
     * Built in the constructor. It stays null if SSLContext.getInstance fails, and in that case
     * the process default is not replaced.
     */
    SSLContext sslContext = null; 
	
	/**
	 * These are only the schemes' default ports, used when a URL names no port; every URL built in
	 * this class is https with an explicit port.
	 */
	private final int httpPort = 58080; //HTTP默认端口
	private final int httpsPort = 38080; //HTTPS默认端口

	/**
	* 构造函数
	*/
	public TradeServer(){

	try { 
        // Trust decisions for this TLS context go to TradeTrustManager, which is handed this
        // instance.
        TrustManager[] tm = { new TradeTrustManager(this) }; 
        sslContext = SSLContext.getInstance("TLS"); 

        //初始化自定义的SSLContext 
        sslContext.init(null, tm, new SecureRandom()); 
        
    } catch (Exception e) { 
    	e.printStackTrace();
    } 
	// The default lives statically on HttpsURLConnection, so it affects every later
	// HttpsURLConnection in the process, not just this class; sendPost itself goes through
	// HttpClient and TradeSocketFactory instead.
	if (null != sslContext) 
	{
		//设置自定义的sslcontext 
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory()); 
	}
	}
	
	

	/**
	 * Sends one prepared POST and returns the body as a string. Callers must set the URL and
	 * entity first; IO failures propagate, but HTTP error statuses do not.
	 */
	private String sendPost(HttpPost httpPost) throws IOException {
		// 注册http和https的支持
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
		// https connections go through a TradeSocketFactory built per call with this instance;
		// http uses the plain socket factory.
		schemeRegistry.register(new Scheme("https", new TradeSocketFactory(this), httpsPort));
		
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Connect and read timeouts are 120000 ms each, i.e. two minutes, so a single call can
		// block for several minutes.
		HttpConnectionParams.setConnectionTimeout(params, 120000);
		HttpConnectionParams.setSoTimeout(params, 120000);
		HttpProtocolParams.setContentCharset(params, "UTF-8"); //请求发送编码
		// With Expect: 100-continue off, the JSON body is sent at once instead of waiting for an
		// interim reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);
			
		// 创建一个与HTTP服务通信的客户端实例
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(cm,params);
		
		HttpResponse httpResp = httpClient.execute(httpPost); //执行HTTPS请求
		// Logged at error level even when the request succeeds.
		Log.e("getPost","ResponseCode= "+httpResp.getStatusLine().getStatusCode());
		String resourcesData = "";
		// Any status other than 200 is turned into {"returnCode":"1"} instead of an exception; for
		// example, a 404 or 500 returns that string and its error body is never read.
		if(httpResp.getStatusLine().getStatusCode() != 200){
			JSONObject resourcesObj = new JSONObject();
			try {
				resourcesObj.put("returnCode", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resourcesData = resourcesObj.toString();
		} else {
			resourcesData = EntityUtils.toString(httpResp.getEntity()); //获取返回结果
		}
		return resourcesData;
	}
	
	/**
	 * Sends the caller's precomputed developSign unchanged; nothing is signed here.
	 * BaseHelper.environmentG chooses the host: exactly "ENV_TEST" selects staging on port 38080,
	 * anything else production on 443, and a null flag throws NullPointerException, which is
	 * rethrown.
	 */
	public String developUser(String userName, String amount, String product, String productDesc, 									String reqestMsgID, String developSign, String pkgName) throws IOException, JSONException, TimeoutException, ClientProtocolException{
		try {
			HttpPost httpPost = null;
			if(BaseHelper.environmentG.equals("ENV_TEST")){
				httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/developUser.action");
			}else{
				httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/developUser.action");
			}
			JSONObject data = new JSONObject(); //封装请求数据为JSON格式

			data.put("userName", userName);
			data.put("amount", amount);
			data.put("productName", product);
			// org.json's put drops the key for a null value, so any null argument is simply absent
			// from the body; the check only makes this explicit for productDesc.
			if (productDesc != null) {
				data.put("productDesc", productDesc);
			}
			data.put("requestId", reqestMsgID);
			data.put("developUserSign", developSign);
			data.put("packageName", pkgName);
		
			StringEntity se = new StringEntity(data.toString(), "UTF-8");
			httpPost.setEntity(se);
			return sendPost(httpPost);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * isYeePay only chooses which flag is consulted, YeePayCloudClientUser.env or
	 * BaseHelper.environmentG; both branches reach the same yeePaySign path on the chosen host.
	 */
	public String getDevelopSign(String deviceID, String serialNo, String channel, String sign, boolean isYeePay) throws IOException, JSONException, TimeoutException, ClientProtocolException{
		try {
			HttpPost httpPost = null;
			if(isYeePay){
			if(YeePayCloudClientUser.env.equals("ENV_TEST")){
				httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/yeePaySign.action");
			}else{
				httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/yeePaySign.action");
			}}else{
			if(BaseHelper.environmentG.equals("ENV_TEST")){
				httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/yeePaySign.action");
			}else{
				httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/yeePaySign.action");
			}}
			JSONObject data = new JSONObject(); //封装请求数据为JSON格式
			
			data.put("deviceID", deviceID);
			data.put("serialNo", serialNo);
			data.put("channel", channel);
			data.put("sign", sign);
		
			// Writes the full request, including sign and deviceID, to the log.
			Log.e("getDevelopSign","data= "+data.toString());
			StringEntity se = new StringEntity(data.toString(), "UTF-8");
			httpPost.setEntity(se);	
			return sendPost(httpPost);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
//	请求交易支付签名
	public String paySign(String userName, String deviceID, String channel, String serialNo, String amount,
								String productName, String time, String productDesc, String packageName, 									String privateKey) throws IOException, JSONException, TimeoutException, ClientProtocolException{
		// getSignData sorts the nine fields by key: amount, channel, deviceID, packageName,
		// productDesc, productName, serialNo, time, userName. Null values are skipped in the
		// signed string, and put drops them from the body too, so the server can rebuild the same
		// string from what it receives.
		try {
			HttpPost httpPost = null;
			if(BaseHelper.environmentG.equals("ENV_TEST")){
				httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/paySign.action");
			}else{
				httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/paySign.action");
			}
			JSONObject data = new JSONObject(); //封装SIGN原始数据为JSON格式
			HashMap<String, String> payDataMap = new HashMap<String, String>();
			payDataMap.put("userName", userName);
			payDataMap.put("deviceID", deviceID);
			payDataMap.put("channel", channel);
			payDataMap.put("serialNo", serialNo);
			payDataMap.put("amount", amount);
			payDataMap.put("productName", productName);
			payDataMap.put("time", time);
			payDataMap.put("productDesc", productDesc);
			payDataMap.put("packageName", packageName);
			
			//用传入的私钥签名
			String sign = "";
			// privateKey is used only for this signature and is never placed in the request.
			sign = Rsa.sign(Util.getSignData(payDataMap), privateKey);
			
			data.put("userName", userName);
			data.put("deviceID", deviceID);
			data.put("channel", channel);
			data.put("serialNo", serialNo);
			data.put("amount", amount);
			data.put("productName", productName);
			data.put("time", time);
			data.put("productDesc", productDesc);
			data.put("packageName", packageName);
			// The body repeats exactly the signed fields under the same names, plus the signature.
			data.put("sign", sign);
			
			StringEntity se = new StringEntity(data.toString(), "UTF-8");
			httpPost.setEntity(se);	
			
			return sendPost(httpPost);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
//	回显数据上报
	public String report(String userID, String channel, String payType, String orderNo, 															String tradeNo, String amount, String account, String deviceID,
						String pkgName, String product, String productDesc, String errorMsg, 													String serialNo, String yeePaySignRet, String returnData,
						String developSign, String requestId, String userId) throws IOException, JSONException, TimeoutException, ClientProtocolException{
		// Every field goes into payDataMap and data under the same key, so the sign covers exactly
		// what is sent. Optional fields are added to both only when non-null and non-empty; for
		// example, an empty tradeNo is absent from body and signature alike. userID is sent as
		// autherID, while the separate userId parameter is sent as userId.
		try {
			HttpPost httpPost = null;
			HashMap<String, String> payDataMap = new HashMap<String, String>();
			payDataMap.put("autherID", userID);
			payDataMap.put("channel", channel);
			
			JSONObject data = new JSONObject(); //封装请求数据为JSON格式
			data.put("autherID", userID);
			data.put("channel", channel);

			if (Util.isNotNullorEmpety(payType)) {
				payDataMap.put("payType", payType);
				data.put("payType", payType);
			}
			payDataMap.put("orderNo", orderNo);
			data.put("orderNo", orderNo);
			if (Util.isNotNullorEmpety(tradeNo)){
				payDataMap.put("tradeNo", tradeNo);
				data.put("tradeNo", tradeNo);
			}
			payDataMap.put("amount", amount);
			data.put("amount", amount);
			if (Util.isNotNullorEmpety(account)) {
			payDataMap.put("account", account);
			data.put("account", account);
			}
			payDataMap.put("deviceID",deviceID);
			data.put("deviceID", deviceID);
			payDataMap.put("pkgName", pkgName);
			data.put("pkgName", pkgName);
			payDataMap.put("product", product);
			data.put("product", product);
			if (Util.isNotNullorEmpety(productDesc)) {
			payDataMap.put("productDesc", productDesc);
			data.put("productDesc", productDesc);
			}
			if (Util.isNotNullorEmpety(errorMsg)) {
			payDataMap.put("remark", errorMsg);
			data.put("remark", errorMsg);
			}
			payDataMap.put("serialNo", serialNo);
			data.put("serialNo", serialNo);
			payDataMap.put("yeeOrAliPaySignContent", yeePaySignRet);
			data.put("yeeOrAliPaySignContent",yeePaySignRet);
			payDataMap.put("", returnData);
			data.put("", returnData);
			payDataMap.put("developSignContent", developSign);
			data.put("developSignContent",developSign);
			payDataMap.put("requestId", requestId);
			data.put("requestId", requestId);
			
			if (Util.isNotNullorEmpety(userId)) {
				payDataMap.put("userId", userId);
				data.put("userId", userId);
			}
			//计算签名
			String sign = SHA_256.Encrypt(Util.getSignData(payDataMap), null);
			data.put("sign", sign);
			
			// The URL is chosen after signing, since the signature does not depend on it.
			if(BaseHelper.environmentG.equals("ENV_TEST")){
				httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/report.action");
			}else{
				httpPost = new HttpPost("https://production.example:443/TradeServer//client/report.action");
			}
				StringEntity se = new StringEntity(data.toString(), "UTF-8");
				httpPost.setEntity(se);
			return sendPost(httpPost);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
//	用户认证上报
	public String serviceTokenAuth(String serviceToken, String deviceType, 
								String deviceID, String pkgName, String serialNo, boolean isYeePay) throws IOException, JSONException, TimeoutException, ClientProtocolException{
		// signMap and data use the same five keys (packageName, not pkgName), so the sign matches
		// the body. Host selection follows the same isYeePay rule as getDevelopSign.
		try {
			HttpPost httpPost = null;
			Map<String, String> signMap = new HashMap<String, String>();
			signMap.put("serviceToken", serviceToken);
			signMap.put("deviceType", deviceType);
			signMap.put("deviceID", deviceID);
			signMap.put("packageName", pkgName);
			signMap.put("serialNo", serialNo);
			String sign = SHA_256.Encrypt(Util.getSignData(signMap), null);
			if(isYeePay){
				if(YeePayCloudClientUser.env.equals("ENV_TEST")){
					httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/serviceTokenAuth.action");
				}else{
					httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/serviceTokenAuth.action");
				}
			}else{
				// Logs the environment flag before it is compared.
				Log.e("serviceTokenAuth","env===== "+BaseHelper.environmentG);
				if(BaseHelper.environmentG.equals("ENV_TEST")){
					httpPost = new HttpPost("https://staging.example:38080/TradeServer//client/auth/serviceTokenAuth.action");
				}else{
					httpPost = new HttpPost("https://production.example:443/TradeServer//client/auth/serviceTokenAuth.action");
				}
			}
			
			JSONObject data = new JSONObject();	//封装请求数据为JSON格式
			data.put("serviceToken", serviceToken);
			data.put("deviceType", deviceType);
			data.put("deviceID", deviceID);
			data.put("packageName", pkgName);
			data.put("serialNo", serialNo);
			data.put("sign", sign);
			StringEntity se = new StringEntity(data.toString(), "UTF-8");
			httpPost.setEntity(se);
			
			return sendPost(httpPost);		
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	// 不声明受检异常而直接向调用方抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler accepts throwing
		// any Throwable here. The cast is erased at run time, so the original exception, checked
		// or an Error, reaches the caller unwrapped. Callers write throw rethrow(e) only so the
		// compiler sees the method end; no value is ever returned.
		throw (T) thrown;
	}
	
}
