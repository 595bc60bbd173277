package com.velnerix.iman.kernel;

/**
 * <P>
 * The <code>IMANComponentMEWorkarea</code> class represents a <i>iman</i>
 * MEWorkarea object in a <i>iman</i> database. It extends
 * <code>IMANComponentItem</code> without adding any behaviour.
 */
public class IMANComponentMEWorkarea extends
        com.velnerix.iman.kernel.IMANComponentItem {
    /*
     * Place-holder for now.
     */
}
