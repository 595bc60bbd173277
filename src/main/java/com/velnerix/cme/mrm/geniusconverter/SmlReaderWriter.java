package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 *  This class centralizes all operations accessing the file system and writing lines to the output writers.
 *  <p>
 *  It provides repositories for input readers and output writers with convenience methods to initialize and access
 *  them using tags, which identify either readers and writers for specific modules or files, or writers for the
 *  screen (console window).  A tag with a registered file specification is written to that file, any other tag
 *  is written to the screen.
 *  <p>
 *  Output files can be split into numbered parts when the number of exported objects for a tag reaches the
 *  configured maximum object limit.
 *  <p>
 *  The class contains a public main() method for a simple test.
 *  <p>
 *
 */
public class
SmlReaderWriter
{

/**
 *  Output writers by tag.
 */
protected	static  HashMap outputWriters      = new HashMap();
protected	static  Set     screenWriters     = new TreeSet( );
public		static final int     screenWriter      = 0;
public		static final int     fileWriter        = 1;

/**
 *  File specifications by tag.
 */
protected               static  HashMap fileSpecifications = new HashMap();

/**
 *  Store information about the computing environment for quick access.
 */
protected static		HashMap environment = new HashMap();

/**
 * Stays null until setRootDirectory() or a successful initializeRootDirectory() runs. Every path
 * built from the root depends on it.
 */
public		static	File  rootDirectory  = null;
/**
 * Both levels start at 0, so the first class load runs without trace or report output until the
 * properties set them.
 */
public		static	int   traceLevel     = 0;
public		static	int   reportLevel    = 0;

public		static	boolean  useModuleSubdirectoriesForImport = true;
public		static	boolean  copyFilesIndependently = true;
public		static final String lineSeparator =
		 System.getProperty("line.separator");

protected	static	HashMap inputReaders = new HashMap();

/**
 * This runs during class initialization, after the maps declared above exist and while both levels
 * are still 0. println() and the getters it reaches use those maps, so this declaration must stay
 * below them. No file specification is registered yet, so any output from this first load goes to
 * screen writers.
 */
protected	static  Properties properties = initializeProperties() ;

public	    static final int CONTENT_TYPE_CLASSES = 0 ;
public	    static final int CONTENT_TYPE_RECORDS = 1 ;

/**
 *  Return the trace level currently set.
 *  @return int
 *  <p>
**/
public static int
getTraceLevel()
{
	// Nearly every method calls this getter, so its own call is traced only above 13, the highest
	// trace threshold in this class.
	if  (SmlReaderWriter.traceLevel > 13)
		{ println( "Trace", "SmlReaderWriter.getTraceLevel()"); }
	return SmlReaderWriter.traceLevel;
}

/**
 *  Set the trace level to the specified integer value.
 *  @param int level
 *  <p>
**/
public static void
setTraceLevel(
	int  level)
{
	// The new level, not the current one, decides whether this call is traced.
	if  (level > 10 )
		{ println( "Trace", "SmlReaderWriter.setTraceLevel( " +
				   level + " )"); }
	SmlReaderWriter.traceLevel = level;
	return;
}

/**
 *  Return the report level currently set.
 *  @return int
 *  <p>
**/
public static int
getReportLevel()
{
	if  ( SmlReaderWriter.getTraceLevel() > 10 )
		{ println( "Trace", "SmlReaderWriter.getReportLevel()"); }
	return SmlReaderWriter.reportLevel;
}

/**
 *  Set the report level to the specified integer value.
 *  @param int level
 *  <p>
**/
public static void
setReportLevel(
	int  level)
{
	if  (SmlReaderWriter.getTraceLevel() > 9 )
		{ println( "Trace", "SmlReaderWriter.setReportLevel( " +
				   level + " )"); }
	SmlReaderWriter.reportLevel = level;
	return;
}

/**
 *  Returns the root directory e.g. "C:/GeniusConverter".
 *  <p>
 *  @return File
 *  <p>
**/
public static File
getRootDirectory()
{
	if  (SmlReaderWriter.getTraceLevel() > 8)
		{ println( "Trace", "SmlReaderWriter.getRootDirectory()"); }
	return SmlReaderWriter.rootDirectory;
}

/**
 *  Returns the root directory specification e.g. "C:/GeniusConverter/".
 *  <p>
 *  @return String
 *  <p>
**/
public static String
getRootDirectorySpecification()
{
	if  (SmlReaderWriter.getTraceLevel() > 8)
		{ println( "Trace",
			   "SmlReaderWriter.getRootDirectorySpecification()");}
	// rootDirectory must be set first. Example: root "C:\GeniusConverter" gives
	// "C:\GeniusConverter\" on Windows.
	return SmlReaderWriter.rootDirectory.getAbsolutePath() +
		File.separator;
}

/**
 *  Sets the root directory to the specified File instance.
 *  <p>
 *  @param  File rootDirectory
 *  <p>
**/
public static void
setRootDirectory(
	File rootDirectory)
{
	if  (SmlReaderWriter.getTraceLevel() > 3)
		{
		println( "Trace",
			 "SmlReaderWriter.setRootDirectory( " +
			  rootDirectory.toString() + " )");
		}
	SmlReaderWriter.rootDirectory = rootDirectory;
	return;
}

/**
 *  Initialize the root directory using the specified root directory path
 *  given as a String.
 *  <p>
 *  If unsuccessful, this method writes a message to the "Init" output
 *  writer and returns false.
 *  <p>
 *  @param  String rootPath
 *  @return boolean
 *  <p>
**/
public static boolean
initializeRootDirectory(
	String rootPath)
{
	if  (SmlReaderWriter.getTraceLevel() > 3)
		{ println( "Trace",
			   "SmlReaderWriter.initializeRootDirectory( " +
			    rootPath +
			   " )"); }

//
//	Make sure the specified rootPath is an existing, readable directory
//

	File  rootDirectory  = new File( rootPath );

	// On failure the previous root directory is left unchanged.
	if   ( !rootDirectory.exists() )
		{
		println( "Init",
			 "Specified root directory >" +
			 rootPath +
			 "< does not exist");
		return false;
		}

	if   ( !rootDirectory.isDirectory() )
		{
		println( "Init",
			 "Specified root directory >" +
			 rootPath +
			 "< is no directory");
		return false;
		}

	if   ( !rootDirectory.canRead() )
		{
		println( "Init",
			 "Specified root directory >" +
			 rootPath +
			 "< is not readable");
		return false;
		}

	setRootDirectory( rootDirectory );

	return true;
}

/**
 *  Returns the output writer tag for the specified module name tag with
 *  respect to content type for identification of the specified output writer.
 *  <p>
 *  Supported content types are:  CONTENT_TYPE_CLASSES,  CONTENT_TYPE_RECORDS.
 *  For any other content type, the tag "Screen" is returned.
 *  <p>
 *  @param  String moduleName
 *  @param  int contentType
 *  @return String
 *  <p>
**/
public static String
getOutputWriterTag(
	String moduleName,
	int contentType)
{
	if  (SmlReaderWriter.getTraceLevel() > 3)
		{ println( "Trace",
			   "SmlReaderWriter.getOutputWriterTag( >" +
			    moduleName +
			   "<, >" +
			    contentType +
			   "< )"); }

	String writerTag = null;

	// Example: "prt" with CONTENT_TYPE_CLASSES gives "PRT classes", the same tag that
	// initializeModuleFileWriters() registers for that module.
	String  moduleTag = moduleName.toUpperCase();

	switch(contentType)
		{
		case  CONTENT_TYPE_CLASSES:
			writerTag = moduleTag.concat(" classes");
			break;
		case  CONTENT_TYPE_RECORDS:
			writerTag = moduleTag.concat(" data");
			break;
		default:
			println( "Warning",
				 "Output writer tag for unknown content " +
				 "type requested");

//
//		Unknown content types are written to the screen
//

			writerTag = "Screen";
			break;
		}

	return writerTag;
}

/**
 *  Initializes an output writer for either screen or file output for the
 *  specified tag, according to the entry in the fileSpecifications data
 *  structure.  If no fileSpecification exists for the specified tag, a
 *  screen writer is initialized.
 *  <p>
 *  @param  String tag
 *  <p>
**/
public static void
initializeOutputWriter(
	   String tag)
{
	// The "Trace" tag is skipped here and traced only after its writer is registered.
	// println("Trace") with no writer comes back to this method, so tracing first would recurse
	// without end.
	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getTraceLevel() > 6 )
	    { println( "Trace",
		       "SmlReaderWriter.initializeOutputWriter( >" +
			tag +
		       "< )"); }

	if  ( SmlReaderWriter.fileSpecifications.containsKey(tag) )
	    { initializeFileWriter( tag ); }
	else
	    { initializeScreenWriter( tag ); }

	// For "Trace" the writer now exists, so this message can no longer lead back into
	// initialization.
	if  ( SmlReaderWriter.getTraceLevel() > 6 &&
	      tag.equals("Trace") )
	    { println( "Trace",
		       "SmlReaderWriter.initializeOutputWriter( >" +
			tag +
		       "< )"); }

	return;
}

/**
 *
 *  Register the file specification for the trace output and the file
 *  specifications for the module output files.
 *  <p>
 *
**/
public static void
initializeFileWriters()
{
	if  (SmlReaderWriter.getTraceLevel() > 4)
		{ println( "Trace", "SmlReaderWriter.initializeFileWriters()"); }

	String configurationFileSpecification =
	SmlReaderWriter.
	getConfigurationFileSpecification( "Trace" );

	// Registering a specification does not redirect a writer that already exists for the tag. If
	// "Trace" was already written to the screen earlier, it keeps going to the screen until its
	// writer is replaced.
	SmlReaderWriter.fileSpecifications.
	put( "Trace",
	     configurationFileSpecification );

	initializeModuleFileWriters();

	return;
}

