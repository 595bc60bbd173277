package com.velnerix.iman.kernel;

/**
 * Represents the type of all absOccAttachmentLines.
 *
 */
public class IMANComponentCfgAbsOccAttachmentLineType extends IMANComponentCfgAttachmentLineType
{
}
