/*
 * Shows a panel that loads a tree of query hints from an XML file copied through the session's
 * file transfer service, lets the user pick one hint from a popup tree, and renders that hint's
 * dotted attribute path as step-by-step instruction labels. Tree selection stages a candidate in
 * the sel* fields and sets doChange. A double-click or the OK button copies it into the cHint*
 * fields, refreshes the add buttons and redraws the hint pane. The two add buttons parse the
 * committed path with getNamesAndClasses and then either drive the attribute tree panel or insert
 * a row into the clause panel. Those panels must be supplied through their setters before the
 * buttons are pressed. The tree is (re)loaded by an operation queued on the session when the popup
 * is initialised or its reload button is pressed.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFileTransferService;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *	This panel is part of the query builder GUI.  It is responsible for rendering the
 * knowledge base from the query hint system.  It fetches the query hint file from the
 * IMAN_DATA location and loads it into memory so that it can be used within Query Builder.
 *
 */

public class queryHintPanel extends JPanel
{
	/**
	 * Preference name whose value is handed to the file transfer service as the location that
	 * holds the hint file.
	 */
	private static final String IMAN_DATA = "IMAN_DATA";
	/**
	 * Click count a tree mouse click must reach before it commits the staged hint; single clicks
	 * only change the selection.
	 */
	private static final int DOUBLE_CLICK = 2;
	private static final String REGISTRY_LOC = "com.velnerix.iman.querybuilder.querybuilder";
	/**
	 * Registry consulted for the classification tree name and label whenever a path element is
	 * written in angle brackets.
	 */
	private static final String CLASSIF_LOC = "com.velnerix.iman.classification.common.common";
	/**
	 * Used for class lookups, preferences, file transfer, status text and queueing the load
	 * operation.
	 */
	IMANSession	 			session;
	private AIFDesktop		desktop;
	private Registry		reg;
	/**
	 * Reset to false before each load and set true once parsing has produced at least one
	 * top-level element.
	 */
	boolean					gotData;
	/**
	 * Committed hint: name shown in the header label, description as its tooltip, starting class
	 * name, and the dot-separated path; empty strings mean no hint has been committed.
	 */
	private String			cHintName = "";
	private String			cHintDesc = "";
	private String			cHintClass = "";
	private String			cHintClause = "";
	private JLabel 			currentHint;
	/**
	 * Staged hint taken from the last legal tree selection; copied into the cHint* fields only on
	 * double-click or OK.
	 */
	String 					selHintName;
	String 					selHintDesc;
	String					selHintClas;
	String					selHintHint;
	/**
	 * True when the staged selection may be committed; OK and double-click do nothing while it is
	 * false.
	 */
	boolean					doChange = false;

	/**
	 * Replaced by a new JTree each time the load operation succeeds.
	 */
	private JTree 					hintTree;
	private hintTreeButton 			launchTreeButton;
	private hintPane				theHint;// This is where the hint text goes.
	private JScrollPane 			HintScrollPanel;
	/**
	 * Both stay null until their setters run; addToTree and addToTable dereference them without a
	 * check.
	 */
	private IMANAttributeTreePanel	attrTreePanel = null;
	private QueryClausePanel		clausePanel = null;
	JButton							addClauseButton = null;
	JButton							addTreeButton = null;
	/**
	 * Starts empty so the first setCurrentClass call with a non-empty name is not skipped by the
	 * equality test.
	 */
	private String					currentClassName = "";
	private IMANClass				currentClass = null;

	/**
	 * Lays out the popup button and current-hint label at the top, the scrolling hint pane in the
	 * centre and the two add buttons at the bottom. The buttons start disabled until a hint that
	 * fits the current class is committed.
	 */
	public queryHintPanel(IMANSession theSession, AIFDesktop theDesktop)
	{
		super();
		session = theSession;
		desktop = theDesktop;
		reg = Registry.getRegistry( REGISTRY_LOC );
		gotData = false;

		setLayout ( new BorderLayout() );
		setBorder ( BorderFactory.createEtchedBorder() );

		currentHint = new JLabel(reg.getString("qHint.noHintLoaded"));
		launchTreeButton = new hintTreeButton();
		JLabel label = new JLabel (reg.getString("qHint.HintField"));

		// Establish the initial look of the "theHint" panel
		theHint = new hintPane( );
		// The pane is later emptied and refilled with one label per instruction line by rerender2
		// and clearAllHints; this first label is its empty state.
		theHint.setLayout(new VerticalLayout());
		theHint.add ( "top.bind.left.top", label);

		JPanel HintHeadPanel = new JPanel( new VerticalLayout() );
		HintHeadPanel.add("top.bind.left.top", launchTreeButton);
		HintHeadPanel.add("top.bind.left.top", currentHint);
		HintScrollPanel = new JScrollPane(theHint);
		HintScrollPanel.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		HintScrollPanel.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);


		addTreeButton = new JButton(reg.getString("qHint.findInTree"));
		addTreeButton.setMargin(new Insets(0,5,0,5));
		addTreeButton.addActionListener(new ActionListener()
		{ 		public void actionPerformed(ActionEvent g)
				{	addToTree(); }});
		// Enabled only by updateAddButtonState once a committed hint's class passes
		// isInQueryClass.
		addTreeButton.setEnabled(false);

		addClauseButton = new JButton(reg.getString("qHint.add2table"));
		addClauseButton.setMargin(new Insets(0,5,0,5));
		addClauseButton.addActionListener(new ActionListener()
		{	 	public void actionPerformed(ActionEvent g)
				{	addToTable(); }});
		addClauseButton.setEnabled(false);

		JPanel butts = new JPanel( new VerticalLayout() );
		butts.add("bottom.bind.left.bottom", addClauseButton);
		butts.add("bottom.bind.left.bottom", addTreeButton);

		// BorderLayout region names given as string constraints.
		add ("North", HintHeadPanel);
		add ("Center", HintScrollPanel);
		add ("South", butts);
	}

/**
 * Reference to the attribute tree
 */
	public void setAttrTreePanel(IMANAttributeTreePanel attrTreePanel)
	{	this.attrTreePanel = attrTreePanel;
	}

/**
 * Most importantly the query clause table
 */
	public void setClausePanel(QueryClausePanel clausePanel)
	{	this.clausePanel = clausePanel;
	}

