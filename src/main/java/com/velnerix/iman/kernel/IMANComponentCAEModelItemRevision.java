package com.velnerix.iman.kernel;

/**
 * Component class for CAEModelItem revision components.
 */
public class IMANComponentCAEModelItemRevision
    extends IMANComponentCAEItemRevision
{
}
