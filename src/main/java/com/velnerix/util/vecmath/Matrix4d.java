package com.velnerix.util.vecmath;

/**
 * A 4 by 4 matrix of doubles for affine transforms: the upper 3 by 3 holds rotation and scale,
 * the fourth column (m03, m13, m23) the translation. Arrays hold the entries row by row.
 *
 * @see Matrix3d
 */
public class Matrix4d
{
	public double m00, m01, m02, m03,
				m10, m11, m12, m13,
				m20, m21, m22, m23,
				m30, m31, m32, m33;

	/** Tolerance of isUpperMatrixOrthogonal; matrices often come from single precision data. */
	private static final double EPS = 1.0E-6;

	/** All entries start at zero; call setIdentity for the identity. */
	public Matrix4d()
	{
	}

	/** The 16 entries row by row. */
	public Matrix4d(double[] v)
	{
		set(v);
	}

	public Matrix4d(Matrix4d m)
	{
		set(m);
	}

	public Matrix4d(Matrix3d rotation, Vector3d translation, double scale)
	{
		set(rotation, translation, scale);
	}

	public final void set(double[] v)
	{
		m00 = v[0];  m01 = v[1];  m02 = v[2];  m03 = v[3];
		m10 = v[4];  m11 = v[5];  m12 = v[6];  m13 = v[7];
		m20 = v[8];  m21 = v[9];  m22 = v[10]; m23 = v[11];
		m30 = v[12]; m31 = v[13]; m32 = v[14]; m33 = v[15];
	}

	/** Copies the 16 entries row by row into v. */
	public final void get(double[] v)
	{
		v[0] = m00;  v[1] = m01;  v[2] = m02;  v[3] = m03;
		v[4] = m10;  v[5] = m11;  v[6] = m12;  v[7] = m13;
		v[8] = m20;  v[9] = m21;  v[10] = m22; v[11] = m23;
		v[12] = m30; v[13] = m31; v[14] = m32; v[15] = m33;
	}

	public final void set(Matrix4d m)
	{
		double[] v = new double[16];
		m.get(v);
		set(v);
	}

	/** This becomes the identity with the translation t. */
	public final void set(Vector3d t)
	{
		setIdentity();
		setTranslation(t);
	}

	/** The rotation r scaled by scale, then the translation t. */
	public final void set(Matrix3d r, Vector3d t, double scale)
	{
		setRotationScale(r);
		m00 *= scale; m01 *= scale; m02 *= scale;
		m10 *= scale; m11 *= scale; m12 *= scale;
		m20 *= scale; m21 *= scale; m22 *= scale;
		m30 = 0; m31 = 0; m32 = 0; m33 = 1;
		setTranslation(t);
	}

