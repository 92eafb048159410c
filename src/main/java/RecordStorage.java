import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Wrapper for rms storage.
 */
public final class RecordStorage {

	/**
	 * Name of the record store instance.
	 */
	private String storeName = "appData";

	/**
	 * The record store instance.
	 */
	private RecordStore store = null;

	/**
	 * Number of bytes read from a record.
	 */
	private int headerSize = 4;

	/**
	 * ctor.
	 * 
	 * @param recordName
	 *            name of rms instance
	 */
	public RecordStorage(final String recordName) {
		// The store is created if it is missing. On any failure it stays null, so reads return
		// Integer.MIN_VALUE and writes return false.
		try {
			this.store = null;
			this.storeName = recordName;
			this.store = RecordStore.openRecordStore(this.storeName, true);
		} catch (RecordStoreFullException e) {
			this.store = null;
		} catch (RecordStoreNotOpenException e) {
			this.store = null;
		} catch (RecordStoreException e) {
			this.store = null;
		}
	}

	/**
	 * Read an integer value from rms.
	 * 
	 * @param recordIndex
	 *            record id
	 * @return int value retreived from rms
	 */
	public final int readRecordInt(final int recordIndex) {
		if (this.store != null) {
			try {
				// Only the first four bytes are read. Shorter records end in an IOException and
				// longer ones have their tail ignored.
				final byte[] buffer = this.store.getRecord(recordIndex);
				final ByteArrayInputStream bais = new ByteArrayInputStream(
						buffer, 0, this.headerSize);
				final DataInputStream dis = new DataInputStream(bais);
				return dis.readInt();
			} catch (IOException e) {
				// Integer.MIN_VALUE marks failure, so a stored Integer.MIN_VALUE cannot be told
				// apart from an error.
				return Integer.MIN_VALUE;
			} catch (RecordStoreException e) {
				return Integer.MIN_VALUE;
			}
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Write an integer value to rms.
	 * 
	 * @param value
	 *            value to write
	 * @param recordIndex
	 *            rms record id
	 * @return true on sucessful save false on failure
	 */
	public final boolean writeRecordInt(final int recordIndex, final int value) {
		if (this.store != null) {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(baos);
			try {
				// The record holds exactly four big-endian bytes.
				dos.writeInt(value);
				this.store.setRecord(recordIndex, baos.toByteArray(), 0, baos
						.toByteArray().length);
			} catch (IOException e) {
				return false;
			} catch (InvalidRecordIDException e) {
				// A new record takes the store's next id, so it matches recordIndex only when
				// recordIndex is that next id.
				try {
					this.store.addRecord(baos.toByteArray(), 0, baos
							.toByteArray().length);
				} catch (RecordStoreException e1) {
					return false;
				}
			} catch (RecordStoreException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
