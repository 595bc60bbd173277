/*
 * Static transformation steps over the in-memory SmlDefinition model, each rewriting definitions
 * found by tag (SML, BLD, DAT, BSM, SMD, STV and others) and ID. Group records become classes,
 * tool type and subtype sections become TAM classes, and subclasses become classes with a view.
 * Assembly records move to their classes and get a BOM line, and class attributes are pruned to
 * those common to all subclasses. Most hierarchy-wide passes share one pattern: a root class is
 * looked up, then processHierarchy is given tag sets plus a filter method and a map method found
 * by name through getMethod. Shared static state matters: headerKeyVectors, read by the
 * constructor from the HeaderKeys file, backs every tag check; modulesToConvert must be set before
 * it is iterated; and the ConvertToViews property (true when absent) switches between a
 * defaultView layout and an 01 layout.
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Provides auxiliary methods to map SML elements.
 *
 */
public class SmlDataMapper {

  /**
   * The header key vectors.
   */
  protected static HashMap<String, Vector<String>> headerKeyVectors = null;

  /**
   * The conversion type.
   */
  public static String conversionType = "";

  /**
   * The modules to convert.
   */
  public static Vector<String> modulesToConvert;

  /** */
  public SmlDataMapper() {
    // Assigns the shared static map, so every static tag check (isKnownTag, getLineTag,
    // getUniqueHeaderKey) depends on at least one instance having been constructed; before that
    // the map is null. Constructing another instance rereads the file and replaces the map for
    // every user of the class.
    headerKeyVectors = getHeaderKeyVectors();
  }

  /**
   * Reads the header keys file, creates identifiers for the key vectors, and stores the map
   * in a HashMap object.
   *
   * @return  headerKeyVectors    The map of key vectors for header identifiers.
   */
  protected static HashMap<String, Vector<String>> getHeaderKeyVectors() {
    // The file path comes from the configuration entry named HeaderKeys; each line is split at its
    // first colon into a tag and a comma-separated list of header key names.
    String headerKeyfile = SmlReaderWriter.getConfigurationFileSpecification("HeaderKeys");
    String line = null;
    String token = null;
    StringBuffer headerKey = null;
    StringBuffer headerKeyVector = null;
    // This local map shadows the static field of the same name and is only returned; the
    // constructor is what installs it. 20 is just the initial capacity.
    HashMap<String, Vector<String>> headerKeyVectors = new HashMap<String, Vector<String>>(20);
    BufferedReader in = null;

    try {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(headerKeyfile)));

