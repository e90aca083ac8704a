/*
 * Stand-in for the e-paper work card, a device: a simulated card reached through the real
 * android.nfc API. getTag() gives a Tag whose tag service is this card (android.nfc.INfcTag), so
 * NfcA.connect/transceive end here. It answers the frames of the card protocol (described at the
 * top of unnamed.TagConnection) as the card's board would, and keeps what its e-paper panel got.
 * Robolectric's NfcA.connect/close only flag the technology object (they never reach the tag
 * service) while NfcA.transceive is the real one, so the card keeps its Tag connected to NfcA.
 */
package miriren.standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SimulatedWorkCard implements INfcTag {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 416;
    /** How long the panel's busy line stays high after a refresh command. */
    public static final long REFRESH_MILLIS = 600;
    private static final int STORAGE_MAX_MV = 16000;
    private static final int POWER_CUT_MV = 6000;

    private final Tag tag;
    private boolean auth, ble, compress = true;
    private int measure = 2;
    private volatile int fieldMillivolts = 14000;
    private volatile int fieldOhms = 120;
    private volatile boolean present = true;
    private volatile int packetsUntilAway = -1;
    private byte[] password = new byte[15];
    private byte[] authCode = "WORKCARD-AUTH-CODE-1".getBytes(StandardCharsets.US_ASCII);
    private byte[] receivedAuthCode;
    final byte[] bleAddress = {(byte) 0xc8, 0x2e, 0x47, 0x10, 0x20, 0x30};
    private final int[] frameCounts = new int[256];

    // the connection
    private boolean passwordChecked;
    private int expectedSeq;
    private final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
    // the panel
    private boolean started, powered;
    private int target;
    private long busyUntil;
    private final ByteArrayOutputStream[] planes = {null, new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    private byte[][] shown;
    private final ByteArrayOutputStream panelCommands = new ByteArrayOutputStream();

    public SimulatedWorkCard() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        tag = new Tag(new byte[]{0x04, 0x57, 0x43, 0x41, 0x52, 0x44, 0x01},
                new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 1, 0, this);
        tag.setConnectedTechnology(TagTechnology.NFC_A);
    }

    // ---- test-facing: set up the card

    public Tag getTag() {
        return tag;
    }

    /** What the board info reports: auth asked, BLE, compression, measure (0 none, 1 volt, 2 power). */
    public synchronized SimulatedWorkCard setBoard(boolean auth, boolean ble, boolean compress, int measure) {
        this.auth = auth;
        this.ble = ble;
        this.compress = compress;
        this.measure = measure;
        return this;
    }

    /** The phone's field at the card: open voltage and source resistance (sets the signal). */
    public SimulatedWorkCard setField(int millivolts, int ohms) {
        fieldMillivolts = millivolts;
        fieldOhms = ohms;
        return this;
    }

    public synchronized SimulatedWorkCard setAuthCode(byte[] code20) {
        authCode = code20.clone();
        return this;
    }

    /** The card leaves the field after answering n more image packets. */
    public void takeAwayAfterImagePackets(int n) {
        packetsUntilAway = n;
    }

    // ---- test-facing: what the card got

    public synchronized int frameCount(int opcode) {
        return frameCounts[opcode & 0xff];
    }

    /** The data the panel memory got for plane 1 (command 10) or 2 (command 13). */
    public synchronized byte[] getPlane(int plane) {
        return planes[plane].toByteArray();
    }

    /** The panel controller commands received, in order. */
    public synchronized byte[] getPanelCommands() {
        return panelCommands.toByteArray();
    }

    public synchronized byte[] getReceivedAuthCode() {
        return receivedAuthCode;
    }

    /** The picture the screen shows since its last refresh; null before any refresh. */
    public synchronized Bitmap getPicture() {
        if (shown == null) {
            return null;
        }
        int rowBytes = (WIDTH + 7) / 8;
        Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int i = y * rowBytes + x / 8;
                int bit = 0x80 >> (x % 8);
                boolean white = i < shown[0].length && (shown[0][i] & bit) != 0;
                boolean red = i < shown[1].length && (shown[1][i] & bit) != 0;
                picture.setPixel(x, y, red ? Color.RED : white ? Color.WHITE : Color.BLACK);
            }
        }
        return picture;
    }

    // ---- the board

    /** Answers a frame, from NFC or from the BLE side (SimulatedBleCard). */
    synchronized byte[] answer(byte[] f) {
        int op = f[0] & 0xff;
        frameCounts[op]++;
        switch (op) {
            case 0xb0:
                newSession();
                return boardInfo();
            case 0xbd:
                return measure(f);
            case 0xfd:
                passwordChecked = f.length == 16 && Arrays.equals(Arrays.copyOfRange(f, 1, 16), password);
                return new byte[]{f[0], (byte) (passwordChecked ? 1 : 0)};
        }
        if (!passwordChecked) {
            return new byte[]{f[0], (byte) 0xff};
        }
        switch (op) {
            case 0xfe:
                if (f.length != 16) {
                    return new byte[]{f[0], 0};
                }
                password = Arrays.copyOfRange(f, 1, 16);
                return new byte[]{f[0], 1};
            case 0xa1:
                if (!auth || f.length != 41) {
                    return new byte[]{f[0], (byte) (auth ? 0 : 0xff)};
                }
                receivedAuthCode = Arrays.copyOfRange(f, 1, 21);
                byte[] r = new byte[22];
                r[0] = f[0];
                r[1] = 1;
                System.arraycopy(authCode, 0, r, 2, 20);
                return r;
            case 0xb2:
                if (!ble) {
                    return new byte[]{f[0], 0};
                }
                byte[] a = new byte[8];
                a[0] = f[0];
                a[1] = 1;
                System.arraycopy(bleAddress, 0, a, 2, 6);
                return a;
            case 0xc1:
                // The panel is started only while the field keeps the storage above the cut-off.
                started = Math.min(fieldMillivolts, STORAGE_MAX_MV) >= POWER_CUT_MV;
                target = 0;
                return new byte[]{f[0], (byte) (started ? 1 : 0)};
            case 0xc2:
                return new byte[]{f[0], (byte) (started ? 1 : 0)};
            case 0xc3:
                int level = SystemClock.uptimeMillis() < busyUntil ? 1 : 0;
                return new byte[]{f[0], (byte) (f.length == 2 && f[1] == level ? 1 : 0)};
            case 0xc4:
                return new byte[]{f[0], (byte) (panelCommand(f) ? 1 : 0)};
            case 0xc5:
            case 0xc6:
                return imagePacket(f, op == 0xc6);
        }
        return new byte[]{f[0], (byte) 0xff};
    }

    private byte[] boardInfo() {
        byte[] r = new byte[38];
        r[0] = (byte) 0xb0;
        byte[] name = "WORKCARD".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, r, 1, name.length);
        r[31] = 1;
        r[32] = 2;
        r[33] = 0;
        r[34] = (byte) (auth ? 1 : 0);
        r[35] = (byte) (ble ? 1 : 0);
        r[36] = (byte) (compress ? 1 : 0);
        r[37] = (byte) measure;
        return r;
    }

    private byte[] measure(byte[] f) {
        int field = fieldMillivolts;
        int ohms = fieldOhms;
        int stored = Math.min(field, STORAGE_MAX_MV);
        if (f.length == 4 && f[1] == 0x57 && measure == 2) {
            int load = (int) (field * 1000L / (1000 + ohms));
            return new byte[]{f[0], hi(field), lo(field), hi(load), lo(load), 0, 0, hi(ohms), lo(ohms), 0, STORAGE_MAX_MV / 1000};
        }
        if (f.length == 4 && f[1] == 0x51 && measure != 0) {
            return new byte[]{f[0], hi(stored), lo(stored), hi(STORAGE_MAX_MV), lo(STORAGE_MAX_MV), hi(field), lo(field)};
        }
        return new byte[]{f[0], (byte) 0xff};
    }

    private boolean panelCommand(byte[] f) {
        if (!started || SystemClock.uptimeMillis() < busyUntil) {
            return false;
        }
        if (f.length == 1) {
            // the end of the driver script
            started = false;
            return true;
        }
        int cmd = f[1] & 0xff;
        panelCommands.write(cmd);
        target = 0;
        switch (cmd) {
            case 0x04:
                powered = true;
                break;
            case 0x02:
                powered = false;
                break;
            case 0x10:
            case 0x13:
                target = cmd == 0x10 ? 1 : 2;
                planes[target].reset();
                planes[target].write(f, 2, f.length - 2);
                expectedSeq = 0;
                compressed.reset();
                break;
            case 0x12:
                if (!powered) {
                    return false;
                }
                shown = new byte[][]{planes[1].toByteArray(), planes[2].toByteArray()};
                busyUntil = SystemClock.uptimeMillis() + REFRESH_MILLIS;
                break;
        }
        return true;
    }

    private byte[] imagePacket(byte[] f, boolean isCompressed) {
        if (f.length < 3 || target == 0) {
            return new byte[]{f[0], (byte) 0xff};
        }
        int seq = ((f[1] & 0xff) << 8) | (f[2] & 0xff);
        byte status;
        if (isCompressed && f.length == 3) {
            // end of a compressed image: pairs of count and value
            byte[] c = compressed.toByteArray();
            status = (byte) (c.length % 2 == 0 ? 1 : 0);
            for (int i = 0; i + 1 < c.length; i += 2) {
                for (int n = c[i] & 0xff; n > 0; n--) {
                    planes[target].write(c[i + 1]);
                }
            }
            compressed.reset();
            expectedSeq = 0;
        } else if (seq > expectedSeq) {
            status = 2;
        } else if (seq < expectedSeq) {
            status = 3;
        } else {
            (isCompressed ? compressed : planes[target]).write(f, 3, f.length - 3);
            expectedSeq++;
            status = 1;
        }
        return new byte[]{f[0], f[1], f[2], status};
    }

    private static byte hi(int v) {
        return (byte) (v >> 8);
    }

    private static byte lo(int v) {
        return (byte) v;
    }

    // ---- INfcTag: what android.nfc.Tag and its technologies call

    @Override
    public synchronized int connect(int nativeHandle, int technology) {
        if (!present || technology != TagTechnology.NFC_A) {
            return -5;
        }
        // the real NfcA.connect marks the Tag connected itself
        tag.setTechnologyDisconnected();
        newSession();
        return 0;
    }

    private void newSession() {
        passwordChecked = false;
        expectedSeq = 0;
        compressed.reset();
        started = false;
    }

    @Override
    public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
        if (present && packetsUntilAway >= 0 && data.length > 0 && (data[0] == (byte) 0xc5 || data[0] == (byte) 0xc6)) {
            if (packetsUntilAway == 0) {
                present = false;
            } else {
                packetsUntilAway--;
            }
        }
        if (!present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        if (data.length == 0) {
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
    }

    @Override
    public int reconnect(int nativeHandle) {
        return present ? 0 : -5;
    }

    @Override
    public int[] getTechList(int nativeHandle) {
        return new int[]{TagTechnology.NFC_A};
    }

    @Override
    public boolean isNdef(int nativeHandle) {
        return false;
    }

    @Override
    public boolean isPresent(int nativeHandle) {
        return present;
    }

    @Override
    public NdefMessage ndefRead(int nativeHandle) {
        return null;
    }

    @Override
    public int ndefWrite(int nativeHandle, NdefMessage msg) {
        return -1;
    }

    @Override
    public int ndefMakeReadOnly(int nativeHandle) {
        return -1;
    }

    @Override
    public boolean ndefIsWritable(int nativeHandle) {
        return false;
    }

    @Override
    public int formatNdef(int nativeHandle, byte[] key) {
        return -1;
    }

    @Override
    public Tag rediscover(int nativeHandle) {
        return present ? tag : null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        // The timeout is ignored and success is reported, whereas the platform NFC service stores
        // a timeout for each technology; getTimeout below therefore reports 1000 whatever was set
        // here.
        return 0;
    }

    @Override
    public int getTimeout(int technology) {
        return 1000;
    }

    /**
     * Nothing is reset here, while the NFC service restores its default timeouts; since this card
     * never stores a timeout, there is nothing to restore.
     */
    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    /**
     * A fixed 253 bytes for every technology, while the NFC service asks the controller for a
     * limit that depends on the technology; transceive here never compares a frame with this
     * length.
     */
    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    /**
     * Every cookie counts as current here, while the NFC service accepts only the cookie of the
     * latest tag discovery, so this Tag is never reported as out of date.
     */
    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    /**
     * No binder is given, unlike a real tag service; the Tag built in the constructor holds this
     * object directly, so its calls reach these methods without a binder.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }
}
