package com.velnerix.iman.kernel;

/**
 *  Class for object classified by CfgBlAttachmentLineType class in IMAN server.
 */

public class IMANComponentCfgBlAttachmentLineType extends IMANComponentCfgAttachmentLineType
{

}
