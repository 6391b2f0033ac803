/*
 * Runs LAN device discovery. A background thread repeatedly multicasts a JSON probe built by
 * PacketCodec to the group and port in DiscoverParam, then waits up to the broadcast interval for
 * one reply. Each reply goes to a pooled worker that parses it and calls the listener's
 * onDeviceFound. Callers set the param and listener, then call start; stop sets the stopped flag,
 * interrupts the loop thread and closes the shared socket. A loop acts on the shared socket, flag
 * and thread field only while the thread field still points at it, so a restarted loop supersedes
 * the old one.
 */
package com.v2.clsdk.discovery;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An implementation class of device discoverer.
 */
public class DeviceDiscoverer {

	/**
	 * Callbacks never run on the caller's thread: onDeviceFound runs on an executor worker and
	 * onDiscoverFinished on the loop thread.
	 */
	public interface DiscoverListener {
		void onDeviceFound(DiscoverResult result);

		void onDiscoverFinished();

	}

	/**
	 * Parses one received packet on an executor thread, so the loop can send again without waiting
	 * on parsing or the listener; any parse or listener exception is printed and dropped.
	 */
	private class DiscoverResponseHandler implements Runnable {

		private DatagramPacket packet;
		private DiscoverListener listener;

		public DiscoverResponseHandler(DatagramPacket packet, DiscoverListener listener) {
			this.packet = packet;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				DiscoverResult result = PacketCodec.parseDiscoverResponse(this.packet);
				System.out.printf("Device discover, code=[%s]", result.getCode());
				if (listener != null) {
					System.out.println("discover device: " + result.toString());
					listener.onDeviceFound(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created lazily by getInstance with double-checked locking; volatile so other threads see a
	 * fully built object.
	 */
	private static volatile DeviceDiscoverer instance;

	private DiscoverParam param;
	private final int bufferSize = 1500;
	private MulticastSocket socket;
	/**
	 * The loop checks it before each round; stop sets it so that the ending loop skips
	 * onDiscoverFinished.
	 */
	private volatile boolean stopped = false;
	private ExecutorService executor;
	private DiscoverListener listener;
	/**
	 * Identity of the live loop thread; a loop keeps running, and may clean up, only while this
	 * still points at it.
	 */
	private volatile Thread thread;

	/**
	 * Leaves param and listener null, so setParam must be called before start, or the loop's first
	 * param read throws and the loop ends.
	 */
	public DeviceDiscoverer() {
		this.executor = Executors.newCachedThreadPool();
	}

	private DeviceDiscoverer(DiscoverParam param, DiscoverListener listener) {
		this.param = param;
		this.listener = listener;
		this.executor = Executors.newCachedThreadPool();
		System.out.println("discover param: " + this.param);
	}

	private void discoverLoop() {
		try {
			InetAddress group = InetAddress.getByName(param.getBroadcastAddress());

			// Reuses an open socket left by an earlier loop. The receive timeout equals the
			// broadcast interval, so each round waits at most that long for a reply.
			if (socket == null || socket.isClosed()) {
				socket = new MulticastSocket();
				socket.joinGroup(group);
				socket.setSoTimeout(param.getBroadcastInterval());
			}

			byte[] sendBytes = new byte[0];
			DatagramPacket sendPacket = new DatagramPacket(sendBytes, 0, group, param.getBroadcastPort());
			byte[] receiveBytes = new byte[bufferSize];
			DatagramPacket receivePacket = new DatagramPacket(receiveBytes, receiveBytes.length);
			int currentTimes = 0;
			// With the defaults of 12 times and 5000 ms, 12 probes are sent. A round with no reply
			// times out after 5 s; a round with a reply also sleeps 5 s, so a run lasts about 60
			// to 120 s.
			while (!stopped && thread == Thread.currentThread() && currentTimes < param.getBroadcastTimes()) {
				try {
					// Re-encoded each round because DiscoverParam.getSessionId returns a new id
					// whenever broadcastTimes is above 1.
					sendBytes = PacketCodec.encodeBroadcast(param.getSessionId(), param.getBroadcastType());
					sendPacket.setData(sendBytes);
					sendPacket.setLength(sendBytes.length);

					// broadcast
					currentTimes++;
					socket.send(sendPacket);
					System.out.println(String.format("broadcast send data lens=[%s]", sendBytes.length));

					// receive
					receivePacket = new DatagramPacket(new byte[bufferSize], bufferSize);
					// A timeout throws, is printed by the inner catch and skips the sleep; that
					// round still counts toward the limit, and only one reply is read per round.
					socket.receive(receivePacket);
					executor.execute(new DiscoverResponseHandler(receivePacket, listener));

					Thread.sleep(param.getBroadcastInterval());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A superseded loop leaves the socket and the callback to the newer loop, whose socket
			// the field may now hold.
			if (thread == Thread.currentThread()) {
				if (socket != null) {
					socket.close();
					socket = null;
				}
				if (listener != null && !stopped) {
					listener.onDiscoverFinished();
				}
			}
		}
	}

	/**
	 * The returned instance has no param or listener until setParam and setListener are called.
	 */
	public static DeviceDiscoverer getInstance() {
		if (instance == null) {
			synchronized (DeviceDiscoverer.class) {
				if (instance == null) {
					instance = new DeviceDiscoverer();
				}
			}
		}
		return instance;
	}

	/**
	 * Any previous loop thread is interrupted and exits at its next round once a new one starts.
	 * Failures while interrupting it are printed and ignored.
	 */
	private void startThread() {
		try {
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				discoverLoop();
			}
		});
		if (thread != null && !thread.isAlive()) {
			thread.start();
		}
	}

	/**
	 * Set one listener for discover callback.
	 *
	 * @param listener to notify.
	 */
	public void setListener(DiscoverListener listener) {
		this.listener = listener;
	}

	/**
	 * Set discovering parameter.
	 *
	 * @param param for discovering.
	 */
	public void setParam(DiscoverParam param) {
		this.param = param;
	}

	/**
	 * Start discovering the device.
	 */
	public void start() {
		System.out.println("start discover device");
		stopped = false;
		startThread();
	}

	/**
	 * Stop discovering the device.
	 */
	public void stop() {
		System.out.println("stop discover device");
		// Set before interrupting so the ending loop's finally block does not call
		// onDiscoverFinished.
		stopped = true;
		try
		{
			if(null != thread){
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Closing the socket makes a receive blocked in the loop throw at once instead of
			// waiting out the interval.
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
