/*
 * Parses one record of a pipe-separated text format into a definition with named attributes, keeps
 * registered definitions in static per-tag registries, and links definitions into an ownership
 * tree. Parsing runs through complete(). Raw input lines are joined and split on '|' into fields.
 * Header fields get their header key names as prefixes, and 'KEY : value' fields become
 * attributes. The definition is then registered under its tag and ID, attached to the latest
 * registered definition of its owner tag, and rendered back into output fields and lines. Static
 * helpers later regroup records under class definitions, and the resulting tree can be walked,
 * compared, copied, deleted or exported using bit-flag modes.
 */
package com.velnerix.cme.mrm.geniusconverter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Definitions are ordered by getID() alone, so a TreeSet of definitions is sorted by ID and keeps
 * only one of two definitions that share an ID.
 */
public class SmlDefinition extends SmlSection implements Comparable {
	/**
	 * Shared by all instances; supplies the header keys and the unique header key for each tag.
	 */
	protected static SmlDataMapper dataMapper = new SmlDataMapper();
	/**
	 * Registry of tag to (ID to definition) maps; each inner map is created lazily by
	 * registerDefinition the first time a tag is seen.
	 */
	protected static HashMap definitionTypes = new HashMap();
	/**
	 * Maps each tag to the definition of that tag registered most recently; initializeOwner reads
	 * it to find an owner, so ownership follows input order.
	 */
	protected static HashMap latestDefinitions= new HashMap();
	/**
	 * Whole record text after the continuation lines are joined; split on '|' by
	 * inputLineToInputFields.
	 */
	protected String inputLine = null;
	/**
	 * Output fields joined with " | "; split again into output lines by outputLineToOutputLines.
	 */
	protected String outputLine = null;
	/**
	 * Trimmed '|'-separated pieces of inputLine; header pieces are rewritten to 'KEY : value'
	 * before being parsed into attributes.
	 */
	protected Vector inputFields = null;
	/**
	 * Rendered from attributes: bare values for header keys and 'key : value' for the rest, in the
	 * order of keys.
	 */
	protected Vector outputFields = null;
	/**
	 * Cached result of dataMapper.getHeaderKeys for this tag, filled on first use by
	 * getHeaderKeys.
	 */
	protected Vector headerKeys = null;
	/**
	 * Attribute names in first-insertion order; setAttribute appends to it, and output and export
	 * iterate it instead of the unordered attribute map.
	 */
	protected Vector keys = null;
	protected HashMap attributes = null;
	/**
	 * Keys of owned definitions in the order they were added; it must stay in step with
	 * ownedDefinitions, which holds the definitions themselves.
	 */
	protected Vector ownedDefinitionKeys = new Vector();
	protected HashMap ownedDefinitions = new HashMap();
	
	/**
	 * Not serialized, so a copy starts with no owner; addOwnedDefinition and
	 * removeDefinitionFromOwner keep it consistent with the owner's maps.
	 */
	protected transient SmlDefinition owner = null;
	/**
	 * The per-tag registry map this definition was put into; transient, so copy() sets it again
	 * after deserialization.
	 */
	protected transient HashMap definitionType = null;
	/**
	 * Cached tag; write-once through setTag, otherwise filled lazily by getTag.
	 */
	protected String tag = null;

	// Export/dump "modes"
	public static final int OUTPUT_AS_INPUT_LINE = 4;
	/**
	 * Mode values are bit flags combined with '|'. Bits 1 and 2 (input lines and output lines)
	 * have no constant and are tested as literals in dumpToScreen and export.
	 */
	public static final int OUTPUT_AS_OUTPUT_LINE = 8;
	public static final int OUTPUT_AS_INPUT_FIELDS = 16;
	public static final int OUTPUT_AS_OUTPUT_FIELDS = 32;
	public static final int OUTPUT_AS_ATTRIBUTES = 64;
	public static final int OUTPUT_OWNED_DEFINITIONS = 128;
	/**
	 * 130 = 128 + 2: exports this definition's output lines, then its owned definitions
	 * recursively with the same mode.
	 */
	public static final int OUTPUT_IN_MRM_SML_FORMAT = 130;
	/**
	 * Used by processHierarchy: with pre-order a definition is processed before its owned
	 * definitions, with post-order after them.
	 */
	public static final int PROCESS_IN_PRE_ORDER = 0;
	public static final int PROCESS_IN_POST_ORDER = 1;

	/**
	 * Resets the shared registries and the mapper; definitions already created still hold
	 * references to their old per-tag maps through definitionType.
	 */
	public static void reinitializeClassMembers() {
		if(SmlReaderWriter.getTraceLevel() > 3) SmlReaderWriter.println("Trace", "SmlDefinition.reinitializeClassMembers()");
		
		dataMapper = new SmlDataMapper();
		definitionTypes.clear();
		latestDefinitions.clear();
	}

	/**
	 * Prints every registered definition grouped by tag, in HashMap iteration order, each using
	 * the given mode.
	 */
	public static void dumpDefinitionTypesToScreen(int mode) {
		String tag = null;
		for(Iterator i=definitionTypes.keySet().iterator(); i.hasNext();) {
			tag = (String)i.next();
			dumpDefinitionTypeToScreen(tag, mode);			
		}
	}

	public static void dumpDefinitionTypeToScreen(String tag, int mode) {
		HashMap definitionType = null;
		String id = null;
		System.out.println("=================================================");
		System.out.println(tag);
		System.out.println("=================================================");
		// Expects a tag that is present in the registry.
		definitionType = (HashMap)definitionTypes.get(tag);
		for(Iterator i=definitionType.keySet().iterator(); i.hasNext();) {
			id = (String)i.next();
			System.out.println("-------------------------------------------------");
			System.out.println(id);
			System.out.println("-------------------------------------------------");
			((SmlDefinition)definitionType.get(id)).dumpToScreen(mode);			
		}
	}

	public static HashMap getDefinitionTypes() {
		return definitionTypes;
	}

	/**
	 * An unknown tag is an error and throws, while an unknown ID only logs a warning at report
	 * level above 9 and returns null; callers must handle both.
	 */
	public static SmlDefinition getDefinition(String tag, String id) throws Exception {
		if(SmlReaderWriter.getTraceLevel() > 11) SmlReaderWriter.println("Trace", "SmlDefinition.getDefinition( >" + tag + "<, >" + id + "< )");

		HashMap definitionType = getDefinitionType(tag);
		if (definitionType == null) throw new Exception("Unknown definition type tag >" + tag + "<");
		SmlDefinition definition = (SmlDefinition)definitionType.get(id);
		if (definition == null) {
			if (SmlReaderWriter.getReportLevel() > 9) SmlReaderWriter.println("Warning", "Unknown definition >" + id + "< of type >" + tag + "< requested");
			return null;
		}

		return definition;
	}

	/**
	 * Removes only the registry entry; ownership links and latestDefinitions are left as they are,
	 * which delete() handles itself.
	 */
	public static void removeDefinition(String tag, String id) throws Exception {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", "SmlDefinition.removeDefinition( >" + tag + "<, >" + id + "< )");

		HashMap definitionType = getDefinitionType(tag);
		if (definitionType == null) throw new Exception("Unknown definition type tag " + tag);
		definitionType.remove(id);
	}

	public static HashMap getDefinitionType(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 12) SmlReaderWriter.println("Trace", "SmlDefinition.getDefinitionType( >" + tag + "< )");

