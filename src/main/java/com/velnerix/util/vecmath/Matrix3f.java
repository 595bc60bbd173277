package com.velnerix.util.vecmath;

/**
 * A 3 by 3 matrix.
 * 
 * @see Tuple3f
 */
public class Matrix3f
{
	public float m00, m01, m02,
			    m10, m11, m12,
			    m20, m21, m22;

	/**
	 * Tolerance for the column dot products in isMatrixOrthonormal.
	 */
	private static final float EPS = 5.0E-6f;
	
	/**
	 * Constructs a new matrix and copies its values from the provided matrix.
	 * 
	 * @param matrix The matrix whose values should be copied to the new
	 * matrix.
	 */
	public Matrix3f(Matrix3f matrix)
	{
		m00 = matrix.m00;
		m01 = matrix.m01;
		m02 = matrix.m02;
		
		m10 = matrix.m10;
		m11 = matrix.m11;
		m12 = matrix.m12;

		m20 = matrix.m20;
		m21 = matrix.m21;
		m22 = matrix.m22;
	}
	
	/**
	 * All entries start at zero, not at the identity; call setIdentity for that.
	 */
	public Matrix3f()
	{
		m00 = 0.0f;
		m01 = 0.0f;
		m02 = 0.0f;
		
		m10 = 0.0f;
		m11 = 0.0f;
		m12 = 0.0f;

		m20 = 0.0f;
		m21 = 0.0f;
		m22 = 0.0f;
	}

	/**
	* Sets this matrix to be the identity matrix.
	*/
	public final void setIdentity()
	{
		m00 = 1.0f;
		m01 = 0.0f;
		m02 = 0.0f;
		
		m10 = 0.0f;
		m11 = 1.0f;
		m12 = 0.0f;

		m20 = 0.0f;
		m21 = 0.0f;
		m22 = 1.0f;
	}

	/**
	* Places values from the specified matrix column into the specified
	* vector as a 3-tuple. Column 0 represents the 0th column of the matrix.
	*
	* @param col the matrix column
	* @param vec the Vector3f that receives values of the column
	*/
	public final void getColumn(int col, Vector3f vec)
	{
		// A column index outside 0 to 2 leaves vec unchanged.
		switch (col)
		{
			case 0:
				// First column.
				vec.x = m00;
				vec.y = m10;
				vec.z = m20;
				break;

			case 1:
				// Second column.
				vec.x = m01;
				vec.y = m11;
				vec.z = m21;
				break;

			case 2:
				// Third column.
				vec.x = m02;
				vec.y = m12;
				vec.z = m22;
				break;
		}
	}

	/**
	* Assigns the vector parameter entries to the matrix column entries. Column 0
	* represents the 0th column of the matrix.
	*
	* @param col the matrix column
	* @param vec the vector
	*/
	public final void setColumn(int col, Vector3f vec)
	{
		// A column index outside 0 to 2 leaves this matrix unchanged.
		switch (col)
		{
			case 0:
				// First column.
				m00 = vec.x;
				m10 = vec.y;
				m20 = vec.z;
				break;

			case 1:
				// Second column.
				m01 = vec.x;
				m11 = vec.y;
				m21 = vec.z;
				break;

			case 2:
				// Third column.
				m02 = vec.x;
				m12 = vec.y;
				m22 = vec.z;
				break;
		}
	}

	/**
	* Returns the scale component of the current matrix (assumed to be uniform scale)
	* by computing the length of the first column vector.
	*
	* @return scale component of this matrix
	*/
	public final float getScale()
	{
		Vector3f t = new Vector3f();
		getColumn(0,t);
		return t.length();
	}

	/**
	* Transposes this matrix in place.
	*/
	public final void transpose()
	{
		float temp;

		// Diagonal entries stay in place; only the three off-diagonal pairs are swapped.
		temp = m10;
		m10 = m01;
		m01 = temp;

		temp = m20;
		m20 = m02;
		m02 = temp;

		temp = m21;
		m21 = m12;
		m12 = temp;

	}

