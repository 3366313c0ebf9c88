/*
 * Saves and loads the checkpoint as one record-store record holding two ints, level then coins.
 * Each save rebuilds the store from empty, and a load reads the values back into the static fields
 * when a record exists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData {

    public static int level = 0;
    private static int coins = 0;

    private static String recordName = "kop_game";

    public static boolean save() {

        RecordStore rs = null;

        try {

            try {
                // Deleting the store first means a save always writes a single fresh record. A
                // missing store is not an error here.
                RecordStore.deleteRecordStore(recordName);
            } catch (RecordStoreNotFoundException e) {
            }

            rs = RecordStore.openRecordStore(recordName, true);

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);

            // The record is 8 bytes: level then coins, each a 4-byte big-endian int.
            out.writeInt(level);
            out.writeInt(coins);
            out.flush();

            byte[] data = byteOut.toByteArray();

            // In the freshly created store, record 1 does not exist yet. The fallback adds it, and
            // RMS numbers the first record 1, which is the ID load reads.
            try {
                rs.setRecord(1, data, 0, data.length);
            } catch (InvalidRecordIDException e) {
                rs.addRecord(data, 0, data.length);
            }

            out.close();
            byteOut.close();

            System.out.println("check point saved");

            return true;

        } catch (RecordStoreException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }

        }

        // Any store or I/O failure ends here with false after closing the store.
        return false;
    }

    public static void load() {

        RecordStore rs = null;

        try {

            rs = RecordStore.openRecordStore(recordName, true);

            System.out.println("Reading from RMS ==========");

            // The store is opened with create set, so on a first run the empty store leaves level
            // and coins unchanged.
            if (rs.getNumRecords() > 0) {

                ByteArrayInputStream byteIn = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream in = new DataInputStream(byteIn);

                level = in.readInt();
                coins = in.readInt();

                byteIn.close();
                in.close();
            }

            System.out.println("End reading from RMS ======");

        } catch (RecordStoreException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
