/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** Where a figure is drawn: its transform, the screen centre and the projection. */
public class FigureLayout {
    AffineTrans trans = new AffineTrans();
    int centerX, centerY;
    int near, far, angle, width, height;

    public FigureLayout() {
        trans.setIdentity();
    }

    public final void setAffineTrans(AffineTrans t) {
        trans = t;
    }

    public final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public final void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public final void setPerspective(int near, int far, int width, int height) {
        this.near = near;
        this.far = far;
        this.width = width;
        this.height = height;
    }
}
