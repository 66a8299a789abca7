/*
 * Runs one request per instance in one of three styles: a URL-query GET, a form-encoded POST or a
 * SOAP 1.0 call, each run either synchronously or on a new thread. Subclasses set mUrl and mMethod
 * and override createUrlParams, and every request builder merges that map with publicParams. The
 * worker stores the response text in mResult and the outcome in mIsSuccess or mErrorMessage. In
 * async mode it also posts begin, complete or error codes to mHandler, which calls the listener on
 * the thread that built the object. Results are read back through getResult, isSuccess and
 * getErrorMessage.
 */
package com.evrorex.anzhen.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.Transport;

public class BaseTrans<T> implements InternetTrans<T>{
	/**
	 * Empty namespace used for every SOAP request element.
	 */
	public static final String NAME_SPACE = "";
	/**
	 * Message codes posted to mHandler in async mode. A run sends complete or error at most once,
	 * preceded by begin only if building the request succeeded.
	 */
	private static final int HTTP_CONNECT_ERROR = 2;
	private static final int HTTP_CONNECT_COMPLETE = 1;
	private static final int HTTP_CONNECT_BEGIN = 0;
	
	protected String mUrl;
	protected String mMethod;
	protected HttpResponse mHttpResponce;
	/**
	 * Response text of the latest successful run; a later failed run leaves the previous value in
	 * place.
	 */
	protected Object mResult;
	
