/*
 * Loads, holds and plays one fighter's 3D figures, plus the static resources both fighters and the
 * arena share: the level model, its backgrounds and lights, the fighter textures, the motion name
 * table and the two cut scene scripts. Each instance keeps one AnimatedModel per motion index
 * (0..37, the states BattleField drives) and an optional FigureRenderer overlay drawn with a trail
 * colour. Both puppets must be constructed before setFighter, because each constructor replaces
 * the shared motionNames table. Then setFighter fills this fighter's column, reload or
 * reloadTextured builds the figures, and loadScripts can build the cut scenes. In each frame
 * setAction picks the motion, transform advances it and sets finished, which BattleField reads,
 * and draw renders it.
 */
package fight;

import app.MainCanvas;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Puppet
{
	/**
	 * Four lights each, one per direction along ±x and ±z; level 0 sets both arrays, while levels
	 * 1 and 2 set mostly the primary ones.
	 */
	public static core.Waypoint lightsPrimary[], lightsSecondary[];
	/**
	 * A single scratch vector that loadLevel rewrites before each light's setPosition call.
	 */
	public static Vector3D lightDirection;
	public boolean visible = true;

	/**
	 * fighter selects the column of motionNames and motionLoaded (0..2); motionIndex is the figure
	 * currently shown.
	 */
	public int fighter, motionIndex;
	/**
	 * Copied from the current figure on every transform; BattleField.motionDone reads it to end a
	 * motion.
	 */
	public boolean finished;

	static MainCanvas game;

	public core.AnimatedModel[] figures;

	public static core.AnimatedModel levelFigure = null;
	public static Image levelBackground = null;
	public static Image levelBackgroundReflection = null;

	public static core.AnimatedModel[] fighterFigures;
	public static Texture fighterTexture, altTexture, levelTexture;

	public static String[][] motionNames;

	/**
	 * [motion][fighter]: true only once that motion's overlay was built; draw and transform skip
	 * the overlay otherwise.
	 */
	public static boolean[][] motionLoaded = new boolean[38][3];

	public static int levelId;
	/**
	 * While true, transform holds the figure with applyTransformPosed instead of advancing it by
	 * elapsed time.
	 */
	public boolean posing;

	public FigureRenderer[] motions;
	public Vector3D position, rotation;
	private boolean alternate;
	/**
	 * loadScripts builds index 0 from its first puppet and index 1 from its second, matching
	 * BattleField's fighter slots.
	 */
	public static core.CutScene[] scripts; // cutscene scripts of both fighters

	public boolean ready = false;

	/**
	 * Any exception ends construction early and is swallowed, so later fields may stay unset.
	 */
	public Puppet(MainCanvas canvas)
	{
		try
		{
			game = canvas;
			motionIndex = 0;
			// Replaced by every new Puppet, so names set earlier by setFighter on another instance
			// are lost.
			motionNames = new String[38][3];

			lightsPrimary = new core.Waypoint[4];
			lightsSecondary = new core.Waypoint[4];
			lightDirection = new Vector3D(0, 0, 0);
			lightsPrimary[0] = new core.Waypoint(lightDirection, 0);
			lightsPrimary[1] = new core.Waypoint(lightDirection, 0);
			lightsPrimary[2] = new core.Waypoint(lightDirection, 0);
			lightsPrimary[3] = new core.Waypoint(lightDirection, 0);

			lightsSecondary[0] = new core.Waypoint(lightDirection, 0);
			lightsSecondary[1] = new core.Waypoint(lightDirection, 0);
			lightsSecondary[2] = new core.Waypoint(lightDirection, 0);
			lightsSecondary[3] = new core.Waypoint(lightDirection, 0);

			figures = new core.AnimatedModel[38];

			// The null checks load the shared textures only once, whichever instance comes first.
			if (levelTexture == null)
				levelTexture = new Texture("/texture_2.bmp", true);

			if (altTexture == null)
				altTexture = loadPalettedTexture("/main.dat", "/alt.pal");

			posing = false;
		} catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Builds one alert model per fighter from the shared palette texture; if a load fails, it
	 * stops quietly and leaves the rest null.
	 */
	public static final void initFighters(int width, int height)
	{
		int k;
		fighterFigures = new core.AnimatedModel[3];
		try
		{
			fighterTexture = loadPalettedTexture("/main.dat", "/main.pal");

			String[] fighterNames = {"brucelee_alert", "shitomei_alert", "takada_alert"};
			for (k = 0; k < 3; k++)
			{
				fighterFigures[k] = new core.AnimatedModel(fighterNames[k] + ".mbac", fighterTexture, fighterNames[k] + ".mtra");
				fighterFigures[k].frameStep = 1;
				fighterFigures[k].setCenter(width / 2, height / 2);
				fighterFigures[k].setPerspective(128, 256, width, height);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	public static final void loadLevel(int levelToLoad, int width, int height)
	{
		levelId = levelToLoad;
		// phase records how far level 0 got; on a RuntimeException it is prefixed to the status
		// message, e.g. "3" followed by the exception text for an image failure.
		int phase = 0;
		try
		{
			switch (levelToLoad)
			{
				case 0:
					if (levelFigure != null)
					{
						levelFigure.release();
						levelFigure = null;
					}
					phase = 1;
					if (levelBackground != null)
						levelBackground = null;
					if (levelBackgroundReflection != null)
						levelBackgroundReflection = null;

					phase = 2;
					Runtime.getRuntime().gc();
					System.gc();

					phase = 3;
					levelBackground = Image.createImage("/Level_buddha_bg.png");
					// The reflection is the background flipped top to bottom (mirror plus a 180°
					// turn).
					levelBackgroundReflection = Image.createImage(levelBackground, 0, 0, levelBackground.getWidth(), levelBackground.getHeight(), Sprite.TRANS_MIRROR_ROT180);
					levelFigure = new core.AnimatedModel("/level_buddha.mbac", levelTexture, null);

					phase = 4;
					levelFigure.setCenter(width / 2, height / 2);
					levelFigure.setPerspective(128, 8188, width, height);

					// Each light gets a unit direction scaled to 4096 along one axis, with its own
					// second argument per level.
					phase = 5;
					lightDirection.setX(-4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[0].setPosition(lightDirection, 3686400);
					lightsSecondary[0].setPosition(lightDirection, 2990080);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(-4096);
					lightsPrimary[1].setPosition(lightDirection, 4710400);
					lightsSecondary[1].setPosition(lightDirection, 3809280);

					lightDirection.setX(4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[2].setPosition(lightDirection, 3481600);
					lightsSecondary[2].setPosition(lightDirection, 2990080);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(4096);
					lightsPrimary[3].setPosition(lightDirection, 4505600);
					lightsSecondary[3].setPosition(lightDirection, 1761280);
					break;

				case 1:
					if (levelFigure != null)
						levelFigure = null;

					if (levelBackground != null)
						levelBackground = null;

					Runtime.getRuntime().gc();
					System.gc();

					levelFigure = new core.AnimatedModel("/level_skytemple.mbac", levelTexture, null);
					levelBackground = Image.createImage("/sky_temple_bg.png");

					System.gc();

					levelFigure.setCenter(width / 2, height / 2);
					levelFigure.setPerspective(128, 8188, width, height);

					lightDirection.setX(-4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[0].setPosition(lightDirection, 4915200);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(-4096);
					lightsPrimary[1].setPosition(lightDirection, 5529600);

					lightDirection.setX(4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[2].setPosition(lightDirection, 5734400);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(4096);
					lightsPrimary[3].setPosition(lightDirection, 4915200);
					break;

				case 2:
					if (levelFigure != null)
						levelFigure = null;

					if (levelBackground != null)
						levelBackground = null;

					Runtime.getRuntime().gc();
					System.gc();

					levelFigure = new core.AnimatedModel("/level_room.mbac", levelTexture, null);

					levelFigure.setCenter(width / 2, height / 2);
					levelFigure.setPerspective(128, 8188, width, height);

					lightDirection.setX(-4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[0].setPosition(lightDirection, 5324800);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(-4096);
					lightsPrimary[1].setPosition(lightDirection, 8192000);

					lightDirection.setX(4096);
					lightDirection.setY(0);
					lightDirection.setZ(0);
					lightsPrimary[2].setPosition(lightDirection, 4915200);

					lightDirection.setX(0);
					lightDirection.setY(0);
					lightDirection.setZ(4096);
					lightsPrimary[3].setPosition(lightDirection, 6553600);
					lightsSecondary[3].setPosition(lightDirection, 4915200);
					// Only this arena's model is turned, by -90.
					levelFigure.setYaw(-90);
					break;
			}
		}
		catch (RuntimeException e)
		{
			MainCanvas.statusMessage = "" + phase + e.toString();
			MainCanvas.printLog("Exception in loadLevel Of CPuppet " + e.toString());
		}
		catch (Exception e)
		{
			MainCanvas.printLog("Exception in loadLevel Of CPuppet " + e.toString());
		}
	}

	/*
	 *Set the name of the character whose move-set we wish to use
	 */
	public final void setFighter(int fighterIndex)
	{
		// Fills only this fighter's column; "" marks a motion with no file of its own, and forward
		// and side step right each serve two indices (1 and 2, 21 and 22).
		fighter = fighterIndex;
		motionIndex = 0;
		switch (fighter)
		{
			case 0:
				motionNames[0][0] = "brucelee_alert";
				motionNames[1][0] = "brucelee_forward";
				motionNames[2][0] = "brucelee_forward";
				motionNames[3][0] = "";
				motionNames[4][0] = "brucelee_jump_up";
				motionNames[5][0] = "brucelee_crouch_alert";
				motionNames[6][0] = "brucelee_fore_hand_punch";
				motionNames[7][0] = "brucelee_rear_hand_punch";
				motionNames[8][0] = "brucelee_rear_hand_hook_punch";
				motionNames[9][0] = "brucelee_groin_punch";
				motionNames[10][0] = "brucelee_fore_foot_kick";
				motionNames[11][0] = "brucelee_jump_kick";
				motionNames[12][0] = "brucelee_rear_foot_kick";
				motionNames[13][0] = "brucelee_trip_kick";
				motionNames[14][0] = "brucelee_turning_kick";
				motionNames[15][0] = "";
				motionNames[16][0] = "";
				motionNames[17][0] = "";
				motionNames[18][0] = "brucelee_dizzy";
				motionNames[19][0] = "";
				motionNames[20][0] = "";
				motionNames[21][0] = "brucelee_side_step_right";
				motionNames[22][0] = "brucelee_side_step_right";
				motionNames[23][0] = "";
				motionNames[24][0] = "brucelee_block";
				motionNames[25][0] = "brucelee_hurt_lower_body";
				motionNames[26][0] = "";
				motionNames[27][0] = "brucelee_hurt_upper_body";
				motionNames[28][0] = "brucelee_fall_on_back";
				motionNames[29][0] = "brucelee_recovery";
				motionNames[30][0] = "brucelee_die_basic";
				motionNames[31][0] = "";
				motionNames[32][0] = "brucelee_win";
				motionNames[33][0] = "brucelee_bow";
				motionNames[34][0] = "brucelee_jump_fall";
				motionNames[35][0] = "";
				motionNames[36][0] = "";
				motionNames[37][0] = "";
				break;
			case 1:
				motionNames[0][1] = "shitomei_alert";
				motionNames[1][1] = "shitomei_forward";
				motionNames[2][1] = "shitomei_forward";
				motionNames[3][1] = "";
				motionNames[4][1] = "shitomei_jump_up";
				motionNames[5][1] = "shitomei_crouch_alert";
				motionNames[6][1] = "shitomei_fore_hand_punch";
				motionNames[7][1] = "shitomei_rear_hand_punch";
				motionNames[8][1] = "shitomei_rear_hand_hook_punch";
				motionNames[9][1] = "shitomei_groin_punch";
				motionNames[10][1] = "shitomei_fore_foot_kick";
				motionNames[11][1] = "shitomei_jump_kick";
				motionNames[12][1] = "shitomei_rear_foot_kick";
				motionNames[13][1] = "shitomei_trip_kick";
				motionNames[14][1] = "shitomei_turning_kick";
				motionNames[15][1] = "";
				motionNames[16][1] = "";
				motionNames[17][1] = "";
				motionNames[18][1] = "shitomei_dizzy";
				motionNames[19][1] = "";
				motionNames[20][1] = "";
				motionNames[21][1] = "shitomei_side_step_right";
				motionNames[22][1] = "shitomei_side_step_right";
				motionNames[23][1] = "";
				motionNames[24][1] = "shitomei_block";
				motionNames[25][1] = "shitomei_hurt_lower_body";
				motionNames[26][1] = "";
				motionNames[27][1] = "shitomei_hurt_upper_body";
				motionNames[28][1] = "shitomei_fall_on_back";
				motionNames[29][1] = "shitomei_recovery";
				motionNames[30][1] = "shitomei_die_basic";
				motionNames[31][1] = "";
				motionNames[32][1] = "shitomei_win";
				motionNames[33][1] = "shitomei_bow";
				motionNames[34][1] = "shitomei_jump_fall";
				motionNames[35][1] = "";
				motionNames[36][1] = "";
				motionNames[37][1] = "";
				break;
			case 2:
				motionNames[0][2] = "takada_alert";
				motionNames[1][2] = "takada_forward";
				motionNames[2][2] = "takada_forward";
				motionNames[3][2] = "";
				motionNames[4][2] = "takada_jump_up";
				motionNames[5][2] = "takada_crouch_alert";
				motionNames[6][2] = "takada_fore_hand_punch";
				motionNames[7][2] = "takada_rear_hand_punch";
				motionNames[8][2] = "takada_rear_hand_hook_punch";
				motionNames[9][2] = "takada_groin_punch";
				motionNames[10][2] = "takada_fore_foot_kick";
				motionNames[11][2] = "takada_jump_kick";
				motionNames[12][2] = "takada_rear_foot_kick";
				motionNames[13][2] = "takada_trip_kick";
				motionNames[14][2] = "takada_turning_kick";
				motionNames[15][2] = "";
				motionNames[16][2] = "";
				motionNames[17][2] = "";
				motionNames[18][2] = "takada_dizzy";
				motionNames[19][2] = "";
				motionNames[20][2] = "";
				motionNames[21][2] = "takada_side_step_right";
				motionNames[22][2] = "takada_side_step_right";
				motionNames[23][2] = "";
				motionNames[24][2] = "takada_block";
				motionNames[25][2] = "takada_hurt_lower_body";
				motionNames[26][2] = "";
				motionNames[27][2] = "takada_hurt_upper_body";
				motionNames[28][2] = "takada_fall_on_back";
				motionNames[29][2] = "takada_recovery";
				motionNames[30][2] = "takada_die_basic";
				motionNames[31][2] = "";
				motionNames[32][2] = "takada_win";
				motionNames[33][2] = "takada_bow";
				motionNames[34][2] = "takada_jump_fall";
				motionNames[35][2] = "";
				motionNames[36][2] = "";
				motionNames[37][2] = "";
				break;
		}
	}

	/**
	 * Builds an overlay from "/<name>.dat" for each motion that has a name; a failure marks only
	 * that motion as not loaded and the loop goes on.
	 */
	private void loadMotions(Texture fighterTex)
	{
		try
		{
			motions = new FigureRenderer[38];
			for (byte i = 0; i < 38; i++)
			{
				try
				{
					// This compares references, so the empty marker must be the same "" literal
					// that setFighter writes.
					if (motionNames[i][fighter] != "")
					{
						motions[i] = new FigureRenderer("/" + motionNames[i][fighter] + ".dat", fighterTex);
						// The trail colour depends on the fighter and on whether reloadTextured
						// (alternate) or reload started the build.
						switch (fighter)
						{
							case 0:
								if (alternate)
									motions[i].color = 0xFF8800; // orange
								else
									motions[i].color = 0xFC4025; // red
								break;
							case 1:
								if (alternate)
									motions[i].color = 0xFF00CC; // hot pink
								else
									motions[i].color = 0x00D8FF; // blue
								break;
							case 2:
								if (alternate)
									motions[i].color = 0x26E517; // green
								else
									motions[i].color = 0xFD2727; // red
								break;
							default:
								break;
						}
						motionLoaded[i][fighter] = true;
					}
					else
						motionLoaded[i][fighter] = false;
				} catch (Exception e)
				{
					motionLoaded[i][fighter] = false;
				}
			}

			//build the figure offset information dummy objects
			position = new Vector3D();
			rotation = new Vector3D();
		} catch (Exception e)
		{
		}
	}

	/***
	 * Call this when starting a fight to load the cutscene script that applies for the fighters
	 */
	public static final void loadScripts(Puppet p1, Puppet p2)
	{
		// Releases the previous pair first. Each scene is read from "/<alert name>.txt" with its
		// owner first and the opponent second, so motionNames must hold both fighters' columns. A
		// failure is swallowed, which can leave scripts partly built; startSpecial checks each
		// entry for null.
		try
		{
			if (scripts != null)
			{
				if (scripts[0] != null)
				{
					scripts[0].release();
					scripts[0] = null;
				}
				if (scripts[1] != null)
				{
					scripts[1].release();
					scripts[1] = null;
				}

				scripts = null;
			}

			scripts = new core.CutScene[2];
			scripts[0] = new core.CutScene("/" + motionNames[0][p1.fighter] + ".txt", p1, p2);
			scripts[1] = new core.CutScene("/" + motionNames[0][p2.fighter] + ".txt", p2, p1);
		} catch (Exception e)
		{
		}
	}

	/***
	 * Rebuilds the figures with the fighter texture and the regular trail colours
	 */
	public final void reload()
	{
		alternate = false;

		buildFigures(fighterTexture);
	}

	/***
	 * Reserved for private calling by reload or reloadTextured
	 */
	private void buildFigures(Texture figureTexture)
	{
		// All motion models share one base Figure loaded from the fighter's alert .mbac and differ
		// only in their .mtra track. ready turns true only if the whole loop ends without an
		// exception.
		boolean skip = false;

		if (figures == null)
			figures = new core.AnimatedModel[38];

		try
		{
			Figure tmp = new Figure("/" + motionNames[0][fighter] + ".mbac");
			for (byte i = 0; i < 38; i++)
			{
				skip = false;

				// motions without a figure of their own
				switch (i)
				{
					case 3:
					case 15:
					case 16:
					case 17:
					case 19:
					case 20:
					case 23:
					case 26:
					case 31:
					case 35:
					case 36:
					case 37:
						skip = true;
						break;
				}

				if (!skip)
				{
					// The old model is released and collected before its replacement is built, so
					// two copies of a motion never exist at once.
					if (figures[i] != null)
					{
						figures[i].release();
						figures[i] = null;
						game.collectGarbage();
					}

					switch (i)
					{
						case 1: // Movement forward
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[1][fighter] + ".mtra", true);
							break;

						case 2: // Movement backward
							// Backward walking reuses the forward track and differs only in the
							// last constructor argument.
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[1][fighter] + ".mtra", false);
							break;

						case 22: // side step right
							// Side step right (22) reuses motion 21's track; 21 itself loads its
							// own through the default case.
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[21][fighter] + ".mtra", true);
							break;

						case 36:
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[1][fighter] + ".mtra");
							break;

						case 37:
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[1][fighter] + ".mtra");
							break;

						default:
							figures[i] = new core.AnimatedModel(tmp, figureTexture, "/" + motionNames[i][fighter] + ".mtra");
							break;
					}

					switch (i)
					{
						case 27: // hurt upper body
						case 28: // fall on back
						case 29: // recovery
							figures[i].frameStep = 3;
							break;

						case 30: // die basic
							figures[i].startFrame = 2;
							figures[i].frameStep = 1;
							break;

						default:
							figures[i].frameStep = 1;
							break;
					}

					// game comes from the constructor, so a Puppet must be constructed before it
					// can build figures.
					figures[i].setCenter(game.halfWidth, game.halfHeight);
					figures[i].setPerspective(128, 8188, game.screenWidth, game.screenHeight);
				}
			}

			// load the motion overlays
			loadMotions(figureTexture);
			ready = true;
		} catch (Exception e)
		{
			MainCanvas.printLog("Exception in init Of CPuppet " + e.toString());
		}
	}

	/***
	 * Rebuilds the figures with the given texture and the alternate trail colours
	 */
	public final void reloadTextured(Texture altTex)
	{
		alternate = true;

		buildFigures(altTex);
	}

	/**
	 * Renders the current motion's figure, then its trail overlay when one was loaded for this
	 * fighter.
	 */
	public final void draw(Graphics3D g3d, int cx, int cy, Effect3D renderEffect)
	{
		if (visible)
		{
			figures[motionIndex].render(g3d, cx, cy, renderEffect);

			if (motionLoaded[motionIndex][fighter])
			{
				motions[motionIndex].draw(g3d, renderEffect);
			}
		}
	}

	/**
	 * Called once per frame before draw. It advances the figure by game.elapsedTime unless posing,
	 * mirrors its finished flag, and hands the overlay the figure's offset, rotation and current
	 * frame.
	 */
	public final void transform(AffineTrans currentTransform)
	{
		if (!posing)
			figures[motionIndex].update(currentTransform, game.elapsedTime);
		else
			figures[motionIndex].applyTransformPosed(currentTransform);

		if (figures[motionIndex].finished)
			finished = true;
		else
			finished = false;

		if (motionLoaded[motionIndex][fighter])
		{
			position.x = figures[motionIndex].offX;
			position.y = figures[motionIndex].offY;
			position.z = figures[motionIndex].offZ;

			rotation.x = figures[motionIndex].rotX;
			rotation.y = figures[motionIndex].rotY;
			rotation.z = figures[motionIndex].rotZ;

			motions[motionIndex].update(currentTransform, position, rotation, figures[motionIndex].frame);
		}
	}

	/**
	 * Disposes every overlay and drops the array; motionLoaded is left as it was.
	 */
	public final void clearMotions()
	{
		if (motions != null)
		{
			for (int i = 0; i < 38; i++)
			{
				if (motions[i] != null)
				{
					motions[i].dispose();
					motions[i] = null;
				}
			}
			motions = null;
		}
	}

	/**
	 * Also releases the static level model, so disposing either puppet drops the arena. ready is
	 * cleared even if an exception occurs.
	 */
	public final void dispose()
	{
		try
		{
			if (levelFigure != null)
			{
				levelFigure.release();
				levelFigure = null;
			}

			if (figures != null)
			{
				for (byte i = 0; i < 38; i++)
				{
					if (figures[i] != null)
					{
						figures[i].release();
						figures[i] = null;
					}
				}
			}
	
			clearMotions();

            Runtime.getRuntime().gc();
	        System.gc();      
	    } catch (Exception e)
		{
			System.gc();
		}
        ready = false;
	}

	/**
	 * The indices in this list return without changes, so motionIndex stays on the previous
	 * figure; for example, state 3 keeps showing whatever motion was playing. Indices 38 and 39
	 * map to 28, and 36 and 37 map to the forward and backward walking figures.
	 */
	public final void setAction(int actionIndex)
	{
		switch (actionIndex)
	  	{
			case 3:
			case 15:
			case 16:
			case 17:
			case 19:
			case 20:
			case 23:
			case 26:
			case 31:
			case 35:
				return;
		} // ignore actions without a figure

		// remap animations that share the same AnimatedModel instance
		if (actionIndex == 38 || actionIndex == 39)
			actionIndex = 28;
		else if (actionIndex == 36)
			actionIndex = 1; // movement forward
		else if (actionIndex == 37)
			actionIndex = 2; // movement backward

		if (actionIndex == 5) //crouch fast
		{
			// The figure being left is unpaused so it plays again the next time it is chosen.
			figures[motionIndex].paused = false;
			motionIndex = actionIndex;
			// The crouch starts at frame 2, with lastFrame 1, skipping its opening frames.
			figures[actionIndex].frame = 2;
			figures[actionIndex].lastFrame = 1;
		}
		else if (actionIndex == 31)
		{
			figures[motionIndex].paused = false;
			motionIndex = actionIndex;
			figures[actionIndex].frame = figures[actionIndex].startFrame + 4;
			figures[actionIndex].lastFrame = (byte)(figures[actionIndex].startFrame + 3);
		}
		else
		{
			figures[motionIndex].paused = false;
			motionIndex = actionIndex;
			// lastFrame one below the start frame makes the first frame count as newly reached;
			// BattleField.setMotion then sets lastFrame equal to frame.
			figures[actionIndex].resetFrame();

			figures[actionIndex].lastFrame = (byte)(figures[actionIndex].frame - 1);
		}
	}

	/**
	 * Freezes the current pose: transform switches to applyTransformPosed until unlockPose.
	 */
	public final void lockPose()
	{
		posing = true;
	}

	public final void unlockPose()
	{
		posing = false;
	}

	/**
	 * Draws the same figure through renderAlt, without the trail overlay.
	 */
	public final void drawShadow(Graphics3D g3d, int cx, int cy, Effect3D renderEffect)
	{
		if (visible)
		{
			figures[motionIndex].renderAlt(g3d, cx, cy, renderEffect);
		}
	}

	/**
	 * Builds one bitmap in memory from two resources: the 54-byte header and the 1024-byte palette
	 * (256 entries of 4 bytes) from palPath, then 65536 one-byte pixels from mainPath. 54 + 1024 +
	 * 65536 = 66614 bytes fills the buffer exactly. readFully throws if either file is shorter.
	 */
	public static final Texture loadPalettedTexture(String mainPath, String palPath) throws Exception
	{
		InputStream is;
		Class cls;
		is = (cls = Class.forName("fight.Puppet")).getResourceAsStream(palPath);
		DataInputStream dis = new DataInputStream(is);

		byte[] textureData = new byte[66614];

		// bitmap header and palette from the palette file
		dis.readFully(textureData, 0, 1024 + 54);
		dis.close();

		is = cls.getResourceAsStream(mainPath);
		dis = new DataInputStream(is);

		// pixel data from the main file
		dis.readFully(textureData, 1024 + 54, 65536);
		dis.close();

		return new Texture(textureData, true);
	}
}
