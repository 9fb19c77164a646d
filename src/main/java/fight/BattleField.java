package fight;

import app.MainCanvas;
import app.TextRenderer;

import com.mascotcapsule.micro3d.v3.Vector3D;

import core.CutScene;

import java.util.Random;
import java.util.Vector;

/***
 * The fight engine that Flags drives: both fighters' state machines (their states are Puppet's
 * motion indices), their places in the arena, the player's keys, the computer opponent, hits,
 * blocks, dodges, combos, the special move's cut scene and the last frames kept for the KO replay.
 * Fighter 0 is the player, fighter 1 the computer.
 **/
public final class BattleField
{
	// chain lock read by StateTable: after a strike of the player missed or was blocked, the next press starts the string anew
	public static boolean[] chainLocked = new boolean[1];
	// steps since the chain lock was set; StateTable lifts the lock once it is past 4
	public static int chainLockSteps;

	// the arena of each fighter's stage: left, right, front and back extent from the centre
	public static int[][] stageBounds = {{400, 400, 300, 300}, {450, 450, 350, 350}, {350, 350, 250, 250}};
	public static int boundLeft = 400, boundRight = 400, boundFront = 300, boundBack = 300;

	public static boolean replaying;

	static final int WALK = 6, SIDE = 6, KNOCK_STEP = 8, AI_RANGE = 120, STUN_HITS = 4, STUN_MS = 1500, COMBO_MS = 1200;
	static final int BLOCK_HINTS = 3, KNOCKDOWNS_PER_CHARGE = 2, MAX_CHARGES = 3, FLASH = 4, REPLAY_FRAMES = 90;

	// reach, and the hurt state they put the opponent in, of the strikes 7..15
	static final int[] REACH = {130, 130, 120, 150, 170, 140, 150, 160, 150};
	static final int[] HURT = {27, 27, 28, 27, 27, 28, 27, 29, 29};
	// the named combos of each fighter (strings 101..109): strikes landed in a row
	static final int[][] COMBOS = {{7, 8, 9}, {11, 13, 15}, {10, 14}};
	// frame of each motion at which its blow lands, or is taken (the guard and the hurt motions 25..29)
	static final byte[] IMPACT = {0, 0, 0, 0, 0, 0, 0, 3, 4, 4, 4, 5, 4, 4, 5, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};

	public StateController[] states;
	public int[] posX, posY, posZ;
	public int[] facing; // degrees, direction from the opponent to the fighter (x = cos, z = sin)
	public int[] camRot; // yaw of the fighter's figure that turns it to the opponent
	public int spacing = 80; // the closest the two fighters come
	public int[] inputBuffer; // the player's presses made during a motion, taken one at each motion's end
	public boolean inputEnabled; // the computer opponent fights
	public boolean inputLocked; // the player is in the middle of a motion
	public int aiAttack, aiDefend, aiMove, aiWait; // ms the computer waits before striking, between guards, before closing in, and after a motion
	public boolean blocked, showBlockPrompt, showDodgePrompt;
	public int comboHits, comboIndex;
	public String[][] comboNames;
	public int blockCount, knockdownCount; // blocks made by the player, knock-downs of the computer (counted by Flags)
	public boolean specialActive, skipReplay;
	public int[] specialCharges;
	public int specialIndex;
	public int cooldown, flashTimer;
	public byte[][] hitFrames = {IMPACT, IMPACT, IMPACT};
	public Vector[] replay;

	MainCanvas game;
	Random random = new Random();
	Puppet[] fighters = new Puppet[2];
	long clock, aiSince, aiNext, aiGuard, lastLanded;
	long[] motionStart = new long[2];
	boolean[] hitDone = new boolean[2], stunned = new boolean[2];
	int[] knock = new int[2], taken = new int[2];
	int[] landed = new int[5];
	int chain, lastInput, lessonMove;
	boolean specialRunning;

	public BattleField(MainCanvas game)
	{
		this.game = game;
		states = new StateController[] {new StateController(new StateTable()), new StateController(new StateTable())};
		posX = new int[2];
		posY = new int[2];
		posZ = new int[2];
		facing = new int[2];
		camRot = new int[2];
		inputBuffer = new int[4];
		specialCharges = new int[2];
		replay = new Vector[] {new Vector(), new Vector()};
		comboNames = new String[3][COMBOS.length];
		for (int f = 0; f < 3; f++)
			for (int k = 0; k < COMBOS.length; k++)
				comboNames[f][k] = TextRenderer.getString(101 + f * COMBOS.length + k);
		setDifficulty(0);
	}

