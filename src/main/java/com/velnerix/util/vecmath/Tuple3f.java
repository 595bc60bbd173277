package com.velnerix.util.vecmath;

/**
 * A triple of floats, the base of Vector3f.
 */
public class Tuple3f
{
	public float x, y, z;

	public Tuple3f()
	{
	}

	public Tuple3f(float x, float y, float z)
	{
		set(x, y, z);
	}

	/** Takes x, y and z from the first three entries. */
	public Tuple3f(float[] t)
	{
		set(t[0], t[1], t[2]);
	}

	public Tuple3f(Tuple3f t)
	{
		set(t.x, t.y, t.z);
	}

	public final void set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** this = t1 - t2 */
	public final void sub(Tuple3f t1, Tuple3f t2)
	{
		set(t1.x - t2.x, t1.y - t2.y, t1.z - t2.z);
	}

	public final void scale(float s)
	{
		set(s * x, s * y, s * z);
	}

	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
