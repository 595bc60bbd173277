package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text file line by line into an SmlFile. readSmlFile consumes the input and closes the
 * reader, so each instance can be read only once.
 */
public class SmlReader
{
	protected String currentLine = null;
	protected BufferedReader inFile = null;

public SmlReader()
	throws IOException
{
	// Opens a fixed path and throws IOException if that file cannot be opened.
	open("C:\\Development\\data\\EFT_V8.0\\db_tam_eng_mm.dat");
} // end constructor()

public SmlReader(String fileName)
	throws IOException
{
	if( SmlReaderWriter.getTraceLevel() > 3 )
	{
		SmlReaderWriter.println("Trace", "SmlReader.SmlReader( >" + fileName + "< )");
	} // end if
	open(fileName);
}	// end method

public SmlFile readSmlFile()
{
	if( SmlReaderWriter.getTraceLevel() > 3 )
	{
		SmlReaderWriter.println("Trace", toString() + ".readSmlFile()");
	} // end if
	SmlFile smlFile = new SmlFile();
	// Reading stops at end of input or at the first read error.
	while( readNextLine() )
	{
		smlFile.addLine(currentLine);
	} // end while
	// The reader is closed here, so readNextLine and readLine fail after this call.
	close();

	return smlFile;
} // end method

void close()
{
	if( SmlReaderWriter.getTraceLevel() > 4 )
	{
		SmlReaderWriter.println("Trace", toString() + ".close()");
	} // end if
	try
	{
		inFile.close();
	} // end try
	catch( Exception exc )
	{
		SmlReaderWriter.println("Import", "Exception >" + exc + "<");
	} // end catch
} // end method

boolean ready()
{
	try {
		return inFile.ready();
	}
	catch( Exception exc )
	{
		SmlReaderWriter.println("SmlReader", "ready:  Exception " + exc);
		return false;
	}
} // end method

boolean readNextLine()
{
	if( SmlReaderWriter.getTraceLevel() > 4 )
	{
		SmlReaderWriter.println("Trace", toString() + ".readNextLine()");
	} // end if
	try {
		// An exception ends reading just as the end of input does. It is reported only when the
		// report level is above 0.
		currentLine = inFile.readLine();
		if( currentLine == null )
		{
			return false;
		}	// end if
	} // end try
	catch( Exception exc )
	{
		if( SmlReaderWriter.getReportLevel() > 0)
			SmlReaderWriter.println("Import", "Exception >" + exc + "<");
		return false;
	} // end catch
	if( SmlReaderWriter.getReportLevel() > 2 )
	{
		SmlReaderWriter.println("Import", "Line >" + currentLine + "< read");
	} // end if

	return true;
} // end method

String readLine()
{
	try {
		return inFile.readLine();
	} // end try
	catch( Exception exc )
	{
		SmlReaderWriter.println("SmlReader", "readLine:  Exception " + exc);
		// On error this returns an empty string, not null, so a failed read looks like an empty
		// line.
		return new String();
	}
} // end method

boolean isCommentLine()
{
	// Needs at least one successful readNextLine first, because currentLine starts out null.
	if( currentLine.startsWith("!") )
	{
		return true;
	} // end if
	else
	{
		return false;
	} // end else
} // end method

void open(String fileName)
	throws IOException
{
	if( SmlReaderWriter.getTraceLevel() > 4 )
	{
		SmlReaderWriter.println("Trace", toString() + ".open( >" + fileName + "< )");
	} // end if
	open(new FileInputStream(fileName));
} // end method

void open(InputStream inputStream)
{
	if( SmlReaderWriter.getTraceLevel() > 4 )
	{
		SmlReaderWriter.println("Trace", toString() + ".open( >" + inputStream.toString() + "< )");
	} // end if
	// No charset is given, so the platform default encoding decodes the file.
	InputStreamReader inStream = new InputStreamReader(inputStream);
	inFile = new BufferedReader(inStream);
} // end method

public static void main(String[] args)
{
	SmlReader smlReader = null;

	try {
		smlReader = new SmlReader();
	} // end try
	catch( IOException ioExc)
	{
		System.out.println("main():  " + ioExc);
		return;
	} // end catch
	SmlFile sFile = smlReader.readSmlFile();

	System.out.println("\nNumber of lines:  " + sFile.lines.size());
	System.out.println("\nNumber of sections:  " + sFile.sections.size());

} // end method

}	// end class