	/***
	 * One frame of the fight: the player's input and the computer drive the state machines,
	 * the fighters move, strikes that reach their frame of impact hit, block or miss
	 **/
	public final void step(long now, int input, Puppet p1, Puppet p2)
	{
		clock = now;
		fighters[0] = p1;
		fighters[1] = p2;
		if (flashTimer > 0)
			--flashTimer;
		if (specialActive)
		{
			playSpecial(now);
			return;
		}
		specialRunning = false;
		if (cooldown > 0)
			--cooldown;
		if (replaying)
			return;
		if (knockdownCount >= KNOCKDOWNS_PER_CHARGE)
		{
			knockdownCount = 0;
			if (specialCharges[0] < MAX_CHARGES)
				++specialCharges[0];
		}
		if (chainLocked[0])
			++chainLockSteps;

		int event = computerEvent(now, getFighterDistance());
		drive(0, eventOf(input), input != 0 && input != lastInput, input);
		lastInput = input;
		drive(1, event, false, 0);
		if (startSpecial())
		{
			record(input);
			return;
		}

		for (int i = 0; i < 2; i++)
		{
			int s = states[i].state;
			if (s == 3)
				move(i, WALK, 0);
			else if (s == 2 || s == 37)
				move(i, -WALK, 0);
			else if (s == 22)
				move(i, 0, SIDE);
			else if (s == 21)
				move(i, 0, -SIDE);
			recoverFighter(i);
		}
		int d = getFighterDistance();
		if (d < spacing)
		{
			move(0, -(spacing - d + 1) / 2, 0);
			move(1, -(spacing - d + 1) / 2, 0);
			face();
			d = getFighterDistance();
		}

		for (int i = 0; i < 2; i++)
		{
			int s = states[i].state;
			Puppet p = fighters[i];
			if (s >= 7 && s <= 15 && !hitDone[i] && (p.figures[p.motionIndex].frame >= hitFrames[p.fighter][s] || p.finished))
			{
				hitDone[i] = true;
				strike(i, s, d);
			}
		}

		int a = states[1].state, ps = states[0].state;
		boolean threat = a >= 7 && a <= 15 && !hitDone[1] && d <= REACH[a - 7] + 40 && ps != 24 && ps != 25 && !dodging(ps);
		showDodgePrompt = threat && a >= 10;
		showBlockPrompt = threat && a < 10 && blockCount < BLOCK_HINTS;
		inputLocked = !isFree(ps);
		record(input);
	}

	/***
	 * Starts the fighter's motion for the given state
	 **/
	public final void setMotion(int state, Puppet p)
	{
		p.setAction(state);
		p.figures[p.motionIndex].lastFrame = (byte) p.figures[p.motionIndex].frame; // frame 1, where resolveHit takes a blow, shows once
		p.finished = false;
		p.figures[p.motionIndex].finished = false;
		for (int i = 0; i < 2; i++)
		{
			if (p == fighters[i])
			{
				hitDone[i] = false;
				motionStart[i] = clock;
			}
		}
	}

	/***
	 * Slides a fighter on by what is left of the blow that knocked it back, and turns both to each other
	 **/
	public final void recoverFighter(int i)
	{
		if (knock[i] > 0)
		{
			int n = knock[i] < KNOCK_STEP ? knock[i] : KNOCK_STEP;
			knock[i] -= n;
			move(i, -n, 0);
		}
		face();
	}

	/***
	 * The distance between the fighters, by which the camera draws back
	 **/
	public final int getFighterDistance()
	{
		return distance(posX[1] - posX[0], posZ[1] - posZ[0]);
	}

	public final void resetPositions()
	{
		posX[0] = 150;
		posX[1] = -150;
		posY[0] = posY[1] = 0;
		posZ[0] = posZ[1] = 0;
		knock[0] = knock[1] = 0;
		face();
	}

	/***
	 * Clears what the last round left: the replay, buffered presses, knock-backs, prompts and locks
	 **/
	public final void prepareRound()
	{
		replay[0].removeAllElements();
		replay[1].removeAllElements();
		for (int k = 0; k < inputBuffer.length; k++)
			inputBuffer[k] = 0;
		for (int i = 0; i < 2; i++)
		{
			knock[i] = 0;
			taken[i] = 0;
			stunned[i] = false;
			hitDone[i] = true;
		}
		showBlockPrompt = false;
		showDodgePrompt = false;
		blocked = false;
		chainLocked[0] = false;
		chainLockSteps = 0;
		cooldown = 0;
		flashTimer = 0;
		knockdownCount = 0;
		chain = 0;
		lessonMove = 0;
		resetTimers();
	}

