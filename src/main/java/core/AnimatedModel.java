package core;

import app.Flags;
import app.MainCanvas;

import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * MCModel wrapper class, animation inter-stepping
 * and scene manipulation.
 */
public final class AnimatedModel {
    public boolean hasActions; // Flag whether model has any actions loaded
    public boolean hasTexture; // Flag whether model has a texture loaded
    /** Progress **/
    public boolean finished; // Model has finished action

    /** Model rotation factors **/
    public int rotX;
    public int rotY;
    public int rotZ;

    /** Model specific matrix offsets **/
    public int offX;
    public int offY;
    public int offZ;

    /** Model specific scaling factors **/
    private int scaleX;
    private int scaleY;
    private int scaleZ;

    /** Flag whether action should be played forwards or backwards */
    private boolean reversed = false;

    /** Action and frame configuration **/
    public int frame; // Current frame of current action
    public int frameCount; // # of frames in current action
    public int startFrame; // Starting frame for current action
    public int endFrame; // Ending frame for the current action
    public int frameStep; // # of frames to move during animation
    private int actionNo; // The # in the action table indicating the current action
    private int subIndex; // The index of the current action in the subaction table
    private int useSubActions; // Flag whether to use the subaction tables

    // Scratch pad affine transformations
    private AffineTrans scratchTrans;

    /** Flag whether model should be moved forward in frames **/
    public boolean paused = false;
    /** Time between frames **/
	private long frameInterval = 75L;
    /** Time running for model * */
	private long lastTime = 0L;
	private long elapsed;
	
	public byte lastFrameF;
	/**
	 * Holds frame cast to a byte by update, so a frame above 127 wraps negative and never compares
	 * equal to frame on the next call.
	 */
	public byte lastFrame;

    /** Model configuration, and assets **/
    AffineTrans worldTrans;
    AffineTrans rotTrans;
    AffineTrans offTrans;
    AffineTrans scaleTrans;
    
    /**
     * poseTrans and mirrorTrans only feed altLayout through applyTransform; the other apply
     * methods build worldTrans for layout.
     */
    AffineTrans poseTrans;
    
    AffineTrans mirrorTrans;

	/**
	 * Unit axes for setRotation; 4096 is 1.0 in Micro3D fixed point, the same scale used on the
	 * matrix diagonals below.
	 */
	static final Vector3D AXIS_X = new Vector3D(4096, 0, 0);
	
	static final Vector3D AXIS_Y = new Vector3D(0, 4096, 0);
	
	static final Vector3D AXIS_Z = new Vector3D(0, 0, 4096);

    public Figure figure;
    public FigureLayout layout;
    FigureLayout altLayout;
    ActionTable actions;
    ActionTable[] subActions;
    Texture texture;
    Texture[] textures;

    /**
     * Construct the MCModel class initialized with pre-loaded
     * model, texture, and action assets, using the default
     * FigureLayout object.
     *
     * @param figure model
     * @param texture texture
     * @param actions action file path
     * @throws Exception
     */
    public AnimatedModel(Figure figure, Texture texture, String actions) throws Exception {
        // Initialize variables
    	try
    	{
    	// Model plays forward
    	reversed = false;
        // Create new figure layout
        layout = new FigureLayout();

        // Set and load model, and texture
        this.figure = figure;

        if (texture == null) {
            this.hasTexture = false;
            this.texture = null;
        } else {
            this.texture = texture;
            this.hasTexture = true;
        }

        if (actions == null) {
            this.hasActions = false;
            this.actions = null;
        } else {
            // A failed ActionTable load is logged below and rethrown, so no half-built model is
            // returned.
            this.actions = new ActionTable(actions);
            this.hasActions = true;
        }

        // Reset all model values
        reset();
    	}
    	catch(Exception e)
    	{
    		MainCanvas.printLog("MCModel::MCModel(Figure,Texture,String) error "+e.toString());
    		throw e;
    	}
    }
    