	/**
	* Sets the value of this matrix to a copy of the passed matrix1.
	*
	* @param matrix1 the matrix to be copied
	*/
	public final void set(Matrix3f matrix1)
	{
		m00 = matrix1.m00;
		m01 = matrix1.m01;
		m02 = matrix1.m02;
		
		m10 = matrix1.m10;
		m11 = matrix1.m11;
		m12 = matrix1.m12;

		m20 = matrix1.m20;
		m21 = matrix1.m21;
		m22 = matrix1.m22;
	}

	/**
	* Inverts this matrix in place.
	*/
	public final void invert()
	{
		float s = determinant();

		// Only an exact zero determinant is rejected, and the matrix is then left unchanged with
		// no signal to the caller.
		if (s == 0.0)
			return;

		s = 1.0f / s;

		// Cofactors go into inverse so every one of them reads the original entries.
		Matrix3f inverse = new Matrix3f();

		inverse.m00 = s * (m11 * m22 - m21 * m12);
		inverse.m10 = s * (m20 * m12 - m10 * m22);
		inverse.m20 = s * (m10 * m21 - m20 * m11);
		
		inverse.m01 = s * (m21 * m02 - m01 * m22);
		inverse.m11 = s * (m00 * m22 - m20 * m02);
		inverse.m21 = s * (m20 * m01 - m00 * m21);
		
		inverse.m02 = s * (m01 * m12 - m11 * m02);
		inverse.m12 = s * (m10 * m02 - m00 * m12);
		inverse.m22 = s * (m00 * m11 - m10 * m01);

		set(inverse);
	}

	/**
	 * Computes the determinant of this matrix and returns its value.
	 * @return the determinant of this matrix
	 */
	public final float determinant()
	{
		return m00*m11*m22
	                   + m10*m21*m02
	                   + m20*m12*m01
	                   - m02*m11*m20
	                   - m00*m12*m21
	                   - m22*m01*m10;
	}

	/**
	* Sets the value of this matrix to the result of multiplying the two
	* argument matrices together.
	*
	* @param matrix1 the first matrix
	* @param matrix2 the second matrix
	*/
	public final void mul(Matrix3f matrix1, Matrix3f matrix2)
	{
		// Both operands are copied first, so this matrix may also be passed as matrix1 or matrix2.
		Matrix3f mtemp1 = new Matrix3f();
		
		mtemp1.set(matrix1);

		Matrix3f mtemp2 = new Matrix3f();
		mtemp2.set(matrix2);

		m00 = mtemp1.m00 * mtemp2.m00 + mtemp1.m01 * mtemp2.m10 + mtemp1.m02 * mtemp2.m20;
		m01 = mtemp1.m00 * mtemp2.m01 + mtemp1.m01 * mtemp2.m11 + mtemp1.m02 * mtemp2.m21;
		m02 = mtemp1.m00 * mtemp2.m02 + mtemp1.m01 * mtemp2.m12 + mtemp1.m02 * mtemp2.m22;

		m10 = mtemp1.m10 * mtemp2.m00 + mtemp1.m11 * mtemp2.m10 + mtemp1.m12 * mtemp2.m20;
		m11 = mtemp1.m10 * mtemp2.m01 + mtemp1.m11 * mtemp2.m11 + mtemp1.m12 * mtemp2.m21;
		m12 = mtemp1.m10 * mtemp2.m02 + mtemp1.m11 * mtemp2.m12 + mtemp1.m12 * mtemp2.m22;

		m20 = mtemp1.m20 * mtemp2.m00 + mtemp1.m21 * mtemp2.m10 + mtemp1.m22 * mtemp2.m20;
		m21 = mtemp1.m20 * mtemp2.m01 + mtemp1.m21 * mtemp2.m11 + mtemp1.m22 * mtemp2.m21;
		m22 = mtemp1.m20 * mtemp2.m02 + mtemp1.m21 * mtemp2.m12 + mtemp1.m22 * mtemp2.m22;

	}

