package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgActivityLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgActivityLine extends ICCTCfgAttachmentLine
{
}
