/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** A vector in fixed point (4096 = 1.0). Real maths. */
public class Vector3D {
    public int x;
    public int y;
    public int z;

    public Vector3D() {}

    public Vector3D(int x, int y, int z) {
        set(x, y, z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getZ() { return z; }
    public final void setX(int x) { this.x = x; }
    public final void setY(int y) { this.y = y; }
    public final void setZ(int z) { this.z = z; }

    /** Scales this vector to length 4096. */
    public final void unit() {
        int len = Util3D.sqrt(x * x + y * y + z * z);
        if (len == 0) return;
        x = (x << 12) / len;
        y = (y << 12) / len;
        z = (z << 12) / len;
    }

    public static int innerProduct(Vector3D a, Vector3D b) {
        return (a.x * b.x + a.y * b.y + a.z * b.z) >> 12;
    }

    public static Vector3D outerProduct(Vector3D a, Vector3D b) {
        return new Vector3D((a.y * b.z - a.z * b.y) >> 12, (a.z * b.x - a.x * b.z) >> 12, (a.x * b.y - a.y * b.x) >> 12);
    }
}
