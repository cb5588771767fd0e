package EvdaNia;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animates moves between four poses: rest, lie, stand and sit. Each move plays three in-between
 * frames, then alternates two idle images of the end pose.
 */
public final class PoseCanvas extends Canvas {
    // Timer driving the animation
    private Timer timer = new Timer();

    // The image to be displayed
    private Image frame = null;

    // The display passed to us
    private Display display;

    // Next displayable
    private Displayable returnTo;

    /**
     * 0 is the start pose and maxPoseIndex the end pose. While moving, poseIndex runs 1..3 and
     * shows frameSequence[poseIndex - 1]; a move played back stops on the start pose.
     */
    private int poseIndex = 0;
    private int step = 0;

    private int maxPoseIndex = 3;
    
    /**
     * Flips on every idle paint so the two idle images of a pose alternate.
     */
    private int nextIdleImage = 0;
    private String currentImagePath = "";
    
    private boolean needsClear = false;
    /**
     * A key press sets this false. The next paint skips stepping and sets it back, and the paint
     * after that applies the step. Keys are ignored until then.
     */
    private boolean canStep = true;
    
    private Image banner;
    
    /**
     * These three always point at the same row index of poseSequences, poseFrames and poseDeltas,
     * and are set together.
     */
    private String frameSequence[];
    private String frameNames[];
    private int transitions[];
    
    //Constructor
    PoseCanvas(Display d, Displayable nextDisplayable) {

        // Keep a handle to the display and the next displayable
        display = d;
        returnTo = nextDisplayable;

        // First paint should clear the screen
        needsClear = true;
        
        // Load the banner
        try {
            banner = Image.createImage("/banner.png");
        } catch (Exception e) {
            System.out.println("banner: " + e);
        }
        
        poseIndex = 0;
        step = 0;
        
        // Start on row 0, so the first image is the first rest idle image.
        frameSequence = poseSequences[0];
        frameNames = poseFrames[0];
        transitions = poseDeltas[0];
    }
    
    /**
     * Row n here must match row n of poseFrames and poseDeltas.
     */
    private String poseSequences[][] = {
        	{	"/rest-to-lie-0.jpg",
			"/rest-to-lie-1.jpg",
			"/rest-to-lie-2.jpg"
		},
        	
        	{	"/rest-to-lie-2.jpg",
			"/rest-to-lie-1.jpg",
			"/rest-to-lie-0.jpg"
		},
		
		{	"/rest-to-stand-0.jpg",
			"/rest-to-stand-1.jpg",
			"/rest-to-stand-2.jpg"
		},
		
		{	"/rest-to-stand-2.jpg",
			"/rest-to-stand-1.jpg",
			"/rest-to-stand-0.jpg"
		},
		
		{	"/rest-to-sit-0.jpg",
			"/rest-to-sit-1.jpg",
			"/rest-to-sit-2.jpg"
		},
		
		{	"/rest-to-sit-2.jpg",
			"/rest-to-sit-1.jpg",
			"/rest-to-sit-0.jpg"
		},
		
		{	"/sit-to-stand-0.jpg",
			"/sit-to-stand-1.jpg",
			"/sit-to-stand-2.jpg"
		},
		
		{	"/sit-to-stand-2.jpg",
			"/sit-to-stand-1.jpg",
			"/sit-to-stand-0.jpg"
		},
		
		{	"/sit-to-lie-0.jpg",
			"/sit-to-lie-1.jpg",
			"/sit-to-lie-2.jpg"
		},
		
		{	"/sit-to-lie-2.jpg",
			"/sit-to-lie-1.jpg",
			"/sit-to-lie-0.jpg"
		},

		{	"/rest-to-stand-2.jpg",
			"/rest-to-stand-1.jpg",
			"/rest-to-lie-1.jpg"
		},
		
		{	"/rest-to-lie-2.jpg",
			"/rest-to-lie-1.jpg",
			"/rest-to-stand-1.jpg"
		}
        
    };

    /**
     * Entries 0-1 are the idle images shown at poseIndex 0, and entries 2-3 those shown at
     * maxPoseIndex.
     */
    private String poseFrames[][] = {
        
        { "/rest-0.jpg", "/rest-1.jpg","/lie-0.jpg","/lie-1.jpg" },				// rest -> lie

        { "/lie-0.jpg", "/lie-1.jpg","/rest-0.jpg","/rest-1.jpg" },				// lie -> rest

        { "/rest-0.jpg", "/rest-1.jpg","/stand-0.jpg","/stand-1.jpg" }, 		// rest -> stand

        { "/stand-0.jpg", "/stand-1.jpg","/rest-0.jpg","/rest-1.jpg" }, 		// stand -> rest

        { "/rest-0.jpg", "/rest-1.jpg","/sit-0.jpg","/sit-1.jpg" }, 			// rest -> sit

        { "/sit-0.jpg", "/sit-1.jpg","/rest-0.jpg","/rest-1.jpg" }, 			// sit -> rest

        { "/sit-0.jpg", "/sit-1.jpg","/stand-0.jpg","/stand-1.jpg" }, 			// sit -> stand

        { "/stand-0.jpg", "/stand-1.jpg","/sit-0.jpg","/sit-1.jpg" }, 			// stand -> sit

        { "/sit-0.jpg", "/sit-1.jpg","/lie-0.jpg","/lie-1.jpg" }, 				// sit -> lie

        { "/lie-0.jpg", "/lie-1.jpg","/sit-0.jpg","/sit-1.jpg" }, 				// lie -> sit

        { "/stand-0.jpg", "/stand-1.jpg","/lie-0.jpg","/lie-1.jpg" }, 			// stand -> lie

        { "/lie-0.jpg", "/lie-1.jpg","/stand-0.jpg","/stand-1.jpg" }, 			// lie -> stand

    };
    
