package com.velnerix.iman.kernel;

/**
 *  Super class for objects of class CfgAttachmentWindow in IMAN server.
 */
public class IMANComponentCfgAttachmentWindow extends IMANComponentMECfgWindow
{

}
