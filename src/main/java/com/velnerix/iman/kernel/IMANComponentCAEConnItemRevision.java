/*
 * Item revision subclass with no members of its own, so it behaves exactly as
 * IMANComponentItemRevision.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEConnItemRevision extends IMANComponentItemRevision
{
}
