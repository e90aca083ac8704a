package unnamed;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * The NFC channel to the work card (NfcA, raw frames).
 *
 * <h3>Frame protocol of the work card</h3>
 * A request is one opcode byte and its parameters; the card answers with the opcode echoed in
 * byte 0, then the body. A body "status" byte is 01 = done / yes and 00 = refused / no; FF means an
 * unknown opcode, or a command sent before the password was checked in this session (only B0, BD
 * and FD are answered before that). A session lasts from B0, or from the card entering the field,
 * to the next one. Numbers are big-endian.
 * <pre>
 * B0                      read board info,   -> B0 + 37 bytes (BoardFirmwareInfo: name[30], API
 *                         begin a session       major.minor.patch, auth, ble, compress, measure)
 * BD 57 01 01             measure power      -> BD Vmax(mV) VLoad(mV) 0000 Rrx(ohm) Rslk(V)
 * BD 51 01 01             measure voltage    -> BD V1(mV, stored) V2(mV, nominal) V3(mV, field)
 *                         (the signal while the card is held is made from these readings)
 * FD pwd[15]              check password     -> FD 01 matched / FD 00 wrong
 * FE pwd[15]              set new password   -> FE 01 set (after FD matched in this session)
 * A1 code[20] key[20]     authorize the app  -> A1 01 code[20] (the code the app keeps) / A1 00
 * B2                      BLE address        -> B2 01 mac[6] / B2 00 (no BLE)
 * C1                      panel start        -> C1 01 ready (reset held) / C1 00 not ready yet
 * C2                      panel init done    -> C2 01 (reset released)
 * C3 level                busy line at level -> C3 01 yes / C3 00 no (level 00 low, 01 high)
 * C4 cmd data..           panel command      -> C4 01 (C4 alone: end of the driver script)
 * C5 seq[2] data..        image packet       -> C5 seq[2] status
 * C6 seq[2] data..        compressed packet  -> C6 seq[2] status (no data: end of the image,
 *                                               the card decompresses it)
 * </pre>
 * Image packets are numbered from 0 for each image; their status is 01 taken, 02 packet lost (the
 * number is ahead of the next expected one), 03 packet repeated (behind it). The data goes to the
 * panel memory chosen by the last panel command (10 first plane, 13 second plane). Compression is
 * run-length: pairs of count (1..255) and byte value.
 */
public class TagConnection {
    private final NfcA nfcA;

    /**
     * Private: only open() creates one, so every instance is connected.
     */
    private TagConnection(NfcA nfcA) {
        this.nfcA = nfcA;
    }

    /**
     * Connects to the tag; null when it is no NfcA tag or the connection fails.
     */
    public static TagConnection open(Tag tag) {
        // NfcA.get returns null for a tag without NfcA.
        NfcA nfcA = NfcA.get(tag);
        if (nfcA == null) {
            return null;
        }
        try {
            nfcA.connect();
            // Each transceive waits up to 1000 ms for an answer before throwing.
            nfcA.setTimeout(1000);
            return new TagConnection(nfcA);
        } catch (IOException e) {
            Logger.log("tag connect failed: " + e);
            return null;
        }
    }

    public byte[] transceive(byte[] frame) throws IOException {
        // Throws IOException when the tag leaves the field or the answer times out.
        return nfcA.transceive(frame);
    }

    public void close() {
        try {
            // Close errors are only logged, so close() never throws.
            nfcA.close();
        } catch (IOException e) {
            Logger.log("tag close failed: " + e);
        }
    }
}
