/*
 * A full-screen canvas that runs the whole game loop on its own thread. Each pass of run updates
 * the current scene, draws it into an off-screen image and requests a repaint, and paint copies
 * that image to the screen. Scenes live in an array indexed by sceneId. Id 0 is the built-in
 * splash with a progress bar and arrow animation; when it finishes it loads the menu images and
 * moves to scene 16. Key events are stored in a boolean array that scenes poll. showNotify and
 * hideNotify pause the loop and its sound while the canvas is hidden.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas 
	extends Canvas implements Runnable 
{	

	/**
	 * The four screen statics are filled in the constructor after full-screen mode is set, and are
	 * static so other classes can read them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int halfWidth = 0;
	public static int halfHeight = 0;
	/**
	 * Index into scenes; 0 means the splash drawn by drawSplash, which has no scene object, so
	 * updateGame skips it.
	 */
	public int sceneId = 0;

	/**
	 * Eighteen slots; only 1 and 16 are filled in this class.
	 */
	public Screen[] scenes;
	public static String statusMessage;
	public core.HighScoreStore dataLoader;
	/**
	 * bannerShade and panelShade hold one ARGB value per screen column and shadowBuffer holds 38;
	 * the constructor fills all three.
	 */
	int[] bannerShade;
	int[] shadowBuffer;
	int[] panelShade;
	public static int opponentFighter;
	/**
	 * indexOrder is filled by computeOrder and stepped through by nextIndex; only its first three
	 * of six slots are written.
	 */
	int[] indexOrder;
	public static int playerFighter;
	int orderPos = 0;

	public boolean pausedByHide;
	public boolean fighter1Unlocked = false;
	public boolean fighter2Unlocked = false;
	public Thread gameThread;
	public boolean running = true;
	/**
	 * Set by hideNotify and cleared by showNotify; while it is true, run skips updating and
	 * drawing but keeps looping.
	 */
	public boolean suspended = false;
	/**
	 * These initial values are replaced in the constructor relative to screen size, e.g. 176x208
	 * gives bottomMargin 198 and rightMargin 166.
	 */
	public static int topMargin = 5;
	public static int bottomMargin = 106;
	public static int rightMargin = 120;
	public static int bottomMarginAlt = 106;

	public Mobile3DevMIDlet midlet;
	public boolean pending;
	public boolean ready;
	public boolean survivalIntro;
	public boolean debugMode;
	public boolean initDone;
	public Image frameBuffer;
	public Graphics offscreenGraphics;

	public core.ViewTransform camera;
	public com.mascotcapsule.micro3d.v3.Effect3D effect3D;
	public com.mascotcapsule.micro3d.v3.AffineTrans transform;
	public com.mascotcapsule.micro3d.v3.AffineTrans transformB;
	public com.mascotcapsule.micro3d.v3.AffineTrans transformC;
	public com.mascotcapsule.micro3d.v3.AffineTrans transformD;

	public com.mascotcapsule.micro3d.v3.Graphics3D graphics3D;
	public com.mascotcapsule.micro3d.v3.Light light;
	public int counter = 0;
	public Image fontImage;
	public Image fontImage2;
	public Image fontImageWhite;
	public Image backgroundImage = null;
	public Image dragonImage = null;
	public Image gongImage = null;
	public Image arrowImage = null;
	public int deviceModel = 0;
	public static int titleStage = 0;
	public boolean quickMatchTable = false;

	public int roundsScore = 0;
	public byte perfectCount = 0;
	public int timeScore = 0;
	public int healthScore = 0;
	public int totalScore = 0;
	public int tournamentScore = 0;
	public byte fadeStep = 0;
	public int dataIndex = 0;
	public long elapsedTime;
	public long startTime;
	public long pauseTime;
	public long lastTime;
	public long timeStamp;
	public long frameTime;
	public boolean tournamentTable = false;
	public core.MidiPlayer soundPlayer;
	public boolean showCredits = false;
	public Menu settings;
	public Flags gameState;
	/**
	 * 21 entries: 0-9 for the digit keys, 10 for star, 11 for pound and 12-20 for the negative raw
	 * codes mapped in keyPressed.
	 */
	public boolean keyStates[] = new boolean[] 
	{
		false, false, false, 
		false, false, false, 
		false, false, false,
		false, false, false, false, false,
		false, false, false, false, false,
		false, false
	};
	public boolean anyKeyDown;

	/**
	 * Splash state: splashProgress drives the bar, then splashStage 3 to 5 animate the arrows at
	 * splashX, and splashDone triggers the switch to scene 16.
	 */
	int splashProgress = 0;
	int splashX = 0;
	int splashStage = 3;
	boolean splashActive = true;
	boolean splashDone = false;

	/**
	 * Clears the off-screen image to black and writes green text on it; the repaint then shows it
	 * through paint.
	 */
	public final void drawMessage(String message) 
	{
		offscreenGraphics.setColor(0, 0, 0);
		offscreenGraphics.fillRect(0, 0, screenWidth, screenHeight);
		offscreenGraphics.setColor(0, 255, 0);
		offscreenGraphics.drawString(message, 10, 30, Graphics.TOP | Graphics.LEFT);
		repaint();
	}

	/**
	 * The order matters: full-screen mode comes before reading the size, the off-screen graphics
	 * and scenes array exist before initGame uses them, and the thread starts last. Any exception
	 * returns silently, leaving later fields unset.
	 */
	public MainCanvas( Mobile3DevMIDlet midlet)
	{
		try 
		{
			this.midlet = midlet;
			setFullScreenMode(true);
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();
			halfWidth = screenWidth / 2;
			halfHeight = screenHeight / 2; 
			frameBuffer = Image.createImage(screenWidth, screenHeight);
			offscreenGraphics = frameBuffer.getGraphics();
			anyKeyDown = false;
			debugMode = false;
			initDone = false;
			
			elapsedTime = 0L;
			startTime = System.currentTimeMillis();

			settings = new Menu();
			sceneId = 0;
			scenes = new Screen[18];
			topMargin = 5;
			bottomMargin = screenHeight - 10;
			rightMargin = screenWidth - 10;
			bottomMarginAlt = screenHeight - 10;
			initGame();
			
			statusMessage = new String();
			backgroundImage = Image.createImage("/iglogo.png");

			arrowImage = Image.createImage("/arrow.png");

			indexOrder = new int[6];
			bannerShade = new int[screenWidth];
			shadowBuffer = new int[38];                            
			panelShade = new int[screenWidth];	
			
			for (int i = 0; i < screenWidth; i++) 
				bannerShade[i] = 0xAAAA0000;
			
			for (int i = 0; i < 38; i++) 
				shadowBuffer[i] = 0x88000000;		
			
			for (int i = 0; i < screenWidth; i++) 
				panelShade[i] = 0x88000000;		
			
			// Created before the thread starts, because showNotify may play it once scene 1 is
			// current.
			soundPlayer = new core.MidiPlayer("/title.mid", 1);
			gameThread = new Thread( this );
			gameThread.start();			
		}	
		catch( Exception exception ) 
		{
			return;
		}
	}

	/**
	 * The loop has no exit. Each pass updates, renders into the off-screen graphics, repaints and
	 * sleeps 1 ms. An OutOfMemoryError is caught and shown on screen so the loop keeps going, and
	 * other exceptions are logged.
	 */
	public final void run()
	{
		while (true)
		{
			try 
			{
				if (!suspended)
				{
					updateGame();
					renderGame(offscreenGraphics);
					repaint();
					Thread.sleep( 1L );			
				}
			}
			catch (OutOfMemoryError omem) 
			{
				drawMessage("canvas run Out of memory");
			}
			catch (Exception exception) 
			{
				printLog("Exception in Run Method " + exception);
			}
		}
	}

	/**
	 * Chooses deviceModel from the platform string, then creates the splash scene, loads saved
	 * data, copies the unlock flags and builds the 3D camera, light and effect. An exception is
	 * logged and the remaining steps are skipped.
	 */
	public final void initGame() 
	{
		try 
		{
			// the model name sits at characters 12..16 of the platform string
			String platform = System.getProperty("microedition.platform");
			// A null string or one shorter than 16 characters gives "", which falls to the default
			// 10. Otherwise characters 12 to 15 are compared with the known codes.
			platform = platform != null && platform.length() >= 16 ? platform.substring(12, 16) : "";
			if (platform.compareTo( "Z800" ) == 0) 
			{
				deviceModel = 0;
			}
			else if (platform.compareTo("K700") == 0) 
			{
				deviceModel = 1;
			}
			else if (platform.compareTo("W800" ) == 0) 
			{
				deviceModel = 2;
			}
			else if (platform.compareTo("K750") == 0) 
			{
				deviceModel = 3;
			}
			else if (platform.compareTo("W550") == 0) 
			{
				deviceModel = 4;
			}
			else if (platform.compareTo("K600") == 0) 
			{
				deviceModel = 5;
			}
			else if (platform.compareTo("W900") == 0) 
			{
				deviceModel = 7;
			}
			else if (platform.compareTo("S700" ) == 0) 
			{
				deviceModel = 6;
			}
			else if (platform.compareTo("V800") == 0) 
			{
				deviceModel = 9;
			}
			else 
			{
				deviceModel = 10;
			}		
			
			scenes[1] = new SplashScreen(this);
			dataLoader = new core.HighScoreStore(this, "GAMEDATA");
			dataLoader.loadState();
			this.fighter1Unlocked = this.dataLoader.fighter1Unlocked;
			this.fighter2Unlocked = this.dataLoader.fighter2Unlocked;
			this.graphics3D = new com.mascotcapsule.micro3d.v3.Graphics3D();
			// The camera sits at z 450 with direction (0, 0, -450) and up vector (0, 4096, 0).
			this.camera = new core.ViewTransform(
					new com.mascotcapsule.micro3d.v3.Vector3D(0, 0, 450), 
					new com.mascotcapsule.micro3d.v3.Vector3D(0, 0, -450), 
					new com.mascotcapsule.micro3d.v3.Vector3D(0, 4096, 0));
			this.transform = new com.mascotcapsule.micro3d.v3.AffineTrans();
			this.transformB = new com.mascotcapsule.micro3d.v3.AffineTrans();
			this.transformC = new com.mascotcapsule.micro3d.v3.AffineTrans();
			this.transformD = new com.mascotcapsule.micro3d.v3.AffineTrans();
			this.light = new com.mascotcapsule.micro3d.v3.Light();
			this.light.setParallelLightDirection(
					new com.mascotcapsule.micro3d.v3.Vector3D(0, 4096, 0));
			// The ambient intensity is exactly half the parallel one (1638 * 2 = 3276).
			this.light.setParallelLightIntensity(3276);
			this.light.setAmbientIntensity(1638);			
			this.effect3D = new com.mascotcapsule.micro3d.v3.Effect3D(this.light, 0, true, null);
			this.effect3D.setTransparency(true);
			TextRenderer.setClipSize(offscreenGraphics, screenHeight, screenWidth);
			// Both keys and translations are read from the same text resource.
			TextRenderer.loadKeys("/FENGLISH.txt");
			TextRenderer.loadTranslations("/FENGLISH.txt");
		} 
		catch( Exception exception ) 
		{
			printLog("Exception in Init Method " + exception.toString());
		}
	}

	/**
	 * The off-screen image is the size of the screen, so it covers the red fill entirely.
	 */
	public final void paint(Graphics graphics) 
	{
		graphics.setColor(0xff, 0x00, 0x00);
		graphics.fillRect(0, 0, screenWidth , screenHeight);
		graphics.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * elapsedTime counts from construction. Scene 0 gets no update call because drawSplash
	 * advances its own state while drawing.
	 */
	public final void updateGame() 
	{
		try 
		{
			elapsedTime = System.currentTimeMillis() - startTime;
			if (sceneId != 0)
			{
				scenes[sceneId].update();		
			}
		}
		catch (Exception exception) 
		{
			printLog("Exception in Update Method Of Canvas " + exception.toString());
		}
	}

	/**
	 * This method has no try block, so an exception from a scene's paint reaches run's handler,
	 * which logs it and skips that pass's repaint.
	 */
	public final void renderGame(Graphics graphics) 
	{
		graphics.setColor(0x00, 0x00, 0x00);
		graphics.fillRect(0, 0, screenWidth, screenHeight);	
		if( sceneId == 0 ) 
		{		
			drawSplash(graphics);
		}
		else 
		{
			scenes[ sceneId ].paint(graphics);
		}
	}

	// negative codes are the device's raw soft and directional keys
	public final void keyPressed(int key) 
	{
		// Set for any key, including codes that match no case below.
		anyKeyDown = true;
		switch (key) 
		{
		case -11: 
			keyStates[19] = true;
			break;
		case -8: 
			keyStates[20] = true;
			break;
		case -7: 
			keyStates[18] = true;
			break;
		case -6: 
			keyStates[17] = true;
			break;
		case -5: 
			keyStates[16] = true;
			break;
		case -4: 
			keyStates[15] = true;
			break;
		case -3: 
			keyStates[14] = true;
			break;
		case -2: 
			keyStates[13] = true;
			break;
		case -1: 
			keyStates[12] = true;
			break;
		case KEY_POUND:
			keyStates[11] = true;
			break;
		case KEY_STAR:
			keyStates[10] = true;
			break;
		case KEY_NUM0:
			keyStates[0] = true;
			break;
		case KEY_NUM1:
			keyStates[1] = true;
			// Each press of 1 also flips debugMode.
			debugMode = !debugMode;
			break;
		case KEY_NUM2:
			keyStates[2] = true;
			break;
		case KEY_NUM3:
			keyStates[3] = true;
			break;
		case KEY_NUM4:
			keyStates[4] = true;
			break;
		case KEY_NUM5:
			keyStates[5] = true;
			break;
		case KEY_NUM6:
			keyStates[6] = true;
			break;
		case KEY_NUM7:
			keyStates[7] = true;
			break;
		case KEY_NUM8:
			keyStates[8] = true;
			break;
		case KEY_NUM9:
			keyStates[9] = true;
			break;
		default:
			break;
		}
	}

	public final void keyReleased(int key) 
	{
		// Cleared on any release even if other keys are still held. For example, hold 2 and 5,
		// then release 5: anyKeyDown becomes false while keyStates[2] stays true.
		anyKeyDown = false;
		switch (key) 
		{
		case -11: 
			keyStates[19] = false;
			break;
		case -8: 
			keyStates[20] = false;
			break;
		case -7: 
			keyStates[18] = false;
			break;
		case -6: 
			keyStates[17] = false;
			break;
		case -5: 
			keyStates[16] = false;
			break;
		case -4: 
			keyStates[15] = false;
			break;
		case -3: 
			keyStates[14] = false;
			break;
		case -2: 
			keyStates[13] = false;
			break;
		case -1: 
			keyStates[12] = false;
			break;
		case KEY_POUND:
			keyStates[11] = false;
			break;
		case KEY_STAR:
			keyStates[10] = false;
			break;
		case KEY_NUM0:
			keyStates[0] = false;
			break;
		case KEY_NUM1:
			keyStates[1] = false;
			break;
		case KEY_NUM2:
			keyStates[2] = false;
			break;
		case KEY_NUM3:
			keyStates[3] = false;
			break;
		case KEY_NUM4:
			keyStates[4] = false;
			break;
		case KEY_NUM5:
			keyStates[5] = false;
			break;
		case KEY_NUM6:
			keyStates[6] = false;
			break;
		case KEY_NUM7:
			keyStates[7] = false;
			break;
		case KEY_NUM8:
			keyStates[8] = false;
			break;
		case KEY_NUM9:
			keyStates[9] = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all 21 entries. showNotify calls it so keys held when the canvas was hidden do not
	 * stay down.
	 */
	public final void clearKeys() 
	{
		anyKeyDown = false;
		keyStates[0] = false;
		keyStates[1] = false;
		keyStates[2] = false;
		keyStates[3] = false;
		keyStates[4] = false;
		keyStates[5] = false;
		keyStates[6] = false;
		keyStates[7] = false;
		keyStates[8] = false;
		keyStates[9] = false;
		keyStates[10] = false;
		keyStates[11] = false;
		keyStates[12] = false;
		keyStates[13] = false;
		keyStates[14] = false;
		keyStates[15] = false;
		keyStates[16] = false;
		keyStates[17] = false;
		keyStates[18] = false;
		keyStates[19] = false;
		keyStates[20] = false;
	}

	/**
	 * An out-of-range index throws inside the try and returns false instead.
	 */
	public final boolean isKeyDown(int index) 
	{
		try 
		{
			return keyStates[index];
		}
		catch( Exception exception )
		{
			return false;
		}			
	}

	
	public final boolean isAnyKeyDown() 
	{
		return anyKeyDown;
	}

	/**
	 * print adds no newline, so consecutive messages run together.
	 */
	public static final void printLog(String message)
	{
		System.out.print(message);
	}

	public final void collectGarbage() 
	{
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * Clears suspended, then restarts the title music in scene 1 when sound or music is on. In
	 * scene 3 without a pending quit confirmation, it opens the options menu and runs one update
	 * and paint so the paused menu is visible at once; exceptions there are kept in statusMessage.
	 */
	public final void showNotify() 
	{
		suspended = false;

		if (  ( Flags.sfxMode || Flags.musicMode ) && (sceneId == 1) )
		{
			soundPlayer.play();
		}	
		if (  (sceneId == 3 )	&& !Flags.quitConfirm )
		{	
			try 
			{
				if( gameState != null )
				{
					gameState.openOptionsMenu();
				}
				gameState.update();
				gameState.paint(offscreenGraphics);
				repaint();				
			}
			catch (Exception e) 
			{
				statusMessage = e.toString();
			}
		}
		
		clearKeys();
	}

	/**
	 * Sets suspended first so run stops updating. Only in scene 3, when not already paused by
	 * hiding and no quit confirmation is showing, does it record pauseTime, open the options menu
	 * and stop sound with -1. Otherwise scene 1 just stops the title music.
	 */
	public final void hideNotify() 
	{ 
		suspended = true;
		try 
		{
			if( pausedByHide || sceneId != 3 || Flags.quitConfirm ) 
			{
				if( sceneId == 1 && soundPlayer != null ) 
				{
					soundPlayer.stop();
				}
				return;
			}			
			pausedByHide = true;		
			pauseTime = System.currentTimeMillis();	
			try 
			{
				gameState.openOptionsMenu();	
				
				if( Flags.sfxMode || Flags.musicMode )		
				{
					gameState.stopSound( (byte) -1 );
				}
			}
			catch (Exception exception) {
			}
			pausedByHide = true;
		}
		catch (Exception exception) {
		}
	}

	/**
	 * Steps orderPos through 0, 1, 2 and back to 0. After computeOrder with playerFighter 1 gives
	 * {0, 2, 1}, successive calls return 2, 1, 0, 2.
	 */
	public final int nextIndex() 
	{
		orderPos++;
		orderPos %= 3;
		opponentFighter = indexOrder[ orderPos ];
		return opponentFighter;
	}

	// orders the three fighters so that the player's own comes last
	public final int computeOrder() 
	{
		// With playerFighter 0 the result is {1, 2, 0}. A value outside 0 to 2 writes all three
		// slots and then overwrites slot 2, e.g. 5 gives {0, 1, 5}.
		int position = 0;
		orderPos = 0;		
		for (int i = 0; i < 3; i++) 
		{
			if (i != playerFighter) 
			{
				indexOrder[ position ] = i;
				position++;
			}
		}		
		indexOrder[ 2 ] = playerFighter;
		opponentFighter = indexOrder[0];
		return opponentFighter;
	}
	
	/**
	 * Results 1 and 2 join text 50 with text 51 or 52; any other value leaves statusMessage as it
	 * was.
	 */
	public final void buildStatusMessage(int result) 
	{
		try 
		{
			switch (result) 
			{
			case 1:
				statusMessage = TextRenderer.getString(50) + " " + TextRenderer.getString(51);
			break;
			case 2:	
				statusMessage = TextRenderer.getString(50) + " " + TextRenderer.getString(52);
			break;

			default:
			}
		}
		catch( Exception exception )
		{

		}
	}

	public final void drawSplash( Graphics graphics )
	{
		try
		{
			graphics.setColor(0x00, 0x00, 0x00);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage( backgroundImage , screenWidth / 2 , screenHeight / 2 , Graphics.HCENTER | Graphics.VCENTER);

			// The bar grows 4 per frame: 0, 4 and so on up to 48. The next step reaches 52, which
			// loads the fonts once and jumps to 60, then 64 and 68, then 72 clamped to 70, which
			// ends this phase.
			if( splashProgress < 70 && splashActive ) 
			{
				graphics.setColor(255, 0, 0);
				if( splashProgress <= 70 )
				{
					graphics.fillRect( 28, 95, splashProgress, 10);
				}
				splashProgress += 2;
				splashProgress += 2;
				// fonts are loaded while the progress bar is running
				if( splashProgress > 50 && splashProgress < 55 ) 
				{
					fontImage = Image.createImage( "/Font.png" );
					fontImage2 = Image.createImage( "/Font2.png" );
					fontImageWhite = Image.createImage( "/Arial_black_18x19_white.png" );
					TextRenderer.setFontImages(fontImage, fontImage2, fontImageWhite);
					splashProgress = 60;
				}
				if( splashProgress > 70 )
				{
					splashProgress = 70;
				}
				graphics.setColor(255, 255, 255);
				graphics.drawRect( 28, 95, 70, 10);
				splashX = 0;
			}
			else if( splashProgress < 100 )
			{
				// In stage 3 an arrow slides 2 per frame until splashX passes 50 (at 52). Stage 4
				// fixes it and slides a second arrow from 5 until it passes 55 (at 57). Stage 5
				// draws both and sets splashDone.
				switch( splashStage ) 
				{
				case 3 :
					if( splashActive )
					{
						graphics.setClip( splashX - 4, 95, 34, 15);
						graphics.drawImage(arrowImage , splashX - 38 , 95 ,Graphics.TOP | Graphics.LEFT );
					}
					if( splashX > 50 && splashActive ) 
					{
						splashStage++;
						splashX = 5;
					}
					else
					{
						if( splashActive ) splashX += 2;
					}
					break;
				case 4 :
					if( splashActive ) 
					{
						graphics.setClip( 60, 95, 34, 15);
						graphics.drawImage(arrowImage , 26 , 95 ,Graphics.TOP | Graphics.LEFT );		
						graphics.setClip( splashX - 4, 95, 34, 15);
						graphics.drawImage(arrowImage , splashX - 4 , 95 ,Graphics.TOP | Graphics.LEFT );
					}
					if( splashX > 55 && splashActive ) 
					{
						splashStage++;
					}
					else
					{
						if( splashActive ) splashX += 2;
					}
					break;
				case 5 :
					if( splashActive ) 
					{
						graphics.setClip( 60, 95, 34, 15);
						graphics.drawImage(arrowImage , 26 , 95 ,Graphics.TOP | Graphics.LEFT );		
						graphics.setClip( 56, 95, 34, 15);
						graphics.drawImage(arrowImage , 56 , 95 ,Graphics.TOP | Graphics.LEFT );
						splashDone = true;
					}
					splashProgress += 2;
					break;
				default:
					break;
				}
			}
		}
		catch (Exception exception) 
		{
			System.out.println(" Exception in Splash" + exception.toString());
		}
		// This runs in the same frame that set splashDone. The splash images are dropped and
		// collection is requested so memory can be reclaimed before the menu images load. The clip
		// is reset because the stage clips stay on the shared graphics.
		if( splashDone ) 
		{
			try 
			{
				backgroundImage = null;
				arrowImage = null;
				graphics.setClip( 0, 0, screenWidth, screenHeight);
				collectGarbage();
				backgroundImage = Image.createImage("/bg.png");
				dragonImage = Image.createImage( "/bgdragon.png");
				gongImage = Image.createImage( "/bggong.png");		
				
				scenes[ 16 ] = new core.LanguageScreen(this);
				// Once sceneId is nonzero, renderGame no longer calls drawSplash.
				sceneId = 16;
				scenes[ sceneId ].init();			
			}
			catch( Exception exception ) 
			{
				printLog("Exception in update of Splash " + exception.toString() );
			}
		}
	}

	/**
	 * Uses the background, gong and dragon images, which exist only after the splash has finished.
	 */
	public final void drawMenuBackground(Graphics g)
	{
		g.drawImage( backgroundImage , screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage( gongImage , halfWidth, halfHeight, Graphics.HCENTER | Graphics.VCENTER);		
		g.drawImage( dragonImage , 2, 96, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The same as drawMenuBackground but without the gong, with the same requirement on loaded
	 * images.
	 */
	public final void drawBackground(Graphics g)
	{
		g.drawImage( backgroundImage , screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage( dragonImage , 2, 96, Graphics.TOP | Graphics.LEFT);
	}
}