    /**
     * Indexed by direction (0 up, 1 down, 2 left, 3 right). The value is added to poseIndex once
     * per stepping paint. Example: +1 from 0 shows frames at 1, 2 and 3, then overshoots to 4, is
     * clamped to 3 and stops on the end pose.
     */
    private int poseDeltas[][] = {

	{ -1,1,0,0 },				// rest -> lie

	{ 1,-1,0,0 },				// lie -> rest

        { 1,-1,0,0 },				// rest -> stand

        { -1,1,0,0 }, 				// stand -> rest

        { 0,0,-1,1 }, 				// rest -> sit

        { 0,0,1,-1 }, 				// sit -> rest

        { 1,-1,0,0 }, 				// sit -> stand

        { -1,1,-1,1 }, 				// stand -> sit

        { -1,1,0,0 }, 				// sit -> lie

        { 1,-1,-1,1 }, 				// lie -> sit

        { 0,0,1,-1 }, 				// stand -> lie

        { 0,0,1,-1 }, 				// lie -> stand

    };


    protected final void paint(Graphics g) {

        try {

            // Set by the constructor and showNotify so leftovers from the previous screen are
            // painted over once.
            if(needsClear) {
                    int w = getWidth();
                    int h = getHeight();
                    g.setColor(0x00000000);   // Black background
                    g.fillRect(0, 0, w, h);

                    needsClear = false;
            }

            if (frame == null) {
                // Load the current image
                frame = Image.createImage(frameNames[0]);
            }

            // Move to the next frame's index and clamp it to the animation's ends
            if(canStep == true) {

                if(step != 0) { // If step isn't zero perform a step

                    // Cleared so changePose cannot match an idle image while the frames are
                    // moving.
                    currentImagePath = "";

                    poseIndex += step;

                    // Reaching either end stops the step. On that paint the frame is not reloaded.
                    if(poseIndex > maxPoseIndex) {poseIndex = maxPoseIndex;step=0;}
                    if(poseIndex < 1) {poseIndex = 0;step=0;}
                    if(step != 0) {frame = Image.createImage(frameSequence[poseIndex - 1]);}

                }

                if(step == 0) { // Step has stopped either mid-animation or at an endpoint (index 0 or 3)

                    // At either end each paint swaps to the other idle image, so the image changes
                    // about every 150 ms.
                    if(poseIndex == 0 && nextIdleImage == 0) {currentImagePath = frameNames[0];nextIdleImage = 1;}
                    else if(poseIndex == 0 && nextIdleImage == 1) {currentImagePath = frameNames[1];nextIdleImage = 0;}

                    if(poseIndex == maxPoseIndex && nextIdleImage == 0) {currentImagePath = frameNames[2]; nextIdleImage = 1;}
                    else if(poseIndex == maxPoseIndex && nextIdleImage == 1) {currentImagePath = frameNames[3]; nextIdleImage = 0;}

                    if(currentImagePath != "") {
                        frame = Image.createImage(currentImagePath);
                    }

                }

            }
        }

        catch (Exception e) {
            System.out.println("paint() createImage: " + e);
        }

        try{

            int w = getWidth();
            int h = getHeight();

            // 176-pixel-high screens show the banner above the frame
            if(h == 176) {
                // On 176-pixel-high screens the frame is drawn 22 px down, below the banner.
                g.drawImage(banner, w / 2, 0, Graphics.TOP|Graphics.HCENTER);
                g.drawImage(frame, w / 2, 22, Graphics.TOP|Graphics.HCENTER);
            }
            else {
                g.drawImage(frame, w / 2, h / 2, Graphics.VCENTER|Graphics.HCENTER);
            }

            // Lets the next paint step again after a key press.
            canStep = true;

            // Get the timer's schedule method to call repaint() with a delay
            timer.schedule(new TimerTask() {
                public void run() {
                    // This method will be called with a delay to control FPS
                    repaint();

                }
            }, 150);

        }

        catch (Exception e) {
            System.out.println("paint() drawImage: " + e);
        }

    }

