/*
 * Allocation-map revisions inherit all item-revision behaviour and add nothing.
 */
package com.velnerix.iman.kernel;

public class IMANComponentAllocationMapRev extends IMANComponentItemRevision
{
}
