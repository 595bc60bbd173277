package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAbsOccAttachmentLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAbsOccAttachmentLine extends ICCT
{
}