/**
 * Is used to keep the current class in sync with the rest of the panel
 */
	public void setCurrentClass(String currentClass )
	{
		// Returns early when the name is unchanged, so repeated calls cost no lookup; a null
		// argument makes compareTo throw.
		if ( currentClassName.compareTo(currentClass) == 0 ) return;
		currentClassName = currentClass;
		try
		{
			// A lookup failure leaves currentClass null, which isInQueryClass treats as allowing
			// every hint.
			this.currentClass = session.getClassService().find(currentClassName);
		}
		catch ( Exception e )
		{	this.currentClass = null;}

		// Repainting the tree makes the renderer re-evaluate which hints are greyed out against
		// the new class.
		launchTreeButton.repaintTreePanel( );
		updateAddButtonState( );
	}

/**
 * Utility to abstract up the rules to enabling the buttons
 */
	private void updateAddButtonState( )
	{
		// Both buttons are disabled first so every early return below leaves them disabled.
		addClauseButton.setEnabled(false);
		addTreeButton.setEnabled(false);
		if ( (currentClass == null) || (cHintClass.length() <= 0)) return;
		IMANClass imanClass = null;
		try
		{
			imanClass = session.getClassService().find(cHintClass);
		} catch (Exception ex) {  return;}

		// Enabled only when the hint's class resolves and is the current class or one of its
		// superclasses; with current class X whose superclass is Y, a hint on Y enables the
		// buttons but a hint on a subclass of X does not.
		if ( (imanClass == null) || !isInQueryClass(imanClass))
		{
			addClauseButton.setEnabled(false);
			addTreeButton.setEnabled(false);
		}
		else
		{
			addClauseButton.setEnabled(true);
			addTreeButton.setEnabled(true);
		}
	}

	public String getCurrentClassName()
	{	return currentClassName;}

	public IMANClass getCurrentClass()
	{	return currentClass;	}

/**
 * Expand the tree to show the selected attribute path
  */
	private void addToTree( )
	{
		// Nothing to expand when no hint has been committed.
		if ( cHintClass.length() <= 0 ) return;

		ArrayList	names = new ArrayList();
		ArrayList	classes = new ArrayList();
		ArrayList	refs = new ArrayList();
		// Fills three parallel lists, one entry per successfully parsed path element, so index i
		// of each list describes the same step.
		getNamesAndClasses(names, classes,refs);

		String[] classNames = new String[names.size()];
		for (int i = 0; i < names.size(); i++)
			classNames[i] = (String)names.get(i);

		IMANClass[] classIMANClasses = new IMANClass[classes.size()];
		for (int i = 0; i < classes.size(); i++)
			classIMANClasses[i] = (IMANClass)classes.get(i);

		String[] refNames = new String[refs.size()];
		for (int i = 0; i < refs.size(); i++)
			refNames[i] = (String)refs.get(i);

		// The tree panel receives the raw names, in which each referenced-by step carries the
		// placeholder label rather than the attribute name.
		attrTreePanel.setSpecifiedPath2( classNames, classIMANClasses, refNames);
//Need to mask "Referenced By" behavior to the last level node selection
		for (int i = 0; i < refNames.length; i++)
			if ( refNames[i].length() > 0 )
				classNames[i] = refNames[i];
		// For a step such as "Form<-owner", the name list holds the "Referenced By" label for
		// building the path but "owner" for selecting it, so the selection lands on the
		// referencing attribute.
		attrTreePanel.selectSpecifiedPath2( classNames);

	}

	/**
	 * converts the dot hint list into the names, classes and referencing attributes along the path
	 * @param names - one of the method variables to fill with data
	 * @param classes - one of the method variables to fill with data
	 * @param refs - one of the method variables to fill with data
	 */
	private void getNamesAndClasses(ArrayList names, ArrayList classes, ArrayList refs)
	{
		// An empty starting class means no hint; the lists are left empty.
		if ( cHintClass.length() <= 0 ) return;

		IMANClass imanClass = null;
		try
		{
			// imanClass tracks the class on which the next plain attribute is looked up; it starts
			// at the hint's starting class and moves along the path.
			imanClass = session.getClassService().find(cHintClass);
		} catch (Exception ex) {  return;}

		// get all the names and classes along the path
		StringTokenizer st = new StringTokenizer( cHintClause, "." );
		// Tokens are tested in a fixed order: leading "<" first, then ":", then "<-", then a plain
		// attribute. A token such as "<-x" therefore takes the angle-bracket branch.
		while (st.hasMoreElements())
		{
			String pathElement = st.nextToken();
			// Within each branch all lookups happen before the three adds, so an IMANException
			// skips the whole element and the lists stay the same length.
			try
			{
				pathElement = pathElement.trim();

				// if encounter a ICS class notation, do with it an continue
				if ( pathElement.indexOf("<") == 0 )
				{
					// Takes the text between the leading "<" and the first ">"; "<Bolts>" gives
					// "Bolts". A token without ">" makes substring throw an exception this catch
					// does not handle.
					String icsClassName = pathElement.substring(1, pathElement.indexOf(">") );
					Registry nregister = Registry.getRegistry(CLASSIF_LOC);
					// The classification registry supplies the tree name and label, with this
					// panel's registry strings as fallbacks.
					String tree = nregister.getString(reg.getString("qHint.g4mTree"), reg.getString("qHint.ICM"));
					String treeLabel = nregister.getString(reg.getString("qHint.g4mTreeLabel"), reg.getString("qHint.cTree"));
					// The classification service is set before the root class is requested,
					// because the root lookup follows it.
					IMANICSClass.setService(session.getClassificationService());
					IMANICSClass rootClass = session.getClassService().getClassManager().
							getIMANICSClass(reg.getString("qHint.root"), tree, treeLabel );
					IMANICSClass icsClass = findClassForHint( rootClass, icsClassName );
					// The name entry is always the fixed class name; the class entry is null when
					// no classification class matches, and imanClass then keeps its previous
					// value.
					String newClassName = "IMAN_Classification";
					if ( icsClass != null )
					{
						imanClass = icsClass;
					}
					classes.add( icsClass );
					names.add( newClassName );
					refs.add("");
					continue;
				}
				//If the string token has ":" in it,  the following text is to be displayed as is.
				if ( pathElement.indexOf(":") >= 0 )
				{
					// Splits at the first colon: "Item:label" records class Item with the literal
					// name "label", and Item becomes the class for the next element.
					int loc = pathElement.indexOf(":");
					String className1 = pathElement.substring(0,loc);
					String anything = pathElement.substring(loc+1);
					imanClass = session.getClassService().find(className1);
					classes.add( imanClass );
					names.add( anything );
					refs.add("");
					continue;
				}

				if ( pathElement.indexOf("<-") >= 0 )
				{
					// "Form<-owner" records class Form, the localized "Referenced By" label as
					// name and "owner" as the referencing attribute.
					int loc = pathElement.indexOf("<-");
					String className1 = pathElement.substring(0,loc);
					String refAttrName = pathElement.substring(loc + 2, pathElement.length());
					imanClass = session.getClassService().find(className1);
					String attrName = reg.getString("referencedByNode.NAME", "Referenced By");
					classes.add( imanClass );
					names.add( attrName );
					refs.add( refAttrName );
					continue;
				}
				//deal with the most common case here
				IMANAttribute ittr = imanClass.getIMANAttribute(pathElement);
				String attrName = ittr.getAttributeName();
				imanClass = ittr.getAttributeLogicalReferencedClass();
				names.add( attrName );
				classes.add( imanClass );
				refs.add("");
			}
			catch ( IMANException ERROR )
			{
			}
		}
	}