    public final void keyPressed(int keyCode) {
    
	if(canStep == false) return;
    
    	int action = getGameAction(keyCode);
    	// Number keys 2/4/6/8 override the device's own game-action mapping.
    	switch (keyCode) {
    		case Canvas.KEY_NUM2:
    			action = Canvas.UP;
    			break;
    		case Canvas.KEY_NUM4:
    			action = Canvas.LEFT;
    			break;
    		case Canvas.KEY_NUM6:
    			action = Canvas.RIGHT;
    			break;
    		case Canvas.KEY_NUM8:
    			action = Canvas.DOWN;
    			break;
    	}
    	switch (action) {
			                            	
    		// The direction index 0-3 selects both the row in changePose and the step within the
    		// row.
    		case Canvas.UP:
    			changePose(0);
			step = transitions[0];
			canStep = false;
			break;
		
		case Canvas.DOWN:
			changePose(1);
			step = transitions[1];
			canStep = false;
			break;
			
		case Canvas.LEFT:
			changePose(2);
			step = transitions[2];
			canStep = false;
			break;
			
		case Canvas.RIGHT:
			changePose(3);
			step = transitions[3];
			canStep = false;
			break;
			
		case Canvas.GAME_A:
		case Canvas.GAME_B:
		case Canvas.GAME_C:
			returnToMenu();
			
		default:
			break;
        }

    }

    /**
     * The argument is a direction index 0-3. A direction with no move from the
     * current pose leaves the tables unchanged.
     */
    private void changePose(int direction) {
    
    	// Rows change only while idle at an end, because currentImagePath names an idle image only
    	// then.
    	if((poseIndex == 0) || (poseIndex == maxPoseIndex)) {
    	
    		if(currentImagePath.equals("/rest-0.jpg") || currentImagePath.equals("/rest-1.jpg")) {
			if(direction == 0) {
				poseIndex = 0;
            			frameSequence = poseSequences[2];
            			frameNames = poseFrames[2];
            			transitions = poseDeltas[2];
			}
			
			if(direction == 1) {
				poseIndex = 0;
            			frameSequence = poseSequences[0];
            			frameNames = poseFrames[0];
            			transitions = poseDeltas[0];
			}
			
			if(direction == 3) {
				poseIndex = 0;
            			frameSequence = poseSequences[4];
            			frameNames = poseFrames[4];
            			transitions = poseDeltas[4];
			}
		}
		
		if(currentImagePath.equals("/sit-0.jpg") || currentImagePath.equals("/sit-1.jpg")) {
			if(direction == 0) {
				poseIndex = 0;
            			frameSequence = poseSequences[6];
            			frameNames = poseFrames[6];
            			transitions = poseDeltas[6];
			}
			
			if(direction == 1) {
				poseIndex = 0;
            			frameSequence = poseSequences[8];
            			frameNames = poseFrames[8];
            			transitions = poseDeltas[8];
			}
			
			if(direction == 2) {
				poseIndex = 0;
            			frameSequence = poseSequences[5];
            			frameNames = poseFrames[5];
            			transitions = poseDeltas[5];
			}
		}
		
		if(currentImagePath.equals("/stand-0.jpg") || currentImagePath.equals("/stand-1.jpg")) {
		
			if(direction == 1) {
				poseIndex = 0;
            			frameSequence = poseSequences[3];
            			frameNames = poseFrames[3];
            			transitions = poseDeltas[3];
			}
			
			if(direction == 2) {
				poseIndex = 0;
            			frameSequence = poseSequences[10];
            			frameNames = poseFrames[10];
            			transitions = poseDeltas[10];
			}
			
			if(direction == 3) {
				poseIndex = 0;
            			frameSequence = poseSequences[7];
            			frameNames = poseFrames[7];
            			transitions = poseDeltas[7];
			}
		}
		
		if(currentImagePath.equals("/lie-0.jpg") || currentImagePath.equals("/lie-1.jpg")) {
			
			if(direction == 0) {
				poseIndex = 0;
            			frameSequence = poseSequences[1];
            			frameNames = poseFrames[1];
            			transitions = poseDeltas[1];
			}
			
			if(direction == 2) {
				poseIndex = 0;
            			frameSequence = poseSequences[11];
            			frameNames = poseFrames[11];
            			transitions = poseDeltas[11];
			}
			
			if(direction == 3) {
				poseIndex = 0;
            			frameSequence = poseSequences[9];
            			frameNames = poseFrames[9];
            			transitions = poseDeltas[9];   
			}
		}		
	}
    } // End changePose

    /**
     * The timer stays live: the repaint loop pauses while the menu is shown, and paint restarts
     * it when Back shows this canvas again.
     */
    private void returnToMenu() {
        // Return to the menu
        display.setCurrent(returnTo);
    }

    /**
     * Runs each time the canvas becomes visible, for example on Back from the form.
     */
    protected final void showNotify() {
        // Force a screen clear
        needsClear = true;
    }

    protected final void pointerPressed(int x, int y) {};
    
}
