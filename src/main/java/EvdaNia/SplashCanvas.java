package EvdaNia;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the splash until a key press, a pointer press or 5 s pass, then shows the next
 * displayable.
 */
public final class SplashCanvas extends Canvas {
    // Timer that dismisses the splash screen
    private Timer timer = new Timer();
    
    // The image to be displayed
    private Image splashImage = null;
    
    // The display passed to us
    private Display display;
    
    // Next displayable
    private Displayable next;
    
    SplashCanvas(Display d, Displayable nextDisplayable) {
        // Keep a handle to the display and next displayable
        display = d;
        next = nextDisplayable;
        
        // Register ourselves as the currently active displayable
        display.setCurrent(this);
    }
    
    protected final void paint(Graphics g) {
        try {
            if (splashImage == null) {
                // Load the current image
                splashImage = Image.createImage("/splash.png");
            }
            
            int w = getWidth();
            int h = getHeight();
            
            // On 176-pixel-high screens the footer fills the 32 px below y 144. It is reloaded on
            // every paint.
            if(h == 176) {
                Image footerImage = Image.createImage("/footer.png");
                g.drawImage(splashImage, w / 2, 0, Graphics.TOP|Graphics.HCENTER);
                g.drawImage(footerImage, w / 2, 144, Graphics.TOP|Graphics.HCENTER);
            }
            
            else {
                g.drawImage(splashImage, w / 2, h / 2, Graphics.VCENTER|Graphics.HCENTER);
            }
        }
        catch (Exception e) {
            System.out.println("paint(): " + e);
        }
	
    }
    
    public final void keyPressed(int keyCode) {
        dismiss();
    }
    
    protected final void pointerPressed(int x, int y) {
        dismiss();
    }
    
    /**
     * The 5 s count starts when the splash becomes visible, not at construction.
     */
    protected final void showNotify() {
        // Get the timer's schedule method to call dismiss after 5 seconds
        timer.schedule(new TimerTask() {
            public void run() {
                dismiss();
            }
        }, 5000);
    }
    
    /**
     * Reachable from both the key handlers and the timer thread. Cancelling drops the pending
     * timeout, so a manual dismiss isn't followed by a second one.
     */
    private void dismiss() {
        // Stop the timer and load the next displayable
        timer.cancel();
        display.setCurrent(next);
    }
}