		return (HashMap)definitionTypes.get(tag);
	}

	/**
	 * Expects a registered tag; the returned key set is a live view of the registry map.
	 */
	public static Set getDefinitionTypeKeys(String tag) {
		return getDefinitionType(tag).keySet();
	}

	/**
	 * Returns a TreeSet copy, so the values are sorted by ID and later changes to the registry do
	 * not affect iteration.
	 */
	public static Collection getDefinitionTypeValues(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", "SmlDefinition.getDefinitionTypeValues( >" + tag + "< )");

		return (new TreeSet(getDefinitionType(tag).values()));
	}

	public static Iterator getDefinitionTypeKeysIterator(String tag) {
		return getDefinitionTypeKeys(tag).iterator();
	}

	public static Iterator getDefinitionTypeValuesIterator(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 4) SmlReaderWriter.println("Trace", "SmlDefinition.getDefinitionTypeValuesIterator( >" + tag + "< )");

		return getDefinitionTypeValues(tag).iterator();
	}

	/**
	 * Iterates a sorted snapshot of the "SML" registry, ordered by ID.
	 */
	public static Iterator getClassIterator() {
		if(SmlReaderWriter.getTraceLevel() > 4) SmlReaderWriter.println("Trace", "SmlDefinition.getClassIterator()");

		return new TreeMap(getDefinitionType("SML")).values().iterator();
	}

	/**
	 * Merges the "SML" and "BLD" registries by ID; when both hold the same ID, the "BLD" entry
	 * replaces the "SML" one because it is added second.
	 */
	public static Iterator getClassSubclassIterator() {
		TreeMap classSet = new TreeMap(getDefinitionType("SML"));
		classSet.putAll(new TreeMap(getDefinitionType("BLD")));
		return classSet.values().iterator();
	}

	/**
	 * Builds the class tree: each "SML" definition whose GROUP attribute names another "SML"
	 * definition becomes owned by it. Iteration runs over a sorted snapshot, so re-parenting does
	 * not disturb it.
	 */
	public static void addSubClassesAsOwnedDefinitions() {
		if(SmlReaderWriter.getTraceLevel() > 3) SmlReaderWriter.println("Trace", "SmlDefinition.addSubClassesAsOwnedDefinitions()");

		for(Iterator i=getClassIterator(); i.hasNext();) {
			((SmlDefinition)i.next()).addClassAsOwnedDefinitionToSuperclass();
		}
	}

	/**
	 * Attaches every "DAT" record to the subclass named by its SUBCLASS attribute inside the class
	 * named by CLASS, falling back to the class itself. Example: CLASS=A, SUBCLASS=B attaches to
	 * A's owned definition B if A owns one, otherwise to A. If A is unknown, getDefinition returns
	 * null and the dereference throws inside the try, so both stay null and an error is logged.
	 */
	public static void initializeOwners() {
		Iterator i = getDefinitionTypeValuesIterator("DAT");
		SmlDefinition datDefinition = null; 
		SmlDefinition smlDefinition = null;
		SmlDefinition owner = null;
		SmlDefinition target = null;
		String ownerTag = null;
		String ownerKey = null;

		while(i.hasNext()) {
			datDefinition = (SmlDefinition)i.next();
			ownerKey = datDefinition.getAttributeValue("CLASS");
			ownerTag = datDefinition.getAttributeValue("SUBCLASS");
			
			smlDefinition = null;
			owner = null;
			try {
				smlDefinition = SmlDefinition.getDefinition("SML", ownerKey);
				owner = smlDefinition.getOwnedDefinition(ownerTag);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			
			// prefer the subclass, fall back to the class
			target = (owner != null) ? owner : smlDefinition;

			if(target == null) {
				SmlReaderWriter.println("Error", "No valid class or subclass definition for record >" + datDefinition.getID() + "< found");
				continue;
			}
			
			target.addOwnedDefinition(datDefinition);
		}
	}

	/**
	 * Creates an empty definition; the caller fills it and calls complete() or commit().
	 */
	public SmlDefinition() {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", toString() + ".SmlDefinition()");
		initialize();
	}

	/**
	 * initialize() resets inputLine to an empty string, so the argument is assigned only
	 * afterwards and then parsed by complete().
	 */
	public SmlDefinition(String inputLine) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", toString() + "SmlDefinition( >" + inputLine + "< )");
		initialize();
		this.inputLine = inputLine;
		complete();
	}

	/**
	 * Sets up fresh empty containers; keys, outputFields and outputLines are created lazily by
	 * their getters.
	 */
	public void initialize() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", toString() + ".initialize()");
		sectionType = 3;
		inputLine = new String();
		outputLine = new String();
		inputFields = new Vector();
		attributes = new HashMap(20);
	}

	/**
	 * Collects owned "SML" and "BLD" definitions, each keyed by its tag's unique header key and
	 * sorted by that key; a "BLD" entry replaces an "SML" entry with the same key.
	 */
	public Iterator getOwnedClassSubclassIterator() {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getOwnedClassSubclassIterator()");
		
		TreeMap classSet = new TreeMap(getOwnedDefinitionsValues("SML"));
		classSet.putAll(new TreeMap(getOwnedDefinitionsValues("BLD")));
		return classSet.values().iterator();
	}

	/**
	 * Uses the GROUP attribute as the ID of the superclass; a missing or empty GROUP, or an
	 * unknown superclass, only logs a warning and leaves ownership unchanged.
	 */
	public void addClassAsOwnedDefinitionToSuperclass() {
		if(SmlReaderWriter.getTraceLevel() > 4) SmlReaderWriter.println("Trace", getID() + ".addClassAsOwnedDefinitionToSuperclass()");

		String groupID = null;
		SmlDefinition superClass = null;

		groupID = this.getAttributeValue("GROUP");
		if(groupID == null || groupID.length() == 0) {
			if(SmlReaderWriter.getReportLevel() > 3) SmlReaderWriter.println("Warning", "Unable obtain superclass ID for >" + this.getID() + "<");
			return;
		}

		try {
			superClass = getDefinition("SML", groupID);
		} catch (Exception e) {
			SmlDataMapper.processException(e);
			return;
		}

		if(superClass == null) {
			if(SmlReaderWriter.getReportLevel() > 4) SmlReaderWriter.println("Warning", "No superclass >" + groupID + "< found for >" + getID() + "<");
			return;
		}

		superClass.addOwnedDefinition(this);
	}

	/**
	 * The tag can be set only once and only to a tag the mapper knows; other attempts are ignored
	 * with a warning.
	 */
	public void setTag(String tag) {
		if (this.tag != null) {
			SmlReaderWriter.println("Warning", "SmlDefinition::setTag():");
			SmlReaderWriter.println("Warning", "Attempt to overwrite definition tag " + tag);
			return;
		}
		if(SmlDataMapper.isKnownTag(tag) == false) {
			SmlReaderWriter.println("Warning", "SmlDefinition::setTag():");
			SmlReaderWriter.println("Warning", "Attempt to set unknown definition tag " + tag);
			return;
		}
		this.tag = tag;
	}

	/**
	 * Resolves the tag from several sources in turn and caches the first that is not null: the
	 * cached field, the TAG attribute, the first input field, the tag of inputLine, then the tag
	 * of the first raw input line.
	 */
	public String getTag() {
		if(SmlReaderWriter.getTraceLevel() > 15) SmlReaderWriter.println("Trace", this.toString() + ".getTag()");
		if(tag == null)
			tag = (String)attributes.get("TAG");
		if(tag == null && inputFields.isEmpty() == false)
			tag = (String)inputFields.firstElement();
		if(tag == null && inputLine != null)
			tag = SmlDataMapper.getLineTag(inputLine);
		if(tag == null && inputLines.isEmpty() == false)
			tag = SmlDataMapper.getLineTag((String)inputLines.firstElement());
		if(tag == null)
			SmlReaderWriter.println("Warning", "Cannot get tag of object " + this.toString());
		return tag;
	}

	protected void setDefinitionType(HashMap definitiontype) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".setDefinitionType( >" + definitiontype.toString() + "< )");
		definitionType = definitiontype;
	}

	protected HashMap getDefinitionType() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".getDefinitionType()");
		return definitionType;
	}

	/**
	 * Files this definition under its tag and the value of the tag's unique header key attribute;
	 * an existing entry with the same ID is replaced. Definitions whose CLASS starts with the
	 * given prefix are left out of both registries.
	 */
	public void registerDefinition() {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".registerDefinition()");
		// getTag() also caches the tag field, which the put into latestDefinitions below relies
		// on.
		if(definitionTypes.containsKey(getTag()) == false) {
			definitionType = new HashMap();
			definitionTypes.put(getTag(), getDefinitionType());
		} else {
			definitionType = (HashMap)definitionTypes.get(getTag());
		}
		String id = getAttributeValue(dataMapper.getUniqueHeaderKey(getTag()));
		String classValue = getAttributeValue("CLASS");
		if(classValue != null)
			if(classValue.startsWith("UNC$TAMTI"))
				return;
		// Registering before initializeOwner (see complete) makes this definition the latest of
		// its tag, so records that follow can find it as their owner.
		definitionType.put(id, this);
		latestDefinitions.put(tag, this);
	}

	protected void setOwner(SmlDefinition definition) {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", getID() + ".setOwner( >" + definition + "< )");
		owner = definition;
	}

	protected SmlDefinition getOwner() {
		if(SmlReaderWriter.getTraceLevel() > 12) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".getOwner()");
		return owner;
	}

	/**
	 * Walks the owner chain upward; the result starts with the direct owner and ends with the
	 * root.
	 */
	public Vector getOwners() {
		if(SmlReaderWriter.getTraceLevel() > 11) SmlReaderWriter.println("Trace", getID() + ".getOwners()");
		Vector owners = new Vector();
		SmlDefinition definition = getOwner();
		while (definition != null) {
			owners.add(definition);
			definition = definition.getOwner();
		}
		return owners;
	}

	public Vector getOwnerIDs() {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", getID() + ".getOwnerIDs()");
		Vector owners = getOwners();
		Vector idList = new Vector();
		ListIterator i;
		i = null;
		SmlDefinition owner = null;

		for(i = owners.listIterator(); i.hasNext(); ) {
			owner = (SmlDefinition)i.next();
			idList.add(owner.getID());
		}
		return idList;
	}

	/**
	 * Attaches this definition to the most recently registered definition of the owner tag that
	 * the mapper gives for this tag. Tags with no owner tag stay at the top level, and an owner
	 * can be assigned only once.
	 */
	public void initializeOwner() {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".initializeOwner()");
		SmlDefinition definition = null;
		if(getOwner() != null) { // owner already assigned
			SmlReaderWriter.println("Warning", "Attempt to reinitialize owner of definition " + getID());
			return;
		}
		
		String ownerTag = SmlDataMapper.getOwnerTag(getTag());
		if(ownerTag == null) return;  // no ownerTag specified

		definition = (SmlDefinition)latestDefinitions.get(ownerTag);
		if(definition == null) {
			SmlReaderWriter.println("Warning", "No owner found for definition " + getID());
			return;
		}

		definition.addOwnedDefinition(this);
	}

	/**
	 * Moves the definition under this owner. It is detached from any previous owner first, its key
	 * is appended to the ordered key list unless already present, and the map entry and back-link
	 * are set. Nothing happens if this is already the owner or the definition has no ID.
	 */
	public void addOwnedDefinition(SmlDefinition definition) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".addOwnedDefinition( >" + definition.getID() + "< )");
		String key = definition.getID();
		if(key == null) {
			SmlReaderWriter.println("Warning", "Attempt to add owned definition without key");
			return;
		}

		SmlDefinition currentOwner = definition.getOwner();
		String currentOwnerID = null;
		if(currentOwner == null) 
			currentOwnerID = "nobody";
		else if (this == currentOwner) 
			return; // already owner
		else {
			currentOwnerID = currentOwner.getID();
			currentOwner.removeDefinitionFromOwner(key);
		}
		
		if(getOwnedDefinitionKeys().contains(key)) {
			// An existing key means another definition with the same ID is being replaced; keys
			// starting with "#" are replaced without a warning.
			if(key.startsWith("#") == false) if(SmlReaderWriter.getReportLevel() > 3) SmlReaderWriter.println("Warning", "Changing owner of definition >" + key + "< from >" + currentOwnerID + "< to >" + getID() + "<");
		} else 
			getOwnedDefinitionKeys().add(key);
		ownedDefinitions.put(key, definition);
		definition.setOwner(this);
	}

	/**
	 * Fills only the map; the ordered key list and each definition's owner link are not updated,
	 * so iterators over ownedDefinitionKeys do not return these entries.
	 */
	public void addOwnedDefinitions(HashMap definitions) {
		ownedDefinitions.putAll(definitions);
	}

	public HashMap getOwnedDefinitions() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitions()");
		return ownedDefinitions;
	}

	/**
	 * Scans owned keys in insertion order and keeps definitions whose tag matches exactly.
	 */
	public Vector getOwnedDefinitions(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitions( >" + tag + "< )");
		Vector definitions = new Vector();
		ListIterator i = getOwnedDefinitionKeysIterator();
		String key = null;
		SmlDefinition definition = null;
		
		while(i.hasNext()) {
			key = (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
				continue;
			}
			
			if(definition.getTag().equals(tag)) definitions.add(definition);
		}
		return definitions;
	}

	/**
	 * Results are grouped by tag, in the iteration order of the given set, and within each tag by
	 * insertion order.
	 */
	public Vector getOwnedDefinitions(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitions( >" + tags.toString() + "< )");
		Vector definitions = new Vector();
		ListIterator i = getOwnedDefinitionKeysIterator(tags);
		String key = null;
		SmlDefinition definition = null;
		
		while(i.hasNext()) {
			key = (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
				continue;
			}
			
			definitions.add(definition);
		}
		return definitions;
	}

	/**
	 * Builds a map from each matching owned definition's unique-header-key value to the
	 * definition; two definitions with the same value keep only the later one visited.
	 */
	public HashMap getOwnedDefinitionsValues(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsValues( >" + tag + "< )");
		HashMap values = new HashMap();
		String attributeValue = dataMapper.getUniqueHeaderKey(tag);
		Iterator i = getOwnedDefinitionsValuesIterator();
		SmlDefinition definition = null;
		
		while(i.hasNext()) {
			definition = (SmlDefinition)i.next();
			if(definition.getTag().equals(tag)) {
				values.put(definition.getAttributeValue(attributeValue), definition);
			}
		}
		return values;
	}

	public Set getOwnedDefinitionsKeys(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsKeys( >" + tag + "< )");
		return getOwnedDefinitionsValues(tag).keySet();
	}

	public Iterator getOwnedDefinitionsKeysIterator() {
		return getOwnedDefinitionKeys().listIterator();
	}

	public Iterator getOwnedDefinitionsKeysIterator(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 4) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsKeysIterator( >" + tag + "< )");
		return getOwnedDefinitionsKeys(tag).iterator();
	}

	/**
	 * Returns null for an unknown key, with a warning at report level above 3.
	 */
	public SmlDefinition getOwnedDefinition(String key) {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinition( >" + key + "< )");
		SmlDefinition definition = (SmlDefinition)ownedDefinitions.get(key);
		if(definition == null) if(SmlReaderWriter.getReportLevel() > 3) SmlReaderWriter.println("Warning", ">" + getID() + "< does not own a definition with key >" + key + "<");
		return definition;
	}

	/**
	 * Delegates to the owned definition's delete(), which also removes it from this owner's maps.
	 */
	public void deleteOwnedDefinition(String key) {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".deleteOwnedDefinition( >" + key + "< )");

		SmlDefinition ownedDefinition = null;
		try {
			ownedDefinition = getOwnedDefinition(key);
		} catch (Exception e) {
			SmlDataMapper.processException(e);
			return;
		}

		if(ownedDefinition == null) {
			if(SmlReaderWriter.getReportLevel() > 3) SmlReaderWriter.println("Warning", "Attempt to delete owned definition >" + key + "< unknown to owner >" + getID() + "<");
			return;
		}
		ownedDefinition.delete();
	}

	/**
	 * Deletes only definitions whose key is in keys and whose tag is in tags; unknown keys are
	 * skipped.
	 */
	public void deleteOwnedDefinitions(Set tags, Set keys) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".deleteOwnedDefinitions( >" + tags.toString() + "<, >" + keys.toString() + "< )");

		if(tags == null) return;
		String key = null;
		SmlDefinition owned = null;
		
		for(Iterator i = keys.iterator(); i.hasNext();) {
			key = (String)i.next();
			try {
				owned = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
				continue;
			}
			
			if(owned == null || tags.contains(owned.getTag()) == false)
				continue;
			
			owned.delete();
		}
	}
	
	/**
	 * Unlinks the definition from this owner's map and key list and clears its back-link; the
	 * registries are not touched.
	 */
	public void removeDefinitionFromOwner(String key) {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".removeDefinitionFromOwner( >" + key +"< )");
		SmlDefinition definition = (SmlDefinition)ownedDefinitions.remove(key);
		ownedDefinitionKeys.remove(key);
		if(definition != null)
			definition.setOwner(null);
		else
			SmlReaderWriter.println("Warning", "Unable to unregister definition " + key + " from owner " + getID() + ":  Definition not registered!");
	}

	public Collection getOwnedDefinitionsValues() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsValues()");
		return getOwnedDefinitions().values();
	}

	public Iterator getOwnedDefinitionsValuesIterator() {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsValuesIterator()");
		return getOwnedDefinitionsValues().iterator();
	}

	/**
	 * The ID is the value of the attribute named by the tag's unique header key, so it stays null
	 * until that attribute is parsed or set.
	 */
	public String getID() {
		String id;

		String uniqueHeaderKey = dataMapper.getUniqueHeaderKey(getTag());
		if(uniqueHeaderKey == null) {
			SmlReaderWriter.println("Error", "Definition type " + getTag() + " lacks unique header key");
			return null;
		}

		id = (String)attributes.get(uniqueHeaderKey);
		if(SmlReaderWriter.getTraceLevel() > 14) SmlReaderWriter.println("Trace", ((id != null) ? id : toString()) + ".getID()");
		return id;
	}

	/**
	 * Filled from the mapper on first call and cached; later changes to the tag do not refresh it.
	 */
	public Vector getHeaderKeys() {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".getHeaderKeys()");
		if(headerKeys == null) {
			headerKeys = dataMapper.getHeaderKeys(getTag());
		}
		return headerKeys;
	}

	public ListIterator getHeaderKeysIterator() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".getHeaderKeysIterator()");
		Vector keys = null;
		keys = getHeaderKeys();
		if(keys == null) {
			SmlReaderWriter.println("Error", "No header keys defined for tag " + getTag());
			return null;
		}
		return keys.listIterator();
	}

	/**
	 * The order matters: attributes must exist before registerDefinition can compute the ID, and
	 * registration must come before initializeOwner so this definition is the latest of its tag.
	 * Output lines are built from the finished attributes last.
	 */
	public void complete() {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".complete()");
		inputLinesToDefinition();
		registerDefinition();
		initializeOwner();
		definitionToOutputLines();
	}

	/**
	 * Rebuilds the output after attribute changes and registers again under the current ID; an old
	 * registry entry under a previous ID is not removed.
	 */
	public void commit() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".commit()");
		definitionToOutputLines();
		registerDefinition();
	}

	public int compareTo(Object o) {
		SmlDefinition definition = (SmlDefinition)o;
		return getID().compareTo(definition.getID());
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it. Every
	 * difference is logged on the "Compare" channel instead of returning at the first one. Owned
	 * definitions are compared recursively by key.
	 */
	public boolean equals(SmlDefinition definition) {
		boolean isEqual = true;

		if(definition == null) return false;

		String tagSelf = getTag();
		String tagRemote = definition.getTag();
		String idSelf = this.getID();
		String idRemote = definition.getID();
		
		if(!tagSelf.equals(tagRemote)) {
			SmlReaderWriter.println("Compare", "Definitions " + idSelf + " and " + idRemote + " have different tags");
			isEqual = false;
		}
		if(attributes.equals(definition.getAttributes()) == false) {
			SmlReaderWriter.println("Compare", "Definitions " + idSelf + " and " + idRemote + " have different sets of header attributes");
			isEqual = false;
		}

		HashMap local = getOwnedDefinitions();
		HashMap remote = definition.getOwnedDefinitions();
		// When both maps are the same object the owned definitions are equal by identity, so the
		// recursive comparison is skipped.
		if(local != remote) {
			if((new TreeSet(local.keySet())).equals(new TreeSet(remote.keySet())) != true) {
				SmlReaderWriter.println("Compare", "Key sets of " + idSelf + " and " + idRemote + " differ");
				isEqual = false;
			}
			
			Iterator i = getOwnedDefinitionsKeysIterator();
			String key = null;
			SmlDefinition a = null;
			SmlDefinition b = null;
			
			while(i.hasNext()) {
				key = (String)i.next();
				a = b = null;
				try {
					a = getOwnedDefinition(key);
					b = definition.getOwnedDefinition(key);
				} catch (Exception e) {
					SmlDataMapper.processException(e);
				}
				
				if(a.equals(b) != true) {
					SmlReaderWriter.println("Compare", "Owned definitions of " + idSelf + " and " + idRemote + " differ" + " for key " + key);
					isEqual = false;
				}
			}
		}
		return isEqual;
	}

	/**
	 * Makes a deep copy by serializing this definition to a byte array and reading it back.
	 * Transient fields are lost this way, so the registry map is restored and each owned
	 * definition is re-attached to the copy, giving it the copy as owner. The copy is not put into
	 * the registries.
	 */
	public SmlDefinition copy() throws IOException, ClassNotFoundException {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".copy()");
		
		SmlDefinition copy = null;

		// serialize this definition
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(this);
		byte[] pool = baos.toByteArray();
		oos.close();

		// deserialize a deep copy
		ByteArrayInputStream bais = new ByteArrayInputStream(pool);
		ObjectInputStream ois = new ObjectInputStream(bais);
		copy = (SmlDefinition)ois.readObject();
		ois.close();

		copy.setDefinitionType(getDefinitionType());
		SmlDefinition ownedDefinition = null;
		
		// transient owner links are lost, so re-attach the owned definitions to the copy
		for(Iterator i = copy.getOwnedDefinitionsValuesIterator(); i.hasNext();) {
			ownedDefinition = (SmlDefinition)i.next();
			copy.addOwnedDefinition(ownedDefinition);
		}
		
		return copy;
	}

	public void process() {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".process()");
		complete();
	}

	/**
	 * Walks the ownership tree. Tags in hierarchy are added to processed, and only owned
	 * definitions whose tag is in processed are descended into. A definition whose tag is in
	 * hierarchy is filtered with pre and, if accepted, processed with post. Both are static
	 * methods called with this definition followed by their argument arrays.
	 */
	public void processHierarchy(int how, Set processed, Set hierarchy, Method pre, Object[] argsPre, Method post, Object[] argsPost) {
		if(SmlReaderWriter.getTraceLevel() > 4) SmlReaderWriter.println("Trace", getID() + ".processHierarchy( >" + how + "<, >" + processed.toString() + "<, >" + hierarchy.toString() + "<, >" + pre.getName() + "<, >" + argsPre.toString() + "<, >" + post.getName() + "<, >" + argsPost.toString() + "< )");

		processed.addAll(hierarchy);
		ListIterator i;
		SmlDefinition ownedDefinition = null;
		
		if((how == PROCESS_IN_PRE_ORDER) && (hierarchy.contains(getTag()))) {
			try {
				if(filter(pre, argsPre)) process(post, argsPost);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
		}
		
		i = getOwnedDefinitionsIterator(processed);
		while(i.hasNext()) {
			ownedDefinition = (SmlDefinition)i.next();
			ownedDefinition.processHierarchy(how, processed, hierarchy, pre, argsPre, post, argsPost);
		}
		
		if((how == PROCESS_IN_POST_ORDER) && hierarchy.contains(getTag())) {
			try {
				if(filter(pre, argsPre)) process(post, argsPost);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
		}
	}

	/**
	 * Calls the static method with this definition prepended to args. Example: args [x] becomes
	 * [this, x]. The method must return a Boolean; any exception is reported and counts as false.
	 */
	public boolean filter(Method method, Object[] args) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".filter( >" + method.getName() + "<, >" + args.toString() + "< )");
		Object[] thisArgs = null;	
		Boolean returnValue = null;

		thisArgs = new Object[args.length + 1];
		thisArgs[0] = this;
		System.arraycopy(args, 0, thisArgs, 1, args.length);

		try {
			returnValue = (Boolean)method.invoke(null, thisArgs);
		} catch (Exception e) {
			SmlDataMapper.processException(e);
			return false;
		}
		
		return returnValue.booleanValue();
	}

	/**
	 * Same calling convention as filter, but the result is ignored and exceptions are only
	 * reported.
	 */
	public void process(Method method, Object[] args) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".process( >" + method.getName() + "<, >" + args.toString() + "< )");

		Object[] thisArgs = new Object[args.length + 1];
		thisArgs[0] = this;
		System.arraycopy(args, 0, thisArgs, 1, args.length);

		try {
			method.invoke(null, thisArgs);
		} catch (Exception e) {
			SmlDataMapper.processException(e);
		}
	}

	/**
	 * Joins the raw lines into inputLine. A line ending in '&' is cut at the character before the
	 * last '&', so "A | B &" contributes "A | B" and the next line continues it.
	 */
	public void inputLinesToInputLine() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".inputLinesToInputLine()");
		String line = null;
		Iterator i = inputLines.iterator();
		inputLine = new String();
		while(i.hasNext()) {
			line = (String)i.next();
			// strip the line continuation marker
			if(line.endsWith("&")) {
				line = line.substring(0, line.lastIndexOf('&') - 1);
			}
			inputLine = inputLine.concat(line);
		}
	}

	/**
	 * Splits outputLine on '|' and rebuilds output lines. The first N tokens (N = number of header
	 * keys) go on one line joined with " | ", and each later token gets its own line. Every line
	 * except the last ends in " | &". Example: with two header keys and four tokens, three lines
	 * result: header, attribute, attribute. Tokens keep their surrounding spaces.
	 */
	public void outputLineToOutputLines() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".outputLineToOutputLines()");	
		int fieldCount = 0;
		int keyCount = getHeaderKeys().size();

		String line = new String();
		setOutputLines(new Vector());
		StringTokenizer tokens = new StringTokenizer(outputLine, "|");

		while(tokens.hasMoreTokens()) {
			fieldCount += 1;

			line = line.concat(tokens.nextToken());
			if(fieldCount < keyCount) {
				line = line.concat(" | ");
				continue;
			}

			if(fieldCount >= keyCount) {
				if(tokens.hasMoreTokens()) {
					line = line.concat(" | &");
				}
			}
			getOutputLines().add(line);
			line = new String();
		}

		// Fewer tokens than header keys leaves a partial header line unwritten in the loop; it is
		// added here after the warning.
		if(fieldCount < keyCount) {
			SmlReaderWriter.println("Warning", "SmlDefinition.lineToLines():");
			SmlReaderWriter.println("Warning", "Incomplete line definition, ");
			SmlReaderWriter.println("Warning", "found less tokens than header fields");
			SmlReaderWriter.println("Warning", "in >" + line + "<");

			getOutputLines().add(line);
		}
	}

	/**
	 * Splits on every '|', trimming each piece; the text after the last '|' is always added, so "a
	 * | b |" gives ["a", "b", ""].
	 */
	public void inputLineToInputFields() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".inputLineToInputFields()");

		int index = 0;
		String line = inputLine;
		inputFields.clear();
		
		if(inputLine.length() == 0) {
			System.out.println("SmlDefinition::lineToFields():");
			System.out.println("Attempt to convert empty line to fields");
			return;
		}
		
		while((index = line.indexOf('|')) >= 0) {
			inputFields.add(line.substring(0,index).trim());
			line = line.substring(index + 1);
		}
		inputFields.add(line.trim());
	}

	/**
	 * Joins output fields with " | " and no separator after the last; empty output fields give an
	 * empty line plus a console notice.
	 */
	public void outputFieldsToOutputLine() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".outputFieldsToOutputLine()");
		String field = null;
		Iterator i = getOutputFields().iterator();
		outputLine = new String();
		if(getOutputFields().isEmpty()) {
			System.out.println("In SmlDefinition::outputFieldsToOutputLine():");
			System.out.println("Object without output fields detected");
		}
		while(i.hasNext()) {
			field = (String)i.next();
			outputLine = outputLine.concat(field);
			if(i.hasNext()) {
				outputLine = outputLine.concat(" | ");
			}
		}
	}

	/**
	 * Pairs header keys with the leading input fields and rewrites each field in place to "KEY :
	 * value", so that inputFieldsToAttributes can parse it. Example: keys [K1, K2] and fields [a,
	 * b, "X : c"] give ["K1 : a", "K2 : b", "X : c"]. Pairing stops at the shorter list.
	 */
	public void headerFieldsToFields() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".headerFieldsToFields()");
		ListIterator headerKeys = getHeaderKeysIterator();
		ListIterator fields = null;
		String key = null;
		String value = null;

		fields = inputFields.listIterator();

		while(headerKeys.hasNext() && fields.hasNext()) {
			if(fields.hasNext() == false) {
				SmlReaderWriter.println("Warning", "Incomplete header detected");
			} 
			key = (String)headerKeys.next();
			value = (String)fields.next();
			fields.set(key + " : " + value);
		}
	}

	/**
	 * Splits each field at its first ':' and trims both sides, so "A : b:c" sets A to "b:c". A
	 * field without ':' or starting with ':' is only reported.
	 */
	public void inputFieldsToAttributes() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".inputFieldsToAttributes()");
		int separator = 0;
		String field = null;
		String header = null;
		String value  = null;

		Iterator i = inputFields.iterator();
		if(inputFields.isEmpty()) {
			System.out.println("In SmlDefinition::fieldsToAttributes():");
			System.out.println("Object without fields detected");
		}
		while(i.hasNext()) {
			field = (String)i.next();
			if((separator = field.indexOf(':')) > 0) {
				header = (field.substring(0, separator)).trim();
				value = (field.substring(separator + 1)).trim();
				setAttribute(header, value);
				continue;
			}
			System.out.println("In SmlDefinition::fieldsToAttributes():");
			System.out.println("Field lacking ':' detected");
		}
	}

	/**
	 * Inverse of headerFieldsToFields. Header keys are written as bare values so they land in
	 * their fixed positions, and other attributes as "key : value", in the order of keys.
	 */
	public void attributesToOutputFields() {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".attributesToOutputFields()");
		ListIterator keys = null;
		String key = null;
		String field = null;
		
		keys = getKeysIterator(); 
		setOutputFields(new Vector());

		while(keys.hasNext()) {
			key = (String)keys.next();
			if(getHeaderKeys().contains(key))
				field = getAttributeValue(key);
			else
				field = key + " : " + getAttributeValue(key);
				
			getOutputFields().add(field);
		}
	}

	/**
	 * Setting a value equal to the current one, or null over null, does nothing. A new key is
	 * appended to keys to record its order. A changed value is reported and replaced, and keeps
	 * its original position in keys.
	 */
	public void setAttribute(String key, String value) {
		if(SmlReaderWriter.getTraceLevel() > 9) {
			String caller = null; 
			if(key.equals("TAG") == false)
				caller = getID();
			else
				caller = toString();
			SmlReaderWriter.println("Trace", caller + ".setAttribute( >" + key + "<, >" + value + "< )");
		}

		String currentValue = null;
		String ownerString = " owned by >";

		if(attributes.containsKey(key)) {
			currentValue = getAttributeValue(key);
			if(currentValue == value) 
				return;
			if(currentValue != null) {
				if(currentValue.equals(value))
					return;
			}

			if(getOwner() == null)
				ownerString = ownerString.concat("nobody");
			else
				ownerString = ownerString.concat(getOwner().getID());

			if(SmlReaderWriter.getReportLevel() > 5) SmlReaderWriter.println("Report", "Changing attribute >" + key + "<=>" + currentValue + "< to >" + value + "< for definition >" + getID() + "<" + ownerString + "<");
			attributes.remove(key);
			
		} else {
			getKeys().add(key);
		}
		
		attributes.put(key, value);
	}

	/**
	 * Removes the key from the cached header keys, the key order list and the attribute map; an
	 * absent key does nothing.
	 */
	public void removeAttribute(String key) {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".removeAttribute( >" + key + "< )");
		String attributeValue = null;
		String ownerString = " owned by ";

		if(!attributes.containsKey(key)) return;

		if(getOwner() == null)
			ownerString = ownerString.concat("nobody");
		else
			ownerString = ownerString.concat(getOwner().getID());

		attributeValue = getAttributeValue(key);
		if(SmlReaderWriter.getReportLevel() > 5) SmlReaderWriter.println("Report", "Removing attribute " + key + "=>" + attributeValue + "< from definition " + getID() + ownerString);
		headerKeys.remove(key);
		keys.remove(key);
		attributes.remove(key);
	}

	/**
	 * Sets and commits the attribute on every definition in the subtree whose tag is in
	 * levelFilter. It descends into all owned definitions, including those whose own tag does not
	 * match.
	 */
	public void setAttributeForHierarchy(Set levelFilter, String key, String value) {
		if(levelFilter == null) return;

		if((levelFilter.contains(getTag()))){
			setAttribute(key, value);
			commit();
		} 

		SmlDefinition owned = null;
		for(Iterator i=getOwnedDefinitionKeysIterator(); i.hasNext();) {
			String ownedKey = (String)i.next();
			
			try {
				owned = getOwnedDefinition(ownedKey);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
				continue;
			}
			
			owned.setAttributeForHierarchy(levelFilter, key, value);
		}
	}

	/**
	 * Removes this definition and its whole subtree. The steps are: registry entry,
	 * latest-definition entry, owned definitions depth first, then the link from its owner.
	 * Finally its containers are cleared and set to null, so methods reading attributes or keys
	 * cannot be used on it afterwards.
	 */
	public void delete() {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", getID() + ".delete()");
		String ownerString = " owned by >";

		if(getOwner() == null)
			ownerString = ownerString.concat("nobody");
		else
			ownerString = ownerString.concat(getOwner().getID());

		if(SmlReaderWriter.getReportLevel() > 5) SmlReaderWriter.println("Screen", "Deleting definition >" + getID() + "<" + ownerString + "<");

		// remove definition from global definition cache
		try {
			removeDefinition(getTag(), getID());
		} catch (Exception e) {
			SmlDataMapper.processException(e);
		}

		// remove latest definition if applicable
		if(latestDefinitions.get(getTag()) == this) {
			latestDefinitions.remove(getTag());
		}

		// recursively delete owned definitions 
		Iterator i = new TreeSet(getOwnedDefinitionKeys()).iterator();
		String key = null;
		
		while(i.hasNext()) {
			key = (String)i.next();
			try {
				deleteOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
		}

		// remove myself from rightful owner
		if(owner != null) 
			owner.removeDefinitionFromOwner(getID());
		
		ownedDefinitions.clear();
		ownedDefinitions = null;

		ownedDefinitionKeys.clear();
		ownedDefinitionKeys = null;

		attributes.clear();
		attributes = null;

		headerKeys = null;

		keys.clear();
		keys = null;
	}

	/**
	 * Each stage runs only if its input is non-empty. Attributes are parsed only while none exist,
	 * so calling complete() again does not parse the line a second time or override attributes set
	 * by code.
	 */
	public void inputLinesToDefinition() {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".inputLinesToDefinition()");

		if(inputLines.size() > 0) {
			inputLinesToInputLine();
		}
		
		if(inputLine.length() > 0) {
			inputLineToInputFields();
		}
		
		if(inputFields.isEmpty() == false && attributes.isEmpty()) {
			headerFieldsToFields();
			inputFieldsToAttributes();
		}
	}

	/**
	 * Rebuilds all output forms from attributes in sequence: fields, joined line, then wrapped
	 * lines.
	 */
	public void definitionToOutputLines() {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".definitionToOutputLines()");
		attributesToOutputFields();
		outputFieldsToOutputLine();
		outputLineToOutputLines();
	}

	/**
	 * Built lazily from attributes on first use.
	 */
	protected Vector getOutputFields() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", ((getID() != null) ? getID()  : toString()) + ".getOutputFields()");
		if(outputFields == null)
			attributesToOutputFields();
		return outputFields;
	}

	protected void setOutputFields(Vector newOutputFields) {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".setOutputFields( >" + newOutputFields.toString() + "< )");
		outputFields = newOutputFields;
	}

	/**
	 * Built lazily from outputLine on first use.
	 */
	protected Vector getOutputLines() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".getOutputLines()");
		if(outputLines == null)
			outputLineToOutputLines();
		return outputLines;	
	}
	protected void setOutputLines(Vector newOutputLines) {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".setOutputLines( >" + newOutputLines.toString() + "< )");
		outputLines = newOutputLines;	
	}

	protected HashMap getAttributes() {
		return attributes;
	}

	protected void setAttributes(HashMap newAttributes) {
		attributes = newAttributes;
	}
	
	public Set getAttributeKeys() {
		return attributes.keySet();
	}

	/**
	 * Created lazily because setAttribute may be the first caller.
	 */
	public Vector getKeys() {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", ((getID() != null) ? getID() : toString()) + ".getKeys()");
		if(keys == null)
			keys = new Vector();
		return keys;
	}

	public Vector getOwnedDefinitionKeys() {
		if(SmlReaderWriter.getTraceLevel() > 11) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionKeys()");
		if(ownedDefinitionKeys == null)
			ownedDefinitionKeys = new Vector();
		return ownedDefinitionKeys;
	}

	/**
	 * Keeps owned keys whose definition has exactly the given tag, in insertion order.
	 */
	public Vector getOwnedDefinitionKeys(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace",  getID() + ".getOwnedDefinitionKeys( >" + tag + "< )");
		Vector keys = new Vector();
		ListIterator i = getOwnedDefinitionKeysIterator();
		String key = null;
		SmlDefinition definition = null;

		while (i.hasNext()) {
			key = (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			if(definition.getTag().equals(tag)) keys.add(key);
		}
		return keys;
	}

	public Vector getOwnedDefinitionKeys(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace",  getID() + ".getOwnedDefinitionKeys( >" + tags.toString() + "< )");
		Vector keys = new Vector();
		String tag = null;

		for(Iterator i = tags.iterator(); i.hasNext();) {
			tag = (String)i.next();
			keys.addAll(getOwnedDefinitionKeys(tag));
		}
		return keys;
	}

	public ListIterator getOwnedDefinitionKeysIterator() {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionKeysIterator()");
		return getOwnedDefinitionKeys().listIterator();
	}

	public ListIterator getOwnedDefinitionKeysIterator(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionKeysIterator( >" + tag + "< )");
		return getOwnedDefinitionKeys(tag).listIterator();
	}

	public ListIterator getOwnedDefinitionKeysIterator(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionKeysIterator( >" + tags.toString() + "< )");
		return getOwnedDefinitionKeys(tags).listIterator();
	}

	public ListIterator getOwnedDefinitionsIterator(String tag) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsIterator( >" + tag + "< )");
		return getOwnedDefinitions(tag).listIterator();
	}

	public ListIterator getOwnedDefinitionsIterator(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getOwnedDefinitionsIterator( >" + tags.toString() + "< )");
		return getOwnedDefinitions(tags).listIterator();
	}

	public ListIterator getKeysIterator() {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".getKeysIterator()");
		return getKeys().listIterator();
	}

	public String getAttributeValue(String key) {
		if(SmlReaderWriter.getTraceLevel() > 10) SmlReaderWriter.println("Trace",  ((getID() != null) ? getID() : toString()) + ".getAttributeValue( " + key + " )");
		return (String)attributes.get(key);
	}

	/**
	 * Returns this definition's keys that also appear in the given list, keeping this definition's
	 * order.
	 */
	public Vector getCommonAttributeKeys(Vector keys) {
		Vector commonKeys = new Vector(getKeys());
		commonKeys.retainAll(keys);
		return commonKeys;
	}

	public Vector getCommonAttributeKeys(SmlDefinition reference) {
		return getCommonAttributeKeys(new Vector(reference.getKeys()));
	}

	/**
	 * Intersects this definition's owned keys with the given set, sorted.
	 */
	public TreeSet getCommonOwnedDefinitionsKeys(Set keys) {
		if(SmlReaderWriter.getTraceLevel() > 6) SmlReaderWriter.println("Trace", getID() + ".getCommonOwnedDefinitionsKeys( >" + keys.toString() + "< )");
		TreeSet commonKeys = new TreeSet(getOwnedDefinitionKeys()); // created by what I own
		commonKeys.retainAll(keys); 
		return commonKeys;
	}

	public TreeSet getCommonOwnedDefinitionKeys(Set tags, Set keys) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getCommonOwnedDefinitionKeys( >" + tags.toString() + "<, >" + keys.toString() + "< )");
		TreeSet commonKeys = new TreeSet(getOwnedDefinitionKeys(tags)); // created by what I own for tags
		commonKeys.retainAll(keys); 
		return commonKeys;
	}

	public TreeSet getCommonOwnedDefinitionsKeys(SmlDefinition reference) {
		return getCommonOwnedDefinitionsKeys(new TreeSet(reference.getOwnedDefinitionKeys()));
	}

	/**
	 * Intersects the owned-key sets of the owned "SML"/"BLD" definitions, then looks each common
	 * key up in this definition's own map. Keys this definition does not own map to null. Returns
	 * an empty map when there is no such child.
	 */
	public HashMap getCommonSubclassOwnedDefinitions() {
		Iterator i = getOwnedDefinitionsKeysIterator();
		SmlDefinition definition = null;
		String key = null;
		String tag = null;

		boolean firstSubclass = true;
		Set commonKeys = null;
		
		while(i.hasNext()) {
			key = (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			tag = definition.getTag();
			if(!(tag.equals("SML") || tag.equals("BLD"))) continue;
			if(firstSubclass) {
				commonKeys = new TreeSet(definition.getOwnedDefinitionKeys());
				firstSubclass = false;
				continue;
			}
			// Each step narrows the running intersection to keys the next child also owns.
			commonKeys = definition.getCommonOwnedDefinitionsKeys(commonKeys);
		}
		
		if(commonKeys == null) return new HashMap();
		i = commonKeys.iterator();
		definition = null;
		HashMap commonDefinitions = new HashMap();
		
		while(i.hasNext()) {
			key = (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			commonDefinitions.put(key, definition);
		}
		return commonDefinitions;
	}

	/**
	 * Union of the owned keys of the owned "SML"/"BLD" definitions; null when there is no such
	 * child.
	 */
	public Set getAllSubclassOwnedDefinitionsKeys() {
		Iterator i = getOwnedDefinitionsKeysIterator();
		String key = null;
		String tag = null;

		boolean firstSubclass = true;
		SmlDefinition definition = null;
		Set allKeys = null;
		
		while(i.hasNext()) {
			key = (String)i.next();
			definition = (SmlDefinition)ownedDefinitions.get(key);
			tag = definition.getTag();
			if(!(tag.equals("SML") || tag.equals("BLD"))) continue;
			if(firstSubclass) {
				allKeys = new TreeSet(definition.getOwnedDefinitionKeys());
				firstSubclass = false;
				continue;
			}
			allKeys.addAll(definition.getOwnedDefinitionKeys());
		}
		
		return allKeys;
	}

	/**
	 * Union, over the owned "SML"/"BLD" definitions, of their owned keys with a tag in tags; null
	 * when there is no such child.
	 */
	public TreeSet getAllSubClassOwnedDefinitionKeys(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getAllSubClassOwnedDefinitionKeys( >" + tags.toString() + "< )");

		TreeSet allKeys = null;
		Set classes = new TreeSet();
		classes.add("SML");
		classes.add("BLD");

		Iterator i = getOwnedDefinitionKeysIterator(classes);
		SmlDefinition subclass = null;
		String key = null;
		String type = null;

		boolean firstSubclass = true;
		
		while(i.hasNext()) {
			key = (String)i.next();
			subclass = (SmlDefinition)ownedDefinitions.get(key);
			type = subclass.getTag();
			if(!(type.equals("SML") || type.equals("BLD"))) continue;
			if(firstSubclass) {
				allKeys = new TreeSet(subclass.getOwnedDefinitionKeys(tags));
				firstSubclass = false;
				continue;
			}
			allKeys.addAll(subclass.getOwnedDefinitionKeys(tags));
		}
		
		return allKeys;
	}

	/**
	 * Starts from the first subclass's owned keys with a tag in tags, then keeps only those that
	 * every later subclass also owns under any tag. Empty for null tags or when there are no
	 * subclasses.
	 */
	public TreeSet getCommonSubclassOwnedDefinitionKeys(Set tags) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getCommonSubclassOwnedDefinitionKeys( >" + tags.toString() + "< )");

		TreeSet commonKeys = new TreeSet();
		if(tags == null) return commonKeys;

		Set classes = new TreeSet();
		classes.add("SML");
		classes.add("BLD");

		Iterator i = getOwnedDefinitionKeysIterator(classes);
		String key = null;
		SmlDefinition d = null;
		boolean firstSubclass = true;

		while(i.hasNext()) {
			key = (String)i.next();
			try {
				d = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			if(firstSubclass) {
				commonKeys.addAll(d.getOwnedDefinitionKeys(tags));
				firstSubclass = false;
				continue;
			}
			commonKeys = d.getCommonOwnedDefinitionsKeys(commonKeys);
		}
		return commonKeys;
	}

	/**
	 * Intersection of all owned keys across the owned "SML"/"BLD" definitions; null when there is
	 * no such child.
	 */
	public TreeSet getCommonSubclassOwnedDefinitionsKeys() {
		TreeSet commonKeys = null;
		Iterator i = getOwnedDefinitionsKeysIterator();
		String key = null;
		SmlDefinition definition = null;
		String tag = null;

		boolean firstSubclass = true;
		while(i.hasNext()) {
			key = (String)i.next();
			definition = (SmlDefinition)ownedDefinitions.get(key);
			tag = definition.getTag();
			if(!(tag.equals("SML") || tag.equals("BLD"))) continue;
			if(firstSubclass) {
				commonKeys = new TreeSet(definition.getOwnedDefinitionKeys());
				firstSubclass = false;
				continue;
			}
			commonKeys = definition.getCommonOwnedDefinitionsKeys(commonKeys);
		}
		
		return commonKeys;
	}

	/**
	 * Owned keys with a tag in tags, minus the given keys, sorted.
	 */
	public TreeSet getDistinctOwnedDefinitionKeys(Set tags, Set keys) {
		if(SmlReaderWriter.getTraceLevel() > 5) SmlReaderWriter.println("Trace", getID() + ".getDistinctOwnedDefinitionKeys( >" + tags.toString() + "<, >" + keys.toString() + "< )");
		TreeSet distinctKeys = new TreeSet(getOwnedDefinitionKeys(tags));
		distinctKeys.removeAll(keys);
		return distinctKeys;
	}

	/**
	 * Owned keys not in the given set, sorted.
	 */
	public TreeSet getDistinctOwnedDefinitionsKeys(Set keys) {
		TreeSet distinctKeys = new TreeSet(getOwnedDefinitionKeys());
		distinctKeys.removeAll(keys);
		return distinctKeys;
	}

	public Set getDistinctOwnedDefinitionsKeys(SmlDefinition definition) {
		return getDistinctOwnedDefinitionsKeys(new TreeSet(definition.getOwnedDefinitionKeys()));
	}

	public void dumpToScreen() {
		dumpToScreen(OUTPUT_AS_INPUT_LINE);
	}
	
	/**
	 * Tests each flag independently, so several parts can be printed in one call; owned
	 * definitions are dumped recursively with the same mode.
	 */
	public void dumpToScreen(int mode) {
		if((mode & 1) != 0) dumpInputLinesToScreen();
		if((mode & OUTPUT_AS_INPUT_LINE) != 0) dumpLineToScreen();
		if((mode & OUTPUT_AS_INPUT_FIELDS) != 0) dumpFieldsToScreen();
		if((mode & OUTPUT_AS_ATTRIBUTES) != 0) dumpAttributesToScreen();
		if((mode & OUTPUT_OWNED_DEFINITIONS) != 0) dumpOwnedDefinitionsToScreen(mode);
	}

	/**
	 * Counts the object for the report, then writes the selected parts in a fixed order: input
	 * forms, output forms, and owned definitions last, recursively with the same mode.
	 */
	public void export(String reportID, int mode) {
		if(SmlReaderWriter.getTraceLevel() > 7) SmlReaderWriter.println("Trace", getID() + ".export( >" + reportID + "<, >" +  mode + "< )");
		SmlReaderWriter.countExportedObjects(tag, reportID);
		if((mode & 1) != 0) exportLines(reportID, 1);
		if((mode & OUTPUT_AS_INPUT_LINE) != 0) exportLine(reportID, OUTPUT_AS_INPUT_LINE);
		if((mode & OUTPUT_AS_INPUT_FIELDS) != 0) exportFields(reportID, OUTPUT_AS_INPUT_FIELDS);
		if((mode & OUTPUT_AS_ATTRIBUTES) != 0) exportAttributes(reportID);
		if((mode & 2) != 0) exportLines(reportID, 2);
		if((mode & OUTPUT_AS_OUTPUT_LINE) != 0) exportLine(reportID, OUTPUT_AS_OUTPUT_LINE);
		if((mode & OUTPUT_AS_OUTPUT_FIELDS) != 0) exportFields(reportID, OUTPUT_AS_OUTPUT_FIELDS);
		if((mode & OUTPUT_OWNED_DEFINITIONS) != 0) exportOwnedDefinitions(reportID, mode);
	}

	public void dumpLineToScreen() {
		System.out.println(inputLine);
	}

	/**
	 * Only the exact values OUTPUT_AS_INPUT_LINE and OUTPUT_AS_OUTPUT_LINE write anything;
	 * combined flags write nothing.
	 */
	public void exportLine(String reportID, int mode) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".exportLine( >" + reportID + "<, >" +  mode + "< )");
		switch (mode) {
			case OUTPUT_AS_INPUT_LINE :
				SmlReaderWriter.println(reportID, inputLine);
				break;
			case OUTPUT_AS_OUTPUT_LINE :
				SmlReaderWriter.println(reportID, outputLine);
				break;
			default :
				return;
		}
	}

	public void dumpFieldsToScreen() {
		String field = null;
		for(Iterator i = inputFields.iterator(); i.hasNext();) {
			field = (String)i.next();
			System.out.println(field);
		}
	}

	/**
	 * Output fields come through getOutputFields, so they are built from attributes if not yet
	 * present.
	 */
	public void exportFields(String reportID, int mode) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".exportFields( >" + reportID + "<, >" +  mode + "< )");
		Iterator i = inputFields.iterator();
		String field = null;

		switch (mode) {
			case OUTPUT_AS_INPUT_FIELDS :
				i = inputFields.iterator();
				break;
			case OUTPUT_AS_OUTPUT_FIELDS :
				i = getOutputFields().iterator();
				break;
			default :
				return;
		}
		
		while(i.hasNext()) {
			field = (String)i.next();
			SmlReaderWriter.println(reportID, field);
		}
	}

	/**
	 * Prints attributes in key order as "key : value".
	 */
	public void dumpAttributesToScreen() {
		String header = null;
		String value  = null;
		ListIterator i = null;
		
		i = getKeysIterator();
		while(i.hasNext()) {
			header = (String)i.next();
			value = (String)attributes.get(header);
			System.out.println(header + " : " + value);
		}
	}

	public void exportAttributes(String reportID) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".exportAttributes( >" + reportID + "< )");

		String header = null;
		String value  = null;
		ListIterator i = null;

		i = getKeysIterator();
		while(i.hasNext()) {
			header = (String)i.next();
			value = (String)attributes.get(header);
			SmlReaderWriter.println(reportID, header + " : " + value);
		}
	}

	public void dumpOwnedDefinitionsToScreen(int mode) {
		Iterator i = null;
		String key = null;
		SmlDefinition definition = null;

		for(i = getOwnedDefinitionsKeysIterator(); i.hasNext(); ) {
			key = (String)i.next();
			
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			
			definition.dumpToScreen(mode);
		}
	}

	/**
	 * Exports owned definitions grouped by tag in the fixed order "SMD", "BSM", "BLD", "SML";
	 * owned definitions with any other tag are not exported here.
	 */
	public void exportOwnedDefinitions(String reportID, int mode) {
		if(SmlReaderWriter.getTraceLevel() > 8) SmlReaderWriter.println("Trace", getID() + ".exportOwnedDefinitions( >" + reportID + "<, >" + mode + "< )");
		exportOwnedDefinitions(reportID, "SMD", mode);
		exportOwnedDefinitions(reportID, "BSM", mode);		
		exportOwnedDefinitions(reportID, "BLD", mode);
		exportOwnedDefinitions(reportID, "SML", mode);
	}

	/**
	 * Makes a full pass over the owned keys for each tag, exporting matches in insertion order.
	 */
	public void exportOwnedDefinitions(String reportID, String tag, int mode) {
		if(SmlReaderWriter.getTraceLevel() > 9) SmlReaderWriter.println("Trace", getID() + ".exportOwnedDefinitions( >" + reportID + "<, >" + tag + "<, >" + mode + "< )");

		ListIterator i = null;
		String key = null;
		SmlDefinition definition = null;

		i = getOwnedDefinitionKeysIterator();
		
		while(i.hasNext()) {
			key	= (String)i.next();
			try {
				definition = getOwnedDefinition(key);
			} catch (Exception e) {
				SmlDataMapper.processException(e);
			}
			if(definition.getTag().compareTo(tag) != 0) continue;
			definition.export(reportID, mode);
		}
	}

	/**
	 * Writes only the input fields, one field per write.
	 */
	public void dumpToFile(BufferedWriter output) {
		dumpFieldsToFile(output);
	}

	public void dumpFieldsToFile(BufferedWriter output) {
		String field = null;
		
		for(Iterator i = inputFields.iterator(); i.hasNext();) {
			field = (String)i.next();
			SmlFile.writeStringToFile(field, output);
		}
	}

	public static void main(String args[]) {
	}
}