/**
 *
 *  Register a classes file specification and a data file specification for
 *  each module contained in the ModulesToConvert set, located in the
 *  directory configured by the MrmSmlOutputDirectory property.
 *  <p>
 *  Classes and data are written to separate files for each module, but to the
 *  same directory.
 *  <p>
 *
**/
public static void
initializeModuleFileWriters()
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
    { println( "Trace", "SmlReaderWriter.initializeModuleFileWriters()"); }

    String  moduleName                      = null;
    ListIterator  moduleNameIterator        = null;
    String  outputDirectorySpecification    = null;
    String  classTag                        = null;
    String  dataTag                         = null;

    moduleNameIterator =
	      SmlDataMapper.getModulesToConvertIterator();

    // An unusable output directory returns from inside this loop. The current and all later
    // modules get no specification, while earlier modules stay registered.
    while  (moduleNameIterator.hasNext())
	{

	moduleName = (String)moduleNameIterator.next();
	classTag = moduleName.toUpperCase();
	classTag += " classes";

//
//	The output directory is configured using the
//	MrmSmlOutputDirectory property
//

	outputDirectorySpecification =
	    SmlReaderWriter.getConfigurationFileSpecification(
		    "MrmSmlOutputDirectory");


//
//	If the system cannot configure a valid output directory, we
//	will not be able to output anything and the processing will
//	be aborted
//

	if  ( !SmlReaderWriter.checkTargetDirectory(
		   outputDirectorySpecification) )
	    { return; }

	StringBuffer  classesFileSpecification = new StringBuffer();

	// The directory specification already ends with a separator, so the file name is appended
	// directly. Example: module "Prt" gives "<dir>mrm_prt_classes.sml" under the tag "PRT classes"
	// and "<dir>mrm_prt_data.sml" under "PRT data".
	classesFileSpecification.append(
		    outputDirectorySpecification );
		classesFileSpecification.append(
		    "mrm_" );
		classesFileSpecification.append(
		    moduleName.toLowerCase() );
		classesFileSpecification.append(
		    "_classes.sml" );

//
//	   Register the classes file specification under the class tag
//

		SmlReaderWriter.fileSpecifications.put(
		     classTag,
		     classesFileSpecification.toString() );

//
//	   Register the data file specification under the data tag
//

		dataTag = moduleName.toUpperCase();
		dataTag += " data";

		StringBuffer  dataFileSpecification = new StringBuffer();

		dataFileSpecification.append(
		    outputDirectorySpecification );
		dataFileSpecification.append(
		    "mrm_" );
		dataFileSpecification.append(
		    moduleName.toLowerCase() );
		dataFileSpecification.append(
		    "_data.sml" );

		SmlReaderWriter.fileSpecifications.put(
		     dataTag,
		     dataFileSpecification.toString() );

	}

    return;
}

/**
 *
 *  Register the file specifications for the TCM and TAM classes and data
 *  files in the MRMImport\ImportFiles directory below the root directory.
 *  <p>
 *
**/
public static void
initializeTamFileWriters()
{
	// These tags match getOutputWriterTag() for the modules "tcm" and "tam". The root directory
	// must be set first.
	SmlReaderWriter.fileSpecifications.
	    put( "TCM classes",
		 SmlReaderWriter.getRootDirectorySpecification() +
		 "\\MRMImport" +
		 "\\ImportFiles" +
		 "\\mrm_tcm_classes" +
		 ".sml");

	SmlReaderWriter.fileSpecifications.
	    put( "TAM classes",
		 SmlReaderWriter.getRootDirectorySpecification() +
		 "\\MRMImport" +
		 "\\ImportFiles" +
		 "\\mrm_tam_classes" +
		 ".sml");

	SmlReaderWriter.fileSpecifications.
	    put("TCM data",
		SmlReaderWriter.getRootDirectorySpecification() +
		"\\MRMImport" +
		"\\ImportFiles" +
		"\\mrm_tcm_data" +
		".sml");

	SmlReaderWriter.fileSpecifications.
	    put( "TAM data",
		 SmlReaderWriter.getRootDirectorySpecification() +
		 "\\MRMImport" +
		 "\\ImportFiles" +
		 "\\mrm_tam_data" +
		 ".sml");

	return;
}

/**
 *
 *  Register the file specifications for the "Environment" and "Conversion"
 *  readers, as configured by the GeniusEnvironmentFile and
 *  ConversionProtocolFile properties.
 *  <p>
**/
public static void
initializeFileReaders()
{
	if  (SmlReaderWriter.getTraceLevel() > 4)
		{ println( "Trace", "SmlReaderWriter.initializeFileReaders()"); }

//
//	The input files are configured using properties
//	from the configuration file.
//

	String configurationFileSpecification =
	SmlReaderWriter.
	getConfigurationFileSpecification( "GeniusEnvironmentFile" );

	SmlReaderWriter.fileSpecifications.
	    put( "Environment",
		 configurationFileSpecification );

	configurationFileSpecification =
	SmlReaderWriter.
	getConfigurationFileSpecification( "ConversionProtocolFile" );

	SmlReaderWriter.fileSpecifications.
	    put( "Conversion",
		 configurationFileSpecification );

	return;
}

/**
 *  Initializes an output writer for the specified tag for the screen (system
 *  console).
 *  <p>
 *  <strong>Warning:</strong>This replaces any previous
 *  output writer for the same tag, including file output writers.
 *  <p>
 *  @param  String tag
 *  <p>
**/
public static void
initializeScreenWriter(
	   String tag)
{
	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getTraceLevel() > 7 )
	    { println( "Trace",
		       "SmlReaderWriter.initializeScreenWriter( >" +
			tag +
		       "< )"); }

					  PrintWriter printWriter    = null ;
	// Each screen tag gets its own writer on System.out, replacing any earlier writer for the tag.
	try { OutputStreamWriter    outputStreamWriter   =
			      new    OutputStreamWriter(
				     System.out);
	    	if  ( outputStreamWriter == null )
	      		{ throw
		  	  new Exception(
			      "Cannot initialize output stream " +
			      "writer for screen writer " +
			      tag); }

		      BufferedWriter    bufferedWriter    =
			    new    BufferedWriter(
				   outputStreamWriter);

	    	if  ( bufferedWriter == null )
			{ throw
		  	  new Exception(
			      "Cannot initialize buffered writer for screen " +
			      "writer " +
			      tag); }

		      printWriter    =
			new    PrintWriter(
			       bufferedWriter);

	    	if  ( outputStreamWriter == null )
	      		{ throw
		  	  new Exception(
			      "Cannot initialize print writer for screen " +
			      "writer " +
			      tag); }
		}

	catch (Exception exception)
		{
		SmlDataMapper.processException( exception );
		return;
		}

	SmlReaderWriter.outputWriters.put( tag, printWriter );
	// Tags in this set went to the console when they were initialized.
	SmlReaderWriter.screenWriters.add( tag );

	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getTraceLevel() > 7 )
	    { println( "Trace",
		       "SmlReaderWriter.initializeScreenWriter( >" +
			tag +
		       "< )"); }

	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getReportLevel() > 0 )
	    {
	    println(  "Init",
		      "Exporting data for tag >" +
		      tag +
		      "< to >console window<" );
	    }

	return;
}

/**
 *  Initializes an output writer for the specified tag, using the
 *  fileSpecification specified for that tag in the fileSpecifications
 *  data structure.
 *  <p>
 *  If there is no fileSpecification, the method reports the missing
 *  file specification and returns without initializing a
 *  fileWriter.  If there is a fileSpecification, we call a utility
 *  method with the fileSpecification as a second argument:
 *  <pre>
 *	SmlReaderWriter.
 *		initializeFileWriter( tag, fileSpecification);
 *   </pre>
 *  <p>
 *  @param  String tag
 *  <p>
**/
public static void
initializeFileWriter(
	   String tag)
{
	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getTraceLevel() > 7 )
	    { println( "Trace",
		       "SmlReaderWriter.initializeFileWriter( >" +
			tag +
		       "< )"); }

	String fileSpecification =
	    (String)SmlReaderWriter.fileSpecifications.get(tag);

	// Without a specification no writer is registered. initializeOutputWriter() never gets here in
	// that case, because it checks for a specification first.
	if  ( fileSpecification == null )
	    {
	      if  ( SmlReaderWriter.getReportLevel() > 0 )
		{ println(  "Error",
			    "Cannot find file specification for file writer " +
			    tag); }
	      return;
	    }

//
//	If there is a fileSpecification, call the utility method that
//	creates the output writer for it
//

	SmlReaderWriter.initializeFileWriter(
		 tag,
		 fileSpecification);

	return;
}

/**
 *  Initializes an input reader for the specified tag, using the
 *  fileSpecification specified for that tag in the fileSpecifications
 *  data structure.
 *  <p>
 *  If there is no fileSpecification, the method reports the missing
 *  file specification and returns without initializing a
 *  fileReader.  If there is a fileSpecification, we call a utility
 *  method with the fileSpecification as a second argument:
 *  <pre>
 *   SmlReaderWriter.
 *	initializeFileReader( tag, fileSpecification);
 *  </pre>
 *  <p>
 *  @param  String tag
 *  <p>
**/
public static void
initializeFileReader(
	   String tag)
{
if  ( SmlReaderWriter.getTraceLevel() > 7 )
{ println( "Trace",
   "SmlReaderWriter.initializeFileReader( >" +
    tag +
   "< )"); }

String fileSpecification =
(String)SmlReaderWriter.fileSpecifications.get(tag);

if  ( fileSpecification == null )
{
  if  ( SmlReaderWriter.getReportLevel() > 0 )
	{ println(  "Init",
	    "Cannot find file specification for file reader " +
	    tag); }
	return;
}

//
//	If there is a fileSpecification, call the utility method that
//	creates the input reader for it
//

SmlReaderWriter.initializeFileReader(
	 tag,
	 fileSpecification);

return;
}

/**
 *  Initialize a fileReader for the specified file name and associate
 *  it with the specified tag in the inputReaders HashMap.
 *  <p>
 *  This method also sends a completion message to the "File Reader" output
 *  if the current reportLevel is greater than 0.
 *  <p>
 *
 *  @param  String tag
 *  @param  String fileName
**/
public static void
initializeFileReader(
	   String tag,
	   String fileName)
{

BufferedReader reader = null;

//
//	Get the file specified
//

FileInputStream fileInputStream  = null;
try {
	    fileInputStream = new FileInputStream( fileName );
    }

catch (Exception exception)
{
	SmlDataMapper.processException( exception );
	return;
}

//
//	Set up a reader for the file and store it in the inputReaders
//	tagged by the specified tag
//

InputStreamReader  inputStreamReader = new InputStreamReader(
 fileInputStream );

reader = new BufferedReader (inputStreamReader );

SmlReaderWriter.
	inputReaders.
		put( tag, reader );

if  ( SmlReaderWriter.getReportLevel() > 0 )
	{
	println(  "File Reader",
	    "Importing data for tag >" +
	    tag +
	    "< from >" +
	    fileName +
	    "<");
	}

return;
}

