package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's trial: 30 days from its first start on the phone. The time of the first start is
 * kept in a record store of its own.
 */
public final class TrialChecker {
    private static final String STORE_NAME = "trial";
    private static final long TRIAL_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /**
     * -1 until check has read or written the store; while it is unknown the trial counts as over.
     */
    private static long firstStart = -1;

    /**
     * Records the first start the first time it runs and reads it on later starts. Returns
     * getStatus().
     */
    public static int check(MIDlet midlet) throws RecordStoreException, IOException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (store.getNumRecords() == 0) {
                long now = System.currentTimeMillis();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                new DataOutputStream(baos).writeLong(now);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                firstStart = now;
            } else {
                firstStart = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readLong();
            }
        } finally {
            store.closeRecordStore();
        }
        return getStatus();
    }

    /**
     * 0 while fewer than 30 days have passed since the first start, else 1.
     */
    public static int getStatus() {
        long elapsed = System.currentTimeMillis() - firstStart;
        return firstStart >= 0 && elapsed >= 0 && elapsed < TRIAL_MILLIS ? 0 : 1;
    }
}
