/*
 * Resolves the shared LogonSession once by loading a class by name and calling its static
 * getInstance through reflection. If loading, invoking or casting fails, it falls back to
 * LogonSessionHolder; either result is cached.
 */
package app.tcpbuffer;

import java.lang.reflect.Method;

public class LogonSessionLocator {

	private static LogonSession sSession;

	public synchronized static LogonSession getSession() {

		if (sSession == null)
		{
			try {
				Method method = Class.forName("com.v2.clsdk.logon.LogonSessionImpl").getDeclaredMethod("getInstance");
				 sSession = (LogonSession) method.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure selects the holder, and it is cached, so the lookup is never
				// retried.
				sSession = LogonSessionHolder.getInstance();
			}
		}
		return sSession;
	}

}