	/***
	 * The computer opponent's waits start over from now
	 **/
	public final void resetTimers()
	{
		aiSince = clock;
		aiNext = clock;
		aiGuard = clock;
		motionStart[0] = clock;
		motionStart[1] = clock;
	}

	public final void reset()
	{
		states[0].reset();
		states[1].reset();
		replaying = false;
		specialActive = false;
		inputEnabled = false;
		skipReplay = false;
		specialCharges[0] = 0;
		specialCharges[1] = 0;
		blockCount = 0;
		game.gameState.resetBanners(); // the result banners start from their first phase
		updateState();
		resetPositions();
		prepareRound();
	}

	/***
	 * Closes the combo shown: the next one is counted afresh
	 **/
	public final void updateState()
	{
		comboHits = 0;
		comboIndex = 0;
		chain = 0;
	}

	public final void setAi(int attack, int defend, int move, int wait)
	{
		aiAttack = attack;
		aiDefend = defend;
		aiMove = move;
		aiWait = wait;
	}

	/***
	 * The computer's waits for the given tournament level: the higher, the quicker
	 **/
	public final void setDifficulty(int level)
	{
		setAi(2400 - 350 * level, 1500 - 250 * level, 1200 - 180 * level, 1400 - 220 * level);
	}

	/***
	 * Sets up a tutorial lesson: the fighters on their marks and the move (a state) the opponent
	 * repeats while the computer is off, 0 for none
	 **/
	public final void loadLesson(int setup)
	{
		lessonMove = setup;
		resetPositions();
		states[1].state = 1;
		setMotion(1, fighters[1]);
		showBlockPrompt = false;
		showDodgePrompt = false;
		aiNext = clock;
	}

	// a fighter's next state: at once in the free states, else when the motion is done
	private void drive(int i, int event, boolean press, int input)
	{
		StateController st = states[i];
		int s = st.state;
		if (s == 20 || (s >= 31 && s <= 34))
			return;
		if (stunned[i] && s == 1)
		{
			stunned[i] = false;
			event = 11;
		}
		if (isFree(s))
		{
			st.advance(event);
			if (!isFree(st.state))
				taken[i] = 0;
		}
		else if (motionDone(i, s))
		{
			if (i == 0 && inputBuffer[0] != 0)
				event = eventOf(takeInput());
			st.advance(event);
			if (event == 16 && st.state == 1)
				st.advance(event); // a guard held goes on in the frame its motion ends
			if (isFree(st.state))
			{
				for (int k = 0; i == 0 && k < inputBuffer.length; k++)
					inputBuffer[k] = 0;
				if (i == 1)
				{
					aiSince = clock;
					aiNext = clock + aiWait;
				}
			}
		}
		else
		{
			if (press)
				keepInput(input);
			return;
		}
		if (st.state != s || st.state == 24 || (st.state >= 7 && st.state <= 15))
			setMotion(st.state, fighters[i]);
	}

	private boolean motionDone(int i, int s)
	{
		if (s == 19)
			return clock - motionStart[i] >= STUN_MS;
		return fighters[i].finished;
	}

	// the player's keys as MainCanvas hands them on through Flags, to StateTable events
	private int eventOf(int input)
	{
		switch (input)
		{
			case 1:
				return 6; // kick
			case 2:
				return 14; // side step
			case 4:
				return showDodgePrompt ? 18 : 3; // ducks the kick, or steps to the opponent
			case 5:
				return 4; // punch
			case 6:
				return showDodgePrompt ? 17 : 5; // leans away from the kick, or steps back
			case 7:
				return 7; // stance
			case 8:
				return 2; // crouch
			case 9:
				return 16; // guard (key 3); a blow on the guard puts it in 25
			case 10:
				return specialCharges[0] > 0 && cooldown == 0 ? 12 : 0; // special move (#), while charged
			case 11:
				return 13; // side step the other way (*)
		}
		return 0;
	}

	private void keepInput(int input)
	{
		for (int k = 0; k < inputBuffer.length; k++)
		{
			if (inputBuffer[k] == 0)
			{
				inputBuffer[k] = input;
				return;
			}
		}
	}

