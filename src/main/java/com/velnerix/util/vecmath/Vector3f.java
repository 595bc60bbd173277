package com.velnerix.util.vecmath;

/**
 * A 3D Vector stored as float values.
 */
public class Vector3f extends Tuple3f
{

/**
 * Construct a new Vector with the given initial values
 * @param x x component
 * @param y y component
 * @param z z component
 */
public Vector3f(float x, float y, float z) {super(x, y, z);}

/**Construct a new Vector with the given initial values
 */
public Vector3f(float[] coords) {super(coords);}

/**
 * Construct a new Vector with the initial values of the given Vector3f
 * @param v1 Vector3f
 */
public Vector3f(Vector3f v1) 	  {super(v1);}

/**
 * Construct a new Vector with the initial values of the given Tuple3f
 * @param v1 Tuple3f
 */
public Vector3f(Tuple3f v1) 	  {super(v1);}


/**
 * Construct a new Vector with 0.0 for each component
 */
public Vector3f() {super();}

/**
* Compute the cross-product of two vectors and stores the result in this.
* The specified Vectors may not be the same object as this.
* @param v1 vector being crossed
* @param v2 vector being crossed
*/
public final void cross(Vector3f v1, Vector3f v2) {
    // Every component reads v1 and v2 after x has been written, so passing this as v1 or v2 would
    // compute y and z from the new x.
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

    // The squares are summed in float and then widened, so components beyond about 1.8e19 overflow
    // to infinity.
    norm = Math.sqrt(x*x + y*y + z*z);
    if (norm == 0.0) return;
    
    // The components are widened to double for the multiply and narrowed back to float by the
    // compound assignment. A zero vector never reaches here.
    norm = 1.0/norm;
    x *= norm;
    y *= norm;
    z *= norm;
}

/**
 * Compute the length of this vector.
 * @return The length of the vector.
 */
public final float length()
{
    return (float) Math.sqrt(x*x + y*y + z*z);
}

/**
* Compute the dot-product of this vector and the given one.
* @param v1 the vector being dotted
* @return The scalar dot-product result.
*/
public final float dot(Vector3f v1)
{
   return(x * v1.x + y * v1.y + z * v1.z);
}
public String toString() {
   return new StringBuffer().append("Vector3f[").
   append(x).append(",").append(y).append(",").append(z).append("]").toString();
}
}
