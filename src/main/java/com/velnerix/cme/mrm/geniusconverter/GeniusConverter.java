/*
 * Drives a batch conversion of SML input files. main passes two command-line arguments to
 * initialize, which loads the module list and reader/writer settings and then reads a conversion
 * protocol into the static conversionMethods list. runConversionMethods then invokes each entry in
 * order. Each GeniusConverter instance pairs a static method of this class, found by reflection,
 * with an input file name, and runConversionMethod decides how to call it from that method's
 * parameter type. The callable methods either dump a parsed SmlFile to the console or run ordered
 * SmlDataMapper and SmlDefinition steps that act on class-level state shared across calls and then
 * export classes and data.
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class GeniusConverter {

    /**
     * Shared list of configured converters, filled by initializeConversionMethods in protocol-file
     * order and walked by runConversionMethods. Entries are only appended, so a second
     * initialization adds a further set rather than replacing the first.
     */
    protected static Vector conversionMethods = new Vector();

    /**
     * Full input path handed to the conversion method. The constructor stores it even when no
     * method was found, so error messages can still name the file.
     */
    protected String inFileName = null;

    /**
     * Stays null when none of the constructor's three lookups succeeds; the exception handler in
     * runConversionMethods tests for that before reading its name.
     */
    Method conversionMethod = null;
    
    /**
     * Only traces itself and leaves both instance fields null.
     */
    public GeniusConverter() {
        if (SmlReaderWriter.getTraceLevel() > 2)
            SmlReaderWriter.println("Trace", this.toString() + ".GeniusConverter()");
    }

    public GeniusConverter(String methodName, String inFileName) {
        Class thisClass;
        
        if (SmlReaderWriter.getTraceLevel() > 3)
            SmlReaderWriter.println("Trace", "GeniusConverter.GeniusConverter( >" + methodName + "<, >" + inFileName + "< )");
        // Class objects are cached in the static fields at the end of the class the first time
        // they are needed, so later converters reuse them instead of calling classForName again.
        thisClass = geniusConverterClass == null ?
                (geniusConverterClass = classForName("com.velnerix.cme.mrm.geniusconverter.GeniusConverter")) : 
                geniusConverterClass;
        // Lookups go from most to least specific: one SmlFile parameter, then one String
        // parameter, then none. Each NoSuchMethodException is swallowed, and the next form is
        // tried only while conversionMethod is still null. getDeclaredMethod searches only this
        // class, including non-public members. Example: "mapTcmHierarchy" resolves to
        // mapTcmHierarchy(SmlFile) rather than the no-argument overload, and "mapModule" resolves
        // to mapModule(String) because no SmlFile form exists.
        try {
            conversionMethod = thisClass.getDeclaredMethod(methodName,
                    smlFileClass == null ? 
                        (smlFileClass = classForName("com.velnerix.cme.mrm.geniusconverter.SmlFile")) : smlFileClass );
        } catch (NoSuchMethodException nsmException) {}
        if (conversionMethod == null)
            try {
                conversionMethod = thisClass.getDeclaredMethod(methodName, 
                        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass );
            } catch (NoSuchMethodException nsmException) {}
        if (conversionMethod == null)
            try {
                conversionMethod = thisClass.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException nsmException) {}
        // A failed lookup is only reported, never thrown, so initializeConversionMethods still
        // adds this converter and its null method is met again when runConversionMethods reaches
        // it.
        if (conversionMethod == null && SmlReaderWriter.getReportLevel() > 0)
            SmlReaderWriter.println("Init", "Cannot find conversion method >" + methodName + "< for file >" + inFileName + "<");
        
        this.inFileName = inFileName;
    }

    /* runConversionMethod():
     * Runs a single conversion method which has previously been initialized.
     */
    public void runConversionMethod() throws Exception {
        Class[] ptArray;
        SmlFile sf = null;

        if (SmlReaderWriter.getTraceLevel() > 2)
            SmlReaderWriter.println("Trace", "GeniusConverter.runConversionMethod()");
        // Dispatches on the located method's signature. With no parameters, the file name is
        // ignored. A String parameter receives the path unchanged. Any other parameter, the
        // SmlFile case the constructor tries first, gets the file parsed by SmlReader. The
        // receiver passed to invoke is null, which reflection accepts only for static methods, so
        // every method named in the protocol must be static. Exceptions thrown by the invoked
        // method arrive wrapped in InvocationTargetException.
        ptArray = conversionMethod.getParameterTypes();
        if (ptArray.length == 0)
            conversionMethod.invoke(null);
        else if (ptArray[0].equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass ))
            conversionMethod.invoke(null, inFileName);
        else {
            // Parsing happens per run, so the file for an SmlFile-taking entry is read only when
            // runConversionMethods reaches that entry.
            sf = new SmlReader(inFileName).readSmlFile();
            conversionMethod.invoke(null, sf);
        }
    }
    
    /**
     * Reads through SmlReader's no-argument constructor rather than a named file. The protocol
     * lookup prefers the linesToScreen(SmlFile) overload, so this form is reached only by a direct
     * call.
     */
    public static void linesToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader().readSmlFile();
        sf.dumpLinesToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
    }
    
    /**
     * linesToSections must run before dumpSectionsToScreen and before sf.sections.size() is
     * printed, since the sections come from the lines read here.
     */
    public static void sectionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader().readSmlFile();
        sf.linesToSections();
        sf.dumpSectionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    /**
     * Same read-and-split flow as sectionsToScreen but dumps definitions; only linesToSections
     * runs here, not process.
     */
    public static void definitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader().readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    /**
     * Reads one fixed path instead of the converter's inFileName, so the protocol's input line has
     * no effect on this method or on the fixed-path methods that follow.
     */
    public static void assemblyDefinitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\class_tool_assy_metric.sml").readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }

    /**
     * Uses process instead of linesToSections before dumping. Definitions go both to the console
     * and, through dumpDefinitionsToFile, to a file.
     */
    public static void testAssemblyImport() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader(
                "D:\\Kits\\TeamcenterContent\\E-factory_V8.0_Full_Kit_new\\mrm0800_full_kit_wnti\\server\\MRM\\ImportFiles\\data_tool_assy_metric.sml").
                readSmlFile();
        sf.process();
        sf.dumpDefinitionsToScreen();
        sf.dumpDefinitionsToFile();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
        
    }
    
    /**
     * Repeats the read, split and dump sequence for four fixed files, reusing sf. The counts
     * printed after each block describe only the file just read.
     */
    public static void allDefinitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\all_res_attributes.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\all_res_groups.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());

        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\class_tool_assy_metric.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\data_tool_assy_metric.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
        
    }
    
    /**
     * This and the two methods below each run the same read, linesToSections and dump sequence on
     * a single fixed path.
     */
    public static void attributeAndPulldownDefinitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\all_res_attributes.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    public static void groupDefinitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\all_res_groups.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    public static void classDefinitionsToScreen() throws IOException {
        SmlFile sf = null;
        
        sf = new SmlReader("C:\\E-factory_V8.0_Full_Kit1\\Server\\MRM\\ImportFiles\\class_tool_assy_metric.sml").
                readSmlFile();
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    /**
     * Expects sf already read by runConversionMethod. Lines are dumped without sectioning, so only
     * the line count is printed.
     */
    public static void linesToScreen(SmlFile sf) {
        sf.dumpLinesToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
    }
    
    /**
     * Splits lines into sections before dumping, so sf.sections is filled when its size is
     * printed.
     */
    public static void sectionsToScreen(SmlFile sf) {
        sf.linesToSections();
        sf.dumpSectionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    public static void sectionLinesToScreen(SmlFile sf) {
        int numberOfLines = 0, numberOfSections = 0;
        double averageLinesPerSection = 0;
        
        // process is used rather than linesToSections, and it must run before the dump and before
        // the counts read sf.sections.
        sf.process();
        sf.dumpSectionsToScreen();
        numberOfLines = sf.lines.size();
        numberOfSections = sf.sections.size();
        // The average is a floating-point quotient: 120 lines in 8 sections prints 15.0. With zero
        // sections, double division gives Infinity, or NaN when there are also zero lines, instead
        // of throwing.
        averageLinesPerSection = (double) numberOfLines / numberOfSections;
        System.out.println("\nNumber of lines:  " + numberOfLines);
        System.out.println("\nNumber of sections:  " + numberOfSections);
        System.out.println("\nAverage lines per section:  " 
                + averageLinesPerSection);
    }
    
    /**
     * Differs from definitionsToScreen2 only in calling linesToSections rather than process and in
     * printing no average.
     */
    public static void definitionsToScreen1(SmlFile sf) {
        sf.linesToSections();
        sf.dumpDefinitionsToScreen();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    public static void definitionsToScreen2(SmlFile sf) {
        int numberOfLines = 0, numberOfSections = 0;
        double averageLinesPerSection = 0;
        
        sf.process();
        sf.dumpDefinitionsToScreen();
        numberOfLines = sf.lines.size();
        numberOfSections = sf.sections.size();
        averageLinesPerSection = (double) numberOfLines / numberOfSections;
        System.out.println("\nNumber of lines:  " + numberOfLines);
        System.out.println("\nNumber of sections:  " + numberOfSections);
        System.out.println("\nAverage lines per section:  " 
                + averageLinesPerSection);
    }
    
    public static void dumpToScreen(SmlFile sf) {
        int numberOfLines = 0, numberOfSections = 0;
        double averageLinesPerSection = 0;
        
        sf.process();
        // Passes 64 to SmlFile.dumpToScreen; the counts and average that follow are derived as in
        // sectionLinesToScreen.
        sf.dumpToScreen(64);
        numberOfLines = sf.lines.size();
        numberOfSections = sf.sections.size();
        averageLinesPerSection = (double) numberOfLines / numberOfSections;
        System.out.println("\nNumber of lines:  " + numberOfLines);
        System.out.println("\nNumber of sections:  " + numberOfSections);
        System.out.println("\nAverage lines per section:  " 
                + averageLinesPerSection);
    }
    
    public static void dumpDefinitionTypesToScreen(SmlFile sf) {
        sf.process();
        // After process, the dump reads SmlDefinition's class-level state rather than sf itself.
        SmlDefinition.dumpDefinitionTypesToScreen(64);
    }
    
    public static void compareClasses(SmlFile sf) {
        HashMap classDefinitions = null;
        SmlDefinition leftDefinition = null, rightDefinition = null;
        String leftClassID = "TAM0", rightClassID = "TOOL01";
        
        sf.process();
        // Definitions of type "SML" come back as a map keyed by ID. The two fixed IDs are looked
        // up there, and an ID absent from the map yields null, which is passed on to
        // compareClasses.
        classDefinitions = SmlDefinition.getDefinitionType("SML");
        
        leftDefinition = (SmlDefinition) classDefinitions.get(leftClassID);
        rightDefinition = (SmlDefinition) classDefinitions.get(rightClassID);

        SmlDataMapper.compareClasses(leftDefinition, rightDefinition);
    }
    
    public static void compareClassSubclass(SmlFile sf) {
        HashMap classDefinitions = null;
        SmlDefinition classDefinition = null, 
                subclassDefinition = null, rightDefinition = null;
        String subclassID = "01", leftClassID = "TAMTI01", rightClassID = "TAM01";
        TreeSet<String> intersection = null;
        Set leftDifference = null, rightDifference = null;
        
        sf.process();
        classDefinitions = SmlDefinition.getDefinitionType("SML");
        
        classDefinition = (SmlDefinition) classDefinitions.get(leftClassID);
        rightDefinition = (SmlDefinition) classDefinitions.get(rightClassID);
        
        // An exception here is handed to processException and the method returns.
        try {
            // Takes the owned definition "01" of the left class and compares its owned-definition
            // keys with those of the right class in both directions: the intersection, left minus
            // right, and right minus left.
            subclassDefinition = classDefinition.
                    getOwnedDefinition(subclassID);
        } catch (Exception ex) { 
            SmlDataMapper.processException(ex); 
            return;
        }
        
        intersection = subclassDefinition.
                getCommonOwnedDefinitionsKeys(rightDefinition);
        leftDifference = subclassDefinition.
                getDistinctOwnedDefinitionsKeys(rightDefinition);
        rightDifference = rightDefinition.
                getDistinctOwnedDefinitionsKeys(subclassDefinition);
        System.out.println("Common:");
        SmlDataMapper.dumpAttributeKeySet(intersection);
        // The label concatenates the two IDs, so with the values above it prints "TAMTI0101
        // only:".
        System.out.println(leftClassID + subclassID + " only:");
        SmlDataMapper.dumpAttributeKeySet(leftDifference);
        System.out.println(rightClassID + " only:");
        SmlDataMapper.dumpAttributeKeySet(rightDifference);
    }
    
    /**
     * Like findTamClasses below, this runs process on sf and then one SmlDataMapper step over the
     * definitions process produced.
     */
    public static void processTechnicalInformation(SmlFile sf) {
        sf.process();
        SmlDataMapper.mapTechnicalInformation();
    }
    
    public static void findTamClasses(SmlFile sf) {
        sf.process();
        SmlDataMapper.findTamClasses();
    }
    
    public static void mapTamClassHierarchy(SmlFile sf) 
    throws IOException, ClassNotFoundException {
        sf.process();
        // findTamClasses runs on both sides of mapTamClassHierarchy, so it sees the definitions
        // once as process left them and once after the mapping step.
        SmlDataMapper.findTamClasses();
        SmlDataMapper.mapTamClassHierarchy();
        SmlDataMapper.findTamClasses();
    }
    
    public static void findCommonTamAttributes(SmlFile sf) {
        HashMap classDefinitions = null, attributeDefinitions;
        SmlDefinition classDefinition = null;
        Iterator ownedAttributes = null;
        String attributeID = null, attributeName = null;
        
        sf.process();
        classDefinitions = SmlDefinition.getDefinitionType("SML");
        classDefinition = (SmlDefinition) classDefinitions.get("TAM0");
        // Iterates the keys getCommonSubclassOwnedDefinitionsKeys returns for "TAM0". Each key is
        // then resolved in the "SMV" definition map, and that definition's NAME attribute is
        // printed beside it.
        ownedAttributes = classDefinition.getCommonSubclassOwnedDefinitionsKeys().
                iterator();
        while (ownedAttributes.hasNext()) {
            attributeID = (String) ownedAttributes.next();
            attributeDefinitions = SmlDefinition.getDefinitionType("SMV");
            attributeName = ((SmlDefinition) 
                    attributeDefinitions.get(attributeID)).getAttributeValue
                    ("NAME");
            System.out.print("Common attribute " + attributeID);
            System.out.println(", " + attributeName);
        }
    }
    
    public static void mapClassHierarchy(SmlFile sf) {
        DateFormat dfFormatter = new SimpleDateFormat("mm:ss:SSS");
        Date nowDate = new Date(), newDate = new Date();
        
        sf.process();
        // Each interval is the current time minus newDate, stored in nowDate and formatted as
        // minutes, seconds and milliseconds. The first interval starts at the declaration above.
        // newDate is reset before each later step, so the three printed times are separate rather
        // than cumulative.
        nowDate.setTime(new Date().getTime() - newDate.getTime());
        System.out.println("Time to process SML file " + 
                    dfFormatter.format(nowDate));
        
        newDate = new Date();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        nowDate.setTime(new Date().getTime() - newDate.getTime());
        System.out.println("Time to add parent attributes " + 
                    dfFormatter.format(nowDate));
        
        newDate = new Date();
        SmlDataMapper.checkIfParentsExist();
        nowDate.setTime(new Date().getTime() - newDate.getTime());
        System.out.println("Time to check if parents exist " + 
                    dfFormatter.format(nowDate));
    }
    
    /**
     * A fixed pipeline for one module. It opens writers, reads and processes the files listed
     * under sHomeDirectory, reshapes the hierarchy under the given IDs, exports classes and then
     * data, and closes the writers. Each step acts on the definitions as the step before it left
     * them in the shared static state.
     */
    public static void mapFixtureManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileWriters();
        // readSmlFiles returns an object whose process call builds the definitions that every
        // later step works on.
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("FIXT02");
        SmlDataMapper.removeAllArrowbuttons("FIXT");
        SmlDataMapper.removeAllAttributeProtections("FIXT02");
        SmlDataMapper.mapInheritedAttributes("FIXT02");
        SmlDataMapper.makeLeafClassesInstantiable("FIXT");
        SmlDataMapper.mapGroupsToClasses("FIXT");
        SmlDataMapper.disambiguateAllAttributeAnnotations("FIXT");
        SmlDataMapper.createMissingDefaultViews("FIXT02");
        SmlDataMapper.removeAllSuperfluousViewAttributes("FIXT02");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", 
                "FIXT");
        
        // The first argument names an output writer tag. The class export precedes the data
        // export, and 130 is passed through unchanged.
        SmlDataMapper.exportClassHierarchy("FCM classes", "FIXT02", 130);
        SmlDataMapper.exportDataOfClassHierarchy("FCM data", "FIXT02");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Same sequence as mapFixtureManagement, with "MACH" as the ID for every step, where that
     * method mixes "FIXT" and "FIXT02".
     */
    public static void mapMachineDataManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileWriters();
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("MACH");
        SmlDataMapper.removeAllArrowbuttons("MACH");
        SmlDataMapper.removeAllAttributeProtections("MACH");
        SmlDataMapper.mapInheritedAttributes("MACH");
        SmlDataMapper.makeLeafClassesInstantiable("MACH");
        SmlDataMapper.mapGroupsToClasses("MACH");
        SmlDataMapper.disambiguateAllAttributeAnnotations("MACH");
        SmlDataMapper.createMissingDefaultViews("MACH");
        SmlDataMapper.removeAllSuperfluousViewAttributes("MACH");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "MACH");
        
        SmlDataMapper.exportClassHierarchy("MDM classes", "MACH", 130);
        SmlDataMapper.exportDataOfClassHierarchy("MDM data", "MACH");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Same sequence again, with "GAM" as the ID for every step and GAM-tagged outputs.
     */
    public static void mapGeneralArticleManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileWriters();
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("GAM");
        SmlDataMapper.removeAllArrowbuttons("GAM");
        SmlDataMapper.removeAllAttributeProtections("GAM");
        SmlDataMapper.mapInheritedAttributes("GAM");
        SmlDataMapper.makeLeafClassesInstantiable("GAM");
        SmlDataMapper.mapGroupsToClasses("GAM");
        SmlDataMapper.disambiguateAllAttributeAnnotations("GAM");
        SmlDataMapper.createMissingDefaultViews("GAM");
        SmlDataMapper.removeAllSuperfluousViewAttributes("GAM");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "GAM");
        
        SmlDataMapper.exportClassHierarchy("GAM classes", "GAM", 130);
        SmlDataMapper.exportDataOfClassHierarchy("GAM data", "GAM");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Runs mapModule for each module in SmlDataMapper's list, in iterator order, and closes the
     * output writers once at the end, so all modules write through writers that stay open between
     * them. sParameter is only traced; when called from the protocol it holds the input file path.
     */
    public static void mapAll(String sParameter) {
        ListIterator modules = null;
        
        if (SmlReaderWriter.getTraceLevel() > 0)
            SmlReaderWriter.println("Trace", "GeniusConverter.mapAll( >" + sParameter + "< )");
        modules = SmlDataMapper.getModulesToConvertIterator();
        while (modules.hasNext())
            mapModule((String) modules.next());
        SmlReaderWriter.closeOutputWriters();
    }
    
    public static void mapModule(String sModuleDirectory){
        String sConfigurationDirectory = null;
        String sHomeDirectory = null;
        String sSmlFileList = null;
        
        if (SmlReaderWriter.getTraceLevel() > 1)
            SmlReaderWriter.println("Trace", "GeniusConverter.mapModule( >" + sModuleDirectory + "< )");
        // Retrieve necessary values from the properties file.
        sConfigurationDirectory = SmlReaderWriter.
            getConfigurationFileSpecification("ConfigurationDirectory");
        // The path is built by plain concatenation. With configuration directory C and module
        // "TCM", sHomeDirectory is C + "tcm" and the list file is C + "tcmSmlFiles.txt", so any
        // separator must already end C.
        sHomeDirectory = sConfigurationDirectory + sModuleDirectory.toLowerCase();
        sSmlFileList = sHomeDirectory + "SmlFiles.txt";
        // Shared definitions are reinitialized before each module whose name is not found in the
        // AssemblyModules property (default "TAM"). A module that is found skips the reset here.
        // The test is a substring search on the property's text.
        if (SmlReaderWriter.getProperty("AssemblyModules", "TAM").indexOf(sModuleDirectory) < 0)
            SmlDefinition.reinitializeClassMembers();
        mapModule(sModuleDirectory, sSmlFileList);
    }
    
    /**
     * sParameter1 is the module name and sParameter2 the SML file list. Every boolean switch
     * defaults to true except CopyFiles, and a property counts as set only when its text is
     * exactly "true". Module lists are tested with indexOf, so a name is a member when it appears
     * anywhere in the comma-separated value.
     */
    public static void mapModule(String sParameter1, String sParameter2) {
        boolean bCopyFiles = false;
        String sClassificationModules = null,
            sAssemblyModules = null, sSubclass00Modules = null, sRootNode = null, 
            sOutputTag = null;
        boolean bConvertToViews, bConvertSubclassesToClasses, 
            bConvertToInheritance, bRemoveArrowButtons, bRemoveAttributeProtections, 
            bRemoveSuperfluousGeniusAttributes;
        
        if (SmlReaderWriter.getTraceLevel() > 2)
            SmlReaderWriter.println("Trace", "GeniusConverter.mapModule( >" + sParameter1 + "<, >" + sParameter2 + "< )");
        // Retrieve necessary values from the properties file.
        bCopyFiles = SmlReaderWriter.getProperty("CopyFiles", "false").equals("true");
        // Modules that make use of the Scheme:Key:Class hierarchy.
        sClassificationModules = SmlReaderWriter.getProperty(
            "ModulesUsingClassificationHierarchy", "TCM,FCM,MDM,GAM");
        // Modules that hold tool assemblies.
        sAssemblyModules = SmlReaderWriter.getProperty(
            "AssemblyModules", "TAM");
        // Modules that keep the -00 subclasses.
        sSubclass00Modules = SmlReaderWriter.getProperty(
            "ModulesUsingSubclass00", "NCM");
        bConvertToViews = SmlReaderWriter.getProperty("ConvertToViews", "true").equals("true");
        bConvertSubclassesToClasses = SmlReaderWriter.getProperty("ConvertSubclassesToClasses", "true").equals("true");
        bConvertToInheritance = SmlReaderWriter.getProperty("ConvertToInheritance", "true").equals("true");
        bRemoveArrowButtons = SmlReaderWriter.getProperty("RemoveArrowButtons", "true").equals("true");
        bRemoveAttributeProtections = SmlReaderWriter.getProperty("RemoveAttributeProtections", "true").equals("true");
        bRemoveSuperfluousGeniusAttributes = SmlReaderWriter.getProperty("RemoveSuperfluousGeniusAttributes", "true").equals("true");

        // The root ID is resolved before any file is copied or read, and every optional step below
        // runs on the hierarchy under it.
        sRootNode = SmlDataMapper.getRootNodeID(sParameter1);
        if (bCopyFiles)
            SmlReaderWriter.copyFiles(sParameter1);
        SmlReaderWriter.readSmlFiles(sParameter2).
            process();

        // Only the FSM module gets this step, and it runs before data records are added as owned
        // definitions.
        if (sParameter1.equals("FSM"))
            SmlDataMapper.setOpd0sGroupAttribute();
        
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        // With the default properties, TCM, FCM, MDM and GAM map group definitions, TAM maps tool
        // type and subtype, and remove00Subclasses runs for every module except NCM.
        if (sClassificationModules.indexOf(sParameter1) >= 0)
            SmlDataMapper.mapGroupDefinitions();
        if (sAssemblyModules.indexOf(sParameter1) >= 0)
            SmlDataMapper.mapToolTypeSubtype();
        if (sSubclass00Modules.indexOf(sParameter1) < 0)
            SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        // Assembly modules skip subclass-to-class conversion even when ConvertSubclassesToClasses
        // is true.
        if (bConvertSubclassesToClasses && sAssemblyModules.indexOf(sParameter1) < 0)
            SmlDataMapper.mapSubclassesToClasses(sRootNode);
        if (bRemoveArrowButtons)
            SmlDataMapper.removeAllArrowbuttons(sRootNode);
        if (bRemoveAttributeProtections)
            SmlDataMapper.removeAllAttributeProtections(sRootNode);
        // ConvertToInheritance gates three steps and ConvertToViews gates three others. They are
        // interleaved rather than grouped, so each step keeps its place in the sequence whichever
        // switches are off.
        if (bConvertToInheritance)
            SmlDataMapper.mapInheritedAttributes(sRootNode);
        if (bConvertToViews)
            SmlDataMapper.makeLeafClassesInstantiable(sRootNode);
        if (bConvertToInheritance)
            SmlDataMapper.mapGroupsToClasses(sRootNode);
        if (bConvertToInheritance)
            SmlDataMapper.disambiguateAllAttributeAnnotations(sRootNode);
        if (bConvertToViews)
            SmlDataMapper.createMissingDefaultViews(sRootNode);
        if (bConvertToViews)
            SmlDataMapper.removeAllSuperfluousViewAttributes(sRootNode);
        if (bRemoveSuperfluousGeniusAttributes)
            SmlDataMapper.removeAllSuperfluousGeniusAttributes(sRootNode);
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", sRootNode);
        
        // Output writer tags are chosen by index: 0 for this module's class export and 1 for its
        // data export. This method neither opens nor closes writers.
        sOutputTag = SmlReaderWriter.getOutputWriterTag(sParameter1, 0);
        SmlDataMapper.exportClassHierarchy(sOutputTag, sRootNode, 130);
        // For assembly modules, assembly records are mapped after the class export and before list
        // compression and the data export.
        if (sAssemblyModules.indexOf(sParameter1) >= 0)
            SmlDataMapper.mapTamToMrmAssemblyRecords("TAM0");
        // Multi-valued attributes are compressed just before the data export.
        SmlDataMapper.compressAllListAttributes(sRootNode);
        sOutputTag = SmlReaderWriter.getOutputWriterTag(sParameter1, 1);
        SmlDataMapper.exportDataOfClassHierarchy(sOutputTag, sRootNode);
    }
    
    /**
     * Unlike the fixture, machine and article pipelines, the three tool variants also initialize
     * readers and the environment. This one covers both TOOL01 and TOOL02, exporting TAM and TCM
     * classes before either data set.
     */
    public static void mapToolManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileReaders();
        SmlReaderWriter.initializeFileWriters();
        SmlReaderWriter.initializeEnvironment();
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.mapToolTypeSubtype();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("TOOL02");
        SmlDataMapper.removeAllArrowbuttons("TOOL");
        SmlDataMapper.removeAllAttributeProtections("TOOL02");
        // mapInheritedAttributes runs for TOOL01 and then TOOL02, each on its own subtree, while
        // group, annotation and Genius-attribute steps use the wider "TOOL" ID.
        SmlDataMapper.mapInheritedAttributes("TOOL01");
        SmlDataMapper.mapInheritedAttributes("TOOL02");
        SmlDataMapper.makeLeafClassesInstantiable("TOOL");
        SmlDataMapper.mapGroupsToClasses("TOOL");
        SmlDataMapper.disambiguateAllAttributeAnnotations("TOOL");
        SmlDataMapper.createMissingDefaultViews("TOOL02");
        SmlDataMapper.removeAllSuperfluousViewAttributes("TOOL01");
        SmlDataMapper.removeAllSuperfluousViewAttributes("TOOL02");
        SmlDataMapper.removeAllSuperfluousGeniusAttributes("TOOL");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL");
        
        SmlDataMapper.exportClassHierarchy("TAM classes", "TOOL01", 130);
        SmlDataMapper.exportClassHierarchy("TCM classes", "TOOL02", 130);
        SmlDataMapper.mapTamToMrmAssemblyRecords("TAM0");
        SmlDataMapper.exportDataOfClassHierarchy("TAM data", "TOOL01");
        SmlDataMapper.exportDataOfClassHierarchy("TCM data", "TOOL02");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Same shape as mapToolManagement but limited to TOOL02, without mapToolTypeSubtype or
     * removeAllSuperfluousGeniusAttributes.
     */
    public static void mapToolComponentManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileReaders();
        SmlReaderWriter.initializeFileWriters();
        SmlReaderWriter.initializeEnvironment();
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("TOOL02");
        SmlDataMapper.removeAllArrowbuttons("TOOL02");
        SmlDataMapper.removeAllAttributeProtections("TOOL02");
        SmlDataMapper.mapInheritedAttributes("TOOL02");
        SmlDataMapper.makeLeafClassesInstantiable("TOOL02");
        SmlDataMapper.mapGroupsToClasses("TOOL02");
        SmlDataMapper.disambiguateAllAttributeAnnotations("TOOL02");
        SmlDataMapper.createMissingDefaultViews("TOOL02");
        SmlDataMapper.removeAllSuperfluousViewAttributes("TOOL02");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL02");
        
        SmlDataMapper.exportClassHierarchy("TCM classes", "TOOL02", 130);
        SmlDataMapper.exportDataOfClassHierarchy("TCM data", "TOOL02");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * TOOL01-only variant. It skips group-definition mapping, subclass conversion,
     * attribute-protection removal and default-view creation, and maps assembly records between
     * the class and data exports.
     */
    public static void mapToolAssemblyManagement(String sHomeDirectory) {
        SmlReaderWriter.initializeFileReaders();
        SmlReaderWriter.initializeFileWriters();
        SmlReaderWriter.initializeEnvironment();
        SmlReaderWriter.readSmlFiles(sHomeDirectory).
            process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapToolTypeSubtype();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.removeAllArrowbuttons("TOOL01");
        SmlDataMapper.mapInheritedAttributes("TOOL01");
        SmlDataMapper.makeLeafClassesInstantiable("TOOL01");
        SmlDataMapper.mapGroupsToClasses("TOOL01");
        SmlDataMapper.disambiguateAllAttributeAnnotations("TOOL01");
        SmlDataMapper.removeAllSuperfluousViewAttributes("TOOL01");
        SmlDataMapper.removeAllSuperfluousGeniusAttributes("TOOL01");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL01");
        
        SmlDataMapper.exportClassHierarchy("TAM classes", "TOOL01", 130);
        SmlDataMapper.mapTamToMrmAssemblyRecords("TAM0");
        SmlDataMapper.exportDataOfClassHierarchy("TAM data", "TOOL01");
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Reads no files and opens or closes no writers; it acts on whatever definitions the shared
     * static state already holds. When named in the protocol, the SmlFile overload below is found
     * first instead.
     */
    public static void mapTcmHierarchy() {
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("TOOL02");
        SmlDataMapper.mapInheritedAttributes("TOOL02");
        SmlDataMapper.mapGroupsToClasses("TOOL02");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL02");
        
        SmlDataMapper.exportClassHierarchy("TCM classes", "TOOL02", 130);
    }
    
    /**
     * Calls addSubClassesAsOwnedDefinitions before remove00Subclasses, the reverse of the module
     * pipelines, and exports classes only.
     */
    public static void mapTamHierarchy() {
        SmlDataMapper.mapToolTypeSubtype();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDataMapper.mapSubclassesToClasses("TOOL01");
        SmlDataMapper.mapInheritedAttributes("TOOL01");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL01");
        
        SmlDataMapper.exportClassHierarchy("TAM classes", "TOOL01", 130);
    }
    
    /**
     * Self-contained form of mapTcmHierarchy(): it opens writers, processes sf, runs the same
     * steps, and closes the writers after the class export.
     */
    public static void mapTcmHierarchy(SmlFile sf) {
        SmlReaderWriter.initializeFileWriters();
        sf.process();
        SmlDataMapper.addDataRecordsAsOwnedDefinitions();
        SmlDataMapper.mapGroupDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.mapSubclassesToClasses("TOOL02");
        SmlDataMapper.mapInheritedAttributes("TOOL02");
        SmlDataMapper.mapGroupsToClasses("TOOL02");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL02");
        SmlDataMapper.exportClassHierarchy("TCM classes", "TOOL02", 130);
        SmlReaderWriter.closeOutputWriters();
    }
    
    /**
     * Processes sf and builds the TOOL01 hierarchy without subclass-to-class conversion, exporting
     * classes only.
     */
    public static void mapToolTypeSubtype(SmlFile sf) {
        SmlReaderWriter.initializeFileWriters();
        sf.process();
        SmlDataMapper.mapToolTypeSubtype();
        SmlDefinition.addSubClassesAsOwnedDefinitions();
        SmlDataMapper.remove00Subclasses();
        SmlDataMapper.mapInheritedAttributes("TOOL01");
        SmlDataMapper.changeAttributeForClassHierarchy("MODULE",  "ICM", "TOOL01");
        
        SmlDataMapper.exportClassHierarchy("TAM classes", "TOOL01", 130);
        SmlReaderWriter.closeOutputWriters();
    }
    
    public static void attributeReport(SmlFile sf) throws IOException {
        BufferedReader bfReader = null;
        HashMap smvDefinitions = null;
        SmlDefinition smvDefinition = null;
        String line = null, attrString = null;
        
        sf.process();
        bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                "D:\\Migration\\ugc010101attributes.csv")));
        // Each line of a fixed CSV file is taken whole as an SMV definition key, with no splitting
        // on commas, and that definition's NAME is printed. The finally block closes the reader
        // even when a lookup throws.
        try {
            smvDefinitions = SmlDefinition.getDefinitionType("SMV");
            while (bfReader.ready()) {
                line = bfReader.readLine();
                smvDefinition = (SmlDefinition) smvDefinitions.get(line);
                attrString = smvDefinition.getAttributeValue("NAME");
                System.out.println(attrString);
            }
        } finally {
            bfReader.close();
        }
    }
    
    /**
     * Same output as testAssemblyImport, but on the sf already read from the protocol's input
     * file.
     */
    public static void definitionsToScreenAndFile(SmlFile sf) {
        sf.process();
        sf.dumpDefinitionsToScreen();
        sf.dumpDefinitionsToFile();
        System.out.println("\nNumber of lines:  " + sf.lines.size());
        System.out.println("\nNumber of sections:  " + sf.sections.size());
    }
    
    public static void initializeConversionMethods() 
    throws IOException {
        String sConfigurationFile = null, sInFileName = null, sMethodName = null;
        BufferedReader bfIn = null;
        GeniusConverter geniusConverter = null;
        
        if (SmlReaderWriter.getTraceLevel() > 2)
            SmlReaderWriter.println("Trace", "GeniusConverter.initializeConversionMethods()");
        sConfigurationFile = SmlReaderWriter.
            getConfigurationFileSpecification("ConversionProtocolFile");
        bfIn = new BufferedReader(new InputStreamReader(new FileInputStream(sConfigurationFile)));
        try {
            // Each entry is a method name line followed by an input file line.
            while (bfIn.ready()) {
                sMethodName = bfIn.readLine();
                // A line starting with # consumes only itself. For any other line, the following
                // line is read as the input file and prefixed with the root directory. Example: a
                // line "dumpToScreen" followed by "sml/a.sml" yields one converter for the root
                // plus "sml/a.sml".
                if (!sMethodName.startsWith("#")) {
                    sInFileName = SmlReaderWriter.getRootDirectorySpecification() + bfIn.readLine();
                    // The constructor resolves the method at once, so a name not declared in this
                    // class is reported under Init here but is still added to the list.
                    geniusConverter = new GeniusConverter(sMethodName, sInFileName);
                    conversionMethods.add(geniusConverter);
                }
            }
        } finally {
            bfIn.close();
        }
    }
    
    public static void runConversionMethods() {
        String errorMsg = null, action = null;
        
        if (SmlReaderWriter.getTraceLevel() > 1)
            SmlReaderWriter.println("Trace", "GeniusConverter.runConversionMethods()");
        Iterator gcIterator = conversionMethods.iterator();
        // Entries run in protocol order. A failure in one is reported and passed to
        // processException, and the loop continues with the next. The null test in the handler is
        // needed because a converter whose lookup failed reaches it.
        while (gcIterator.hasNext()) {
            GeniusConverter currentConverter = (GeniusConverter) gcIterator.next();
            try {
                // The message is built before the call so it can be reported above report level 1;
                // the handler rebuilds it with the exception text instead.
                action = "Running conversion method >" + 
                    currentConverter.conversionMethod.getName();
                errorMsg = action + "< on file >" + 
                        currentConverter.inFileName + "<";
                if (SmlReaderWriter.getReportLevel() > 1)
                    SmlReaderWriter.println("Convert", errorMsg);
                currentConverter.runConversionMethod();
            } catch (Exception e) {
                action = "Exception >" + e.getMessage() + "< running >";
                errorMsg = action + (currentConverter.conversionMethod == null ? null
                        : currentConverter.conversionMethod.getName());
                errorMsg += "< on file >" + currentConverter.inFileName + "<";
                if (SmlReaderWriter.getReportLevel() > 0)
                    SmlReaderWriter.println("Convert", errorMsg);
                SmlDataMapper.processException(e);
            }
        }
    }
    
    public static void initialize(String sHomeDirectory, String sSubDirectory)
    throws IOException {
        if (SmlReaderWriter.getTraceLevel() > 1)
            SmlReaderWriter.println("Trace", "GeniusConverter.initialize( " + sHomeDirectory + ", " + sSubDirectory + " )");
        // Loads the module list from sSubDirectory, then initializes SmlReaderWriter with
        // sHomeDirectory, and only then reads the protocol, whose location comes from
        // SmlReaderWriter's configuration lookup.
        SmlDataMapper.initializeModuleList(sSubDirectory);
        SmlReaderWriter.initialize(sHomeDirectory);
        initializeConversionMethods();
        
    }
    
    public static void main(String sParameters[]) {
        if (SmlReaderWriter.getTraceLevel() > 0)
            SmlReaderWriter.println("Trace", "GeniusConverter.main( >" + sParameters.toString() + "< )");
        try {
            // Expects the home directory and the module subdirectory as the first two arguments.
            // With fewer, the array access throws and the exception goes through the same handler
            // as a setup failure.
            initialize(sParameters[0], sParameters[1]);
            // Exceptions from individual entries are caught inside runConversionMethods, so those
            // reaching this handler come from initialize or the argument access.
            runConversionMethods();
        } catch (Exception e) {
            if (SmlReaderWriter.getReportLevel() > 0)
                SmlReaderWriter.println("Convert", "Exception >" + e.getMessage() + "<");
            SmlDataMapper.processException(e);
        }
    }
    
    // Loads a class by name; a missing class is raised as NoClassDefFoundError.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause; the cast is needed because
            // initCause returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    /**
     * These three fields are caches for the Class objects used in method lookup and dispatch. Each
     * is set on first use by the ternary expressions above and then reused.
     */
    static Class geniusConverterClass;
    
    static Class smlFileClass;
    
    static Class stringClass;
}