	private int takeInput()
	{
		int input = inputBuffer[0];
		for (int k = 1; k < inputBuffer.length; k++)
			inputBuffer[k - 1] = inputBuffer[k];
		inputBuffer[inputBuffer.length - 1] = 0;
		return input;
	}

	// the computer opponent's event for this frame
	private int computerEvent(long now, int d)
	{
		int s = states[1].state, ps = states[0].state;
		if (!inputEnabled)
		{
			aiSince = now;
			if (lessonMove == 0 || !isFree(s))
				return 0;
			if (d > AI_RANGE)
				return 3;
			if (s == 1 && now >= aiNext)
			{
				states[1].state = lessonMove;
				setMotion(lessonMove, fighters[1]);
			}
			return 0;
		}
		if (ps >= 7 && ps <= 15 && !hitDone[0] && d <= REACH[ps - 7] + 40 && (s == 24 || isFree(s) && now - aiGuard >= aiDefend))
		{
			if (s == 6)
				return 2; // leaves its stance to guard
			if (s != 24)
				aiGuard = now;
			return 16;
		}
		if (s == 7 || s == 8)
			return random.nextInt(2) == 0 ? 4 : 0;
		if (s == 11 || s == 13)
			return random.nextInt(2) == 0 ? 6 : 0;
		if (!isFree(s) || now < aiNext)
			return 0;
		if (d > AI_RANGE)
			return now - aiSince >= aiMove ? 3 : 0;
		if (now - aiSince < aiAttack)
			return 0;
		aiSince = now;
		if (s == 6)
			return random.nextInt(2) == 0 ? 4 : 6; // strikes from its stance
		switch (random.nextInt(5))
		{
			case 0:
				return 6;
			case 1:
				return 9;
			case 2:
				return 7;
		}
		return 4;
	}

	// the strike of fighter i reached its frame of impact
	private void strike(int i, int s, int d)
	{
		int j = 1 - i, t = states[j].state;
		if (d > REACH[s - 7] || dodging(t) || (t >= 28 && t <= 34))
		{
			if (i == 0)
				lockChain();
			return;
		}
		if (t == 24 || t == 25)
		{
			blocked = true;
			if (i == 0)
				lockChain();
			hurt(j, 25, 6);
			return;
		}
		blocked = false;
		skipReplay = false;
		if (++taken[j] >= STUN_HITS)
		{
			taken[j] = 0;
			stunned[j] = true;
		}
		if (i == 0)
		{
			countCombo(s);
			aiGuard = clock; // the computer, hurt, guards again only after its wait: a string can land whole
		}
		else
			chain = 0;
		int h = HURT[s - 7];
		hurt(j, h, (h - 27) * 25);
	}

	// the damage follows through Flags.resolveHit on the first frame of the hurt motion
	private void hurt(int j, int state, int knockback)
	{
		states[j].state = state;
		setMotion(state, fighters[j]);
		knock[j] = knockback;
		game.gameState.spawnHitEffect(j);
	}

	private void lockChain()
	{
		chainLocked[0] = true;
		chainLockSteps = 0;
		chain = 0;
	}

	// a strike of the player landed; strikes landing close after each other make a combo, a named one shows its banner
	private void countCombo(int s)
	{
		if (clock - lastLanded > COMBO_MS)
			chain = 0;
		lastLanded = clock;
		if (chain == landed.length)
		{
			for (int k = 1; k < chain; k++)
				landed[k - 1] = landed[k];
			--chain;
		}
		landed[chain++] = s;
		for (int k = 0; k < COMBOS.length; k++)
		{
			int[] c = COMBOS[k];
			int m = c.length;
			while (m > 0 && chain >= c.length && landed[chain - c.length + m - 1] == c[m - 1])
				--m;
			if (m == 0)
			{
				comboIndex = k;
				comboHits = c.length;
				chain = 0;
				game.gameState.resetBanners();
				game.initDone = true;
				return;
			}
		}
	}

	// a fighter that entered state 20 starts its special move if it has a charge, else stands again
	private boolean startSpecial()
	{
		for (int i = 0; i < 2; i++)
		{
			if (states[i].state != 20)
				continue;
			int t = states[1 - i].state;
			if (specialCharges[i] > 0 && cooldown == 0 && Puppet.scripts != null && Puppet.scripts[i] != null && (t < 28 || t > 34))
			{
				--specialCharges[i];
				specialIndex = i;
				specialActive = true;
				beginSpecial();
				return true;
			}
			states[i].advance(0);
			setMotion(states[i].state, fighters[i]);
		}
		return false;
	}

