package com.velnerix.iman.kernel;

/**
 * Java wrapper class for the IMAN Server MR04 component CAEResultItemRevision.
 *<br>
 *Refer to the TeamCenter documentation for a thorough
 *discussion regarding the functionality of this component.
 *<br>
 * This component depends on the components: Items and ItemRevisions.<br>
 */
public class IMANComponentCAEResultItemRevision extends IMANComponentCAEItemRevision
{

}
