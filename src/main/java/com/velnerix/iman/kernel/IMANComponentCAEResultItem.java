package com.velnerix.iman.kernel;

/**
 * Java wrapper class for the IMAN Server MRO4 component CAEResultItem.
 *<br>
 *Refer to the TeamCenter documentation for a thorough
 *discussion regarding the functionality of this component.
 *<br>
 * This component depends on the components: Items, ItemRevisions, and CAEResultItemRevision.<br>
 */
 
public class IMANComponentCAEResultItem extends IMANComponentCAEItem
{
	
}