/**
 *  Return the buffered reader from the input readers HashMap for the
 *  specified tag.  If no reader is initialized for that tag, initialize
 *  a fileReader and use that.
 *
**/
public static BufferedReader
getInputReader(
	String  tag)
    throws   Exception
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			"SmlReaderWriter.getInputReader( >" +
			tag +
			"< )"); }

	BufferedReader reader = null ;

	reader =
		(BufferedReader)SmlReaderWriter.inputReaders.
				get( tag);

	// The reader is opened on first use from the registered specification. A tag without one, or
	// whose file cannot be opened, throws.
	if  ( reader == null )
		{

		SmlReaderWriter.
			initializeFileReader( tag);

		reader =
			(BufferedReader)SmlReaderWriter.inputReaders.
					get( tag);

		if  (reader == null)
			{ throw
			  new Exception(
				"Cannot initialize input reader for tag " +
				tag); }
		}

	return reader;
}

/**
 *  Return the output writer for the specified tag.  If no writer is
 *  initialized for that tag, initialize an output writer and use that.
 *
 *  @param  String  tag
 *  @throws Exception
**/
public static PrintWriter
getOutputWriter(
	String  tag)
    throws   Exception
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
		{ println( "Trace",
			   "SmlReaderWriter.getOutputWriter( " +
			    tag +
			   " )"); }

	PrintWriter printWriter = null ;
	printWriter =
	    (PrintWriter)SmlReaderWriter.outputWriters.get(tag);

	if  ( printWriter == null )
	    {
	    SmlReaderWriter.initializeOutputWriter( tag);

	    printWriter =
		(PrintWriter)SmlReaderWriter.outputWriters.get(tag);

	    if  (printWriter == null )
		{ throw
		  new Exception(
		      "Cannot initialize output writer for tag " +
		      tag); }
	    }

	return printWriter;
}

/**
 * 	Count an object exported to the output writer with the specified tag.
 *
 * 	If a maximum object limit is configured for the writer tag and the
 * 	object count has reached it, the current output file is split off
 * 	before the object count is incremented.  "BOM" objects written to
 * 	"TAM data" never cause a split.
 *
 **/
public static void
countExportedObjects(
	    String counterTag,
	    String writerTag)
{
	if  (  SmlReaderWriter.getTraceLevel() > 5 )
		{ println( "Trace",
				"SmlReaderWriter.countExportedObjects( " +
				counterTag +
				", " +
				writerTag +
				" )"); }

	int objectCount = Counters.get( writerTag, "objects" );

//
//	Get the maximum number of objects from the configuration file
//

	int maximumObjectLimit =
		Integer.parseInt(
		 SmlReaderWriter.getTaggedProperty( writerTag,
							"MaximumObjectLimit",
					    "0") );

//
//	If the number of objects we want to write to each text file is set
//	to a non-zero value:
//

	if  (  0 < maximumObjectLimit  &&
		   maximumObjectLimit <= objectCount )
		{

		// BOM objects are still counted below. The count can therefore pass the limit while BOM
		// objects are written to "TAM data", and the first other object afterwards triggers the
		// split.
		if  ( !(writerTag.equals("TAM data")  &&
			   counterTag.equals("BOM")   )   )
			{

			SmlReaderWriter.splitOutputFile( writerTag );

			}

		}

	Counters.increment( writerTag, "objects");

return;
}

/**
 *  Close the current output file associated with the specified tag and
 *  rename it to a similar name ending with the padded index of the "files"
 *  counter for this tag, then increment that counter and reset the
 *  "objects" counter.
 *
**/
public static void
splitOutputFile(
	    String tag)
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
		{ println( "Trace",
			   "SmlReaderWriter.incrementObjectCount( " +
			    tag +
			   " )"); }

	PrintWriter printWriter =  null;

	try { printWriter = SmlReaderWriter.getOutputWriter( tag ); }
		catch (Exception exception)
		{
		SmlDataMapper.processException( exception );
		return;
		}

//
//	Close the output writer for the specified tag
//

	printWriter.flush();
	printWriter.close();
	// The key is kept with a null value instead of being removed, so closeOutputWriters() still
	// visits the tag. getOutputWriter() and println() treat null like a missing writer and reopen
	// the original file name, which starts the next part.
	SmlReaderWriter.outputWriters.put( tag, null);

//
//	Get the file specification for the specified tag
//
	String oldFileName =
		(String)SmlReaderWriter.fileSpecifications.get(tag);

//
//  Instantiate the old file for later renaming
//

	File oldFile = new File( oldFileName );

//
//	Locate the extension in the previous file specification
//

    int lastDotPosition = oldFileName.lastIndexOf('.');

//
//	Get the current file index for this tag
//

    int objectIndex =
    	    Counters.get(
    		tag,
				"files",
				1 );
    // Example: "C:\out\mrm_prt_data.sml" with files index 3 becomes "C:\out\mrm_prt_data_03.sml".
    // Index 12 becomes "_12". The last dot anywhere in the path is used, so the specification must
    // contain a dot. Only tags with a registered file specification can be split.
    String newFileName =

//
//	Concatenate the basename + underscore + padded index + extension
//

		oldFileName.substring( 0, lastDotPosition) +
		'_' +
		( objectIndex < 10 ?
			"0" :
			"" ) +
		objectIndex +
		oldFileName.substring( lastDotPosition );

//
//	Instantiate the new file, deleting any existing file of that name
//	before renaming
//
    File newFile = new File(newFileName);

    // The target name is freed first, because File.renameTo() may fail when the target already
    // exists.
    if  ( newFile.exists() )
    	{
    	newFile.delete();
    	}

	oldFile.renameTo(newFile);

//
//	Increment the file count so that the sequence is updated
//

	Counters.increment(tag,"files");
	Counters.reset(tag,"objects");
}

/**
 *  The sml reader reads the contents of the configuration file listing
 *  all sml file parts.
 *  <p>
 *  For each sml file part, it appends that part to the SmlFile being read,
 *  in order of specification in the configuration file.
 *  <p>
 *  Upon completion, the resulting SmlFile structure contains the complete
 *  sml file, as if it had been read directly from a sml file.
 *  <p>
 *  @param  String  smlFileConfigurationFile
 *  @return SmlFile  smlFile
 *  <p>
 *
**/
public static SmlFile
readSmlFiles(
    String smlFileConfigurationFile)
 {

	if  (SmlReaderWriter.getTraceLevel() > 3)
		{ println( "Trace",
			    "SmlReaderWriter.readSmlFiles( >" +
			    smlFileConfigurationFile +
			   "< )"); }

	String smlFile = null ;
	// On any failure the content read so far is returned, never null.
	SmlFile complete_file = new SmlFile();

//
//	Open the input file containing the list of sml file parts and set up a
//	reader on it
//

	FileInputStream auswahlFileInputStream  = null;
	try {
	    auswahlFileInputStream = new FileInputStream(
					 smlFileConfigurationFile );
	    }

	catch (Exception exception)
		{
		SmlDataMapper.processException( exception );
		return complete_file;
		}

	InputStreamReader  auswahlInputStreamReader = new InputStreamReader(
					 auswahlFileInputStream );

	BufferedReader  auswahlBufferedReader = new BufferedReader(
					     auswahlInputStreamReader );

//
//	If the sml file configuration file is not readable, write an error
//	message and abort read process
//

	try { if  (!auswahlBufferedReader.ready())
		{
		StringBuffer  errorMessage = new StringBuffer();
		errorMessage.append(
			   "Cannot read from configuration file " );
		errorMessage.append(
			   smlFileConfigurationFile );
		println( "Error", errorMessage.toString() );
		return complete_file;
		}

//
//	Read the first file part and initialize the complete file structure
//

	smlFile =
		auswahlBufferedReader.readLine();

	// Each line of the configuration file names one part, and parts are appended in file order.
	SmlReaderWriter.appendToSmlFile(
		  complete_file, smlFile);

//
//	Read all the remaining lines of the sml file, appending their contents
//	to the complete file structure
//

	while   (auswahlBufferedReader.ready())
	{
		smlFile =
			auswahlBufferedReader.readLine();

		SmlReaderWriter.appendToSmlFile(
		 complete_file, smlFile);
   }
}
catch (Exception exception)
{
	SmlDataMapper.processException( exception );
	return complete_file;
}
finally
{
	try { auswahlBufferedReader.close(); }
	catch (Exception exception)
	{ SmlDataMapper.processException( exception ); }
}

	return complete_file;
}

/**
 *
 *  The sml file appender reads the lines of a sml file part, located
 *  relative to the root directory, and appends them to the specified
 *  SmlFile basket.
 *  <p>
 *  @param SmlFile basket
 *  @param String part
 *  <p>
**/
public static void
appendToSmlFile(
 SmlFile basket,
  String part)
{
if  (
(SmlReaderWriter.getTraceLevel() > 4 ) )
{
 println( "Trace",
    "SmlReaderWriter.appendToSmlFile( >" +

     basket.toString() +
   "<, >" +
   part +
   "< )"); }

 String line = null ;

 FileInputStream partFileInputStream  = null;

 try {
    // Reading the selected file part
    partFileInputStream = new FileInputStream( SmlReaderWriter.getRootDirectorySpecification() + part);
    }

 catch (Exception exception)
{
  SmlDataMapper.processException( exception );
	return;
}

//
//	Set up a input reader on the selected sml file part
//

 InputStreamReader   partInputStreamReader = new InputStreamReader( partFileInputStream );
 BufferedReader  partBufferedReader = new BufferedReader( partInputStreamReader );

//
//	Read all the lines contained in the selected sml file part
//	and append them to the lines previously read
//

try {
    while   (partBufferedReader.ready())
    {
      line = partBufferedReader.readLine();

      if  ( SmlReaderWriter.getReportLevel() > 14 ) { println( "Import", "Reading line >" + line + "<" ); }

    basket.addLine( line );
    }

    }

catch (Exception exception)
{
  SmlDataMapper.processException( exception );
	return;
}
finally
{
  try { partBufferedReader.close(); }
  catch (Exception exception)
  { SmlDataMapper.processException( exception ); }
}

return;
}

