/*
 * Checks whether a local TCP port is taken by trying to bind a ServerSocket to it; any failure to
 * bind counts as in use, and a successful bind is closed at once.
 */
package cn.com.talvevo.assp.css.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;

public class TestServerConnection {
	public static boolean isUsed(int port) {
		boolean isUsed = false;
		ServerSocket server = null;

		try {

			server = new ServerSocket(port);
		} catch (SocketException e) {
			isUsed = true;
		} catch (IOException ie) {
			isUsed = true;
		} finally {
			try {
				if (server != null) {
					server.close();
					server = null;
				}
			} catch (IOException ie) {
			}
		}

		return isUsed;

	}
}
