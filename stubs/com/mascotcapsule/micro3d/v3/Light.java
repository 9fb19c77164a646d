/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** A parallel light and an ambient level; the values are kept for the effect. */
public class Light {
    Vector3D direction = new Vector3D(0, 0, 4096);
    int parallelIntensity = 4096;
    int ambientIntensity;

    public final void setParallelLightDirection(Vector3D v) {
        direction = v;
    }

    public final void setParallelLightIntensity(int i) {
        parallelIntensity = i;
    }

    public final void setAmbientIntensity(int i) {
        ambientIntensity = i;
    }
}