/**
 *  Initializes an output file writer for the specified tag.
 *  <p>
 *  <strong>Warning:</strong>This replaces any previous
 *  output writer for the same tag, including screen writers.
 *  The file is overwritten.
 *
 *  @param  String tag
 *  @param  String fileSpecification
 *
 *
**/
public static void
initializeFileWriter(
	   String tag,
	   String fileSpecification)
{
	if  ( !tag.equals("Trace") &&
	       SmlReaderWriter.getTraceLevel() > 7 )
	    { println( "Trace",
		       "SmlReaderWriter.initializeFileWriter( >" +
			tag +
		       "<, >" +
			fileSpecification +
		       "< )"); }

				PrintWriter writableFileWriter = null;

			try {
      // FileOutputStream truncates an existing file, so a file writer always starts with an empty
      // file.
      writableFileWriter =
        new PrintWriter(
        new BufferedWriter(
        new OutputStreamWriter(
      new FileOutputStream(
    fileSpecification))));
    }
   catch  (Exception exception)
     {
      if  ( SmlReaderWriter.getReportLevel() > 0 )
        {
        println( "Init",
           "Cannot create print writer for file >" +
           fileSpecification +
           "<"); }
           SmlDataMapper.processException( exception );
        return;
    }

    // Reached only if the file could be opened. On failure the tag has no writer, and
    // getOutputWriter() then throws.
    SmlReaderWriter.outputWriters.put( tag, writableFileWriter);

    if  (SmlReaderWriter.getReportLevel() > 0)
      {

      println(  "Init",
          "Exporting data for tag >" +
          tag +
          "< to >" +
          fileSpecification +
          "<"); }

return;
}

/**
 *  Close all initialized output writers, splitting off the current output
 *  file for every tag with a maximum object limit.
**/
public static void
closeOutputWriters()
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace", "SmlReaderWriter.closeOutputWriters()"); }

	PrintWriter printWriter =  null;
	String tag = null;

	Set keys = SmlReaderWriter.outputWriters.keySet();

	Iterator  iterator = keys.iterator();

	// splitOutputFile() only replaces the value of an existing key. That is not a structural
	// change to the HashMap, so this key iteration is not disturbed.
	while   (iterator.hasNext())
		{
		tag = (String)iterator.next();

		// Any value counts as set, including "0". A tag configured with a limit of 0 is still
		// split at close, although countExportedObjects() never splits it.
		if ( SmlReaderWriter.isTaggedPropertySet( tag,
				     "MaximumObjectLimit") )
	    	{
	    	SmlReaderWriter.splitOutputFile( tag );
	    	}

		printWriter =
				(PrintWriter)SmlReaderWriter.outputWriters.get( tag);

//
//	A tag may be mapped to a null print writer after a split
//

		if   ( printWriter != null )
			{
			try { printWriter.close(); }
				catch (Exception exception)
		    	{
		    	SmlDataMapper.processException( exception );
		    	continue;
		    	}

			}

		}

	return;
}

/**
 *  Writes a comment or a data line to either console or file output
 *  according to the location specified by the tag.
 *  <p>
 *  <strong>Warning:</strong>  All program generated trace, report and
 *  module line output should pass through this method, otherwise it will
 *  be difficult to redirect the output.
 *  <p>
 *  @param  String tag
 *  @param  Object message
 *  <p>
**/
public static void
println(
	String tag,
	Object message)
{

PrintWriter printWriter =  null;
PrintWriter tracePrintWriter =  null;

try {

//
//	First initialize the writer if necessary
//

	printWriter = (PrintWriter)SmlReaderWriter.outputWriters.get( tag);

	if  ( printWriter == null )
	{
		SmlReaderWriter.
			initializeOutputWriter( tag);

		printWriter =
			(PrintWriter)SmlReaderWriter.outputWriters.get( tag);

		if  (printWriter == null)
			{ throw
			  new Exception(
				"Cannot intialize output writer for tag " +
				tag); }
	}

//
//	We echo to screen only if both the property to echo to screen is set,
//	and the present writer tag writes to a file
//

String reflectPropertyValue =

	SmlReaderWriter.getProperty( "ReflectFileOutputToScreen", "false");

boolean echoToScreen = false;

if  (reflectPropertyValue  != null )
	{ echoToScreen = reflectPropertyValue.equalsIgnoreCase( "true"); }

//
//	Allow the application to trace into its own execution; the field is
//	read directly because getTraceLevel() itself calls this method
//

if  ( SmlReaderWriter.traceLevel > 12 )
{ tracePrintWriter = (PrintWriter)SmlReaderWriter.outputWriters.get( "Trace");

	StringBuffer  traceMessage = new StringBuffer();
	traceMessage.append( "SmlReaderWriter.println( >" );
	traceMessage.append( tag );
	traceMessage.append( "<, >" );
	traceMessage.append( message.toString() );
	traceMessage.append( "< )" );

if  (tracePrintWriter != null)
	{ tracePrintWriter.println(
				traceMessage.toString()); }
	else
	{ System.out.println(
				"Severe error:  No PrintWriter " +
				"for Trace output found"); System.out.flush(); }
	if  ( echoToScreen &&
	      SmlReaderWriter.fileSpecifications.containsKey( "Trace") )
		{ System.out.println(
				traceMessage.toString()); System.out.flush(); }
	}

		// Only tags with a file specification are echoed. Screen tags already reach the console
		// and would appear twice.
		if  ( echoToScreen &&
		      SmlReaderWriter.fileSpecifications.containsKey( tag) )
		{ System.out.println( message); System.out.flush(); }

		// Every screen tag has its own buffer over System.out. Flushing each line keeps lines from
		// different tags in call order and keeps file output current if the program ends abruptly.
		printWriter.println( message);
		printWriter.flush();
		}

	catch  (Exception exception)
		{
		// Failures are handed to processException() and never rethrown, so callers cannot tell
		// whether the line was written.
		SmlDataMapper.processException( exception );
		return;
		}

return;
}

/**
 *  Tell whether a specified input reader is ready or not.
 *
 *  @param  String tag
 *  @return boolean
**/
public static boolean
ready(
 String tag)
{

if  ( SmlReaderWriter.getTraceLevel() > 5)
	{ println( "Trace", "SmlReaderWriter.ready( >" + tag + "< )"); }

BufferedReader reader = null;
try { reader = SmlReaderWriter.getInputReader( tag ); }

	catch (Exception exception)
		{
		SmlDataMapper.processException( exception );
		}

//
//	Default:  not ready
//

boolean isReady = false;

	if  ( reader != null )
		{

		// ready() is false both at end of input and when no buffered data is available yet. A
		// reader that cannot be opened also gives false.
		try { isReady = reader.ready(); }

		catch (Exception exception)
			{
	    	if  ( SmlReaderWriter.getReportLevel() > 0 )
	    		{
	    		println(
				  "Init",
				  "Error checking readiness of reader >" +
				  tag +
				  "<");
	    		}
	    	SmlDataMapper.processException( exception );
			}
		}

	else

//
//	If the reader could not be initialized by getInputReader(),
//	we cannot read from it and therefore return false.
//

		{

		println(
			"Init",
			"Cannot check readiness of unknown reader >" +
			tag +
			"<");

		}

return isReady;
}

/**
 *
 *  Reads the next line from an input reader.
 *  <p>
 *  @param  String  tag
 *  @return String
 *  <p>
**/
public static String
readLine(
 String tag)
    throws Exception
{

if  (SmlReaderWriter.getTraceLevel() > 5)
	{ println( "Trace", "SmlReaderWriter.readLine( >" + tag + "< )"); }

// Returns null at end of input.
return SmlReaderWriter.getInputReader( tag ).readLine();

}

/**
 *  Perform startup operations in sequence.
 *  <p>
**/
public static void
initialize()
{
	if  (SmlReaderWriter.getTraceLevel() > 3)
		{ println( "Trace", "SmlReaderWriter.initialize()"); }

	// Properties are loaded before initializeFileReaders() registers "Environment" as a file. The
	// property listing is printed to an "Environment" writer, and once that tag has a file
	// specification, creating the writer would open the input file for writing and empty it.
	SmlReaderWriter.initializeProperties();
	SmlReaderWriter.initializeFileReaders();
	SmlReaderWriter.initializeFileWriters();
	// This needs the "Environment" specification registered by initializeFileReaders() above.
	SmlReaderWriter.initializeEnvironment();

return;
}

/**
 *  Perform startup operations in sequence, using the specified String set
 *  as the root directory path.
 *  <p>
 *  @param  String rootPath
 *  <p>
**/
public static void
initialize(
	String rootPath)
{
	if  (SmlReaderWriter.getTraceLevel() > 2)
		{ println( "Trace",
			"SmlReaderWriter.initialize( " +
			 rootPath +
			" )"); }

	// The remaining startup still runs when the root path is rejected, using whatever root was set
	// before.
	SmlReaderWriter.initializeRootDirectory( rootPath );
	SmlReaderWriter.initialize();

return;
}

/**
 *  Initialize the environment HashMap from the lines of the "Environment"
 *  reader.  The first four characters of each line are skipped, the rest
 *  is split into name and value at the first '='.
 *  <p>
**/
public static void
initializeEnvironment()
{
	if  (SmlReaderWriter.getTraceLevel() > 4)
		{ println( "Trace", "SmlReaderWriter.initializeEnvironment()"); }

	StringBuffer  line = null;
	String environmentVariablesFile = null;
	String  lineString = null;
	String  upperCaseName = null;

	environmentVariablesFile = "Environment";

	// readLine() returns null at end of input, so the loop relies on ready() to stop before that.
	while   (SmlReaderWriter.ready( environmentVariablesFile))
	{

	try {
		lineString =
		SmlReaderWriter.readLine(
		 environmentVariablesFile );
		}

	catch (Exception exception)
		{
		SmlDataMapper.processException( exception );
		return;
		}

	// Example: "abcdNAME=a=b" gives the name "NAME" and the value "a=b". The split is at the first
	// '=', so values may contain '='. A line shorter than four characters, or one without '='
	// after them, is skipped.
	if  ( lineString.length() < 4 ||
	      lineString.indexOf( "=", 4 ) < 0 )
		{ continue; }
	line = new StringBuffer( lineString.substring( 4));
	upperCaseName = line.substring( 0, line.indexOf("=") );
	lineString = line.substring( line.indexOf( "=" ) + 1);

	if  (SmlReaderWriter.getReportLevel() > 2)
		{ println( "Init",
				"Setting environment variable >" +
				 upperCaseName +
				"< to value >" +
				 lineString +
				"<"); }

	// The name is stored exactly as read, so lookups are case-sensitive.
	SmlReaderWriter.environment.
		put(
		 upperCaseName, lineString);
	}

return;
}

