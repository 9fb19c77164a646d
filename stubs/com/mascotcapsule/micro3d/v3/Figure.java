/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

/** A model: opens its resource (failing where it is missing) and keeps its textures and posture; no geometry. */
public class Figure {
    byte[] data;
    Texture[] textures;
    ActionTable posture;
    int action;
    int frame;

    public Figure(String name) throws IOException {
        data = Resource.read(name);
    }

    public final void setTexture(Texture t) {
        textures = new Texture[] { t };
    }

    public final void setTexture(Texture[] t) {
        textures = t;
    }

    /** frame in 65536ths, as ActionTable.getNumFrames gives them. */
    public final void setPosture(ActionTable table, int action, int frame) {
        if (action < 0 || action >= table.getNumActions()) throw new IllegalArgumentException("action " + action);
        posture = table;
        this.action = action;
        this.frame = frame;
    }
}
