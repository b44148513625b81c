/*
 * Declares a native hook that receives the login authorization code.
 */
package com.quavarel.shengjiang.hd.c360;

public class sdk {

	public static native boolean sendSessionId(String sessid,
			String extra);

}
