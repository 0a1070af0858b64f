/*
 * Pairs an outcome kind with optional payload data, so callers can tell success apart from
 * network, parsing and server failures. Static factories build every instance. One maps a server
 * status code to a kind and keeps the reply text as data, others map caught exceptions to a kind,
 * and the rest pair any kind with data. The fields are public and mutable.
 */
package com.Torrolix.BesTV.data;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

public class Result<T> {
	public enum TYPE {
		OK,
		FAILED,
		CONNECT_ERROR,
		CONNECT_TIMEOUT,
		PARSE_ERROR,
		
		
		/* server error */
		UNLAWFUL_USER,
        TOKEN_ERROR,
        TOKEN_TIMEOUT,
        NUKNOW_ERROR,
        ;
		
		/**
		 * Maps each kind to its display text and is filled once when the enum initialises. FAILED
		 * gets no entry, so HashMap.get returns null for its toString.
		 */
		private final static HashMap<TYPE, String> reason = new HashMap<TYPE, String>();
		static {
			reason.put(OK, "OK");
			reason.put(UNLAWFUL_USER, "\ufffd\u01f7\ufffd\ufffd\u00fb\ufffd");
			reason.put(TOKEN_ERROR, "Token \ufffd\ufffd\ufffd\ufffd");
			reason.put(TOKEN_TIMEOUT, "Token \ufffd\ufffd\u02b1");
			reason.put(NUKNOW_ERROR, "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
			
			reason.put(CONNECT_ERROR, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			reason.put(CONNECT_TIMEOUT, "\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1");
			reason.put(PARSE_ERROR, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			
		}

		@Override
		public String toString() {
			return reason.get(this);
		}
		
	}
	/**
	 * Starts as OK, so the data-only constructor yields a success.
	 */
	public TYPE mResult = Result.TYPE.OK;
	public T mData = null;
	private Result() {
		super();
	}
	private Result(TYPE result) {
		this.mResult = result;
	}
	private Result(TYPE result, T data) {
		this.mResult = result;
		this.mData = data;
	}
	private Result(T data) {
		this.mData = data;
	}
	
	
	/**
	 * The result starts as OK and holds retContent. For example, statusCode -2 becomes
	 * TOKEN_ERROR, 200 stays OK, and codes not listed fall to the default branch.
	 */
	public static Result<String> getStatusCodeResult(int statusCode, String retContent) {
		Result<String> ret = new Result<String>(retContent);
		switch(statusCode) {
		case 200:
			break;
			
		case -1:
			ret.mResult = Result.TYPE.UNLAWFUL_USER;
			break;
			
		case -2:
			ret.mResult = Result.TYPE.TOKEN_ERROR;
			break;
			
		case -3:
			ret.mResult = Result.TYPE.TOKEN_TIMEOUT;
			break;
			
		case -9999:
			ret.mResult = Result.TYPE.NUKNOW_ERROR;
			break;
			
		default:
			// An HTTP error status, such as 404 or 500, is a failure; other codes, such as a
			// reply's ResultCode 0, stay OK.
			if (statusCode >= 400) {
				ret.mResult = Result.TYPE.FAILED;
			}
			break;
		}
		
		return ret;
	}
	
	
	/**
	 * Java chooses the overload from the argument's static type. A timeout held in a variable
	 * typed IOException or Exception therefore gets CONNECT_ERROR or FAILED.
	 */
	public static Result<Void> getExceptionResult(ConnectTimeoutException e) {
		return new Result<Void>(TYPE.CONNECT_TIMEOUT);
	}
	public static Result<Void> getExceptionResult(IOException e) {
		return new Result<Void>(TYPE.CONNECT_ERROR);
	}
	public static Result<Void> getExceptionResult(Exception e) {
		return new Result<Void>(TYPE.FAILED);
	}
	
	
	public static <U> Result<U> getDataResult(TYPE result, U data) {
		return new Result<U>(result, data);
	}
	public static <U> Result<U> getDataResult(U data) {
		return new Result<U>(TYPE.OK, data);
	}

}
