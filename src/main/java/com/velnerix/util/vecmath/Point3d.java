package com.velnerix.util.vecmath;

/**
 * A point in 3D space given by its x, y and z coordinates.
 * 
 * @see Tuple3d
 */
public class Point3d extends Tuple3d
{
	public Point3d()
	{
		super();
	}
	
	/**
	 * Copies the coordinates of any tuple, not only of another point.
	 */
	public Point3d(Tuple3d p)
	{
		super(p);
	}
	
	public Point3d(Point3d p)
	{
		super(p);
	}
	
	public Point3d(double x, double y, double z)
	{
		super(x, y, z);
	}
	
}
