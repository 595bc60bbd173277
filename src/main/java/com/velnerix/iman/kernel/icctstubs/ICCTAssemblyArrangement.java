package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssemblyArrangement: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssemblyArrangement extends ICCT
{
}