    /**
     * Same as the first constructor, but a reversed model starts at its last frame and counts down
     * to frame 1 (see reset). Failures are rethrown without logging.
     */
    public AnimatedModel(Figure figure, Texture texture, String actions, boolean reversed) throws Exception {
        // Initialize variables
    	try
    	{
    	// Set play direction
    	this.reversed = reversed;
        // Create new figure layout
        layout = new FigureLayout();

        // Set and load model, and texture
        this.figure = figure;

        if (texture == null) {
            this.hasTexture = false;
            this.texture = null;
        } else {
            this.texture = texture;
            this.hasTexture = true;
        }

        if (actions == null) {
            this.hasActions = false;
            this.actions = null;
        } else {
            this.actions = new ActionTable(actions);
            this.hasActions = true;
        }

        // Reset all model values
        reset();
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    }

    /**
     * Construct the MCModel class initialized with through-loaded
     * model, texture, and action assets using the default
     * FigureLayout object.
     *
     * @param fig
     * @param tex
     * @param act
     * @throws Exception
     */
    public AnimatedModel(String fig, Texture tex, String act) throws Exception {
        // Initialize variables
    	try
    	{
    	// Model plays forward
    	reversed = false;
        // Create new figure layout
        layout = new FigureLayout();

        // Set and load model, and texture
        if (fig.charAt(0) != '/')
            this.figure = new Figure("/" + fig);
        else
            this.figure = new Figure(fig);

        if (tex == null) {
            this.hasTexture = false;
            this.texture = null;
        } else {
            this.texture = tex;
            this.hasTexture = true;
        }

        if (act == null) {
            this.hasActions = false;
            this.actions = null;
        }
        else {
            // Resource paths get a leading slash when missing, as fig does above, so "x" and "/x"
            // name the same file.
            if (act.charAt(0) != '/')
                act = "/" + act;

            this.actions = new ActionTable(act);
            this.hasActions = true;
        }

        // Reset all model values
        reset();
    	}
    	catch(Exception e)
    	{
    		// An empty fig or act fails charAt(0), and a null fig fails too; each is logged here,
    		// then rethrown.
    		MainCanvas.printLog("MCModel::MCModel(String,Texture,String) error "+e.toString());
    		throw e;
    	}
    }

    /**
     * Resets all transforms
     */
    public final void reset() {
        // Create new blank matrices
        worldTrans = new AffineTrans();
        rotTrans = new AffineTrans();
        offTrans = new AffineTrans();
        scaleTrans = new AffineTrans();
        poseTrans = new AffineTrans();
        // poseTrans and mirrorTrans are not set to identity here; applyTransform clears them
        // itself before use.
        mirrorTrans = new AffineTrans();
        // Set to identity
        worldTrans.setIdentity();
        rotTrans.setIdentity();
        offTrans.setIdentity();
        scaleTrans.setIdentity();
        // Create scratchpad matrix
        scratchTrans = new AffineTrans();
        scratchTrans.setIdentity();
        // Create new FigureLayout object to allow flipped models
        altLayout = new FigureLayout();
        // Set rotation parameters to 0
        rotX = 0;
        rotY = 0;
        rotZ = 0;
        offX = 0;
        offY = 0;
        offZ = 0;
        // Set all scaling values to 1
        scaleX = 4096;
        scaleY = 4096;
        scaleZ = 4096;
        // Set animation step
        frameStep = 1;
        // Action reset
        finished = false;
        // Set texture tables
        if (hasTexture) {
            // The texture array takes precedence over the single texture. Constructors set
            // hasTexture and hasActions before calling reset, which is why reset comes last in
            // them.
            if (textures != null)
                figure.setTexture(textures);
            else if (figure != null) {
                figure.setTexture(texture);
            }
        }

        // Initialize the currently animating action
        if (hasActions) {
            if (reversed) {
                // getNumFrames returns a 16.16 fixed-point count, so dividing by 65536 gives whole
                // frames: 0xA0000 becomes 10. Reverse play runs from frameCount down to endFrame
                // 1.
                frameCount = actions.getNumFrames(0) / 65536;
                frame = frameCount;
                startFrame = frameCount;
                endFrame = 1;
                actionNo = 0;
                actions.getNumActions();
            } else {
                // Forward play runs from frame 0 up to and including frameCount.
                frame = 0;
                frameCount = actions.getNumFrames(0) / 65536;
                startFrame = 0;
                endFrame = frameCount;
                actionNo = 0;
                actions.getNumActions();
            }
        } else {
            // Without actions all frame fields stay 0 and no posture is ever set.
            frame = 0;
            frameCount = 0;
            startFrame = 0;
            endFrame = 0;
            actionNo = 0;
        }

        // No subactions yet
        useSubActions = 0;
    }

    /**
     * Set layout center
     * @param cx x position
     * @param cy y position
     */
    public final void setCenter(int cx, int cy) {
        // Both layouts get the same center so render and renderAlt line up; the perspective
        // setters keep them in step the same way.
        this.layout.setCenter(cx, cy);
        this.altLayout.setCenter(cx, cy);
    }

    /**
     * Set scale of the model layout
     */
    public final void setScale(int sx, int sy, int sz) {
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
    }

    /**
     * Set model layout perspective and offset (new FigureLayout)
     * @param angle angle for mesh
     * @param aspect aspect of mesh
     * @param a offset for rendered mesh
     * @param b offset for rendered mesh
     */
    public final void setPerspective(int angle, int aspect, int a, int b)
        throws Exception {
        try {
            // a and b are shifted into 4096-per-unit fixed point: a = 2 becomes 8192. Exceptions
            // are logged and swallowed despite the throws clause.
            this.layout.setPerspective(angle, aspect, a << 12, b << 12);
            this.altLayout.setPerspective(angle, aspect, a << 12, b << 12);
        } catch (Exception ex) {
            app.MainCanvas.printLog(
                "Exception in setModelPerspective of MCModel " + ex.toString());
        }
    }

    /**
     * Set model layout perspective angle and distance from
     * rendered mesh.
     *
     * @param viewAngle view angle
     * @param aspect aspect of displayed mesh
     * @param distance distance from which to display mesh
     */
	public final void setPerspectiveAngle(int viewAngle, int aspect, int distance) throws Exception
	{
		try
		{
		// distance goes through the same degree conversion as setPitch: 60 becomes 682 after
		// integer division, and 420 wraps to 60 first.
		this.layout.setPerspective(viewAngle, aspect, (((distance%360)*4096)/360));
		this.altLayout.setPerspective( viewAngle, aspect, (((distance%360)*4096)/360));
		}
		catch(Exception e)
		{
			MainCanvas.printLog("Exception in setModelPerspective of MCModel "+e.toString());
		}
	}
	
    /**
     * Set pitch of model
     */
    public final void setPitch(int degrees) {
        // Degrees to Micro3D angle units, 4096 per turn: 90 gives 1024, -90 gives -1024, 450 wraps
        // to 90. Taking % 360 first keeps degrees * 4096 within int range.
        rotX = degrees % 360 * 4096 / 360;
    }

    /**
     * Set yaw of model
     */
    public final void setYaw(int degrees) {
        rotY = degrees % 360 * 4096 / 360;
    }

    /**
     * Set roll of model
     */
    public final void setRoll(int degrees) {
        rotZ = degrees % 360 * 4096 / 360;
    }

    /**
     * Apply the mirrored pose to the alternative layout and
     * set the current frame without stepping it.
     *
     * @param trans
     */
	public final void applyTransform(AffineTrans trans)
	{
		// Scale is fixed at 1.0 here, so setScale has no effect on the mirrored pose.
		try
		{
		// Clear all matrices for work
			mirrorTrans.setIdentity();
		offTrans.setIdentity();
		poseTrans.setIdentity();
		scaleTrans.setIdentity();
		
		// Scale model, and write result to poseTrans
		scaleTrans.m00 =  4096;
		scaleTrans.m11 =  4096;
		scaleTrans.m22 =  4096;
		// Each mul(x, poseTrans) puts x in front of what is already accumulated, so the blocks
		// apply in order: scale, pitch, yaw, roll, offset, mirror, then the supplied transform.
		// Reordering them changes the result.
		poseTrans.mul(scaleTrans, poseTrans);

		// Rotate pitch
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_X, rotX);
		poseTrans.mul(rotTrans, poseTrans);

		// Rotate yaw
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_Y, rotY);
		poseTrans.mul(rotTrans, poseTrans);

		// Rotate roll
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_Z , rotZ);
		poseTrans.mul(rotTrans, poseTrans);

