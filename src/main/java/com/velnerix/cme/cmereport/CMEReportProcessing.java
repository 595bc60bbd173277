/*
 * Builds a manufacturing report as an XML document from a BOM line tree, then turns that XML into
 * a report by running an XSL stylesheet loaded from the class path. portalGenerateXML resets the
 * shared state, creates the DOM document and the eXT root through generateTopElements, and
 * dispatches on the root's revision type to a recursive Process, Workarea or Product walker. Every
 * object is written once as a flat child of the ManufacturingData element, and the tree structure
 * is expressed by Occurrence, Relation and Predecessor elements whose "ref" attribute holds a
 * target's generated id. existedTable, expandedTable and idCount are shared across all these calls
 * for one run. applyStylesheet then transforms the written XML file into the output file, with
 * optional debug output and Xalan tracing.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TooManyListenersException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.trace.PrintTraceListener;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class CMEReportProcessing handle XML generation of Process, Operations, 
 *  Product, Workarea and applies XSL stylesheets to generate reports. 
 */
public class CMEReportProcessing 
{
    /**
     * User name passed to the constructor; it becomes the "author" attribute of the eXT root
     * element.
     */
    private String userName = null;
    /**
     * Root element of the generated document. generateTopElements creates it, and
     * portalGenerateXML appends it to doc only after the whole tree has been built.
     */
    private Element eXT;
    /**
     * Flat container under eXT. writeComponentXML appends every written object and classification
     * Form here, so generateTopElements must run before any build method is called.
     */
    private Element manufacturingData;
    /**
     * Counter behind getNewID. It is reset to 0 at the start of each portalGenerateXML run, so ids
     * restart at "id1" in every document.
     */
    private int idCount = 0;
    /**
     * Maps a component's object string to the Element already written for it. The build methods
     * look here first, so each object appears once and later references reuse its id.
     */
    private Hashtable existedTable;
    /**
     * Object strings of activities and folders whose children have already been expanded through
     * generateComponentChildrenOnce; used only as a set.
     */
    private Hashtable expandedTable;
    /**
     * Trace file writer that addDebugMode opens only when a trace file is configured;
     * applyStylesheet closes it and clears it after each transform.
     */
    private PrintWriter traceWriter;
    /**
     * DOM document for the current portalGenerateXML run. Every createElement call in the builders
     * goes through it.
     */
    private Document doc;
    
    /**
     * Selector values for timer: TIMING_START returns a start timestamp, and TIMING_END prints the
     * time elapsed since the start value passed in.
     */
    public static final int TIMING_START = 0;
    public static final int TIMING_END = 1;
    
    /**
     * One tag shared by every Timing.start and Timing.report pair in this class, so all generation
     * steps report under the same name.
     */
    private static String GENERATE_XML_TIMING_TAG = "generateXML";
    
    
    /**
     * Constructor
     * @param user String user name
     */
    public CMEReportProcessing(String user)
    {
        // Only the user name is stored here; the DOM document and lookup tables are created later,
        // by portalGenerateXML.
        userName = user;
    }

    /**
     * Generate XML file for Product.
     * @param root IMANComponentBOMLine root or top Bomline of product
     * @param xmlfile String name of the xmlfile
     */
    public void generateXML(IMANComponentBOMLine root, String xmlfile)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        // This path hands the whole export to the BOM line's own generateXML, so none of the DOM
        // fields or id counters are touched. Failures are only printed, but both timing reports
        // still run.
        try
        {
	        // The registry value under "current.publish.rules.key" is passed on unchanged as the
	        // first argument of root.generateXML.
	        Registry _registry = Registry.getRegistry(this);
	        root.generateXML(_registry.getString("current.publish.rules.key"),
	                xmlfile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // PERFORMANCE - END
        timer(TIMING_END, "Total time for Generating XML: ", startTime);
        
        // TIMING TEST - END
        Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, "Total time");
    }
    