/**
 * Puts the selected hint into the query table
 */
	private void addToTable( )
	{
		// Nothing to insert when no hint has been committed.
		if ( cHintClass.length() <= 0 ) return;

		ArrayList	names = new ArrayList();
		ArrayList	classes = new ArrayList();
		// Referencing attributes are not needed for a table row, so a throwaway list is passed.
		getNamesAndClasses(names, classes,new ArrayList());
		IMANClass imanClass = null;
		// The starting class is the fallback owner of the last attribute when the path has fewer
		// than two recorded classes.
		try
		{	imanClass = session.getClassService().find(cHintClass);}
		catch (Exception ex)
		{	return;}
		String	attrName= null;

		String defLogicalClassName = null;

		// When the last recorded class is non-null, the path ends on a class rather than a value,
		// so the row uses that class name as both name and display name with the IS_NULL operator.
		if ( classes.size() > 0 && classes.get(classes.size()-1) != null )
		{
			defLogicalClassName = ((IMANClass)classes.get(classes.size()-1)).toString();
			Object[] row = {"AND", cHintClause,defLogicalClassName,defLogicalClassName,"IS_NULL",""};
			clausePanel.insertClause(row);
		}
		else// now build the user display name for the operand node
		{
			// Otherwise the final attribute belongs to the class recorded one step earlier, when
			// there is one.
			if (classes.size() > 1 && classes.get(classes.size()-2) != null)
				imanClass = (IMANClass) classes.get(classes.size()-2);
			// An empty name list means no element parsed, so no row is inserted.
			if ( names.size() <= 0 ) return;
			attrName = (String)names.get(names.size()-1);
			String realName = attrName;
			try
			{
				// If the display-name lookup fails, the internal attribute name is shown instead.
				IMANAttribute ittr = imanClass.getIMANAttribute(attrName);
				attrName = ittr.getAttributeDisplayName();// user friendly name
			}
			catch (Exception exc )
			{}

			Object[] row = {"AND", cHintClause,realName,attrName,"=",""};
			clausePanel.insertClause(row);
		}
	}

	/**
	 * Builds the tree from the line-based text hint file; any exception, including a failed copy,
	 * yields null instead of a partial tree.
	 */
	protected hintTreeNode getTreeData()
	{
		hintTreeNode top = new hintTreeNode( reg.getString("qHint.hintTreeRoot"), reg.getString("qHint.hintTreeRootDesc") );

		try
		{
			String hintFileLoc = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, IMAN_DATA);

// First, get the file and put it in a temp file.
			IMANFileTransferService tws = session.getFileTransferService();
			// The temp file is created only to obtain a unique name and directory; it is deleted
			// at once and the copy is written under that name.
			File tem = File.createTempFile("query","txt");
			String localFileName = tem.getName();
			String localFileLoc = tem.getParent();

			tem.delete();

			File hintfile = tws.getFileCopy(hintFileLoc,reg.getString("qHint.hintFileName"), localFileLoc,localFileName,"Text");
			// The reader is closed and the local copy deleted only when reading finishes without
			// an exception.
			FileReader fr = new FileReader(hintfile);
			BufferedReader Reader = new BufferedReader( fr );
			// Recurcivly build the tree from the hint file.
			readLinesUtil( Reader, top, null );
			gotData = true;
			fr.close();
			hintfile.delete();
			return top;
		}
		catch( Exception ERROR )
		{	return null;}
	}

/**
 * build the tree from the xml hint file.
 * @return the root node of the hint tree
 */
	private hintTreeNode getTreeDataXML()
	{
		// Builds the tree from the XML hint file; it returns null only when the document has no
		// ImanQueryHintFile root, and a root-only tree when loading fails after that point.
		hintTreeNode top = new hintTreeNode(
				reg.getString("qHint.hintTreeRoot"),
				reg.getString("qHint.hintTreeRootDesc") );
		try
		{
			String hintFileLoc = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, IMAN_DATA);

			// First, get the file and put it in a temp file.
			IMANFileTransferService tws = session.getFileTransferService();
			// Same temp-name technique as the text loader: keep the name and directory, delete the
			// placeholder file.
			File tem = File.createTempFile("query","txt");
			String localFileName = tem.getName();
			String localFileLoc = tem.getParent();

			tem.delete();

			File hintFile = tws.getFileCopy(hintFileLoc,
					reg.getString("qHint.hintFileNameXML"),
					localFileLoc,localFileName,"xml");



			DOMParser parser = new DOMParser();
			// do not resolve external entities in the hint file
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The parser is given the local copy's canonical path.
			String fname=hintFile.getCanonicalPath();
			parser.parse(fname);
			Document dom=parser.getDocument();
			NodeList nl=dom.getChildNodes();

			if ( nl == null )
				return null;

			// The hint data must sit under a top-level element named exactly ImanQueryHintFile;
			// any other document produces null.
			Node theIMANTree = findImanQueryHintFile( nl );
			if ( theIMANTree == null )
				return null;

			nl = theIMANTree.getChildNodes();

			if ( nl == null)
				return null;

			// Each element child of the root is read as a hint or folder at depth 0; text and
			// comment nodes are skipped.
			for ( int i = 0; i < nl.getLength(); i ++ )
			{
				Node node = nl.item( i );
				if ( node.getNodeType()== Node.ELEMENT_NODE )
				{
					readLinesUtilXML( node, top, 0 );
					gotData = true;
				}
			}
			// The local copy is removed only on success; the catch below swallows every failure
			// and keeps whatever nodes were already added.
			hintFile.delete();
		}
		catch( Exception ERROR )
		{}
		return top;
	 }

	/**
	 * Returns the first element among the given nodes named exactly ImanQueryHintFile, or null
	 * when there is none or the scan fails.
	 */
	private Node findImanQueryHintFile( NodeList nl )
	{
		try
		{
			for ( int i = 0; i < nl.getLength(); i ++ )
			{
				Node node = nl.item( i );
				if ( node.getNodeType()== Node.ELEMENT_NODE                       &&
						node.getNodeName().compareTo("ImanQueryHintFile") == 0 )
					   return node;
			}
			return null;
		}
		catch ( Exception ERROR )
		{	return null;}
	}
