package com.cynetix.lguiab.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accept loop shared by the LGU+ stand-ins: a server socket on a loopback port that serves each
 * connection on its own daemon thread.
 */
abstract class LoopbackServer {
	private final ServerSocket server;

	/** Listens on the given loopback port (0 = any free port); start() begins accepting. */
	LoopbackServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	final void start() {
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						});
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	abstract void serve(Socket s);

	/** "host:port" of the server, the value of its lguiab setting. */
	public String getAddress() {
		return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}
}
