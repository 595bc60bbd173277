package com.velnerix.util.vecmath;

/**
 * A 3 by 3 matrix.
 * 
 * @see Tuple3d
 */
public class Matrix3d
{
	public double m00, m01, m02,
			    m10, m11, m12,
			    m20, m21, m22;

	/**
	 * Absolute tolerance used by isEqual when checking unit column lengths and zero dot products.
	 */
	private static final double EPS = 1.0E-14;
	
	/**
	 * Constructs a new matrix and copies its values from the provided matrix.
	 * 
	 * @param matrix The matrix whose values should be copied to the new
	 * matrix.
	 */
	public Matrix3d(Matrix3d matrix)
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
	public Matrix3d()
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
	* @param vec the Vector3d that receives values of the column
	*/
	public final void getColumn(int col, Vector3d vec)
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
	public final void setColumn(int col, Vector3d vec)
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
	public final double getScale()
	{
		// Only column 0 is measured; the lengths of the other columns are ignored.
		Vector3d t = new Vector3d();
		getColumn(0,t);
		return t.length();
	}

	/**
	* Transposes this matrix in place.
	*/
	public final void transpose()
	{
		double temp;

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
	public final void set(Matrix3d matrix1)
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
		double s = determinant();

		// Only an exact zero determinant is rejected, and the matrix is then left unchanged with
		// no signal to the caller; nearly singular matrices are still inverted.
		if (s == 0.0)
			return;

		s = 1.0 / s;

		// Cofactors go into inverse so every one of them reads the original entries.
		Matrix3d inverse = new Matrix3d();

		// Each entry is an adjugate term times 1/det, e.g. diag(2,4,5) becomes diag(0.5,0.25,0.2).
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
	public final double determinant()
	{
		// Six-term expansion of the 3 by 3 determinant; the identity gives 1 and diag(2,4,5) gives
		// 40.
		double det = m00*m11*m22
	                   + m10*m21*m02
	                   + m20*m12*m01
	                   - m02*m11*m20
	                   - m00*m12*m21
	                   - m22*m01*m10;
	    return det;
	}

	/**
	* Sets the value of this matrix to the result of multiplying the two
	* argument matrices together.
	*
	* @param matrix1 the first matrix
	* @param matrix2 the second matrix
	*/
	public final void mul(Matrix3d matrix1, Matrix3d matrix2)
	{
		// Both operands are copied first, so this matrix may also be passed as matrix1 or matrix2
		// without its entries being read after they are overwritten.
		Matrix3d mtemp1 = new Matrix3d();
		
		mtemp1.set(matrix1);

		Matrix3d mtemp2 = new Matrix3d();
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
		Vector3d column = new Vector3d();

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
	public final void transform(Tuple3d in, Tuple3d out)
	{
		out.x = m00*in.x + m01*in.y + m02*in.z;
		out.y = m10*in.x + m11*in.y + m12*in.z;
		out.z = m20*in.x + m21*in.y + m22*in.z;
	}

	/**
	* Normalizes the columns and then scales each of them by the given amount.
	*
	* @param scale the new scale amount
	*/
	public final void setScale(double scale)
	{
		
		// Normalizing first removes any previous scale, so every column ends with length |scale|;
		// a negative scale also flips every column.
		normalize();
		Vector3d col1 = new Vector3d();
		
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

	public void rotateAngleAroundAxis(Vector3d axis, double angle)
	{

		double x, y, z;
		double sn, cs, t, lenSqr, len;

		x = axis.x;
		y = axis.y;
		z = axis.z;
		sn  = Math.sin(angle);
		cs  = Math.cos(angle);
		t   = 1.0d - cs;

		// the axis does not need to be unit length
		lenSqr = x*x + y*y + z*z;
		len = Math.sqrt(lenSqr);

		// A zero axis makes lenSqr 0, so every entry becomes NaN.
		double sqrX = x*x / lenSqr;
		double xy = x*y / lenSqr;
		double xz = x*z / lenSqr;
		double sqrY = y*y / lenSqr;
		double yz = y*z / lenSqr;
		double sqrZ = z*z / lenSqr;

		// Rotation by angle about the normalized axis, e.g. axis (0,0,2) and angle PI/2 give m00 =
		// 0, m01 = -1, m10 = 1, turning x onto y.
		m00 = cs + sqrX*t;
		m10 = z/len*sn + xy*t;
		m20 = xz*t - y/len*sn;

		m01 = xy*t - z/len*sn;
		m11 = cs + sqrY*t;
		m21 = x/len*sn + yz*t;

		m02 = y/len*sn + xz*t;
		m12 = yz*t - x/len*sn;
		m22 = cs + sqrZ*t;
	}

	/**
	* Returns a boolean flag determining if this Matrix3d is orthonormal 
	* (i.e., each column has unit length and the dot product of each pair
	* of columns is 0 within a constant eps.)
	* @return true if the matrix is orthonormal, false otherwise
	*/
	
	public final boolean isMatrixOrthonormal() 
	{
		Vector3d csi = new Vector3d();
		Vector3d csj = new Vector3d();
		Vector3d csk = new Vector3d();

		getColumn(0,csi);
		getColumn(1,csj);
		getColumn(2,csk);

		// check lengths of the axes and dot products of each pair of axes
		if( !isEqual(csi.dot(csi),1)) return false;
		if( !isEqual(csj.dot(csj),1)) return false;
		if( !isEqual(csk.dot(csk),1)) return false;
		if( !isEqual(csi.dot(csj),0)) return false;
		if( !isEqual(csj.dot(csk),0)) return false;
		if( !isEqual(csk.dot(csi),0)) return false;
		
		return true;
	}
	
	/**
	 * Absolute difference against EPS; a difference of exactly EPS still counts as equal.
	 */
	private boolean isEqual(double a, double b)
	{
     	
	   if ( Math.abs( a - b ) > EPS )
	   {
	   	return false;
	   }
	   
	    return true;
	    
	}    	

	/**
	 * Compares the two matrixes for equality within the specified epsilon.
	 */
	public boolean epsilonEquals(Matrix3d matrix, double epsilon)
	{
		// Entries are compared one by one; a difference equal to epsilon still passes.
		if( Math.abs(this.m00 - matrix.m00 ) > epsilon ) return false;
		if( Math.abs(this.m01 - matrix.m01 ) > epsilon ) return false;
		if( Math.abs(this.m02 - matrix.m02 ) > epsilon ) return false;
		
		if( Math.abs(this.m10 - matrix.m10 ) > epsilon ) return false;
		if( Math.abs(this.m11 - matrix.m11 ) > epsilon ) return false;
		if( Math.abs(this.m12 - matrix.m12 ) > epsilon ) return false;

		if( Math.abs(this.m20 - matrix.m20 ) > epsilon ) return false;
		if( Math.abs(this.m21 - matrix.m21 ) > epsilon ) return false;
		if( Math.abs(this.m22 - matrix.m22 ) > epsilon ) return false;

		// all checks checked out
		return true;
	}	

	/**
	 * Set the value of this matrix from euler angles.
	 * Assumes radians.
	 */
	public void set(double roll, double pitch, double yaw)
	{
		// Builds yaw about z times pitch about y times roll about x, so roll acts on a vector
		// first and yaw last. The result is always a pure rotation.
		double cos_roll = Math.cos(roll);
		double sin_roll = Math.sin(roll);
		
		double cos_pitch = Math.cos(pitch);
		double sin_pitch = Math.sin(pitch);

		double cos_yaw = Math.cos(yaw);
		double sin_yaw = Math.sin(yaw);

		m00 = cos_yaw * cos_pitch;
		m01 = (cos_yaw * sin_pitch * sin_roll) - (sin_yaw * cos_roll);
		m02 = (cos_yaw * sin_pitch * cos_roll) + (sin_yaw * sin_roll);

		m10 = sin_yaw * cos_pitch;
		m11 = (sin_yaw * sin_pitch * sin_roll) + (cos_yaw * cos_roll);
		m12 = (sin_yaw * sin_pitch * cos_roll) - (cos_yaw * sin_roll);

		m20 = -sin_pitch;
		m21 = (cos_pitch * sin_roll);
		m22 = (cos_pitch * cos_roll);
	}

	/**
	 * Angles in radians, as produced by getRPY and consumed by set(roll, pitch, yaw).
	 */
	public static class RPY
	{
		public double roll;
		public double pitch;
		public double yaw;

		/**
		 * Package-private, so instances are created only inside this package.
		 */
		RPY(double roll, double pitch, double yaw)
		{
			this.roll = roll;
			this.pitch = pitch;
			this.yaw = yaw;
		}
		
		public String toString()
		{
			return "RPY[" +
				"roll=" + roll + "," +
				"pitch=" + pitch + "," +
				"yaw=" + yaw + "]";
		}
	}

	/**
	 * Return the current matrix as roll/pitch/yaw
	 */
	public RPY getRPY()
	{
		double roll;
		double pitch;
		double yaw;

		// For a matrix built by set, temp equals |cos(pitch)|; since it is never negative, atan2
		// keeps pitch within [-PI/2, PI/2].
		double temp = Math.sqrt(m00*m00 + m10*m10);
		pitch = Math.atan2(-m20, temp);
		if (temp > 1.0e-10)
		{
			roll = Math.atan2(m21, m22);
			yaw = Math.atan2(m10, m00);
		}
		else
		{
			// Near pitch = +-PI/2 roll and yaw cannot be separated, so yaw is fixed at 0 and the
			// whole turn is read as roll from m12 and m11.
			roll = Math.atan2(-m12, m11);
			yaw = 0.0;
		}
		
		return new RPY(roll, pitch, yaw);
	}

	/**
	 * Interpolate between two angles by least distance (direct). 
	 * Negative angles are first shifted by 2*PI.
	 */
	static double interpolateAngle(double a, double b, double t)
	{
		// Angles from getRPY lie in (-PI, PI], so this moves each into [0, 2*PI).
		if (a < 0.0) a += 2.0*Math.PI;
		if (b < 0.0) b += 2.0*Math.PI;

		if (Math.abs(a-b) < Math.PI)
		{
			return ((1.0-t)*a + t*b);
		}
		else
		{
			// When the gap is PI or more, the smaller angle is lifted by 2*PI so the path goes the
			// short way round: a = -0.1, b = 0.1 become 6.183 and 6.383, and t = 0.5 gives 2*PI,
			// the same direction as 0. Results may exceed 2*PI.
			if (a > b) return ((1.0-t)*a + t*(2.0*Math.PI+b));
			else return ((1.0-t)*(2.0*Math.PI+a) + t*b);
		}
	}

	/**
	 * Set the current matrix to the interpolation
	 * between two other matrices.
	 */
	public void interpolate(Matrix3d m1, Matrix3d m2, double t)
	{
		// Each Euler angle is interpolated separately and the matrix rebuilt through set, so the
		// result is a pure rotation whatever scale m1 and m2 carry.
		RPY rpy1 = m1.getRPY();
		RPY rpy2 = m2.getRPY();

		double roll = interpolateAngle(rpy1.roll, rpy2.roll, t);
		double pitch = interpolateAngle(rpy1.pitch, rpy2.pitch, t);
		double yaw = interpolateAngle(rpy1.yaw, rpy2.yaw, t);
		
		set(roll, pitch, yaw);		
	}
	
	public String toString()
	{
		return "Matrix3d[" +
		"m00=" + m00 + "," +
		"m01=" + m01 + "," +
		"m02=" + m02 + "," +
		"m10=" + m10 + "," +
		"m11=" + m11 + "," +
		"m12=" + m12 + "," +
		"m20=" + m20 + "," +
		"m21=" + m21 + "," +
		"m22=" + m22 + "]";
	}
}
