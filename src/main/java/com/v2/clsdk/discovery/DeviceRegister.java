/*
 * Sends one registration request over UDP to the device named in RegisterParam and reports its
 * reply. start launches a thread that encodes the request with PacketCodec, sends it to the
 * device's address and port, and blocks until a reply arrives or the param's timeout passes. The
 * reply is parsed on an executor thread and passed to the listener. stop, or a delivered callback,
 * sets the stopped flag, and stop also closes the socket, which breaks a pending receive. Each
 * loop closes the socket it used, and clears the shared field only if the field still holds that
 * socket.
 */
package com.v2.clsdk.discovery;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An implementation class of device register.
 */
public class DeviceRegister {

	public interface RegisterListener {
		void onRegisterResult(RegisterResult result);
	}

	/**
	 * Marks the register as stopped after the listener has been called, so the loop's next check
	 * ends sending; with no listener the result is only printed.
	 */
	public class RegisterResponseHandler implements Runnable {

		private DatagramPacket packet;
		private RegisterListener listener;

		public RegisterResponseHandler(DatagramPacket packet, RegisterListener listener) {
			this.packet = packet;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				RegisterResult result = PacketCodec.parseRegisterResponse(this.packet);
				System.out.println(String.format("register device result code=[%s]", result.getCode()));
				if (listener != null) {
					System.out.println("register device: " + result);
					listener.onRegisterResult(result);
					stopped = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private RegisterParam param;
	private boolean stopped = false;
	private final int bufferSize = 1500;
	/**
	 * One attempt per start: a lost or timed-out reply is printed, not retried.
	 */
	private final int maxAttempts = 1;
	private DatagramSocket socket;
	private RegisterListener listener;
	private ExecutorService executor;
	private Thread thread;

	public DeviceRegister(RegisterParam param, RegisterListener listener) {
		this.param = param;
		this.listener = listener;
		this.executor = Executors.newCachedThreadPool();
		System.out.println("register param: " + this.param);
	}

	private void registerLoop() {
		// Local copy of the socket this loop uses, so cleanup closes it even if stop or a restart
		// has since nulled or replaced the shared field.
		DatagramSocket ownSocket = null;
		try {
			if (socket == null || socket.isClosed()) {
				socket = new DatagramSocket();
				// Defaults to 60000 ms from RegisterParam, so a silent device holds the thread for
				// up to a minute.
				socket.setSoTimeout(param.getTimeoutMs());
			}
			ownSocket = socket;

			byte[] sendBytes = PacketCodec.encodeRegisterRequest(param);
			// The target is the device info's address and port, not the parent device info that
			// the payload may describe. A null device info throws here and ends the loop.
			DatagramPacket sendPacket = new DatagramPacket(new byte[0], 0, param.getDeviceInfo().getAddress(),
					param.getDeviceInfo().getPort());
			sendPacket.setData(sendBytes);
			sendPacket.setLength(sendBytes.length);

			byte[] receiveBytes = new byte[bufferSize];
			DatagramPacket receivePacket = new DatagramPacket(receiveBytes, receiveBytes.length);
			int currentTimes = 0;
			while (!stopped && currentTimes < maxAttempts) {
				currentTimes++;
				try {
					// send
					ownSocket.send(sendPacket);
					System.out.println(String.format("send data lens=[%s]", sendBytes.length));

					// receive
					ownSocket.receive(receivePacket);
					executor.execute(new RegisterResponseHandler(receivePacket, listener));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ownSocket != null) {
				ownSocket.close();
				if (socket == ownSocket) {
					socket = null;
				}
			}
		}
	}

	private void startThread() {
		try {
			if (thread != null) {
				// Closing the old socket first makes a receive blocked in the old loop throw, so
				// that loop exits instead of waiting for its timeout.
				if (socket != null) {
					socket.close();
					socket = null;
				}
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				registerLoop();
			}
		});
		if(thread != null && !thread.isAlive()){
			thread.start();
		}
	}

	/**
	 * Start registering the device.
	 */
	public void start() {
		stopped = false;
		startThread();
	}

	/**
	 * Stop registering the device.
	 */
	public void stop() {
		stopped = true;
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if(null != thread){
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
