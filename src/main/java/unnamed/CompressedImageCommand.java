package unnamed;

/**
 * Image data compressed by BitmapConverter.compress; an empty one tells the card the image is
 * complete.
 */
public class CompressedImageCommand extends ImageCommand {

    public CompressedImageCommand(byte[] compressed) {
        super(compressed);
        // Set after super(); run reads opcode for every packet, so both the frames and the echo
        // check use C6.
        opcode = (byte) 0xc6;
    }
}
