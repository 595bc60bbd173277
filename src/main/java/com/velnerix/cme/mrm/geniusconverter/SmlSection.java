/*
 * Holds one run of consecutive input lines that share a line type: comment lines starting with
 * "!", blank separator lines, or definition lines. It also keeps a second list of output lines.
 * The static getLineType classifies a line, create uses it to pick the matching subclass, and
 * addInputLine uses it to accept or refuse each further line, so a false return marks where the
 * section ends. Definition lines are merged into the previous entry unless that entry ends with
 * "&" or SmlDataMapper.getLineTag finds a tag in the new line. Stored lines can be printed,
 * exported to a log category, written to a file or compared with another section.
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class SmlSection
	implements Serializable
{
	/**
	 * Type codes from getLineType; NONE is only the starting state of a new section, since
	 * getLineType returns just the other three.
	 */
	public static final int	SECTION_TYPE_NONE				= 0;
	public static final int	SECTION_TYPE_COMMENT			= 1;
	public static final int	SECTION_TYPE_SEPARATOR			= 2;
	public static final int	SECTION_TYPE_DEFINITION			= 3;
	/**
	 * Bit flags: dumpToScreen(int) tests each bit, so 3 selects both lists, while exportLines
	 * matches only 1 or 2 exactly.
	 */
	public static final int	OUTPUT_AS_INPUT_LINES			= 1;
	public static final int	OUTPUT_AS_OUTPUT_LINES			= 2;

/**
 * Stays NONE until the first line is added, then keeps that line's type.
 */
protected int sectionType = SECTION_TYPE_NONE;
protected Vector inputLines = null;
protected Vector outputLines = null;

public SmlSection()
{
	// Initial capacity 10, growing by 5 elements at a time.
	inputLines = new Vector(10, 5);
	outputLines = new Vector(10, 5);
} // end constructor()

public static SmlSection create(String line)
{
	if( SmlReaderWriter.getTraceLevel() > 5 )
	{
		SmlReaderWriter.println("Trace", "SmlSection.create( >" + line + "< )");
	} // end if
	SmlSection smlSection = null;

	// The line only picks the subclass and is not stored in the new section.
	switch(getLineType(line))
	{
	case SECTION_TYPE_COMMENT:
		smlSection = new SmlComment();
		break;
	case SECTION_TYPE_DEFINITION:
		smlSection = new SmlDefinition();
		break;
	case SECTION_TYPE_SEPARATOR:
		smlSection = new SmlSeparator();
		break;
	default:
		break;
	}	// end switch
	return smlSection;
} // end method

public boolean addInputLine(String line)
{
	if( SmlReaderWriter.getTraceLevel() > 5 )
	{
		SmlReaderWriter.println("Trace", toString() + ".addInputLine( >" + line + "< )");
	} // end if
	// The first line fixes the section type and then falls through to be stored.
	if( sectionType == SECTION_TYPE_NONE )
	{
		sectionType = getLineType(line);
	} // end if
	else if( sectionType != getLineType(line) )
	{
		// A line of another type is refused and not stored.
		return false;
	} // end else if
	else if( sectionType == SECTION_TYPE_DEFINITION  && !inputLines.isEmpty() && !((String)inputLines.lastElement()).endsWith("&") )
	{
		// In a definition section whose last stored line does not end with "&", a line that
		// getLineTag tags is refused, while an untagged line is appended to the last element with
		// no separator: stored "A=1" plus untagged "2" becomes "A=12". After a line ending in "&"
		// the new line skips this branch and is stored as its own element.
		if( SmlDataMapper.getLineTag(line) != null )
		{
			return false;
		}
		else
		{
			String lastEl = (String) inputLines.lastElement();
			inputLines.setElementAt(lastEl + line, inputLines.size() - 1);
			return true;
		} // end else
	} // end else if
	// Reached for the first line, for further comment and separator lines, and for definition
	// lines that follow an "&".
	inputLines.add(line);
	return true;
} // end method

public void process()
{
	// In this class it only emits a trace line.
	if( SmlReaderWriter.getTraceLevel() > 5 )
	{
		SmlReaderWriter.println("Trace", toString() + ".process()");
	} // end if
} // end method

protected void setSectionType(int sectionType)
{
	this.sectionType = sectionType;
} // end method

public int getSectionType()
{
	return sectionType;
} // end method

protected void setInputLines(Vector newVal)
{
	inputLines = newVal;
} // end method

protected Vector getInputLines()
{
	return inputLines;
} // end method

public ListIterator getInputLinesIterator()
{
	if( SmlReaderWriter.getTraceLevel() > 9 )
	{
		SmlReaderWriter.println("Trace", toString() + ".getInputLinesIterator()");
	} // end if
	// The iterator runs over the live Vector, so set or add through it changes this section.
	return inputLines.listIterator();
} // end method

protected void setOutputLines(Vector newVal)
{
	outputLines = newVal;
} // end method

protected Vector getOutputLines()
{
	return outputLines;
} // end method

public ListIterator getOutputLinesIterator()
{
	if( SmlReaderWriter.getTraceLevel() > 9 )
	{
		SmlReaderWriter.println("Trace", toString() + ".getOutputLinesIterator()");
	} // end if
	return outputLines.listIterator();
} // end method