	private void beginSpecial()
	{
		specialRunning = true;
		cooldown = 0;
		showBlockPrompt = false;
		showDodgePrompt = false;
		Puppet.scripts[specialIndex].frame = -1;
		states[1 - specialIndex].state = 1; // the cut scene moves the opponent; the blow is taken at its end
		setMotion(1, fighters[1 - specialIndex]);
		game.gameState.resetBanners();
	}

	// the cut scene runs to its last frame and holds there until Flags, its banners done, sets the cooldown
	private void playSpecial(long now)
	{
		CutScene scene = Puppet.scripts[specialIndex];
		if (!specialRunning)
			beginSpecial();
		if (cooldown > 0)
		{
			specialActive = false;
			specialRunning = false;
			flashTimer = FLASH;
			skipReplay = true;
			if (!replaying)
			{
				int v = 1 - specialIndex;
				resetPositions();
				states[specialIndex].state = 15; // the blow that knocks down (29), as resolveHit weighs it
				setMotion(15, fighters[specialIndex]);
				hitDone[specialIndex] = true;
				states[v].state = 29;
				setMotion(29, fighters[v]);
			}
		}
		else if (scene.frame < scene.frameCount - 1)
			scene.update(now);
	}

	// keeps this frame of both fighters for the KO replay, while the fight is on
	private void record(int input)
	{
		if (!inputEnabled)
			return;
		for (int i = 0; i < 2; i++)
		{
			FrameRecord r;
			if (replay[i].size() < REPLAY_FRAMES)
			{
				r = new FrameRecord();
				r.position = new Vector3D();
			}
			else
			{
				r = (FrameRecord) replay[i].elementAt(0);
				replay[i].removeElementAt(0);
			}
			Puppet p = fighters[i];
			r.position.set(posX[i], posY[i], posZ[i]);
			r.health = i == 0 ? game.gameState.meterPanel.energy : game.gameState.meterPanel.health;
			r.facing = facing[i];
			r.rotation = camRot[i];
			r.cameraAngle = game.gameState.turnAngle;
			r.state = states[i].state;
			r.frame = r.state == 20 ? specialIndex : p.figures[p.motionIndex].frame;
			r.input = input;
			replay[i].addElement(r);
		}
	}

	// moves fighter i towards the opponent (forward) and round it (side), within the arena
	private void move(int i, int forward, int side)
	{
		int dx = posX[1 - i] - posX[i], dz = posZ[1 - i] - posZ[i];
		int d = distance(dx, dz);
		if (d == 0)
		{
			dx = i == 0 ? -1 : 1;
			d = 1;
		}
		posX[i] += (forward * dx - side * dz) / d;
		posZ[i] += (forward * dz + side * dx) / d;
		if (posX[i] < -boundLeft)
			posX[i] = -boundLeft;
		else if (posX[i] > boundRight)
			posX[i] = boundRight;
		if (posZ[i] < -boundBack)
			posZ[i] = -boundBack;
		else if (posZ[i] > boundFront)
			posZ[i] = boundFront;
	}

	private void face()
	{
		facing[0] = angleOf(posX[0] - posX[1], posZ[0] - posZ[1]);
		facing[1] = (facing[0] + 180) % 360;
		camRot[0] = (360 - facing[0]) % 360;
		camRot[1] = (360 - facing[1]) % 360;
	}

	private static boolean isFree(int s)
	{
		return s == 1 || s == 2 || s == 3 || s == 6 || s == 22 || s == 23;
	}

	private static boolean dodging(int s)
	{
		return s == 21 || s == 22 || s == 37 || s == 38;
	}

	private static int distance(int dx, int dz)
	{
		return (int) Math.sqrt((double) dx * dx + (double) dz * dz);
	}

	// degrees 0..359 of the direction (dx, dz); CLDC has no atan2
	private static int angleOf(int dx, int dz)
	{
		int ax = Math.abs(dx), az = Math.abs(dz);
		if (ax == 0 && az == 0)
			return 0;
		float t = ax >= az ? (float) az / ax : (float) ax / az;
		float a = 45f * t + 15.64f * t * (1f - t);
		if (az > ax)
			a = 90f - a;
		if (dx < 0)
			a = 180f - a;
		if (dz < 0)
			a = 360f - a;
		return (int) (a + 0.5f) % 360;
	}
}
