package com.velnerix.iman.kernel;

/**
 * The <code>IMANComponentCfgActivityLine</code> class represents a line in a 
 * configured structure that is connecting two objects using an ACT link.
 *
 */
public class IMANComponentCfgActivityLine extends IMANComponentCfgAttachmentLine
{
}