/**
 * Colect the nodes and build the tree
 * @param node  XML node to read
 * @param parentNode  initial node to work from
 * @param depth  nuumber of iterations
 */
	private void readLinesUtilXML( Node node, hintTreeNode parentNode, int depth )
	{
		// A "hint" element becomes a leaf, a "folder" element becomes a branch whose element
		// children are read recursively, and any other element is ignored. An exception abandons
		// only the subtree being read.
		try
		{

			NamedNodeMap attributes;
			NodeList nl;

			// if is just a hint attribute set, then create a child node and return

			if ( node.getNodeType() == Node.ELEMENT_NODE                               &&
			  node.getNodeName().compareTo("hint") == 0 )
			{
				 // All four attributes are required; if any is missing the element is skipped
				 // silently, with no placeholder node.
				 attributes=node.getAttributes();

				 Node nodeName = attributes.getNamedItem("name");
				 if ( nodeName == null )
					 return;
				 String name = nodeName.getNodeValue();

				 Node nodeDesc = attributes.getNamedItem("description");
				 if ( nodeDesc == null )
					 return;
				 String desc = nodeDesc.getNodeValue();

				 Node nodeClas = attributes.getNamedItem("class");
				 if ( nodeClas == null )
					 return;
				 String theClas = nodeClas.getNodeValue();

				 Node nodeHint = attributes.getNamedItem("hint_text");
				 if ( nodeHint == null )
					 return;
				 String hint = nodeHint.getNodeValue();

				 DefaultMutableTreeNode theNode =
					new hintTreeNode( name, desc, hint, theClas );
				 // For <folder name="A" description="d"><hint name="h" description="x" class="C"
				 // hint_text="a.b"/></folder> this adds leaf h under folder A.
				 parentNode.add(theNode);
				 return;
			}
			else if ( node.getNodeType() == Node.ELEMENT_NODE &&
								node.getNodeName().compareTo("folder") == 0 )
			{
					// A folder needs a name and description; its node is attached before its
					// children are read, so children that fail still leave the folder in place.
					attributes = node.getAttributes();
					Node nodeName = attributes.getNamedItem("name");
					if ( nodeName == null )
					  return;
					String name = nodeName.getNodeValue();

					Node nodeDesc = attributes.getNamedItem("description");
					if ( nodeDesc == null )
					  return;
					String desc = nodeDesc.getNodeValue();

					hintTreeNode theNode = new hintTreeNode( name, desc );

					parentNode.add(theNode);
					nl = node.getChildNodes();

					if ( nl == null )
						return;

					for ( int i = 0; i < nl.getLength(); i++ )
					{
						Node childNode = nl.item(i);
						if ( childNode.getNodeType() == Node.ELEMENT_NODE )
							readLinesUtilXML( childNode, theNode, depth + 1 );
					}
			}
		}
		catch ( Exception ERROR )
		{}
		return;
	}

/**
 * read each line in teh text file and create the nodes
 * @param reader
 * @param node
 * @param stoppingPath
 */
	private void readLinesUtil( BufferedReader reader, hintTreeNode node, String stoppingPath )
	{
		// Reads lines from the shared reader until end of input or until the closing line of the
		// enclosing folder. Each recursion level consumes lines from the same reader, so line
		// order alone defines the nesting.
		try
		{
			String line = null;
			String leader;
			while (( line = reader.readLine() ) != null)
			{
				leader = stoppingPath;
				/* split the line on ")"; four fields denote a hint leaf,
				 * otherwise the line is a folder */
				StringTokenizer st = new StringTokenizer(line, ")" );
				// Tokens are split on ")" and trimmed, then their first character is dropped;
				// "(Parts)(All parts)(Item)(a.b)" gives the leaf Parts, description "All parts",
				// class Item and hint "a.b".
				if (st.countTokens() == 4)//is a child
				{
					String nameToken = st.nextToken();
					String descToken = st.nextToken();
					String classToken = st.nextToken();
					String hintToken = st.nextToken();
					String name = nameToken.trim().substring(1);
					String desc = descToken.trim().substring(1);
					String theClas = classToken.trim().substring(1);
					String hint = hintToken.trim().substring(1);
					hintTreeNode theNode = new hintTreeNode( name, desc, hint, theClas );
					node.add(theNode);
				}
				else
				{

					// A line with a number of tokens other than four is a folder; fewer than two
					// tokens throw, and the catch ends this level only while the caller keeps
					// reading.
					String nameToken = st.nextToken();
					String descToken = st.nextToken();
					String name = nameToken.trim().substring(1);
					String desc = descToken.trim().substring(1);
					// If the folder's name is the same as the parent path name.  Need to end recursion!
					if ((leader != null ) && ((name.compareTo(leader)) == 0 ))
					  return;

					// A line "(A)(desc)" opens folder A and recurses with stoppingPath "/A"; a
					// later line "(/A)(end)" yields the name "/A", which ends that level.
					hintTreeNode theNode = new hintTreeNode( name, desc );
					node.add(theNode);
					String path = "/" + name;
					readLinesUtil( reader, theNode, path );
					/* We pass the path name of this folder and next time through
					 * with the same name, we'll know to end recursion */
				}
			}
			return;
		}
		catch ( Exception exe )
		{	return; }
	}

