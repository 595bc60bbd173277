/*
 * Reports whether the AWT environment is headless; a runtime that lacks
 * GraphicsEnvironment.isHeadless counts as headless.
 */
package com.velnerix.aif;

import java.awt.GraphicsEnvironment;

public class HeadCheck
{
    private HeadCheck()
    {
    }

    public static boolean isHeadless()
    {
        boolean tf = false;
        try
        {
            tf = GraphicsEnvironment.isHeadless();
        }
        catch (NoSuchMethodError err)
        {
            tf = true;
        }
        return tf;
    }
}
