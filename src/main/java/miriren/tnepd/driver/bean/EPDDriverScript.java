/*
 * Assembles a driver script of numbered blocks, each holding numbered commands, through nested
 * fluent builders. Builder registers bitmap converter ids and hands out block builders; a block
 * builder appends commands, and exitBlock adds the finished block to its parent and returns the
 * parent for chaining. Block ids come from a counter in the script builder, and command ids
 * restart at 0 in every block. A data reference command may name only a converter id that is
 * already registered, so bitmapConverter must be called before writeDataReference. build passes
 * the builder's own map and list to the script without copying them, so further use of the builder
 * changes the built script.
 */
package miriren.tnepd.driver.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ByteUtils;

public class EPDDriverScript {

    /**
     * Function codes stored in each command; values 3 to 12 are not defined in this class.
     */
    public static final int FUNCTION_DELAY = 0;
    public static final int FUNCTION_BUSY = 1;
    public static final int FUNCTION_INIT = 2;
    public static final int FUNCTION_WRITE = 13;
    public static final int FUNCTION_WRITE_DATA = 14;
    public static final int FUNCTION_WRITE_DATA_REFERENCE = 15;

    public static final String CONVERTED_TO_BLACK_WHITE_DATA = "bitmapToBlackWhiteData";
    public static final String CONVERTED_TO_WHITE_BLACK_DATA = "bitmapToWhiteBlackData";
    public static final String CONVERTED_TO_RED_DATA = "bitmapToRedData";
    public static final String CONVERTED_TO_MIRROR_VARIATION_DATA = "bitmapToMirrorVariation";

    /**
     * Builder.bitmapConverter accepts only these names.
     */
    public static final List<String> SUPPORTED_BITMAP_CONVERTER = Arrays.asList(CONVERTED_TO_BLACK_WHITE_DATA,CONVERTED_TO_WHITE_BLACK_DATA,CONVERTED_TO_RED_DATA,CONVERTED_TO_MIRROR_VARIATION_DATA);

    /**
     * Maps the id that writeDataReference commands carry to a converter name.
     */
    public final Map<Integer,String> bitmapConverter;
    public final List<EPDDriverScriptBlock> blocks;

    private EPDDriverScript(Map<Integer,String> bitmapConverter,List<EPDDriverScriptBlock> blocks) {
        this.bitmapConverter = bitmapConverter;
        this.blocks = blocks;
    }

    @Override
    public String toString() {
        return "EPDDriverScript{" + "bitmapConverter=" + bitmapConverter + ", blocks=" + blocks + '}';
    }

    public static class EPDDriverScriptBlock {

        public static final int BLOCK_TYPE_NORMAL = 0;
        public static final int BLOCK_TYPE_IMAGE = 1;
        public static final int BLOCK_TYPE_REFRESH = 2;

        public final int id;
        public final int blockType;
        public ArrayList<EPDDriverScriptCommand> commands;

        private EPDDriverScriptBlock(int id,int blockType,ArrayList<EPDDriverScriptCommand> commands) {
            // Only 0, 1 and 2 are accepted, and the enterBlock methods pass only these.
            if( blockType != BLOCK_TYPE_NORMAL && blockType != BLOCK_TYPE_IMAGE && blockType != BLOCK_TYPE_REFRESH) {
                throw new IllegalArgumentException("Unsupported block");
            }
            this.id = id;
            this.blockType = blockType;
            this.commands = commands;
        }

        @Override
        public String toString() {
            return "EPDDriverScriptBlock{" + "id=" + id + ", blockType=" + blockType + ", commands=" + commands + '}';
        }

        public static class Builder {
            private final EPDDriverScript.Builder parent;
            private final int id;
            private final int blockType;
            /**
             * Next command id, starting at 0 for each block, so an id equals the command's
             * position in its block.
             */
            private int commandId;
            private ArrayList<EPDDriverScriptCommand> commands;

            private Builder(EPDDriverScript.Builder parent,int id,int blockType) {
                this.parent = parent;
                this.id = id;
                this.blockType = blockType;
                this.commandId = 0;
                this.commands = new ArrayList<>();
            }

            public Builder init(int initCount) {
                // The count is stored in one byte, which fixes the range at 1 to 255; for example
                // 200 becomes byte 0xC8, which Java reads as -56.
                if( initCount > 255 || initCount < 1 ) {
                    throw new IllegalArgumentException("Duration must between 1~255");
                }
                byte[] parameter = new byte[]{(byte) initCount};
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_INIT,parameter);
                commands.add(command);
                commandId++;
                return this;
            }

