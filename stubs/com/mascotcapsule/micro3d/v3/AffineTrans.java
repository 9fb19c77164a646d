/* Stand-in for the MascotCapsule Micro3D v3 renderer (no registry serves it): only the members the game calls. */
package com.mascotcapsule.micro3d.v3;

/** A 3x4 affine transform in fixed point (4096 = 1.0; angles 4096 to a turn). Real maths. */
public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {}

    public final void setIdentity() {
        m00 = m11 = m22 = 4096;
        m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
    }

    /** Rows of three or four values. */
    public final void set(int[][] m) {
        int[] r = new int[12];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < m[i].length && j < 4; j++)
                r[i * 4 + j] = m[i][j];
        m00 = r[0]; m01 = r[1]; m02 = r[2]; m03 = r[3];
        m10 = r[4]; m11 = r[5]; m12 = r[6]; m13 = r[7];
        m20 = r[8]; m21 = r[9]; m22 = r[10]; m23 = r[11];
    }

    /** this = a * b */
    public final void mul(AffineTrans a, AffineTrans b) {
        int n00 = (a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20) >> 12;
        int n01 = (a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21) >> 12;
        int n02 = (a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22) >> 12;
        int n03 = ((a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23) >> 12) + a.m03;
        int n10 = (a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20) >> 12;
        int n11 = (a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21) >> 12;
        int n12 = (a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22) >> 12;
        int n13 = ((a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23) >> 12) + a.m13;
        int n20 = (a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20) >> 12;
        int n21 = (a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21) >> 12;
        int n22 = (a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22) >> 12;
        int n23 = ((a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23) >> 12) + a.m23;
        m00 = n00; m01 = n01; m02 = n02; m03 = n03;
        m10 = n10; m11 = n11; m12 = n12; m13 = n13;
        m20 = n20; m21 = n21; m22 = n22; m23 = n23;
    }

    /** Rotation by angle about the (unit, 4096 long) axis, Rodrigues' formula; translation cleared. */
    public final void setRotation(Vector3D axis, int angle) {
        int s = Util3D.sin(angle), c = Util3D.cos(angle), t = 4096 - c;
        int x = axis.x, y = axis.y, z = axis.z;
        m00 = c + ((t * x >> 12) * x >> 12);
        m01 = ((t * x >> 12) * y >> 12) - (s * z >> 12);
        m02 = ((t * x >> 12) * z >> 12) + (s * y >> 12);
        m10 = ((t * x >> 12) * y >> 12) + (s * z >> 12);
        m11 = c + ((t * y >> 12) * y >> 12);
        m12 = ((t * y >> 12) * z >> 12) - (s * x >> 12);
        m20 = ((t * x >> 12) * z >> 12) - (s * y >> 12);
        m21 = ((t * y >> 12) * z >> 12) + (s * x >> 12);
        m22 = c + ((t * z >> 12) * z >> 12);
        m03 = m13 = m23 = 0;
    }

    /** A view transform: the camera at position looking along look, with up as its up. */
    public final void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        Vector3D zAxis = new Vector3D(-look.x, -look.y, -look.z);
        zAxis.unit();
        Vector3D xAxis = Vector3D.outerProduct(up, zAxis);
        xAxis.unit();
        Vector3D yAxis = Vector3D.outerProduct(zAxis, xAxis);
        m00 = xAxis.x; m01 = xAxis.y; m02 = xAxis.z;
        m10 = yAxis.x; m11 = yAxis.y; m12 = yAxis.z;
        m20 = zAxis.x; m21 = zAxis.y; m22 = zAxis.z;
        m03 = -Vector3D.innerProduct(xAxis, position);
        m13 = -Vector3D.innerProduct(yAxis, position);
        m23 = -Vector3D.innerProduct(zAxis, position);
    }
}