      // Reads while the reader reports input available; a line such as "STD: KEY, VALUE" would
      // produce the entry STD mapped to [KEY, VALUE].
      while (in.ready()) {
        line = in.readLine();

        // Fresh buffers are needed for every line because split appends to the buffers it is given
        // instead of replacing their contents.
        headerKey = new StringBuffer();
        headerKeyVector = new StringBuffer();
        split(line, ':', headerKey, headerKeyVector);

        StringTokenizer st = new StringTokenizer(headerKeyVector.toString(), ",");

        // A line with nothing after the colon, or with no colon at all (split then clears the
        // second buffer), yields no tokens and is skipped with a warning; blank lines end up here
        // too.
        if (!st.hasMoreTokens()) {
          SmlReaderWriter.println("Warning", "Invalid header key definition");
          continue;
        }

        Vector<String> headerKeys = new Vector<String>(15, 5);

        token = null;

        while (st.hasMoreTokens()) {
          // Tokens are trimmed so spaces around the commas do not become part of the key names.
          token = st.nextToken(",").trim();

          headerKeys.add(token);
        }

        // A tag that appears on more than one line keeps only the list from its last line, because
        // put replaces the earlier entry.
        headerKeyVectors.put(headerKey.toString(), headerKeys);
      }

    } catch (IOException e) {
      // An I/O failure is only printed; the method still returns whatever entries were read before
      // the failure, possibly none.
      System.out.println("In DataMapper::DataMapper():" + eol() + e.getMessage());
    } finally {
      // Closing in finally releases the file whether the loop ended normally or by exception; the
      // null check covers a failure while opening it.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          System.out.println("In DataMapper::DataMapper():" + eol() + e.getMessage());
        }
      }
    }

    return headerKeyVectors;
  }

  /**
   * Checks if the passed tag is known or not.
   *
   *
   * @param tag The tag character sequence to be checked.
   *
   * @return true               Tag is known.
   *         false              Tag is not known.
   */
  public static boolean isKnownTag(String tag) {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.isKnownTag( >" + tag + "< )");
    }

    // A tag is known exactly when it was a key in the header keys file; the lookup is
    // case-sensitive and uses the tag as given, so callers pass trimmed text, as getLineTag does
    // through split.
    if (headerKeyVectors.containsKey(tag)) {
      return true;
    }

    return false;
  }

  /**
   * Returns the unique header key for the specified tag.
   * The tag must be a known tag.
   *
   * @param   tag               The tag character sequence.
   *
   * @return  headerKey         The header key.
   */
  public String getUniqueHeaderKey(String tag) {
    if (SmlReaderWriter.getTraceLevel() > 13) {
      SmlReaderWriter.println("Trace", toString() + ".getUniqueHeaderKey( >" + tag + "< )");
    }

    // An unknown tag yields null after two warnings, so a caller that reads an attribute with the
    // result must cope with a null key name.
    if (!isKnownTag(tag)) {
      SmlReaderWriter.println("Warning", "In DataMapper::getUniqueHeaderKey():");
      SmlReaderWriter.println("Warning", "Unique header key for unknown tag " + tag + " requested");

      return null;
    }

    // STD is the only tag whose unique key attribute is KEY; every other known tag is identified
    // by its ID attribute.
    if (tag.equals("STD")) {
      return "KEY";
    }

    return "ID";
  }

  /**
   * Returns the header keys for the specified tag. The tag must be a known tag.
   *
   * @param tag The tag identifying the section.
   *
   * @return Vector The vector of header keys.
   *
   */
  public Vector<String> getHeaderKeys(String tag) {
    // Unlike getUniqueHeaderKey this does not return early: an unknown tag still reaches the map
    // lookup and so returns null after the warning.
    if (!isKnownTag(tag)) {
      SmlReaderWriter.println("Warning", "In DataMapper::getHeaderKeys():");
      SmlReaderWriter.println("Warning", "Header keys for unknown tag " + tag + " requested");
    }

    return headerKeyVectors.get(tag);
  }

  /**
   * Extracts the tag from the passed line of character sequences.
   *
   * @param   line              The array of character sequences.
   *
   * @return  tag               The tag of the section.
   */
  public static String getLineTag(String line) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getLineTag( >" + line + "< )");
    }

    StringBuffer tag = new StringBuffer();
    StringBuffer field = new StringBuffer();

    // Whitespace-only lines carry no tag and are rejected before splitting.
    if (SmlSection.isWhitespace(line)) {
      return null;
    }

    // The tag is the text before the first '|', trimmed: "DAT | X1 | ..." gives DAT. A line
    // without '|' is taken whole as the tag candidate.
    split(line, '|', tag, field);

    // Text before '|' that is not a configured header key also gives null, so a null result covers
    // both blank lines and unrecognised tags.
    if (!isKnownTag(tag.toString())) {
      return null;
    }

    return tag.toString();
  }

  /**
   * Returns the tag of the owning definition given the owned tag.
   *
   * @param   tag               The tag identifying the owned definition.
   *
   * @return  ownerTag          The tag identifying the owning definition.
   */
  public static String getOwnerTag(String tag) {
    if (SmlReaderWriter.getTraceLevel() > 8) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getOwnerTag( >" + tag + "< )");
    }

    // Fixed table from an owned tag to the tag of its owning definition; any tag not listed,
    // including SML, STV, DAT and MDAT_START themselves, maps to null.
    if (tag.equals("STD")) {
      return "STV";
    }

    if (tag.equals("SMD")) {
      return "SML";
    }

    if (tag.equals("BLD")) {
      return "SML";
    }

    if (tag.equals("BSM")) {
      return "BLD";
    }

    if (tag.equals("BOM")) {
      return "DAT";
    }

    if (tag.equals("BDAT") || tag.equals("SDAT") || tag.equals("SMLE") || tag.equals("MDAT_END")) {
      return "MDAT_START";
    }

    return null;
  }

  /**
   * Retrieves the root node ID from the Properties object.
   *
   * @param   owner             The intended owning module.
   *
   * @return  rootNodeID        The specified root node ID.
   */
  public static String getRootNodeID(String owner) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getRootNodeID( >" + owner + "< )");
    }

    String rootNodeID = null;

    // The module name is upper-cased before the lookup, so "icm" and "ICM" both read the property
    // ICM.RootNodeID.
    rootNodeID = owner.toUpperCase().concat(".RootNodeID");
    rootNodeID = SmlReaderWriter.getProperty(rootNodeID);

    return rootNodeID;
  }

  /**
   * Prints out the IDs of all classes belonging to the module TAM.
   */
  public static void findTamClasses() {
    SmlDefinition definition = null;
    String ID;
    // Walks every registered SML definition and prints the ID of those whose MODULE attribute is
    // exactly TAM; nothing is changed.
    Iterator<SmlDefinition> itrSMLs = SmlDefinition.getDefinitionTypeValuesIterator("SML");

    definition = null;

    while (itrSMLs.hasNext()) {
      definition = itrSMLs.next();

      // compareTo gives zero only for an exact, case-sensitive match.
      if (definition.getAttributeValue("MODULE").compareTo("TAM") != 0) {
        continue;
      }

      ID = definition.getAttributeValue("ID");

      System.out.println("Found TAM class " + ID);
    }
  }

  /**
   * Transformation routine to map groups to classes.
   * Identifies the group definitions in subclass 00 of class UNC$KLA and
   * converts them to new class definitions.
   *
   */
  public static void mapGroupDefinitions() {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapGroupDefinitions()");
    }

    String ID = null;
    SmlDefinition definition = null;
    SmlDefinition classifications = null;
    SmlDefinition mag = null;

    try {
      // Both the UNC$KLA class and its owned entry 00 must be found; if either lookup throws, the
      // whole mapping is abandoned after logging.
      classifications = SmlDefinition.getDefinition("SML", "UNC$KLA");
      mag = classifications.getOwnedDefinition("00");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // Iterates the keys of the DAT definitions owned by entry 00; only keys starting with UNC$KLA
    // are passed on, the others are looked up but skipped.
    Iterator<String> itrIDs = mag.getOwnedDefinitionsKeysIterator("DAT");

    definition = null;
    ID = null;

    while (itrIDs.hasNext()) {
      ID = itrIDs.next();

      try {
        definition = mag.getOwnedDefinition(ID);
      } catch (Exception e) {
        processException(e);
      }

      if (!ID.startsWith("UNC$KLA")) {
        continue;
      }

      // Each matching record is expanded into new class definitions by mapGroupDefinition.
      mapGroupDefinition(definition);
    }

    // The UNC$KLA class is deleted only after the loop, since every group record is read from
    // under it.
    classifications.delete();
  }

  /**
   * Prints three sorted key lists: keys owned by both classes, then keys owned only by the first,
   * then keys owned only by the second, so swapping the arguments swaps the two "only" lists.
   */
  public static void compareClasses(SmlDefinition definition1, SmlDefinition definition2) {
    TreeSet<String> common = definition1.getCommonOwnedDefinitionsKeys(definition2);
    Set<String> difference1 = definition1.getDistinctOwnedDefinitionsKeys(definition2);
    Set<String> difference2 = definition2.getDistinctOwnedDefinitionsKeys(definition1);
    String ID1 = definition1.getAttributeValue("ID");
    String ID2 = definition2.getAttributeValue("ID");

    System.out.println("Common:");
    dumpAttributeKeySet(common);
    System.out.println(ID1 + " only:");
    dumpAttributeKeySet(difference1);
    System.out.println(ID2 + " only:");
    dumpAttributeKeySet(difference2);
  }

  /**
   * Prints how two definitions compare, both by reference identity and by equals, labelling each
   * by the value of its unique header key: KEY for STD definitions, ID for other known tags.
   */
  public static void compareDefinitions(SmlDefinition definition1, SmlDefinition definition2) {
    String tag1       = definition1.getTag();
    String tag2       = definition2.getTag();
    String keyName1   = SmlDefinition.dataMapper.getUniqueHeaderKey(tag1);
    String keyName2   = SmlDefinition.dataMapper.getUniqueHeaderKey(tag2);
    String keyValue1 = definition1.getAttributeValue(keyName1);
    String keyValue2 = definition2.getAttributeValue(keyName2);

    // Identity and equals are reported separately because two distinct objects can still compare
    // equal.
    if (definition1 == definition2) {
      System.out.println(keyValue1 + " == " + keyValue2);
    } else {
      System.out.println(keyValue1 + " != " + keyValue2);
    }

    if (definition1.equals(definition2)) {
      System.out.println(keyValue1 + " equals " + keyValue2);
    } else {
      System.out.println(keyValue1 + " does not equal " + keyValue2);
    }
  }

  /**
   * Prints each key of the set in sorted order with the NAME of the SMV definition of that ID.
   */
  public static void dumpAttributeKeySet(Set<String> theSet) {
    TreeSet<String> keys = new TreeSet<String>(theSet);
    Iterator<String> iterator = keys.iterator();

    iterator = keys.iterator();

    String key = null;
    SmlDefinition definition = null;
    String name = null;
    // Names are looked up among SMV definitions only; keys without such a definition are skipped
    // silently, so the printout can list fewer keys than the set holds.
    HashMap<String, SmlDefinition> SMV = SmlDefinition.getDefinitionType("SMV");

    while (iterator.hasNext()) {
      key = iterator.next();
      definition = SMV.get(key);

      if (definition == null) {
        continue;
      }

      name = definition.getAttributeValue("NAME");

      System.out.println(key + ", " + name);
    }
  }

  /**
   * Maps the tool type/subtype enumeration scheme of the STV section -500
   * and the corresponding subtype sections (-500 minus the tool type) to
   * TAM classes.
   * A superclass TOOL01 is created for all tool assemblies, a class
   * TAM(tool type) for each tool type, and for each tool subtype a class
   * TAM(tool type)(tool subtype).
   */
  public static void mapToolTypeSubtype() {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapToolTypeSubtype()");
    }

    SmlDefinition toolTypes = null;

    try {
      // STV section -500 lists the tool types as its STD entries; if it cannot be found nothing is
      // mapped.
      toolTypes = SmlDefinition.getDefinition("STV", "-500");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // The root superclass TOOL01 is created first from tool type 00, so every per-type class
    // created below can name TOOL01 as its parent.
    createToolAssemblySuperclass("00", "TOOL01", "TOOL", "Assemblies");

    Iterator<String> itrToolTypes = toolTypes.getOwnedDefinitionsKeysIterator("STD");
    String toolType = null;
    String toolSubtypeClass = null;
    SmlDefinition toolSubtype = null;
    String toolTypeName = null;
    SmlDefinition toolComment = null;

    while (itrToolTypes.hasNext()) {
      toolType = itrToolTypes.next();

      // Keys starting with '#' are skipped, here and in the subtype loop below.
      if (toolType.startsWith("#")) {
        continue;
      }

      // The subtype section ID is -500 minus the type number: type 3 gives -503, type 12 gives
      // -512. This parse sits outside the try, so a non-numeric key throws NumberFormatException
      // out of this method.
      toolSubtypeClass = Long.toString(-500 - Long.parseLong(toolType));

      try {
        toolSubtype    = SmlDefinition.getDefinition("STV", toolSubtypeClass);
        toolComment    = toolTypes.getOwnedDefinition(toolType);
      } catch (Exception e) {
        processException(e);

        continue;
      }

      // The type's display name is the VALUE attribute of the type's own entry in section -500.
      toolTypeName = toolComment.getAttributeValue("VALUE");

      // For type 3 this creates class TAM3 under TOOL01, named after the type.
      createToolAssemblySuperclass(toolType, "TAM" + toolType, "TOOL01", toolTypeName);

      // Each non-'#' subtype key of the derived section becomes its own class through
      // mapToolTypeSubtype; a failure on one subtype is logged and the rest continue.
      Iterator<String> itrToolSubtypes = toolSubtype.getOwnedDefinitionKeysIterator("STD");
      String toolSubtypeValue = null;

      while (itrToolSubtypes.hasNext()) {
        toolSubtypeValue = itrToolSubtypes.next();

        if (toolSubtypeValue.startsWith("#")) {
          continue;
        }

        try {
          mapToolTypeSubtype(toolType, toolSubtypeValue);
        } catch (Exception e) {
          processException(e);
        }
      }
    }
  }

  /**
   * Creates a superclass for all tool assembly classes and subclasses in a tool
   * type section.
   */
  public static void createToolAssemblySuperclass(String originalClassID, String classID, String parentClassID, String className) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.createToolAssemblySuperclass( >" + originalClassID + "<, >" + classID + "<, >" + parentClassID + "<, >" + className + "< )");
    }

    // Header text of the new class; for classID TAM3 and parent TOOL01 it reads "SML | TAM3 | ICM
    // | TOOL01 | <name> |||32||| ".
    String classDefinition = "SML | " + classID + " | ICM | " + parentClassID + " | " + className + " |||32||| ";
    SmlDefinition newClass = new SmlDefinition(classDefinition);

    try {
      // Builds the subtype-00 class for this type first; mapToolTypeSubtype names it TAM +
      // originalClassID + 00, which is exactly toolID below, so its default view can be taken over
      // afterwards.
      mapToolTypeSubtype(originalClassID, "00");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // When ConvertToViews is anything other than true, the subtype-00 class built above stays in
    // place and no view is moved.
    if (!SmlReaderWriter.getProperty("ConvertToViews", "true").equals("true")) {
      return;
    }

    SmlDefinition tool = null;
    String toolID = "TAM" + originalClassID + "00";

    // A lookup that throws leaves tool null, so the method ends after logging.
    try {
      tool = SmlDefinition.getDefinition("SML", toolID);
    } catch (Exception e) {
      processException(e);

      if (tool == null) {
        return;
      }
    }

    SmlDefinition defaultView = null;

    try {
      defaultView = tool.getOwnedDefinition("defaultView");
    } catch (Exception e) {
      processException(e);
    }

    if (defaultView == null) {
      return;
    }

    // The subtype-00 class's default view is renamed, committed and moved under the new
    // superclass, and then that subtype-00 class is deleted: for type 3, TAM300 hands its view to
    // TAM3 and is removed.
    defaultView.setAttribute("NAME", "Default View");
    defaultView.commit();
    newClass.addOwnedDefinition(defaultView);
    tool.delete();
  }

  /**
   * Same naming scheme used when classes are built: type 3 and subtype 05 give TAM305.
   */
  public static String mapToolTypeSubtypeToClassID(String toolTypeID, String toolSubtypeID) {
    String mrmToolID = "TAM" + toolTypeID;

    return mrmToolID + toolSubtypeID;
  }

  /**
   * Maps the tool subtypes to MRM tool types.
   *
   */
  public static void mapToolTypeSubtype(String toolTypeID, String toolSubtypeID) {
    if (SmlReaderWriter.getTraceLevel() > 5) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapToolTypeSubtype( >" + toolTypeID + "<, >" + toolSubtypeID + "< )");
    }

    // Same derivation as the caller: type 00 parses to 0 and gives section -500 itself, type 3
    // gives -503.
    String ID = Long.toString(-500 - Long.parseLong(toolTypeID));
    SmlDefinition toolType = null;

    try {
      toolType = SmlDefinition.getDefinition("STV", ID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    SmlDefinition toolSubtype = null;

    try {
      toolSubtype = toolType.getOwnedDefinition(toolSubtypeID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    SmlDefinition mrm = null;

    try {
      // TAM0 supplies both the per-type entry (toolType0), whose BSM keys list the attributes,
      // and, under the same keys, the class-level attribute definitions that are copied below.
      mrm = SmlDefinition.getDefinition("SML", "TAM0");
    } catch (Exception e) {
      processException(e);

      return;
    }

    SmlDefinition toolType0 = null;

    try {
      toolType0 = mrm.getOwnedDefinition(toolTypeID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    // The reference class UNC$TAMTI + type is optional: every failure in this block is reported
    // but the method continues, just without reference attributes.
    String tamClass = "UNC$TAMTI" + toolTypeID;
    SmlDefinition referenceClass = null;
    SmlDefinition referenceSubclass = null;

    try {
      referenceClass = SmlDefinition.getDefinition("SML", tamClass);

      if (referenceClass == null) {
        SmlReaderWriter.println("Merge", "Cannot find class >" + tamClass + "<");

        return;
      }

      referenceSubclass = referenceClass.getOwnedDefinition(toolSubtypeID);

      if (referenceSubclass == null) {
        if (SmlReaderWriter.getReportLevel() > 4) {
          SmlReaderWriter.println("Warning", ">" + tamClass + "< has no subclass >" + toolSubtypeID + "<.   This may negatively " + "impact attribute inheritance and propagation.");
        }

        // A missing subtype entry falls back to the reference class's 00 entry.
        referenceSubclass = referenceClass.getOwnedDefinition("00");
      }

      if ((referenceSubclass == null) && (SmlReaderWriter.getReportLevel() > 4)) {
        SmlReaderWriter.println("Warning", ">" + tamClass + "< has no subclass >00<.  This may negatively impact attribute "
            + "inheritance and propagation.");
      }
    } catch (Exception e) {
      if (SmlReaderWriter.getReportLevel() > 4) {
        SmlReaderWriter.println("Merge", "No definition found for class >" + tamClass + "<, subclass >" + toolSubtypeID + "<");
      }
    }

    SmlDefinition mrmToolSubtype = null;
    String mrmToolTypeID = "TAM" + toolTypeID;
    String mrmToolSubtypeID = mrmToolTypeID + toolSubtypeID;
    String name = null;

    try {
      // The subtype's VALUE becomes the class name; if reading it throws, the NAME of the type
      // entry in TAM0 is used instead.
      name = toolSubtype.getAttributeValue("VALUE");
    } catch (Exception e) {
      name = toolType0.getAttributeValue("NAME");
    }

    // For type 3 and subtype 05 this builds class TAM305 with parent TAM3.
    String classDefinition = "SML | " + mrmToolSubtypeID + " | ICM | " + mrmToolTypeID + " | " + name + " |||32||| ";
    mrmToolSubtype = new SmlDefinition(classDefinition);

    String mrmToolSubtypeViewDefinition = null;
    // ConvertToViews defaults to true when the property is absent; then the view is defaultView
    // with flag field 1, otherwise it is 01, carrying the class name, with flag field 0.
    boolean createViews = SmlReaderWriter.getProperty("ConvertToViews", "true").equals("true");
    SmlDefinition mrmToolSubtypeView = null;

    if (createViews) {
      mrmToolSubtypeViewDefinition = "BLD | defaultView | Default View ||| 1 |||";
    } else {
      mrmToolSubtypeViewDefinition = "BLD | 01 | " + name + " ||| 0 |||";
    }

    mrmToolSubtypeView = new SmlDefinition(mrmToolSubtypeViewDefinition);

    // Every BSM key of the type entry adds two copies: the TAM0 definition of that key goes to the
    // new class and the type entry's own definition goes to the view.
    Vector<String> attributes = toolType0.getOwnedDefinitionKeys("BSM");
    String attributeID = null;
    SmlDefinition tt0Attribute = null;
    SmlDefinition tt0AttributeView = null;

    Iterator<String> itrAttributes = attributes.iterator();
    SmlDefinition classLine = null;
    SmlDefinition subclassLine = null;

    while (itrAttributes.hasNext()) {
      attributeID = itrAttributes.next();

      try {
        tt0Attribute = mrm.getOwnedDefinition(attributeID).copy();
        tt0AttributeView = toolType0.getOwnedDefinition(attributeID).copy();
      } catch (Exception e) {
        processException(e);

        continue;
      }

      // Only for one specific conversion type value does each copied attribute's ANNOTATION get a
      // trailing colon before it is added; every other conversion type leaves annotations
      // unchanged.
      if (conversionType.equals("Jonas Lindgren")) {
        String annotation = tt0Attribute.getAttributeValue("ANNOTATION") + ":";

        tt0Attribute.setAttribute("ANNOTATION", annotation);
        tt0Attribute.commit();
      }

      mrmToolSubtype.addOwnedDefinition(tt0Attribute);
      mrmToolSubtypeView.addOwnedDefinition(tt0AttributeView);
    }

    // Reference attributes are merged only when both the reference class and a subclass (the exact
    // subtype or the 00 fallback) were found.
    if ((referenceClass != null) && (referenceSubclass != null)) {
      // All owned keys of the reference subclass are used, whatever their tag; each also needs a
      // same-keyed definition in the reference class, otherwise that key is logged and skipped.
      attributes = referenceSubclass.getOwnedDefinitionKeys();
      itrAttributes = attributes.listIterator();
      attributeID = null;

      while (itrAttributes.hasNext()) {
        attributeID = itrAttributes.next();

        try {
          classLine = referenceClass.getOwnedDefinition(attributeID).copy();
          subclassLine = referenceSubclass.getOwnedDefinition(attributeID).copy();
        } catch (Exception e) {
          processException(e);
          continue;
        }

        mrmToolSubtype.addOwnedDefinition(classLine);

        // Add flag 32 to the attribute flags of the copied class line.
        String flags = classLine.getAttributeValue("FLAGS");
        // FLAGS must parse as a decimal integer; a non-numeric value throws NumberFormatException
        // out of this method. The OR keeps existing bits: 16 becomes 48, while 32 stays 32.
        Integer iFlags = new Integer(flags);

        classLine.setAttribute("FLAGS", new Integer(iFlags.intValue() | 32).toString());
        classLine.commit();

        mrmToolSubtypeView.addOwnedDefinition(subclassLine);
      }
    }
  }

  /**
   * Any lookup failure is logged and turned into a null result, which every caller in this class
   * checks before using the class.
   */
  public static SmlDefinition getClassFromID(String ID) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getClassFromID( >" + ID + "< )");
    }

    SmlDefinition targetClass = null;

    try {
      targetClass = SmlDefinition.getDefinition("SML", ID);
    } catch (Exception e) {
      processException(e);
    }

    return targetClass;
  }

  /**
   * Moves every assembly data record below the given class into its target class and builds its
   * BOM, by running processHierarchy with filterDataRecord as filter and mapTamToMrmAssemblyRecord
   * as map method.
   */
  public static void mapTamToMrmAssemblyRecords(String assemblyID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapTamToMrmAssemblyRecords( >" + assemblyID + "< )");
    }

    SmlDefinition targetClass = getClassFromID(assemblyID);

    if (targetClass == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");
    filterParts.add("DAT");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("DAT");

    // Filter and map methods are found by name through reflection, so renaming either method makes
    // getMethod return null with no compile-time error.
    Method compareMethod = getMethod(SmlDataMapper.class, "filterDataRecord");
    Method mapMethod = getMethod(SmlDataMapper.class, "mapTamToMrmAssemblyRecord");

    targetClass.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Rehomes one assembly record: picks the target class from two numbered attributes, attaches the
   * record there, rewrites its CLASS and SUBCLASS, builds its BOM and drops the attributes that
   * are no longer needed.
   */
  public static void mapTamToMrmAssemblyRecord(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapTamToMrmAssemblyRecord( >" + classDefinition.getID() + "< )");
    }

    // The target class name joins the record's -1000 and -1001 values behind TAM, so 3 and 05 give
    // TAM305, the same scheme mapToolTypeSubtype uses to name classes.
    String assemblyID = classDefinition.getAttributeValue("-1000");
    String assemblyClass = classDefinition.getAttributeValue("-1001");
    String wsaClassName = "TAM" + assemblyID + assemblyClass;
    SmlDefinition wsaClass = null;
    String wsaSubclassName = "";

    // With views, records go straight under the class and SUBCLASS becomes empty; without them
    // they go under entry 01 and SUBCLASS becomes 01.
    boolean createViews = SmlReaderWriter.getProperty("ConvertToViews", "true").equals("true");

    if (!createViews) {
      wsaSubclassName = "01";
    }

    try {
      wsaClass = SmlDefinition.getDefinition("SML", wsaClassName);

      if (createViews) {
        wsaClass.addOwnedDefinition(classDefinition);
      } else {
        SmlDefinition wsaSubclass = wsaClass.getOwnedDefinition(wsaSubclassName);

        wsaSubclass.addOwnedDefinition(classDefinition);
      }
    } catch (Exception e) {
      // A missing target class only warns; the record's attributes are still rewritten below even
      // though it was not attached.
      SmlReaderWriter.println("Warning", "No target class >" + wsaClassName + "< found " + "for tool assembly >" + classDefinition.getID() + "<");
    }

    // CLASS and SUBCLASS must be set before the BOM is built, because mapTamZusvToMrmBomLine
    // copies them into the BOM header line.
    classDefinition.setAttribute("CLASS", wsaClassName);
    classDefinition.setAttribute("SUBCLASS", wsaSubclassName);
    classDefinition.setAttribute("POMTAG", "");
    classDefinition.removeAttribute("-1000");
    classDefinition.removeAttribute("-1001");
    classDefinition.removeAttribute("-2500");
    classDefinition.removeAttribute("-5008");

    try {
      // A failure while building the BOM is reported but does not stop the record from being
      // committed.
      mapTamZusvToMrmBomLine(classDefinition);
    } catch (Exception e) {
      SmlReaderWriter.println("Error", "Cannot create BOM for assembly >" + classDefinition.getID() + "<");
    }

    // -51001 is removed only after the BOM has been built, since mapTamZusvToMrmBomLine reads the
    // component list from that attribute.
    classDefinition.removeAttribute("-51001");
    classDefinition.commit();
  }

  /**
   * Parses the brace-delimited component list of an assembly, keeps the resolvable components,
   * converts them into one text block and attaches it to a new BOM definition owned by the
   * assembly.
   */
  public static void mapTamZusvToMrmBomLine(SmlDefinition assemblyDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapTamZusvToMrmBomLine( >" + assemblyDefinition.getID() + "< )");
    }

    // Without a -51001 attribute the assembly gets no BOM, only a message.
    String bom = assemblyDefinition.getAttributeValue("-51001");

    if (bom == null) {
      SmlReaderWriter.println("Convert", "Assembly >" + assemblyDefinition.getID() + "< does not define a BOM (ZUSV)");

      return;
    }

    int rightBrace = 0;
    int leftBrace = 0;
    String component = null;
    SmlDefinition compDefinition = null;
    Vector<String> componentVector = new Vector<String>();

    // Entries are peeled off from the end: the text between the last '{' and the last '}' is one
    // component, and the string is cut just before that '{'. For "{A;1}{B;2}" the first pass
    // yields "B;2" and leaves "{A;1}", the second yields "A;1", so the vector holds components in
    // reverse text order.
    while (bom.length() > 0) {
      leftBrace = bom.lastIndexOf('{') + 1;
      rightBrace = bom.lastIndexOf('}');

      // lastIndexOf returns -1 when no '{' remains, making leftBrace 0 and ending the loop;
      // leftover text without a brace is ignored.
      if (leftBrace <= 0) {
        break;
      }

      component = bom.substring(leftBrace, rightBrace);
      bom = bom.substring(0, leftBrace - 1);

      // Components whose ID cannot be resolved to a DAT definition are left out of the BOM after
      // an error report.
      compDefinition = getComponentDefinition(component);

      if (compDefinition == null) {
        if (SmlReaderWriter.getReportLevel() > 2) {
          SmlReaderWriter.println("Error", "Unknown component referenced in ZUSV section >" + component + "< of assembly >" + assemblyDefinition.getID() + "<");
        }

        continue;
      }

      componentVector.add(component);
    }

    // mapComponentVectorToString converts the collected lines in place and joins them into one
    // value.
    String newBom = mapComponentVectorToString(componentVector);
    String smlLine = "BOM | " + assemblyDefinition.getID() + " | ";

    smlLine = smlLine + assemblyDefinition.getAttributeValue("CLASS") + " | ";
    smlLine = smlLine + assemblyDefinition.getAttributeValue("SUBCLASS") + " | ";

    // The BOM header reads "BOM | <assembly ID> | <CLASS> | <SUBCLASS> | "; the joined component
    // text is stored as its COMPONENTS attribute and committed after the BOM is attached to the
    // assembly.
    SmlDefinition newBomDefinition = new SmlDefinition(smlLine);

    assemblyDefinition.addOwnedDefinition(newBomDefinition);

    newBomDefinition.setAttribute("COMPONENTS", newBom);
    newBomDefinition.commit();
  }

  /**
   * Converts a vector of Genius ZUSV lines to an MRM-BOM DAT line.
   * Special handling of entries with retention knobs:
   *    - remove the line in question.
   *    - Format the remaining vector.
   *    - Append the retention knob line to the end of the formatted vector lines.
   *
   * @param   components        The vector of Genius ZUSV lines.
   *
   * @return  newBom            The formatted MRM-BOM DAT line.
   */
  public static String mapComponentVectorToString(Vector<String> components) {
    if (SmlReaderWriter.getTraceLevel() > 8) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getComponentDefinition( >" + components.toString() + "< )");
    }

    // Every retention knob line is removed from the vector; since the variable is overwritten,
    // only the last one found is kept for appending at the end.
    ListIterator<String> iterator = components.listIterator();
    String component = null;
    String retentionKnob = null;

    while (iterator.hasNext()) {
      component = iterator.next();

      if (isRetentionKnobLine(component)) {
        retentionKnob = component;

        iterator.remove();
      }
    }

    int line = 0;
    // maxLine is taken after the removals so the first and last positions used for the action
    // codes refer to the remaining lines; an empty vector gives -1 and the loop does not run.
    int maxLine = components.size() - 1;
    Integer componentNumber = new Integer(0);
    Integer sourcePoint = new Integer(0);
    Integer[] counters = {null, null};

    for (line = 0; line <= maxLine; line++) {
      // The counters are threaded through every call because Integer is immutable: increments
      // inside mapZusvComponentLine reach the next line only through the returned pair.
      counters = mapZusvComponentLine(components, line, maxLine, componentNumber, sourcePoint);
      componentNumber = counters[0];
      sourcePoint = counters[1];
    }

    iterator = components.listIterator();
    // The result starts with '&' and a line break; the converted lines follow back to back, each
    // already ending in '|'.
    String newBom = "&" + eol();

    while (iterator.hasNext()) {
      component = iterator.next();

      newBom = newBom + component;
    }

    // The start point line uses the final component number, so it can only be built after every
    // line has been processed.
    newBom = newBom + getPropagationStartPointLine(componentNumber);

    // Append special line with retention knob.
    if (retentionKnob != null) {
      // getRetentionKnobLine returns an empty string when information is missing, in which case
      // nothing is appended.
      newBom = newBom + getRetentionKnobLine(retentionKnob);
    }

    return newBom;
  }

  /**
   * A ZUSV line counts as a retention knob when any owner ID of its component appears in the
   * RetentionKnobClasses property list.
   */
  public static boolean isRetentionKnobLine(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.isRetentionKnobLine( >" + ZUSV_line + "< )");
    }

    Vector<String> retentionClasses = SmlReaderWriter.getVectorFromProperty("RetentionKnobClasses");
    SmlDefinition component = getComponentDefinition(ZUSV_line);

    // Unresolvable components are treated as ordinary lines after a warning.
    if (component == null) {
      SmlReaderWriter.println("Warning", "Cannot determine if ZUSV section >" + ZUSV_line + "< references a retention knob");

      return false;
    }

    // Keep only the owner IDs of the component that are listed as retention knob classes.
    Vector<String> componentClasses = component.getOwnerIDs();

    componentClasses.retainAll(retentionClasses);

    if (!componentClasses.isEmpty()) {
      return true;
    }

    return false;
  }

  /**
   * The component ID is everything before the first ';', so "X42;2;..." gives X42; a line without
   * ';', including an empty one, gives null.
   */
  public static String getComponentID(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 11) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getComponentID( >" + ZUSV_line + "< )");
    }

    int endIdx = ZUSV_line.indexOf(";");

    if (endIdx < 0) {
      if (SmlReaderWriter.getReportLevel() > 3) {
        SmlReaderWriter.println("BOM Conversion", "Unable to extract component ID from ZUSV component line " + ">" + ZUSV_line + "<");
      }

      return null;
    }

    String componentID = ZUSV_line.substring(0, endIdx);

    return componentID;
  }

  /**
   * Component IDs are looked up as DAT definitions; a failed lookup is reported and yields null.
   */
  public static SmlDefinition getComponentDefinition(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 10) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getComponentDefinition( >" + ZUSV_line + "< )");
    }

    // Get the component ID from the genius ZUSV component line.
    String componentID = getComponentID(ZUSV_line);

    if (componentID == null) {
      return null;
    }

    // Get the corresponding Genius resource to obtain its
    // class and subclass to be used in the formatted BOM line.
    SmlDefinition componentDefinition = null;

    try {
      componentDefinition = SmlDefinition.getDefinition("DAT", componentID);
    } catch (Exception e) {
      SmlReaderWriter.println("Warning", "No resource with ID >" + componentID + "< found");

      return null;
    }

    return componentDefinition;
  }

  /**
   * Class and subclass IDs come from the component's CLASS and SUBCLASS attributes; each of these
   * helpers resolves the component again on its own.
   */
  public static String getComponentClassID(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 10) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getComponentClassID( >" + ZUSV_line + "< )");
    }

    SmlDefinition componentDefinition = getComponentDefinition(ZUSV_line);

    if (componentDefinition == null) {
      return null;
    }

    String classID = componentDefinition.getAttributeValue("CLASS");

    if (classID == null) {
      SmlReaderWriter.println("Warning", "No class ID for component >" + componentDefinition.getID() + "< found");

      return null;
    }

    return classID;
  }

  public static String getComponentSubclassID(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 10) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getComponentSubclassID( >" + ZUSV_line + "< )");
    }

    SmlDefinition componentDefinition = getComponentDefinition(ZUSV_line);

    if (componentDefinition == null) {
      return null;
    }

    String subclassID = componentDefinition.getAttributeValue("SUBCLASS");

    if (subclassID == null) {
      SmlReaderWriter.println("Warning", "No subclass ID for component >" + componentDefinition.getID() + "< found");

      return null;
    }

    return subclassID;
  }

  /**
   * Converts a Genius ZUSV component line to an MRM-BOM component line.
   *
   * The resulting line has the format:
   *
   * Node ; Action ; DB ID ; C ; S ; 1 ; 1 ; remainder of the ZUSV line |
   *
   * where   Node is "N", followed by "0." once per component number,
   *           followed by the source node counter;
   *         Action is 1 for the first line, 6 for the last line and for
   *           lines followed by a line of the same component, 2 otherwise;
   *         DB ID is the Genius database ID;
   *         C and S are the class and subclass of the component.
   *
   * The Genius ZUSV line starts with the DB ID, separated from the
   * remaining fields by a semicolon (;).
   *
   * @return  newNumbers        The updated component number and source node counter.
   */
  public static Integer[] mapZusvComponentLine(Vector<String> components, int nodeLine, int maxNodeLine, Integer componentNumber, Integer sourceNode) {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapZusvComponentLine( >" + components.toString() + "<, >" + nodeLine + "<, >" + maxNodeLine + "<, >" + componentNumber.toString() + "<, >" + sourceNode.toString() + "< )");
    }

    String component = components.elementAt(nodeLine);
    String nexComponent = "";
    String newLine = "";
    Integer[] newNumbers = new Integer[2];

    // The result starts as the incoming counters, so every early return below leaves both
    // unchanged.
    newNumbers[0] = componentNumber;
    newNumbers[1] = sourceNode;

    // An empty or unresolvable line is left unconverted in the vector and is still joined into the
    // BOM text as it is.
    if (component.length() < 1) {
      SmlReaderWriter.println("Warning", "Empty component line found, cannot be converted.");

      return newNumbers;
    }

    // Get the component ID from the genius ZUSV component line.
    String componentID = getComponentID(component);
    String classID = getComponentClassID(component);
    String subclassID = getComponentSubclassID(component);
    SmlDefinition componentDefinition = getComponentDefinition(component);

    if ((componentID == null) || (classID == null) || (subclassID == null) || (componentDefinition == null)) {
      if (SmlReaderWriter.getReportLevel() > 2) {
        SmlReaderWriter.println("Warning", "Lacking information to create component line for >" + ((componentID != null)
            ? componentID
            : " unknown component") + "<");
      }

      return newNumbers;
    }

    // Set the current action based on position in vector of components.
    int action = 1;

    // Position gives the default action: 1 for the first line, 6 for the last, 2 in between; a
    // single-line vector counts as first and gets 1.
    if (nodeLine == 0) {
      action = 1;
    } else if (nodeLine == maxNodeLine) {
      action = 6;
    } else {
      action = 2;
    }

    String componentNode = "";

    componentNode = componentNode.concat("N");

    // The node is N, then "0." once per component number, then the source node counter: component
    // number 2 and counter 1 give N0.0.1. It is built from the incoming counters, before they are
    // updated.
    for (int i = componentNumber; i > 0; i--) {
      componentNode = componentNode.concat("0.");
    }

    componentNode = componentNode.concat(String.valueOf(sourceNode));

    // The sourceNode keeps track of how many times the same component appears in sequence.
    if (nodeLine < maxNodeLine) {
      // On the last line nexComponent stays empty, so getComponentID returns null and the
      // comparison below fails, closing the current component.
      nexComponent = components.elementAt(nodeLine + 1);
    }

    // A following line with the same component ID raises the counter and forces action 6,
    // overriding even the 1 of a first line; otherwise the counter resets and the component number
    // rises. IDs A, A, B trace as: N0 action 6, N1 action 2, N0.0 action 6, ending with component
    // number 2.
    if (componentID.equals(getComponentID(nexComponent))) {
      sourceNode++;
      action = 6;
    } else {
      sourceNode = 0;
      componentNumber++;
    }

    // Everything after the first ';' of the ZUSV line is kept as the tail; the fields in front are
    // node, action, ID, class, subclass and the fixed values 1 and 1.
    newLine = componentNode.concat(";       ").concat(String.valueOf(action)).concat("; ").concat(componentID).concat("; ").concat(classID).concat("; ").concat(subclassID).concat("; 1; 1; ").concat(component.substring(component.indexOf(";") + 1))
        .concat("|");
    components.setElementAt(newLine, nodeLine);
    newNumbers[0] = componentNumber;
    newNumbers[1] = sourceNode;

    return newNumbers;
  }

  public static String getPropagationStartPointLine(Integer componentNumber) {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getPropagationStartPointLine( >" + componentNumber.toString() + "< )");
    }

    // Builds the propagation start point line.
    String startPointLine = "";

    // Starts at N0 and adds ".0" per component number, so 2 gives N0.0.0; the remaining fields are
    // fixed text.
    startPointLine = startPointLine.concat("N0");

    for (int i = componentNumber; i > 0; i--) {
      startPointLine = startPointLine.concat(".0");
    }

    startPointLine = startPointLine.concat("; 7; C1;;;                       1; 1; ");
    startPointLine = startPointLine.concat("+000.000; +000.000; +000.000; ");
    startPointLine = startPointLine.concat("+000.000; +000.000; +000.000;|");

    return startPointLine;
  }

  public static String getRetentionKnobLine(String ZUSV_line) {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getRetentionKnobLine( >" + ZUSV_line + "< )");
    }

    String smlLine = "";
    String componentID = getComponentID(ZUSV_line);
    String classID = getComponentClassID(ZUSV_line);
    String subclassID = getComponentSubclassID(ZUSV_line);

    if ((componentID == null) || (classID == null) || (subclassID == null)) {
      if (SmlReaderWriter.getReportLevel() > 2) {
        SmlReaderWriter.println("Warning", "Lacking information to create retention knob line for >" + ((componentID != null)
            ? componentID
            : " unknown component") + "<");
      }

      return smlLine;
    }

    // The retention knob always gets node N0.1 and action 6, whatever the other lines hold; its
    // tail is the part of the line after the first ';'.
    smlLine = smlLine.concat("N0.1; ");
    smlLine = smlLine.concat("      6; ");
    smlLine = smlLine.concat(componentID + "; ");
    smlLine = smlLine.concat(classID + "; ");
    smlLine = smlLine.concat(subclassID + "; ");

    smlLine = smlLine.concat("1; ");
    smlLine = smlLine.concat("1; ");
    smlLine = smlLine.concat(ZUSV_line.substring(ZUSV_line.indexOf(";") + 1));
    smlLine = smlLine.concat("|");

    return smlLine;
  }

  /**
   * Removes all arrowbuttons (a:) from all ATT sections contained
   * in a module.
   *
   * @param  rootNodeID         The ID of the module root node from which the
   *                            recursive processing starts.
   */
  public static void removeAllArrowbuttons(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeAllArrowbuttons( >" + rootNodeID + "< )");
    }

    // Returns without change when the root class cannot be found, as every hierarchy pass below
    // does.
    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");
    filterParts.add("BSM");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("BSM");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "removeArrowbuttons");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Removes the first "a:" from TEXT and commits, so "a:Length" becomes "Length"; later
   * occurrences stay, and TEXT without "a:" is left uncommitted.
   */
  public static void removeArrowbuttons(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeArrowbuttons( >" + definition.getID() + "< )");
    }

    String text = definition.getAttributeValue("TEXT");
    int pos = text.indexOf("a:");

    if (pos < 0) {
      return;
    }

    definition.setAttribute("TEXT", text.substring(0, pos) + text.substring(pos + 2));
    definition.commit();
  }

  /**
   * Removes all attribute protections (p:) from all ATT sections contained
   * in a module.
   *
   * @param  rootNodeID         The ID of the module root node from which the
   *                            recursive processing starts.
   */
  public static void removeAllAttributeProtections(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeAllAttributeProtections( >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");
    filterParts.add("BSM");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("BSM");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "removeAttributeProtection");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Removes the first "p:" from TEXT and commits, so "p:Length" becomes "Length"; later
   * occurrences stay, and TEXT without "p:" is left uncommitted.
   */
  public static void removeAttributeProtection(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeAttributeProtection( >" + definition.getID() + "< )");
    }

    String text = definition.getAttributeValue("TEXT");
    int pos = text.indexOf("p:");

    if (pos < 0) {
      return;
    }

    definition.setAttribute("TEXT", text.substring(0, pos) + text.substring(pos + 2));
    definition.commit();
  }

  /**
   * Compresses the specified list attributes in all sections contained
   * in a module.
   *
   * @param  rootNodeID         The ID of the module root node from which the
   *                            recursive processing starts.
   */
  public static void compressAllListAttributes(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.compressAllListAttributes( >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");
    filterParts.add("DAT");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("DAT");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "compressListAttributes");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  public static void compressListAttributes(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.compressListAttributes( >" + definition.getID() + "< )");
    }

    String propertyKey = null;
    Vector<String> attributeIDs = null;
    Iterator<String> itrAttributeIDs = null;
    String attributeID = null;
    String value = null;

    propertyKey = "CompressListAttributes";
    // The attribute IDs to compress come from the CompressListAttributes property; attributes the
    // record lacks are skipped.
    attributeIDs = SmlReaderWriter.getVectorFromProperty(propertyKey);
    itrAttributeIDs = attributeIDs.iterator();

    while (itrAttributeIDs.hasNext()) {
      attributeID = itrAttributeIDs.next();
      value = definition.getAttributeValue(attributeID);

      if (value == null) {
        continue;
      }

      // All whitespace is removed, not only at the ends, so "A, B, C" becomes "A,B,C".
      value = stripWhitespace(value);

      definition.setAttribute(attributeID, value);

      // Values of 1024 characters or more are stored anyway; they are only reported.
      if ((value.length() >= 1024) && (SmlReaderWriter.getReportLevel() > 0)) {
        StringBuffer message = new StringBuffer();

        message.append("Value of record ");
        message.append(definition.getID());
        message.append(", attribute ");
        message.append(attributeID);
        message.append(" exceeds 1024 characters");

        SmlReaderWriter.println("Report", message.toString());
      }

      // Commit runs once per changed attribute rather than once per record.
      definition.commit();
    }
  }

  /**
   * Character.isWhitespace covers spaces, tabs and line breaks, so "a b\tc" becomes "abc".
   */
  public static String stripWhitespace(String inputString) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlSection.stripWhitespace( >" + inputString + "< )");
    }

    StringBuffer workString = new StringBuffer();

    for (int ii = 0; ii < inputString.length(); ii++) {
      if (!Character.isWhitespace(inputString.charAt(ii))) {
        workString.append(inputString.charAt(ii));
      }
    }

    return workString.toString();
  }

  /**
   * Sets GROUP of class OPD0 to FSM when that class exists; nothing else is touched.
   */
  public static void setOpd0sGroupAttribute() {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.setOpd0sGroupAttribute()");
    }

    String classID = "OPD0";
    SmlDefinition targetClass = getClassFromID(classID);

    if (targetClass == null) {
      return;
    }

    String groupID = "FSM";

    targetClass.setAttribute("GROUP", groupID);
    targetClass.commit();
  }

  public static void mapToolTypeSubtypeOriginal(String toolTypeID, String toolSubtypeID) {
    try {
      // Both lookups serve only as existence checks: their results are not kept, and an exception
      // stops the method before the fixed class is built.
      SmlDefinition.getDefinition("SML", "TAM0");
      SmlDefinition.getDefinition("SML", "UNC$TAMTI" + toolTypeID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    SmlDefinition tclass = new SmlDefinition("SML | TAM0101 | ICM | TAM01 | OD Turning Tools |||0||| ");

    tclass.complete();
    tclass.complete();
    tclass.dumpToScreen(129);
  }

  public static void mapTamClassHierarchy() throws IOException, ClassNotFoundException {
    SmlDefinition assembliesClass = null;

    try {
      assembliesClass = SmlDefinition.getDefinition("SML", "TAM0");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // The new class is a copy of TAM0 with new header values, stripped of the -1000, -1001, -2500
    // and -5008 sections and of the entries 00 to 03.
    SmlDefinition newAssembliesClass = assembliesClass.copy();

    newAssembliesClass.setAttribute("ID", "NEW_TOOL01");
    newAssembliesClass.setAttribute("MODULE", "ICM");
    newAssembliesClass.setAttribute("GROUP", "TOOL");
    newAssembliesClass.setAttribute("NAME", "Assemblies");
    newAssembliesClass.setAttribute("FLAGS", "48");
    newAssembliesClass.deleteOwnedDefinition("-1000");
    newAssembliesClass.deleteOwnedDefinition("-1001");
    newAssembliesClass.deleteOwnedDefinition("-2500");
    newAssembliesClass.deleteOwnedDefinition("-5008");
    newAssembliesClass.deleteOwnedDefinition("00");
    newAssembliesClass.deleteOwnedDefinition("01");
    newAssembliesClass.deleteOwnedDefinition("02");
    newAssembliesClass.deleteOwnedDefinition("03");

    SmlDefinition UNC$TAM00 = null;

    try {
      UNC$TAM00 = SmlDefinition.getDefinition("SML", "UNC$TAMTI00");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // The definitions common to all subclasses of UNC$TAMTI00 are added to the copy.
    newAssembliesClass.addOwnedDefinitions(UNC$TAM00.getCommonSubclassOwnedDefinitions());

    SmlDefinition oldAssembliesClass = null;

    try {
      oldAssembliesClass = SmlDefinition.getDefinition("SML", "TOOL01");
    } catch (Exception e) {
      processException(e);

      return;
    }

    // Compare newAssembliesClass with TOOL01
    compareClasses(newAssembliesClass, oldAssembliesClass);

    Iterator<SmlDefinition> itrSMLs = null;
    SmlDefinition subclass = null;

    itrSMLs = oldAssembliesClass.getOwnedDefinitionsValuesIterator();

    while (itrSMLs.hasNext()) {
      subclass = itrSMLs.next();

      // Every BLD entry owned by TOOL01 leads to the matching UNC$TAMTI class being given a TAM
      // ID.
      if (subclass.getTag().compareTo("BLD") != 0) {
        continue;
      }

      mapTamSubclassToMrmClasses(subclass.getAttributeValue("ID"), subclass);
    }
  }

  // Renames the class UNC$TAMTI(subclassID) to TAM(subclassID).
  public static void mapTamSubclassToMrmClasses(String subclassID, SmlDefinition TAM00_subclass) {
    System.out.println("DataMapper.mapTamSubclassToMrmClass():");
    System.out.println("Mapping TAM0 subclass " + subclassID);

    SmlDefinition UNC$TAM00 = null;

    try {
      UNC$TAM00 = SmlDefinition.getDefinition("SML", "UNC$TAMTI" + subclassID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    // Only the ID attribute changes: subclass 05 turns UNC$TAMTI05 into TAM05.
    UNC$TAM00.setAttribute("ID", "TAM" + subclassID);
  }

  public static void mapGroupDefinition(SmlDefinition mag) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapGroupDefinition( >" + mag.getID() + "< )");
    }

    ListIterator<SmlDefinition> itrMags = null;

    // mapGroupDefinitions returns either new class definitions or, for a record that is not a
    // group record, a vector holding the record itself; the identity check skips that case so the
    // record itself is never processed here.
    itrMags = mapGroupDefinitions(mag).listIterator();

    SmlDefinition magPart = null;

    while (itrMags.hasNext()) {
      magPart = itrMags.next();

      if (magPart == mag) {
        continue;
      }

      // process() is called on each newly created class definition.
      magPart.process();
    }
  }

  /**
   * Adds all DAT records as owned definitions of the appropriate classes.
   *
   */
  public static void addDataRecordsAsOwnedDefinitions() {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.addDataRecordsAsOwnedDefinitions()");
    }

    Iterator<SmlDefinition> itrDATs = SmlDefinition.getDefinitionTypeValuesIterator("DAT");
    SmlDefinition DAT = null;
    String className = null;
    String subclassName = null;
    SmlDefinition class_ = null;
    SmlDefinition subclass = null;

    while (itrDATs.hasNext()) {
      DAT = itrDATs.next();

      // Only DAT records without an owner are attached; records that already have one stay where
      // they are.
      if (DAT.getOwner() != null) {
        continue;
      }

      className = DAT.getAttributeValue("CLASS");
      subclassName = DAT.getAttributeValue("SUBCLASS");

      try {
        class_ = SmlDefinition.getDefinition("SML", className);

        // A non-empty SUBCLASS sends the record to that owned entry; an empty or absent SUBCLASS,
        // or a lookup that returns null, attaches it to the class itself. A lookup that throws
        // skips the record.
        if ((subclassName != null) && !subclassName.equals("")) {
          subclass = class_.getOwnedDefinition(subclassName);
        } else {
          subclass = null;
        }
      } catch (Exception e) {
        processException(e);

        continue;
      }

      // A record whose class is unknown is skipped.
      if (class_ == null) {
        continue;
      }

      if (subclass == null) {
        class_.addOwnedDefinition(DAT);
      } else {
        subclass.addOwnedDefinition(DAT);
      }
    }
  }

  public static void checkIfParentsExist() {
    Iterator<SmlDefinition> itrClasses = SmlDefinition.getClassSubclassIterator();
    SmlDefinition definition = null;

    while (itrClasses.hasNext()) {
      definition = itrClasses.next();

      checkIfParentExists(definition);
    }
  }

  /**
   * A definition without PARENT is only warned about; one whose PARENT is not a registered SML ID
   * gets a different warning.
   */
  public static void checkIfParentExists(SmlDefinition definition) {
    String parentID = definition.getAttributeValue("PARENT");

    if (parentID == null) {
      SmlReaderWriter.println("Warning", "Definition " + definition.getID() + " has no parent attribute");

      return;
    }

    HashMap<String, SmlDefinition> classes = SmlDefinition.getDefinitionType("SML");

    if (!classes.containsKey(parentID)) {
      SmlReaderWriter.println("Warning", "Definition " + definition.getID() + " references unknown parent class " + parentID);
    }
  }

  /**
   * Same decision as mapGroupDefinitions without the trace: a group record is replaced by the
   * classes it lists, anything else comes back unchanged as the only element.
   */
  public static Vector<SmlDefinition> map(SmlDefinition definition) {
    Vector<SmlDefinition> newDefinitions = new Vector<SmlDefinition>();

    if (filterGroupDefinition(definition)) {
      convertClassificationRecordToClassDefinitions(definition, newDefinitions);
    } else {
      newDefinitions.add(definition);
    }

    return newDefinitions;
  }

  public static Vector<SmlDefinition> mapGroupDefinitions(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 5) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapGroupDefinitions( >" + definition.getID() + "< )");
    }

    Vector<SmlDefinition> newDefinitions = new Vector<SmlDefinition>();

    if (filterGroupDefinition(definition)) {
      convertClassificationRecordToClassDefinitions(definition, newDefinitions);
    } else {
      newDefinitions.add(definition);
    }

    return newDefinitions;
  }

  /**
   * Only SML and BLD definitions receive a PARENT attribute.
   */
  public static void mapParentAttribute(SmlDefinition definition) {
    if (SmlDataMapper.filterClassSubclassDefinition(definition)) {
      addParentAttribute(definition);
    }
  }

  /**
   * Passes all technical information classes (IDs starting with UNC$TAMTI),
   * in sorted order of their IDs, to convertTechnicalInformationClass.
   */
  public static void mapTechnicalInformation() {
    HashMap<String, SmlDefinition> classes = SmlDefinition.getDefinitionType("SML");
    Iterator<String> itrClasses = null;
    String className = null;
    Set<String> classNames = null;

    classNames = classes.keySet();
    // Get a sorted set from classes.Keys();
    classNames = new TreeSet<String>(classNames);
    itrClasses = classNames.iterator();
    className = null;

    while (itrClasses.hasNext()) {
      className = itrClasses.next();

      if (filterTechnicalInformation(className)) {
        convertTechnicalInformationClass(className);
      }
    }
  }

  /**
   * For every SML class, an owned entry 00 is deleted only when its tag is BLD; an 00 with another
   * tag is kept, and a failing lookup is only warned about.
   */
  public static void remove00Subclasses() {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.remove00Subclasses()");
    }

    HashMap<String, SmlDefinition> classes = SmlDefinition.getDefinitionType("SML");

    for (SmlDefinition definition : classes.values()) {
      SmlDefinition subclass = null;

      try {
        subclass = definition.getOwnedDefinition("00");
      } catch (Exception e) {
        SmlReaderWriter.println("Warning", e.getMessage());

        continue;
      }

      if (subclass == null) {
        continue;
      }

      if (!subclass.getTag().equals("BLD")) {
        continue;
      }

      subclass.delete();
    }
  }

  /**
   * Looks up the root by ID and hands it to the overload below; a failed lookup is logged and
   * nothing is exported.
   */
  public static void exportClassHierarchy(String directoryPath, String rootNodeID, int maxLevel) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.exportClassHierarchy( >" + directoryPath + "<, >" + rootNodeID + "<, >" + maxLevel + "< )");
    }

    SmlDefinition rootNode = null;

    try {
      rootNode = SmlDefinition.getDefinition("SML", rootNodeID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    exportClassHierarchy(directoryPath, rootNode, maxLevel);
  }

  public static void exportClassHierarchy(String directoryPath, SmlDefinition rootNode, int maxLevel) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.exportClassHierarchy( >" + directoryPath + "<, >" + rootNode.getID() + "<, >" + maxLevel + "< )");
    }

    rootNode.export(directoryPath, maxLevel);
  }

  public static void exportDataOfClassHierarchy(String directoryPath, String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.exportDataOfClassHierarchy( >" + directoryPath + "<, >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = null;

    try {
      rootNode = SmlDefinition.getDefinition("SML", rootNodeID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    exportDataOfClassHierarchy(directoryPath, rootNode);
  }

  /**
   * Map method.
   * Exports the DAT and BOM records of an SML class hierarchy into the
   * specified directory.
   *
   * @param   directoryPath     The directory into which the files are written.
   * @param   rootNode          The root definition of the export.
   */
  public static void exportDataOfClassHierarchy(String directoryPath, SmlDefinition rootNode) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.exportDataOfClassHierarchy( >" + directoryPath + "<, >" + rootNode.getID() + "< )");
    }

    // Traverses SML, BLD, DAT and BOM definitions with DAT and BOM as the propagate-only tags,
    // applying exportDefinition to each definition that passes filterAlways.
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");
    filterParts.add("DAT");
    filterParts.add("BOM");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("DAT");
    propagateOnly.add("BOM");

    Method filterMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method exportMethod = getMethod(SmlDataMapper.class, "exportDefinition");
    // The extra argument array must match exportDefinition's parameters after the definition:
    // directoryPath, then 130, which reflection unboxes into its int linesPerFile.
    Integer harnessLineSize = new Integer(130);

    rootNode.processHierarchy(0, filterParts, propagateOnly, filterMethod, new Object[] {}, exportMethod, new Object[] {directoryPath, harnessLineSize});
  }

  /**
   * getDeclaredMethods includes private and static methods but not inherited ones, and its order
   * is unspecified; the first name match wins, so every reflected name must stay unique in
   * SmlDataMapper. A name that is not found yields null.
   */
  public static Method getMethod(Class<?> targetClass, String methodName) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getMethod( >" + targetClass.getName() + "<, >" + methodName + "< )");
    }

    Method response = null;
    Method[] methods = targetClass.getDeclaredMethods();
    Method element = null;

    for (int i = 0; i < methods.length; i++) {
      element = methods[i];

      if (methodName.equals(element.getName())) {
        response = element;
        break;
      }
    }

    return response;
  }

  public static void mapInheritedAttributes(String classID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapInheritedAttributes( >" + classID + "< )");
    }

    SmlDefinition targetClass = null;

    try {
      targetClass = SmlDefinition.getDefinition("SML", classID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    mapInheritedAttributes(targetClass);
  }

  /**
   * Main method to map the inherited class attributes.
   * This method operates on a single class.  It recursively descends the
   * class hierarchy and takes the first owned class as the definition
   * providing the attribute definitions (if there is no owned class, the
   * last owned class/subclass is taken).  Then calls subroutines to:
   *
   * 1.  Remove uncommon attributes from the class it is operating on.
   * 2.  Add the attributes common to all subclasses to the class.
   *
   * @param classDefinition - The class to operate on.
   */
  public static void mapInheritedAttributes(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapInheritedAttributes( >" + classDefinition.getID() + "< )");
    }

    Iterator<SmlDefinition> itrClasses = null;
    SmlDefinition descendantClass = null;
    SmlDefinition maximalAttributeDefinition = null;

    // Children are processed before their parent, so when a class is pruned its descendants
    // already hold their final attribute sets.
    itrClasses = classDefinition.getOwnedClassSubclassIterator();
    descendantClass = null;

    while (itrClasses.hasNext()) {
      descendantClass = itrClasses.next();

      // The first SML child becomes the source of attribute definitions; the recursion still
      // continues over all children.
      if ((maximalAttributeDefinition == null) && descendantClass.getTag().equals("SML")) {
        maximalAttributeDefinition = descendantClass;
      }

      mapInheritedAttributes(descendantClass);
    }

    // With no SML child the last visited child, possibly a BLD, is used; a class with no children
    // passes null, which mapInheritableAttributes reports for the first key it would add.
    if (maximalAttributeDefinition == null) {
      maximalAttributeDefinition = descendantClass;
    }

    // Remove uncommon attributes from class and its subclass.
    removeUncommonSubclassAttributesFromClass(classDefinition);

    // Add common attributes to the class.
    mapInheritableAttributes(classDefinition, maximalAttributeDefinition);
  }

  public static void removeUncommonSubclassAttributesFromClass(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeUncommonSubclassAttributesFromClass( >" + classDefinition.getID() + "< )");
    }

    // Only SMD and BSM definitions count as attributes in both pruning steps.
    Set<String> attributeTags = new TreeSet<String>();

    attributeTags.add("SMD");
    attributeTags.add("BSM");

    // The union of attribute keys over all subclasses; a null or empty union leaves the class
    // unchanged.
    Set<String> allSubclassKeys = classDefinition.getAllSubClassOwnedDefinitionKeys(attributeTags);
    Set<String> classKeysToRemove = null;

    if ((allSubclassKeys == null) || allSubclassKeys.isEmpty()) {
      // No attributes found in any of the subclasses
      if (classDefinition.getTag().equals("SML")) {
        if (SmlReaderWriter.getReportLevel() > 3) {
          SmlReaderWriter.println("Warning", "No attributes found in any of the subclasses of >" + classDefinition.getID() + "<");
        }

        if (SmlReaderWriter.getReportLevel() > 3) {
          SmlReaderWriter.println("Screen", "Class >" + classDefinition.getID() + "< defines the following explicitly:  " + classDefinition.getOwnedDefinitionKeys()
              .toString());
        }
      }

      return;
    }

    // Once found that there are subclass attributes, must find all
    // attributes in the class that are not in any of the subclasses.
    classKeysToRemove = classDefinition.getDistinctOwnedDefinitionKeys(attributeTags, allSubclassKeys);

    if (!allSubclassKeys.isEmpty() && SmlReaderWriter.getReportLevel() > 7) {
      SmlReaderWriter.println("Inheritance", "All subclass attributes in subclasses of >" + classDefinition.getID() + "<:  " + allSubclassKeys.toString());
    }

    // First step: class attributes present in no subclass at all are deleted.
    if (!classKeysToRemove.isEmpty()) {
      if (SmlReaderWriter.getReportLevel() > 6) {
        SmlReaderWriter.println("Inheritance", "Deleting class-only attributes of >" + classDefinition.getID() + "<:  " + classKeysToRemove);
      }

      classDefinition.deleteOwnedDefinitions(attributeTags, classKeysToRemove);
    }

    // This only deletes UNCOMMON attributes in the class, not just
    // those attributes whose root definition is in the class.
    Set<String> allSubclassKeys1 = allSubclassKeys;

    // allSubclassKeys1 is the same set object as allSubclassKeys, so the removeAll below also
    // reduces allSubclassKeys; afterwards it holds the keys found in some but not all subclasses.
    Set<String> commonSubclassKeys = classDefinition.getCommonSubclassOwnedDefinitionKeys(attributeTags);

    if (!commonSubclassKeys.isEmpty() && SmlReaderWriter.getReportLevel() > 7) {
      SmlReaderWriter.println("Inheritance", "Common subclass attributes in subclasses of >" + classDefinition.getID() + "<:  " + commonSubclassKeys.toString());
    }

    allSubclassKeys1.removeAll(commonSubclassKeys);

    if (!allSubclassKeys1.isEmpty() && SmlReaderWriter.getReportLevel() > 7) {
      SmlReaderWriter.println("Inheritance", "Uncommon subclass attributes in subclasses of >" + classDefinition.getID() + "<:  " + allSubclassKeys1.toString());
    }

    // Now find and remove the class level attributes that are not
    // common in all the subclasses.
    Set<String> commonSubclassKeys1 = classDefinition.getCommonOwnedDefinitionKeys(attributeTags, allSubclassKeys1);

    // Second step: class attributes that only some subclasses have are deleted. With subclasses
    // {A,B} and {A,C} and a class holding {A,B,D}, D goes in the first step and B in the second,
    // leaving A, the only key common to all.
    if (!commonSubclassKeys1.isEmpty()) {
      if (SmlReaderWriter.getReportLevel() > 6) {
        SmlReaderWriter.println("Inheritance", "Deleting uncommon class attributes of >" + classDefinition.getID() + "<: " + commonSubclassKeys1);
      }

      classDefinition.deleteOwnedDefinitions(attributeTags, commonSubclassKeys1);
    }
  }

  public static void mapInheritableAttributes(SmlDefinition classDefinition, SmlDefinition propertyDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapInheritableAttributes( >" + classDefinition.getID() + "<, >" + ((propertyDefinition != null)
          ? propertyDefinition.getID()
          : "null") + "< )");
    }

    SmlDefinition classAttribute = null;
    SmlDefinition origAttribute = null;
    Set<String> attributeTags = new TreeSet<String>();

    attributeTags.add("SMD");
    attributeTags.add("BSM");

    // Find all "common" subclass keys to determine domain for inheritance.  NOT
    // just the union of all the subclasses that actually contain an SMD record,
    // because no class attribute will be inherited that is not common to all of
    // its subclasses.
    Set<String> subclasses = classDefinition.getCommonSubclassOwnedDefinitionKeys(attributeTags);

    // Only keys common to every subclass are candidates; a null result ends the method, while an
    // empty set simply skips both loops.
    if (subclasses == null) {
      // No attributes found in any of the subclasses
      if (classDefinition.getTag().equals("SML") && (SmlReaderWriter.getReportLevel() > 4)) {
        SmlReaderWriter.println("Inheritance", "No common attributes found in subclasses of >" + classDefinition.getID() + "<");
      }

      return;
    }

    Set<String> commonAttributeKeys = new TreeSet<String>(subclasses);

    // Keys the class already owns as SMD or BSM are not added again.
    commonAttributeKeys.removeAll(new TreeSet<String>(classDefinition.getOwnedDefinitionKeys(attributeTags)));

    String attributeKey = null;
    Iterator<String> iterator = commonAttributeKeys.iterator();

    attributeKey = null;
    classAttribute = null;
    origAttribute = null;

    while (iterator.hasNext()) {
      try {
        attributeKey = iterator.next();

        // Without a source definition no key can be copied, so the adding loop stops at the first
        // key; the removal pass below still runs.
        if (propertyDefinition == null) {
          if (SmlReaderWriter.getReportLevel() > 2) {
            SmlReaderWriter.println("Inheritance", "Unable to obtain any class or subclass attribute definition " + " for >" + attributeKey + "< in >" + classDefinition.getID() + "<");
          }

          break;
        }

        // A BLD source always triggers this warning first; the checks below then decide whether
        // the key is copied.
        if (propertyDefinition.getTag().equals("BLD")) {
          SmlReaderWriter.println("Warning", "Unable to obtain class attribute definition of " + attributeKey + " in " + propertyDefinition
              .getID() + " for " + classDefinition.getID());
        }

        origAttribute = propertyDefinition.getOwnedDefinition(attributeKey);

        // From an SML source only SMD definitions are copied; from a BLD source only BSM
        // definitions, each with a warning that it needs manual change. Any other source tag
        // throws, which the catch turns into a logged skip, just like a key the source does not
        // own.
        if (propertyDefinition.getTag().equals("SML")) {
          if (!origAttribute.getTag().equals("SMD")) {
            SmlReaderWriter.println("Warning", "Unable to obtain class attribute " + "definition of " + attributeKey + " in " + propertyDefinition
                .getID() + " for " + classDefinition.getID());

            continue;
          }
        } else if (propertyDefinition.getTag().equals("BLD")) {
          if (origAttribute.getTag().equals("BSM")) {
            SmlReaderWriter.println("Warning", "Subclass attribute definition " + origAttribute.getID() + " needs to be manually changed to a class attribute " + "definition" + " in class "
                + classDefinition.getID());
          } else {
            SmlReaderWriter.println("Warning", "Unable to obtain subclass attribute " + "definition of " + attributeKey + " in " + propertyDefinition
                .getID() + " for " + classDefinition.getID());

            continue;
          }
        } else {
          // Account for undefined cases ...
          throw new Exception("Wrong type definition " + propertyDefinition.getID() + " returned by class subclass iterator");
        }
      } catch (Exception e) {
        processException(e);

        continue;
      }

      if (SmlReaderWriter.getReportLevel() > 3) {
        SmlReaderWriter.println("Warning", "Adding attribute >" + origAttribute.getID() + "< to class >" + classDefinition.getID() + "<");
      }

      // Failures while copying or adding are logged per key and do not stop the loop.
      try {
        classAttribute = origAttribute.copy();

        classDefinition.addOwnedDefinition(classAttribute);
      } catch (Exception e) {
        processException(e);
      }
    }

    // Remove inherited attributes defined by the owned classes.
    attributeKey = null;
    // Second pass: for each common key the class now owns as SMD or BSM, the same key is deleted
    // from every direct SML child, since the class holds it; BLD children keep theirs.
    iterator = subclasses.iterator();
    classAttribute = null;
    origAttribute = null;

    while (iterator.hasNext()) {
      attributeKey = iterator.next();

      // Determine if attribute is class or subclass ...
      String tag = null;

      try {
        classAttribute = classDefinition.getOwnedDefinition(attributeKey);
        tag = classAttribute.getTag();
      } catch (Exception e) {
        // A key the class does not own fails in this lookup and is skipped through the catch.
        continue;
      }

      if (!tag.equals("SMD") && !tag.equals("BSM")) {
        continue;
      }

      Iterator<SmlDefinition> itrClasses = classDefinition.getOwnedClassSubclassIterator();
      SmlDefinition subclass = null;

      while (itrClasses.hasNext()) {
        subclass = itrClasses.next();

        if (!subclass.getTag().equals("SML")) {
          continue;
        }

        subclass.deleteOwnedDefinition(attributeKey);
      }
    }
  }

  /**
   * Maps subclasses into their respective class.
   * Looks up the class with the specified ID and passes it to
   * mapSubclassesToClasses(SmlDefinition).
   *
   * @param classID             The ID of the root of the subtree.
   */
  public static void mapSubclassesToClasses(String classID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapSubclassesToClasses( >" + classID + "< )");
    }

    SmlDefinition rootNode = null;

    try {
      rootNode = SmlDefinition.getDefinition("SML", classID);
    } catch (Exception e) {
      processException(e);

      return;
    }

    mapSubclassesToClasses(rootNode);
  }

  /**
   * Maps subclasses into their respective class.
   * If the specified class contains "SML" elements the respective
   * method is called for each one of these elements.
   * Finally, the specified class element is passed to mapDirectSubclassesToClasses
   * (Smldefinition).
   *
   * @param classDefinition             The element defining the class.
   */
  public static void mapSubclassesToClasses(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 4) {
      SmlReaderWriter.println("Trace", "SmlDefinition.mapSubclassesToClasses( >" + classDefinition.getID() + "< )");
    }

    // Nested SML classes are mapped before this class's own BLD entries, so the classes created
    // here are not visited again in this call.
    ListIterator<SmlDefinition> itrClasses = classDefinition.getOwnedDefinitionsIterator("SML");
    SmlDefinition subclassDefinition = null;

    while (itrClasses.hasNext()) {
      subclassDefinition = itrClasses.next();

      mapSubclassesToClasses(subclassDefinition);
    }

    mapDirectSubclassesToClasses(classDefinition);
  }

  /**
   * Maps direct subclasses into the respective class.
   * The descendants of the specified class are iterated.
   * Any "BLD" elements encountered causes the mapSubclassToClass
   * (Smldefinition, Smldefinition) method to be called.
   *
   * @param classDefinition             The element defining the class.
   */
  public static void mapDirectSubclassesToClasses(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 5) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapDirectSubclassesToClasses( >" + classDefinition.getID() + "< )");
    }

    // Map the direct subclasses to their respective classes.
    ListIterator<SmlDefinition> itrSubclasses = classDefinition.getOwnedDefinitionsIterator("BLD");
    SmlDefinition subclassDefinition = null;

    while (itrSubclasses.hasNext()) {
      subclassDefinition = itrSubclasses.next();

      // Each BLD entry is turned into its own class by mapSubclassToClass.
      mapSubclassToClass(classDefinition, subclassDefinition);
    }
  }

  /**
   * Maps a direct subclass into the respective class.
   * A new class (class ID + subclass ID) is created below the class. It
   * gets copies of the class attributes listed in the subclass and takes
   * the subclass as its view. The data records of the subclass are moved
   * to the new class.
   *
   */
  public static void mapSubclassToClass(SmlDefinition class1, SmlDefinition subclass1) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapSubclassToClass( >" + class1.getID() + "<, >" + subclass1.getID() + "< )");
    }

    // Map subclass into respective class by creating a new object of the class type in the MRM namspace
    // and assigning the class as owner and the subclass as the view.
    String classID = class1.getID();
    String subclassID = subclass1.getID();
    // The new class ID joins both IDs: class TAM3 and subclass 05 give TAM305. Its name and short
    // name come from the subclass, its flags and extensions from the class.
    String mapClassID = classID + subclassID;
    String className = subclass1.getAttributeValue("NAME");
    String classShortName = subclass1.getAttributeValue("SHORT_NAME");
    String classFlags = class1.getAttributeValue("FLAGS");
    String ext1 = class1.getAttributeValue("EXTENSION1");
    String ext2 = class1.getAttributeValue("EXTENSION2");

    boolean createViews = SmlReaderWriter.getProperty("ConvertToViews", "true").equals("true");

    if (createViews) {
      // With views, flag 16 is added to the class flags through Flags.addFlag; without views the
      // class's flags are copied unchanged.
      classFlags = Flags.addFlag(classFlags, 16);
    }

    String lineString = null;

    // Header text in field order: tag, new ID, ICM, parent (class1's ID), name, short name, the
    // new ID again, flags, extension 1, extension 2.
    lineString = "SML | " + mapClassID;
    lineString = lineString + " | ICM";
    lineString = lineString + " | " + classID;
    lineString = lineString + " | " + className;
    lineString = lineString + " | " + classShortName;
    lineString = lineString + " | " + mapClassID;
    lineString = lineString + " | " + classFlags;
    lineString = lineString + " | " + ext1;
    lineString = lineString + " | " + ext2;
    lineString = lineString + " | ";

    SmlDefinition mfu = new SmlDefinition(lineString);
    SmlDefinition properties = null;          // Class to get class-wide attributes.
    // For each BSM key of the subclass, the class's definition under that key is copied into the
    // new class; keys the class lacks are logged and skipped.
    Iterator<String> itrKeys = subclass1.getOwnedDefinitionKeysIterator("BSM");
    String key = null;

    while (itrKeys.hasNext()) {
      key = itrKeys.next();

      try {
        properties = class1.getOwnedDefinition(key).copy();
      } catch (Exception e) {
        processException(e);
        continue;
      }

      mfu.addOwnedDefinition(properties);
    }

    // The subclass is detached under its old ID before being renamed, then becomes the view of the
    // new class.
    class1.removeDefinitionFromOwner(subclassID);

    if (createViews) {
      // With views it becomes defaultView with flag field 1; otherwise it becomes 01, named after
      // the subclass, with flag field 0.
      subclass1.setAttribute("ID", "defaultView");
      subclass1.setAttribute("NAME", "Default View");
      subclass1.setAttribute("FLAGS", "1");      // View flag
    } else {
      // Rename creator to respective subclass view.
      subclass1.setAttribute("ID", "01");
      subclass1.setAttribute("NAME", className);
      subclass1.setAttribute("FLAGS", "0");    // View flag
    }

    subclass1.commit();
    mfu.addOwnedDefinition(subclass1);
    class1.addOwnedDefinition(mfu);

    // Records are moved after the view is attached; both record mappings rebuild CLASS from the
    // record's own CLASS and SUBCLASS values, which the view rename does not touch.
    if (createViews) {
      mapSubclassRecordsToClassRecords(subclass1, mfu);
    } else {
      mapSubclassRecordsToSubclassRecords(subclass1, mfu);
    }
  }

  public static void mapSubclassToDefaultView(SmlDefinition subclass) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapSubclassToDefaultView( >" + subclass.getID() + "< )");
    }

    // The subclass is detached under its old ID before renaming and added back to the same parent
    // after the commit.
    SmlDefinition parentClass = subclass.getOwner();

    parentClass.removeDefinitionFromOwner(subclass.getID());
    subclass.setAttribute("ID", "defaultView");
    subclass.setAttribute("NAME", "Default View");
    subclass.setAttribute("FLAGS", "1");
    subclass.commit();
    parentClass.addOwnedDefinition(subclass);
  }

  /**
   * Maps all data records from the subclass to the class. Their class
   * attribute becomes class ID + subclass ID, their subclass attribute
   * is emptied.
   *
   * @param subclassDefinition         The subclass.
   * @param classDefinition            The class.
   */
  public static void mapSubclassRecordsToClassRecords(SmlDefinition subclassDefinition, SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapSubclassRecordsToClassRecords( >" + subclassDefinition.getID() + "<, >" + classDefinition.getID() + "< )");
    }

    Iterator<SmlDefinition> itrRecords = subclassDefinition.getOwnedDefinitionsIterator("DAT");
    String classAttributeValue = null;
    String subclassAttributeValue = null;
    SmlDefinition dataRecord = null;

    while (itrRecords.hasNext()) {
      dataRecord = itrRecords.next();
      classAttributeValue = dataRecord.getAttributeValue("CLASS");

      subclassAttributeValue = dataRecord.getAttributeValue("SUBCLASS");

      // A record with CLASS TAM3 and SUBCLASS 05 becomes CLASS TAM305 with an empty SUBCLASS; an
      // absent value is concatenated as the text null.
      dataRecord.setAttribute("CLASS", classAttributeValue + subclassAttributeValue);
      dataRecord.setAttribute("SUBCLASS", "");
      dataRecord.commit();

      classDefinition.addOwnedDefinition(dataRecord);
    }
  }

  public static void mapSubclassRecordsToSubclassRecords(SmlDefinition subclassDefinition, SmlDefinition mappedClass) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapSubclassRecordsToSubclassRecords( >" + subclassDefinition.getID() + "<, >" + mappedClass
          .getID() + "< )");
    }

    Iterator<SmlDefinition> itrRecords = subclassDefinition.getOwnedDefinitionsIterator("DAT");
    String classAttributeValue = null;
    String subclassAttributeValue = null;
    SmlDefinition dataRecord = null;

    while (itrRecords.hasNext()) {
      dataRecord = itrRecords.next();
      classAttributeValue = dataRecord.getAttributeValue("CLASS");

      subclassAttributeValue = dataRecord.getAttributeValue("SUBCLASS");

      dataRecord.setAttribute("CLASS", classAttributeValue + subclassAttributeValue);
      // Same rewrite of CLASS, but SUBCLASS becomes 01 to match the 01 view created when views are
      // off.
      dataRecord.setAttribute("SUBCLASS", "01");
      dataRecord.commit();

      mappedClass.addOwnedDefinition(dataRecord);
    }
  }

  public static void changeAttributeForClassHierarchy(String attributeID, String value, String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.changeAttributeForClassHierarchy( >" + attributeID + "<, >" + value + "<, >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "changeAttribute");

    // attributeID and value follow the definition as changeAttribute's second and third
    // parameters.
    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {attributeID, value});
  }

  public static void changeAttribute(SmlDefinition definition, String attributeID, String value) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.changeAttribute( >" + definition.getID() + "<, >" + attributeID + "<, >" + value + "< )");
    }

    String check = definition.getAttributeValue(attributeID);

    // Only attributes that already exist are changed, and only when the value differs, so
    // unchanged definitions get no commit and absent attributes are never added.
    if ((check == null) || check.equals(value)) {
      return;
    }

    definition.setAttribute(attributeID, value);
    definition.commit();
  }

  /**
   * Removes the group flag from all classes in the hierarchy below
   * the specified root class.
   *
   * @param   rootClassID       The ID of the root class under which the mapping begins.
   */
  public static void mapGroupsToClasses(String rootClassID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapGroupsToClasses( >" + rootClassID + "< )");
    }

    SmlDefinition rootClass = getClassFromID(rootClassID);

    if (rootClass == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "removeGroupFlag");

    // Applies removeGroupFlag to the SML classes of the hierarchy.
    rootClass.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Prefix test only: UNC$TAMTI05 matches, TAM05 does not.
   */
  public static boolean filterTechnicalInformation(String definitionID) {
    if (definitionID.startsWith("UNC$TAMTI")) {
      return true;
    }

    return false;
  }

  public static boolean filterGroupDefinition(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterGroupDefinition( >" + definition.getID() + "< )");
    }

    // All three must hold: TAG is DAT, CLASS is exactly UNC$KLA, and ID starts with UNC$KLA.
    String definitionID = definition.getAttributeValue("ID");
    String tag = definition.getAttributeValue("TAG");
    String className = definition.getAttributeValue("CLASS");

    if (!tag.equals("DAT")) {
      return false;
    }

    if (!className.equals("UNC$KLA")) {
      return false;
    }

    if (!definitionID.startsWith("UNC$KLA")) {
      return false;
    }

    return true;
  }

  /**
   * Filter always returns true.
   *
   * @param   definition        The definition to be analyzed.
   *
   * @return  true              Always.
   */
  public static boolean filterAlways(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterAlways( >" + definition.getID() + "< )");
    }

    return true;
  }

  /**
   * Filter to identify data records.
   *
   * @param   definition        The definition to be filtered.
   *
   * @return  true              If the object is a data record, false otherwise.
   */
  public static boolean filterDataRecord(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterDataRecord( >" + definition.getID() + "< )");
    }

    if (definition.getTag().equals("DAT")) {
      return true;
    }

    return false;
  }

  /**
   * linesPerFile is passed unchanged to the definition's own export.
   */
  public static void exportDefinition(SmlDefinition definition, String directoryPath, int linesPerFile) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.exportDefinition( >" + definition.getID() + "<, >" + directoryPath + "<, >" + linesPerFile + "< )");
    }

    definition.export(directoryPath, linesPerFile);
  }

  public static boolean filterClassDefinition(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterClassDefinition( >" + definition.getID() + "< )");
    }

    if (definition.getTag().equals("SML")) {
      return true;
    }

    return false;
  }

  public static boolean filterClassSubclassDefinition(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterClassSubclassDefinition( >" + definition.getID() + "< )");
    }

    String tag = definition.getTag();

    if (tag.equals("SML")) {
      return true;
    }

    if (tag.equals("BLD")) {
      return true;
    }

    return false;
  }

  /**
   * Clears flag value 2 through a Flags wrapper around the definition.
   */
  public static void removeGroupFlag(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeGroupFlag( >" + definition.getID() + "< )");
    }

    Flags flags = new Flags(definition);

    flags.removeFlag(2);
  }

  public static void disambiguateAllAttributeAnnotations(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.disambiguateAllAttributeAnnotations( >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");

    // Only SML definitions pass filterClassDefinition, so each class is checked against its own
    // chain of owners.
    Method compareMethod = getMethod(SmlDataMapper.class, "filterClassDefinition");
    Method mapMethod = getMethod(SmlDataMapper.class, "disambiguateAttributeAnnotations");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  public static void disambiguateAttributeAnnotations(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.disambiguateAttributeAnnotations( >" + classDefinition.getID() + "< )");
    }

    SmlDefinition definition = classDefinition;
    ListIterator<SmlDefinition> itrAttributes = null;
    SmlDefinition smv = null;
    SmlDefinition smvWithSameAnnotation = null;
    String annotationKey = null;
    // The map is fresh for every class, so each class rechecks its whole owner chain; it maps each
    // annotation to the definition most recently stored under it.
    HashMap<String, SmlDefinition> annotationSet = new HashMap<String, SmlDefinition>();
    String smvID = null;

    while (definition != null) {
      // Starts with the class itself and moves outward through getOwner until the top, collecting
      // SMD annotations.
      itrAttributes = definition.getOwnedDefinitionsIterator("SMD");

      while (itrAttributes.hasNext()) {
        smv = itrAttributes.next();
        annotationKey = smv.getAttributeValue("ANNOTATION");

        if (annotationSet.containsKey(annotationKey)) {
          smvWithSameAnnotation = annotationSet.get(annotationKey);

          if (SmlReaderWriter.getReportLevel() > 5) {
            SmlReaderWriter.println("Warning", "Attribute annotation >" + annotationKey + "< is used by at least two attribute definitions:");

            smvID = smv.getID();

            SmlReaderWriter.println("Warning", "Attribute >" + smvID + "< of class >" + smv.getOwner().getID() + "<");

            smvID = smvWithSameAnnotation.getID();

            SmlReaderWriter.println("Warning", "Attribute >" + smvID + "< of class >" + smvWithSameAnnotation.getOwner().getID() + "<");
          }

          // On a clash the definition already stored, the one nearer the starting class, is
          // renamed, and the one just read takes the plain annotation: if a class and its owner
          // both use Length, the class's attribute becomes Length:0 and the owner's keeps Length.
          disambiguateAttributeAnnotation(annotationKey, annotationSet);
        }

        annotationSet.put(annotationKey, smv);
      }

      definition = definition.getOwner();
    }
  }

  /**
   * Changes the annotation of the smv stored under the specified annotation
   * to a disambiguated annotation.
   * The original annotation is appended with a colon and an integer number.
   * For integer numbers from 0 to n the appended annotation is matched
   * against the annotations already stored in the map.
   * The appended number for which a match cannot be found is used to
   * disambiguate the smv's annotation.
   *
   * @param   annotation        The annotation to be disambiguated.
   * @param   smv               The map of annotations already present
   *                            to their smv attribute definitions.
   */
  public static void disambiguateAttributeAnnotation(String annotation, HashMap<String, SmlDefinition> smv) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.disambiguateAttributeAnnotation( >" + annotation + "<, >" + smv.toString() + "< )");
    }

    // Takes the definition currently stored under the annotation and tries suffixes from 0 upward
    // until one is not in the map: if Length:0 is taken, Length:1 is used.
    SmlDefinition ambiguousAnnotation = smv.get(annotation);
    int id = 0;
    String prefix = annotation + ":";
    String newAnnotation = prefix + id;

    while (smv.containsKey(newAnnotation)) {
      id++;
      newAnnotation = prefix + id;
    }

    ambiguousAnnotation.setAttribute("ANNOTATION", newAnnotation);
    ambiguousAnnotation.commit();
    // The new annotation is recorded in the map so later clashes skip it; the plain key still
    // points to this definition until the caller overwrites it.
    smv.put(newAnnotation, ambiguousAnnotation);
  }

  /**
   * Removes all superfluous view attributes from all BLD elements contained
   * in the specified branch of the class hierarchy.
   *
   * @param  rootNodeID         The ID of the module root node from which the
   *                            recursive processing starts.
   */
  public static void removeAllSuperfluousViewAttributes(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeAllSuperfluousViewAttributes( >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("BLD");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "removeSuperfluousViewAttributes");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  public static void removeSuperfluousViewAttributes(SmlDefinition viewDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeSuperfluousViewAttributes( >" + viewDefinition.getID() + "< )");
    }

    // The attribute IDs allowed in a view are the SMD keys of all its owners; any BSM in the view
    // whose key none of them define is deleted.
    Vector<String> attributeIDs = getAllSuperClassAttributeIDs(viewDefinition);
    ListIterator<String> itrAttributeIDs = viewDefinition.getOwnedDefinitionKeysIterator("BSM");
    String attributeID = null;

    while (itrAttributeIDs.hasNext()) {
      attributeID = itrAttributeIDs.next();

      if (!attributeIDs.contains(attributeID)) {
        viewDefinition.deleteOwnedDefinition(attributeID);
      }
    }
  }

  public static Vector<String> getAllSuperClassAttributeIDs(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getAllSuperClassAttributeIDs( >" + definition.getID() + "< )");
    }

    Vector<String> attributeIDs = new Vector<String>();
    SmlDefinition parentClass = null;

    // Starts from the owner, not the definition itself; addAll at index 0 puts farther owners
    // first, so an owner with [B] under an owner with [A] gives [A, B].
    parentClass = definition.getOwner();

    while (parentClass != null) {
      attributeIDs.addAll(0, parentClass.getOwnedDefinitionKeys("SMD"));

      parentClass = parentClass.getOwner();
    }

    return attributeIDs;
  }

  /**
   * Removes all superfluous Genius sections from all SML and BLD elements
   * contained in the specified branch of the class hierarchy.
   *
   * @param  rootNodeID         The ID of the module root node from which the
   *                            recursive processing starts.
   */
  public static void removeAllSuperfluousGeniusAttributes(String rootNodeID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeAllSuperfluousGeniusAttributes( >" + rootNodeID + "< )");
    }

    SmlDefinition rootNode = getClassFromID(rootNodeID);

    if (rootNode == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");
    filterParts.add("BLD");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");
    propagateOnly.add("BLD");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "removeSuperfluousGeniusAttributes");

    rootNode.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Removes all superfluous Genius sections contained in the specified
   * classification or dictionary element.
   *
   * @param   definition        The definition element from which the Genius
   *                            sections -1000, -1001, -2500 and -5008
   *                            are to be deleted.
   */
  public static void removeSuperfluousGeniusAttributes(SmlDefinition definition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.removeSuperfluousGeniusAttributes( >" + definition.getID() + "< )");
    }

    // The four numbered sections are deleted from every SML and BLD definition the hierarchy pass
    // reaches.
    definition.deleteOwnedDefinition("-1000");
    definition.deleteOwnedDefinition("-1001");
    definition.deleteOwnedDefinition("-2500");
    definition.deleteOwnedDefinition("-5008");
  }

  /**
   * Creates all missing default views.
   *
   * @param   rootClassID       The root class from which the hierarchy traversal takes place.
   */
  public static void createMissingDefaultViews(String rootClassID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.createMissingDefaultViews( >" + rootClassID + "< )");
    }

    SmlDefinition rootClass = getClassFromID(rootClassID);

    if (rootClass == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterAlways");
    Method mapMethod = getMethod(SmlDataMapper.class, "createMissingDefaultView");

    // Unlike the other passes, this one starts processHierarchy with 1 instead of 0.
    rootClass.processHierarchy(1, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  /**
   * Picks a default view in priority order: keep an existing defaultView, else rename entry 00
   * into it, else add a copy of the first defaultView found on a direct SML child, else report
   * that none can be created.
   */
  public static void createMissingDefaultView(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.createMissingDefaultView( >" + classDefinition.getID() + "< )");
    }

    SmlDefinition defaultView = null;
    SmlDefinition subclass = null;
    ListIterator<SmlDefinition> itrClasses = null;
    SmlDefinition class_ = null;

    try {
      defaultView = classDefinition.getOwnedDefinition("defaultView");
    } catch (Exception e) {
      processException(e);
    }

    // Something exists for defaultView.
    if (defaultView != null) {
      if (SmlReaderWriter.getReportLevel() > 0) {
        SmlReaderWriter.println("View", "Default view for class >" + classDefinition.getID() + "< already exists");
      }

      return;
    }

    // Check if there is a subclass 00.
    try {
      // Entry 00 is renamed into the default view whatever its tag.
      subclass = classDefinition.getOwnedDefinition("00");
    } catch (Exception e) {
      if (SmlReaderWriter.getReportLevel() > 0) {
        SmlReaderWriter.println("View", "Error while searching subclass 00 of class >" + classDefinition.getID() + "<");
      }

      processException(e);
    }

    // Subclass 00 exists, so map it to default view.
    if (subclass != null) {
      mapSubclassToDefaultView(subclass);

      return;
    }

    // Find a defaultView on one of the owned classes.
    itrClasses = classDefinition.getOwnedDefinitionsIterator("SML");
    defaultView = null;

    // Children are searched in iteration order and the first defaultView found is used.
    while (itrClasses.hasNext()) {
      class_ = itrClasses.next();

      try {
        defaultView = class_.getOwnedDefinition("defaultView");
      } catch (Exception e) {
        processException(e);
      }

      if (defaultView != null) {
        break;
      }
    }

    // No default view found.
    if (defaultView == null) {
      if (SmlReaderWriter.getReportLevel() > 4) {
        SmlReaderWriter.println("View", "Cannot create >default view< for class >" + classDefinition.getID() + "<");
      }

      return;
    }

    try {
      defaultView = defaultView.copy();
    } catch (Exception e) {
      processException(e);
    }

    classDefinition.addOwnedDefinition(defaultView);
  }

  /**
   * Flag all leaf classes as instantiable by tables.
   *
   * @param   rootClassID       The root class from which the hierarchy traversal takes place.
   */
  public static void makeLeafClassesInstantiable(String rootClassID) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.makeLeafClassesInstantiable( >" + rootClassID + "< )");
    }

    SmlDefinition rootClass = getClassFromID(rootClassID);

    if (rootClass == null) {
      return;
    }
    HashSet<String> filterParts = new HashSet<String>();

    filterParts.add("SML");

    HashSet<String> propagateOnly = new HashSet<String>();

    propagateOnly.add("SML");

    Method compareMethod = getMethod(SmlDataMapper.class, "filterLeafClass");
    Method mapMethod = getMethod(SmlDataMapper.class, "makeLeafClassInstantiable");

    rootClass.processHierarchy(0, filterParts, propagateOnly, compareMethod, new Object[] {}, mapMethod, new Object[] {});
  }

  public static boolean filterLeafClass(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.filterLeafClass( >" + classDefinition.getID() + "< )");
    }

    if (!classDefinition.getTag().equals("SML")) {
      return false;
    }

    // A leaf is an SML definition that owns no SML definitions; owned BLD or data entries do not
    // count.
    if ((classDefinition.getOwnedDefinitionKeys("SML")).size() == 0) {
      return true;
    }

    return false;
  }

  public static void makeLeafClassInstantiable(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.makeLeafClassInstantiable( >" + classDefinition.getID() + "< )");
    }

    Flags flags = new Flags(classDefinition);

    // Adds flag value 16 through a Flags wrapper around the class definition.
    flags.addFlag(16);
  }

  public static void convertClassificationRecordToClassDefinitions(SmlDefinition mag, Vector<SmlDefinition> vector) {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.convertClassificationRecordToClassDefinitions( >" + mag.getID() + "<, >" + vector.toString() + "< )");
    }

    SmlDefinition classDefinition = null;
    String classID = null;
    Iterator<String> itrKeys = null;
    String key = null;
    // UNC$KLA is 7 characters and filterGroupDefinition ensures the ID starts with it, so
    // substring(7) leaves the group name: UNC$KLAFCM gives FCM.
    String magName = mag.getID().substring(7);    // Get MAG name from MAG label.

    itrKeys = mag.getKeysIterator();

    while (itrKeys.hasNext()) {
      key = itrKeys.next();

      // Only attributes whose key begins with '-' hold class entries; each value is split at '$'
      // into the new class ID and name.
      if (!key.startsWith("-")) {
        continue;
      }

      classID = mag.getAttributeValue(key);
      classDefinition = createClassFromGroupDefinition(classID, magName);

      // The group name is translated (FCM, TCM, MDM) before the class is collected.
      mapGroupName(classDefinition);

      vector.add(classDefinition);
    }
  }

  public static void addParentAttribute(SmlDefinition classDefinition) {
    String definitionTag = classDefinition.getAttributeValue("TAG");

    // PARENT comes from GROUP for SML definitions and from the owner's ID for BLD definitions; for
    // any other tag nothing is set, and the check below tests whatever PARENT already holds.
    if (definitionTag.compareTo("SML") == 0) {
      addClassParentAttribute(classDefinition);
    }

    if (definitionTag.compareTo("BLD") == 0) {
      addSubclassParentAttribute(classDefinition);
    }

    // Check if specified parent ID is a registered class ID.
    String parentID = classDefinition.getAttributeValue("PARENT");
    HashMap<String, SmlDefinition> classes = SmlDefinition.getDefinitionType("SML");

    if (!classes.containsKey(parentID)) {
      String classID = classDefinition.getAttributeValue("ID");

      System.out.println("Class " + classID + " references unknown parent " + parentID);
    }
  }

  public static void setModulesToConvert(Vector<String> moduleList) {
    if (SmlReaderWriter.getTraceLevel() > 3) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.setModulesToConvert( " + moduleList.toString() + " )");
    }

    // The vector itself is stored; this or initializeModuleList must run before
    // getModulesToConvertIterator, which dereferences the field.
    modulesToConvert = moduleList;
  }

  public static Vector<String> getModulesToConvert() {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getModulesToConvert()");
    }

    return modulesToConvert;
  }

  public static ListIterator<String> getModulesToConvertIterator() {
    if (SmlReaderWriter.getTraceLevel() > 6) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.getModulesToConvertIterator()");
    }

    ListIterator<String> iterator = null;

    iterator = getModulesToConvert().listIterator();

    return iterator;
  }

  public static void initializeModuleList(String moduleList) {
    if (SmlReaderWriter.getTraceLevel() > 2) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.initializeModuleList( " + moduleList + " )");
    }

    // "ICM, TAM" gives [ICM, TAM]; StringTokenizer yields no empty tokens, so ",," adds nothing,
    // but a token of only spaces becomes an empty string after trimming.
    StringTokenizer st = new StringTokenizer(moduleList, ",");
    Vector<String> moduleVector = new Vector<String>();
    String token = null;

    while (st.hasMoreTokens()) {
      token = st.nextToken().trim();

      moduleVector.add(token);
    }

    setModulesToConvert(moduleVector);
  }

  /**
   * PARENT of an SML class is its GROUP value.
   */
  public static void addClassParentAttribute(SmlDefinition classDefinition) {
    classDefinition.setAttribute("PARENT", classDefinition.getAttributeValue("GROUP"));
  }

  /**
   * PARENT of a BLD is the ID of its owner.
   */
  public static void addSubclassParentAttribute(SmlDefinition subclassDefinition) {
    subclassDefinition.setAttribute("PARENT", subclassDefinition.getOwner().getAttributeValue("ID"));
  }

  /**
   * Reports the subclasses of a technical information class and their
   * propagated attributes.
   *
   * @param   definitionID      The ID of an SML element representing a technical information class.
   */
  public static void convertTechnicalInformationClass(String definitionID) {
    HashMap<String, SmlDefinition> classes = SmlDefinition.getDefinitionType("SML");
    SmlDefinition definition = classes.get(definitionID);

    System.out.println("Processing class " + definitionID);

    // Only prints: each owned definition is passed on, and only BLD entries, then their BSM
    // entries, produce output; nothing is merged.
    Collection<SmlDefinition> collection = definition.getOwnedDefinitions().values();
    Iterator<SmlDefinition> itrSections = collection.iterator();
    SmlDefinition section = null;

    while (itrSections.hasNext()) {
      section = itrSections.next();

      convertTechnicalInformationSubclass(definitionID, section);
    }
  }

  /**
   * Reports the propagated attributes of a subclass of a technical
   * information class.
   *
   * @param   classID           The ID of the technical information class.
   * @param   definition        The SML element representing a subclass in a technical information
   *                            class.
   */
  public static void convertTechnicalInformationSubclass(String classID, SmlDefinition definition) {
    if (definition.getAttributeValue("TAG").compareTo("BLD") != 0) {
      return;
    }

    String subclassID = definition.getAttributeValue("ID");

    System.out.println("Processing subclass " + subclassID);

    Collection<SmlDefinition> collection = definition.getOwnedDefinitions().values();
    Iterator<SmlDefinition> itrSections = collection.iterator();
    SmlDefinition section = null;

    while (itrSections.hasNext()) {
      section = itrSections.next();

      convertTechnicalInformationAttribute(classID, subclassID, section);
    }
  }

  /**
   * Reports the merge of a propagated attribute of a technical information
   * class into the corresponding TAM class.
   *
   * @param   classID           The ID of the technical information class.
   * @param   subclassID        The ID of the subclass in which the attribute is defined.
   * @param   definition        The SML element representing an attribute in a subclass of a
   *                            technical information class.
   */
  public static void convertTechnicalInformationAttribute(String classID, String subclassID, SmlDefinition definition) {
    if (definition.getAttributeValue("TAG").compareTo("BSM") != 0) {
      return;
    }

    String attributeID = definition.getAttributeValue("ID");

    System.out.print("Merging propagated attribute " + attributeID);

    System.out.print(" of class " + classID);

    // The target class ID replaces the UNC$TAMTI prefix with TAM: UNC$TAMTI05 gives TAM05.
    String tamClassID = classID.substring("UNC$TAMTI".length());

    tamClassID = "TAM" + tamClassID;

    System.out.print(" into class " + tamClassID);

    System.out.println(", subclass " + subclassID);
  }

  public static void split(String inLine, char splitIdentifier, StringBuffer partOne, StringBuffer partTwo) {
    if (SmlReaderWriter.getTraceLevel() > 8) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.split( >" + inLine + "<, >" + splitIdentifier + "<, >" + partOne.toString() + "<, >" + partTwo
          .toString() + "< )");
    }

    // Only the first delimiter splits; both parts are trimmed and appended to the given buffers,
    // so callers pass empty buffers. "a | b | c" on '|' gives "a" and "b | c"; with no delimiter
    // the whole trimmed line goes to partOne and partTwo is cleared.
    int delimiterPosition = inLine.indexOf(splitIdentifier);

    if (delimiterPosition < 0) {
      partOne.append(inLine.trim());
      partTwo.setLength(0);
    } else {
      partOne.append(inLine.substring(0, delimiterPosition).trim());
      partTwo.append(inLine.substring(delimiterPosition + 1).trim());
    }
  }

  public static SmlDefinition createClassFromGroupDefinition(String lineString, String magName) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.createClassFromGroupDefinition( >" + lineString + "<, >" + magName + "< )");
    }

    StringBuffer part1 = new StringBuffer();
    StringBuffer part2 = new StringBuffer();

    // "X1$Turning" gives ID X1 and NAME Turning; with no '$' the whole value becomes the ID and
    // NAME is empty.
    split(lineString, '$', part1, part2);

    // The class is built attribute by attribute, with module ICM, the group name as GROUP and
    // empty optional fields, rather than from a header line.
    SmlDefinition classDefinition = new SmlDefinition();

    classDefinition.setAttribute("TAG", "SML");
    classDefinition.setAttribute("ID", part1.toString());
    classDefinition.setAttribute("MODULE", "ICM");
    classDefinition.setAttribute("GROUP", magName);
    classDefinition.setAttribute("NAME", part2.toString());
    classDefinition.setAttribute("SHORT_NAME", "");
    classDefinition.setAttribute("GRAPHICS_FILE", "");

    classDefinition.setAttribute("FLAGS", "0");
    classDefinition.setAttribute("EXTENSION1", "");
    classDefinition.setAttribute("EXTENSION2", "");
    classDefinition.setAttribute("UNKNOWN_HEADER_ATTRIBUTE", "");

    return classDefinition;
  }

  public static void mapGroupName(SmlDefinition classDefinition) {
    if (SmlReaderWriter.getTraceLevel() > 7) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.mapGroupName( >" + classDefinition.getID() + "< )");
    }

    if (!classDefinition.getTag().equals("SML")) {
      return;
    }

    String group = classDefinition.getAttributeValue("GROUP");

    // Three group names are renamed; any other GROUP value stays as it is.
    if (group.equals("FCM")) {
      classDefinition.setAttribute("GROUP", "FIXT02");
    }

    if (group.equals("TCM")) {
      classDefinition.setAttribute("GROUP", "TOOL02");
    }

    if (group.equals("MDM")) {
      classDefinition.setAttribute("GROUP", "MACH");
    }
  }

  /**
   * Output depends on the trace level: above 0 the message is printed, above 1 the stack trace,
   * and above 10 the stack trace is also printed before the message.
   */
  public static void processException(Exception e) {
    if (SmlReaderWriter.getTraceLevel() > 10) {
      e.printStackTrace();
    }

    if (SmlReaderWriter.getTraceLevel() > 0) {
      SmlReaderWriter.println("Error", "Exception:  " + e.getMessage());
    }

    if (SmlReaderWriter.getTraceLevel() > 1) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the separator held by SmlReaderWriter; the BOM text starts with it.
   */
  public static String eol() {
    if (SmlReaderWriter.getTraceLevel() > 9) {
      SmlReaderWriter.println("Trace", "SmlDataMapper.eol()");
    }

    return SmlReaderWriter.lineSeparator;
  }

  /**
   * @param   args              String[]
   */
  public static void main(String[] args) {
  }
}