	public final void setIdentity()
	{
		set(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
	}

	public final double getElement(int row, int column)
	{
		double[] v = new double[16];
		get(v);
		return v[row * 4 + column];
	}

	/** The rotation of the upper 3 by 3, its scale taken out. */
	public final void get(Matrix3d r)
	{
		getRotationScale(r);
		double s = r.getScale();
		if (s != 0)
			r.setScale(1.0);
	}

	/** The translation. */
	public final void get(Vector3d t)
	{
		t.set(m03, m13, m23);
	}

	/** The upper 3 by 3 as it is. */
	public final void getRotationScale(Matrix3d r)
	{
		r.m00 = m00; r.m01 = m01; r.m02 = m02;
		r.m10 = m10; r.m11 = m11; r.m12 = m12;
		r.m20 = m20; r.m21 = m21; r.m22 = m22;
	}

	public final void setRotationScale(Matrix3d r)
	{
		m00 = r.m00; m01 = r.m01; m02 = r.m02;
		m10 = r.m10; m11 = r.m11; m12 = r.m12;
		m20 = r.m20; m21 = r.m21; m22 = r.m22;
	}

	/** Sets the rotation of the upper 3 by 3, keeping its scale and the translation. */
	public final void setRotation(AxisAngle4d a)
	{
		double s = getScale();
		Matrix3d r = new Matrix3d();
		r.rotateAngleAroundAxis(new Vector3d(a.x, a.y, a.z), a.angle);
		setRotationScale(r);
		Matrix3d scaled = new Matrix3d();
		getRotationScale(scaled);
		scaled.setScale(s);
		setRotationScale(scaled);
	}

	public final void setTranslation(Vector3d t)
	{
		m03 = t.x;
		m13 = t.y;
		m23 = t.z;
	}

	/** The (uniform) scale of the upper 3 by 3: the length of its first column. */
	public final double getScale()
	{
		Matrix3d r = new Matrix3d();
		getRotationScale(r);
		return r.getScale();
	}

	/** Makes the upper 3 by 3 columns all of length scale, keeping their directions. */
	public final void setScale(double scale)
	{
		Matrix3d r = new Matrix3d();
		getRotationScale(r);
		r.setScale(scale);
		setRotationScale(r);
	}

	/** out = this * in, as a point: rotation, scale and translation applied. */
	public final void transform(Point3d in, Point3d out)
	{
		double x = m00 * in.x + m01 * in.y + m02 * in.z + m03;
		double y = m10 * in.x + m11 * in.y + m12 * in.z + m13;
		double z = m20 * in.x + m21 * in.y + m22 * in.z + m23;
		out.set(x, y, z);
	}

	/** this = a * b (either may be this). */
	public final void mul(Matrix4d a, Matrix4d b)
	{
		double[] x = new double[16], y = new double[16], r = new double[16];
		a.get(x);
		b.get(y);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[i * 4 + j] += x[i * 4 + k] * y[k * 4 + j];
		set(r);
	}

	public final void transpose()
	{
		double[] v = new double[16], t = new double[16];
		get(v);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				t[j * 4 + i] = v[i * 4 + j];
		set(t);
	}

	/** Inverts this matrix in place (Gauss-Jordan with partial pivoting). */
	public final void invert()
	{
		double[] a = new double[16], inv = new double[16];
		get(a);
		for (int i = 0; i < 4; i++)
			inv[i * 5] = 1;
		for (int c = 0; c < 4; c++)
		{
			int p = c;
			for (int r = c + 1; r < 4; r++)
				if (Math.abs(a[r * 4 + c]) > Math.abs(a[p * 4 + c]))
					p = r;
			if (a[p * 4 + c] == 0)
				throw new ArithmeticException("Matrix4d is singular");
			for (int k = 0; k < 4; k++)
			{
				double t = a[c * 4 + k]; a[c * 4 + k] = a[p * 4 + k]; a[p * 4 + k] = t;
				t = inv[c * 4 + k]; inv[c * 4 + k] = inv[p * 4 + k]; inv[p * 4 + k] = t;
			}
			double d = a[c * 4 + c];
			for (int k = 0; k < 4; k++)
			{
				a[c * 4 + k] /= d;
				inv[c * 4 + k] /= d;
			}
			for (int r = 0; r < 4; r++)
			{
				if (r == c)
					continue;
				double f = a[r * 4 + c];
				for (int k = 0; k < 4; k++)
				{
					a[r * 4 + k] -= f * a[c * 4 + k];
					inv[r * 4 + k] -= f * inv[c * 4 + k];
				}
			}
		}
		set(inv);
	}

	/** True when the columns of the upper 3 by 3 are of unit length and at right angles. */
	public final boolean isUpperMatrixOrthogonal()
	{
		double[][] c = { { m00, m10, m20 }, { m01, m11, m21 }, { m02, m12, m22 } };
		for (int i = 0; i < 3; i++)
			for (int j = i; j < 3; j++)
			{
				double dot = c[i][0] * c[j][0] + c[i][1] * c[j][1] + c[i][2] * c[j][2];
				if (Math.abs(dot - (i == j ? 1 : 0)) > EPS)
					return false;
			}
		return true;
	}

	public String toString()
	{
		return m00 + ", " + m01 + ", " + m02 + ", " + m03 + "\n" + m10 + ", " + m11 + ", " + m12 + ", " + m13
			+ "\n" + m20 + ", " + m21 + ", " + m22 + ", " + m23 + "\n" + m30 + ", " + m31 + ", " + m32 + ", " + m33 + "\n";
	}
}
