/*
 * Adds no members; it inherits all behavior from IMANComponentItem.
 */
package com.velnerix.iman.kernel;

public class IMANComponentMEOP extends IMANComponentItem

{
}
