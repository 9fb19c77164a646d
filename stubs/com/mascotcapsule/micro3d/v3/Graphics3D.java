/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

/** Binds to a MIDP Graphics; the drawing calls are a plain stand-in that draws nothing. */
public class Graphics3D {
    Graphics target;

    public final void bind(Graphics g) {
        target = g;
    }

    public final void release(Graphics g) {
        target = null;
    }

    public final void flush() {}

    public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
        if (target == null) throw new IllegalStateException("not bound");
    }

    public final void drawCommandList(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int[] commands) {
        if (target == null) throw new IllegalStateException("not bound");
    }

    public final void drawCommandList(Texture[] textures, int x, int y, FigureLayout layout, Effect3D effect, int[] commands) {
        if (target == null) throw new IllegalStateException("not bound");
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command,
            int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors) {
        if (target == null) throw new IllegalStateException("not bound");
    }
}
