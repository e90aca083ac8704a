package unnamed;

import miriren.tnepd.driver.exception.CommonError;

import com.miriren.workcard.R;

/**
 * Image data for the panel memory, sent in numbered packets (see TagConnection); a lost or
 * repeated packet fails the transfer. Progress runs 0..100 over the packets.
 */
public class ImageCommand implements CommandStep {
    public static final int PACKET_SIZE = 240;

    public final byte[] data;
    protected byte opcode = (byte) 0xc5;
    private ProgressListener progressListener;

    public ImageCommand(byte[] data) {
        this.data = data;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean run(BaseTask task) throws Exception {
        // An empty image is still one (empty) packet: for compressed data it marks the end.
        int count = Math.max(1, (data.length + PACKET_SIZE - 1) / PACKET_SIZE);
        for (int seq = 0; seq < count; seq++) {
            int offset = seq * PACKET_SIZE;
            int length = Math.min(PACKET_SIZE, data.length - offset);
            byte[] frame = new byte[3 + length];
            frame[0] = opcode;
            // Sequence number in two bytes, high byte first.
            frame[1] = (byte) (seq >> 8);
            frame[2] = (byte) seq;
            System.arraycopy(data, offset, frame, 3, length);

            byte[] response = task.transceive(frame);
            // A short answer or one with another opcode fails the whole step; the status errors
            // below throw instead.
            if (response.length < 4 || response[0] != opcode) {
                return false;
            }
            if (response[3] == 0x03) {
                throw new CommonError("packet " + seq + " repeated", R.string.driver_err_packet_repeat);
            }
            // Any status other than 01 and 03 counts as lost, not only 02.
            if (response[3] != 0x01) {
                throw new CommonError("packet " + seq + " lost", R.string.driver_err_packet_loss);
            }
            if (progressListener != null) {
                // Integer division: with 3 packets this reports 33, 66, 100.
                progressListener.onProgress((seq + 1) * 100 / count);
            }
        }
        return true;
    }
}
