/*
 * Runs a Bluetooth L2CAP link on its own thread, as a server or a client depending on the owner's
 * isServer flag. As a server it waits for one incoming connection. As a client it inquires for
 * nearby devices, collects them by friendly name and hands them to the owner. connectDevice, given
 * one of those names, searches that device for Protocol.serviceUuid and opens the first record
 * found. Once a connection exists, the run loop moves received packets into the owner's incoming
 * queue and sends queued outgoing packets; stop ends the loop and closes what is open.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

/**
 * Bluetooth L2CAP link that exchanges packets through the owner's queues,
 * acting either as server or as client.
 */
public final class BluetoothLink implements Runnable, DiscoveryListener {
	/**
	 * Set only in server mode and closed by stop.
	 */
	private L2CAPConnectionNotifier notifier = null;
	private L2CAPConnection connection = null;
	/**
	 * Cleared by stop; it ends the run loop and keeps inquiryCompleted from reporting to the
	 * owner.
	 */
	private boolean running = true;

	/**
	 * Both buffers stay null until a connection is opened, which keeps the pump methods idle until
	 * then.
	 */
	private byte[] receiveBuffer = null;
	private byte[] sendBuffer = null;

	/**
	 * Taken from the parent in the constructor, so packets pushed or polled here go through the
	 * same queues the owner uses.
	 */
	private PacketQueue outgoing = null;
	private PacketQueue incoming = null;

	/**
	 * Maps friendly names to RemoteDevice objects; it is recreated at each inquiry, so results
	 * from an earlier inquiry are dropped.
	 */
	private Hashtable devices = null;
	/**
	 * First matching record of the current service search; null means none has been found yet.
	 */
	private ServiceRecord serviceRecord = null;

	private BluetoothSession owner = null;

	public BluetoothLink(BluetoothSession parent) {
		this.owner = parent;
		this.outgoing = parent.outgoing;
		this.incoming = parent.incoming;
	}

	/**
	 * Starts a thread which communicates using outgoing and incoming data
	 * queues.
	 */
	public final void start() {
		Thread serverThread = new Thread(this, "ServerThread");
		serverThread.start();
	}

	public final void stop() {
		try {
			// Cleared before closing, so the run loop exits on its next check even if a close
			// throws.
			running = false;

			if (connection != null) {
				connection.close();
			}

			if (notifier != null) {
				notifier.close();
			}
		} catch (Exception e) {
		} finally {
			// Nulled in finally, so the pump methods stop using the closed objects even when a
			// close fails.
			connection = null;
			notifier = null;
		}
	}

	/**
	 * Start Bluetooth server for data exchange with single device.
	 */
	private void startServer() {
		try {
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			String connectionString = "btl2cap://localhost:"
					+ Protocol.serviceUuid.toString();

			Object staticContainer = null;
			XConnection newConnection = new XConnection();

			if (connectionString.startsWith("sms")) {
				staticContainer = newConnection;
			} else {
				staticContainer = Connector.open(connectionString);
			}

			notifier = (L2CAPConnectionNotifier) staticContainer;

			// Blocks the link thread until a client connects, so the run loop starts pumping only
			// after this returns or fails.
			connection = notifier.acceptAndOpen();

			// Both buffers are sized to the largest packet this side accepts.
			int nativeMTU = connection.getReceiveMTU();

			receiveBuffer = new byte[nativeMTU];
			sendBuffer = new byte[nativeMTU];

			owner.onConnected();
		} catch (Exception e) {

		}
	}

