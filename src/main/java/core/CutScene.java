/*
 * Plays a keyframed cut scene over two puppets. Each row of a resource table gives, per frame,
 * which figure of each puppet to show, its animation frame and offsets, a translation and
 * rotation, an optional shadow quad, an optional primitive and a sound. update advances at most
 * one row per call once 70 ms have passed. It rebuilds the shared world transform from that row
 * and pushes it into both figures, the motion, the shadow and primitive transforms and the level
 * figure. The draw methods then render from that state; frame -1 means no row has been entered
 * yet, so they fall back to row 0.
 */
package core;

import app.Flags;
import app.ResourceReader;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import fight.Puppet;

import javax.microedition.media.Player;

public final class CutScene {
    Puppet mainStage;
    Puppet subStage;
    public byte frame;
    public byte frameCount;
    /**
     * One row per frame with columnCount shorts, indexed by the col fields below.
     */
    public short[][] keyframes;
    Vector3D position;
    Vector3D tempVector;
    AffineTrans shadowTrans;
    AffineTrans cameraTrans;
    AffineTrans localTrans;
    AffineTrans worldTrans;
    /**
     * Command list for the shadow quad passed to drawCommandList; entries 2 to 13 hold four x,y,z
     * vertices that update rewrites.
     */
    int[] commandList;
    public int primitiveAttr;
    public int[] primitiveIndices;
    public int[] primitiveVertices;
    public int[] primitiveColors;
    public int[] primitiveOffsets;
    AffineTrans primitiveTrans;
    /**
     * Field initialisers run before the constructor body, so these assign columns 0 to 6 and leave
     * columnCounter at 7; the constructor continues numbering from there.
     */
    byte columnCounter = 0;
    byte colMainStage = columnCounter++;
    byte colMainStageParam = columnCounter++;
    byte colSubStage = columnCounter++;
    byte colSubStageParam = columnCounter++;
    byte colPosX = columnCounter++;
    byte colPosY = columnCounter++;
    byte colPosZ = columnCounter++;
    /**
     * Assigned in the constructor: sub positions 10-12, sub param 15, primitive 16-19, sound 20,
     * translation 21-23, rotation 24-26 and shadow 27-33, giving columnCount 34.
     */
    byte colSubPosX;
    byte colSubPosY;
    byte colSubPosZ;
    byte colSubParam;
    byte colPrimFlag;
    byte colPrimX;
    byte colPrimY;
    byte colPrimZ;
    byte colSound;
    byte colTransX;
    byte colTransY;
    byte colTransZ;
    byte colRotA;
    byte colRotB;
    byte colRotC;
    byte colShadowFlag;
    byte colShadowX;
    byte colShadowY;
    byte colShadowZ;
    byte colShadowX2;
    byte colShadowY2;
    byte colShadowZ2;
    byte columnCount;
    /**
     * A row lasts at least 70 ms, so at most about 14 rows play per second; since update advances
     * one row per call at most, slow ticks stretch the scene rather than skip rows.
     */
    private long frameIntervalMs = 70;
    private long lastFrameTime = 0;
    private long elapsedTime;
    /**
     * Index into Flags.players of the last sound requested, used to avoid restarting a sound that
     * is still playing.
     */
    private byte currentSound = 0;

