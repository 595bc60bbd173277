package com.velnerix.util.vecmath;

/**
 * A 3 element unit vector representing an axis.
 * Angle is represented in radians.
 * 
 * @see Vector3d
 */

public class AxisAngle4d
{
	public double x;
	public double y;
	public double z;
	public double angle;
	
	/**
	 * The axis components are copied, so later changes to axis leave this unaffected.
	 */
	public AxisAngle4d(Vector3d axis, double angle)
	{
		this.x = axis.x;
		this.y = axis.y;
		this.z = axis.z;
		this.angle = angle;
	}
}
