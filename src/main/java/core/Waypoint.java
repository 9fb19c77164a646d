package core;

import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Waypoint
{
	public Vector3D position; // The position of the waypoint in space
	public int index; // Index of the waypoint
	
	/**
	 * Initializes object with given position and node number
	 * @param _position position
	 * @param _index node number
	 */
	public Waypoint(Vector3D _position, int _index)
	{
		// Create position, and add values of passed position [NEW DATA REFERENCE]
		position = new Vector3D();
		position.setX(_position.getX());
		position.setY(_position.getY());
		position.setZ(_position.getZ());
		index = _index;
	}
	
	/**
	 * Sets the given position and node number
	 * <br>
	 * Ensures no data reference is copied. Sets position data to
	 * position data passed as argument.
	 * @param _position position
	 * @param _index node number
	 */
	public final void setPosition(Vector3D _position, int _index)
	{
		// Make sure passed position is not simply referenced,
		// but copied into local data.
		position.setX(_position.getX());
		position.setY(_position.getY());
		position.setZ(_position.getZ());
		index = _index;
	}
}
