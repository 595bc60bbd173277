package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgBlAttachmentLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgBlAttachmentLine extends ICCT
{
}
