/*
 * Wires the app's three screens together: the constructor builds an about Form with Back, plus a
 * PoseCanvas that carries About and Exit and returns to the form on game keys. The first startApp
 * shows a SplashCanvas that hands the display on to the pose canvas, and later startApp calls show
 * the form. commandAction switches between the form and the canvas, or ends the MIDlet.
 */
package EvdaNia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class AiboMemories extends MIDlet implements CommandListener {

    // Buttons labels
    private static final Command
      exitCommand = new Command("Exit", Command.EXIT, 1),
      backCommand = new Command("Back", Command.BACK, 1),
    aboutCommand = new Command("About", Command.HELP, 3);

    Canvas canvas;

    private Form form;

    private Display display;

    /**
     * Stays 0 until the first startApp, which sets it to 1, so a resume after pauseApp skips the
     * splash.
     */
    int started = 0;

    private void showSplash() {

        display = Display.getDisplay(this); 
        // SplashCanvas makes itself current in its own constructor, so no reference is kept here.
        new SplashCanvas(display,canvas);

    }

    public AiboMemories() {

        display = Display.getDisplay(this);

        // Create the Form
        form = new Form("Aibo Memories"); 

        String aibo3D = "3D animation of the 7 Series ERS-7M3/W Pearl White Aibo was designed and rendered on the Sony AIBO Motion Editor.\n\n";
        String inMemory = "In memory of\nAibo (1999-2006)\nWe'll miss you!\n\nAlex Doe\n14th February 2006\n\n";

        String aboutAiboMemories = aibo3D + inMemory;

        StringItem credits = new StringItem("","Aibo Memories created by\nAlex Doe\n[http://alexdoe.example]\n[alex@mail.example]\n\n", StringItem.PLAIN);
        StringItem aboutText = new StringItem("", aboutAiboMemories, StringItem.PLAIN);
        form.append(credits);
        form.append(aboutText);

        form.addCommand(backCommand);

        form.setTitle("Aibo Memories");

        form.setCommandListener(this);

        // The form is passed as the displayable that the canvas's game keys switch back to.
        canvas = new PoseCanvas(display,form);

        canvas.addCommand(aboutCommand);
        canvas.addCommand(exitCommand);

        canvas.setCommandListener(this);
    }

    protected final void startApp() {
        if (started == 0) {
            started = 1;
            showSplash();
        } else {
            display.setCurrent(form);
        }
    }

    // Process user commands
    public final void commandAction(Command c, Displayable s) {

        // The commands are shared static instances, so comparing by identity is enough to tell
        // them apart.
        if (c == aboutCommand) {

            display.setCurrent(form);
        }

        if (c == backCommand) {

            display.setCurrent(canvas);
        }

        if (c == exitCommand) {

            notifyDestroyed();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
