package com.velnerix.iman.kernel;

/**
 * <P>
 * The <code>IMANComponentMEProcess</code> class represents a <i>iman</i>
 * MEProcess object in a <i>iman</i> database. It extends
 * <code>IMANComponentItem</code> without adding any behaviour.
 */


public class IMANComponentMEProcess extends IMANComponentItem {
	/*
	 * Place-holder for now.
	 */
}
