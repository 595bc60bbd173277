package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTLOAProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTLOAProxy extends ICCT
{
}