	/**
	* Normalize the matrix in place by normalizing each column.
	*/
	public final void normalize()
	{
		// Each column is brought to unit length on its own; the columns are not made
		// perpendicular.
		Vector3f column = new Vector3f();

		getColumn(0,column);
		column.normalize();
		setColumn(0,column);

		getColumn(1,column);
		column.normalize();
		setColumn(1,column);
		
		getColumn(2,column);
		column.normalize();
		setColumn(2,column);		
	}

	/**
	* Sets the value of this matrix to its normalized copy.
	*/
	public final void normalizeCP()
	{
		normalize();
	}

	/**
	* Multiplies this matrix with the supplied tuple (out = M*in) and places
	* the result into the "out" tuple.
	*
	* @param in the input tuple
	* @param out the output tuple
	*/
	public final void transform(Tuple3f in, Tuple3f out)
	{
		out.x = in.x*m00 + in.y*m01 + in.z*m02;
		out.y = in.x*m10 + in.y*m11 + in.z*m12;
		out.z = in.x*m20 + in.y*m21 + in.z*m22;
	}	

	/**
	* Normalizes the columns and then scales each of them by the given amount.
	*
	* @param scale the new scale amount
	*/
	public final void setScale(float scale)
	{
		
		// Normalizing first removes any previous scale, so every column ends with length |scale|.
		normalize();
		Vector3f col1 = new Vector3f();
		
		getColumn(0,col1);
		col1.scale(scale);
		setColumn(0,col1);
		
		getColumn(1,col1);
		col1.scale(scale);
		setColumn(1,col1);

		getColumn(2,col1);
		col1.scale(scale);
		setColumn(2,col1);

	}

	/**
	* Sets this matrix to a rotation around the given axis, which is
	* assumed to be of unit length.
	*/
	public void rotateAngleAroundAxis(Vector3f axis, float angle)
	{

		// The arithmetic runs in double and each entry is cast to float only at the end.
		double x, y, z;
		double sn, cs, t, sqrX, sqrY, sqrZ;

		x = axis.x;
		y = axis.y;
		z = axis.z;
		sn  = Math.sin(angle);
		cs  = Math.cos(angle);
		t   = 1.0d - cs;  
		// The axis is used as given, not normalized, e.g. axis (0,0,1) with angle PI/2 gives m00 =
		// 0, m01 = -1, m10 = 1, turning x onto y.
		sqrX = x*x;
		sqrY = y*y;
		sqrZ = z*z;
		
		m00 = (float)(cs + sqrX*t);
		m01 = (float)(x*y*t - z*sn);
		m02 = (float)(x*z*t + y*sn);

		m10 = (float)(x*y*t + z*sn);
		m11 = (float)(cs + sqrY*t);
		m12 = (float)(y*z*t - x* sn);

		m20 = (float)(x*z*t - y*sn);
		m21 = (float)(y*z*t + x*sn);
		m22 = (float)(cs + sqrZ*t);
	}

	/**
	* Returns a boolean flag determining if this Matrix3f is orthonormal 
	* (i.e., the absolute dot product of each pair of columns is not above a constant eps,
	* and each column's squared length is within eps of one.)
	* @return true if the matrix is orthonormal, false otherwise
	*/
	public final boolean isMatrixOrthonormal()
	{
		Vector3f csi = new Vector3f();
		Vector3f csj = new Vector3f();
		Vector3f csk = new Vector3f();

		getColumn(0,csi);
		getColumn(1,csj);
		getColumn(2,csk);

		// check dot products of each pair of axes
		if( Math.abs(csi.dot(csj)) > EPS ) return false;
		if( Math.abs(csj.dot(csk)) > EPS ) return false;
		if( Math.abs(csk.dot(csi)) > EPS ) return false;

		// check that each axis has unit length
		if( Math.abs(csi.dot(csi) - 1.0f) > EPS ) return false;
		if( Math.abs(csj.dot(csj) - 1.0f) > EPS ) return false;
		if( Math.abs(csk.dot(csk) - 1.0f) > EPS ) return false;
		
		return true;
	}
}
