package com.velnerix.util.vecmath;

/**
 * A 3 element unit vector representing an axis.
 * Angle is represented in radians.
 * 
 * @see Vector3f
 */

public class AxisAngle4f
{
	public float x;
	public float y;
	public float z;
	public float angle;
	
	/**
	 * The axis components are copied, so later changes to axis leave this unaffected.
	 */
	public AxisAngle4f(Vector3f axis, float angle)
	{
		this.x = axis.x;
		this.y = axis.y;
		this.z = axis.z;
		this.angle = angle;
	}
}