    /**
     * Generate XML file for the given BOM line using JAXP.
     * @param _root IMANComponentBOMLine root or top Bomline
     * @param _xmlfile String name of the xmlfile
     */
    public void portalGenerateXML(IMANComponentBOMLine _root, String _xmlfile)
    {
        // Clears the per-run state first so that ids and duplicate detection from an earlier
        // document do not carry over into this one.
        idCount = 0;
        existedTable = new Hashtable();
        expandedTable = new Hashtable();
        try
        {
            // If the builder cannot be created, the exception is only printed, and doc keeps its
            // value from the previous run, or null on the first run.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().
								newDocumentBuilder();
            doc = builder.newDocument();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Element topElement = null;
        String topType;
        try
        {
            // Process and operation roots share the Process walker. Workarea roots come next, and
            // any other root that has an item revision is treated as a product.
            if (_root.getItemRevision() instanceof IMANComponentMEProcessRevision
                    || _root.getItemRevision() instanceof 
                    IMANComponentMEOPRevision)
            {
                topType = "Process";
                topElement = generateTopElements(_root, topType);
                generateProcessXML(_root, topElement);
            }
            else
            {
                if (_root.getItemRevision() instanceof 
                        IMANComponentMEWorkareaRevision)
                {
                    topType = "Workarea";
                    topElement = generateTopElements(_root, topType); 
                    generateWorkareaXML(_root, topElement);
                }
                else
                {
                    // When the root has no item revision, none of the three walkers runs and
                    // topElement stays null.
                    if (_root.getItemRevision() != null)
                    {
                        topType="Product";
                        topElement = generateTopElements(_root, topType);
                        generateProductXML(_root, topElement);
                    }
                }
            }
            // The eXT root is attached only now, after generateTopElements has filled
            // ManufacturingData and the walker has added occurrences under the root item element.
            doc.appendChild(eXT);
            FileOutputStream fwrt = new FileOutputStream(_xmlfile);
            // In this OutputFormat constructor the second argument is the output encoding, so the
            // registry value under "document.type" becomes the encoding, and true turns on
            // indented output.
            OutputFormat format = new OutputFormat(doc, Registry.getRegistry(
                    this).getString("document.type"), true);
            XMLSerializer xmlSerializer = new XMLSerializer(fwrt, format);
            xmlSerializer.serialize(doc);
            // The stream is closed only when serialization succeeds. An exception jumps to the
            // catch block, which only prints it.
            fwrt.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Calculates the system time if the registry variable "performance.test" is
     *  ON and prints it with the specified message.
     * The calculation depends on if the <code>timing</code> is TIMING_START or 
     *  TIMING_END.
     * @param timing Number indicating if the system time is beginning or ending
     *         TIMING_START = 0
     *         TIMING_END = 1 
     * @param message String message associated with the system time 
     *          to be displayed on the command line
     * @param startTime long value of the system time from the TIMING_START
     *  
     * @return long value of the currentSystemTime returned if 
     *  <code>timing</code> is equal to TIMING_START, otherwise
     *  if the <code>timing</code> is equal to TIMING_END, <code>startTime</code> 
     *  will always return as 0.
     */
    private long timer(int timing, String message, long startTime)
    {
        // Stays 0 unless "performance.test" is "ON" and timing is TIMING_START. When the test fails,
        // the 0 handed back on TIMING_END prints nothing, because the same test fails again.
        long returnTime = 0;
        
        // PERFORMANCE - BEGIN
        if (Registry.getRegistry(this).getString("performance.test").equals(
                "ON")) 
        {
            if (timing == TIMING_START) 
            {
	            returnTime = System.currentTimeMillis();
	        } 
            else if (timing == TIMING_END) 
            {
	            long endTime = System.currentTimeMillis();
	            // Elapsed milliseconds are divided by 1000 as a double. For example, a start of
	            // 1000 and an end of 3500 prints the message followed by "2.5 seconds".
	            System.out.println(message
	                    + (1.0 * (endTime - startTime) / 1000) + " seconds");
	        }
        }
        // PERFORMANCE - END
        
        return returnTime;
    }
    
    
    /**
     * Apply xslt stylesheet to input xml.
     * @param xmlfile String xmlfile name
     * @param stylesheet String name of the stylesheet used to generate the 
     *   report 
     * @param htmlfile String name of the output file for the report
     */
    public void applyStylesheet(String xmlfile, String stylesheet, 
            String htmlfile)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        Registry _registry = Registry.getRegistry(this);
        // Debug output is controlled by the boolean registry key "CmeReportDebug", which defaults
        // to false. The Xalan trace listener is controlled separately, by the XalanDebug keys read
        // in addDebugMode.
        boolean debugOn = _registry.getBoolean("CmeReportDebug", false);

        try
        {
            if ( debugOn ) 
            {
	            //  Turn on Debug for CmeReport
	            Debug.on("CmeReport");
	            // Turns on file information for the Debug output that follows; it is switched off
	            // again after the transform.
	            Debug.fileInfoOn();
	
	            //  display the classpath that will be used for the debug
	            //  statements that follow 
	            String cp = System.getProperty("java.class.path");
	            Debug.println("CmeReport","Classpath=" + cp);
	            Debug.println("CmeReport","xslLocation=" + stylesheet);
	
            }
            // The Xalan factory is created directly rather than through
            // TransformerFactory.newInstance, so the transformer is a Xalan TransformerImpl, which
            // is the type addDebugMode checks for before adding a trace listener.
            TransformerFactoryImpl tFactory = new TransformerFactoryImpl();
                 
            JarResolver resolver = new JarResolver();
            // Set on the factory, the resolver serves the stylesheet's xsl:include and xsl:import
            // references while it is compiled. It is set again on the transformer below for
            // lookups made during the transform.
            tFactory.setURIResolver(resolver);
            
	        InputStream inputStream = null;
            String xslLocation = stylesheet;
            // The stylesheet is a class path resource, not a file path. A name without a leading
            // "/" is resolved relative to this class's package.
            inputStream = this.getClass().getResourceAsStream(xslLocation);
            // A missing resource is reported with the registry text "stylesheet.not.available";
            // the catch block below shows it in a message box.
            if (inputStream==null) 
            {
		        //  stylesheet not available
		        String errString = _registry.getString("stylesheet.not.available");
                throw new Exception(errString);
            }

            if ( debugOn )
            {
	            // Reads the resource URL again only to log where the stylesheet was found.
	            URL xslLocationStream = this.getClass().getResource(xslLocation);
	            Debug.println("CmeReport","applyStylesheet found file:" + xslLocationStream.getFile());
            }

            StreamSource xslLocationSSource = new StreamSource(inputStream);
            
            if (xslLocationSSource==null) 
            {
		        //  stylesheet not available
		        String errString = _registry.getString("stylesheet.not.available");
                throw new Exception(errString);
            }

	        // Compiles the stylesheet; from here on, include and import lookups go through the
	        // JarResolver set on the factory.
	        Transformer transformer = tFactory.newTransformer(xslLocationSSource);
	
	        // Adds the optional Xalan trace listener before the transform runs. This may open a
	        // trace file and store it in traceWriter.
	        addDebugMode(transformer);
	        // The transformer's resolver serves document() and similar lookups made while the
	        // transform runs, using the same jar directory.
	        transformer.setURIResolver(resolver);
	              
	        // FileInputStream throws FileNotFoundException for a missing XML file, so a missing
	        // input ends in the catch block below.
	        FileInputStream xmlInputStream = new FileInputStream(xmlfile);
            if (xmlInputStream==null) 
            {
		        //  input not available
		        String errString = _registry.getString("stylesheet.not.available");
                throw new Exception(errString);
            }

	        StreamSource xmlLocationSSource = new StreamSource(xmlInputStream);
            if (xmlLocationSSource==null) 
            {
		        //  input not available
		        String errString = _registry.getString("stylesheet.not.available");
                throw new Exception(errString);
            }

	        FileOutputStream htmlOutputStream = null;
	        // The finally block closes the XML input even when the transform fails. The output
	        // stream is closed only if it was created.
	        try
	        {
	            // The output file is created or truncated only after the stylesheet and input have
	            // been opened, so a failure before this point leaves any existing output file as
	            // it was.
	            htmlOutputStream = new FileOutputStream(htmlfile);
	            transformer.transform(xmlLocationSSource, new StreamResult(
	                    htmlOutputStream));
	        }
	        finally
	        {
	            xmlInputStream.close();
	            if (htmlOutputStream != null) htmlOutputStream.close();
	        }

        } 
        catch (Exception e)
        {
            e.printStackTrace();
            // alert message box if caught exception 
            MessageBox msg = new MessageBox(e.toString(), "", MessageBox.INFORMATION);
            msg.setVisible(true);
        }
        
        // Runs whether or not the transform succeeded, so a trace file opened by addDebugMode is
        // flushed and closed, and the next call starts without one.
        if (traceWriter != null)
        {
            traceWriter.close();
            traceWriter = null;
        }
        
        // Switches off the debug channel that was switched on at the start; it is left alone when
        // debug was never turned on.
        if (debugOn == true )
        {
            Debug.off("CmeReport");
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "Total time for applying stylesheet : ", 
                startTime);
    }

    /**
     * Class JarResolver provides minimal resolution for entities resolution 
     *  ONLY available in the Jar file.
     */
    public class JarResolver implements URIResolver
    {
        /* (non-Javadoc)
         * @see javax.xml.transform.URIResolver#resolve(java.lang.String, 
         *  java.lang.String)
         */
        public Source resolve(String href, String base) 
        {
            // The base URI is ignored. Every href is looked up under one fixed package directory
            // on the class path, so nested stylesheets must live in that directory.
            try
            {
                String directoryName = new String("/com/velnerix/cme/cmereport/default_files/");                
                CMEReportPanel.getReportFile(
                        new String(directoryName+href));

                //  see if the file is in the jar
		        Debug.println("CmeReport","JarResolver Looking for:" 
		                + directoryName + href);
                // Because the path starts with "/", getResourceAsStream treats it as absolute on
                // the class path rather than relative to this class.
                InputStream is = this.getClass().getResourceAsStream(directoryName + href);
                if ( is!=null)
                {
			        Source source = new StreamSource(is);
			        if ( Debug.isOn("CmeReport") == true )
			        {
				        URL targetDir = this.getClass().getResource(directoryName + href);
				        Debug.println("CmeReport","JarResolver found file:" + targetDir.getFile());
			        }
			        // The stream is handed to the processor, which reads it as the included or
			        // imported source.
			        return source;
                }
                
		        Debug.println("CmeReport","JarResolver can not find file");
		        // Under the JAXP URIResolver contract, returning null lets the processor fall back
		        // to its default resolution of the href.
		        return null;
            }
            catch ( Exception e )
            {
		        // Lookup errors are only logged on the debug channel, and the method then returns
		        // null as for a missing file.
		        Debug.println("CmeReport","JarResolver exception:" + e.toString());
		        Debug.println("CmeReport","JarResolver can not find file");
            }
            return null;
        }
    }


    /**
     * Generate the elements that are child tags of the eXT tag.
     * @param root IMANComponentBOMLine root or top Bomline
     * @param topType String Type of Bomline
     * @return an Element of itemElement
     */
    private Element generateTopElements(IMANComponentBOMLine root, 
            String topType)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        // TIMING TEST- BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        
        
        Element itemElement = null;
        Registry _registry = Registry.getRegistry(this);
        try
        {
            // The root element carries the namespace declarations. The default namespace and the
            // cME prefix both take the value of "cme.schema.location", and the eXT prefix takes
            // "ext.schema.location".
            eXT = doc.createElement("eXT:eXT");
            eXT.setAttribute("xmlns", _registry
                    .getString("cme.schema.location"));
            eXT.setAttribute("xmlns:eXT", _registry
                    .getString("ext.schema.location"));
            eXT.setAttribute("xmlns:cME", _registry
                    .getString("cme.schema.location"));
            //Values are from schema
            eXT.setAttribute("schemaVersion", _registry
                    .getString("schema.version"));
            eXT.setAttribute("author", userName);
            eXT.setAttribute("language", _registry.getString("language"));
            
            // sets the current date
            Date currentDate = new Date();
            // Date and time of generation are formatted separately: the date in the default
            // locale's DEFAULT style, and the time with the default time format.
            DateFormat format = DateFormat.getDateInstance(DateFormat.DEFAULT,
                    Locale.getDefault());
            eXT.setAttribute("date",format.format(currentDate));

            // sets the current time
            DateFormat time = DateFormat.getTimeInstance();
            eXT.setAttribute("time", time.format(currentDate));
            
            // On a fresh run, ManufacturingData gets "id1", the Configuration element below gets
            // "id2", and the option elements follow as "id3", "id4" and so on, before any item is
            // written.
            manufacturingData = doc.createElement("eXT:ManufacturingData");
            manufacturingData.setAttribute("id",getNewID());
            
            // The element name is built from the top type, for example "ProcessConfiguration",
            // "WorkareaConfiguration" or "ProductConfiguration".
            Element configuration = doc.createElement(topType + 
                    "Configuration");
            configuration.setAttribute("id",getNewID());
            configuration.setAttribute("revisionRule","");
            
            // start getting revision rule information and set the information 
            //  for "Options" elment tag
            IMANComponentVariantRule _variantRule = root
                    .window().askVariantRule();
            // Each option from the window's variant rule becomes one Option child of the
            // configuration. When there are no options, the configuration stays empty.
            IMANComponentVariantRule.OptionCompleteData[] optionsData = 
                _variantRule.getCompleteOptionsData();
            for (int i = 0; i < optionsData.length; i++)
            {
                Element option = doc.createElement("Option");
                option.setAttribute("id", getNewID());
                option.setAttribute("name", optionsData[i].optionName);
                option.setAttribute("value", optionsData[i].value);
                option.setAttribute("itemID", optionsData[i].itemID);
                option.setAttribute("Description", 
                        optionsData[i].optionDescription);
                option.setAttribute("whereSet", optionsData[i].whereSet);
                option.setAttribute("howSet", optionsData[i].howSet);
                configuration.appendChild(option);
            }
            
            // continue to generate elements
            manufacturingData.appendChild(configuration);
            // An operation root is written as an "Operation" element, even though
            // portalGenerateXML passed topType "Process". Its start time, minimum start time and
            // duration are computed from the root BOM line.
            if (root.getItemRevision() instanceof IMANComponentMEOPRevision)
            {
                itemElement = buildItemElement((IMANComponentMEOPRevision)root
                         .getItemRevision(),"Operation");
                       
                Double startTime1 = new Double(IMANComponentMEOPRevision.
                        calcStartTime(root));
                itemElement.setAttribute("startTime",startTime1.toString());
                Double minStartTime = new Double(IMANComponentMEOPRevision.
                        calcMinStartTime(root));
                itemElement.setAttribute("minStartTime",minStartTime.toString());
                Double calculatedTime = new Double(IMANComponentMEOPRevision.
                        calcDuration(root));
                itemElement.setAttribute("duration",calculatedTime.toString());
                        
            }
            else if (root.getItemRevision() instanceof 
                    IMANComponentMEProcessRevision)
            {
                // A process root keeps topType as its element name and receives the same three
                // timing attributes, computed from the root BOM line.
                itemElement = buildItemElement((IMANComponentMEProcessRevision)root
                        .getItemRevision(),topType);
                      
                Double startTime1 = new Double(IMANComponentMEOPRevision.
                        calcStartTime(root));
                itemElement.setAttribute("startTime",startTime1.toString());
                        
                Double minStartTime = new Double(IMANComponentMEOPRevision.
                        calcMinStartTime(root));
                itemElement.setAttribute("minStartTime",minStartTime.toString());
                        
                Double calculatedTime = new Double(IMANComponentMEOPRevision.
                        calcDuration(root));
                itemElement.setAttribute("duration",calculatedTime.toString());
            }
            else
            {
                // Workarea and product roots get a plain item element named after topType, with no
                // timing attributes.
                itemElement = buildItemElement(root.
                        getItemRevision(),topType);
            }
            // Links the configuration to the root object by id. The configuration was appended to
            // ManufacturingData before the root item element, so it comes first in the document.
            configuration.setAttribute("rootRef",itemElement.getAttribute("id"));
            
            // Any exception before this line leaves ManufacturingData out of eXT and returns a
            // null or partly built itemElement to portalGenerateXML.
            eXT.appendChild(manufacturingData);
            
            // TIMING TEST- END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    root.getProperty("bl_item_object_string") 
                    						+ "(" + root.getType() + ")");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "Top element: ", startTime);
                
        // The returned root item element becomes the parent under which the walker adds the
        // top-level Occurrence elements.
        return itemElement;
    }
    