	/**
	 * Milliseconds, used as the HTTP connect timeout and as the SOAP transport timeout.
	 */
	private int mTimeOut = 5000;
	private OnTransListener<T> mOnTransListener;
	private Handler mHandler = null;
	/**
	 * Written by the worker thread and read later by handleMessage; a later success does not clear
	 * it.
	 */
	private Exception mErrorMessage;
	private boolean mIsSuccess;
	/**
	 * The last async worker. Each new request first interrupts it if it is still alive.
	 */
	private Thread mThread = null;
	/**
	 * Extra pairs appended after the subclass parameters in every GET, POST and SOAP request.
	 */
	public HashMap<String, String> publicParams =new HashMap<String, String>();
	
	
	/**
	 * Binds mHandler to the constructing thread's Looper, preparing one first when the thread has
	 * none so that the Handler constructor does not throw. Listener callbacks therefore run on
	 * that thread.
	 */
	public BaseTrans(){
		if (Looper.myLooper() == null){
			Looper.prepare();
		}
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// mErrorMessage is read when the message is handled, not when it was sent. Each
				// branch does nothing when no listener is set, which is how stop() mutes messages
				// already queued.
				switch (msg.what) {
				case HTTP_CONNECT_BEGIN:
					if (mOnTransListener != null){
						mOnTransListener.onBeginConnect(BaseTrans.this);
					}
					break;
				case HTTP_CONNECT_COMPLETE:
					if(mOnTransListener != null){
						mOnTransListener.onComplete(BaseTrans.this);
					}
					break;
				case HTTP_CONNECT_ERROR:
					if(mOnTransListener != null){
						mOnTransListener.onError(BaseTrans.this, mErrorMessage);
					}
					break;
				}
			}
		};
	}
	

	/**
	 * An empty method keeps the "m" field out of the POST body.
	 */
	public void config(String url){
		this.config(url, "");
	}
	
	public void config(String url, String method){
		mUrl = url;
		mMethod = method;
	}
	
	/**
	 * 进行异步的get请求
	 */
	@Override
	public void doGet(){

		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		// Starts a new thread that performs the GET and reports through mHandler.
		mThread = new Thread(){
			@Override
			public void run() {
				doGetWork(true);
				super.run();
			}
		};
		mThread.start();
	}
	
	/**
	 * 进行同步的get请求
	 */
	@Override
	public void doGetSync(){

		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		// Runs on the caller's thread and sends no handler messages; read isSuccess, getResult or
		// getErrorMessage after it returns.
		doGetWork(false);
	}

	/**
	 * 进行异步的post请求
	 */
	@Override
	public void doPost(){
		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		mThread = new Thread(){
			@Override
			public void run() {
				doPostWork(true);
				super.run();
			}
		};
		mThread.start();
	}
	
	
	/**
	 * 进行同步的post请求
	 */
	@Override
	public void doPostSync(){
		
		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		doPostWork(false);
	}

	/**
	 * 进行异步的webService请求
	 */
	@Override
	public void doWebService(){

		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		mThread = new Thread(){
			@Override
			public void run() {
				doWebServiceWork(true);
				super.run();
			}
		};
		mThread.start();
	}
	

	/**
	 * 进行同步的webService请求
	 */
	@Override
	public void doWebServiceSync(){

		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		doWebServiceWork(false);
	}
	
	/**
	 * 从服务器拿到的数据
	 * 
	 * get or post.  and the data had translated to a string.
	 * 
	 */
	@Override
	public T getResult(){
		// Unchecked cast. mResult is only ever set to a String here, so a T other than String
		// fails where the caller uses the value; it is null until a run succeeds.
		return (T)mResult;
	}
	
	/**
	 * 实际进行get请求的操作
	 */
	private void doGetWork(boolean isNotifyHandler){
		try {
			// Building the URL can throw on a null parameter value, which lands in the catch
			// before any begin message is sent.
			HttpGet mHttpGet = new HttpGet(createHttpUrl());
			DefaultHttpClient mHttpClient = new DefaultHttpClient(createHttpParams());
			mHttpGet.setHeader("Connection", "Keep-Alive");
			// A new client and a new cookie store are made for each call, so no cookies carry over
			// between requests.
			BasicCookieStore cookieStore = new BasicCookieStore();
			mHttpClient.setCookieStore(cookieStore);
			HttpClientParams.setCookiePolicy(mHttpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_BEGIN);
			}
			HttpResponse response = mHttpClient.execute(mHttpGet);
			// Only status 200 counts as success. Any other code shuts the connection manager down
			// and throws with the reason phrase, which becomes the error.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				Log.d("返回", mResult.toString());
				mHttpClient.getConnectionManager().shutdown();
			}else{
				mHttpClient.getConnectionManager().shutdown();
				throw new Exception(response.getStatusLine().getReasonPhrase());
			}
			// set before the message, which the listener's isSuccess() reads on the main thread
			mIsSuccess = true;
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_COMPLETE);
			}
		}catch (Exception e) {
			// The exception is kept as thrown, without the message mapping that the POST and SOAP
			// paths apply through exceptionMsg.
			mErrorMessage = e;
			mIsSuccess = false;
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_ERROR);
			}
		}
	}
	
	/**
	 * 实际进行post请求的操作
	 */
	private void doPostWork(boolean isNotifyHandler){

		try {
			try {
				// The POST goes to mUrl unchanged; the parameters travel in the form body, not in
				// the query.
				HttpPost mHttpPost = new HttpPost(mUrl);
				DefaultHttpClient mHttpClient = new DefaultHttpClient(createHttpParams());
				mHttpPost.setEntity(createHttpEntity());
				if(isNotifyHandler){
					sendMessage(HTTP_CONNECT_BEGIN);
				}
				HttpResponse response = mHttpClient.execute(mHttpPost);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					mResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					Log.d("返回", mResult.toString());
					mHttpClient.getConnectionManager().shutdown();
				}else{
					mHttpClient.getConnectionManager().shutdown();
					throw new Exception(response.getStatusLine().getReasonPhrase());
				}
				// set before the message, which the listener's isSuccess() reads on the main thread
				mIsSuccess = true;
				if(isNotifyHandler){
					sendMessage(HTTP_CONNECT_COMPLETE);
				}
			} catch (InterruptedException e) {
				
			}
		} catch (Exception e) {
			// Known network messages are replaced with user-facing text before the error is
			// reported.
			mErrorMessage = exceptionMsg(e);
			mIsSuccess = false;
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_ERROR);
			}
		}
		
	}
	
	/**
	 * 实际进行webService请求的操作
	 */
	private void doWebServiceWork(boolean isNotifyHandler){
		
		try {
			// The request element is named after mMethod and filled from the same parameter maps
			// that GET and POST use.
			SoapObject mRequest = new SoapObject(NAME_SPACE, mMethod);
			createWebServiceProperty(mRequest);
			SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			mEnvelope.bodyOut = mRequest;
			(new MarshalBase64()).register(mEnvelope);
			mEnvelope.setOutputSoapObject(mRequest);
			Transport mTransport = new HttpTransportSE(mUrl, mTimeOut);
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_BEGIN);
			}
			try {
				// The SOAP action is empty. An OutOfMemoryError is not an Exception, so it is
				// turned into one here to reach the catch below and be reported like other
				// failures.
				mTransport.call("", mEnvelope);
			} catch (OutOfMemoryError e) {
				Log.e("baseTrans", "OOM");
				throw new Exception("连接服务器错误");
			}
			SoapObject mSoapObj;
			try {
				// A reply body of any other type fails this cast and is reported as a data error.
				mSoapObj = (SoapObject) mEnvelope.bodyIn;
			} catch (ClassCastException e) {
				throw new Exception("服务器返回数据错误");
			}
			// Only the first property of the response is kept, as text.
			mResult = mSoapObj.getProperty(0).toString();
			// set before the message, which the listener's isSuccess() reads on the main thread
			mIsSuccess = true;
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_COMPLETE);
			}
		} catch (Exception e) {
			mErrorMessage = exceptionMsg(e);
			mIsSuccess = false;
			if(isNotifyHandler){
				sendMessage(HTTP_CONNECT_ERROR);
			}
		}
	}
	
	/**
	 * 根据不同的错误信息给用户不同的错误提示
	 */
	private Exception exceptionMsg(Exception e){
		// Substrings are checked in order, so a message containing both "time out" and "refused"
		// gets the timeout text. Unmatched exceptions, and exceptions with no message, are
		// returned unchanged.
		if(e.getMessage() != null){
			if(e.getMessage().contains("Network is unreachable")){
				e = new Exception("无法访问网络,请检查网络设置");
			}else if(e.getMessage().contains("time out")){
				e = new Exception("连接超时");
			}else if (e.getMessage().contains("refused")){
				e = new Exception("无法访问网络,请检查网络设置");
			}
		}
		return e;
	}
	
	/**
	 * 发一条消息给主线程中处理
	 */
	private void sendMessage(int what){
		// Posts to the looper of the constructing thread; only the async paths call it.
		mHandler.sendEmptyMessage(what);
	}
	
	/**
	 * 构造http 参数
	 */
	private HttpParams createHttpParams(){

		// Only the connection timeout is set from mTimeOut.
		HttpParams mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, mTimeOut);
		return mHttpParams;
	}
	
	/**
	 * 构造httpPost所携带的数据
	 */
	private HttpEntity createHttpEntity() throws UnsupportedEncodingException{

		// Order in the body: "m" with mMethod when it is non-empty, then the subclass parameters,
		// then publicParams. A key present in both maps is sent twice, since the list keeps
		// duplicates.
		List<NameValuePair> mParam = new ArrayList<NameValuePair>();
		if(mMethod != null && !mMethod.equals("")){
			mParam.add(new BasicNameValuePair("m", mMethod));
		}
		Map<String, Object> paramsHashMap = createUrlParams();
		for (String key : paramsHashMap.keySet()) {
			// Each value is cast to String, so a non-String value throws ClassCastException and
			// the POST reports an error.
			mParam.add(new BasicNameValuePair(key, (String) paramsHashMap.get(key)));
		}
		for (String key : publicParams.keySet()) {
			mParam.add(new BasicNameValuePair(key, publicParams.get(key)));
		}
		// 参数中可能含有密码,只记录地址
		Log.e("请求", mUrl);
		return new UrlEncodedFormEntity(mParam, HTTP.UTF_8);
	}
	
	
	/**
	 * 构造httpGet所携带的数据
	 */
	private String createHttpUrl() throws UnsupportedEncodingException{
		// Unlike the POST body, the query gets no "m" entry, so mMethod is not sent on GET.
		StringBuilder sb = new StringBuilder(mUrl);
		Map<String, Object> paramsHashMap = createUrlParams();
		sb.append('?');
		for(Map.Entry<String, Object> en:paramsHashMap.entrySet()){
			// Values are URL-encoded as UTF-8 but keys are not, and a null value throws on
			// toString.
			sb.append(en.getKey()).append('=').append(URLEncoder.encode(en.getValue().toString(), HTTP.UTF_8)).append('&');
		}
		for(Map.Entry<String, String> en:publicParams.entrySet()){
			sb.append(en.getKey()).append('=').append(URLEncoder.encode(en.getValue().toString(), HTTP.UTF_8)).append('&');
		}
		// Drops the trailing '&', or the lone '?' when there are no parameters. For example, url
		// "u" with {a: "1 2"} becomes "u?a=1+2", and with no parameters it is just "u".
		sb.deleteCharAt(sb.length()-1);
		// 参数中可能含有密码,只记录地址
		Log.e("请求", mUrl);
		return sb.toString();
	}
	
	/**
	 * 构造SoapObject的数据内容
	 */
	private void createWebServiceProperty(SoapObject mRequest){

		Map<String, Object> paramsHashMap = createUrlParams();
		// Each pair is added twice, as a child property and as an attribute of the request
		// element.
		for(String key: paramsHashMap.keySet()){
			mRequest.addProperty(key, paramsHashMap.get(key));
			mRequest.addAttribute(key, paramsHashMap.get(key));
		}
		for(String key: publicParams.keySet()){
			mRequest.addProperty(key, publicParams.get(key));
			mRequest.addAttribute(key, publicParams.get(key));
		}
	}
	
	/**
	 * 子类可以根据个人需求自行实现该方法
	 */
	protected Map<String, Object> createUrlParams() { // 留给大家自建
		// The default is an empty map, so a subclass that does not override it sends only "m" on
		// POST and a bare URL on GET.
		return new HashMap<String, Object>();
	}
	
	
	/**
	 * 取消当前连接
	 */
	@Override
	public void stop() {
		// Clearing the listener means messages already queued still reach handleMessage but call
		// no one.
		if(mThread != null){
			if (mThread.isAlive()){
				mThread.interrupt();
			}
		}
		setOnTransListener(null);
	}

	@Override
	public Exception getErrorMessage() {
		return mErrorMessage;
	}
	
	@Override
	public boolean isSuccess() {
		return mIsSuccess;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String mMethod) {
		this.mMethod = mMethod;
	}

	public int getTimeOut() {
		return mTimeOut;
	}

	public void setTimeOut(int timeOut) {
		this.mTimeOut = timeOut;
	}


	@Override
	public  void setOnTransListener(OnTransListener<T> mOnTransListener) {
		this.mOnTransListener = mOnTransListener;
	}
	

}
