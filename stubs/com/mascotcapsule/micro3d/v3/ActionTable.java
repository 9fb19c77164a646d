/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

/**
 * The actions of a model. The placeholder .mtra files of this stand-in hold the frame count of each action as
 * decimal numbers (whitespace between); frames are given in 65536ths, as the engine gives them.
 */
public class ActionTable {
    int[] frames;

    public ActionTable(String name) throws IOException {
        String text = new String(Resource.read(name), "ISO-8859-1").trim();
        String[] parts = text.length() == 0 ? new String[0] : text.split("\\s+");
        if (parts.length == 0) throw new IOException("no actions in " + name);
        frames = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            frames[i] = Integer.parseInt(parts[i]);
    }

    public final int getNumActions() {
        return frames.length;
    }

    public final int getNumFrames(int action) {
        return frames[action] << 16;
    }
}
