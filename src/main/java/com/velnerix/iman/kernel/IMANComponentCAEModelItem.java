package com.velnerix.iman.kernel;

/**
 * Class component for CAEModelItem components.
 */

public class IMANComponentCAEModelItem extends IMANComponentCAEItem
{
}
