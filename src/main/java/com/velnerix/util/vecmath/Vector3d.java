package com.velnerix.util.vecmath;

/**
 * A 3D Vector stored as double values.
 */
public class Vector3d extends Tuple3d
{

/**
 * Construct a new Vector with the given initial values
 * @param x x component
 * @param y y component
 * @param z z component
 */
public Vector3d(double x, double y, double z) {super(x, y, z);}

/**Construct a new Vector with the given initial values
 */
public Vector3d(double[] coords) {super(coords);}

/**
 * Construct a new Vector with the initial values of the given Vector3d
 * @param v1 Vector3d
 */
public Vector3d(Vector3d v1) 	  {super(v1);}

/**
 * Construct a new Vector with the initial values of the given Tuple3d
 */
public Vector3d(Tuple3d t1) 	  {super(t1);}
/**
 * Construct a new Vector with the initial values of the given Vector3f
 */
public Vector3d(Vector3f v1) 	  {super(v1);}

/**
 * Construct a new Vector with 0.0 for each component
 */
public Vector3d() {super();}

/**
* Compute the cross-product of two vectors and stores the result in this.
* The specified Vectors may not be the same object as this.
* @param v1 vector being crossed
* @param v2 vector being crossed
*/
public final void cross(Vector3d v1, Vector3d v2) {
    // Every component reads v1 and v2 after x has been written, so passing this as v1 or v2 would
    // compute y and z from the new x. For example, (1,0,0) crossed with (0,1,0) gives (0,0,1).
    x = (v1.y * v2.z - v1.z * v2.y);
    y = (v1.z * v2.x - v1.x * v2.z);
    z = (v1.x * v2.y - v1.y * v2.x);
}

/**
 * Normalize this Vector
 */
public final void normalize()
{
    double norm;

    norm = Math.sqrt(x*x + y*y + z*z);
    // A zero-length vector is left unchanged instead of being divided by zero, which would fill it
    // with NaN.
    if (norm == 0.0) return;
    
    // This multiplies by the reciprocal once. For example, (3,4,0) has norm 5 and becomes
    // (0.6,0.8,0).
    norm = 1.0/norm;
    x *= norm;
    y *= norm;
    z *= norm;
}

/**
 * Compute the length of this vector.
 * @return The length of the vector.
 */
public final double length()
{
    return Math.sqrt(x*x + y*y + z*z);
}


/**
* Compute the dot-product of this vector and the given one.
* @param v2 the vector being dotted
* @return The scalar dot-product result of this dot v2.
*/
public final double dot(Vector3d v2)
{
   return(x * v2.x + y * v2.y + z * v2.z);
}
public String toString() {
   return new StringBuffer().append("Vector3d[").
   append(x).append(",").append(y).append(",").append(z).append("]").toString();
}
}