/**
 *  Initialize the properties from the property file and the locale
 *  property file found in the class path.  The locale properties use the
 *  general properties as defaults.
 *  <p>
 *  @return Properties
 *  <p>
**/
public static Properties
initializeProperties()
{
	if  (SmlReaderWriter.getTraceLevel() > 4)
    { println( "Trace", "SmlReaderWriter.initializeProperties()"); }

	File    propertyFile = null;
	File    localePropertyFile = null;

	String java_file_separator =
		System.getProperty( "file.separator");

	String propertiesPath = new String();

	// This path is built with the platform separator because it is appended to each class path
	// directory as a file path, not loaded as a resource.
	propertiesPath += "com" + java_file_separator;
	propertiesPath += "velnerix" + java_file_separator;
	propertiesPath += "cme" + java_file_separator;
	propertiesPath += "mrm" + java_file_separator;
	propertiesPath += "geniusconverter" + java_file_separator;

	String propertiesFileName = propertiesPath + "geniusconverter.properties";

	propertyFile = SmlReaderWriter.getFileFromClassPath( propertiesFileName);

    if  ((SmlReaderWriter.getReportLevel() > 0) && (propertyFile != null))
		{
	    println("Import", "Reading >properties< " + "from file >" +
				  propertyFile.getAbsolutePath() +
				  "<");
		}
		else if  ((SmlReaderWriter.getReportLevel() > 0) && ( propertyFile == null))
		{
	    println("Import", "Unable to read property file >" +
				  propertiesFileName +
				  "<");
		}

	propertiesPath = new String();

	propertiesPath += "com" + java_file_separator;
	propertiesPath += "velnerix" + java_file_separator;
	propertiesPath += "cme" + java_file_separator;
	propertiesPath += "mrm" + java_file_separator;
	propertiesPath += "geniusconverter" + java_file_separator;

	propertiesFileName = propertiesPath + "geniusconverter_locale.properties";

	localePropertyFile = SmlReaderWriter.getFileFromClassPath( propertiesFileName);

    if  ((SmlReaderWriter.getReportLevel() > 0) && (localePropertyFile != null))
			{
	    println("Import", "Reading >locale properties< " + "from file >" +
				  localePropertyFile.getAbsolutePath() +
				  "<");
		}
		else if  ((SmlReaderWriter.getReportLevel() > 0) && ( localePropertyFile == null))
		{
	    println("Import", "Unable to read locale property file >" +
				  propertiesFileName +
				  "<");
		}

	FileInputStream propertyFileInputStream  = null;
	FileInputStream localeFileInputStream  = null;
	Properties localeProperties  = null;
	Properties properties  = null;
try {
		propertyFileInputStream = new FileInputStream(propertyFile );
    	localeFileInputStream = new FileInputStream(localePropertyFile );
    	properties = new Properties();
		properties.load( propertyFileInputStream );
		// Keys missing from the locale file fall back to the general file, because the general
		// properties are passed in as defaults.
		localeProperties = new Properties( properties );
		if  ( SmlReaderWriter.getReportLevel() > 0 )
		{
	    // "Environment" is used here as an output tag. It is only a screen writer while no file
	    // specification is registered under that name.
	    properties.list( SmlReaderWriter.getOutputWriter("Environment"));
	    }
		localeProperties.load( localeFileInputStream );
		if  ( SmlReaderWriter.getReportLevel() > 0 )
		{
	    localeProperties.list( SmlReaderWriter.getOutputWriter("Environment"));
		}

	SmlReaderWriter.
		setProperties( localeProperties);
	}

	catch  (Exception exception)
		{
		SmlDataMapper.processException( exception );
		return localeProperties;
	}
	finally
		{
		try { if  ( propertyFileInputStream != null ) { propertyFileInputStream.close(); } }
		catch (Exception exception) { SmlDataMapper.processException( exception ); }
		try { if  ( localeFileInputStream != null ) { localeFileInputStream.close(); } }
		catch (Exception exception) { SmlDataMapper.processException( exception ); }
		}

// When these keys are missing, both levels become 99. Every threshold in this class is below 99,
// so all tracing and reporting is switched on. On any exception above, this point is not reached
// and the levels keep their previous values.
setReportLevel(Integer.parseInt(
SmlReaderWriter.getProperty( "ReportLevel", "99")) );

setTraceLevel(Integer.parseInt(
SmlReaderWriter.getProperty( "TraceLevel", "99")) );

return localeProperties;
}

/**
 *  Search the class path entries for the specified relative file name and
 *  return the first existing file, or null if none is found.
 *  <p>
 *  @param  String propertiesFile
 *  @return File
**/
public static File
getFileFromClassPath(
 String propertiesFile)
{

if  (SmlReaderWriter.getTraceLevel() > 5)
    { println( "Trace",
		   "SmlReaderWriter.getFileFromClassPath( " +
		   propertiesFile +
		   " )"); }


File file = null;
String java_class_path = System.getProperty( "java.class.path");
String  directory_path = null;
StringTokenizer  java_class_path_tokenizer       = null;
String java_file_separator =
       System.getProperty( "file.separator");
java_class_path_tokenizer =
       new StringTokenizer( java_class_path);

String  properties_path = null;
// The tokenizer starts with whitespace delimiters, but the first nextToken(File.pathSeparator)
// switches them for good. Entries are therefore split at the path separator and may contain
// spaces.
while    ( java_class_path_tokenizer.hasMoreTokens() )
	{
	directory_path =
		java_class_path_tokenizer.nextToken( File.pathSeparator );
	properties_path =
		directory_path + java_file_separator ;
	properties_path += propertiesFile;
	file = new File(properties_path);
	// The first class path directory holding the file wins. A path below a jar entry never exists
	// as a file, so only directory entries can match.
	if  (file.exists())
		{
	    if  ((SmlReaderWriter.getReportLevel() > 2))
			{
		    println("Init","File >" +
			file.getAbsolutePath() +
		    "< found in Java path");
		    }
	    return file;
		}
	}

if  ((SmlReaderWriter.getReportLevel() > 0))
	{
	println("Init","File >" +
	file.getAbsolutePath() +
	"< not found in Java path");
	}
return null;
}

protected static Properties
getProperties()
{
	return SmlReaderWriter.properties;
}

/**
 *  Set the property structure to a new set of key/value pairs
 *  <p>
 *  @param  Properties properties
 *  <p>
**/
protected static void
setProperties(
 Properties properties_)
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
    { println( "Trace", "SmlReaderWriter.setProperties( >" +
						properties_.toString() +
						"<" +
				   " )"); }

	SmlReaderWriter.properties = properties_;
return;
}

/**
 *  Return the value associated with the specified key from the properties
 *  structure.
 *  <p>
 *  @param  key String
 *  @return String
**/
public static String
getProperty(
 String key)
{
	if  (SmlReaderWriter.getTraceLevel() > 11)
    { println( "Trace", "SmlReaderWriter.getProperty( " +
				    key +
		   " )"); }

// Unlike the two-argument form, this does not guard against properties not yet loaded.
return SmlReaderWriter.properties.getProperty( key);
}

/**
 *  Return the value associated with the specified key from the properties
 *  structure.  If the key is not fitting any entry in the properties
 *  structure, then the default value is returned.
 *  <p>
 *  @param  key String
 *  @return String
**/
public static String
getProperty(
 String key,
 String defaultValue)
{

// println() reads ReflectFileOutputToScreen on every call. Tracing that one lookup would call
// println() again, which would look the property up again, without end.
if    ( !key.equals("ReflectFileOutputToScreen") &&
	SmlReaderWriter.getTraceLevel() > 7 )
    { println( "Trace",
	       "SmlReaderWriter.getProperty( >" +
		key +
	       "<" +
	       ", >" +
		defaultValue +
	       "<" +
	       " )"); }
//
//	Ensure that the properties object has been allocated before allowing it
//	to forward a request for the getProperty() method.  This makes it
//	robust against other methods who need the getProperty() method before
//	the Properties object has been initialized.  If the Properties
//	object is not available, it returns a null String.
//
String  value = null;
	// Before properties are loaded this returns null, even when a default is given.
	if  ( SmlReaderWriter.properties != null )
	value = SmlReaderWriter.properties.getProperty(
			    key, defaultValue );
	return value;
}

/**
 *  Return the value associated with the specified tag and key from the
 *  properties structure.  If the key is not fitting any entry in the
 *  properties structure, then the default value is returned.
 *  <p>
 *  The qualified key is "tag.key".
 *  <p>
 *  @param  tag String
 *  @param  key String
 *  @return String
 *
**/
public static String
getTaggedProperty(
    String tag,
    String key,
    String defaultValue )
{

if  (SmlReaderWriter.getTraceLevel() > 6)
    { println( "Trace", "SmlReaderWriter.getTaggedProperty( >" +
						tag +
						"<, >" +
						key +
						"<, >" +
						defaultValue +
						"< )"); }

// Example: tag "PRT data" and key "MaximumObjectLimit" give "PRT data.MaximumObjectLimit". In a
// properties file the space in such a key must be escaped as "\ ", or the key ends there.
String qualified_key = new String();
String value = null;

qualified_key += tag;
qualified_key += ".";
qualified_key += key;

//
//	Ensure that the properties object has been allocated before allowing it
//	to forward a request for the getProperty() method.  If the Properties
//	object is not available, it returns a null String.
//

	if  ( SmlReaderWriter.properties != null )
	value = SmlReaderWriter.getProperty( qualified_key, defaultValue );
	return value;
}

/**
 *  Tell whether or not a tagged property is set with the specified
 *  tag and key.
 *  <p>
 *  The qualified key is "tag.key".
 *  <p>
 *  @param  tag String
 *  @param  key String
 *  @return boolean
 *
**/
public static boolean
isTaggedPropertySet(
    String tag,
    String key )
{

if  (SmlReaderWriter.getTraceLevel() > 5)
    { println( "Trace", "SmlReaderWriter.isTaggedPropertySet( >" +
						tag +
						"<, >" +
						key +
						"< )"); }

String qualified_key = new String();
String value   = null;
qualified_key += tag;
qualified_key += ".";
qualified_key += key;

//
//	Ensure that the properties object has been allocated before allowing it
//	to forward a request for the getProperty() method.
//
	if  ( SmlReaderWriter.properties != null )
		value = SmlReaderWriter.properties.getProperty( qualified_key);

	// Any value, even an empty one, counts as set.
	if  (value != null)
		{ return true; }
	else
		{ return false; }
}

