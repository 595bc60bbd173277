/*
 * Declares a component subclass that adds no members to IMANComponent.
 */
package com.velnerix.iman.kernel;

public class IMANComponentImanRelation extends IMANComponent
{
}
