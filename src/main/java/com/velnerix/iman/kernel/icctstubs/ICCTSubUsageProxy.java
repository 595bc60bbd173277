package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubUsageProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubUsageProxy extends ICCT
{
}
