package fight;

import com.mascotcapsule.micro3d.v3.Vector3D;

/***
 * One recorded frame of one fighter, played back by the KO replay
 **/
public final class FrameRecord
{
	public Vector3D position;
	public byte health;
	public int facing, rotation, cameraAngle;
	public int state, frame, input;
}
