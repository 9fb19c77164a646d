/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

/**
 * Binds to a MIDP Graphics; the drawing calls are a plain stand-in that draws nothing. As a phone's renderer takes its
 * time over a frame, flush waits out a frame's time (FRAME_MS since the last flush), so that the game's per-frame counts
 * (banners, walking, replay) run at the speed of the phones it was written for.
 */
public class Graphics3D {
    static final long FRAME_MS = 40;
    Graphics target;
    long lastFlush;

    public final void bind(Graphics g) {
        target = g;
    }

    public final void release(Graphics g) {
        target = null;
    }

    public final void flush() {
        long wait = lastFlush + FRAME_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastFlush = System.currentTimeMillis();
    }

    public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
        // The real renderer draws the figure here; this stub only checks that a Graphics is bound.
        if (target == null) throw new IllegalStateException("not bound");
    }

    public final void drawCommandList(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int[] commands) {
        if (target == null) throw new IllegalStateException("not bound");
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command,
            int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors) {
        if (target == null) throw new IllegalStateException("not bound");
    }
}
