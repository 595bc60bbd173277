/*
 * Item subclass with no members of its own, so it behaves exactly as IMANComponentItem.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEConnItem extends IMANComponentItem
{
}
