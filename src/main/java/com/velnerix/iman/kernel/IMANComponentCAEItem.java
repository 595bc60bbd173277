package com.velnerix.iman.kernel;

/**
 * <p>
 * 
 * Defines a CAE Item Component. A CAE Item is a Business Object
 * whose operations are used as a base class for all CAE Item components.
 * One should not generally construct instances of these class but rather
 * query or search for them using instances of the relevant component type class.
 * </p>
 */

public class IMANComponentCAEItem extends IMANComponentItem
{
}
