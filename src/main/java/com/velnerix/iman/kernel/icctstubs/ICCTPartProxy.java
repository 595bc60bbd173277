package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPartProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTPartProxy extends ICCT
{
}
