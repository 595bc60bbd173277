package com.velnerix.iman.kernel;

/**
 * <p>
 * Defines a CAE ItemRevision component.
 * </p>
 */
public class IMANComponentCAEItemRevision extends IMANComponentItemRevision {

	
	
	
}
