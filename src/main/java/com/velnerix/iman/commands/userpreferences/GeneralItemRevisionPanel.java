/*
 * Builds a two-tab Swing preferences panel for item revision settings and keeps per-type working
 * copies of those settings between reading and saving. The constructor lays out the components and
 * fills both type combo boxes first. readPreferences then walks the combo entries to fetch each
 * type's default relation, shown relations and pseudo-folder relations from the preference
 * service. It stores them as a snapshot in initialPreferences, as {key, Vector} pairs in
 * showRelationsVector and showRelations_AsFolderVector, and as a key-to-relation map in
 * defRelationTable. Listeners swap the visible lists to the selected type's vector and edit that
 * vector in place. savePreferences maps the vectors back to relation names per type and queues
 * every entry that validateSavePreferences accepts.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.AvailableRelationInfo;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Uses the inherited session, r, vectorToSave and validateSavePreferences, none of which is
 * defined in this class.
 */
public class GeneralItemRevisionPanel extends AbstractPreferencesPanel {

	private IMANPreferenceService prefs;
	
	private JTextField idRevNameSeparator;
	
	private JList irShownRelations;
	private JList irRelationsAsFolder;
	
	private DefaultListModel irShownModel;
	private DefaultListModel irAsFolderModel;
	
	private JList totalIRList;
	private JList totalIRAsFolderList;
	
	private JButton irAddButton;
	private JButton irRemoveButton;
	private JButton irAsFolderAddButton;
	private JButton irAsFolderRemoveButton;
	
	private JComboBox irDefaultRelation;
	private JComboBox irTypesComboBox;
	private JComboBox irTypes_AsFolderComboBox;
	
	/**
	 * Scratch holder for {key, value} pairs; every use assigns a fresh array before filling it, so
	 * entries already added to a vector are never overwritten.
	 */
	private Object[] node;
	
	/**
	 * Baseline {key, value} pairs exactly as read, where the value is a String or the raw String[]
	 * from the preference service; savePreferences hands it to validateSavePreferences with each
	 * new pair.
	 */
	private Vector initialPreferences;
	/**
	 * Each Vector held here is returned by reference from getShownRelationListByKey and edited in
	 * place by the add and remove paths, so edits for one type survive switching to another type.
	 */
	private Vector showRelationsVector; // get Shown Relation
	private Vector showRelations_AsFolderVector;
	/**
	 * Keys are a type name plus DEFAULT_RELATION_SUFFIX; readPreferences and the default-relation
	 * combo listener write it, while loadDefaultRelation and savePreferences read it.
	 */
	private Hashtable defRelationTable; // get Default Relation
	
	/**
	 * Fetched once on the first non-EngChange call to getAvailableList and reused afterwards;
	 * availableRelationsNames receives display names in the same order, so the first
	 * aRelations.length entries line up index for index with this array.
	 */
	private AvailableRelationInfo[] aRelations = null;
	private Vector availableRelationsNames = new Vector();
	/**
	 * Same caching and parallel ordering as aRelations, but only for the "EngChange Revision"
	 * type.
	 */
	private AvailableRelationInfo[] engRelations = null;
	private Vector engAvailableRelationsNames = new Vector();
	
	// Fallback relation names used when the available relations cannot be queried
	private String defaultAvailableList[] = {	"IMAN_requirement", 
												"IMAN_manifestation",
												"IMAN_reference", 
												"IMAN_specification",
												"IMAN_UG_wave_part_link",
												"IMAN_UG_expression",  
												"IMAN_UG_promotion",
												"IMAN_UG_wave_position",
												"IMAN_UG_wave_geometry",
												"IMAN_master_form_rev",
												"IMAN_Rendering",
												"IMAN_UG_udf",
												"IMAN_UG_altrep",
												"IMAN_UG_scenario",
												"IMAN_Simulation",
												"structure_revisions"};
	
	/**
	 * Keys are built as a type name plus a suffix; the ItemRevision constants equal "ItemRevision"
	 * plus the matching suffix, so the generic per-type loops in savePreferences find the same
	 * keys that readPreferences stored.
	 */
	private static final String FLCOLUMNCATOBJ_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";
	private static final String ITEMREVISION_DEFAULT_RELATION = "ItemRevision_default_relation";
	private static final String DEFAULT_RELATION_SUFFIX = "_default_relation";
	private static final String ITEMREVISION_SHOWN_RELATIONS = "ItemRevision_DefaultChildProperties";
	private static final String ITEMREVISION_RELATIONS_AS_FOLDERS = "ItemRevision_PseudoFolder";
	private static final String SHOWN_RELATION_SUFFIX = "_DefaultChildProperties";
	private static final String PSEUDO_FOLDER_SUFFIX = "_PseudoFolder";
	
	////////////////////////////////////////////////////////////////////////////
	
	public GeneralItemRevisionPanel(IMANSession session){
		super(session);
		
		// Must run before readPreferences, which reads the combo items and fills the list models
		// and buttons created here.
		setPropertyPanel();
		
		readPreferences();
	}
	
