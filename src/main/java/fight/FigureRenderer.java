/*
 * Draws a strip of up to four textured quads from motion data loaded from a file. update() takes a
 * parent transform, a position, a Y rotation and a 1-based sprite index, looks up that sprite's
 * frame index and sets the transforms of both layouts. draw() then pushes trail vertices out along
 * their stored directions and sends one quad per segment through the shared command list. draw()
 * returns at once until update() has succeeded, since only update() sets visible.
 */
package fight;

import app.MainCanvas;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class FigureRenderer {

    public FigureLayout layout;
    public AffineTrans layoutTransform;
    public Texture texture;
    public FigureLayout drawLayout;
    public AffineTrans bodyTransform;
    public byte frameIndex;
    /**
     * Static, so all instances share one array and each constructor replaces it; draw() rewrites
     * slots 1 to 14 before every drawCommandList call, so each quad carries only the current
     * instance's values.
     */
    public static int[] commandList;
    public AffineTrans rotationTransform;
    public Vector3D rotationAxis;
    public MotionData motion;
    int maxSegments;
    int renderFlags;
    /**
     * Copied into slot 14 on every draw; nothing here sets it, so it is 0 until a caller assigns
     * it.
     */
    public int color;
    boolean visible;
    int segmentCount;
    /**
     * stepSize, remaining and index are scratch values that draw() assigns before reading them.
     */
    float stepSize;
    /**
     * Offset along its direction at which draw() places the newest trail vertex.
     */
    int trailLength;
    float remaining;
    int index;

    public FigureRenderer(String dataPath, Texture texture) throws Exception {
        // Unit Y axis in the library's fixed-point scale, where 4096 is 1.0.
        rotationAxis = new Vector3D(0, 4096, 0);
        this.texture = texture;
        this.motion = new MotionData(dataPath);
        maxSegments = 4;

        this.renderFlags = 67632 | 67108864;
        this.trailLength = 80;
        this.remaining = 0;
        bodyTransform = new AffineTrans();
        rotationTransform = new AffineTrans();
        drawLayout = new FigureLayout();
        drawLayout.setCenter(MainCanvas.screenWidth >> 1,
                MainCanvas.screenHeight >> 1);
        drawLayout.setPerspective(128, 10000, MainCanvas.screenWidth << 12,
                MainCanvas.screenHeight << 12);
        int int_command = 0;
        // Slot 0 holds the header, slot 1 the flags, slots 2 to 13 the four x,y,z corners, slot 14
        // the color and slot 15 the end value.
        commandList = new int[16];

        // command header and one quad; draw() fills in the flags, vertices and color
        commandList[int_command++] = -33554431;
        commandList[int_command++] = 67186768;

        commandList[int_command++] = -1;
        commandList[int_command++] = 1;
        commandList[int_command++] = 0;

        commandList[int_command++] = 1;
        commandList[int_command++] = 1;
        commandList[int_command++] = 0;

        commandList[int_command++] = 1;
        commandList[int_command++] = -1;
        commandList[int_command++] = 0;

        commandList[int_command++] = -1;
        commandList[int_command++] = -1;
        commandList[int_command++] = 0;

        commandList[int_command++] = 16746496;

        commandList[int_command++] = 1 << 31;

        this.layout = new FigureLayout();

        layoutTransform = new AffineTrans();

        this.layout.setCenter(MainCanvas.screenWidth >> 1,
                MainCanvas.screenHeight >> 1);
        this.layout.setPerspective(128, 10000, MainCanvas.screenWidth << 12,
                MainCanvas.screenHeight << 12);

        visible = false;

    }

    /**
     * Converts the 1-based spriteIndex; an index past the frame table, or any exception such as
     * index 0 becoming -1, leaves visible false.
     */
    public final void update(AffineTrans si, Vector3D spriteTrans,
            Vector3D rot, int spriteIndex) {
        try {
            spriteIndex--;

            if (spriteIndex < motion.frameIndices.length) {
                visible = true;
            } else {
                visible = false;
            }
            if (visible) {
                frameIndex = (byte) this.motion.frameIndices[spriteIndex];

                rotationTransform.setIdentity();
                rotationTransform.setRotation(rotationAxis, rot.y);

                // Translation times rotation, then premultiplied by si, so points are rotated
                // about the sprite's origin before si applies.
                bodyTransform.setIdentity();
                bodyTransform.m00 = 4096;
                bodyTransform.m11 = 4096;
                bodyTransform.m22 = 4096;
                bodyTransform.m03 = spriteTrans.x;
                bodyTransform.m13 = spriteTrans.y;
                bodyTransform.m23 = spriteTrans.z;

                bodyTransform.mul(bodyTransform, rotationTransform);
                bodyTransform.mul(si, bodyTransform);

                drawLayout.setAffineTrans(bodyTransform);

                layoutTransform.setIdentity();

                layoutTransform.m00 = 4096;
                layoutTransform.m11 = 4096;
                layoutTransform.m22 = 4096;

                // Same composition as bodyTransform, but also offset by the motion vertex at
                // frameIndex - 1, which holds the position the last draw() left there, or the file
                // value before the first draw.
                layoutTransform.m03 = spriteTrans.x
                        + this.motion.vertices[this.motion.frameIndices[spriteIndex] - 1].x;
                layoutTransform.m13 = spriteTrans.y
                        + this.motion.vertices[this.motion.frameIndices[spriteIndex] - 1].y;
                layoutTransform.m23 = spriteTrans.z
                        + this.motion.vertices[this.motion.frameIndices[spriteIndex] - 1].z;

                layoutTransform.mul(layoutTransform, rotationTransform);
                layoutTransform.mul(si, layoutTransform);

                layout.setAffineTrans(layoutTransform);
            }
        } catch (Exception e) {
            visible = false;
        }
    }

    /**
     * Any exception ends drawing silently, keeping the quads already sent.
     */
    public final void draw(Graphics3D g, Effect3D effect3D) {

        int number1 = 0;
        int cont = 0;
        if (!visible)
            return;
        try {
            this.index = frameIndex - 1;
            // segmentCount = min(frameIndex - 1, maxSegments); when it is 0 or less, the quad loop
            // below does not run either.
            if (frameIndex - 1 >= maxSegments) {
                segmentCount = maxSegments;
            } else {
                segmentCount = frameIndex - 1;
            }
            if (segmentCount > 0) {
                cont = 0;
                // Integer division happens before the float store: three segments give 26, so
                // offsets run 80, 54, 28, 2; four give 80, 60, 40, 20, 0.
                this.stepSize = this.trailLength / segmentCount;
                this.remaining = this.trailLength;

                // place trail vertices along their directions, shrinking toward the rest positions
                for (int i = segmentCount; i >= 0; i--) {
                    this.motion.vertices[this.index].x = this.motion.restPositions[this.index].x
                            + (int) (this.remaining * this.motion.directions[this.index][0]);
                    this.motion.vertices[this.index].y = this.motion.restPositions[this.index].y
                            + (int) (this.remaining * this.motion.directions[this.index][1]);
                    this.motion.vertices[this.index].z = this.motion.restPositions[this.index].z
                            + (int) (this.remaining * this.motion.directions[this.index][2]);

                    this.remaining -= this.stepSize;
                    if (this.remaining < 0) {
                        this.remaining = 0;
                    }
                    this.index--;
                }
            }
            // Pairs points from the newest back, at most maxSegments quads: frameIndex 6 draws
            // pairs 4-5, 3-4, 2-3 and 1-2, each quad joining the rest and trail positions of both
            // points.
            number1 = frameIndex - 1;
            while (number1 > 0 && cont < maxSegments) {
                cont++;
                int int_command = 1;
                commandList[int_command++] = renderFlags;

                commandList[14] = color;

                commandList[int_command++] = motion.restPositions[number1 - 1].x;
                commandList[int_command++] = motion.restPositions[number1 - 1].y;
                commandList[int_command++] = motion.restPositions[number1 - 1].z;

                commandList[int_command++] = motion.vertices[number1 - 1].x;
                commandList[int_command++] = motion.vertices[number1 - 1].y;
                commandList[int_command++] = motion.vertices[number1 - 1].z;

                commandList[int_command++] = motion.vertices[number1].x;
                commandList[int_command++] = motion.vertices[number1].y;
                commandList[int_command++] = motion.vertices[number1].z;

                commandList[int_command++] = motion.restPositions[number1].x;
                commandList[int_command++] = motion.restPositions[number1].y;
                commandList[int_command++] = motion.restPositions[number1].z;
                g.drawCommandList(texture, 0, 0, drawLayout, effect3D,
                        commandList);
                number1--;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Later update() or draw() calls hit the null motion inside their try blocks and draw nothing;
     * System.gc() only requests a collection.
     */
    public final void dispose() {
        try {
            texture = null;
            if (motion != null) {
                motion.release();
                motion = null;
            }
        } catch (Exception e) {
        }
        System.gc();
    }
}