    public CutScene(String resourceName, Puppet mainStage, Puppet subStage) throws Exception {
        // columns 7-9 are not used by the cut scene
        columnCounter++;
        columnCounter++;
        columnCounter++;
        colSubPosX = columnCounter++;
        colSubPosY = columnCounter++;
        colSubPosZ = columnCounter++;
        // columns 13-14 are not used by the cut scene
        columnCounter++;
        columnCounter++;
        colSubParam = columnCounter++;
        colPrimFlag = columnCounter++;
        colPrimX = columnCounter++;
        colPrimY = columnCounter++;
        colPrimZ = columnCounter++;
        colSound = columnCounter++;
        colTransX = columnCounter++;
        colTransY = columnCounter++;
        colTransZ = columnCounter++;
        colRotA = columnCounter++;
        colRotB = columnCounter++;
        colRotC = columnCounter++;
        colShadowFlag = columnCounter++;
        colShadowX = columnCounter++;
        colShadowY = columnCounter++;
        colShadowZ = columnCounter++;
        colShadowX2 = columnCounter++;
        colShadowY2 = columnCounter++;
        colShadowZ2 = columnCounter++;
        // columnCount must be set before loadKeyframes, which sizes each row with it.
        columnCount = columnCounter;
        // Single-primitive data handed unchanged to renderPrimitives in drawFrame.
        primitiveAttr = 0x5001050;
        primitiveIndices = new int[] {70, 70, 0, 230, 135, 250, 153, 0};
        primitiveVertices = new int[] {0, 0, 0x1000};
        primitiveColors = new int[] {0xffffff};
        primitiveOffsets = new int[] {0, 0, 0};
        // Any failure here is swallowed, so the object is still returned; fields not yet assigned
        // stay null and frame keeps its default of 0.
        try {
            this.mainStage = mainStage;
            this.subStage = subStage;
            loadKeyframes(resourceName);
            position = new Vector3D();
            tempVector = new Vector3D();
            worldTrans = new AffineTrans();
            localTrans = new AffineTrans();
            cameraTrans = new AffineTrans();
            Vector3D target = new Vector3D(0, 0, 0);
            Vector3D eye = new Vector3D(0, 0, -0x1000);
            Vector3D up = new Vector3D(0, 0x1000, 0);
            // The camera transform is built from the origin, a 4096-length vector along -Z and a
            // +Y up vector, in fixed point where 4096 is one unit.
            cameraTrans.lookAt(target, eye, up);
            int shadowVertexCount = 0;
            // command list for the shadow quad; vertex entries are filled per frame
            commandList = new int[16];
            commandList[shadowVertexCount++] = 0xfe000001;
            commandList[shadowVertexCount++] = 0x4010810;
            commandList[shadowVertexCount++] = -1;
            commandList[shadowVertexCount++] = 1;
            commandList[shadowVertexCount++] = 0;
            commandList[shadowVertexCount++] = 1;
            commandList[shadowVertexCount++] = 1;
            commandList[shadowVertexCount++] = 0;
            commandList[shadowVertexCount++] = 1;
            commandList[shadowVertexCount++] = -1;
            commandList[shadowVertexCount++] = 0;
            commandList[shadowVertexCount++] = -1;
            commandList[shadowVertexCount++] = -1;
            commandList[shadowVertexCount++] = 0;
            commandList[shadowVertexCount++] = 153;
            commandList[shadowVertexCount++] = -0x80000000;
            shadowTrans = new AffineTrans();
            primitiveTrans = new AffineTrans();
            // The first update called with at least 70 ms since time zero moves this to row 0;
            // until then the draw methods use row 0.
            frame = -1;
        } catch (Exception e) {}
    }

    /**
     * Reads a frame count, then columnCount ints per frame in column order, each narrowed to a
     * short; the file is one flat sequence despite the split into four reads plus a loop. On a
     * read failure, rows read so far stay and the rest remain zero.
     */
    public final void loadKeyframes(String resourceName) {
        ResourceReader reader = null;
        try {
            reader = new ResourceReader(resourceName);
            // Narrowed to a byte, matching the byte frame counter.
            frameCount = (byte) reader.readInt();
            keyframes = new short[frameCount][columnCount];
            for (byte frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                keyframes[frameIndex][0] = (short) reader.readInt();
                keyframes[frameIndex][1] = (short) reader.readInt();
                keyframes[frameIndex][2] = (short) reader.readInt();
                keyframes[frameIndex][3] = (short) reader.readInt();
                for (byte columnIndex = 4; columnIndex < columnCount; columnIndex++) {
                    keyframes[frameIndex][columnIndex] = (short) reader.readInt();
                }
            }
            reader.close();
        } catch (Exception e) {
            // reader is null if opening failed, so the close attempt is itself guarded.
            try { reader.close(); } catch (Exception closing) {}
        }
    }

