/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public interface WPPPickListener {

    void PickedCircle(WPPPickEvent event, double[] center, double radius, double[] axis);

    void PickedCylinder(WPPPickEvent event, double[] origin, double radius, double length, double[] axis);

    void PickedLineSeg(WPPPickEvent event, double[] start, double[] end);

    void PickedPart(WPPPickEvent event, double[] numbers1, double[] numbers2);

    void PickedPlane(WPPPickEvent event, double[] point, double[] normal);

    void PickedPline(WPPPickEvent event, int count, double[][] points);

    void PickedPoint(WPPPickEvent event, double[] point, double[] direction);

    void PickedPolygon(WPPPickEvent event, int count, double[][] vertices);

    void PickedSphere(WPPPickEvent event, double[] center, double radius);
}
