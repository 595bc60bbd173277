package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTLOUProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTLOUProxy extends ICCT
{
}
