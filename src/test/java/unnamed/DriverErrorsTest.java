/*
 * Runs the driver's tasks against a SimulatedWorkCard under Robolectric and checks how each run
 * ends. Outcome records the listener's success, failure and completion calls and serves a white
 * bitmap. send runs AuthEpdTask with the work-card board and a panel, and requires the run to have
 * completed by the time start returns. The tests cover a card removed mid-image, a custom script
 * with two image planes, a board of another API version, and an image packet sent twice by a
 * hand-built task.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.miriren.workcard.EPDDriver.entities.Boards;
import com.miriren.workcard.EPDDriver.entities.EPDs;
import com.miriren.workcard.EPDDriver.entities.PowerProfiles;
import com.miriren.workcard.EPDDriver.task.listener.AuthAndEPDTaskListener;

import java.util.Queue;

import miriren.standin.SimulatedWorkCard;
import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.bean.BoardFirmwareInfo;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDDriverScript;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.exception.EPDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's error paths: what the user is told when a run fails. */
@RunWith(RobolectricTestRunner.class)
public class DriverErrorsTest {
    /**
     * The Robolectric application, used to load the expected message strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh card for each test, since JUnit builds a new instance per test.
     */
    private final SimulatedWorkCard card = new SimulatedWorkCard();

    /** Records the end of a run. */
    static class Outcome implements AuthAndEPDTaskListener {
        /**
         * Stays null unless onFail is called; the flags stay false unless their callbacks run.
         */
        EPDException failure;
        boolean success, complete;

        @Override public void onAuthSuccess() { }
        @Override public Bitmap getBitmap() {
            // 240 by 416 pixels, all white, the same size as the panel built in the two-plane
            // test.
            Bitmap bitmap = Bitmap.createBitmap(240, 416, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            return bitmap;
        }
        @Override public void onNumberProgress(int percent) { }
        @Override public void onSignalUpdate(int signal, int realVolt) { }
        @Override public void onStart() { }
        @Override public void onReadBoardFirmwareInfo(BoardFirmwareInfo info) { }
        @Override public void onTextProgress(String text) { }
        @Override public void onSuccess() { success = true; }
        @Override public void onFail(EPDException e) { failure = e; }
        @Override public void onComplete() { complete = true; }
    }

    private Outcome send() {
        return send(EPDs.epdInfoYS4370JS0C2);
    }

    private Outcome send(EPDInfo epd) {
        Outcome outcome = new Outcome();
        AuthEpdTask task = new AuthEpdTask(context);
        task.setListener(outcome);
        task.setDeviceInfo(new DeviceInfo(Boards.boardHardwareInfoWORKCARD, epd));
        // The assertion below holds only if start runs the whole task before returning.
        task.start(card.getTag());
        assertTrue(outcome.complete);
        return outcome;
    }

    @Test
    public void cardTakenAwayFailsWithTheTagLossMessage() {
        // The card goes away after its third image packet, so the run fails part way through the
        // image.
        card.takeAwayAfterImagePackets(3);
        Outcome outcome = send();
        // In this three-argument assertEquals, the failure's message is only shown on a mismatch.
        // What is compared is the resource string against the exception's warn field, and the same
        // holds at the other message checks.
        assertEquals(outcome.failure.getMessage(), context.getString(com.miriren.workcard.R.string.driver_err_tag_loss), outcome.failure.warn);
        // No picture was completed on the card.
        assertNull(card.getPicture());
    }

    @Test
    public void compressedImageBlockWithTwoPlanesEndsEachImage() {
        // Registers converters 1 and 2. One image block then sends command 0x10 with plane 1 and
        // command 0x13 with plane 2, between a normal block and a refresh block.
        EPDDriverScript script = new EPDDriverScript.Builder()
                .bitmapConverter(1, EPDDriverScript.CONVERTED_TO_WHITE_BLACK_DATA)
                .bitmapConverter(2, EPDDriverScript.CONVERTED_TO_RED_DATA)
                .enterBlockNormal().init(100).writeCmdData(new byte[]{0x04}).exitBlock()
                .enterBlockImage().writeCmdData(new byte[]{0x10}).writeDataReference(1)
                .writeCmdData(new byte[]{0x13}).writeDataReference(2).exitBlock()
                .enterBlockRefresh().writeCmdData(new byte[]{0x12}).waitBusy()
                .writeCmdData(new byte[]{0x02}).writeCmdData(new byte[]{}).exitBlock()
                .build();
        // The 240 and 416 match the size of the bitmap from getBitmap.
        Outcome outcome = send(new EPDInfo("one image block", 2, 240, 416, false, 0, 5000, 12000,
                PowerProfiles.epdPowerProfileYS4370JS0C2, script));
        assertTrue(outcome.success);
        // One bit per pixel: 240 × 416 = 99,840 pixels, and 99,840 / 8 = 12,480 bytes in plane 1.
        assertEquals(240 * 416 / 8, card.getPlane(1).length);
        // The picture the card builds keeps the white of the source bitmap.
        assertEquals(Color.WHITE, card.getPicture().getPixel(10, 10));
    }

    @Test
    public void boardOfAnotherApiVersionIsRefusedBeforeThePassword() {
        byte[] version = DriverConstant.getApiVersion();
        // The API version lives in shared static driver state, so the finally block restores it
        // for later tests.
        DriverConstant.getDriverParam().setApiVersion(new byte[]{2, 0, 0});
        try {
            Outcome outcome = send();
            assertEquals(outcome.failure.getMessage(), context.getString(com.miriren.workcard.R.string.driver_err_version_not_supported), outcome.failure.warn);
            // No frame with opcode 0xfd reached the card, so the run stopped before that step.
            assertEquals(0, card.frameCount(0xfd));
        } finally {
            DriverConstant.getDriverParam().setApiVersion(version);
        }
    }

    @Test
    public void repeatedImagePacketIsAnError() {
        byte[] image = new byte[600];
        // A hand-built run: the password check, then one step sending command 0x10 and the same
        // 600-byte ImageCommand twice.
        AbstractTask<AuthAndEPDTaskListener> run = new AbstractTask<AuthAndEPDTaskListener>() {
            @Override
            public void buildTasks(TaskContext taskContext, Queue<BaseTask> queue) {
                queue.offer(new PasswordCheckTask(DriverConstant.NEW_PWD));
                queue.offer(new BaseTask("重发") {
                    @Override
                    public boolean execute() throws Exception {
                        return runSteps(StepType.START, new EpdCommand(new byte[]{0x10}),
                                new ImageCommand(image), new ImageCommand(image));
                    }
                });
            }
        };
        Outcome outcome = new Outcome();
        // The listener field is set directly, since send is not used for this task.
        run.listener = outcome;
        card.setBoard(false, false, false, 2);
        run.start(card.getTag());
        assertEquals(outcome.failure.getMessage(), context.getString(com.miriren.workcard.R.string.driver_err_packet_repeat), outcome.failure.warn);
        // Plane 1 holds exactly one copy of the 600 bytes, so the repeated packet was not added to
        // it.
        assertArrayEquals(image, card.getPlane(1));
    }
}
