/*
 * Declares an IMANComponentType subclass that adds no members, so all its behavior is inherited.
 */
package com.velnerix.iman.kernel;

public class IMANComponentConnectionFileListType extends IMANComponentType
{
}
