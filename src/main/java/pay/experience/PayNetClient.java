/*
 * Sends payment requests through a shared Volley queue and delivers parsed results to a
 * BusinessCallback. Each public send method builds one of three StringRequest subclasses, or a
 * plain StringRequest for GET, and then enqueues it. Parameters are serialized with Gson, passed
 * through UserAppEnv's jniCall and ConfigUtil.encode, and carried in an ENCODE_DATA field. Every
 * response is decrypted with CipherUtil and parsed into the caller's Type by one shared success
 * listener. A code of "0" or "0000" reaches onSuccess, and anything else reaches onFailed. Each
 * request has no retries and a 10 s timeout, or 30 s for version "3.0".
 */
package pay.experience;

import app.launch.ConfigUtil;
import app.launch.CipherUtil;
import app.launch.Logger;
import app.launch.SdkIdProvider;
import app.AppContextProvider;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayNetClient {

	/**
	 * Tag shared by both Logger.log calls and PayLogger output in this class.
	 */
	public static String logTag = "PayModule-Net";

	//加密参数
	public static <T extends NetResultBean> void sendObject(Object t, String baseUrl, String path, Type type,
															   String keyEncode, String keyVersion, final BusinessCallback<T> callback) {
		// keyEncode becomes the value and keyVersion the field name, so the body holds
		// keyVersion=keyEncode next to ENCODE_DATA.
		EncryptedRequest encryptedRequest = buildKeyedRequest(t, baseUrl, path, Request.Method.POST, type,
				keyEncode, keyVersion, callback);
		enqueueEncrypted(encryptedRequest);
	}

	public static <T extends NetResultBean> void sendEncodedMap(Map<String, Object> params,
			String baseUrl,
			String path,
			Type type,
			BusinessCallback<T> callback) {
		// Encodes the whole map as JSON with no version field and no '&' check.
		EncryptedRequest encryptedRequest = buildEncodedMapRequest(params, baseUrl, path, Request.Method.POST, type, callback);
		enqueueEncrypted(encryptedRequest);
	}

	public static <T extends NetResultBean> void sendEncryptedObject(Object params, String baseUrl, String path, Type type, final BusinessCallback<T> callback) {
		// Adds the default "pver"="2.1" field and flattens the object to key=value pairs before
		// encoding.
		EncryptedRequest encryptedRequest = buildEncryptedObjectRequest(params, baseUrl, path, Request.Method.POST, type, callback);
		enqueueEncrypted(encryptedRequest);
	}

	//版本2.1
	public static <T extends NetResultBean> void sendPlain(Object params, String baseUrl, String path, Type type, final BusinessCallback<T> callback) {
		// The body is built by the same getParams path as sendEncryptedObject. It differs only in
		// its request class, which does not report useFrameworkEncryption.
		PlainParamsRequest plainRequest = buildPlainRequest(params, baseUrl, path, Request.Method.POST, type, callback);
		enqueuePlain(plainRequest);
	}

	public static <T extends NetResultBean> void sendWithUrlParams(Map<String, String> params,
																   String baseUrl,
																   String path,
																   Type type,
																   final BusinessCallback<T> callback) {
		// GET with the encoded JSON appended to the URL as an ENCODE_DATA query parameter instead
		// of a form body.
		StringRequest stringRequest = buildUrlRequest(params, baseUrl, path, Request.Method.GET, type, callback);
		addToQueue(stringRequest);
	}
	
	public static <T extends NetResultBean> void sendVersioned(Map<String, Object> params,
			String baseUrl,
			String path,
			Type type,
			String version,
			String keyVersion,
			BusinessCallback<T> callback) {
		// The version string picks the timeout and, for "3.0", the extra identity headers in
		// VersionedRequest.
		VersionedRequest versionedRequest = buildVersionedRequest(params, baseUrl, path, Request.Method.POST, type, version, keyVersion, callback);
		enqueueVersioned(versionedRequest);
	}



	private static <T extends NetResultBean> VersionedRequest buildVersionedRequest(Map<String, Object> params,
			String baseUrl,
			String path,
			int method,
			Type type,
			String version,
			String keyVersion,
			BusinessCallback<T> callback) {

		String jsonParams = new Gson().toJson(params);
		// The full params map is encoded as JSON; nothing is flattened and no '&' check is made.
		String encodeData = ConfigUtil.encode(UserAppEnv.getAppEnv().jniCall("3", jsonParams));

		Logger.log(logTag, "params = " + jsonParams);

		HashMap<String, String> encodeMap = new HashMap<>();
		encodeMap.put("ENCODE_DATA", encodeData);

		// Plain concatenation, so baseUrl and path must already join into a valid URL.
		String url = baseUrl + path;
		return new VersionedRequest(method, url, version, keyVersion, encodeMap,
		createSuccessListener(type, callback, url),
		createErrorListener(callback, url));
	}

	/**
	 * 创建请求成功的listener
	 * @param type 生成的传输对象类型
	 * @param callback 回调处理类
	 * @param url 请求url
	 * @param <T> 服务器返回JSON结构的映射bean类
	 * @return Response.Listener<String>
	 */
	private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(Type type, BusinessCallback<T> callback, String url) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				log(" 出参response:" + response);
				// The raw response is logged first, then decrypted before any JSON parsing.
				String resultStr = CipherUtil.decrypt(response, "YOUR_RESPONSE_KEY", "0000000000000000");
				log(" 出参url：" + url);
				log(" 出参json：" + resultStr);
				// With a null callback the response is still decrypted and logged, but no result
				// is delivered.
				if (callback != null) {
					if (!TextUtils.isEmpty(resultStr)) {
						T t = null;
						try {
							// A JsonSyntaxException is only logged, which leaves t null and leads
							// to SERVER_ERR below.
							t = new Gson().fromJson(resultStr, type);
						} catch (JsonSyntaxException e) {
							log(" 出参json解析失败：" + e.getMessage());
						}

						if (t != null) {
							// Either success code counts. For example, "0000" calls onSuccess,
							// while "1001" passes the server's own code and msg to onFailed.
							if("0".equals(t.getCode()) || "0000".equals(t.getCode())) {
								callback.onSuccess(t);
							} else{
								callback.onFailed(t.getCode(), t.getMsg());
							}
						} else {
							callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
						}

					} else { //空字符串
						// TextUtils.isEmpty also covers a null decryption result.
						callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
					}
				}
			}
		};
	}

	/**
	 * 创建请求失败的listener
	 * @param callback 回调处理类
	 * @param url 请求url
	 * @param <T> 服务器返回JSON结构的映射bean类
	 * @return Response.ErrorListener
	 */
	private static <T extends NetResultBean> Response.ErrorListener createErrorListener(BusinessCallback<T> callback, String url) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // 请求错误
				if(callback != null) {
					// Any Volley error, such as a timeout or an HTTP error status, maps to
					// NET_ERR. The callback runs before the error is logged.
					callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
				}
				if (error != null) {
					log("请求错误url：" + url);
					log("请求错误：" + error.getMessage());
				}
			}
		};
	}

	/**
	 * 获取加密参数的Map
	 * @param object 原始请求参数bean或Map
	 * @return HashMap<String, String>
	 */
	private static HashMap<String, String> getParams(Object object) {
		// Defaults: flatten the object to key=value pairs and tag the body with "pver"="2.1".
		return getParams(true, object, "2.1", "pver");
	}

	/**
	 * Turns a bean or map into the encoded form map. With needJson false, the JSON text itself is
	 * encoded as-is.
	 */
	private static HashMap<String, String> getParams(boolean needJson, Object object, String version, String versionKey) {
		Gson gson = new Gson();
		String str = gson.toJson(object);
		log("getParams---str:" + str);
		if (needJson) {
			// The check runs on the JSON text, so an '&' in any key or value throws
			// IllegalArgumentException. It propagates to the public send method before anything is
			// enqueued.
			if (str.contains("&")) { // & 用作参数分隔符，不允许出现
				throw new IllegalArgumentException("请求测试不能包含&字符");
			}
			StringBuffer stringBuffer = new StringBuffer();
			Type typeOfT = new TypeToken<Map<String, String>>() {
			}.getType();
			// Round-trips through JSON so beans and maps are handled alike. Each top-level value
			// is read back as a String.
			Map<String, String> map = gson.fromJson(str, typeOfT);
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append(map.get(key));
				// For example, {"a":"1","b":"2"} yields "a=1&b=2&" here, in the order the parsed
				// map yields its keys.
				stringBuffer.append("&");
			}
			str = stringBuffer.toString();
			// Drops the trailing separator; an empty map leaves an empty string.
			if (!str.isEmpty() && str.endsWith("&")) {
				str = str.substring(0, str.length() - 1);
			}
		}
		log("入参json：" + str);
		return getEncodeMap(str, version, versionKey);
	}

	private static HashMap<String, String> getEncodeMap(String str, String version, String versionKey) {
		HashMap<String, String> encodeMap = new HashMap<>();
		// The version entry is sent as a separate plain field beside ENCODE_DATA.
		encodeMap.put(versionKey, version);
		encodeMap.put("ENCODE_DATA", ConfigUtil.encode(UserAppEnv.getAppEnv().jniCall("3", str)));
		log("加密后：" + encodeMap.toString());
		return encodeMap;
	}

	private static <T extends NetResultBean> StringRequest buildUrlRequest(Map<String, String> params, String baseUrl,
																		   String path, int method,
																		   Type type, BusinessCallback<T> callback) {
		String requestUrl = baseUrl + path;
		String jsonParams = new Gson().toJson(params);
		requestUrl += ("?" + "ENCODE_DATA=" + ConfigUtil.encode(UserAppEnv.getAppEnv().jniCall("3", jsonParams)));
		Logger.log(logTag, "params = " + jsonParams + "," + "requestUrl = " + requestUrl);
		
		StringRequest stringRequest = new StringRequest(method, requestUrl, createSuccessListener(type, callback, requestUrl),
				createErrorListener(callback, requestUrl)
		){
			// Like EncryptedRequest and VersionedRequest, this reports useFrameworkEncryption as
			// true. PlainParamsRequest reports only the biz name.
			public boolean useFrameworkEncryption() {
				return true;
			}

			public String getBizName() {
				return HostConstants.PAY.getBizName();
			}
		};
		
		// 10000 ms timeout with 0 retries, so one timeout goes straight to NET_ERR.
		DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(defaultRetryPolicy);
		return stringRequest;
	}

	/**
	 * POST request whose form body is the prebuilt encoded map; its constructor sets the same 10
	 * s, no-retry policy.
	 */
	public static class PlainParamsRequest extends StringRequest{

		private HashMap<String, String> params;

		public PlainParamsRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
								  Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.params = params;
			DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			setRetryPolicy(defaultRetryPolicy);
		}

		public String getBizName() {
			return HostConstants.PAY.getBizName();
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			// A null map falls back to Volley's default parameters.
			if (params != null) {
				return params;
			}
			return super.getParams();
		}
	}

	/**
	 * POST request carrying the encoded form map, flagged for framework encryption and tagged with
	 * the pay biz name.
	 */
	public static class EncryptedRequest extends StringRequest {

		private HashMap<String, String> params;

		public EncryptedRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
								Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.params = params;
			DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			setRetryPolicy(defaultRetryPolicy);
		}

		public String getBizName() {
			return HostConstants.PAY.getBizName();
		}

		public boolean useFrameworkEncryption() {
			return true;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {

			// Adds no headers of its own.
			return super.getHeaders();
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			if (params != null) {
				return params;
			}
			return super.getParams();
		}
	}
	
	/**
	 * POST request whose timeout and headers depend on its version string.
	 */
	public static class VersionedRequest extends StringRequest {

		private HashMap<String, String> params;
		/**
		 * Kept so getHeaders can repeat the "3.0" check made in the constructor.
		 */
		private String version = "";

		public VersionedRequest(int method, String url, String version, String keyVersion, HashMap<String, String> params, Response.Listener<String> listener,
								Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.params = params;
			this.version = version;
			int timeOut = 10000;
			// TextUtils.equals tolerates null, so a null or any other version keeps 10000 ms.
			if(TextUtils.equals("3.0", version)) {
				timeOut = 30000;
			}
			Logger.log(logTag, "timeOut = " + timeOut);
			DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			setRetryPolicy(defaultRetryPolicy);
		}

		public String getBizName() {
			return HostConstants.PAY.getBizName();
		}

		public boolean useFrameworkEncryption() {
			return true;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			
			// Copies the base headers into a new map so entries can be added to it.
			Map<String, String>  headers = new HashMap<>(super.getHeaders());
			if(TextUtils.equals("3.0", version)) {

				String dbtId = "";
				// In SDK apps the id comes from SdkIdProvider; otherwise it comes from
				// AppContextProvider.getDbtId.
				if(AppType.SDK.equals(AppContextProvider.getAppType())) {
					dbtId = SdkIdProvider.getSdkId(AppContextProvider.getContext());
				}else {
					dbtId = AppContextProvider.getDbtId();
				}
				headers.put("x-dbt-appVer", AppContextProvider.getAppVersion(AppContextProvider.getContext()));
				headers.put("x-dbt-dbtid", dbtId);
				headers.put("x-dbt-deviceId", AppContextProvider.getDeviceId(false));
				headers.put("x-dbt-pkg", AppContextProvider.getContext().getPackageName());
				// Passes an empty string as the argument to getPayChannel.
				headers.put("x-dbt-payChnl", PayManagerCom.getInstance().getPayChannel(""));
			}
			return headers;
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			if (params != null) {
				return params;
			}
			return super.getParams();
		}
	}
	
	private static void addToQueue(StringRequest request) {
		getQueue().add(request);
	}

	/**
	 * Looked up on each add, so every request shares the singleton queue bound to the application
	 * context.
	 */
	private static RequestQueue getQueue() {
		return VolleySingleton.getInstance(AppContextProvider.getContext()).getRequestQueue();
	}
	
	/**
	 * The three typed enqueue helpers and addToQueue all add to the same queue; only their
	 * parameter types differ.
	 */
	private static void enqueueEncrypted(EncryptedRequest request) {
		getQueue().add(request);
	}
	
	private static void enqueuePlain(PlainParamsRequest request) {
		getQueue().add(request);
	}
	
	private static void enqueueVersioned(VersionedRequest request) {
		getQueue().add(request);
	}
	
	private static <T extends NetResultBean> PlainParamsRequest buildPlainRequest(Object params,
			String baseUrl,
			String path,
			int method,
			Type type,
			BusinessCallback<T> callback)
	{
		// Parameters pass through getParams(Object), so the same '&' rule and "pver" field apply
		// here.
		String url = joinUrl(baseUrl, path);
		return new PlainParamsRequest(method, url, getParams(params), createSuccessListener(type, callback, url), createErrorListener(callback, url));
	}
	
	private static <T extends NetResultBean> EncryptedRequest buildEncryptedObjectRequest(
			Object t,
			String baseUrl,
			String path,
			int method,
			Type type,
			BusinessCallback<T> callback)
	{
		String url = joinUrl(baseUrl, path);
		HashMap<String, String> params = getParams(t);
		return new EncryptedRequest(method, url, params,
				createSuccessListener(type, callback, url),
				createErrorListener(callback, url));
	}
	
	private static <T extends NetResultBean> EncryptedRequest buildKeyedRequest(Object t,
			String baseUrl,
			String path,
			int method,
			Type type,
			String keyEncode,
			String keyVersion,
			BusinessCallback<T> callback)
	{
		String url = joinUrl(baseUrl, path);
		// Same flattening as the default, but the field name and value come from the caller.
		HashMap<String, String> params = getParams(true, t, keyEncode, keyVersion);
		return new EncryptedRequest(method, url, params,
				createSuccessListener(type, callback, url),
				createErrorListener(callback, url));
	}
	
	private static <T extends NetResultBean> EncryptedRequest buildEncodedMapRequest(Map<String, Object> params,
			String baseUrl,
			String path,
			int method,
			Type type,
			BusinessCallback<T> callback)
	{
		// Serializes the map directly, so values may be nested and '&' is allowed.
		String jsonParams = new Gson().toJson(params);
		String encodeData = ConfigUtil.encode(UserAppEnv.getAppEnv().jniCall("3", jsonParams));
		
		Logger.log(logTag, "params = " + jsonParams);

		HashMap<String, String> encodeMap = new HashMap<>();
		encodeMap.put("ENCODE_DATA", encodeData);
	
		String url = joinUrl(baseUrl, path);
		return new EncryptedRequest(method, url, encodeMap,
				createSuccessListener(type, callback, url),
				createErrorListener(callback, url));
	}
	
	private static String joinUrl(String baseUrl, String path) {
		return baseUrl + path;
	}

	/**
	 * Routes through PayLogger with logTag, separate from the Logger.log calls in the builders.
	 */
	public static void log(String message) {
		logDebug(message);
	}

	private static void logDebug(String message) {
		PayLogger.log(logTag, message);
	}
}
