package com.velnerix.util.vecmath;

/**
 * A 4 by 4 matrix of floats; arrays hold the entries row by row.
 *
 * @see Matrix4d
 */
public class Matrix4f
{
	private final float[] m = new float[16];

	/** All entries start at zero; call setIdentity for the identity. */
	public Matrix4f()
	{
	}

	/** The 16 entries row by row. */
	public Matrix4f(float[] v)
	{
		System.arraycopy(v, 0, m, 0, 16);
	}

	public final void setIdentity()
	{
		for (int i = 0; i < 16; i++)
			m[i] = i % 5 == 0 ? 1f : 0f;
	}

	public final float getElement(int row, int column)
	{
		return m[row * 4 + column];
	}

	public final void transpose()
	{
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++)
			{
				float t = m[i * 4 + j];
				m[i * 4 + j] = m[j * 4 + i];
				m[j * 4 + i] = t;
			}
	}
}
