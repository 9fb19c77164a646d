/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

/** A texture: opens its resource (failing where it is missing, as the engine does) and keeps the bytes. */
public class Texture {
    byte[] data;

    public Texture(String name, boolean forModel) throws IOException {
        this(Resource.read(name), forModel);
    }

    public Texture(byte[] data, boolean forModel) {
        if (data == null) throw new NullPointerException();
        this.data = data;
    }
}
