/*
 * Drives the AiboMemories MIDlet inside MicroEmulator's headless device and checks which screen
 * and which image it shows after keys, pointer presses and commands. Every wait is a poll of the
 * current displayable, every 2 or 5 ms, against a deadline. The assertion fails once the deadline
 * passes. The image shown is rebuilt from PoseCanvas's private fields through reflection. press
 * sends a key and then requires that the animation ends on an idle image, one whose name ends in
 * -0.jpg or -1.jpg.
 */
package EvdaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator's headless device and drives it through the emulator's own
 * key, pointer and command entry points.
 */
public class AiboMemoriesTest {

    /**
     * Runs before every test, and the splash test also calls it directly to relaunch the MIDlet
     * before trying the next way of dismissing the splash.
     */
    @Before
    public void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "EvdaNia.AiboMemories"});
        await(SplashCanvas.class, 2000);
    }

    @Test
    public void startsOnSplashThatGivesWayOnKeyPointerOrAfterFiveSeconds() throws Exception {
        // The splash must still be up at 4.5 s. The following wait of up to 1.5 s then spans the
        // five-second mark.
        Thread.sleep(4500);
        assertTrue(display().getCurrent() instanceof SplashCanvas);
        await(PoseCanvas.class, 1500);

        start();
        display().keyPressed(Canvas.KEY_NUM5);
        await(PoseCanvas.class, 500);

        start();
        display().pointerPressed(10, 10);
        await(PoseCanvas.class, 500);
    }

    @Test
    public void idleAlternatesRestImages() throws Exception {
        toPoses();
        List<String> seen = watch("none", 700);
        assertTrue(seen.toString(), seen.size() >= 3);
        assertIdle("rest", seen);
    }

    @Test
    public void downAndEightPlayRestToLieAndUpPartWayPlaysItBack() throws Exception {
        toPoses();
        List<String> frames = Arrays.asList("/rest-to-lie-0.jpg", "/rest-to-lie-1.jpg", "/rest-to-lie-2.jpg");
        int[] keys = {key(Canvas.DOWN), Canvas.KEY_NUM8};
        for (int i = 0; i < keys.length; i++) {
            List<String> seen = press(keys[i], "lie");
            // The run ends with the three in-between frames and then one idle lie image. For seen
            // = [rest-1, r-t-l-0, r-t-l-1, r-t-l-2, lie-0], size 5, subList(1, 4) takes the three
            // frames and drops the idle image.
            assertEquals(frames, seen.subList(seen.size() - 4, seen.size() - 1));
            seen = watch("none", 400);
            assertTrue(seen.toString(), seen.contains("/lie-0.jpg") && seen.contains("/lie-1.jpg"));
            press(key(Canvas.UP), "rest");
        }
        display().keyPressed(keys[0]);
        // The pattern rest-to-lie-[01] matches the first in-between frame, so watching stops
        // mid-transition and UP is pressed part-way through.
        watch("rest-to-lie", 1000); // up to the first in-between frame
        press(key(Canvas.UP), "rest");
    }

    @Test
    public void moveTableTakesEachMoveToItsEndPose() throws Exception {
        toPoses();
        int up = key(Canvas.UP), down = key(Canvas.DOWN), left = key(Canvas.LEFT), right = key(Canvas.RIGHT);
        // Keys and poses pair by index, and each key starts from the pose the previous one
        // reached. Starting at rest, down gives lie, then up gives rest, then up gives stand.
        int[] keys = {down, up, up, down, right, left, right, up, right, down, right, up, left, left};
        String[] poses = {"lie", "rest", "stand", "rest", "sit", "rest", "sit", "stand", "sit", "lie", "sit",
            "stand", "lie", "stand"};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i], poses[i]);
        }
    }

    @Test
    public void directionWithNoMoveAndKeyBeforeNextPaintChangeNothing() throws Exception {
        toPoses();
        display().keyPressed(key(Canvas.LEFT));
        assertIdle("rest", watch("none", 2000));
        display().keyPressed(key(Canvas.DOWN));
        // RIGHT arrives before the canvas paints DOWN's move. The expected end is lie, not sit,
        // which RIGHT would reach from rest per the move table.
        press(key(Canvas.RIGHT), "lie");
    }

    @Test
    public void aboutShowsCreditsAndBackResumesAnimation() throws Exception {
        toPoses();
        command("About");
        await(Form.class, 500);
        command("Back");
        await(PoseCanvas.class, 500);
        // Two distinct images within 0.5 s show that the rest animation is running again.
        assertTrue(watch("none", 500).size() >= 2);
    }

    @Test
    public void gameAShowsCreditsAndMovesPlayAfterBack() throws Exception {
        toPoses();
        display().keyPressed(Canvas.KEY_NUM1);
        await(Form.class, 500);
        command("Back");
        await(PoseCanvas.class, 500);
        press(key(Canvas.DOWN), "lie");
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        toPoses();
        command("Exit");
        // Polls until the bridge reports a different MIDlet object, failing if that takes longer
        // than 1 s.
        for (long end = System.currentTimeMillis() + 1000; MIDletBridge.getCurrentMIDlet() == midlet; Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    @Test
    public void resumeShowsCredits() throws Exception {
        toPoses();
        MIDletBridge.getMIDletAccess().pauseApp();
        // Pausing and then starting again acts as a resume, which must bring up a Form.
        MIDletBridge.getMIDletAccess().startApp();
        await(Form.class, 500);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static void await(Class type, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !type.isInstance(display().getCurrent()); Thread.sleep(5)) {
            assertTrue("waited for " + type.getSimpleName(), System.currentTimeMillis() < end);
        }
    }

    /** Dismisses the splash and waits for the first rest image. */
    private static void toPoses() throws Exception {
        display().keyPressed(Canvas.KEY_NUM5);
        await(PoseCanvas.class, 500);
        watch("rest", 1000);
    }

    private static int key(int gameAction) {
        // Key codes differ by device, so they are looked up from the game action on the current
        // screen. That screen must be a Canvas or the cast throws.
        return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
    }

    private static void command(String label) {
        // Searches the commands attached to the current screen for the first one whose label
        // matches, and fires it as if the user chose it.
        List commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.get(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        fail("no command " + label);
    }

    /** Presses the key and fails unless the canvas comes to an idle image of the pose within 2 s. */
    private static List<String> press(int keyCode, String pose) throws Exception {
        display().keyPressed(keyCode);
        List<String> seen = watch(pose, 2000);
        // Only the final image is checked, so in-between frames may come first. An empty list
        // gives last() null, which becomes "null" in assertIdle and fails.
        assertIdle(pose, Arrays.asList(last(seen)));
        return seen;
    }

    /** The images shown, each once per change, until an idle image of the pose or the time is up. */
    private static List<String> watch(String pose, long ms) throws Exception {
        List<String> seen = new ArrayList<String>();
        // Samples every 2 ms and stores an image only when it differs from the previous one, so
        // repeated samples collapse into one entry.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(2)) {
            String image = shown();
            if (image != null && !image.equals(last(seen))) {
                seen.add(image);
            }
            // Tests pass "none" as the pose so that no idle image matches and the whole time is
            // watched.
            if (image != null && image.matches(idle(pose))) {
                break;
            }
        }
        return seen;
    }

    private static String idle(String pose) {
        // idle("lie") gives /lie-[01]\.jpg, which matches /lie-0.jpg and /lie-1.jpg.
        return "/" + pose + "-[01]\\.jpg";
    }

    /** Fails unless each image seen is an idle image of the pose. */
    private static void assertIdle(String pose, List<String> seen) {
        for (int i = 0; i < seen.size(); i++) {
            assertTrue(seen.toString(), String.valueOf(seen.get(i)).matches(idle(pose)));
        }
    }

    private static String last(List<String> seen) {
        return seen.isEmpty() ? null : seen.get(seen.size() - 1);
    }

    /** The image PoseCanvas shows: the idle image it names, else the in-between frame. */
    private static String shown() throws Exception {
        String idle = (String) field("currentImagePath");
        int index = ((Integer) field("poseIndex")).intValue();
        // An empty currentImagePath means a transition is playing. poseIndex then counts frames
        // from 1, hence index - 1. Index 0 with no path gives null, which watch ignores.
        return idle.length() > 0 ? idle : index > 0 ? ((String[]) field("frameSequence"))[index - 1] : null;
    }

    private static Object field(String name) throws Exception {
        Field f = PoseCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads from the current displayable, so Field.get throws if it is not a PoseCanvas.
        return f.get(display().getCurrent());
    }
}
