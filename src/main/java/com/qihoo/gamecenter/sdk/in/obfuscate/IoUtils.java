package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {

	/** Closes c, if there is one, ignoring a failure. */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
