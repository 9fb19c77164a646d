package core;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/*
 * The class to handle performing the correct
 * off-screen transformations to allow objects
 * to be placed and scaled as required.
 */
public final class ViewTransform {
    public AffineTrans lookTrans;
    public Vector3D eye;
    public Vector3D target;
    public Vector3D up;
    private int translateX;
    private int translateY;
    private int translateZ;
    private int[][] rotationOffsets = new int[3][4];
    private int pitch;
    private int yaw;
    private int roll;
    /**
     * After getTransform this holds the translation matrix, not identity.
     */
    private AffineTrans identityTrans = new AffineTrans();
    private AffineTrans rotationTrans = new AffineTrans();
    private AffineTrans combinedTrans = new AffineTrans();

    /**
     * Create a new view transform.
     *
     * Construct an affine transform used to represent a view transform
     * using the specified eye position, target lookat position, and up vector.
     */
    public ViewTransform(Vector3D eyePos, Vector3D targetPos, Vector3D upPos) {
        this.translateX = 0;
        this.translateY = 0;
        this.translateZ = 0;
        this.pitch = 0;
        this.yaw = 0;
        this.roll = 0;

        this.identityTrans.setIdentity();
        this.rotationTrans.setIdentity();
        this.combinedTrans.setIdentity();

        this.lookTrans = new AffineTrans();
        this.lookTrans.setIdentity();

        this.eye = eyePos;
        this.target = targetPos;
        this.up = upPos;
    }

    /**
     * Create a new view transform.
     *
     * The look-at transform and the eye, target and up vectors are left unset.
     */
    public ViewTransform() {
    }

    /**
     * Reset all offsets and rotations
     */
    public final void reset() {
        this.translateX = 0;
        this.translateY = 0;
        this.translateZ = 0;
        this.pitch = 0;
        this.yaw = 0;
        this.roll = 0;

        this.identityTrans.setIdentity();
        this.rotationTrans.setIdentity();
        this.combinedTrans.setIdentity();

        // lookTrans is null after the no-argument constructor until it is assigned, so reset and
        // getTransform need it set first.
        this.lookTrans.setIdentity();
    }

    /**
     * Set the pitch of the affine transform.
     * @param pitch pitch in which to rotate.
     */
    public final void setPitch(int pitch) {
        // Degrees to 4096-per-turn units. Java division truncates toward zero, so -30 becomes
        // -341.
        this.pitch = pitch % 360 * 4096 / 360;
    }

    /** Set the pitch directly in Micro3D units (4096 a full turn). */
    public final void rotate(int angle) {
        // Replaces the current pitch rather than adding to it.
        this.pitch = angle;
    }

    /** Set the yaw of the affine transform. */
    public final void setYaw(int yaw) {
        this.yaw = yaw % 360 * 4096 / 360;
    }

    /**
     * Set vertical translation
     * @param y y position
     */
    public final void setTranslateY(int y) {
        this.translateY = y;
    }

    /**
     * Set depth translation
     * @param z z position
     */
    public final void setTranslateZ(int z) {
        this.translateZ = z;
    }

    /**
     * Retrieves the combined transform with all rotations and offsets
     * @return combined transform
     */
    public final AffineTrans getTransform() {
        // Rebuilt from scratch on every call, so the result depends only on the current fields.
        this.lookTrans.setIdentity();
        this.identityTrans.setIdentity();
        this.rotationTrans.setIdentity();
        this.combinedTrans.setIdentity();

        // set up look at transform based on supplied position, look and up vectors
        this.lookTrans.lookAt(this.eye, this.target, this.up);

        // set up off screen translation/rotation....
        // Rotate about X-axis
        this.rotationTrans.setIdentity();
        this.rotationTrans.setRotation(new Vector3D(4096, 0, 0), this.pitch);
        // Each mul puts the new matrix in front: the result is roll * yaw * pitch, with the
        // translation applied after them.
        this.combinedTrans.mul(this.rotationTrans, this.combinedTrans);

        // Rotate about Y-axis
        this.rotationTrans.setIdentity();
        this.rotationTrans.setRotation(new Vector3D(0, 4096, 0), this.yaw);
        this.combinedTrans.mul(this.rotationTrans, this.combinedTrans);

        // Rotate about Z-axis
        this.rotationTrans.setIdentity();
        this.rotationTrans.setRotation(new Vector3D(0, 0, 4096), this.roll);
        this.combinedTrans.mul(this.rotationTrans, this.combinedTrans);

        // Set combined translation matrix
        this.rotationOffsets[0][0] = 4096;
        this.rotationOffsets[0][1] = 0;
        this.rotationOffsets[0][2] = 0;
        this.rotationOffsets[0][3] = this.translateX;
        this.rotationOffsets[1][0] = 0;
        this.rotationOffsets[1][1] = 4096;
        this.rotationOffsets[1][2] = 0;
        this.rotationOffsets[1][3] = this.translateY;
        this.rotationOffsets[2][0] = 0;
        this.rotationOffsets[2][1] = 0;
        this.rotationOffsets[2][2] = 4096;
        this.rotationOffsets[2][3] = this.translateZ;

        this.identityTrans.set(this.rotationOffsets);

        // Concatenate...
        this.combinedTrans.mul(this.identityTrans, this.combinedTrans);

        // The look-at matrix applies last, to points already moved by the offsets.
        this.lookTrans.mul(this.lookTrans, this.combinedTrans);

        // Returns the internal matrix; the next getTransform or reset overwrites it, so callers
        // copy it if it must persist.
        return this.lookTrans;
    }
}