/**
 *  Override the value associated with the specified key in the
 *  properties structure.
 *  <p>
 *  @param  key String
 *  @param  value String
 *  @return Object
 *
**/
public static Object
setProperty(
    String key,
    String value )
{
  // Returns the previous value for the key, or null if there was none.
  return SmlReaderWriter.properties.setProperty(
			      key, value);
}

/**
 *  Build the full specification for the path held by the specified
 *  property, relative to the root directory.  The property value uses '/'
 *  as separator.  If the result is a directory, a trailing separator is
 *  appended.
 *  <p>
 *  @param  propertyString String
 *  @return String
 *  <p>
 *
**/
public static String
getConfigurationFileSpecification(
    String propertyString)
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace",
	   "SmlReaderWriter.getConfigurationFileSpecification( >" +
	    propertyString +
	   "<" +
	   " )");
	}

//
//	Break down the property into a tokenizer with the property split by
//	a linux file separator -- to make it portable across systems
//

String propertyValue = SmlReaderWriter.getProperty( propertyString );

// The property must be set. A missing key gives null, which StringTokenizer rejects.
StringTokenizer pathTokens =
    new StringTokenizer(
	    propertyValue,
	    "/");

//
//	Initialize the configuration file specification to the root directory
//	specification.  We work from the root out, which is at the head of
//	the list.
//
//	Note that the Linux file separator should be used in the project
//	configuration file!
//

String configurationFileSpecification = SmlReaderWriter.getRootDirectorySpecification() ;

// Example: with root "C:\GeniusConverter\" and the value "MRMImport/ImportFiles", this yields
// "C:\GeniusConverter\MRMImport\ImportFiles", plus a trailing separator if that is an existing
// directory. Empty tokens are skipped, so a leading, trailing or doubled '/' is dropped and the
// result always stays below the root.
while   ( pathTokens.hasMoreTokens() )
    {
    configurationFileSpecification += pathTokens.nextToken();

    if  ( pathTokens.hasMoreTokens() )
	configurationFileSpecification +=
	    File.separator;
    }

//
//	Directories get a trailing file separator
//

File newFile = new File( configurationFileSpecification);

// A non-existing directory gets no trailing separator. File names appended to it then run into the
// last directory name, and checkTargetDirectory() rejects it.
if  ( newFile.isDirectory() )
	{ configurationFileSpecification +=
	   File.separator; }

//
//	Return the complete fully expanded specification.  Any errors in the
//	specification will be caught during file initialization, and reported
//	during the initialization process - if requested (i.e. by report level
//	setting).
//

if  (SmlReaderWriter.getReportLevel() > 2)
    {
    println(
   "Init",
   "Getting configuration file specification >" +
    configurationFileSpecification +
   "<");
}

return configurationFileSpecification;
}

/**
 *  Return the comma separated components of the specified property,
 *  trimmed, as a Vector.
 *  <p>
 *  @param  propertyString String
 *  @return Vector
**/
public static Vector
getVectorFromProperty( String propertyString)
{
if  (SmlReaderWriter.getTraceLevel() > 10 )
{ println( "Trace", "SmlReaderWriter.getVectorFromProperty( >" +
propertyString + "<" +
" )"); }

//
//	Parse the property into comma (',') delimited components
//

StringTokenizer propertyTokenizer = new StringTokenizer(
SmlReaderWriter.getProperty( propertyString ), ",");

String newElement = null;
Vector propertyVector = new Vector();

// Example: "a, b,,c" gives [a, b, c], because the tokenizer skips empty fields. "a, ,b" gives [a,
// "", b], because the blank field becomes empty only after trimming.
while   ( propertyTokenizer.hasMoreTokens() )
	{ newElement = propertyTokenizer.nextToken();
	  newElement = newElement.trim();
	  propertyVector.add( newElement ); }

return propertyVector;

}

/**
 *  Return the value associated with the specified environment variable
 *  name.
 *  <p>
 *  @param  String key
 *  @return String
 *  <p>
 *
**/
public static String
getEnvironmentVariableValue(
    String key)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
	{ println( "Trace",
	   "SmlReaderWriter.getEnvironmentVariableValue( >" +
	    key +
	   "<" +
	   " )");  }

String variableName = null;

variableName = key;

// Returns null for a name not read by initializeEnvironment().
return (String)SmlReaderWriter.environment.get( variableName );

}

/**
 *  Return the vector of standard module subdirectory tags.  These are:
 *  <ul>
 *  <li>BML</li>
 *  <li>DRW</li>
 *  <li>DUR</li>
 *  <li>GRM</li>
 *  <li>LIB</li>
 *  <li>LOG</li>
 *  <li>PER</li>
 *  <li>PRT</li>
 *  <li>REP</li>
 *  <li>SET</li>
 *  <li>TOL</li>
 *  </ul>
 *
 *  @return  Vector
 *  <p>
 *
**/
public static Vector
getStandardModuleSubdirectoryTags()
{
	if  (SmlReaderWriter.getTraceLevel() > 8)
		{ println( "Trace",
			   "SmlReaderWriter.getStandardModuleSubdirectoryTags()"); }

	// A new Vector is built on each call, so callers may change it freely.
	Vector standardTags = new Vector();

	standardTags.add( "BML");
	standardTags.add( "DRW");
	standardTags.add( "DUR");
	standardTags.add( "GRM");
	standardTags.add( "LIB");
	standardTags.add( "LOG");
	standardTags.add( "PER");
	standardTags.add( "PRT");
	standardTags.add( "REP");
	standardTags.add( "SET");
	standardTags.add( "TOL");

	return standardTags;
}

/**
 *  Return the list iterator for the vector of standard module subdirectory
 *  tags.  These are:
 *  <ul>
 *  <li>BML</li>
 *  <li>DRW</li>
 *  <li>DUR</li>
 *  <li>GRM</li>
 *  <li>LIB</li>
 *  <li>LOG</li>
 *  <li>PER</li>
 *  <li>PRT</li>
 *  <li>REP</li>
 *  <li>SET</li>
 *  <li>TOL</li>
 *  </ul>
 *
 *  @return  ListIterator
 *  <p>
 *
**/
public static ListIterator
getStandardModuleSubdirectoryTagsIterator()
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace",
			   "SmlReaderWriter.getStandardModuleSubdirectoryTagsIterator()"); }

	return getStandardModuleSubdirectoryTags().listIterator();
}

/**
 *  Return the vector of the subdirectory tags whose files are class
 *  graphics.  These are:
 *  <ul>
 *  <li>DRW</li>
 *  <li>GRM</li>
 *  </ul>
 *
 *  @return  Vector
 *  <p>
 *
**/
public static Vector
getStandardClassSubdirectoryTags()
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			   "SmlReaderWriter.getStandardClassSubdirectoryTags()"); }

	Vector  standardClassSubdirectoryTags         = new Vector();

	standardClassSubdirectoryTags.add( "DRW");
	standardClassSubdirectoryTags.add( "GRM");

	return standardClassSubdirectoryTags;
}

/**
 *  Return the vector of subdirectory tags for the specified module name.
 *  These are derived from the vector tags for the standard modules:
 *  <ul>
 *  <li>BML</li>
 *  <li>DRW</li>
 *  <li>DUR</li>
 *  <li>GRM</li>
 *  <li>LIB</li>
 *  <li>LOG</li>
 *  <li>PER</li>
 *  <li>PRT</li>
 *  <li>REP</li>
 *  <li>SET</li>
 *  <li>TOL</li>
 *  </ul>
 *  <p>
 *  The tags are of the form "GENIUS_&lt;MODULE_NAME&gt;_&lt;standard tag&gt;".
 *  <p>
 *
 *  @param  <code>String</code> moduleName
 *  @return  Vector
 *
**/
public static Vector
getSourceDirectoryTags(
	String  moduleName)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			    "SmlReaderWriter.getSourceDirectoryTags( >" +
			     moduleName +
			    "< )"); }

	Vector  sourceDirectoryTags                   = new Vector();
	ListIterator standardModuleSubdirectoryTagsIterator         = null;
	String  moduleTagPrefix                       = "GENIUS_";
	String  moduleName_                           = moduleName.toUpperCase();
	String  standardModuleSubdirectoryTag         = null;
	StringBuffer  sourceDirectoryTag                    = null;

	standardModuleSubdirectoryTagsIterator =
	    SmlReaderWriter.getStandardModuleSubdirectoryTagsIterator();

	while   (standardModuleSubdirectoryTagsIterator.hasNext())
		{
		// Example: module "prt" gives GENIUS_PRT_BML through GENIUS_PRT_TOL, in the order of the
		// standard tags.
		standardModuleSubdirectoryTag = "_";

		standardModuleSubdirectoryTag +=
		    standardModuleSubdirectoryTagsIterator.next().toString();

		sourceDirectoryTag = new StringBuffer();
		sourceDirectoryTag.append( moduleTagPrefix );
		sourceDirectoryTag.append( moduleName_ );
		sourceDirectoryTag.append( standardModuleSubdirectoryTag );
		sourceDirectoryTags.add( sourceDirectoryTag.toString() );
		}

	return sourceDirectoryTags;
}

/**
 *  Return the list iterator for the subdirectory tags for the specified
 *  module name.
 *  These are derived from the like list of tags for the standard modules:
 *  <ul>
 *  <li>BML</li>
 *  <li>DRW</li>
 *  <li>DUR</li>
 *  <li>GRM</li>
 *  <li>LIB</li>
 *  <li>LOG</li>
 *  <li>PER</li>
 *  <li>PRT</li>
 *  <li>REP</li>
 *  <li>SET</li>
 *  <li>TOL</li>
 *  </ul>
 *  <p>
 *  The tags are of the form "GENIUS_&lt;MODULE_NAME&gt;_&lt;standard tag&gt;".
 *  <p>
 *
 *  @param  <code>String</code> moduleName
 *  @return  ListIterator
 *  <p>
 *
**/
public static ListIterator
getSourceDirectoryTagsIterator(
	String  moduleName)
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
	{ println( "Trace",
		    "SmlReaderWriter.getSourceDirectoryTagsIterator( >" +
		     moduleName +
		    "< )"); }

	return getSourceDirectoryTags( moduleName).listIterator();
}