/**
 * Is the current class a subclass of the class associated with the  node
 * User attributes have to associated with the current class and its super classes
 * @param imanClass  class in question
 * @return true if there is no current class or the class is the current class or one of its super classes
 */
	private boolean isInQueryClass( IMANClass imanClass )
	{
		// Walks from the current class up the superclass chain looking for an equal class. A null
		// argument only matches when there is no current class.
		IMANClass testClass = currentClass;
		try
		{
			if ( testClass == null )
				return true;

			while( testClass != null )
			{	if ( testClass.equals(imanClass) )
				return true;
				testClass = testClass.getSuperClass( );
			}
			return false;
		}
		catch (Exception ERROR )
		{	if ( testClass == null )
				return true;
			else
				return false;
		}
	}

/**
 * ICM specific logic to find the specific classes
 * @param rootClass
 * @param icsid
 * @return	ICM class
 */
	public IMANICSClass findClassForHint( IMANICSClass rootClass, String icsid )
	{
		// Depth-first, preorder search for the first class whose name matches ignoring case; a
		// failure at any level, such as a subclass that is not an ICS class, returns null for that
		// level and skips its remaining siblings.
		try
		{
			if ( rootClass.getClassName().compareToIgnoreCase(icsid) == 0 ) //match
				return rootClass;

			IMANClass[] subClasses = rootClass.getSubClasses();
			for (int i=0; i<subClasses.length; i++)
			{
				IMANICSClass thisone = findClassForHint( (IMANICSClass)subClasses[i], icsid );
				if ( thisone != null )
					return thisone;
			}
			return null;
		}
		catch ( Exception ERROR )
		{	return null; }
	}

/**
 * This private class is responsible for how hint nodes display and act.
 **/
	private class hintTreeNodeRenderer
		extends DefaultTreeCellRenderer
	{
		/**
		 * Runs on every paint, so a repaint after the current class changes updates which hint
		 * leaves appear disabled; folders are always enabled.
		 */
		public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(
				tree, value, selected, expanded, leaf, row, hasFocus);

			// Queries based on classes, therefore if the selected class is not
			// in query class, query should not be able to be built on it.
			hintTreeNode myNode = (hintTreeNode)value;
			if ( myNode.isHint() )
			{
				if (isInQueryClass(myNode.getIMANClass()))
				 {
					 setEnabled(true);
				 }
				 else
				 {
					 setEnabled(false);
				 }
			}
			else
			{	setEnabled(true); }
			return this;
		 }
	}

/**
 * A node of the hint tree, either a folder or a hint
 */
	private class hintTreeNode extends DefaultMutableTreeNode
	{
		/**
		 * Folder nodes carry only name and description; hint nodes also carry the path, the
		 * starting class name and the class resolved from it.
		 */
		private String name;
		private String desc;
		private String hint;
		private String hintClass;
		private boolean isHint;
		private IMANClass theClass;

		/**
		 * Hint leaf: the class is resolved once here, and a failed lookup stores null, which
		 * isInQueryClass rejects whenever a current class is set.
		 */
		public hintTreeNode( String name, String desc, String hint, String hintsClass )
		{
			// The name is also the user object, so the tree displays it as the node text.
			super(name);
			this.name = name;
			this.desc = desc;
			this.hint = hint;
			this.hintClass = hintsClass;
			this.isHint = true;

			try
			{	this.theClass =	session.getClassService().find(hintClass); }
			catch ( Exception ERROR )
			{	this.theClass = null; }
		}

		/**
		 * Folder node: no path or class, and isHint is false so listeners and the renderer treat
		 * it as non-selectable for commits.
		 */
		public hintTreeNode( String name, String desc )
		{
			super(name);
			this.name = name;
			this.desc = desc;
			this.hint = null;
			this.hintClass = null;
			this.isHint = false;
		}

		public String getName()
		{	return name; }

		public String getDesc()
		{	return desc; }

		public String getHint()
		{	return hint; }

		public String getHintClass()
		{	return hintClass; }

		public IMANClass getIMANClass()
		{	return theClass; }

		public boolean isHint()
		{	return isHint; }
	}

/**
 * This private class is responsible for how hint nodes display and act.
 */
	private class hintTreeNodeLisener extends MouseAdapter
		implements TreeSelectionListener
	{

		/** TreeSelectionListener interface */
		public void valueChanged(TreeSelectionEvent treeSelectionEvent)
		{
			// Stages the newly selected node; only hint leaves whose class fits the current class
			// can set doChange.
			TreePath path = treeSelectionEvent.getPath();
			hintTreeNode lastPath = (hintTreeNode)path.getLastPathComponent();
			// Selecting a folder or an out-of-class hint clears doChange, so a following OK or
			// double-click commits nothing.
			if (lastPath.isHint())
			{
				if ( isInQueryClass(lastPath.getIMANClass()) )
				{
					selHintName = lastPath.getName();
					selHintDesc = lastPath.getDesc();
					selHintHint = lastPath.getHint();
					selHintClas = lastPath.getHintClass();
					if ((cHintName != selHintName) && (cHintDesc != selHintDesc) &&
								(cHintClause != selHintHint) && (cHintClass != selHintClas))
					{	doChange = true; }
					else
					{	doChange =	false;
					 }
				}
				else
				{	// no change was legal
					doChange =	false; 
				}
			}
			else
			{	// no change was legal
				doChange =	false; 
			}
		 }

		/** MouseListener interface */
		public void mouseClicked(MouseEvent mouseEvent)
		{
			// Single clicks only change the selection handled above; the commit happens on a
			// double-click.
			if (mouseEvent.getClickCount() < DOUBLE_CLICK)
				return;

			if ( doChange == false) return;
			// Copies the staged hint into the committed fields and clears doChange so a repeated
			// double-click does not re-commit.
			cHintName = selHintName;
			cHintDesc = selHintDesc;
			cHintClause = selHintHint;
			cHintClass = selHintClas;
			doChange = false;

			updateAddButtonState();
			// Closes the popup, then redraws the hint pane; the MouseEvent argument selects the
			// overload that always calls rerender2.
			launchTreeButton.postDown();
			theHint.actionPerformed(mouseEvent);
		}
	}

