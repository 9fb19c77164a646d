/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** Rendering attributes; kept, not applied (drawing is a stand-in). */
public class Effect3D {
    Light light;
    int shading;
    boolean transparency;
    Texture sphereMap;

    public Effect3D(Light light, int shading, boolean transparency, Texture sphereMap) {
        this.light = light;
        this.shading = shading;
        this.transparency = transparency;
        this.sphereMap = sphereMap;
    }

    public final void setTransparency(boolean on) {
        transparency = on;
    }
}