	////////////////////////////////////////////////////////////////////////////

	protected void setPropertyPanel(){
		
		setLayout(new BorderLayout());
		
		JTabbedPane tabPanel = new JTabbedPane();
		
		// first tab
		JPanel generalPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
		
		/** idRevNameSeparator */
		JPanel idRevNameSeparatorPanel = new JPanel(new HorizontalLayout());
		JLabel idRevNameSeparatorLabel = new JLabel(r.getString("flColumnCatObjSeparatorPref.LABEL"));
		idRevNameSeparator = new JTextField(new FilterDocument(1), "", 2);

		idRevNameSeparatorPanel.add("left.nobind.right.top", idRevNameSeparatorLabel);
		idRevNameSeparatorPanel.add("left.nobind.left.top", idRevNameSeparator);
		
		/** defaultRelationPanel */
		JPanel defaultRelationPanel = new JPanel(new HorizontalLayout());
		JLabel defaultRelationLabel = new JLabel(r.getString("itemRevisionDefaultRelation.LABEL"));
		// Only ItemRevision's paste relations are offered, and the same entries serve every type
		// selected in the combo.
		String[] defaultPasteRelations = getDefaultPasteRelations(); 
		irDefaultRelation = new JComboBox(defaultPasteRelations);
		defaultRelationPanel.add("left.nobind.right.top", defaultRelationLabel);
		defaultRelationPanel.add("left.nobind.left.top", irDefaultRelation);

		/** shownRelationsPanel */
		JPanel shownRelationsPanel = new JPanel(new VerticalLayout());
		TitledBorder shownRelationsBorder = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("itemRevisionShownRelations.LABEL"));
		shownRelationsPanel.setBorder(shownRelationsBorder);
		
		// item revision type selection
		JPanel reltTypePanel = new JPanel(new HorizontalLayout());
		irTypesComboBox = new JComboBox();
		reltTypePanel.add("left.nobind.left.top", new JLabel(r.getString("selectItemRevisionTypes.LABEL")));
		reltTypePanel.add("left.bind.left.top", irTypesComboBox);
		
		// list and buttons about relations
		JPanel irListsPanel = new JPanel(new HorizontalLayout());
		// Passing null selects the ItemRevision relations; this call also fills aRelations and
		// availableRelationsNames, which convertToRealRelationNames later depends on to map
		// display names back.
		String [] availableList = getAvailableList(null);
		