/**
 * Responsibilities:
 *		Manage the button's menu look
 */
	public class hintTreeButton extends AbstractPopupButton
	{

		/** Contians the tree of allowable attributes */
		protected JPanel treePickPanel;

		/**
		 * Holder for the reload, tree and OK/Cancel rows inside the popup's panel.
		 */
		protected JPanel treePickHolderPanel;

		/**
		 * Holds the scroll pane whose viewport shows first a loading label and then the hint tree.
		 */
		protected JPanel treePanel;

		protected JScrollPane scroll;

		protected JPanel buttonPanel;

		protected JPanel reLoadPanel;

		public hintTreeButton( )
		{
			super();
			// Set a title for this popup button.
			setText(reg.getString("qHint.ChooseHint"));
		}

		public JPanel getTreePanel ( )
		{
			return treePanel;
		 }

		/**
		 * Safe to call before the popup has been initialised, when treePanel is still null.
		 */
		public void repaintTreePanel( )
		{
			if ( treePanel != null )
				treePanel.repaint();
		}

		/**
		 * Instantiates the pop up window to be displayed.
		 */
		public void initPopupWindow()
		{
			// Builds the popup's content and queues the first load; the tree appears only when the
			// queued operation runs.
			treePickPanel = getPanel( );
			setPopupTitle( getText() );

			//Get Desktop.
			Dimension desktopDim = desktop.getSize();

			//Create the size we want it to be.
			int width = (int)( .4 * desktopDim.getWidth() );
			int height = (int)( .4 * desktopDim.getHeight() );
			Dimension prefDim = new Dimension();
			prefDim.setSize( width, height);

			treePickPanel.setPreferredSize( prefDim );
			treePickPanel.setLocation( queryHintPanel.this.getLocation() );

			treePickHolderPanel = new JPanel();
			treePickHolderPanel.setLayout( new BorderLayout() );
			treePickHolderPanel.setMinimumSize( new Dimension(0,0) );
			treePickHolderPanel.setBorder( BorderFactory.createEtchedBorder() );

			treePanel = new JPanel( new BorderLayout() );
			scroll = new JScrollPane();
			treePanel.add("Center", scroll );
			// The placeholder label stays in the viewport until LoadHintsOp replaces it with the
			// tree.
			gotData = false;
			scroll.getViewport().add(
				new JLabel(reg.getString("qHint.getHintFile")));
			try
			{
				LoadHintsOp hop = new LoadHintsOp();
				session.queueOperation(hop);
			}
			catch(Exception ERROR)
			{
				// If queueing fails, a no-hints label is added and the session status is reset at
				// once.
				scroll.getViewport().add("unbound",
					new JLabel(reg.getString("qHint.NoHints")));
				session.setReadyStatus();
			}

			reLoadPanel = new JPanel( new ButtonLayout() );
			JButton reload = new JButton(reg.getString("qHint.reload"));
			reload.setMargin(new Insets(0,5,0,5));
			reLoadPanel.add( reload );
			// Reload re-queues the load and clears both the staged and the committed hint. Passing
			// the button's event to the hint pane then takes its reload branch, which empties the
			// pane and resets the header label.
			reload.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent g)
				{
					scroll.getViewport().removeAll();
					gotData= false;
					scroll.getViewport().add(
						new JLabel(reg.getString("qHint.getHintFile")));
					try
					{
						LoadHintsOp hop = new LoadHintsOp();
						session.queueOperation(hop);
					}
					catch(Exception ERROR)
					{
						scroll.getViewport().add("unbound",
							new JLabel(reg.getString("qHint.NoHints")));
						session.setReadyStatus();
					}
					doChange = true;
					selHintName = "";
					selHintDesc = "";
					selHintHint = "";
					selHintClas = "";
					cHintName = "";
					cHintDesc = "";
					cHintClass = "";
					cHintClause = "";
					theHint.actionPerformed(g);
					treePickPanel.validate();
				}
			});

			JPanel buttPanel = new JPanel( new ButtonLayout() );
			JButton ok = new JButton(reg.getString("qHint.ok"));
			ok.setMargin(new Insets(0,5,0,5));
			buttPanel.add( ok );
			// OK commits only when doChange is set, then always closes the popup.
			ok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent g)
				{
					if ( doChange == true )
					{
						cHintName = selHintName;
						cHintDesc = selHintDesc;
						cHintClause = selHintHint;
						cHintClass = selHintClas;
						doChange = false;
						updateAddButtonState();
						theHint.actionPerformed(g);
					}
					launchTreeButton.postDown();
				}	 });
			JButton cancel = new JButton(reg.getString("qHint.cancel"));
			cancel.setMargin(new Insets(0,5,0,5));
			buttPanel.add( cancel );
			// Cancel closes the popup and discards any staged selection by clearing doChange.
			cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent g)
				{
					launchTreeButton.postDown();
					doChange = false;
				}	  });

			// Reload row on top, tree in the centre, OK and Cancel at the bottom.
			treePickHolderPanel.add("North", reLoadPanel );
			treePickHolderPanel.add("Center", treePanel);
			treePickHolderPanel.add("South", buttPanel );
			treePickPanel.add( "Center", treePickHolderPanel);
		}


		public void postUp()
		{
			super.postUp();
			setPinnedUp(true);
		}

		/**
		 * Handles the situation when the pop up window is about to disappear.
		 */
		public void beforePopupWindowGoesDown()
		{
		}

		class LoadHintsOp extends AbstractAIFOperation
		{
			/**
			 * Loads the XML hints, then builds a JTree with description tooltips, the enabling
			 * renderer and the selection and mouse listeners, and swaps it into the viewport.
			 */
			public void executeOperation()
					throws Exception
			{
				session.setStatus(reg.getString
					("qHint.buildingHintTree"));
				//build the tree data.
				hintTreeNode rootData = getTreeDataXML();
				if (rootData != null)
				{
					DefaultTreeModel treeMod = new DefaultTreeModel(rootData);
					DefaultTreeCellRenderer dtc = new hintTreeNodeRenderer( );
					// inside anonymous class
					hintTree = new JTree(treeMod)
					{
						// Shows the description of the node under the pointer, or nothing when the
						// pointer is not over a row.
						public String getToolTipText(MouseEvent event)
						{
							if (event == null)
								return null;

							TreePath path = hintTree.getPathForLocation(
								 event.getX(), event.getY());
							if (path == null)
								return null;

							hintTreeNode hintNode =
								(hintTreeNode)path.getLastPathComponent();

							if ( null != hintNode )
								return hintNode.getDesc();
							return null;
						}
					};
					// The tree must be registered with the shared ToolTipManager for
					// getToolTipText to be called.
					ToolTipManager.sharedInstance().
						registerComponent(hintTree);

					hintTree.setCellRenderer( dtc );
					hintTree.setShowsRootHandles(true);
					hintTree.setEditable(false);

					// Two separate listener instances are registered; they share state only
					// through the outer panel's sel*, cHint* and doChange fields.
					hintTree.addTreeSelectionListener( new hintTreeNodeLisener() );
					hintTree.addMouseListener( new hintTreeNodeLisener() );

					// Removes the loading label before adding the tree.
					scroll.getViewport().removeAll();
					scroll.getViewport().add(hintTree);
					((DefaultTreeModel)hintTree.getModel()).reload();
				}
				else
				{
					scroll.getViewport().add("unbound",new JLabel(reg.getString("qHint.NoHints")));
				}
				// Layout is refreshed on both panels so the popup picks up the new viewport
				// content.
				treePanel.invalidate();
				treePanel.repaint();
				treePickPanel.invalidate();
				treePickPanel.repaint();
				session.setReadyStatus();
			}
		}
	}

