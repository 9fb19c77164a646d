package fight;

import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.Texture;

import org.junit.Test;

public class MotionTrailTest {
    // /trail.dat: one frame index, one trail vertex (30, 40, 0) and its rest position (6, 8, 0), as x, -z, y
    @Test
    public void theTrailRunsFromRestToItsVertexInTheGivenTexture() throws Exception {
        MotionData trail = new MotionData("/trail.dat");
        // Vertex minus rest is (24, 32, 0), length 40; with the second field as -z, the unit
        // direction is (0.6, 0, -0.8).
        assertArrayEquals(new float[] {0.6f, 0f, -0.8f}, trail.directions[0], 1e-6f);
        // This stub's Texture rejects only null, so one byte is enough here.
        Texture texture = new Texture(new byte[1], true);
        assertSame(texture, new FigureRenderer("/trail.dat", texture).texture); // the texture that draw hands on
    }
}