/**
 *  Return the target directory name for the specified source
 *  directory tag.
 *  <p>
 *  With module subdirectories, this is the name of the parent directory
 *  of the environment variable value for the tag (null if not set);
 *  otherwise it is "ClassGraphics" for class subdirectory tags and
 *  "SampleDataGraphics" for all others.
 *
 *  @param  String  tag
 *  @return String
 *
**/
public static String
mapSourceDirectoryTagToTargetDirectory(
    String  tag)
{
	if  (SmlReaderWriter.getTraceLevel() > 5)
		{ println("Trace",
			   "SmlReaderWriter.mapSourceDirectoryTagToTargetDirectory( >" +
			    tag +
			   "< )"); }

	String  targetDirectory     = null;
	String  targetSubdirectory  = null;
	String  lineString           = null;

	// The static flag is re-read from the properties on every call, so its initializer only
	// matters before the first call.
	SmlReaderWriter.
	    useModuleSubdirectoriesForImport =
	    SmlReaderWriter.
	    getProperty("UseModuleSubdirectoriesForImport", "false").
	    equals("true");

	if  ( useModuleSubdirectoriesForImport )
		{ lineString              =
			    SmlReaderWriter.
				getEnvironmentVariableValue( tag );
			if  ( lineString == null )
				{ return null; }

		    // Example: "D:\data\prt\drw" gives "prt", and "D:\data\prt\drw\" gives "drw". The
		    // value must use the platform separator and contain at least one, or substring()
		    // throws.
		    lineString              =
			    lineString.
	    	    substring(
		    0,
		    lineString.lastIndexOf( File.separatorChar ) );

			targetDirectory =
			    lineString.
	    	    substring(
		    lineString.lastIndexOf( File.separatorChar )+1 );

		  }

	    else { targetSubdirectory  = tag.substring( tag.lastIndexOf( '_')+1 );
		   // Example: "GENIUS_PRT_DRW" ends in DRW and maps to "ClassGraphics". "GENIUS_PRT_LOG"
		   // maps to "SampleDataGraphics".
		   if  ( SmlReaderWriter.
			     getStandardClassSubdirectoryTags().
			     contains( targetSubdirectory ) )
			 { targetDirectory = "ClassGraphics"; }
		   else
			{ targetDirectory = "SampleDataGraphics"; }
		 }

return targetDirectory;
}

/**
 *  Create the target directory for the specified module name, in lower
 *  case, below the directory configured by the MRMImport property.
 *  <p>
 *  @param  String  moduleName
 *  <p>
**/
public static void
createModuleTargetDirectory(
	String  moduleName)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			   "SmlReaderWriter.createModuleTargetDirectory( >" +
			    moduleName +
			   "< )"); }


	File  rootDirectory;
	File  newDirectory;
	String  rootDirectorySpecification = null;
	String  targetSubdirectory  = null;

	targetSubdirectory  = moduleName;


	rootDirectorySpecification = SmlReaderWriter.
		getConfigurationFileSpecification(
		    "MRMImport");

	rootDirectory  = new File( rootDirectorySpecification );

	newDirectory  = new File(
	    rootDirectory,
	    targetSubdirectory.toLowerCase() );

	// Only the last level is created. An existing directory or a missing parent leaves things as
	// they are, without an error.
	newDirectory.mkdir();
	return;
}

/**
 *  Copy all module import files for the specified module name.
 *
 *  <p>
 *  The source directories are taken from the environment as specified by a series of tags:
 *  <ul>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_BML"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_DRW"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_DUR"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_GRM"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_LIB"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_LOG"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_PER"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_PRT"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_REP"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_SET"</li>
 *  <li>"GENIUS_&lt;MODULE_NAME&gt;_TOL"</li>
 *  </ul>
 *
 *  The target directory for each tag is determined by
 *  mapSourceDirectoryTagToTargetDirectory() below the MRMImport directory.
 *
 *  @param  String  moduleName
 *  <p>
**/
public static void
copyModuleFiles(
	String  moduleName)
{
	if  (SmlReaderWriter.getTraceLevel() > 4)
		{ println( "Trace",
				"SmlReaderWriter.copyModuleFiles( >" +
				 moduleName +
				"< )"); }

	ListIterator  sourceDirectoryTagsIterator = null;
	String sourceDirectory    = null;
	File mrmImportDirectory    = null;
	File  moduleDirectory                                     = null;
	File  sourceDirectory_                                    = null;
	File  targetDirectory                                     = null;
	String      sourceDirectorySpecification                    = null;
	String      targetDirectoryName                             = null;

	sourceDirectoryTagsIterator =
	       SmlReaderWriter.getSourceDirectoryTagsIterator( moduleName);

	//
	//	Get the MRM import directory for all module import files
	//

	mrmImportDirectory = new File( SmlReaderWriter.rootDirectory, "MRMImport" );

//
//	If module subdirectories are used for file import, create a target
//	directory for this module
//

	useModuleSubdirectoriesForImport =
	SmlReaderWriter.
	getProperty("UseModuleSubdirectoriesForImport", "false").equals("true");

		if  ( useModuleSubdirectoriesForImport )
		{
	    createModuleTargetDirectory( moduleName);
		}

//
//	for each of the tags obtained from the tag list for the defined module
//	name
//

	while   (sourceDirectoryTagsIterator.hasNext())
	{

		sourceDirectory = (String)sourceDirectoryTagsIterator.next();

//
//	Tags without an environment entry are skipped
//

    sourceDirectorySpecification =
	    SmlReaderWriter.getEnvironmentVariableValue( sourceDirectory );

	    // Skipping unset tags here also ensures that mapSourceDirectoryTagToTargetDirectory()
	    // finds a value in subdirectory mode.
	    if  (sourceDirectorySpecification == null)
			{ continue; }

		targetDirectoryName = mapSourceDirectoryTagToTargetDirectory( sourceDirectory);

		moduleDirectory = new File( mrmImportDirectory, moduleName.toLowerCase() );
		sourceDirectory_ = new File( sourceDirectorySpecification  );

		if  ( useModuleSubdirectoriesForImport )
			{ targetDirectory = new File( moduleDirectory, targetDirectoryName ); }
		else
			{ targetDirectory = new File( mrmImportDirectory, targetDirectoryName ); }

		// mkdir() creates only the last level, so the parent must already exist.
		if  ( !targetDirectory.exists() )
			{ targetDirectory.mkdir(); }

		copyDirectory( sourceDirectory_,
			       targetDirectory);
	}

	return;
}

/**
 * Copy all entries of sourceDirectory to targetDirectory, either one by
 * one or with a Windows "copy" command, depending on the
 * CopyFilesIndependently property.
 *
 * @param File sourceDirectory source
 * @param File targetDirectory target
 *
 */
public static void
copyDirectory(
 File sourceDirectory,
 File targetDirectory)
{
if  (SmlReaderWriter.getTraceLevel() > 5)
    { println( "Trace",
	       "SmlReaderWriter.copyDirectory( >" +
		sourceDirectory.getAbsolutePath() +
	       "<, >" +
		targetDirectory.getAbsolutePath() +
	       "< )"); }

    if  ( !SmlReaderWriter.
	    directoriesUsableForCopy(
	     sourceDirectory,
	     targetDirectory) )
	{ return; }

String sourceSpecification             = null;
String  targetSpecification            = null;
File[]  listOfFiles                    = null;
String  copyCommand                    = null;
Process copyProcess                    = null;
int  sourceFile                        = 0;

SmlReaderWriter.copyFilesIndependently =
	    SmlReaderWriter.
	    getProperty("CopyFilesIndependently", "false").equals("true");

	if  ( SmlReaderWriter.copyFilesIndependently )

//	Copy each directory entry using custom copy methods

    {

    listOfFiles = sourceDirectory.listFiles();

	// listFiles() also returns subdirectories. copyFile() rejects them with an "Error" line, so
	// copying never recurses.
	for  ( sourceFile =0;
		  sourceFile < listOfFiles.length;
		  sourceFile++ )
		{

		    copyFile(
			     listOfFiles[sourceFile].getAbsolutePath(),
			     targetDirectory + File.separator +
			     listOfFiles[sourceFile].getName() );

   }
    }

else

//	Copy the directory contents to the desired target directory
//	using the Windows "copy" command
{

//
//	   Paste the source and target directories from their respective
//	   File instances with the additional specification as
//	   to what to copy
//

	if   ( sourceDirectory.getName().endsWith(
				     File.separator) )
		{ sourceSpecification = sourceDirectory +
					"*.*" ; }
	else
		{ sourceSpecification = sourceDirectory +
					File.separator +
					"*.*" ; }

	if   ( !targetDirectory.getName().endsWith(
					File.separator) )
		{ targetSpecification = targetDirectory +
				File.separator; }

//
//	   Paste source and target into the copy command
//

	copyCommand = "cmd /c \"copy /l \"" +
	sourceSpecification + "\" \"" +
	targetSpecification + "\" && exit\"";

	println( "Simulation",
		 copyCommand);

	try {

		// waitFor() blocks until the command ends. A non-zero exit code is reported but does not
		// stop further copying.
		copyProcess = Runtime.getRuntime().
				  exec(
		 copyCommand );


//
//	   Wait for the copy process to complete before proceeding
//
	copyProcess.waitFor() ;

  if  ( copyProcess.exitValue() != 0 )
     {
      println( "Error",
					  "Error executing command >" +
					  copyCommand +
					  "<"); }
    }

	catch   (Exception exception)
			{
      println( "Warning",
        "Cannot execute command >" +
        copyCommand +
        "<:  " +
        exception.getMessage());
			}

		}

	return;
}

/** Copy a single file given source and target paths, if both are usable.
 *
 *
 */
public static void
copyFile(
   String sourcePath,
   String targetPath)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			   "SmlReaderWriter.copyFile( >" +
			    sourcePath +
			   "<, >" +
			    targetPath +
			   "< )"); }

		File sourceFile = new File( sourcePath );
		File targetFile = new File( targetPath );

if     ( SmlReaderWriter.
	filesUsableForCopy(
	 sourceFile,
	 targetFile) )
	{ copyFile(
	    sourceFile,
	    targetFile); }
else
	{ println( "Error",
		 "Cannot copy file >" +
		  sourcePath +
		 "< to >" +
		  targetPath +
		 "<"); }

return;
}

/** Copy a single file using buffered input and output streams.
 *
 *
 */