/**
 * Encapsulates the behavior of the hint basic view
 */
	private class hintPane extends JPanel
		implements ActionListener
	{
		public hintPane() {}

		/**
		 * The action command is compared against the reload label to choose between clearing the
		 * pane and rendering the committed hint.
		 */
		public void actionPerformed(ActionEvent aE)
		{	// then we are doing reload
			if (aE.getActionCommand()  ==
					queryHintPanel.this.reg.getString("qHint.reload") )
				clearAllHints();
			else
			//so if own calls not from the panel reset
				rerender2();
		}

		/**
		 * Overloads chosen at compile time by argument type; both always render the committed
		 * hint.
		 */
		public void actionPerformed(TreeSelectionEvent aE )
		{
			rerender2();
		}

		public void actionPerformed(MouseEvent aE )
		{
			rerender2();
		}

	/**
	 * A little less than committed, fast and loose
	 */
		protected void rerender()
		{

			// Draws a shorter form of the hint: one label per path element, naming the attribute
			// or class, with a pick label between elements.
			if ( null == cHintClause )
				return;
			removeAll();
			IMANClass imanClass = null;
			try
			{
				currentHint.setText(cHintName);
				currentHint.setToolTipText(cHintDesc);
				currentHint.invalidate();
				currentHint.repaint();

				imanClass =
					session.getClassService().find(cHintClass);
				JLabel label;
				label = new JLabel(imanClass.toString() + " " +
					reg.getString("qHint.ClassListSeperator") );
				// theHint is this same pane, so these labels go into the panel just emptied by
				// removeAll.
				theHint.add( "top.bind.left.top", label);

				StringTokenizer st = new StringTokenizer( cHintClause, "." );
				while ( st.hasMoreElements())
				{
					String pathElement = st.nextToken();
					pathElement = pathElement.trim();

					// if encounter a g4m ics node do following, else assume
					// "normal" node notation.
					if ( pathElement.indexOf("<") == 0 )
					{
						String icsClassName = pathElement.substring(1, pathElement.indexOf(">") );
						Registry nregister = Registry.getRegistry(CLASSIF_LOC);
						String tree = nregister.getString(reg.getString("qHint.g4mTree"), reg.getString("qHint.ICM"));
						String treeLabel = nregister.getString(reg.getString("qHint.g4mTreeLabel"), reg.getString("qHint.cTree"));
						IMANICSClass.setService(session.getClassificationService());
						IMANICSClass rootClass = session.getClassService().getClassManager().
							getIMANICSClass(reg.getString("qHint.root"), tree, treeLabel );
						IMANICSClass icsClass = findClassForHint( rootClass, icsClassName );
						String newClassName = icsClassName;
						if ( icsClass != null )
						{
							imanClass = icsClass;
							newClassName = icsClass.toString();
						}
						label = new JLabel(
							reg.getString("qHint.Classification") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(
							reg.getString("qHint.ClassDiag"));
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(newClassName + " " +
							reg.getString("qHint.RHParen") );
						theHint.add ( "top.bind.left.top", label);
					}
					else if ( pathElement.indexOf(":") >= 0 )
					{
						int colonLoc = pathElement.indexOf(":");
						String className = pathElement.substring(0,colonLoc);
						String property = pathElement.substring(colonLoc + 1);
						imanClass = session.getClassService().find(className);
						IMANTextService textService = session.getTextService();
						label =  new JLabel( textService.getTextValue(property) );
						theHint.add ( "top.bind.left.top", label);
						label =	new JLabel(
							reg.getString("qHint.ClassDiag"));
						theHint.add ( "top.bind.left.top", label);
						label =	new JLabel(imanClass.getClassName() + " " +
							reg.getString("qHint.RHParen") );
						theHint.add ( "top.bind.left.top", label);
					}
					else if ( pathElement.indexOf("<-") >= 0 )
					{
						int arrowLoc = pathElement.indexOf("<-");
						String className = pathElement.substring(0,arrowLoc);
						String refAttrId = pathElement.substring(arrowLoc + 2);
						imanClass = session.getClassService().find(className);
						IMANAttribute refAttr = imanClass.getIMANAttribute(refAttrId);

						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.refBy") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(queryHintPanel.this.reg.getString("qHint.ClassAttrDiag") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(imanClass.getClassName() + " " +
							reg.getString("qHint.RHBrace") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(reg.getString("qHint.Select") ) ;
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(refAttr.getAttributeDisplayName()+ " " +
											reg.getString("qHint.RHParen") );
						theHint.add ( "top.bind.left.top", label);
					}
					else
					{
			// Normal node stuff ... Typical
						IMANAttribute attr = imanClass.getIMANAttribute(pathElement);
						String displayName = attr.getAttributeDisplayName();
						label = new JLabel ( displayName );
						theHint.add ( "top.bind.left.top", label);

						// follow the attribute to the class it references
						imanClass = attr.getAttributeLogicalReferencedClass();
					}

					// A connecting label is added only between elements, not after the last one.
					if ( st.hasMoreElements() )
					{
						label = new JLabel(reg.getString("qHint.Pick"));
						theHint.add ( "top.bind.left.top", label);
					}
				}
			}
			catch (IMANException TFEException)
			{}

			this.repaint();
		}

		/**
		 * A little more coherance would be nice
		 * Much more precise syntex to output
		 */
		private void rerender2()
		{
			// Rebuilds the pane from the committed hint. The header label comes first, then one
			// group of instruction labels per dot-separated path element, using the same branch
			// order as getNamesAndClasses.
			if ( null == cHintClause )
				return;
			// Earlier labels are removed so each call shows only the current hint.
			removeAll();
			IMANClass imanClass = null;
			try
			{
				currentHint.setText(cHintName);
				currentHint.setToolTipText(cHintDesc);
				currentHint.invalidate();
				currentHint.repaint();

				imanClass =
					session.getClassService().find(cHintClass);

				JLabel label = new JLabel("");
				// Header line naming the starting class, followed by a separator label.
				label = new JLabel(reg.getString("qHint.baseClass") +" " + imanClass.toString() + " " +
					queryHintPanel.this.reg.getString("qHint.ClassListSeperator") );
				theHint.add ( "top.bind.left.top", label);
				label = new JLabel(reg.getString("qHint.sep") );
				theHint.add ( "top.bind.left.top", label);

				StringTokenizer st = new StringTokenizer( cHintClause, "." );
				while ( st.hasMoreElements())
				{
					String pathElement = st.nextToken();
					pathElement = pathElement.trim();

					// if encounter a g4m ics node do following, else assume
					// "normal" node notation.
					if ( pathElement.indexOf("<") == 0 )
					{
						String icsClassName = pathElement.substring(1, pathElement.indexOf(">") );
						Registry nregister = Registry.getRegistry(CLASSIF_LOC);
						String tree = nregister.getString(reg.getString("qHint.g4mTree"), reg.getString("qHint.ICM"));
						String treeLabel = nregister.getString(reg.getString("qHint.g4mTreeLabel"), reg.getString("qHint.cTree"));
						IMANICSClass.setService(session.getClassificationService());
						IMANICSClass rootClass = session.getClassService().getClassManager().
							getIMANICSClass(reg.getString("qHint.root"), tree, treeLabel );
						IMANICSClass icsClass = findClassForHint( rootClass, icsClassName );
						String newClassName = icsClassName;
						if ( icsClass != null )
						{
							imanClass = icsClass;
							newClassName = icsClass.toString();
						}
						label = new JLabel(
										reg.getString("qHint.class1") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.class2") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.classSelectionDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.popup") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.select") + " " + newClassName );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.selectOk") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.dialogCollapse") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.treeChange") );
						theHint.add ( "top.bind.left.top", label);
						continue;
					}

					// Colon element: the text after the colon is a text-service key whose value is
					// shown as the name to double-click, followed by the class-selection steps for
					// the class before the colon.
					if ( pathElement.indexOf(":") >= 0 )
					{
						int colonLoc = pathElement.indexOf(":");
						String className = pathElement.substring(0,colonLoc);
						String property = pathElement.substring(colonLoc + 1);
						imanClass = session.getClassService().find(className);
						IMANTextService textService = session.getTextService();
						String displayName = textService.getTextValue(property);
						className = imanClass.getClassName(); 		// get the real name for the class
						label =  new JLabel( reg.getString("qHint.doubleClick") + " " + displayName);
						theHint.add ( "top.bind.left.top", label);
						label =	new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.classSelectionDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.popup") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.select") + " " + className );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.selectOk") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.dialogCollapse") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.treeChange") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						continue;
					}

					// Referenced-by element: walks the user through the class and attribute
					// dialogs, naming first the class before "<-" and then the display name of the
					// referencing attribute.
					if ( pathElement.indexOf("<-") >= 0 )
					{
						int arrowLoc = pathElement.indexOf("<-");
						String className = pathElement.substring(0,arrowLoc);
						String refAttrId = pathElement.substring(arrowLoc + 2);
						imanClass = session.getClassService().find(className);
						IMANAttribute refAttr = imanClass.getIMANAttribute(refAttrId);
						className = imanClass.getClassName(); 		// get the real name for the class
						String displayName = refAttr.getAttributeDisplayName();

						label = new JLabel(
									queryHintPanel.this.reg.getString("qHint.refby1") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.classAttrDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.popup") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.selSearchButt") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.classSelectionDialog") );
						theHint.add ( "top.bind.left.top", label);

						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.popup") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.select") + " " + className );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.collapse") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.classSelectionDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.classAttrDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.refby2") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.select") + " " + displayName );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.selectOk") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.classAttrDialog") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.dialogCollapse") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(
										queryHintPanel.this.reg.getString("qHint.treeChange") );
						theHint.add ( "top.bind.left.top", label);
						label = new JLabel(  queryHintPanel.this.reg.getString("qHint.sep") );
						theHint.add ( "top.bind.left.top", label);
						continue;
					}

			// Normal node stuff ... Typical
					IMANAttribute attr = imanClass.getIMANAttribute(pathElement);
					String displayName = attr.getAttributeDisplayName();
					label = new JLabel(reg.getString("qHint.select") + " " + displayName);
					theHint.add("top.bind.left.top", label);

					// follow the attribute to the class it references
					imanClass = attr.getAttributeLogicalReferencedClass();
				}
			}
			catch (IMANException TFEException)
			{}

			this.repaint();
		}

		/**
		 * Restores the pane and header label to the state the constructor creates: no hint loaded
		 * and a single field label.
		 */
		public void clearAllHints ( )
		{
			removeAll();
			currentHint.setText(reg.getString("qHint.noHintLoaded"));
			currentHint.setToolTipText("");
			currentHint.invalidate();
			currentHint.repaint();

			JLabel label = new JLabel (
				reg.getString("qHint.HintField"));
			theHint.add ( "top.bind.left.top", label);

			this.repaint();
		}
	}
}
