package com.velnerix.iman.kernel;

/**
 * <P>
 * The <code>IMANComponentMEWorkareaRevision</code> class represents a <i>iman</i>
 * MEWorkareaRevision object in a <i>iman</i> database. It extends
 * <code>IMANComponentItemRevision</code> without adding any behaviour.
 */
public class IMANComponentMEWorkareaRevision extends
        com.velnerix.iman.kernel.IMANComponentItemRevision {
    /*
     * Place-holder for now.
     */
}