	private void startInquiry2() {
		devices = new Hashtable();

		try {
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			DiscoveryAgent discoveryAgent = localDevice.getDiscoveryAgent();

			// The inquiry runs asynchronously and reports through deviceDiscovered and
			// inquiryCompleted. Meanwhile run enters its loop, which idles because no connection
			// exists yet.
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch (BluetoothStateException e) {

		} catch (IOException e) {

		}
	}

	public final void deviceDiscovered(RemoteDevice device,
			DeviceClass deviceClass) {
		try {
			// Hashtable.contains compares values, so a device already stored under any name is
			// skipped. A device whose name lookup throws is not stored.
			if (!devices.contains(device)) {
				devices.put(device.getFriendlyName(false), device);
			}
		} catch (IOException e) {

		}
	}

	private void connectService() {
		try {
			String connectionString = serviceRecord.getConnectionURL(0, false);

			Object staticContainer = null;
			XConnection newConnection = new XConnection();

			if (connectionString.startsWith("sms")) {
				staticContainer = newConnection;
			} else {
				staticContainer = Connector.open(connectionString);
			}

			this.connection = (L2CAPConnection) staticContainer;

			int nativeMTU = connection.getReceiveMTU();

			receiveBuffer = new byte[nativeMTU];
			sendBuffer = new byte[nativeMTU];
		} catch (Exception e) {

		}
	}

	public final void inquiryCompleted(int discoveryType) {
		// A stopped link does not report late inquiry results.
		if (running) {
			owner.onDevicesFound(devices);
		}
	}

	public final void connectDevice(String name) {
		RemoteDevice device = (RemoteDevice) devices.get(name);

		// Names not found in the table are ignored.
		if (device != null) {
			UUID[] searchUUIDSet = new UUID[] { Protocol.serviceUuid };
			// Reset so that servicesDiscovered keeps only a record from this search.
			serviceRecord = null;
			try {
				LocalDevice localDevice = LocalDevice.getLocalDevice();
				DiscoveryAgent discoveryAgent = localDevice
						.getDiscoveryAgent();

				discoveryAgent.searchServices(null, searchUUIDSet, device, this);
			} catch (BluetoothStateException e) {

			}
		}
	}

	public final void serviceSearchCompleted(int transactionId, int responseCode) {
		// No record means the search found no matching service, so the owner gets the device list
		// again.
		if (serviceRecord == null) {
			owner.onDevicesFound(devices);
		} else {
			connectService();
			// A record whose connection could not be opened sends the owner back to the list.
			if (connection != null) {
				owner.onConnected();
			} else {
				owner.onDevicesFound(devices);
			}
		}
	}

	public final void servicesDiscovered(int transactionId, ServiceRecord[] records) {
		if (serviceRecord == null) {
			// Only the first record of the first batch is kept; later batches are ignored.
			serviceRecord = records[0];
		}
	}

	/**
	 * Opens the link in the owner's role, then pumps both queues until
	 * stopped.
	 */
	public final void run() {
		if (owner.isServer) {
			startServer();
		} else {
			startInquiry2();
		}

		// Each pass reads every packet that is ready, then sends at most one queued packet and
		// sleeps 8 ms. For example, three queued packets need at least three passes, about 24 ms.
		while (running) {
			receivePending();
			sendPending();

			try {
				Thread.sleep(8L);
			} catch (InterruptedException e) {

			}
		}
	}

	private void sendPending() {
		if (connection != null && outgoing != null && sendBuffer != null) {
			if (!outgoing.isEmpty()) {
				sendBuffer = outgoing.poll();
				try {
					connection.send(sendBuffer);
				} catch (IOException e) {

				}
			}
		}
	}

	private void receivePending() {
		if (connection != null && receiveBuffer != null && incoming != null) {
			try {
				// Loops only while a packet can be received without blocking.
				while (connection.ready()) {
					int length = -1;
					length = connection.receive(receiveBuffer);

					if (length > 0) {
						// Each packet is queued as its own array of the received length, since the
						// next receive overwrites receiveBuffer.
						byte[] packet = new byte[length];
						System.arraycopy(receiveBuffer, 0, packet, 0, length);
						incoming.push(packet);
					}
				}
			} catch (IOException e) {

			}
		}
	}
}