		// Translate model
		offTrans.setIdentity();
		offTrans.m00 =  4096;
		offTrans.m11 =  4096;
		offTrans.m22 =  4096;
		offTrans.m03 = offX;
		offTrans.m13 = offY;
		offTrans.m23 = offZ;
		poseTrans.mul(offTrans, poseTrans);

		// Negating m11 flips the model along Y for altLayout.
		mirrorTrans.m11 = -4096;
		mirrorTrans.m10 = 0;
		poseTrans.mul(mirrorTrans, poseTrans);
		
		poseTrans.mul(trans, poseTrans);

		altLayout.setAffineTrans(poseTrans);

		// Animation progress, and step
		if (!paused) { // If in animation mode, update the current frame
			// This path never moves frame by a step; it only recomputes finished and wraps a frame
			// that has already passed endFrame. Stepping happens in applyTransformAdvance or
			// update.
			if (hasActions) {
				if (reversed) {
					// Starting frame higher than ending frame
					// Allows model to play back in reverse
					// Looping when done, not end
					// ----------------------------------------------------------------

					// Assuming model has finished condition
					if ((frame == endFrame)
							|| ((frame - frameStep) < endFrame)) {
						finished = true;
					} else {
						finished = false;
					}
					// If step frame is less than end,
					// being going in reverse order
					if (frame < endFrame) {
						frame = startFrame;
					}
					// ----------------------------------------------------------------
				} else { // Forward motion
					// ----------------------------------------------------------------
					// Assuming model has finished condition
					if ((frame == endFrame)
							|| ((frame + frameStep) > endFrame)) {
						finished = true;
					} else {
						finished = false;
					}
					// If step frame is greater than last
					// begin back at first, loop
					if (frame > endFrame) {
						frame = startFrame;
					}
					// ----------------------------------------------------------------
				}
				// Move animation to correct frame
				if (useSubActions == 0) // No subactions in use
				{
					// setPosture takes the frame in 16.16 fixed point, so frame 3 is passed as
					// 196608.
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		} else { // Not in animation step mode,
			// simply update action to new frame
			if (hasActions) {
				if (useSubActions == 0) { // No subactions in use
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		}

		}
		catch(Exception e)
		{
			// Any error, including one after release, is logged and swallowed; the caller gets no
			// signal.
			MainCanvas.printLog("PROBLEM  1");
		}
	}

    /**
     * Draw Model
     *
     * <b>USE WITH DRAW COMMANDS ONLY</b>
     */
    public final void render(Graphics3D g3d, int cx, int cy,
                             Effect3D effect) {
        // Draws with layout, which applyTransformAdvance, update, applyTransformPosed and
        // applyTransformStatic set.
        g3d.renderFigure(figure, cx, cy, layout, effect);
    }

    /**
     * Draw Model
     *
     * <b>USE WITH DRAW COMMANDS ONLY</b>
     */
    public final void renderAlt(Graphics3D g3d, int cx, int cy,
                                Effect3D effect) {
        // Draws with altLayout, which only applyTransform sets, so that must run first.
        g3d.renderFigure(figure, cx, cy, altLayout, effect);
    }

    /**
     * Reset action frame, and action animation if has actions
     */
    public final void resetFrame() {
        // Forward playback restarts at frame 1 regardless of startFrame; reverse restarts at
        // startFrame.
        if (reversed) {
            frame = startFrame;
        } else {
            frame = 1;
        }
    }

    /**
     * Free memory of all other objects
     */
    public final void release() {
        // Only worldTrans is tested; the other transforms are nulled with it, while mirrorTrans
        // and altLayout are kept. Afterwards applyTransformStatic throws on the null matrices, and
        // the other transform methods log and return.
        if (worldTrans != null) {
            worldTrans = null;
            rotTrans = null;
            offTrans = null;
            scaleTrans = null;
            poseTrans = null;
        }

        if (texture != null) {
            texture = null;
        }

        if (actions != null) {
            actions = null;
        }

        if (layout != null) {
            layout = null;
        }

        if (figure != null) {
            figure = null;
        }

        // Both calls only request a collection; the runtime may ignore them.
        Runtime.getRuntime().gc();
        System.gc();
    }
    
    /**
     * Steps frame by frameStep on every call, independent of time. It is the only pose builder
     * that applies setScale and the Flags axes.
     */
    public final void applyTransformAdvance(AffineTrans trans)
	{
    	try
    	{
		// Row vector result values
		worldTrans.setIdentity();
		offTrans.setIdentity();

		// Scale model, and write result to worldTrans
		scaleTrans.setIdentity();
		scaleTrans.m00 = scaleX;
		scaleTrans.m11 = scaleY;
		scaleTrans.m22 = scaleZ;
		worldTrans.mul(scaleTrans, worldTrans);

		// Rotate pitch
		rotTrans.setIdentity();
		rotTrans.setRotation(Flags.axisX, rotX);
		worldTrans.mul(rotTrans, worldTrans);

		// Rotate yaw
		rotTrans.setIdentity();
		rotTrans.setRotation(Flags.axisY, rotY);
		worldTrans.mul(rotTrans, worldTrans);

		// Rotate roll
		rotTrans.setIdentity();
		rotTrans.setRotation(Flags.axisZ, rotZ);
		worldTrans.mul(rotTrans, worldTrans);

		// Translate model
		offTrans.setIdentity();
		offTrans.m00 = 4096;
		offTrans.m11 = 4096;
		offTrans.m22 = 4096;
		offTrans.m03 = offX;
		offTrans.m13 = offY;
		offTrans.m23 = offZ;
		worldTrans.mul(offTrans, worldTrans);

		// concatenate with supplied transform
		worldTrans.mul(trans, worldTrans);

		// Set the layout transform for this model to the result
		layout.setAffineTrans(worldTrans);

		// **********************************************************************************************
		// Animation progress, and step
		if (!paused) { // If in animation mode, update the current frame
			// Forward example: startFrame 0, endFrame 10, step 3 gives 3, 6, 9 (finished, since 12
			// > 10), then 12 wraps to 0 with finished still true.
			if (hasActions) {
				// Reverse example: startFrame 10, endFrame 1, step 3 gives 7, 4, 1 (finished),
				// then -2 wraps to 10 with finished still true.
				if (reversed) {
					// Starting frame higher than ending frame
					// Allows model to play back in reverse
					// Looping when done, not end
					// ----------------------------------------------------------------
					// Step frame back the correct interval
					frame -= frameStep;

					// Assuming model has finished condition
					if ((frame == endFrame)
							|| ((frame - frameStep) < endFrame)) {
						finished = true;
					} else {
						finished = false;
					}
					// If step frame is less than end,
					// being going in reverse order
					if (frame < endFrame) {
						frame = startFrame;
					}
					// ----------------------------------------------------------------
				} else { // Forward motion
					// ----------------------------------------------------------------
					// Step frame forward correct interval
					frame += frameStep;
					// Assuming model has finished condition
					if ((frame == endFrame)
							|| ((frame + frameStep) > endFrame)) {
						finished = true;
					} else {
						finished = false;
					}
					// If step frame is greater than last
					// begin back at first, loop
					if (frame > endFrame) {
						frame = startFrame;
					}
					// ----------------------------------------------------------------
				}
				// Move animation to correct frame
				if (useSubActions == 0) // No subactions in use
				{
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		} else { // Not in animation step mode,
			// simply update action to new frame
			if (hasActions) {
				if (useSubActions == 0) { // No subactions in use
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		}
    	}
    	catch(Exception e)
    	{
    		MainCanvas.printLog("PROBLEM 3");
    	}
	}
	 
	/**
	 * Time-driven stepping: frame moves by exactly one once at least frameInterval (75, in the
	 * units of time) has passed since the last step. The first call steps at once because lastTime
	 * starts at 0. frameStep only enters the finished test here, and scale is fixed at 1.0.
	 */
	public final void update(AffineTrans trans, long time)
	{
		try
		{
		// Row vector result values
		worldTrans.setIdentity();
		scaleTrans.setIdentity();

		// Scale model, and write result to worldTrans
		worldTrans.m00 = 4096;
		worldTrans.m11 = 4096;
		worldTrans.m22 = 4096;
		worldTrans.mul(scaleTrans, worldTrans);

		// Rotate pitch
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_X, rotX);
		worldTrans.mul(rotTrans, worldTrans);

		// Rotate yaw
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_Y , rotY);
		worldTrans.mul(rotTrans, worldTrans);

		// Rotate roll
		rotTrans.setIdentity();
		rotTrans.setRotation(AXIS_Z, rotZ);
		worldTrans.mul(rotTrans, worldTrans);

		// Translate model
		offTrans.setIdentity();
		offTrans.m00 = 4096;
		offTrans.m11 = 4096;
		offTrans.m22 = 4096;
		offTrans.m03 = offX;
		offTrans.m13 = offY;
		offTrans.m23 = offZ;
		worldTrans.mul(offTrans, worldTrans);

		// concatenate with supplied transform
		worldTrans.mul(trans, worldTrans);

		// Set the layout transform for this model to the result
		layout.setAffineTrans(worldTrans);

		// **********************************************************************************************
		// Animation progress, and step
		if (!paused) { // If in animation mode, update the current frame
			if (hasActions) {
				if (reversed) {
					// ----------------------------------------------------------------
					// Step frame back once the frame interval has passed
					elapsed = time - lastTime;
					
					if (elapsed >= frameInterval)
					{
						frame--;
						
						lastTime = time;
					}
					// If the frame did not move this call and sits on lastFrameF, step anyway so
					// playback cannot hold on that frame.
					if(frame == lastFrameF && frame == lastFrame)
					{
						frame--;
					}
					// Assuming model has finished condition
					if ((frame > endFrame) && ((frame - frameStep) >= endFrame)) {
						finished = false;
					} else {
						finished = true;
					}
					// If step frame is less than end,
					// being going in reverse order
					if (frame < endFrame) {
						frame = startFrame;
					}
					lastFrame = (byte)frame;
					// ----------------------------------------------------------------
				} else { // Forward motion
					// ----------------------------------------------------------------
					// Step frame forward once the frame interval has passed
					
					elapsed = time - lastTime;
					
					if (elapsed >= frameInterval)
					{
						frame++;

							lastTime = time;
					}
					if(frame == lastFrameF && frame == lastFrame)
					{
						frame++;
					}
					// Assuming model has finished condition
					if ((frame < endFrame) && ((frame + frameStep) <= endFrame))
					{
						// Example with endFrame 10 and frameStep 1: frame 9 keeps finished false,
						// frame 10 sets it.
						finished = false;
					} else {
						finished = true;
					}
					// If step frame is greater than last
					// begin back at first, loop
					if (frame > endFrame) {
						// endFrame itself is shown; the frame wraps only after passing it.
						frame = startFrame;
					}
					// ----------------------------------------------------------------
					lastFrame = (byte)frame;
				}
				// Move animation to correct frame
				if (useSubActions == 0) // No subactions in use
				{
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		} else { // Not in animation step mode,
			// simply update action to new frame
			if (hasActions) {
				if (useSubActions == 0) { // No subactions in use
					figure.setPosture(actions, actionNo, frame << 16);
				} else {
					figure
							.setPosture(subActions[subIndex], actionNo,
									frame << 16);
				}
			}
		}
		}
		catch(Exception e)
		{
			MainCanvas.printLog("PROBLEM 4"+e.toString());
		}
	}
    
    /**
     * Apply the pose to the layout and set the current frame.
     */
    public final void applyTransformPosed(AffineTrans trans) {
        // Unlike update, this never steps or wraps the frame, ignores paused, and always reads the
        // main action table even when subactions are selected.
        try
    	{
    	worldTrans.setIdentity();
        scaleTrans.setIdentity();

        // Scale model, and write result to worldTrans
        worldTrans.m00 = 4096;
        worldTrans.m11 = 4096;
        worldTrans.m22 = 4096;
        worldTrans.mul(scaleTrans, worldTrans);
        
        // Rotate pitch
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_X, rotX);
        worldTrans.mul(rotTrans, worldTrans);

        // Rotate yaw
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_Y, rotY);
        worldTrans.mul(rotTrans, worldTrans);

        // Rotate roll
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_Z, rotZ);
        worldTrans.mul(rotTrans, worldTrans);

        // Translate model
        offTrans.setIdentity();
        offTrans.m00 = 4096;
        offTrans.m11 = 4096;
        offTrans.m22 = 4096;
        offTrans.m03 = offX;
        offTrans.m13 = offY;
        offTrans.m23 = offZ;
        worldTrans.mul(offTrans, worldTrans);

        // concatenate with supplied transform
        worldTrans.mul(trans, worldTrans);

        // Set the layout transform for this model to the result
        layout.setAffineTrans(worldTrans);

        if (hasActions) {
            // Move animation to correct frame
            figure.setPosture(actions, actionNo, frame << 16);
        }

    	}
    	catch(Exception e)
    	{
    		MainCanvas.printLog("PROBLEM 5");
    	}
    }

    /**
     * Apply the pose to the layout and set the current frame
     * if an action table is loaded.
     */
    public final void applyTransformStatic(AffineTrans trans) {
        // Clear all matrices for work
        worldTrans.setIdentity();
        scaleTrans.setIdentity();

        // Scale model, and write result to worldTrans
        worldTrans.m00 = 4096;
        worldTrans.m11 = 4096;
        worldTrans.m22 = 4096;
        worldTrans.mul(scaleTrans, worldTrans);

        // Rotate pitch
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_X, rotX);
        worldTrans.mul(rotTrans, worldTrans);

        // Rotate yaw
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_Y, rotY);
        worldTrans.mul(rotTrans, worldTrans);

        // Rotate roll
        rotTrans.setIdentity();
        rotTrans.setRotation(AXIS_Z, rotZ);
        worldTrans.mul(rotTrans, worldTrans);

        // Translate model
        offTrans.setIdentity();
        offTrans.m00 = 4096;
        offTrans.m11 = 4096;
        offTrans.m22 = 4096;
        offTrans.m03 = offX;
        offTrans.m13 = offY;
        offTrans.m23 = offZ;
        worldTrans.mul(offTrans, worldTrans);

        // concatenate with supplied transform
        worldTrans.mul(trans, worldTrans);

        // Set the layout transform for this model to the result
        layout.setAffineTrans(worldTrans);

        // Tests actions directly rather than hasActions, and has no try block, so failures reach
        // the caller.
        if (actions != null) {
            // Move animation to correct frame
            figure.setPosture(actions, actionNo, frame << 16);
        }
    }
}
