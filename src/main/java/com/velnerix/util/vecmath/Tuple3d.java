package com.velnerix.util.vecmath;

/**
 * A triple of doubles, the base of Point3d and Vector3d.
 */
public class Tuple3d
{
	public double x, y, z;

	public Tuple3d()
	{
	}

	public Tuple3d(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Takes x, y and z from the first three entries. */
	public Tuple3d(double[] t)
	{
		set(t);
	}

	public Tuple3d(Tuple3d t)
	{
		set(t);
	}

	public Tuple3d(Tuple3f t)
	{
		set(t);
	}

	public final void set(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void set(double[] t)
	{
		set(t[0], t[1], t[2]);
	}

	public final void set(Tuple3d t)
	{
		set(t.x, t.y, t.z);
	}

	public final void set(Tuple3f t)
	{
		set(t.x, t.y, t.z);
	}

	/** this = this + t */
	public final void add(Tuple3d t)
	{
		set(x + t.x, y + t.y, z + t.z);
	}

	/** this = this - t */
	public final void sub(Tuple3d t)
	{
		set(x - t.x, y - t.y, z - t.z);
	}

	/** this = t1 - t2 */
	public final void sub(Tuple3d t1, Tuple3d t2)
	{
		set(t1.x - t2.x, t1.y - t2.y, t1.z - t2.z);
	}

	public final void negate()
	{
		set(-x, -y, -z);
	}

	public final void scale(double s)
	{
		set(s * x, s * y, s * z);
	}

	/** this = s * this + t */
	public final void scaleAdd(double s, Tuple3d t)
	{
		set(s * x + t.x, s * y + t.y, s * z + t.z);
	}

	/** this = (1 - alpha) * t1 + alpha * t2 */
	public final void interpolate(Tuple3d t1, Tuple3d t2, double alpha)
	{
		set((1 - alpha) * t1.x + alpha * t2.x, (1 - alpha) * t1.y + alpha * t2.y,
			(1 - alpha) * t1.z + alpha * t2.z);
	}

	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