public static void
copyFile(
   File sourceFile,
   File targetFile)
{
if  (SmlReaderWriter.getTraceLevel() > 7)
	    { println( "Trace",
		       "SmlReaderWriter.copyFile( >" +
			sourceFile.getAbsolutePath() +
		       "<, >" +
			targetFile.getAbsolutePath() +
		       "< )"); }

FileInputStream fileInputStream         = null;
BufferedInputStream inputStream         = null;
FileOutputStream fileOutputStream       = null;
BufferedOutputStream  outputStream      = null;
int numberOfBytesWritten                = 0;
int     bufferSize = 4096;
byte[]  buffer = new byte[bufferSize];

try {
    fileInputStream = new FileInputStream(
    sourceFile);
    inputStream =   new BufferedInputStream(
    fileInputStream,
    bufferSize);
    fileOutputStream = new FileOutputStream(
    targetFile);
    outputStream =   new BufferedOutputStream(
    fileOutputStream,
    bufferSize);

    // read() returns -1 only at end of file. Exactly the number of bytes read is written, so the
    // last partial block is not padded.
    while   ((numberOfBytesWritten = inputStream.read(buffer,
					   0,
					   buffer.length)) != -1)
     { outputStream.write(buffer, 0, numberOfBytesWritten); }

    // Only the underlying FileOutputStream is closed below. Without this flush, up to 4096 bytes
    // still held in the BufferedOutputStream would never reach the file.
    outputStream.flush();
    fileInputStream.close();
    fileOutputStream.close();
    }
catch (Exception exception)
	{ SmlDataMapper.processException( exception );
	}

return;
}

/**
 *
 *  Checks if two specified file classes are usable as source
 *  and target directories for a copy operation and
 *  returns true if this is the case.
 *
 * @param File sourceDirectory
 * @param File targetDirectory
 * @return boolean
 *
**/
public static boolean
directoriesUsableForCopy(
    File sourceDirectory,
    File targetDirectory)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			   "SmlReaderWriter.directoriesUsableForCopy( >" +
			    sourceDirectory.getAbsolutePath() +
			   "<, >" +
			    targetDirectory.getAbsolutePath() +
			   "< )"); }

	if (  SmlReaderWriter.checkSourceDirectory(
			  sourceDirectory) &&
	      SmlReaderWriter.checkTargetDirectory(
			      targetDirectory) )
		{ return true; }
	else
		{ return false; }


}

/**
 *  Checks if a directory with the specified path is available
 *  for reading and returns true if this is the case.
 *
 * @param  String path
 * @return boolean
 *
**/
public static boolean
checkSourceDirectory(
	     String path)
{
	return  checkSourceDirectory(
			     new File(
					 path)); }

/**
 *  Checks if a directory with the specified file class is available
 *  for reading and returns true if this is the case.
 *
 * @param  File file
 * @return boolean
**/
public static boolean
checkSourceDirectory(
	     File file)
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace",
			   "SmlReaderWriter.checkSourceDirectory( >" +
			    file.getAbsolutePath() +
			   "< )"); }

	// Relative paths are rejected, not resolved against the working directory.
	if   (!file.isAbsolute())
	  {
	  println( "Error",
		    "Source directory path >" +
		     file.getPath() +
		    "< is incomplete");
	  return false;
	  }

	if   (!file.exists())
		{
		println( "Error",
			  "Source directory >" +
			   file.getPath() +
			  "< does not exist");
		return false;
		}

	if   (!file.isDirectory())
		{
		println( "Error",
			  "Source >" +
			   file.getPath() +
			  "< is not a directory");
		return false;
		}

	if   (!file.canRead())
		{
		println( "Error",
			  "Source directory >" +
			   file.getPath() +
			  "< cannot be read");
		return false;
		}

	return true;
}

/**
 *  Checks if a directory with the specified path is writeable
 *  and returns true if this is the case.
 *
 * @param  String path
 * @return boolean
 *
**/
public static boolean
checkTargetDirectory(
 String path)
{
	if  (SmlReaderWriter.getTraceLevel() > 6)
		{ println( "Trace",
			 "SmlReaderWriter.checkTargetDirectory( >" +
			  path +
			 "< )"); }


	return checkTargetDirectory(
	 new File( path) );
}

/**
 *  Checks if a directory with the specified file class is writeable
 *  and returns true if this is the case.
 *
 * @param  File file
 * @return boolean
 *
**/
public static boolean
checkTargetDirectory(
	     File file)
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace",
			  "SmlReaderWriter.checkTargetDirectory( >" +
			   file.getAbsolutePath() +
			  "< )"); }

	if   (!file.isAbsolute())
		{
		// Target problems are reported only when the report level is above 0. Source problems are
		// always written to "Error".
		if  (SmlReaderWriter.getReportLevel() > 0)
		    {

		    println(
			  "Init",
			  "Target directory path >" +
			  file.getPath() +
			  "< is incomplete");
		    }

		return false;
		}

	if   (!file.exists())
		{
		if  (SmlReaderWriter.getReportLevel() > 0)
		    {

		    println(
			"Init",
			  "Target directory >" +
			  file.getPath() +
			 "< does not exist");
			}

		return false;
		}

	if   (!file.isDirectory())
		{
		if  (SmlReaderWriter.getReportLevel() > 0)
			{
			println(
			    "Init",
			    "Target >" +
			    file.getPath() +
			    "< is not a directory");
			}

		return false;
		}

	if   (!file.canWrite())
		{
		if  (SmlReaderWriter.getReportLevel() > 0)
			{
			println(
			    "Init",
			    "Target directory >" +
			     file.getPath() +
			    "< cannot be written");
			}

		return false;
		}

	return true;
}

/**
 *  Checks if two specified file classes are usable as source
 *  and target file for a copy operation and returns true if this is the
 *  case.
 *
 * @param  File sourceFile
 * @param  File targetFile
 * @return boolean
 *
**/
public static boolean
filesUsableForCopy(
	   File sourceFile,
	   File targetFile)
{
	if  (SmlReaderWriter.getTraceLevel() > 7)
		{ println( "Trace",
			  "SmlReaderWriter.filesUsableForCopy( >" +
			   sourceFile.getAbsolutePath() +
			  "<, >" +
			   targetFile.getAbsolutePath() +
			  "< )"); }

   if  (
	SmlReaderWriter.checkSourceFile(
		     sourceFile) &&
	SmlReaderWriter.checkTargetFile(
		     targetFile) )
		{ return true; }
	else
		{ return false; }

}

/**
 *  Checks if a file with the specified file class is available
 *  for reading and returns true if this is the case.
 *
 * @param  File file
 * @return boolean
 *
**/
public static boolean
checkSourceFile(
    File file)
{
	if  (SmlReaderWriter.getTraceLevel() > 8)
		{ println( "Trace",
			   "SmlReaderWriter.checkSourceFile( >" +
			    file.getAbsolutePath() +
			   "< )"); }

	if   (!file.isAbsolute())
	  {
	  println( "Error",
		    "Source file path >" +
		     file.getPath() +
		    "< is incomplete");
	  return false;
	  }

	if   (!file.exists())
	  {
    println( "Error",
      "Source file >" +
      file.getPath() +
      "< does not exist");
    return false;
		}

	if   (!file.isFile())
		{
		println( "Error",
			  "Source >" +
			  file.getPath() +
			  "< is not a file");
		return false;
		}

	if   (!file.canRead())
		{
		println( "Error",
			  "Source file >" +
			   file.getPath() +
			  "< cannot be read");
		return false;
		}

//
//	At this point, the source file has been validated
//

	return true;
}

/**
 *  Checks if a file with the specified file class is writeable
 *  and returns true if this is the case.  The containing directory
 *  must be writeable; an existing target must be a writeable file.
 *
 * @param  File file
 * @return boolean
 *
**/
public static boolean
checkTargetFile(
    File file)
{
	if  (SmlReaderWriter.getTraceLevel() > 8)
	    { println( "Trace",
		       "SmlReaderWriter.checkTargetFile( >" +
			file.getAbsolutePath() +
		       "< )"); }
//
//	If the containing directory is not writeable, the target file
//	cannot be written
//

	if  (
	  false ==
    SmlReaderWriter.checkTargetDirectory(
		       file.getParentFile()) )
	    { return false; }


	if    (!file.isAbsolute())
		{
		println( "Error",
			  "Target file path >" +
			   file.getPath() +
			  "< is incomplete");
		return false;
		}

//
//	Overwriting an existing file results in a warning, but is not
//	considered an error
//

	if    (file.exists())
		{
		// An existing target is only warned about. copyFile() then overwrites it.
		println( "Warning",
			  "Target file >" +
			   file.getPath() +
			  "< already exists");
		}

//
//	Since we might overwrite an existing file, check if it is an actual
//	file to overwrite...
//

	if    (file.exists())
		{
		if   (!file.isFile())
			{
			println( "Error",
				  "Target >" +
				   file.getPath() +
				  "< is not a file");
			return false;
			}

		if   (!file.canWrite())
			{
			println( "Error",
				  "Target file >" +
				   file.getPath() +
				  "< cannot be written");
			return false;
			}
		}

	return true;
}

/**
 *  Copy the module files for each module in the comma separated list of
 *  module names.
 *
 * @param  String moduleNames
**/
public static void
copyFiles(
   String moduleNames)
{
	if  (SmlReaderWriter.getTraceLevel() > 3)
		{ println( "Trace",
			   "SmlReaderWriter.copyFiles( >" +
			    moduleNames +
			   "< )"); }

	StringTokenizer moduleNameTokenizer =
	    new StringTokenizer( moduleNames,
				 ",");

	// Module names are not trimmed. "prt, tcm" yields " tcm", whose tags become "GENIUS_ TCM_..."
	// and whose module directory is " tcm".
	while   (moduleNameTokenizer.hasMoreTokens())
		{ SmlReaderWriter.copyModuleFiles(
			    moduleNameTokenizer.nextToken()); }

}

/**
 * All members are static. The constructor is only reachable from this package and subclasses.
 */
protected         SmlReaderWriter()
{

}

public static void
main(
 String args[])
{
SmlReaderWriter.initialize();
SmlReaderWriter.println( "Screen", "This is a test");
// Unless initializeTamFileWriters() has run, "TAM classes" has no file specification and is
// written to the screen.
SmlReaderWriter.println( "TAM classes", "This is a test");
SmlReaderWriter.closeOutputWriters();

return;
}

}
