/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** Fixed-point helpers: angles in 4096ths of a full turn, results in 4096ths. Real maths. */
public class Util3D {
    public static int sin(int a) {
        return (int) Math.round(Math.sin(a * 2 * Math.PI / 4096) * 4096);
    }

    public static int cos(int a) {
        return (int) Math.round(Math.cos(a * 2 * Math.PI / 4096) * 4096);
    }

    public static int sqrt(int v) {
        return v <= 0 ? 0 : (int) Math.sqrt(v);
    }
}
