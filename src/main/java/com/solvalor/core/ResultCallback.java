/*
 * Reports an ApiService call's outcome: an Object to cast on success, or an int error code.
 */
package com.solvalor.core;

public interface ResultCallback {

	public void onSuccess(Object json);
	
	public void onFailer(int errorCode);
}
