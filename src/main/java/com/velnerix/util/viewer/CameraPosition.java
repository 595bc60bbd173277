/*
 * Holds a camera's up vector, look direction, position and field of view; the no-argument
 * constructor keeps the defaults up (0,1,0), look (0,0,-1), position (0,0,1) and field of view 28.
 */
package com.velnerix.util.viewer;

public class CameraPosition
{

/**
 * Keeps the given arrays themselves, not copies, and toString reads indexes 0 to 2 of each, so
 * they need at least three elements.
 */
public CameraPosition(float[] u, float[] l, float[] p, float fov)
{
	up=u;
    look=l;
    pos=p;
	fieldOfView=fov;
}
public CameraPosition()
{
}
public float[] getUp() { return up;}
public float[] getLook() { return look;}
public float[] getPos() { return pos;}
public float getFieldOfView() { return fieldOfView;}

public String toString() {
   return new StringBuffer().append("CameraPosition[").
   append("up=(").
   append(up[0]).append(",").append(up[1]).append(",").
   append(up[2]).append("),").
   append("look=(").
   append(look[0]).append(",").append(look[1]).append(",").
   append(look[2]).append("),").
   append("pos=(").
   append(pos[0]).append(",").append(pos[1]).append(",").
   append(pos[2]).append("),").
   append("fieldOfView=(").
   append(fieldOfView).append(")]").toString();
}
public static float[] DIR_UP = {0f, 1f, 0f};
public static float[] DIR_LOOK = {0f, 0f, -1f};
public static float[] DIR_POS = {0f, 0f, 1f};
public static float FIELD_OF_VIEW = 28f;
private float[] up = {0f, 1f, 0f};
private float[] look = {0f, 0f, -1f};
private float[] pos = {0f, 0f, 1f};
private float fieldOfView = 28f;
}
