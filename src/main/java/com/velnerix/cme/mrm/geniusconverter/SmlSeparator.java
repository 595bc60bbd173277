package com.velnerix.cme.mrm.geniusconverter;

public class SmlSeparator
	extends SmlSection
{

public SmlSeparator()
{
	if( SmlReaderWriter.getTraceLevel() > 6 )
	{
		SmlReaderWriter.println("Trace", toString() + ".SmlSeparator()");
	} // end if
	// With the type preset, addInputLine accepts only empty or whitespace-only lines.
	super.setSectionType(SmlSection.SECTION_TYPE_SEPARATOR);
} // end constructor()

public static void main(String[] args)
{
} // end method

}	// end class
