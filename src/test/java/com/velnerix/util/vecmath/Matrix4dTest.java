/*
 * Rotates and translates a point with a 4x4 matrix, checks that the matrix times its inverse is
 * the identity, and checks how a scale affects orthogonality.
 */
package com.velnerix.util.vecmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The transform arithmetic the structure viewers rely on. */
public class Matrix4dTest
{
    @Test
    public void transformThenInverseGivesThePointBack()
    {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.setRotation(new AxisAngle4d(new Vector3d(0, 0, 1), Math.PI / 2));
        m.setTranslation(new Vector3d(1, 2, 3));
        assertTrue(m.isUpperMatrixOrthogonal());

        Point3d p = new Point3d();
        // A 90-degree turn about z maps (1,0,0) to (0,1,0), and the translation by (1,2,3) then
        // gives (1,3,3).
        m.transform(new Point3d(1, 0, 0), p);
        assertEquals(1, p.x, 1e-12);
        assertEquals(3, p.y, 1e-12);
        assertEquals(3, p.z, 1e-12);

        Matrix4d inv = new Matrix4d(m);
        inv.invert();
        Matrix4d product = new Matrix4d();
        product.mul(m, inv);
        double[] v = new double[16];
        product.get(v);
        // In the 16-element array the diagonal sits at 0, 5, 10 and 15, exactly the indices where
        // i % 5 == 0.
        for (int i = 0; i < 16; i++)
            assertEquals(i % 5 == 0 ? 1 : 0, v[i], 1e-12);

        m.setScale(2);
        assertEquals(2, m.getScale(), 1e-12);
        // A scale of 2 stretches the upper 3x3, so it is no longer orthogonal.
        assertFalse(m.isUpperMatrixOrthogonal());
    }
}