    /**
     * Returns true while the scene should keep running, and false once frame reaches frameCount or
     * any step throws.
     */
    public final boolean update(long timeMs) {
        try {
            // Example: lastFrameTime 1000 and timeMs 1075 give 75, which is at least 70, so frame
            // advances and 1075 becomes the new reference; at 1060 the same row would be rebuilt
            // again.
            elapsedTime = timeMs - lastFrameTime;
            if (elapsedTime >= frameIntervalMs) {
                frame++;
                lastFrameTime = timeMs;
            }
            // Checked after the advance, so the call that steps past the last row returns false
            // without applying anything.
            if (frame == frameCount) {
                return false;
            }
            worldTrans.setIdentity();
            localTrans.setIdentity();
            localTrans.m22 = localTrans.m11 = localTrans.m00 = 0x1000;
            localTrans.m03 = keyframes[frame][colTransX];
            localTrans.m13 = keyframes[frame][colTransY];
            localTrans.m23 = keyframes[frame][colTransZ];
            // mul(a, b) stores a times b, so each step premultiplies; the result is camera · Rz ·
            // Rx · Ry · T, with translation applied first and the camera last.
            worldTrans.mul(localTrans, worldTrans);
            localTrans.setIdentity();
            // Angles are stored in degrees and converted to the 4096-per-turn units setRotation
            // takes: 90 becomes (90 << 12) / 360 = 1024.
            localTrans.setRotation(Flags.axisY, (keyframes[frame][colRotB] << 12) / 360);
            worldTrans.mul(localTrans, worldTrans);
            localTrans.setIdentity();
            localTrans.setRotation(Flags.axisX, (keyframes[frame][colRotA] << 12) / 360);
            worldTrans.mul(localTrans, worldTrans);
            localTrans.setIdentity();
            localTrans.setRotation(Flags.axisZ, (keyframes[frame][colRotC] << 12) / 360);
            worldTrans.mul(localTrans, worldTrans);
            worldTrans.mul(cameraTrans, worldTrans);
            // Columns 0 and 2 pick which figure of each puppet this row shows; only the picked
            // figures get frame, offsets, orientation and transform, while others keep their last
            // state.
            mainStage.figures[keyframes[frame][colMainStage]].frame = keyframes[frame][colMainStageParam];
            subStage.figures[keyframes[frame][colSubStage]].frame = keyframes[frame][colSubStageParam];
            mainStage.figures[keyframes[frame][colMainStage]].offX = keyframes[frame][colPosX];
            mainStage.figures[keyframes[frame][colMainStage]].offY = keyframes[frame][colPosY];
            mainStage.figures[keyframes[frame][colMainStage]].offZ = keyframes[frame][colPosZ];
            // Fixed yaws of -90 and 90 turn the two figures opposite ways; only the sub figure's
            // roll comes from the row.
            mainStage.figures[keyframes[frame][colMainStage]].setYaw(-90);
            subStage.figures[keyframes[frame][colSubStage]].offX = keyframes[frame][colSubPosX];
            subStage.figures[keyframes[frame][colSubStage]].offY = keyframes[frame][colSubPosY];
            subStage.figures[keyframes[frame][colSubStage]].offZ = keyframes[frame][colSubPosZ];
            subStage.figures[keyframes[frame][colSubStage]].setYaw(90);
            subStage.figures[keyframes[frame][colSubStage]].setRoll(keyframes[frame][colSubParam]);
            mainStage.figures[keyframes[frame][colMainStage]].applyTransformStatic(worldTrans);
            mainStage.figures[keyframes[frame][colMainStage]].applyTransform(worldTrans);
            subStage.figures[keyframes[frame][colSubStage]].applyTransformStatic(worldTrans);
            subStage.figures[keyframes[frame][colSubStage]].applyTransform(worldTrans);
            // The motion step is optional: a figure without a loaded motion for this fighter, or a
            // motion that throws, is skipped without ending the scene.
            try {
                if (Puppet.motionLoaded[keyframes[frame][colMainStage]][mainStage.fighter]) {
                    position.x = keyframes[frame][colPosX];
                    position.y = keyframes[frame][colPosY];
                    position.z = keyframes[frame][colPosZ];
                    mainStage.motions[keyframes[frame][colMainStage]].update(worldTrans, position, tempVector, keyframes[frame][colMainStageParam]);
                }
            } catch (Exception e) {}
            // Only flag value 1 enables the quad. Its vertices are the first point, the same point
            // 4 higher in y, then the second point and one 4 higher; shadow Y 10 gives y values 10
            // and 14.
            if (keyframes[frame][colShadowFlag] == 1) {
                commandList[2] = keyframes[frame][colShadowX];
                commandList[3] = keyframes[frame][colShadowY];
                commandList[4] = keyframes[frame][colShadowZ];
                commandList[5] = keyframes[frame][colShadowX];
                commandList[6] = keyframes[frame][colShadowY] + 4;
                commandList[7] = keyframes[frame][colShadowZ];
                commandList[8] = keyframes[frame][colShadowX2];
                commandList[9] = keyframes[frame][colShadowY2];
                commandList[10] = keyframes[frame][colShadowZ2];
                commandList[11] = keyframes[frame][colShadowX2];
                commandList[12] = keyframes[frame][colShadowY2] + 4;
                commandList[13] = keyframes[frame][colShadowZ2];
                // Identity times worldTrans leaves shadowTrans equal to worldTrans.
                shadowTrans.setIdentity();
                shadowTrans.m00 = 0x1000;
                shadowTrans.m11 = 0x1000;
                shadowTrans.m22 = 0x1000;
                shadowTrans.mul(worldTrans, shadowTrans);
            }
            // Any nonzero flag refreshes this transform, but drawFrame draws the primitive only
            // when the flag is exactly 1.
            if (keyframes[frame][colPrimFlag] != 0) {
                primitiveTrans.setIdentity();
                primitiveTrans.m00 = 0x1000;
                primitiveTrans.m11 = 0x1000;
                primitiveTrans.m22 = 0x1000;
                primitiveTrans.m03 = keyframes[frame][colPrimX];
                primitiveTrans.m13 = keyframes[frame][colPrimY];
                primitiveTrans.m23 = keyframes[frame][colPrimZ];
                // Result is world times translation, so the primitive offset applies in the row's
                // model space before the world transform.
                primitiveTrans.mul(worldTrans, primitiveTrans);
            }
            // -1 means no sound for the row. A sound equal to the current one restarts only once
            // its player is no longer started, so a run of rows with the same sound plays it once
            // unless it ends early.
            if (keyframes[frame][colSound] != -1 && (currentSound != keyframes[frame][colSound] || Flags.players[currentSound].getState() != Player.STARTED)) {
                if (Flags.sfxMode) {
                    Flags.players[currentSound].stop();
                    Flags.players[keyframes[frame][colSound]].start();
                }
                // Recorded even when sfxMode is off, so later rows compare against the row's
                // sound.
                currentSound = (byte) keyframes[frame][colSound];
            }
            Puppet.levelFigure.applyTransformAdvance(worldTrans);
            return true;
        } catch (Exception e) {
            System.out.println("CutScene::update(AffineTrans) error " + frame + " " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws only the level figure, whose transform update last set through applyTransformAdvance.
     */
    public final void drawBackdrop(Graphics3D graphics, Effect3D effect) {
        Puppet.levelFigure.render(graphics, 0, 0, effect);
    }

    /**
     * Renders the row's two figures, then its motion, shadow quad and primitive; exceptions are
     * swallowed, so a bad row draws partly rather than throwing.
     */
    public final void drawFrame(Graphics3D graphics, Effect3D effect) {
        try {
            if (frame == -1) {
                mainStage.figures[keyframes[0][colMainStage]].render(graphics, 0, 0, effect);
                subStage.figures[keyframes[0][colSubStage]].render(graphics, 0, 0, effect);
            } else {
                mainStage.figures[keyframes[frame][colMainStage]].render(graphics, 0, 0, effect);
                subStage.figures[keyframes[frame][colSubStage]].render(graphics, 0, 0, effect);
                try {
                    if (Puppet.motionLoaded[keyframes[frame][colMainStage]][mainStage.fighter]) {
                        mainStage.motions[keyframes[frame][colMainStage]].draw(graphics, effect);
                    }
                } catch (Exception e) {}
                if (keyframes[frame][colShadowFlag] == 1) {
                    // Borrows the layout of the main puppet's first figure and leaves it set to
                    // shadowTrans or primitiveTrans; later draws with that layout see this
                    // transform unless they set their own.
                    mainStage.figures[0].layout.setAffineTrans(shadowTrans);
                    graphics.drawCommandList(Puppet.fighterTexture, 0, 0, mainStage.figures[0].layout, effect, commandList);
                }
                if (keyframes[frame][colPrimFlag] == 1) {
                    mainStage.figures[0].layout.setAffineTrans(primitiveTrans);
                    graphics.renderPrimitives(Puppet.levelTexture, 0, 0, mainStage.figures[0].layout, effect, primitiveAttr, 1, primitiveOffsets, primitiveVertices, primitiveIndices, primitiveColors);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Second pass with renderAlt on the same two figures as drawFrame; unlike drawFrame it has no
     * exception guard.
     */
    public final void drawOverlay(Graphics3D graphics, Effect3D effect) {
        if (frame == -1) {
            mainStage.figures[keyframes[0][colMainStage]].renderAlt(graphics, 0, 0, effect);
            subStage.figures[keyframes[0][colSubStage]].renderAlt(graphics, 0, 0, effect);
        } else {
            mainStage.figures[keyframes[frame][colMainStage]].renderAlt(graphics, 0, 0, effect);
            subStage.figures[keyframes[frame][colSubStage]].renderAlt(graphics, 0, 0, effect);
        }
    }

    /**
     * Drops references for collection; update and the draw methods dereference these fields, so
     * the scene cannot play again after this.
     */
    public final void release() {
        mainStage = null;
        subStage = null;
        keyframes = null;
        position = null;
        commandList = null;
        localTrans = null;
        cameraTrans = null;
        worldTrans = null;
        shadowTrans = null;
        primitiveIndices = null;
        primitiveVertices = null;
        primitiveColors = null;
        primitiveOffsets = null;
        primitiveTrans = null;
    }
}
