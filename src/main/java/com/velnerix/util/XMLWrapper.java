package com.velnerix.util;

/**
 * The representation class of the clipboard's XML flavor (AIFXMLTransferable.XML_Flavor): it only
 * names the flavor; the data handed over for it is the XML text.
 */
public class XMLWrapper
{
}
