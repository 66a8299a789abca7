/*
 * Declares a request yielding a result of type T: GET, POST and web-service calls each have a
 * plain and a Sync-named variant, a listener gets begin, complete and error callbacks with the
 * request itself, and getters expose success, error and result.
 */
package com.evrorex.anzhen.http;

public interface InternetTrans<T> {
	public interface OnTransListener<T> {
		
		public void onBeginConnect(InternetTrans<T> transManager);
		
		public void onComplete(InternetTrans<T> transManager);
		
		public void onError(InternetTrans<T> transManager,Exception e);
	}
	
	public boolean isSuccess();
	
	public Exception getErrorMessage();
	
	public T getResult();
	
	public void setOnTransListener(OnTransListener<T> listener);
	
	public void doGet();
	
	public void doPost();
	
	public void doWebService();
	
	public void doGetSync();
	
	public void doPostSync();
	
	public void doWebServiceSync();
	
	public void stop();
}
