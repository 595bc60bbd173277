package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccurrenceNotes: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccurrenceNotes extends ICCT
{
}