public static int getLineType(String line)
{
	if( SmlReaderWriter.getTraceLevel() > 6 )
	{
		SmlReaderWriter.println("Trace", "SmlSection.getLineType( >" + line + "< )");
	} // end if
	// The line must be non-null. A "!" prefix is checked first, and an empty or all-whitespace
	// line counts as a separator because isWhitespace returns true when no character fails.
	if( line.startsWith("!") )
	{
		return SECTION_TYPE_COMMENT;
	} // end if
	else
	{
		if( isWhitespace(line) )
		{
			return SECTION_TYPE_SEPARATOR;
		} // end if
		else
		{
			return SECTION_TYPE_DEFINITION;
		} // end else
	} // end else
} // end method

public static boolean isWhitespace(String testString)
{
	if( SmlReaderWriter.getTraceLevel() > 7 )
	{
		SmlReaderWriter.println("Trace", "SmlSection.isWhitespace( >" + testString + "< )");
	} // end if
	int i = 0;
	while(i < testString.length() )
	{
		if( !Character.isWhitespace(testString.charAt(i++)) )
		{
			return false;
		} // end if
	} // end while
	return true;
} // end method

public void dumpToScreen()
{
	dumpInputLinesToScreen();
} // end method

public void dumpToScreen(int toDump)
{
	// Each bit is tested separately: 3 prints input lines and then output lines, and 0 prints
	// nothing.
	if( (toDump & OUTPUT_AS_INPUT_LINES) != 0 )
	{
		dumpInputLinesToScreen();
	} // end if
	if( (toDump & OUTPUT_AS_OUTPUT_LINES) != 0 )
	{
		dumpOutputLinesToScreen();
	} // end if
} // end method

public void dumpInputLinesToScreen()
{
	String inputLine = null;
	Iterator iterator = getInputLinesIterator();
	while( iterator.hasNext() )
	{
		inputLine = (String)iterator.next();
		SmlReaderWriter.println("System.out", inputLine);
	} // end while
} // end method

public void dumpOutputLinesToScreen()
{
	String outputLine = null;
	Iterator iterator = getOutputLinesIterator();
	while( iterator.hasNext() )
	{
		outputLine = (String)iterator.next();
		SmlReaderWriter.println("System.out", outputLine);
	} // end while
} // end method

public void exportLines(String category, int linesType)
{
	if( SmlReaderWriter.getTraceLevel() > 8 )
	{
		SmlReaderWriter.println("Trace", toString() + ".exportLines( >" + category + "<, >" + linesType + "< )");
	} // end if
	String line = null;
	Iterator iterator = null;

	// Any value other than 1 or 2, including the combined flag 3, returns without printing.
	switch(linesType)
	{
	case OUTPUT_AS_OUTPUT_LINES:
		iterator = getOutputLinesIterator();
		break;
	case OUTPUT_AS_INPUT_LINES:
		iterator = getInputLinesIterator();
		break;
	default:
		return;
	} // end switch

	while( iterator.hasNext() )
	{
		line = (String)iterator.next();
		SmlReaderWriter.println(category, line);
	} // end while
} // end method

public void dumpToFile(BufferedWriter outStream)
{
	dumpLinesToFile(outStream);
} // end method

public void dumpLinesToFile(BufferedWriter outStream)
{
	String inputLine = null;
	// Only input lines are written here; output lines are not sent to the file.
	Iterator iterator = inputLines.iterator();
	while( iterator.hasNext() )
	{
		inputLine = (String)iterator.next();
		SmlFile.writeStringToFile(inputLine, outStream);
	} // end while
} // end method

public boolean equals(SmlSection that)
{
	Integer thisSectionType = new Integer(this.sectionType);
	Integer thatSectionType = new Integer(that.sectionType);
	String category = "Compare";

	// A type mismatch is reported to the "Compare" category with both codes before returning
	// false.
	if( !thisSectionType.equals(thatSectionType) )
	{
		SmlReaderWriter.println(category, "Sections " + this + " and " + that + " differ in type:");
		SmlReaderWriter.println(category, thisSectionType);
		SmlReaderWriter.println(category, "vs.");
		SmlReaderWriter.println(category, thatSectionType);

		return false;
	} // end if

	// Vector equality needs the same count and equal strings in the same order; on a mismatch,
	// compareLines prints the pairs that differ.
	if( !this.inputLines.equals(that.getInputLines()) )
	{
		SmlReaderWriter.println(category, "Sections " + this + " and " + that + " differ in input lines");

		compareLines(category, that);

		return false;
	} // end if
	return true;
} // end method

public void compareLines(String category, SmlSection that)
{
	Iterator iterator1 = getInputLinesIterator();
	Iterator iterator2 = that.getInputLinesIterator();
	String line1 = null;
	String line2 = null;
	// Stops at the end of the shorter list, so lines beyond it are not printed.
	while( iterator1.hasNext() && iterator2.hasNext() )
	{
		line1 = (String)iterator1.next();
		line2 = (String)iterator2.next();
		if( !line1.equals(line2) )
		{
			SmlReaderWriter.println(category, line1 + " vs. " + line2);
		} // end if
	} // end while
} // end method

public static void main(String[] args)
{
} // end method

}	// end class