            public Builder delay(int ms){
                // Milliseconds are encoded by ByteUtils.intToBytes with no range check.
                byte[] parameter = ByteUtils.intToBytes(ms);
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_DELAY,parameter);
                commands.add(command);
                commandId++;
                return this;
            }

            public Builder waitBusy() {
                // The parameter is null rather than an empty array, so consumers of commands must
                // handle null.
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_BUSY,null);
                commands.add(command);
                commandId++;
                return this;
            }

            /**
             * The array is stored as given, so changing it afterwards changes this command.
             */
            public Builder writeCmdData(byte[] value) {
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_WRITE,value);
                commands.add(command);
                commandId++;
                return this;
            }

            /**
             * Just write data to epd driver, without any command
             * @param value data
             * @return builder
             */
            public Builder writeData(byte[] value) {
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_WRITE_DATA,value);
                commands.add(command);
                commandId++;
                return this;
            }

            public Builder writeDataReference(int bitmapConverterId){
                // Example: after bitmapConverter(0, CONVERTED_TO_BLACK_WHITE_DATA),
                // writeDataReference(0) passes and writeDataReference(1) throws.
                if( !parent.bitmapConverter.containsKey(bitmapConverterId) ) {
                    throw new IllegalArgumentException("This dataId not in BitmapConverters");
                }
                byte[] parameter = ByteUtils.intToBytes(bitmapConverterId);
                EPDDriverScriptCommand command = new EPDDriverScriptCommand(commandId,FUNCTION_WRITE_DATA_REFERENCE,parameter);
                commands.add(command);
                commandId++;
                return this;
            }

            /**
             * The block takes this builder's list itself, so calling exitBlock twice adds two
             * blocks with the same id sharing one command list.
             */
            public EPDDriverScript.Builder exitBlock() {
                EPDDriverScriptBlock epdDriverScriptBlock = new EPDDriverScriptBlock(id,blockType,commands);
                EPDDriverScript.Builder.addBlockTo(parent,epdDriverScriptBlock);
                return parent;
            }

        }
    }

    /**
     * One script step: its id within the block, a FUNCTION_ code and optional parameter bytes.
     */
    public static class EPDDriverScriptCommand {

        public int id;
        public int function;
        public byte[] parameter;

        private EPDDriverScriptCommand(int id,int function,byte[] parameter) {
            this.id = id;
            this.function = function;
            this.parameter = parameter;
        }

        @Override
        public String toString() {
            return "EPDDriverScriptCommand{" + "id=" + id + ", function=" + function + ", parameter=" + Arrays.toString(parameter) + '}';
        }
    }

    public static class Builder {

        /**
         * Next block id, which advances when a block is entered, not when it is exited, so a block
         * builder that never exits leaves a gap; blocks holds blocks in exit order.
         */
        private int id = 0;
        private ArrayList<EPDDriverScriptBlock> blocks = new ArrayList<>();
        private Map<Integer, String> bitmapConverter = new HashMap<>();

        private void addBlock(EPDDriverScriptBlock block) {
            blocks.add(block);
        }

        /**
         * Lets a block builder append its finished block to the given script builder.
         */
        public static void addBlockTo(EPDDriverScript.Builder builder, EPDDriverScriptBlock epdDriverScriptBlock) {
            builder.addBlock(epdDriverScriptBlock);
        }

        public EPDDriverScriptBlock.Builder enterBlockNormal() {
            EPDDriverScriptBlock.Builder builder = new EPDDriverScriptBlock.Builder(this, id, EPDDriverScriptBlock.BLOCK_TYPE_NORMAL);
            id++;
            return builder;
        }

        public EPDDriverScriptBlock.Builder enterBlockImage() {
            EPDDriverScriptBlock.Builder builder = new EPDDriverScriptBlock.Builder(this, id, EPDDriverScriptBlock.BLOCK_TYPE_IMAGE);
            id++;
            return builder;
        }

        public EPDDriverScriptBlock.Builder enterBlockRefresh() {
            EPDDriverScriptBlock.Builder builder = new EPDDriverScriptBlock.Builder(this, id, EPDDriverScriptBlock.BLOCK_TYPE_REFRESH);
            id++;
            return builder;
        }

        /**
         * A repeated id replaces the converter name stored before it.
         */
        public Builder bitmapConverter(int id, String converterName) {
            if( !SUPPORTED_BITMAP_CONVERTER.contains(converterName) ) {
                throw new IllegalArgumentException("Unsupported bitmap converter");
            }
            bitmapConverter.put(id, converterName);
            return this;
        }

        /**
         * The script holds this builder's map and list, so blocks or converters added later also
         * appear in it.
         */
        public EPDDriverScript build() {
            return new EPDDriverScript(bitmapConverter,blocks);
        }
    }

}