		// Available List(Items)
		JPanel availablePanel = new JPanel(new VerticalLayout());
		TitledBorder borderAvailable = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("generalItemRevision.available"));
		availablePanel.setBorder(borderAvailable);

		// This model backs totalIRList. The second tab's available list holds its own copy.
		DefaultListModel model = new DefaultListModel();
		for(int i = 0; i < availableList.length; i++)
			model.addElement(availableList[i]);
		
		totalIRList = new JList(model);
		JScrollPane availableScrollPane = new JScrollPane(totalIRList);
		availableScrollPane.setPreferredSize(new Dimension(180, 150));
		availablePanel.add("unbound.bind.left.top", availableScrollPane);

		// double click adds the selected relations
		MouseAdapter listenAvailableMouse = new MouseAdapter(){
			public void mouseClicked(MouseEvent e){	
				if(e.getClickCount() == 2){
					addToShownList(totalIRList, irShownRelations, irShownModel, showRelationsVector);
					if(!irShownModel.isEmpty())
						irRemoveButton.setEnabled(true);
				}
			}
		};
		totalIRList.addMouseListener(listenAvailableMouse);		
		
		// Add, Remove Button
		JPanel addRemovePanel = new JPanel(new VerticalLayout());
		irAddButton = new JButton(r.getImageIcon("addButton.ICON"));
		irAddButton.setMargin(new Insets(0, 0, 0, 0));
		irRemoveButton = new JButton(r.getImageIcon("removeButton.ICON"));
		irRemoveButton.setMargin(new Insets(0, 0, 0, 0));
		// Starts disabled; each add or remove path below re-checks whether the shown model is
		// empty and enables or disables it accordingly.
		irRemoveButton.setEnabled(false);
		addRemovePanel.add("top.nobind.center.center", irAddButton);
		addRemovePanel.add("top.nobind.center.center", irRemoveButton);
		
		// Selected List
		JPanel showRelationsPanel = new JPanel(new VerticalLayout());
		TitledBorder borderSelected = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("generalItemRevision.selected"));
		showRelationsPanel.setBorder(borderSelected);
		irShownModel = new DefaultListModel();
		irShownRelations = new JList(irShownModel);
		JScrollPane showRelationsScrollPane = new JScrollPane(irShownRelations);
		showRelationsScrollPane.setPreferredSize(new Dimension(180, 150));
		showRelationsPanel.add("unbound.bind.left.top", showRelationsScrollPane);
		
		// double click removes the selected relations
		MouseAdapter listenShownListMouse = new MouseAdapter(){
			public void mouseClicked(MouseEvent e){	
				if(e.getClickCount() == 2){
					removeFromShownList(irShownRelations, irShownModel, showRelationsVector);
					if(irShownModel.isEmpty())
						irRemoveButton.setEnabled(false);
				}
			}
		};

		irShownRelations.addMouseListener(listenShownListMouse);
		
		irListsPanel.add("left.bind.left.top", availablePanel); // available list
		irListsPanel.add("left.nobind.center.center", addRemovePanel); // buttons
		irListsPanel.add("left.bind.left.top", showRelationsPanel); // shown list
		
		shownRelationsPanel.add("top.bind.left.top", reltTypePanel); // first row
		shownRelationsPanel.add("top.bind.left.top", defaultRelationPanel); // second row
		shownRelationsPanel.add("unbound.bind.left.top", irListsPanel); // third row
		
		generalPanel.add("top.bind.left.top", idRevNameSeparatorPanel);
		generalPanel.add("unbound.bind.left.top", shownRelationsPanel);
		
		// second tab: relations as folders
		JPanel irAsFolderPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
		JPanel relationsAsFolderPanel = new JPanel(new VerticalLayout());
		TitledBorder asFolder = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("itemRevisionRelationsAsFolder.LABEL"));
		relationsAsFolderPanel.setBorder(asFolder);
		
		// item revision type selection
		JPanel asFolderTypePanel = new JPanel(new HorizontalLayout());
		irTypes_AsFolderComboBox = new JComboBox();
		asFolderTypePanel.add("left.nobind.left.top", new JLabel(r.getString("selectItemRevisionTypes.LABEL")));
		asFolderTypePanel.add("left.bind.left.top", irTypes_AsFolderComboBox);
				
		/////////////////////////////////////////////////////////////////
		JPanel asFolderListsPanel = new JPanel(new HorizontalLayout());
			
		// available list
		JPanel availablePanel_AsFolder = new JPanel(new VerticalLayout());
		availablePanel_AsFolder.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("generalItemRevision.available")));
		// Holds its own copy of the available relations, so each tab follows its own type.
		DefaultListModel asFolderAvailableModel = new DefaultListModel();
		for(int i = 0; i < availableList.length; i++)
			asFolderAvailableModel.addElement(availableList[i]);
		totalIRAsFolderList = new JList(asFolderAvailableModel);
		JScrollPane availableScrollPane_asFolder = new JScrollPane(totalIRAsFolderList);
		availableScrollPane_asFolder.setPreferredSize(new Dimension(180, 150));
		availablePanel_AsFolder.add("unbound.bind.left.top", availableScrollPane_asFolder);

		// double click adds the selected relations
		MouseAdapter listenAvailableMouse_AsFolder = new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount() == 2){
					addToShownList(totalIRAsFolderList, irRelationsAsFolder, irAsFolderModel, showRelations_AsFolderVector);
					if(!irAsFolderModel.isEmpty())
						irAsFolderRemoveButton.setEnabled(true);
				} 
			} 
		};
		totalIRAsFolderList.addMouseListener(listenAvailableMouse_AsFolder);
		
		// Add, Remove Button (AsFolder)
		JPanel addRemovePanel_AsFolder = new JPanel(new VerticalLayout());
		irAsFolderAddButton = new JButton(r.getImageIcon("addButton.ICON"));
		irAsFolderAddButton.setMargin(new Insets(0, 0, 0, 0));
		irAsFolderRemoveButton = new JButton(r.getImageIcon("removeButton.ICON"));
		irAsFolderRemoveButton.setMargin(new Insets(0, 0, 0, 0));
		irAsFolderRemoveButton.setEnabled(false);
		addRemovePanel_AsFolder.add("top.nobind.center.center", irAsFolderAddButton);
		addRemovePanel_AsFolder.add("top.nobind.center.center", irAsFolderRemoveButton);
		
		// selected list
		JPanel showRelationsPanel_AsFolder = new JPanel(new VerticalLayout());
		showRelationsPanel_AsFolder.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("generalItemRevision.selected")));
		irAsFolderModel = new DefaultListModel();
		irRelationsAsFolder = new JList(irAsFolderModel);
		JScrollPane showRelationsScrollPane_AsFolder = new JScrollPane(irRelationsAsFolder);
		showRelationsScrollPane_AsFolder.setPreferredSize(new Dimension(180, 150));
		showRelationsPanel_AsFolder.add("unbound.bind.left.top", showRelationsScrollPane_AsFolder);
		
		// double click removes the selected relations
		MouseAdapter listenShownListMouse_AsFolder = new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount() == 2){
					removeFromShownList(irRelationsAsFolder, irAsFolderModel, showRelations_AsFolderVector);
					if(irAsFolderModel.isEmpty())
						irAsFolderRemoveButton.setEnabled(false);			
				} 
			} 
		}; 
		irRelationsAsFolder.addMouseListener(listenShownListMouse_AsFolder);
		
		/////////////////////////////////////////////////////////////////
		
		asFolderListsPanel.add("left.bind.left.top", availablePanel_AsFolder); // available
		asFolderListsPanel.add("left.nobind.center.center", addRemovePanel_AsFolder); // add, delete
		asFolderListsPanel.add("left.bind.left.top", showRelationsPanel_AsFolder); // show list
		
		relationsAsFolderPanel.add("top.bind.left.top", asFolderTypePanel);
		relationsAsFolderPanel.add("unbound.bind.left.top", asFolderListsPanel); 
		
		// Add to second tab page panel
		irAsFolderPanel.add("unbound.bind.left.top", relationsAsFolderPanel);
		
		// Add tabs
		tabPanel.add(r.getString("generalItemRevision.TAB1.TITLE"), generalPanel);
		tabPanel.add(r.getString("generalItemRevision.TAB2.TITLE"), irAsFolderPanel);
		
		// The tabs are attached here, and loadItemRevisionTypes runs before any listener below is
		// registered, so filling and preselecting the combos does not run handlers that need
		// showRelationsVector and defRelationTable, which readPreferences creates later.
		add("Center", tabPanel);
		
		// comboBox load
		loadItemRevisionTypes();
		
		//////////////////////////////////////////////////////////////////
		// listeners
		//////////////////////////////////////////////////////////////////
		
		irAddButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				addToShownList(totalIRList, irShownRelations, irShownModel, showRelationsVector); 
				if(!irShownModel.isEmpty())
					irRemoveButton.setEnabled(true);
			}
		});
		
		irRemoveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				removeFromShownList(irShownRelations, irShownModel, showRelationsVector); 
				if(irShownModel.isEmpty())
					irRemoveButton.setEnabled(false); 
			}
		});
		
		// AsFolder buttons
		irAsFolderAddButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				addToShownList(totalIRAsFolderList, irRelationsAsFolder, irAsFolderModel, showRelations_AsFolderVector);
				if(!irAsFolderModel.isEmpty())
					irAsFolderRemoveButton.setEnabled(true); 
			}
		});
		
		irAsFolderRemoveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				removeFromShownList(irRelationsAsFolder, irAsFolderModel, showRelations_AsFolderVector);
				if(irAsFolderModel.isEmpty())
					irAsFolderRemoveButton.setEnabled(false); 				
			}
		});
		
		// irTypesComboBox listener
		irTypesComboBox.addItemListener(new ItemListener(){
			// Runs for both the deselect and the select event of a change; each run reads the
			// current selection, so both runs give the same result. For "EngChange Revision" the
			// keys become "EngChange Revision_DefaultChildProperties" and "EngChange
			// Revision_default_relation", and getAvailableList switches to the EngChange
			// relations.
			public void itemStateChanged(ItemEvent e){
				// load shown list for the selected type
				String cKey = new StringBuffer().append((String)irTypesComboBox.getSelectedItem()).append(SHOWN_RELATION_SUFFIX).toString();
				Vector shownRelations = getShownRelationListByKey(showRelationsVector, cKey);
				loadShownRelationList(shownRelations, irShownRelations, irShownModel); 
				
				// set default relation
				String defaultRelationKey = new StringBuffer().append((String)irTypesComboBox.getSelectedItem()).append(DEFAULT_RELATION_SUFFIX).toString();
				// Setting the combo fires the irDefaultRelation listener, which writes the same
				// value back under this type's key.
				loadDefaultRelation(defaultRelationKey);
				
				// set available List 
				String selectedTypeName = (String) irTypesComboBox.getSelectedItem();
				String[] totalArray = getAvailableList(selectedTypeName);
				Vector total = Utilities.convertArrayToVector(totalArray);
				// Replaces the first tab's available model contents with the relations for the
				// selected type.
				loadShownRelationList(total, totalIRList, (DefaultListModel)totalIRList.getModel());
				
				// buttons set enabled
				if(!irShownModel.isEmpty())
					irRemoveButton.setEnabled(true);
				else
					irRemoveButton.setEnabled(false);
			}
		});
		
		// irTypes_AsFolderComboBox listener
		irTypes_AsFolderComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Uses only the as-folder combo and the pseudo-folder vector, so this tab switches
				// types independently of the first tab.
				String cString = new StringBuffer().append((String)irTypes_AsFolderComboBox.getSelectedItem()).append(PSEUDO_FOLDER_SUFFIX).toString();
				Vector shownRelations = getShownRelationListByKey(showRelations_AsFolderVector, cString);
				loadShownRelationList(shownRelations, irRelationsAsFolder, irAsFolderModel); 
				
				// set available List
				String selectedTypeName = (String) irTypes_AsFolderComboBox.getSelectedItem();
				String[] totalArray = getAvailableList(selectedTypeName);
				Vector total = Utilities.convertArrayToVector(totalArray);
				// Reloads this tab's own model, so only the available list here changes to this
				// type.
				loadShownRelationList(total, totalIRAsFolderList, (DefaultListModel)totalIRAsFolderList.getModel());
				
			}
		});
		
		// default relation comboBox listener
		irDefaultRelation.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// remember the default relation of the selected type
				String cKey = new StringBuffer().append((String)irTypesComboBox.getSelectedItem()).append(DEFAULT_RELATION_SUFFIX).toString();
				String cDefault = (String) irDefaultRelation.getSelectedItem();
				defRelationTable.put(cKey, cDefault);
			}
		});
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	// get relation list 
	private String[] getAvailableList(String selectedTypeName){
		IMANComponentType component = null;
		String[] availableRelations = null;
		
		try{
	
			// Engineering Change revisions have their own relations
			if(selectedTypeName != null && selectedTypeName.equals("EngChange Revision")){
				component = session.getTypeComponent("EngChange Revision");
				if(engRelations == null)
					engRelations = component.getAvailableRelation(); 
				availableRelations = new String[engRelations.length];
				for(int i = 0; i < availableRelations.length; i++){
					availableRelations[i] = engRelations[i].getDisplayRelNames();
					// Display names are appended on every call, so the vector collects repeats;
					// indexOf returns the first match, which lies in the first pass and so still
					// indexes engRelations correctly.
					engAvailableRelationsNames.addElement(availableRelations[i]);					
				}
			} else{
				component = session.getTypeComponent("ItemRevision");
				if(aRelations == null)
					aRelations = component.getAvailableRelation();
				availableRelations = new String[aRelations.length];
				for(int i = 0; i < availableRelations.length; i++){
					availableRelations[i] = aRelations[i].getDisplayRelNames();
					availableRelationsNames.addElement(availableRelations[i]);
				}
			}
		} catch (IMANException e) {
			MessageBox.post(e);
			// On this path the name vectors get no entries for the fallback names, so
			// convertToRealRelationNames cannot map them back.
			availableRelations = defaultAvailableList;
		}
		// Sorts only the returned array; the name vectors keep the unsorted order that matches the
		// cached relation arrays. On the fallback path this sorts the defaultAvailableList field
		// in place.
		Arrays.sort(availableRelations);
		return availableRelations;
	}
	
	
	// defaultRelations
	private String[] getDefaultPasteRelations(){
		IMANPropertyDescriptor []propertyDescriptors = null;
		int size = 0;
		IMANComponentType irCompType = null;
		try {
			irCompType = session.getTypeComponent("ItemRevision");
			propertyDescriptors = irCompType.getPasteRelations();
			size = propertyDescriptors.length;
		} catch (IMANException e) {
			// After a failure size stays 0, so an empty array is returned and the default-relation
			// combo starts empty.
			MessageBox.post(e);
		}
		String [] propertyList = new String[size];
		for(int i=0; i<size; i++ ) propertyList[i] = propertyDescriptors[i].getName();
		return propertyList;
	}
	
	// judge IMANPropertyDescriptor type
	protected boolean isReferenceType(IMANPropertyDescriptor propertyDescriptor){
		// True when the descriptor matches any one of the three type codes checked; the codes are
		// passed to isType as they stand.
		if (propertyDescriptor.isType(13)|| 
			propertyDescriptor.isType(14) ||
				propertyDescriptor.isType(10)){
			return true;
		}		
		return false;
	}
	
	// load Item Revision Types
	private void loadItemRevisionTypes(){
		IMANComponentType[] types = null;
		
		try{
			// The toString of each returned type becomes the combo entry and the prefix of every
			// preference key for that type.
			types = session.getTypeService().getTypes("ItemRevision");
		} catch(IMANException e){
			MessageBox.post(e);
			// On a failure or an empty result, both combos get the single entry "ItemRevision", so
			// the rest of the panel still has one type to key on.
			irTypesComboBox.addItem("ItemRevision");
			irTypes_AsFolderComboBox.addItem("ItemRevision");
			return;
		}
		
		// fill the comboBoxes with the types
		if(types != null && types.length > 0){
			for(int i = 0; i < types.length; i++){
				irTypesComboBox.addItem(types[i].toString());
				irTypes_AsFolderComboBox.addItem(types[i].toString());
			}
		} else{
			irTypesComboBox.addItem("ItemRevision");
			irTypes_AsFolderComboBox.addItem("ItemRevision");
		}
		// select ItemRevision by default
		irTypesComboBox.setSelectedItem("ItemRevision");
		irTypes_AsFolderComboBox.setSelectedItem("ItemRevision"); 
	}
	
	
	///////////////////////////////////////////////////////
	// Control
	///////////////////////////////////////////////////////
	
	private Vector getShownRelationListByKey(Vector current, String location){
		// Linear search for the first pair whose key equals location. It returns the stored Vector
		// itself, or null when current is null, when no key matches or when the stored value is
		// null.
		Object[] node = null;
		if(current == null)
			return null;
		int length = current.size();
		for(int i = 0; i < length; i++){
			node = (Object [])current.elementAt(i);
			if(node[0].equals(location))
				return (Vector)(node[1]);
		}
		return null;
	}
	
	// get Show List by comboBox selecting
	private Vector getCurrentListVector(Vector current, JList source){
		Vector shownRelations = null;
		String location;
		// The identity of the target list decides the key: the shown-relations list uses the first
		// tab's type with SHOWN_RELATION_SUFFIX, and any other list uses the as-folder type with
		// PSEUDO_FOLDER_SUFFIX.
		if(source == irShownRelations)
			location = new StringBuffer().append((String)irTypesComboBox.getSelectedItem()).append(SHOWN_RELATION_SUFFIX).toString();
		else
			location = new StringBuffer().append((String)irTypes_AsFolderComboBox.getSelectedItem()).append(PSEUDO_FOLDER_SUFFIX).toString();
		shownRelations = getShownRelationListByKey(current, location);
		return shownRelations;	
	}
	
	private void loadShownRelationList(Vector curShown, JList source, DefaultListModel existing){
		// A null vector leaves the model untouched, so the entries of the previously selected type
		// stay visible.
		if(curShown == null)
			return;
		existing.removeAllElements();
		for(int i = 0; i < curShown.size(); i++)
			existing.addElement(curShown.elementAt(i));
		source.revalidate();
	}
	
	private void loadDefaultRelation(String defRelation){
		// populate defaultRelation in combo_box
		String cRelation = (String)defRelationTable.get(defRelation);		
		irDefaultRelation.setSelectedItem(cRelation);
	}	
	
	// add to show list 
	private void addToShownList(JList source, JList current, DefaultListModel model, Vector showVector){
		Object [] item = source.getSelectedValues();
		// With nothing selected neither the list nor the working vector changes.
		if(item == null || item.length == 0)
			return;
		// add to the list and to the current shown vector
		Vector curShownV = getCurrentListVector(showVector, current);
		// The inner call adds the selected values to the target list, and whatever it returns is
		// added to the working vector of the current type, keeping list and vector in step.
		Utilities.addElements(curShownV, Utilities.addElements(current, item, true, true));
		current.validate();
	}
	
	// remove from shown list
	private void removeFromShownList(JList list, DefaultListModel model, Vector showVector){
		Object[] item = list.getSelectedValues();
		if(item == null || item.length == 0)
			return;
		Vector cur = getCurrentListVector(showVector, list);
		// Removes the selected entries from the list and returns them; the same entries are then
		// removed from the current type's working vector.
		Object[] removed = Utilities.removeElements(list, null, true); 
		Utilities.removeElements(cur, removed); 
		list.invalidate();
		list.doLayout();
		list.repaint();
	}
	
	///////////////////////////////////////////////////////
	// Vector <-> Array
	///////////////////////////////////////////////////////
	private Vector convertStringArrayToVector(String[] input){
		Vector result = null;
		// A null input yields null, not an empty vector; readPreferences stores that null as the
		// value for preferences that were never set.
		if(input == null)
			return result;
		result = new Vector();
		for(int i = 0; i < input.length; i++){
			result.addElement(input[i]);
		}		
		return result;
	}
	
	private String[] convertVectorToStringArray(Vector input){
		String[] result = null;
		if(input == null)
			return result;
		result = new String[input.size()];
		for(int i = 0; i < result.length; i++)
			result[i] = input.elementAt(i).toString();
		return result;
	}
	
	///////////////////////////////////////////////////////
	// save / restore Preferences
	///////////////////////////////////////////////////////
	public void readPreferences(){
		
		String colSep;
		String irDefaultRel;
		String[] irSelectedRel;
		String[] irAsFolder;
		String[] showRelName;
		String[] folderRelName;
		
		String irTypeName;
		String index;

		String defaultRelation = null;
		String []showName = null;
		String []folderName = null;
		
		// first getting from server
		try {
			// This count drives the default-relation and shown-relation loops; the pseudo-folder
			// loop re-reads the count from its own combo.
			int size = irTypesComboBox.getItemCount();
			
			// Containers are created only when still null, so a second call appends its pairs
			// after those already stored.
			if(initialPreferences == null)
				initialPreferences = new Vector();
			
			if(showRelationsVector == null)
				showRelationsVector = new Vector();
						
			if(showRelations_AsFolderVector == null)
				showRelations_AsFolderVector = new Vector();
			
			if(defRelationTable == null)
				defRelationTable = new Hashtable();
			
			// mapping string preference
			prefs = session.getPreferenceService();
			
			/** separator between item id and name */
			colSep = prefs.getString(IMANPreferenceService.IMAN_preference_all, FLCOLUMNCATOBJ_SEPARATOR_PREF);
			idRevNameSeparator.setText(colSep);

			node = new Object[2];
			node[0] = FLCOLUMNCATOBJ_SEPARATOR_PREF;
			node[1] = colSep;
			initialPreferences.addElement(node);

			/** default relation */
			irDefaultRel = prefs.getString(IMANPreferenceService.IMAN_preference_all, ITEMREVISION_DEFAULT_RELATION);
			// If "ItemRevision" is selected, this fires the irDefaultRelation listener, which puts
			// the same value under "ItemRevision_default_relation" before the explicit put below.
			irDefaultRelation.setSelectedItem(irDefaultRel);

			node = new Object[2];
			node[0] = ITEMREVISION_DEFAULT_RELATION;
			node[1] = irDefaultRel;
			initialPreferences.addElement(node);

			defRelationTable.put(ITEMREVISION_DEFAULT_RELATION, irDefaultRel);
			
			// default relation of every other type in the combo box
			for(int i = 0; i < size; i++){
				irTypeName = (String)irTypesComboBox.getItemAt(i);
				// ItemRevision is skipped because its entry was stored above under the same key
				// format.
				if(!irTypeName.equals("ItemRevision")){
					index = new StringBuffer().append(irTypeName).append(DEFAULT_RELATION_SUFFIX).toString();
					defaultRelation = prefs.getString(IMANPreferenceService.IMAN_preference_all, index);
					// A null or empty value for a type falls back to ItemRevision's. For example,
					// if "EngChange Revision_default_relation" is unset, both the snapshot and the
					// table get ItemRevision's value for that key.
					if(defaultRelation == null)
						defaultRelation = irDefaultRel;
					else if(defaultRelation.length() == 0)
						defaultRelation = irDefaultRel;
	
					// node setting
					node = new Object[2];
					node[0] = index;
					node[1] = defaultRelation;
					initialPreferences.addElement(node);
					defRelationTable.put(index, defaultRelation);
				}
			}
			
			// first step must assign all preferences by "Item Revision"
			irSelectedRel = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, ITEMREVISION_SHOWN_RELATIONS);
			if(irSelectedRel != null){
				// The list shows the values returned by the text service for the raw names, while
				// the snapshot below keeps the raw array.
				showName = session.getTextService().getTextValues(irSelectedRel);
				for(int j = 0; j < showName.length; j++)
					irShownModel.addElement(showName[j]);
				if(!irShownModel.isEmpty())
					irRemoveButton.setEnabled(true);
			}

			node = new Object[2];
			node[0] = ITEMREVISION_SHOWN_RELATIONS;
			// Stored even when null, so validateSavePreferences sees the preference as unset.
			node[1] = irSelectedRel;
			initialPreferences.addElement(node);

			//hashVector
			node = new Object[2];
			node[0] = ITEMREVISION_SHOWN_RELATIONS;
			node[1] = convertStringArrayToVector(showName);
			showRelationsVector.addElement(node);

			// Default values of other types fall back to the values of "ItemRevision"
			for(int i = 0; i < size; i++){
				irTypeName = (String)irTypesComboBox.getItemAt(i);
				if(!irTypeName.equals("ItemRevision")){
					index = new StringBuffer().append(irTypeName).append(SHOWN_RELATION_SUFFIX).toString();
					showRelName = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, index);
					// Same fallback as the default relations: a type with no or an empty
					// shown-relation preference inherits ItemRevision's array in both the snapshot
					// and the working vector.
					if(showRelName == null)
						showRelName = irSelectedRel;
					else if(showRelName.length == 0)
						showRelName = irSelectedRel;

					node = new Object[2];
					node[0] = index;
					node[1] = showRelName;
					initialPreferences.addElement(node);

					//hashVector
					node = new Object[2];
					node[0] = index;
					// Stays null only when neither the type nor ItemRevision has a value.
					if(showRelName != null)					
						node[1] = convertStringArrayToVector(session.getTextService().getTextValues(showRelName));
					else node[1] = null;
					showRelationsVector.addElement(node);
				}
			}
			
			// AsFolder
			irAsFolder = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, ITEMREVISION_RELATIONS_AS_FOLDERS);
			if(irAsFolder != null){
				folderName = session.getTextService().getTextValues(irAsFolder);
				for(int j = 0; j < folderName.length; j++)
					irAsFolderModel.addElement(folderName[j]);
				if(!irAsFolderModel.isEmpty())
					irAsFolderRemoveButton.setEnabled(true);
			}			

			node = new Object[2];
			node[0] = ITEMREVISION_RELATIONS_AS_FOLDERS;
			node[1] = irAsFolder;
			initialPreferences.addElement(node);

			//hashVector
			node = new Object[2];
			node[0] = ITEMREVISION_RELATIONS_AS_FOLDERS;
			node[1] = convertStringArrayToVector(folderName);
			showRelations_AsFolderVector.addElement(node);

			// The as-folder combo holds the same types, but its own count is used so the loop
			// matches its own entries.
			size = irTypes_AsFolderComboBox.getItemCount();
			for(int i = 0; i < size; i++){
				irTypeName = (String)irTypes_AsFolderComboBox.getItemAt(i);
				if(!irTypeName.equals("ItemRevision")){
					index = new StringBuffer().append(irTypeName).append(PSEUDO_FOLDER_SUFFIX).toString();
					folderRelName = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, index);
					if(folderRelName == null)
						folderRelName = irAsFolder;
					else if(folderRelName.length == 0)
						folderRelName = irAsFolder;
					
					node = new Object[2];
					node[0] = index;
					node[1] = folderRelName;
					initialPreferences.addElement(node);					
					
					//hashVector
					node = new Object[2];
					node[0] = index;
					if(folderRelName != null)					
						node[1] = convertStringArrayToVector(session.getTextService().getTextValues(folderRelName));
					else node[1] = null;
					showRelations_AsFolderVector.addElement(node);
				}
			}
		} catch (IMANException e) {
			// An exception ends the read at that point, so the keys not yet reached have no
			// entries in the snapshot or the working vectors.
			MessageBox.post(e);
		}
	}
	
	// final save() preference
	public Vector savePreferences(){
		String cString;
		Vector shownRelations;
		String []relationNames;
		// Each key is rebuilt from the current combo entries and paired with the edited value;
		// only pairs that validateSavePreferences accepts are appended to vectorToSave.
		int size = irTypesComboBox.getItemCount();
		
		// column separator
		node = new Object[2];
		node[0] = FLCOLUMNCATOBJ_SEPARATOR_PREF;
		node[1] = idRevNameSeparator.getText();
		if(validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
		
		// default relations of all types in the combo box
		for(int i = 0; i < size; i++){
			cString = new StringBuffer().append((String)irTypesComboBox.getItemAt(i)).append(DEFAULT_RELATION_SUFFIX).toString();
			node = new Object[2];
			// cString first holds the key and is then reused for the relation looked up under it,
			// which is why node[0] rebuilds the key.
			cString = (String)defRelationTable.get(cString);			
			node[0] = new StringBuffer().append((String)irTypesComboBox.getItemAt(i)).append(DEFAULT_RELATION_SUFFIX).toString();
			node[1] = cString;
			if(validateSavePreferences(initialPreferences, node))
				vectorToSave.addElement(node);			
		}
		
		// shown_list setting 
		for(int i = 0; i < size ; i++){
			cString = new StringBuffer().append((String)irTypesComboBox.getItemAt(i)).append(SHOWN_RELATION_SUFFIX).toString();
			shownRelations = getShownRelationListByKey(showRelationsVector, cString);
			// node setting
			node = new Object[2];
			node[0] = new StringBuffer().append((String)irTypesComboBox.getItemAt(i)).append(SHOWN_RELATION_SUFFIX).toString();
			relationNames = convertVectorToStringArray(shownRelations);
			// The working vectors hold display names; they are converted back to the relation
			// names the preference service uses before comparing and saving.
			relationNames = convertToRealRelationNames(relationNames, (String)irTypesComboBox.getItemAt(i));
			node[1] = relationNames;
			if(validateSavePreferences(initialPreferences, node))
				vectorToSave.addElement(node);
		}
		
		// asFolder setting
		size = irTypes_AsFolderComboBox.getItemCount();
		for(int i = 0; i < size; i++){
			cString = new StringBuffer().append((String)irTypes_AsFolderComboBox.getItemAt(i)).append(PSEUDO_FOLDER_SUFFIX).toString();
			shownRelations = getShownRelationListByKey(showRelations_AsFolderVector, cString);
			// setting node
			node = new Object[2];
			node[0] = new StringBuffer().append((String)irTypes_AsFolderComboBox.getItemAt(i)).append(PSEUDO_FOLDER_SUFFIX).toString();
			relationNames = convertVectorToStringArray(shownRelations);
			relationNames = convertToRealRelationNames(relationNames, (String)irTypes_AsFolderComboBox.getItemAt(i));
			node[1] = relationNames;			
			if(validateSavePreferences(initialPreferences, node))
				vectorToSave.addElement(node);
		}		
		// Returns the inherited vectorToSave with the accepted pairs appended.
		return vectorToSave;
	}
	
	// map display names back to the real relation names
	private String[] convertToRealRelationNames(String []show, String cType){
		int size = 0;
		int position = -1;
		Vector realNames = null;
		String []result = null;
		
		
		// A null or empty list yields an empty array rather than null, so a cleared list is saved
		// as an empty array.
		if(show != null && show.length != 0)
			size = show.length;
		else {
			result = new String[0];
			return result;
		}
		
		realNames = new Vector();
		
		if(!cType.equals("EngChange Revision")){
			for(int i = 0; i < size; i++){
				// Positions in availableRelationsNames index aRelations. If a display name first
				// appears at position 2, aRelations[2].getOrigRelNames() is added.
				position = availableRelationsNames.indexOf(show[i]);
				if(position >= 0)
					realNames.addElement(aRelations[position].getOrigRelNames());
			}
		} else {
			// Fills the EngChange names on demand when that type was never selected, because the
			// constructor loaded only the ItemRevision relations.
			if(engAvailableRelationsNames == null || engAvailableRelationsNames.size() == 0)
				getAvailableList(cType);
			for(int i = 0; i < size; i++){
				position = engAvailableRelationsNames.indexOf(show[i]);
				if(position >= 0)
					realNames.addElement(engRelations[position].getOrigRelNames());
			}
		}		
		// Names found in neither vector are skipped, so the result can be shorter than show.
		result = convertVectorToStringArray(realNames);		
		return result;
	}	
	
}