    /**
     * Generate XML file for Process
     * 
     * @param root IMANComponentBOMLine root or top Bomline of product
     * @param parent Element parent tag
     */
    private void generateProcessXML(IMANComponentBOMLine root, Element parent)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        
        try
        {
            // BOMLine is (ProcessRevision)
            if (root.getItemRevision() instanceof IMANComponentMEProcessRevision)
            {
                // Only process revisions have children walked here. Operation revisions are
                // handled in the else branch, and any other revision type adds nothing.
                AIFComponentContext[] children = root
                        .getRelated("bl_child_lines");
                
                // child[i] and occ[i] stay null for children that are neither operations nor
                // processes; the second loop relies on this.
                Element[] child = new Element[children.length];
                Element[] occ = new Element[children.length];
                for (int i = 0; i < children.length; i++)
                {
                    IMANComponentBOMLine bomline = 
                        (IMANComponentBOMLine) children[i].getComponent();
                    IMANComponentItemRevision item = bomline.getItemRevision();
                    // A child may already exist in existedTable; buildItemElement then returns
                    // that same element instead of writing a new one.
                    if (item instanceof IMANComponentMEOPRevision)
                    {
                        child[i] = buildItemElement((IMANComponentMEOPRevision)item, 
                            	"Operation"); 
                        
                        // The timing attributes are computed only when the element does not have
                        // them yet, so an element reused from existedTable is not recomputed.
                        if (!child[i].hasAttribute("startTime"))
                        {
                            Double startTime2 = new Double(IMANComponentMEOPRevision.
                                    calcStartTime(bomline));
                            child[i].setAttribute("startTime",startTime2.toString());
                            Double minStartTime = 
                                new Double(IMANComponentMEOPRevision
                                        .calcMinStartTime(bomline));
                            child[i].setAttribute("minStartTime",minStartTime
                                    .toString());
                            Double dur = 
                                new Double(IMANComponentMEOPRevision
                                        .calcDuration(bomline));
                            child[i].setAttribute("duration",dur.toString());
                        }
                        
                        // Occurrence(OP)
                        occ[i] = buildRelatedElement(parent, "Occurrence", bomline.
                                getProperty("bl_occ_type"), "Operation",
                                child[i].getAttribute("id"));
                    }
                    else if (item instanceof IMANComponentMEProcessRevision)
                    {
                        child[i] = buildItemElement((IMANComponentMEProcessRevision)
                                item, "Process");
                        
                        if (!child[i].hasAttribute("startTime"))
                        {
	                        Double startTime2 = new Double(IMANComponentMEProcessRevision.
	                                calcStartTime(bomline));
	                        child[i].setAttribute("startTime",startTime2.toString());
	                        Double minStartTime = 
	                            new Double(IMANComponentMEProcessRevision
	                                    .calcMinStartTime(bomline));
	                        child[i].setAttribute("minStartTime",minStartTime
	                                .toString());
	                        Double dur = 
	                            new Double(IMANComponentMEProcessRevision
	                                    .calcDuration(bomline));
	                        child[i].setAttribute("duration",dur.toString());
                        }
                        // Occurrence (Process)
                        occ[i] = buildRelatedElement(parent, "Occurrence", bomline.
                                getProperty("bl_occ_type"),"Process",
                                child[i].getAttribute("id"));
                    }
                    
                    // Children that are neither operations nor processes get no occurrence and are
                    // skipped here, so they get no sequence number, notes or predecessors.
                    if (occ[i] == null)
                    {
                        continue;
                    }
                    //add property for Occurrence(OP/Process)
                    occ[i].setAttribute("sequenceNo",bomline
                            .getProperty("bl_sequence_no"));
                    // These attributes and the notes are read before the predecessor loop, because
                    // that loop reassigns bomline to each predecessor line; reading them
                    // afterwards would take them from the last predecessor.
                    occ[i].setAttribute("variantCondition", bomline
                            .getProperty("bl_occ_variant_condition"));
                    buildNoteElement(bomline, occ[i]);
                    
                    // add predecessor
                    AIFComponentContext[] predecessor = bomline
                            .getRelated("bl_predecessor_lines");
                    Element preElement = null;
                    
                    // Each predecessor is written, or found in existedTable, as its own item
                    // element, and a Predecessor reference to it is nested under this occurrence.
                    // Predecessor lines of any other type are ignored.
                    for (int j = 0; j < predecessor.length; j++)
                    {
                        bomline = (IMANComponentBOMLine) predecessor[j].
                            getComponent();
                        item = bomline.getItemRevision();
                        if (item instanceof IMANComponentMEOPRevision)
                        {
                            preElement = buildItemElement((IMANComponentMEOPRevision)item,
                                    "Operation");
                            
                            // Same first-time-only timing rule as for children, now based on the
                            // predecessor's own BOM line.
                            if (!preElement.hasAttribute("startTime"))
                            {
	                            Double preStartTime = new Double(IMANComponentMEOPRevision.
	                                    calcStartTime(bomline));
	                            preElement.setAttribute("startTime",preStartTime.toString());
	                            Double preMinStartTime = 
	                                new Double(IMANComponentMEOPRevision.
	                                        calcMinStartTime(bomline));
	                            preElement.setAttribute("minStartTime",
	                                    preMinStartTime.toString());
	                            Double preDur = 
	                                new Double(IMANComponentMEOPRevision.
	                                        calcDuration(bomline));
	                            preElement.setAttribute("duration",
	                                    preDur.toString());
                            }
                            buildRelatedElement(occ[i], "Predecessor", bomline.
                                    getProperty("bl_occ_type"),"Operation",
                                    preElement.getAttribute("id"));
                        }
                        else if (item instanceof IMANComponentMEProcessRevision)
                        {
                            preElement = buildItemElement((IMANComponentMEProcessRevision)
                                    item, "Process");
                            
                            if (!preElement.hasAttribute("startTime"))
                            {
	                            Double preStartTime = new Double(IMANComponentMEProcessRevision.
	                                    calcStartTime(bomline));
	                            preElement.setAttribute("startTime",preStartTime.toString());
	                            Double preMinStartTime = 
	                                new Double(IMANComponentMEProcessRevision.
	                                        calcMinStartTime(bomline));
	                            preElement.setAttribute("minStartTime",
	                                    preMinStartTime.toString());
	                            Double preDur = 
	                                new Double(IMANComponentMEProcessRevision.calcDuration(bomline));
	                            preElement.setAttribute("duration",
	                                    preDur.toString());
	                        }
	                        buildRelatedElement(occ[i], "Predecessor", bomline.
	                                getProperty("bl_occ_type"),"Process",
	                                preElement.getAttribute("id"));
                        }
                    }
                }
                
                // recurse into the children after all occurrences are built
                for (int i = 0; i < children.length; i++)
                {
                    IMANComponentBOMLine bomline = 
                        (IMANComponentBOMLine) children[i].getComponent();
                    // For a skipped child, child[i] is null, but the recursive call takes neither
                    // branch for such a line, so the null parent is never used.
                    generateProcessXML(bomline, child[i]);
                }
            }
            // BOMLine is (OPRevision)
            else if (root.getItemRevision() instanceof IMANComponentMEOPRevision)
            {
                // Build Activity and Relation for BOMLine
                IMANComponentMEActivity Activity = (IMANComponentMEActivity)
                    ((IMANComponentMEOPRevision)root.getItemRevision()).
                    getRelatedComponent("root_activity");
                // An operation with a root activity gets the activity written once and linked from
                // the operation element by a RootActivityRelation.
                if (Activity != null)
                {
	                Element act = buildActivityElement(Activity);
	                buildRelatedElement(parent,
	                        "RootActivityRelation", "IMAN_MEFolder", "Activity",
	                        act.getAttribute("id"));
	
	                // The activity's children are expanded directly here, without registering it
	                // in expandedTable. After that, the operation's own child lines are written as
	                // Setup occurrences.
	                generateComponentChildren(Activity, act);
                }
                
                
                // generate Setup elements for the children of the current 
                //  operation
                generateSetupXML(root, parent);
            }
            
            // TIMING TEST - END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    root.getProperty("bl_item_object_string") 
                    						+ "(" + root.getType() + ")");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the method returns early, so the "GenerateProcessXML" timing line is not
            // printed for this level.
            return;
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "GenerateProcessXML : ", startTime);
    }
    
    /**
     * Generate XML file for Workarea
     * 
     * @param root IMANComponentBOMLine root or top Bomline of Workarea
     * @param parent Element parent tag
     */
    private void generateWorkareaXML(IMANComponentBOMLine root, Element parent)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
    
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        
    	try
        {
            // The same two-pass pattern as the process walker: all occurrences at this level are
            // written first, then each workarea child is walked.
            AIFComponentContext[] children = root
                    .getRelated("bl_child_lines");
            
            Element[] child = new Element[children.length];
            Element[] occ = new Element[children.length];
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentBOMLine bomline = (IMANComponentBOMLine) 
                    	children[i].getComponent();
                IMANComponentItemRevision item = bomline.getItemRevision();
                // Only child lines whose revision is a workarea revision are included; other lines
                // get no element, no occurrence and no recursion.
                if (item instanceof IMANComponentMEWorkareaRevision)
                {
                    child[i] = buildItemElement((IMANComponentMEWorkareaRevision)
                            item,"Workarea"); 
                    occ[i] = buildRelatedElement(parent, "Occurrence", bomline.
                            getProperty("bl_occ_type"),"Workarea",
                            child[i].getAttribute("id"));
                    //add property for Occurrence(Workarea)
                    occ[i].setAttribute("sequenceNo",bomline
                            .getProperty("bl_sequence_no"));
                    occ[i].setAttribute("variantCondition", bomline
                            .getProperty("bl_occ_variant_condition"));
                    buildNoteElement(bomline, occ[i]);
                }
            }
            
            // recurse into the children after all occurrences are built
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentBOMLine bomline = (IMANComponentBOMLine) 
                		children[i].getComponent();
                // The type test repeats the first loop's condition, so recursion happens exactly
                // for the indexes where child[i] was filled.
                if (bomline.getItemRevision() instanceof 
                        IMANComponentMEWorkareaRevision)
                {
                    generateWorkareaXML(bomline, child[i]);
                }
            }
        
            // TIMING TEST - END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    root.getProperty("bl_item_object_string") 
                    						+ "(" + root.getType() + ")");

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "GenerateWorkareaXML : ", startTime);
    }
    
    /**
     * Generate XML file for Product
     * @param root IMANComponentBOMLine root or top Bomline of Product
     * @param parent Element parent tag
     */
    private void generateProductXML(IMANComponentBOMLine root, Element parent)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
    
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        
        try
        {
            // The product walker treats every child line that has an item revision as a product
            // and recurses until it reaches lines with no children.
            AIFComponentContext[] children = root
                    .getRelated("bl_child_lines");
            
            Element[] child = new Element[children.length];
            Element[] occ = new Element[children.length];
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentBOMLine bomline = (IMANComponentBOMLine) 
                    	children[i].getComponent();
                // Lines without an item revision are skipped in both loops, so they and their
                // subtrees are left out of the report.
                if (bomline.getItemRevision() != null)
                {
                    child[i] = buildItemElement(bomline.getItemRevision(),"Product"); 
                    occ[i] = buildRelatedElement(parent, "Occurrence", bomline.
                            getProperty("bl_occ_type"),"Product",
                            child[i].getAttribute("id"));
                    //add property for Occurrence(Product)
                    occ[i].setAttribute("sequenceNo",bomline
                            .getProperty("bl_sequence_no"));
                    occ[i].setAttribute("variantCondition", bomline
                            .getProperty("bl_occ_variant_condition"));
                    buildNoteElement(bomline, occ[i]);
                }
            }
            
            // recurse into the children after all occurrences are built
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentBOMLine bomline = (IMANComponentBOMLine) 
                		children[i].getComponent();
                if (bomline.getItemRevision() != null)
                {
                    // child[i] is non-null here because the same null test filled it in the first
                    // loop.
                    generateProductXML(bomline, child[i]);
                }
            }
            
            // TIMING TEST - END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    root.getProperty("bl_item_object_string") 
                    						+ "(" + root.getType() + ")");

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "GenerateProductXML : ", startTime);
    }
    
    /**
     * Generate XML file for Setup(s)
     * @param root IMANComponentBOMLine root or top Bomline of Setup(OP)
     * @param parent Element parent tag
     */
    private void generateSetupXML(IMANComponentBOMLine root, Element parent)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        try
        {
            // Every child line of the operation becomes a Setup element, whatever its type. The
            // method does not recurse below these lines.
            AIFComponentContext[] children = root
                    .getRelated("bl_child_lines");
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentBOMLine bom = (IMANComponentBOMLine) children[i]
                        .getComponent();
                // The Setup element is written only the first time its revision is met; after that
                // the existing element and its id are reused.
                Element setupElement = buildItemElement(bom
                        .getItemRevision(),"Setup");
                Element setupOCC = buildRelatedElement(parent, 
                        "SetupOccurrence", bom.getProperty("bl_occ_type"),
                        "Setup", setupElement.getAttribute("id"));
                setupOCC.setAttribute("sequenceNo",bom
                        .getProperty("bl_sequence_no"));
                setupOCC.setAttribute("variantCondition", bom
                        .getProperty("bl_occ_variant_condition"));
                // Setup occurrences also carry the occurrence transform matrix, which the other
                // occurrence kinds do not.
                setupOCC.setAttribute("transformMatrix", bom
                        .getProperty("bl_occ_xform_matrix"));
                buildNoteElement(bom, setupOCC);
            }
            
            // TIMING TEST - END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    root.getProperty("bl_item_object_string") 
                    						+ "(" + root.getType() + ")");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // PERFORMANCE - END
        timer(TIMING_END, "GenerateSetupXML : ", startTime);
    }
    
    /**
     * Expands a component's children under its element only the first time this run meets the
     * component, so a shared or cyclic activity or folder is written out once.
     */
    private void generateComponentChildrenOnce(IMANComponent component, Element element)
    {
        // Hashtable.put returns the previous value, so a null result means this object string had
        // not been seen before. Recording and testing happen in one call; a second visit to the
        // same activity or folder does nothing.
        if (expandedTable.put(component.getObjectString(), Boolean.TRUE) == null)
        {
            generateComponentChildren(component, element);
        }
    }

    /**
     * Generate XML file for Object(s)
     * @param Component IMANComponent root or top Object
     * @param parent Element parent tag
     */
    private void generateComponentChildren(IMANComponent Component, Element parent)
    {
        // TIMING TEST - BEGIN
        long startTimerNum = Timing.start(GENERATE_XML_TIMING_TAG);
        try
        {
            // Children come from the component's children, and each context string names the
            // relation used to reach that child.
            AIFComponentContext[] children = Component.getChildren();
            Element[] child = new Element[children.length];
            for (int i = 0; i < children.length; i++)
            {
                IMANComponent component = (IMANComponent)children[i].getComponent();
                // The two context names are checked before any type test, so a child reached
                // through one of them is labelled Product or Workarea whatever its own class is.
                if (children[i].getContext().toString().equals("IMAN_METarget"))
                {
                    child[i] = buildItemElement(component, "Product");
                    buildRelatedElement(parent,"ProductRelation",children[i].getContext().toString(),"Product",
                        child[i].getAttribute("id"));
                }
                else if (children[i].getContext().toString().equals("IMAN_MEWorkArea"))
                {
                    child[i] = buildItemElement(component, "Workarea");
                    buildRelatedElement(parent,"WorkareaRelation",children[i].getContext().toString(),"Workarea",
                        child[i].getAttribute("id"));
                }
	            else if ((component instanceof IMANComponentMEProcess)||(component instanceof IMANComponentMEProcessRevision))
	            {
	                // For process, operation and item children, the item element is written
	                // through buildItemElement, which also expands that child's own children the
	                // first time it is written.
	                child[i] = buildItemElement(component, "Process");
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Process",
	                    child[i].getAttribute("id"));
	            }
	            else if ((component instanceof IMANComponentMEOP) || (component instanceof IMANComponentMEOPRevision))
	            {
	                child[i] = buildItemElement(component, "Operation");
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Operation",
	                    child[i].getAttribute("id"));
	            }		
	            else if ((component instanceof IMANComponentItem)||(component instanceof IMANComponentItemRevision))
	            {
	                child[i] = buildItemElement(component, "Item");
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Item",
	                    child[i].getAttribute("id"));
	            }
	            else if (component instanceof IMANComponentForm)
	            {
	                child[i] = buildFormElement((IMANComponentForm)component);
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Form",
	                    child[i].getAttribute("id"));
	            }
	            else if (component instanceof IMANComponentDataset)
	            {
	                child[i] = buildDatasetElement((IMANComponentDataset)component);
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Dataset",
	                    child[i].getAttribute("id"));
	            }
	            else if (component instanceof IMANComponentMEActivity)
	            {
	                // An activity's predecessors are written as activity elements, and Predecessor
	                // references to them are nested inside this Relation element, not under the
	                // activity element itself.
	                child[i] = buildActivityElement(component);
	                Element relation = buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Activity",
	                        child[i].getAttribute("id"));
	                
	                IMANComponentMEActivity[] childActivities = 
	                        ((IMANComponentMEActivity)component).listPredecessors();
                    
                    for (int j = 0; j < childActivities.length; j++)
                    {
	                    Element act = buildActivityElement(childActivities[j]);
		                buildRelatedElement(relation,"Predecessor","","Activity",act.getAttribute("id"));
                    }
	                // buildActivityElement does not expand children, so the activity's sub-objects
	                // are added here, once per activity per run.
	                generateComponentChildrenOnce(component, child[i]);
	            }
	            else if(component instanceof IMANComponentFolder)
	            {
	                child[i] = buildFolderElement(component);
	                buildRelatedElement(parent,"Relation",children[i].getContext().toString(),"Folder",
	                    child[i].getAttribute("id"));
	                
	                // Folders are expanded through the same once-only guard. A folder reached
	                // again, or one that contains itself, adds only another Relation to its single
	                // element.
	                generateComponentChildrenOnce(component, child[i]);
	            }
            }
            
            // TIMING TEST - END
            Timing.report(startTimerNum, GENERATE_XML_TIMING_TAG, 
                    Component.getProperty("object_string") 
                    						+ "(" + Component.getType() + ")");
 
        }
        catch (Exception e)
        {
            // An exception stops the walk at this level. Relations already added stay in the
            // document, and the timing report for this component is skipped.
            e.printStackTrace();
        }
    }
    
    
    /**
     * Build the Item Element of the specified Object
     * @param component IMANComponent the specified object
     * @param type String type of the item buid
     * @return Element of the itemElement
     */
    private Element buildItemElement(IMANComponent component, String type)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        boolean alreadyWritten = false;    
        Element itemElement = null;
        try
        {
            // With an empty table the lookup is skipped; alreadyWritten stays false, and the
            // component is written fresh.
            if (existedTable.size() > 0)
            {
                alreadyWritten = existedTable.containsKey(component.getObjectString());
            }
            // A reused element is returned as it is; its children are not expanded a second time.
            if (alreadyWritten == true)
            {
                 itemElement = (Element)existedTable.get(
                         component.getObjectString());
            } 
            else
            {
                // writeComponentXML registers the new element in existedTable before its children
                // are expanded, so a child path that leads back to this component finds it and
                // does not recurse again.
                itemElement = writeComponentXML(component,
                     manufacturingData, type);
	            generateComponentChildren(component, itemElement);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Returns null on failure. Callers read getAttribute from the result, so a null here
            // ends their own try block.
            return null;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildItemElement : ", startTime);
        
        return itemElement;
    }
    
    /**
     * Generate Activity Table Data
     * 
     * @param component IMANComponent Activity
     * @return Element El of activity table
     */
    private Element buildActivityElement(IMANComponent component)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        Element Activity = null;
        boolean alreadyWritten = false;
        
        try
        {
            // Activities follow the same look-up-then-write rule, keyed by object string, as
            // items.
            if (existedTable.size() > 0)
            {
                alreadyWritten = existedTable.containsKey(component.getObjectString());
            }
            if (alreadyWritten)
            {
                Activity = (Element) existedTable.get(component
                        .getObjectString());
            }
            else
            {
                // Only the first write adds the five time properties and the tool list, so a
                // reused activity keeps the values from that first write.
                Activity = writeComponentXML(component, manufacturingData, 
                		"Activity");
                
                IMANComponentMEActivity imanActivity = (IMANComponentMEActivity)component;
                Activity.setAttribute("time", imanActivity.getProperty("time"));
                Activity.setAttribute("calculatedTime", imanActivity.getProperty("calc_time"));
                Activity.setAttribute("calculatedStartTime", imanActivity.getProperty("calc_start_time"));
                Activity.setAttribute("startTime", imanActivity.getProperty("start_time"));
                Activity.setAttribute("minStartTime", imanActivity.getProperty("min_start_time"));

                // Each tool string becomes one ToolList child with its own id. An empty tool list
                // adds no children.
                String[] toolList = imanActivity.getToolList();
                for (int i=0; i<toolList.length; i++)
                {
                    Element tool = doc.createElement("ToolList");
                    tool.setAttribute("id",getNewID());
                    tool.setAttribute("Description", toolList[i]);
                    Activity.appendChild(tool);
                }
           }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // On failure, whatever was built so far is returned, which may be null or an element
            // without its time attributes.
            return Activity;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildActivityElement : ", startTime);
        
        return Activity;
    }
    
    /**
     * Generate Dataset Table Data
     * 
     * @param component IMANComponentDataset Dataset
     * @return Element Dataset for writing Dataset table
     */
    private Element buildDatasetElement(IMANComponentDataset component)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        Element DatasetElement = null;
        boolean alreadyWritten = false;
        
        try
        {
            // A dataset already in existedTable is returned without adding its files or related
            // objects again.
            if (existedTable.size() > 0)
            {
                alreadyWritten = existedTable.containsKey(component.getObjectString());
            }
            if (alreadyWritten == true)
            {
                DatasetElement = (Element) existedTable.get(component
                        .getObjectString());
            }
            else
            {
                DatasetElement = writeComponentXML(component,
                        manufacturingData, "Dataset");
                // One DatasetFile child is added per file, and its "type" is the named reference
                // under which the dataset holds that file.
                IMANComponentImanFile[] imanFiles = component
                        .getImanFiles();
                for (int i = 0; i < imanFiles.length; i++)
                {
                    Element datasetFile = doc.createElement("DatasetFile");
                    datasetFile.setAttribute("id", getNewID());
                    // getNamedRefType returns an empty string when the file is not among the
                    // dataset's references, so the attribute is then present but empty.
                    datasetFile.setAttribute("type", getNamedRefType(component,
                            imanFiles[i]));
                    datasetFile.setAttribute("componentID",
                            imanFiles[i].getObjectString());
                    DatasetElement.appendChild(datasetFile);
                }

                // Among the dataset's non-file objects, forms and items are written and linked
                // from the dataset element by Relation elements; objects of other types are
                // ignored.
                IMANComponent[] others = component.getNonImanFileObjects();
                Element childEl = null;
                for (int i = 0; i < others.length; i++)
                {
                    if (others[i] instanceof IMANComponentForm)
                    {
                        childEl = buildFormElement((IMANComponentForm) others[i]);
                        childEl = buildRelatedElement(DatasetElement,
                                "Relation", "DatasetForm", "Form", childEl
                                        .getAttribute("id"));
                    }
                    else if (others[i] instanceof IMANComponentItem
                            || others[i] instanceof IMANComponentItemRevision)
                    {
                        // Items found this way go through buildItemElement, so they are written
                        // once and have their own children expanded.
                        childEl = buildItemElement(others[i], "Item");
                        childEl = buildRelatedElement(DatasetElement,
                                "Relation", "DatasetItem", "Item", childEl
                                        .getAttribute("id"));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return DatasetElement;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildDatasetElement : ", startTime);

        return DatasetElement;
    }
    
    /**
     * Generate FolderElement Table Data
     * 
     * @param component 
     *          IMANComponent Folder, substitute with IMANComponent
     * @return Element FolderElement for writing Folder table
     */
    private Element buildFolderElement(IMANComponent component)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);

        Element Folder = null;
        boolean alreadyWritten = false;
        try
        {
            // Folders are written once per run, keyed by object string.
            if (existedTable.size() > 0)
            {
                alreadyWritten = existedTable.containsKey(component.getObjectString());
            }
            if (alreadyWritten == true)
            {
                Folder = (Element) existedTable.get(component
                        .getObjectString());
            }
            else
            {
                // No children are added here; generateComponentChildren expands folder contents
                // through generateComponentChildrenOnce.
                Folder = writeComponentXML(component, manufacturingData,
                        "Folder");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return Folder;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildFolderElement : ", startTime);
        
        return Folder;
    }
    
    
    /**
     * 
     * @param hashtable
     *          Hashtable stores the properties
     * @param element
     *          Element element to be added the property
     * @param key
     *          String key matching with the property name
     */
    private void addProperties(Hashtable hashtable,Element element, String key)
    {
        // A missing or null entry becomes an empty attribute, so every FormReference always
        // carries all six attribute names.
        String data = (String)hashtable.get(key);
        if (data == null)
        {
            element.setAttribute(key,"");
        }
        else
        {
            element.setAttribute(key,data);
        }
    }       
    
    /**
     * Generate FormReferenced Table data
     * @param form
     *              IMANComponentForm 
     * @param element
     *              Element
     */
    private void buildWhereFormReferencedElement(IMANComponentForm form, 
            Element element)
    {
        // If whereReferenced fails, the outer catch swallows the error and the form simply has no
        // FormReference children.
        try
        {
	        AIFComponentContext[] comps = form.whereReferenced();
	        InterfaceAIFComponent refer = null;
	        for (int i=0; i < comps.length ; i++)
	        {
	            refer = comps[i].getComponent();
	            Element reference = doc.createElement("FormReference");
	            String type = refer.getType();
	            reference.setAttribute("id", getNewID());
	            reference.setAttribute("reference_type",type);
	            try
	            {
		            // If reading properties fails, the error is printed and the reference is still
		            // appended with only its id and reference_type.
		            Hashtable hashtable = refer.getProperties();
		            addProperties(hashtable,reference, "items_tag");
		            addProperties(hashtable,reference, "object_desc");
		            addProperties(hashtable,reference, "structure_revisions");
		            addProperties(hashtable,reference, "revision_number");
		            addProperties(hashtable,reference, "last_mod_user");
		            addProperties(hashtable,reference, "pid");
		        }
	            catch(Exception e)
	            {
	                System.out.println(e.toString());
	            }
	            
	            element.appendChild(reference);
	        }
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * builds AssignmentForm Element for writing FormElement table
     * @param form
     *              IMANComponentForm
     * @return Element El for FormElement table
     */
    private Element buildFormElement(IMANComponentForm form)
    {
        // PERFORMANCE - BEGIN
            long startTime = timer(TIMING_START, "", 0);

            Element El = null;
        boolean alreadyWritten = false;
        try
        {
            // Forms already written are returned without rebuilding their attributes or
            // references.
            if (existedTable.size() > 0)
            {
                alreadyWritten = existedTable.containsKey(form.getObjectString());
            }
            if (alreadyWritten == true)
            {
                El = (Element) existedTable.get(form.getObjectString());
            }
            else
            {
                El = writeComponentXML(form, manufacturingData, "Form");
                IMANFormProperty[] properties = null;
                // A failed first read is retried once. If the retry also fails, the outer catch
                // returns the form element, already registered in existedTable, with no
                // attributes.
                try
                {
                    properties = form.getAllFormProperties();
                }
                catch(Exception e)
                {
                    properties = form.getAllFormProperties();
                }
                // One FormAttribute is created per form property. An element whose property name
                // is null is still appended, but carries only its id.
                for (int i=0; i<properties.length; i++)
                {
                    Element formAttribute = doc.createElement("FormAttribute");
                    formAttribute.setAttribute("id",getNewID());
                    String attrName = properties[i].getPropertyName();
	                // The visible "name" attribute takes the property's display name; the internal
	                // name is used only for this null test.
	                if (attrName !=null)
	                {
	                   String displayName = properties[i].getPropertyDisplayName();
	                    formAttribute.setAttribute("name",displayName);
	                    // getPropertyData returns null for unknown types and for values that
	                    // cannot be converted, and both cases are written as an empty "value".
	                    Object value = getPropertyData(properties[i]);
	                    if (value ==null)
	                    {
	                        formAttribute.setAttribute("value","");
	                    }
	                    else
	                    {
	                        formAttribute.setAttribute("value",value.toString());
	                    }
	                }
		            El.appendChild(formAttribute);
                }
                // References are added only when the form is first written, as FormReference
                // children of the form element.
                buildWhereFormReferencedElement(form,El);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return El;
        }

        // PERFORMANCE - END
        timer(TIMING_END, "buildFormElement : ", startTime);
        
        return El;
    }
    
    /**
     * Generate Note Table Data
     * @param line
     *              IMANComponentBOMLine 
     * @param element
     *              Element 
     */
    private void buildNoteElement(IMANComponentBOMLine line, Element element)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        try
        {
            // The "bl_note_types" property lists note names, and each name is then read as a
            // property of the same line to get the note value.
            IMANProperty typeProperty = line.getIMANProperty("bl_note_types");
            String[] names = typeProperty.getStringValueArray();
            for (int i=0; i < names.length ; i++)
            {
	            Element El = doc.createElement("Note");
	            El.setAttribute("id",getNewID());
	            El.setAttribute("name",names[i]);
	            // Each note becomes a Note child holding the name and its string value. A failure
	            // stops the loop, and notes already appended stay in place.
	            IMANProperty property = line.getIMANProperty(names[i]);
	            El.setAttribute("value",property.getStringValue());
	            element.appendChild(El);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildNoteElement : ", startTime);        
    }
    
    /**
     * Generate AssignItem Table Data
     * @param parent
     *                   Element ParentElement
     * @param name
     *                  String 
     * @param type
     *                  String Type
     * @param elementName
     *                  String Element Name
     * @param id
     *                  String 
     * @return Element El
     */
    private Element buildRelatedElement(Element parent, String name, 
            String type, String elementName, String id)
    {
        // Every link in the document is such an element: its "ref" holds the target element's id,
        // and "elementType" names the kind of element it points to.
        Element El = doc.createElement(name);
        El.setAttribute("id",getNewID());
        El.setAttribute("type",type);
        El.setAttribute("elementType",elementName);
        El.setAttribute("ref",id);
        parent.appendChild(El);
        return El;
    }
    
    /**
     * Generate InClass Table Data
     * 
     * @param component IMANComponent
     * @param parent Element parent tag
     * @param relationParent Element Parent Focus
     * @return Element classFormElement for writing InClass table
     */
    private Element buildInClassElement(IMANComponent component, Element parent, Element relationParent)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        Element classFormElement = null;
        try
        {
            // Components with no classification attributes produce no Form and return null, and in
            // that case the PERFORMANCE - END timing line is skipped.
            Hashtable info = component.getClassificationAttributes();
            if (info == null || info.size() == 0)
            {
                return classFormElement;
            }
            // The classification is written as a Form of type "InClass" holding the class and
            // subclass names, with one FormAttribute per attribute.
            classFormElement = doc.createElement("Form");
            classFormElement.setAttribute("id", getNewID());
            classFormElement.setAttribute("type", "InClass");
            classFormElement.setAttribute("Class", component
                    .getClassificationClass());
            classFormElement.setAttribute("SubClass", component
                    .getClassificationSubclass());

            // Keys and values come from two separate enumerations of the same table and are paired
            // by position inside the loop.
            Enumeration values = info.elements();
            Enumeration keys = info.keys();
            while (keys.hasMoreElements())
            {
                Element formAttribute = doc.createElement("FormAttribute");
                formAttribute.setAttribute("id", getNewID());
                formAttribute.setAttribute("name", (String) keys.nextElement());
                formAttribute
                        .setAttribute("value", (String) values.nextElement());
                classFormElement.appendChild(formAttribute);
            }
            // The Form goes under parent, which is ManufacturingData for writeComponentXML
            // callers. The Relation to it goes under the owning element.
            parent.appendChild(classFormElement);
            
            buildRelatedElement(relationParent, "Relation", 
                    "InClass", "Form", classFormElement.getAttribute("id"));
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return classFormElement;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "buildInclassElement : ", startTime);

        return classFormElement;
    }
        
    /**
     * Generate XML
     * This method is for adding all common attributes for each object
     * 
     * @param component IMANComponent
     * @param parent Element parent tag
     * @param type String of the component type
     * @return Element you created
     */
    private Element writeComponentXML(IMANComponent component, Element parent,
            String type)
    {
        // PERFORMANCE - BEGIN
        long startTime = timer(TIMING_START, "", 0);
        
        Element you = null;
        try
        {
            // Each written object gets the same set of common attributes from its properties, with
            // the element name taken from the type argument.
            you = doc.createElement(type);
            you.setAttribute("id", getNewID());
            you.setAttribute("name", component.getProperty("object_name"));
            you.setAttribute("revision", component
                    .getProperty("item_revision_id"));
            you.setAttribute("type", component.getProperty("object_type"));
            you.setAttribute("owner", component.getProperty("owning_user"));
            you.setAttribute("creationDate", component
                    .getProperty("creation_date"));

            you.setAttribute("lastModifiedUser", component
                    .getProperty("last_mod_user"));
            you.setAttribute("lastModifiedDate", component
                    .getProperty("last_mod_date"));

            you.setAttribute("releaseStatus", component
                    .getProperty("last_release_status"));
            // "componentID" holds the same object string that is used as the existedTable key.
            you.setAttribute("componentID", component.getObjectString());
            you.setAttribute("Description", component
                    .getProperty("object_desc"));

            // buildInClassElement handles everything with class attributes
            buildInClassElement(component, parent, you);

            // The owning element is appended after buildInClassElement has run, so its
            // classification Form comes before it in ManufacturingData.
            parent.appendChild(you);
            // Registration happens only after the element is complete and appended, and before the
            // caller expands its children.
            existedTable.put(component.getObjectString(), you);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If a property read throws, the partly filled element is returned without being
            // appended or registered.
            return you;
        }
        
        // PERFORMANCE - END 
        timer(TIMING_END, "writeComponentXML : ", startTime);
        
        return you;
    }
    
    /**
     * Generate new id number each time it is called.
     * @return a String of new id
     */
    public String getNewID()
    {
        // Increments, then formats. After a reset, the first call returns "id1" and the third
        // returns "id3".
        idCount = idCount + 1;
        return "id" + idCount;
    }
    
    /**
     * Get current ID
     * @return String of current id
     */
    public String getCurrentID()
    {
        // Returns the last issued id without advancing the counter. Before any getNewID call after
        // a reset, it returns "id0".
        return "id" + idCount;
    }
    
    
    /**
     * Retrieve Type of the dataset
     * @param dataset
     *               IMANComponentDataset
     * @param imanFile
     *              IMANComponentImanFile
     * @return String
     */
    public String getNamedRefType(IMANComponentDataset dataset,
            IMANComponent imanFile)
    {
        String type = "";
        try
        {
            // "ref_list" and "ref_names" are parallel arrays: the file at position i is held under
            // the name at position i.
            IMANProperty reflistProperty = dataset.getIMANProperty("ref_list");
            IMANProperty refnamesProperty = dataset.getIMANProperty("ref_names");
            if (reflistProperty == null || refnamesProperty == null)
                return type;
            IMANComponent[] reflist = reflistProperty
                    .getReferenceValueArray();
            String[] refnames = refnamesProperty.getStringValueArray();
            if (reflist == null || refnames == null)
                return type;
            int num = reflist.length;
            // If the arrays are missing or differ in length, the pairing cannot be trusted, and
            // the empty type is returned.
            if (num != refnames.length)
                return type;
            int matchIndex = -1;
            for (int i = 0; i < num; i++)
            {
                // Matching is by object identity, not equals. For example, with ref_list [a, b],
                // ref_names ["X", "Y"] and imanFile b, the match is index 1 and the result is "Y".
                if (imanFile == reflist[i])
                {
                    matchIndex = i;
                    break;
                }
            }
            if (matchIndex != -1)
            {
                type = refnames[matchIndex];
            }
        }
        catch (IMANException e)
        {
            // Property lookup failures give an empty type rather than an exception.
            return "";
        }
        return type;
    }
    
    /**
     * Extract data from the form Property
     * @param Property
     *          IMANFormProperty Property
     * @return Object returned object
     */
    public Object getPropertyData(IMANFormProperty Property)
    {
        Object data = null;

        // The numeric type code selects how the UI string value is converted in the switch below.
        int type = Property.getPropertyType(); // returns a internal type

        try
        {
            switch (type)
            {
            // Keeps only the first character. An empty string throws, and the catch below turns
            // that into null.
            case 1:
                data = new Character(Property.getUIFValue().charAt(0));
                break;
            case 2:
                // The UI value is parsed with the default-locale date format and re-encoded with
                // IMANDateEncoder.getDateString.
                Date date = DateFormat.getDateInstance().parse(
                        Property.getUIFValue());
                data = IMANDateEncoder.getDateString(date);
                break;
            case 3:
                // Parse failures in any numeric case throw NumberFormatException, which the empty
                // catch below turns into a null result.
                data = new Double(Property.getUIFValue());
                break;
            case 4:
                data = new Float(Property.getUIFValue());
                break;
            case 5:
                // Codes 5 and 9 through 14 all convert the value the same way, into an Integer.
                data = new Integer(Property.getUIFValue());
                break;
            case 6:
                data = Boolean.valueOf(Property.getUIFValue());
                break;
            case 7:
                data = new Short(Property.getUIFValue());
                break;
            case 8:
                data = Property.getUIFValue();
                break;
            case 9:
                data = new Integer(Property.getUIFValue());
                break;
            case 10:
                data = new Integer(Property.getUIFValue());
                break;
            case 11:
                data = new Integer(Property.getUIFValue());
                break;
            case 12:
                data = new Integer(Property.getUIFValue());
                break;
            case 13:
                data = new Integer(Property.getUIFValue());
                break;
            case 14:
                data = new Integer(Property.getUIFValue());
                break;
             // Any code not listed leaves data null, so buildFormElement writes an empty value.
             default:
                break;
            }
        }
        catch(Exception e)
        {
        }
        
        // Returns null on any conversion failure, because the catch block leaves data unchanged.
        return data;
    }

    /*
     * Retrieve the contents of 'registry' keyed by 'key'
     * and see if the following values are present:
     *
     * "true"
     * "yes"
     *
     * Return true  if found
     * Return false if not found 
     */
    private boolean testRegistryFlag
        (
        Registry registry, 
        String   key
        )
    {
        // A null registry or a missing key counts as "off".
        if ( registry==null )
        {
            return false;
        }
        String targetString = registry.getString(key);
        if ( targetString==null )
        {
            return false;
        }
        // The comparison ignores case, so "TRUE" or "Yes" switch a flag on, while "1" or "on"
        // leave it off.
        if ( targetString.equalsIgnoreCase("true") == true )
        {
            return true;
        }
        if ( targetString.equalsIgnoreCase("yes") == true )
        {
            return true;
        }
        return false; 
    }

    //  The below code will add the trace debugging features if the registry 
    //  value of 'XalanDebug.DebugMode' is true/yes 
    //
    private void addDebugMode
        (
        Transformer transformer
        ) 
        throws IOException, TooManyListenersException
    {
        // Tracing is added only when "XalanDebug.DebugMode" is true or yes, and each trace
        // category is then switched on separately below.
        Registry registry = Registry.getRegistry(this);
        if ( testRegistryFlag(registry, "XalanDebug.DebugMode")==true )
        {
            PrintWriter pw = null;
            System.err.println("XalanDebug.DebugMode property is 'yes'");
            // With "XalanDebug.File" set, the file is overwritten, since append is false, and the
            // writer auto-flushes on println.
            String fileName = registry.getString("XalanDebug.File");
            if ( fileName!=null )
            {
                System.err.println("XalanDebug information redirected to:" + fileName);
                FileWriter fw = new FileWriter(fileName,false);
                pw = new PrintWriter(fw,true);
                // Only a file writer is stored in traceWriter, so applyStylesheet closes the file
                // but never closes System.err.
                traceWriter = pw;
            }
            else
            {
                // Without a file name, trace output goes to System.err.
                pw = new PrintWriter(System.err,true);
            }
            // The listener's public flags pick which events it prints, so they are set before it
            // is attached.
            PrintTraceListener ptl = new PrintTraceListener(pw);
                    
            if ( testRegistryFlag(registry, "XalanDebug.TraceElements")==true )
            {
                ptl.m_traceElements  = true;
            }
            if ( testRegistryFlag(registry, "XalanDebug.TraceGeneration")==true )
            {
                ptl.m_traceGeneration  = true;
            }
            if ( testRegistryFlag(registry, "XalanDebug.TraceSelection")==true )
            {
                ptl.m_traceSelection  = true;
            }
            if ( testRegistryFlag(registry, "XalanDebug.TraceTemplates")==true )
            {
                ptl.m_traceTemplates  = true;
            }
            // The listener is attached only to Xalan's TransformerImpl. Any other Transformer runs
            // without tracing, and the writer created above is not used.
            if ( transformer instanceof TransformerImpl )
            {
				((TransformerImpl)transformer).getTraceManager().addTraceListener(ptl);
            }
        }
  	}
}
