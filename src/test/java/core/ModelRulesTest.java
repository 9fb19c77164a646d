package core;

import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;

import org.junit.Test;

public class ModelRulesTest {
    @Test
    public void theShadowIsTheModelMirroredAndTheViewAngleIsInDegrees() throws Exception {
        AnimatedModel model = new AnimatedModel(new Figure("/brucelee_alert.mbac"), null, "/brucelee_forward.mtra", true);
        AffineTrans identity = new AffineTrans();
        identity.setIdentity();
        model.applyTransform(identity);
        // 4096 is 1.0 in fixed point, so only m11 differs from identity.
        assertArrayEquals(new int[] {4096, 0, 0, 0, -4096, 0, 0, 0, 4096}, new int[] {model.poseTrans.m00,
                model.poseTrans.m01, model.poseTrans.m02, model.poseTrans.m10, model.poseTrans.m11,
                model.poseTrans.m12, model.poseTrans.m20, model.poseTrans.m21, model.poseTrans.m22});

        model.setPerspectiveAngle(128, 8188, 60); // as the fighter select and the fighters viewer set it
        // FigureLayout has no getter for angle, hence reflection.
        java.lang.reflect.Field angle = FigureLayout.class.getDeclaredField("angle");
        angle.setAccessible(true);
        // 60 * 4096 / 360 = 245760 / 360, truncated to 682.
        assertEquals(60 * 4096 / 360, angle.getInt(model.layout));
    }

    @Test(expected = java.io.IOException.class)
    public void aMissingActionTableFailsTheLoopingModel() throws Exception {
        new AnimatedModel(new Figure("/brucelee_alert.mbac"), null, "/brucelee_none.mtra", true);
    }
}
