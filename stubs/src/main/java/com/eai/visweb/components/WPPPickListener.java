/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public interface WPPPickListener {

    void PickedCircle(WPPPickEvent wPPPickEvent, double[] numbers1, double number, double[] numbers2);

    void PickedCylinder(WPPPickEvent wPPPickEvent, double[] numbers1, double number1, double number2, double[] numbers2);

    void PickedLineSeg(WPPPickEvent wPPPickEvent, double[] numbers1, double[] numbers2);

    void PickedPart(WPPPickEvent wPPPickEvent, double[] numbers1, double[] numbers2);

    void PickedPlane(WPPPickEvent wPPPickEvent, double[] numbers1, double[] numbers2);

    void PickedPline(WPPPickEvent wPPPickEvent, int value, double[][] numbers);

    void PickedPoint(WPPPickEvent wPPPickEvent, double[] numbers1, double[] numbers2);

    void PickedPolygon(WPPPickEvent wPPPickEvent, int value, double[][] numbers);

    void PickedSphere(WPPPickEvent wPPPickEvent, double[] numbers, double number);
}
