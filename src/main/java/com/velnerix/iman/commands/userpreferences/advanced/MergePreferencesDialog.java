/*
 * Shows the outcome of an import dry run for a preference XML file and lets the user build, one
 * preference name at a time, the value list that is finally written. performDryRun asks the
 * session's preference service for the database and file versions of the affected preferences and
 * files them into three name-keyed tables. It seeds the merged table from the database entries
 * first, and from file entries only for names the database lacks. The navigation methods step
 * currentIndex through the merged table's key enumeration, reload the three list models for
 * currentPrefName and call updateDialogState to enable buttons and refresh the labels. The two
 * toggle buttons add or withdraw one side's values in the merged list and write the result back to
 * the merged table, which startImportOperation sends to the service when Import is pressed.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;

/**
 * Keeps three views of the current preference side by side: database values, file values and
 * merged values. Each is a JList over a DefaultListModel of strings, and the name-keyed tables
 * behind them hold the full per-name data.
 */
@SuppressWarnings("serial")
public class MergePreferencesDialog extends AbstractAIFDialog {

    /**
     * Selectors passed to addChanges, removeChanges and isValuePresent: 1 picks the database side
     * and 2 picks the XML file side.
     */
    public static final int DB_PREF_VALUES  = 1;
    public static final int XML_PREF_VALUES = 2;
    /**
     * Results returned by post. They reuse the numbers 1 and 2 from the list selectors, but they
     * are only ever compared against answer.
     */
    public static final int CANCEL          = 1;
    public static final int IMPORT          = 2;
    
    /**
     * These list models hold only the values of the one preference named by currentPrefName. Each
     * navigation step clears and refills them through loadPreferenceObject.
     */
    protected JList         databasePrefsList     = null;
    protected DefaultListModel  dbPrefsListModel      = null;
    protected JList         sourcePrefsList       = null;
    protected DefaultListModel  sourcePrefsListModel  = null;
    protected JList         mergedPrefsList       = null;
    protected DefaultListModel mergedPrefsListModel   = null;
    
    /**
     * The navigation buttons start disabled. Only updateDialogState switches them on, and only
     * once the merged table has entries.
     */
    protected iButton       moveFirstButton       = null;
    protected iButton       moveLeftButton        = null;
    protected iButton       moveRightButton       = null;
    protected iButton       moveLastButton        = null;
    
    protected JButton       importButton          = null;
    protected JButton       cancelButton          = null;
    /**
     * Selecting one of these toggles calls addChanges for its side, and deselecting it calls
     * removeChanges. Every navigation step resets both toggles to unselected.
     */
    protected iToggleButton addDBChangesButton    = null;
    protected iToggleButton addSourceXMLChangesButton = null;
    /**
     * Passed to setOpaque on most panels, so they are drawn see-through over the white content
     * pane.
     */
    private   boolean       opacity               = false;
    private   IMANSession   session               = null;
    private   IMANPreferenceService prefService   = null;
    private   String        xmlFileName           = null;
    private   ImportPreferencePanel   importPrefPanel      = null;
    private   Registry      registry              = null;
    private   JLabel        statusLabel           = null;
    private   MLabel        infoLabel            = null;
    /**
     * Tables keyed by preference name, null until performDryRun fills them. dbPrefsTable and
     * xmlPrefsTable keep the dry-run objects, and mergedPrefsTable keeps the objects whose values
     * are imported.
     */
    private   Hashtable<String, PreferenceObject> dbPrefsTable          = null;
    private   Hashtable<String, PreferenceObject> xmlPrefsTable         = null;
    private   Hashtable<String, PreferenceObject> mergedPrefsTable      = null;
    private   JSplitPane    mainSplitPane         = null;
    private   iComboBox     prefsComboBox         = null;
    /**
     * Zero-based position of currentPrefName in the key enumeration of mergedPrefsTable.
     * updateDialogState uses it to decide which navigation buttons to enable.
     */
    private   int           currentIndex          = 0;
    /**
     * Preference scope handed both to the dry run and to the final setValuesSet call.
     */
    private   int           currentScope          = 1;
    private   String        currentPrefName       = "";
    /**
     * Stays CANCEL unless the Import button runs, so closing the dialog any other way reports
     * CANCEL.
     */
    private   int           answer                = CANCEL;
    private   PreferenceListCellRenderer prefCellRenderer = null;

    
    /**
     * The fields are assigned before initializeDialog because its last step, performDryRun, reads
     * session, xmlFileName and currentScope.
     */
    public MergePreferencesDialog(ImportPreferencePanel importPrefPanel, IMANSession session, String xmlFileName, 
            						int scope) {
        super(true);
        registry = Registry.getRegistry("com.velnerix.iman.commands.userpreferences.advanced.advanced");
        this.currentScope = scope;
        this.setTitle(registry.getString("mergePreferences.TITLE"));
        this.importPrefPanel  = importPrefPanel;
        this.session          = session;
        this.xmlFileName      = xmlFileName;
        this.opacity          = false;
        this.answer           = CANCEL;
        initializeDialog();
    }
    
    /** This API is used to instantiate this dialog box.
     * 
     * @return int representing the answer.
     */
    public static int post(ImportPreferencePanel importPrefPanel, IMANSession session, String xmlFileName, 
            					int scope) {
    	// answer is read only after setVisible returns. It holds IMPORT only if the Import
    	// button's listener set it.
    	MergePreferencesDialog mPrefDialog = new MergePreferencesDialog(importPrefPanel, session, xmlFileName, scope);
        mPrefDialog.setVisible(true);                   // all the fun happens here
        return mPrefDialog.answer;                          // return the answer the user clicked on
    }

    /**
     * All components are built before performDryRun runs. The dry run reaches updateDialogState,
     * the combo box and importButton, and these would still be null if built later.
     */
    private void initializeDialog() {
        // Created first because getTopComponent installs it on the database list and the file
        // list.
        prefCellRenderer = new PreferenceListCellRenderer();
        mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setPreferredSize(new Dimension(600, 500));
        mainSplitPane.setOpaque(opacity);
        mainSplitPane.setDividerSize(5);
        mainSplitPane.setDividerLocation(240);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setTopComponent(getTopComponent());
        mainSplitPane.setBottomComponent(getBottomComponent());
        
        JPanel comboBoxPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        comboBoxPanel.setOpaque(opacity);
        prefsComboBox = new iComboBox();
        JLabel nameLabel = new JLabel(registry.getString("clashingPreference.NAME")); 
        nameLabel.setOpaque(opacity);
        comboBoxPanel.add("left.bind", nameLabel);
        // The combo box only displays the current name. updateDialogState selects the item, and no
        // listener is attached here, so picking an item does not navigate.
        comboBoxPanel.add("unbound.bind", prefsComboBox);
                
        JPanel mainPanel = new JPanel(new VerticalLayout());
        mainPanel.setOpaque(opacity);
        mainPanel.add("top.bind", comboBoxPanel);
        mainPanel.add("unbound.bind", mainSplitPane);
        
        this.getContentPane().setBackground(Color.WHITE);
        this.getContentPane().setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel finalPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        finalPanel.setOpaque(opacity);
        // The border is taken from the owning import panel's list panel, so importPrefPanel must
        // be non-null when the dialog is built.
        finalPanel.setBorder(importPrefPanel.getListPanel().createTitledOvalBorder(""));
        finalPanel.add("top.bind", getNavigationPanel());
        finalPanel.add("top.bind", new Separator());
        finalPanel.add("bottom.bind.right.top", createButtonPanel());
        finalPanel.add("bottom.bind", new Separator());
        finalPanel.add("unbound.bind", mainPanel);
        this.getContentPane().add("unbound.bind", finalPanel);
        
        centerToScreen();
        performDryRun();  // do a dry run
    }
    
    /**
     * Database values go on the left and file values on the right, with the divider at 300 pixels.
     */
    public Component getTopComponent() {
        JSplitPane prefsSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        prefsSplitPane.setDividerSize(5);
        prefsSplitPane.setPreferredSize(new Dimension(600, 280));
        prefsSplitPane.setDividerLocation(300);
        prefsSplitPane.setOneTouchExpandable(true);
        prefsSplitPane.setOpaque(opacity);

        prefsSplitPane.setLeftComponent(getDatabaseValuesPanel());
        prefsSplitPane.setRightComponent(getSourceXMLValuesPanel());
        return prefsSplitPane;
    }
    
    /**
     * Builds the merged list under its heading, together with move-up, remove and move-down
     * buttons. Those buttons change only mergedPrefsListModel.
     */
    public Component getBottomComponent() {
    	JPanel mergedPrefsPanel = new JPanel(new VerticalLayout(0, 0, 0, 2, 2));
        mergedPrefsPanel.setOpaque(opacity);
        
        JPanel buttonPanel = new JPanel(new ButtonLayout(1, 1, 10));
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.setOpaque(opacity);
        
        iButton moveUpButton = new iButton(registry.getImageIcon("moveUp.ICON"));
        moveUpButton.setOpaque(opacity);
        moveUpButton.setMargin(new Insets(0, 0, 0, 0));
        moveUpButton.setToolTipText(registry.getString("moveUp.TOOLTIP"));
        moveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveUp();
            }
        });
        
        iButton moveDownButton = new iButton(registry.getImageIcon("moveDown.ICON"));
        moveDownButton.setOpaque(opacity);
        moveDownButton.setMargin(new Insets(0, 0, 0, 0));
        moveDownButton.setToolTipText(registry.getString("moveDown.TOOLTIP"));
        moveDownButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveDown();
            }
        });

        
        iButton removeButton = new iButton(registry.getImageIcon("remove.ICON"));
        removeButton.setOpaque(opacity);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setToolTipText(registry.getString("remove.TOOLTIP"));
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeSelection();
            }
        });
        
        buttonPanel.add(moveUpButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(moveDownButton);
        
        mergedPrefsPanel.add("bottom.bind", buttonPanel);
        mergedPrefsPanel.add("unbound.bind", getMergedValuesPanel());
        
        JPanel labelPanel = new JPanel(new HorizontalLayout(0, 0, 0 , 0, 0));
        labelPanel.setBorder(BorderFactory.createEtchedBorder());
        labelPanel.add("unbound.bind", new JLabel(registry.getString("mergedPreferencesList.NAME")));
        
        JPanel mainPanel = new JPanel(new VerticalLayout(0, 0, 0, 2, 0));  
        mainPanel.setOpaque(opacity);
        mainPanel.add("top.bind", labelPanel);
        mainPanel.add("unbound.bind", mergedPrefsPanel);
        
        return mainPanel;
    }
    
    /**
     * Jumps to position 0: the first key of the enumeration becomes currentPrefName and all three
     * lists are reloaded for it. If the merged table is empty, the lists keep their content and
     * updateDialogState disables everything. A name missing from one table leaves that list empty,
     * because loadPreferenceObject clears it and receives null.
     */
    protected void moveFirst() {
    	PreferenceObject prefObject = null;
        currentIndex = 0;
        if (mergedPrefsTable.size() > 0) {
            Enumeration<String> enumerated = mergedPrefsTable.keys();
            if (enumerated.hasMoreElements()) {
                currentPrefName = enumerated.nextElement();
            }
            prefObject = dbPrefsTable.containsKey(currentPrefName) ? dbPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(dbPrefsListModel, prefObject);            
            
            prefObject = xmlPrefsTable.containsKey(currentPrefName) ? xmlPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(sourcePrefsListModel, prefObject);
            
            // Reloading from mergedPrefsTable replaces the merged list. Any reordering or removal
            // made with the merged-list buttons that no toggle has written back yet is dropped
            // here.
            prefObject = mergedPrefsTable.containsKey(currentPrefName) ? mergedPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(mergedPrefsListModel, prefObject);
        }
        updateDialogState();
        addDBChangesButton.setSelected(false);
        addSourceXMLChangesButton.setSelected(false);
    }
    
    protected void moveLast() {
    	PreferenceObject prefObject = null;
        int size = mergedPrefsTable.size();
        // The last position is the size minus one; for example, 4 names give index 3. The loop
        // below walks to the final key so that the name and the index agree.
        currentIndex = (size < 0) ? 0 : size - 1; 
        if (mergedPrefsTable.size() > 0) {
            Enumeration<String> enumerated = mergedPrefsTable.keys();
            while (enumerated.hasMoreElements()) {
                currentPrefName = enumerated.nextElement();
            }
            prefObject = dbPrefsTable.containsKey(currentPrefName) ? dbPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(dbPrefsListModel, prefObject);
            
            prefObject = xmlPrefsTable.containsKey(currentPrefName) ? xmlPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(sourcePrefsListModel, prefObject);
            
            prefObject = mergedPrefsTable.containsKey(currentPrefName) ? mergedPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(mergedPrefsListModel, prefObject);
        }
        updateDialogState();
        addDBChangesButton.setSelected(false);
        addSourceXMLChangesButton.setSelected(false);
    }
    
    /**
     * Steps back one position by walking the enumeration from the start, with iCount counting up
     * from -1, until it reaches the new currentIndex. For example, moving from 2 to 1 stops on the
     * second key. At position 0 nothing is reloaded, but the buttons and toggles are still
     * refreshed.
     */
    protected void moveLeft() {
    	PreferenceObject prefObject = null;
        if ((currentIndex - 1) >= 0) {
            currentIndex--;
            Enumeration<String> enumerated = mergedPrefsTable.keys();
            int iCount = -1;
            while (enumerated.hasMoreElements()) {
                iCount += 1;
                currentPrefName = enumerated.nextElement();
                if (iCount == currentIndex) {
                    break;
                }
            }
            prefObject = dbPrefsTable.containsKey(currentPrefName) ? dbPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(dbPrefsListModel, prefObject);
            
            prefObject = xmlPrefsTable.containsKey(currentPrefName) ? xmlPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(sourcePrefsListModel, prefObject);
            
            prefObject = mergedPrefsTable.containsKey(currentPrefName) ? mergedPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(mergedPrefsListModel, prefObject);
        }
        updateDialogState();
        addDBChangesButton.setSelected(false);
        addSourceXMLChangesButton.setSelected(false);
    }
    
    /**
     * Mirror of moveLeft. The guard keeps currentIndex below the table size, so with 3 names it
     * stops at index 2.
     */
    protected void moveRight() {
    	PreferenceObject prefObject = null;
        if ((currentIndex + 1) < mergedPrefsTable.size()) {
            currentIndex++;
            Enumeration<String> enumerated = mergedPrefsTable.keys();
            int iCount = -1;
            while (enumerated.hasMoreElements()) {
                iCount += 1;
                currentPrefName = enumerated.nextElement();
                if (iCount == currentIndex) {
                    break;
                }
            }
            prefObject = dbPrefsTable.containsKey(currentPrefName) ? dbPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(dbPrefsListModel, prefObject);
            
            prefObject = xmlPrefsTable.containsKey(currentPrefName) ? xmlPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(sourcePrefsListModel, prefObject);
            
            prefObject = mergedPrefsTable.containsKey(currentPrefName) ? mergedPrefsTable.get(currentPrefName) : null;
            loadPreferenceObject(mergedPrefsListModel, prefObject);
        }
        updateDialogState();
        addDBChangesButton.setSelected(false);
        addSourceXMLChangesButton.setSelected(false);
    }

    /**
     * Passes the selected rows of the merged list to Utilities.move. The change stays in the list
     * model and reaches mergedPrefsTable only when a later addChanges or removeChanges writes the
     * model back.
     */
    protected void moveUp() {
        int[] indices = mergedPrefsList.getSelectedIndices();
        com.velnerix.util.Utilities.move(mergedPrefsList, indices, -2, true);
    }
    
    protected void moveDown() {
        int[] indices = mergedPrefsList.getSelectedIndices();
        com.velnerix.util.Utilities.move(mergedPrefsList, indices, -1, true);
    }

    /**
     * Removes elements from the merged list through Utilities.removeElements. Like the move
     * buttons, it edits only the list model.
     */
    protected void removeSelection() {
        com.velnerix.util.Utilities.removeElements(mergedPrefsList, null, true);
    }
    
    /**
     * Appends the chosen side's values to the merged list, skipping values already present, with
     * new values going to the end in source order. It starts from the visible merged model rather
     * than the stored object, so earlier reorders are kept. For example, merged [x, y] plus file
     * [y, z] gives [x, y, z], which is written to the Teamcenter context of the merged object and
     * then reloaded into the list.
     */
    protected void addChanges(int listType) {
    	Vector<Object> mergedVector    = null;
    	PreferenceObject mergedPrefObj = null;
    	if (mergedPrefsTable.containsKey(currentPrefName)) {
    		mergedPrefObj = mergedPrefsTable.get(currentPrefName);
    		Object[] mergedValues = mergedPrefsListModel.toArray();
    		mergedVector = com.velnerix.util.Utilities.convertArrayToVector(mergedValues);
    	} else {
    		mergedVector = new Vector<Object>();
    	}
    	// Holds the chosen side's values, whichever list they come from. It stays null for an
    	// empty name, so the merged values are left as they are.
    	Object[] dbStrings = null;
    	switch (listType) {
    		case DB_PREF_VALUES:
    			// enumerate through database preferences list 
    			if (currentPrefName != null && currentPrefName.length() > 0) {
    				dbStrings = dbPrefsListModel.toArray();
    			}
    			break;
    		case XML_PREF_VALUES:
    			// enumerate through XML file preferences list  
    			if (currentPrefName != null && currentPrefName.length() > 0) {
    				dbStrings = sourcePrefsListModel.toArray();
    			}
    			break;
    	}
    	
        if (dbStrings != null && dbStrings.length > 0) {
            for (int index = 0; index < dbStrings.length; index++) {
                if (!mergedVector.contains(dbStrings[index])) {
                  mergedVector.addElement(dbStrings[index]);
                }
            }
        }
        // Only an existing merged object is updated. If the name is not in mergedPrefsTable, the
        // null passed to loadPreferenceObject below empties the merged list.
        if (mergedPrefObj != null) {
            // The String[] target means every element must be a String. That holds for the values
            // loadPreferenceObject put into the models.
            String[] mergedValues = mergedVector.toArray(new String[mergedVector.size()]);
            mergedPrefObj.setContextValues("Teamcenter", mergedValues);
            mergedPrefsTable.put(currentPrefName, mergedPrefObj);
        }
        loadPreferenceObject(mergedPrefsListModel, mergedPrefObj);
    }
    
    /**
     * Withdraws from the merged list the values that belong only to the chosen side, comparing the
     * current database and file list models; values both sides share stay. For example, with
     * database [a, b], file [b, c] and merged [a, b, c], the database side removes only a, giving
     * [b, c]. The file side removes only c, giving [a, b]. The write-back follows the same rule as
     * addChanges.
     */
    protected void removeChanges(int listType) {
        PreferenceObject mergedPrefObject = null;
        Vector<Object> mergedVector = null;
    	if (mergedPrefsTable.containsKey(currentPrefName)) {
            mergedPrefObject = mergedPrefsTable.get(currentPrefName);
            mergedVector = com.velnerix.util.Utilities.convertArrayToVector(mergedPrefsListModel.toArray());
        } else {
            mergedVector = new Vector<Object>();
        }
        
        Vector<Object> dbVector = null;
        Vector<Object> xmlVector = null;
        
    	switch (listType) {
    		case DB_PREF_VALUES:
    			// remove the values that are present in database preferences list that are not present in XML file 
    			// preferences list  
    			if (currentPrefName != null && currentPrefName.length() > 0) {
    				// enumerate through database preferences list 
    				dbVector = com.velnerix.util.Utilities.convertArrayToVector(dbPrefsListModel.toArray());
    				xmlVector = com.velnerix.util.Utilities.convertArrayToVector(sourcePrefsListModel.toArray());
    				for (int index = 0; index < dbVector.size(); index++) {
    					Object object = dbVector.elementAt(index);
    					if (!xmlVector.contains(object) && mergedVector.contains(object)) {
    						// removeElement drops only the first equal element of mergedVector.
    						mergedVector.removeElement(object);
    					}
    				}
    			}
    			break;
    		case XML_PREF_VALUES:
    			// remove the values that are present in XML file preferences list that are not present in database 
    			// preferences list
    			if (currentPrefName != null && currentPrefName.length() > 0) {
    				// enumerate through XML file preferences list
    				dbVector = com.velnerix.util.Utilities.convertArrayToVector(dbPrefsListModel.toArray());
    				xmlVector = com.velnerix.util.Utilities.convertArrayToVector(sourcePrefsListModel.toArray());
    				for (int index = 0; index < xmlVector.size(); index++) {
    					Object object = xmlVector.elementAt(index);
    					if (!dbVector.contains(object) && mergedVector.contains(object)) {
    						mergedVector.removeElement(object);
    					}
    				}
    			}            
    			break;
    	}
        if (mergedPrefObject != null) {
            String[] mergedValues = mergedVector.toArray(new String[mergedVector.size()]);
            mergedPrefObject.setContextValues("Teamcenter", mergedValues);
            mergedPrefsTable.put(currentPrefName, mergedPrefObject);
        }
        loadPreferenceObject(mergedPrefsListModel, mergedPrefObject);
    }
    
    /**
     * Builds the info line, the four navigation buttons, the two side toggles and the position
     * label. Every button starts disabled until updateDialogState runs.
     */
    private JPanel getNavigationPanel() {
        JPanel movePanel = new JPanel(new ButtonLayout(1, 2, 10));
        
        moveFirstButton = new iButton(registry.getImageIcon("first.ICON"));
        moveFirstButton.setMargin(new Insets(0, 0, 0, 0));
        moveFirstButton.setEnabled(false);
        moveFirstButton.setToolTipText(registry.getString("moveFirst.TOOLTIP"));
        moveFirstButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveFirst();
            }
        });

        moveLeftButton = new iButton(registry.getImageIcon("left.ICON"));
        moveLeftButton.setMargin(new Insets(0, 0, 0, 0));
        moveLeftButton.setEnabled(false);
        moveLeftButton.setToolTipText(registry.getString("moveLeft.TOOLTIP"));
        moveLeftButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveLeft();
            }
        });

        moveRightButton = new iButton(registry.getImageIcon("right.ICON"));
        moveRightButton.setMargin(new Insets(0, 0, 0, 0));
        moveRightButton.setEnabled(false);
        moveRightButton.setToolTipText(registry.getString("moveRight.TOOLTIP"));
        moveRightButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveRight();
            }
        });

        moveLastButton = new iButton(registry.getImageIcon("last.ICON"));
        moveLastButton.setMargin(new Insets(0, 0, 0, 0));
        moveLastButton.setEnabled(false);
        moveLastButton.setToolTipText(registry.getString("moveLast.TOOLTIP"));
        moveLastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveLast();
            }
        });
         
        addDBChangesButton = new iToggleButton(registry.getString("databasePreferencesList.NAME"));
        addDBChangesButton.setMargin(new Insets(0, 0, 0, 0));
        addDBChangesButton.setEnabled(false);
        addDBChangesButton.setToolTipText(registry.getString("databasePreferencesList.TOOLTIP"));
        addDBChangesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // isSelected already reflects the click. A press that selects the toggle adds that
                // side's values, and a press that deselects it withdraws them.
                if (addDBChangesButton.isSelected()) {
                	addChanges(DB_PREF_VALUES);
                } else {
                	removeChanges(DB_PREF_VALUES);
                }
            }
        });
        
        addSourceXMLChangesButton = new iToggleButton(registry.getString("xmlPreferencesList.NAME"));
        addSourceXMLChangesButton.setMargin(new Insets(0, 0, 0, 0));
        addSourceXMLChangesButton.setEnabled(false);
        addSourceXMLChangesButton.setToolTipText(registry.getString("xmlPreferencesList.TOOLTIP"));
        addSourceXMLChangesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	if (addSourceXMLChangesButton.isSelected()) {
                	addChanges(XML_PREF_VALUES);
                } else {
                	removeChanges(XML_PREF_VALUES);
                }
            }
        });
        
        movePanel.add(moveFirstButton);
        movePanel.add(moveLeftButton);
        movePanel.add(moveRightButton);
        movePanel.add(moveLastButton);
        movePanel.add(new Separator());
        movePanel.add(addDBChangesButton);
        movePanel.add(addSourceXMLChangesButton);
        
        statusLabel = new JLabel("");
        statusLabel.setOpaque(opacity);
        JPanel statusPanel = new JPanel(new HorizontalLayout(10, 0, 0, 2, 2));
        statusPanel.add("left.bind", movePanel);
        statusPanel.add("unbound.bind", statusLabel);
        
        
        JPanel finalPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        finalPanel.setOpaque(opacity);
        JPanel infoPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        infoPanel.setOpaque(opacity);
        // Starts with the raw registry text. updateInfoLabel later replaces it with the same
        // pattern filled in with the name count.
        infoLabel = new MLabel(registry.getString("dryRunImportResults.NAME"), MLabel.LEFT);
        infoLabel.setOpaque(opacity);
        infoPanel.add("left.bind", infoLabel);
        finalPanel.add("top.bind", infoPanel);
        finalPanel.add("top.bind", statusPanel);
        return finalPanel;
    }
    
    private JPanel createButtonPanel() {
        JPanel actionPanel = new JPanel(new ButtonLayout(1, 3, 10));
        actionPanel.setOpaque(opacity);
        
        importButton = new JButton(registry.getString("import.NAME")); 
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // answer is set to IMPORT before the import runs, so post reports IMPORT even when
                // startImportOperation posts an error. The dialog is disposed in both cases.
                answer = IMPORT;
                startImportOperation();
                disposeDialog();
            }
        });
        
        
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                answer = CANCEL; 
                disposeDialog(); 
            }
        });
        actionPanel.add(importButton);
        actionPanel.add(cancelButton);
        return actionPanel;
    }
    
    /**
     * Builds the list of database values for the current preference. It is drawn by
     * prefCellRenderer, so values missing from the file entry show in blue.
     */
    private Component getDatabaseValuesPanel() {
    	
    	dbPrefsListModel = new DefaultListModel<Object>();
    	databasePrefsList = new JList<Object>(dbPrefsListModel);
        databasePrefsList.setCellRenderer(prefCellRenderer);
        databasePrefsList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.getViewport().add(databasePrefsList);
        scrollPane1.setOpaque(opacity);
        scrollPane1.getViewport().setOpaque(opacity);
        javax.swing.JPanel tempPanel = new JPanel(new HorizontalLayout(0, 0, 0 , 0, 0));
        tempPanel.setBorder(BorderFactory.createEtchedBorder());
        tempPanel.add("unbound.bind", new JLabel(registry.getString("databasePreferencesList1.NAME")));
        
        JPanel dbPrefsPanel = new JPanel(new VerticalLayout(0, 0, 0, 2, 0));  
        dbPrefsPanel.setOpaque(opacity);
        dbPrefsPanel.add("top.bind", tempPanel);
        dbPrefsPanel.add("unbound.bind", scrollPane1);
        return dbPrefsPanel;
    }

    /**
     * Same layout for the file values. Here prefCellRenderer shows values missing from the
     * database entry in green.
     */
    private Component getSourceXMLValuesPanel() {
    	
    	sourcePrefsListModel = new DefaultListModel<Object>();
    	sourcePrefsList = new JList<Object>(sourcePrefsListModel);
        sourcePrefsList.setCellRenderer(prefCellRenderer);
        sourcePrefsList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.getViewport().add(sourcePrefsList);
        scrollPane1.setOpaque(opacity);
        scrollPane1.getViewport().setOpaque(opacity);
        javax.swing.JPanel tempPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        tempPanel.setBorder(BorderFactory.createEtchedBorder());
        tempPanel.add("unbound.bind", new JLabel(registry.getString("xmlPreferencesList1.NAME")));
        
        JPanel xmlPrefsPanel = new JPanel(new VerticalLayout(0, 0, 0, 2, 0));  
        xmlPrefsPanel.setOpaque(opacity);
        xmlPrefsPanel.add("top.bind", tempPanel);
        xmlPrefsPanel.add("unbound.bind", scrollPane1);
        return xmlPrefsPanel;
    }

    
    /**
     * The merged list keeps the default renderer, so it has no highlighting. It shows ten rows
     * before it scrolls.
     */
    private Component getMergedValuesPanel() {
    	mergedPrefsListModel = new DefaultListModel<Object>();
    	mergedPrefsList = new JList<Object>(mergedPrefsListModel);
        mergedPrefsList.setVisibleRowCount(10);
        mergedPrefsList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scrollPane2 = new JScrollPane();
        scrollPane2.getViewport().add(mergedPrefsList);
        scrollPane2.setOpaque(opacity);
        scrollPane2.getViewport().setOpaque(opacity);
        return scrollPane2;
    }
    
    /**
     * Asks the preference service for a dry-run import of xmlFileName in currentScope. Element 0
     * of the returned vector is read as the database objects and element 1 as the file objects.
     * Entries are keyed by getPreferenceName, and the merged table stores the createNewObj result
     * of each one, database first, so a name found on both sides starts from its database entry.
     * For example, database A and B with file B and C give merged A and B from the database and C
     * from the file.
     */
    private void performDryRun() { 
        try {        
            prefService = session.getPreferenceService();
            Vector<PreferenceObject[]> statusVector = prefService.performImportDryRun(xmlFileName, currentScope);
            if (statusVector.size() > 0) {
                PreferenceObject[] dbPrefArray = statusVector.elementAt(0);
                PreferenceObject[] xmlPrefArray = statusVector.elementAt(1);
                dbPrefsTable = new Hashtable<String, PreferenceObject>();
                xmlPrefsTable = new Hashtable<String, PreferenceObject>();
                mergedPrefsTable = new Hashtable<String, PreferenceObject>();
                // Nothing to compare. With the tables empty, updateDialogState disables every
                // button, and Import is disabled as well.
                if (dbPrefArray.length == 0 && xmlPrefArray.length == 0) {
                	updateDialogState();
                	importButton.setEnabled(false);
                } else {
                	for (int index = 0; index < dbPrefArray.length; index++) {
                		dbPrefsTable.put(dbPrefArray[index].getPreferenceName(), dbPrefArray[index]);
                		mergedPrefsTable.put(dbPrefArray[index].getPreferenceName(), dbPrefArray[index].createNewObj());
                	}
                	for (int index = 0; index < xmlPrefArray.length; index++) {
                		xmlPrefsTable.put(xmlPrefArray[index].getPreferenceName(), xmlPrefArray[index]);
                		if (!mergedPrefsTable.containsKey(xmlPrefArray[index].getPreferenceName())) {
                			mergedPrefsTable.put(xmlPrefArray[index].getPreferenceName(), xmlPrefArray[index].createNewObj());
                		}
                	}
                	if (mergedPrefsTable.size() > 0) {
                		Object[] keys = mergedPrefsTable.keySet().toArray();
                		// All merged names go into the combo box before moveFirst shows position 0
                		// and selects it there.
                		prefsComboBox.addItems(keys);
                	}
                	this.moveFirst();
                }
            }
        } catch (com.velnerix.iman.kernel.IMANException ex) {
            // Stack traces are printed only when the prefsindb debug flag is on. The user sees the
            // exception through MessageBox, posted via invokeNow, and any failure of that posting
            // is ignored.
            if (com.velnerix.util.log.Debug.isOn("prefsindb")) {
                com.velnerix.util.log.Debug.printStackTrace(ex);
            }
            try {
                com.velnerix.util.Utilities.invokeNow(new java.lang.Runnable() {
                  public void run() {com.velnerix.util.MessageBox.post(ex);}
                });
            } catch (Exception iex) {
            }   
        }
    }

    /**
     * Disables everything, then refreshes only if the merged table is non-empty. In that case it
     * updates both labels, selects currentPrefName in the combo box and enables navigation by
     * position: at 0 only right and last, at the final index only left and first, and between them
     * all four. A single name counts as position 0. Both toggles are enabled whenever there is at
     * least one name.
     */
    private void updateDialogState() {
        moveLeftButton.setEnabled(false);
        moveFirstButton.setEnabled(false);
        moveRightButton.setEnabled(false);
        moveLastButton.setEnabled(false);
        addDBChangesButton.setEnabled(false);
        addSourceXMLChangesButton.setEnabled(false);
        
        if ((mergedPrefsTable.size()) > 0) {
        	updateInfoLabel(mergedPrefsTable.size());
        	updateStatusLabel(mergedPrefsTable.size());
            prefsComboBox.setSelectedItem(currentPrefName);
            if (currentIndex == 0) {
            	moveRightButton.setEnabled(true);
                moveLastButton.setEnabled(true);
            } else if (currentIndex == (mergedPrefsTable.size() - 1)) {
            	moveLeftButton.setEnabled(true);
                moveFirstButton.setEnabled(true);
            } else {
                moveLeftButton.setEnabled(true);
                moveFirstButton.setEnabled(true);
                moveRightButton.setEnabled(true);
                moveLastButton.setEnabled(true);
            }
            addDBChangesButton.setEnabled(true);
            addSourceXMLChangesButton.setEnabled(true);
        }
    }

    /**
     * Always clears the model first, so a null object or a null value array leaves the list empty.
     * Only the values of the Teamcenter context are shown.
     */
    private void loadPreferenceObject(DefaultListModel listModel, PreferenceObject prefObject) {
    	listModel.clear();
        if (prefObject != null) {
            String[] values = prefObject.getContextValues("Teamcenter");
            for (int index = 0; (values != null) && index < values.length; index++) {
            	listModel.addElement(values[index]);
            }
        }
    }
    
    /**
     * Fills the count into the registry pattern as MessageFormat argument 0. For example, 12
     * merged names pass the string 12.
     */
    private void updateInfoLabel(int total) {
    	Integer totalInt = new Integer(total);
    	Object[] values = new Object[1];
    	values[0] = totalInt.toString();
    	String info = MessageFormat.format(registry.getString("dryRunImportResults.NAME"), values);
    	infoLabel.setText(info);
    	infoLabel.validate();
    	infoLabel.repaint();
    }
    
    /**
     * Formats the one-based position and the total as arguments 0 and 1. For example, index 2 of 5
     * names yields 3 and 5.
     */
    private void updateStatusLabel(int total) {
        Integer currentInt = new Integer(currentIndex + 1); // +1 to see 1/2 instead of 0/2
        Integer totalInt = new Integer(total);
        Object[] values = new Object[2];
        values[0] = currentInt.toString();
        values[1] = totalInt.toString();
        String statusInfo = MessageFormat.format(registry.getString("mergePreferenceStatus.NAME"), values);
        statusLabel.setText(statusInfo);
        statusLabel.validate();
        statusLabel.repaint();		
    }

    /**
     * Checks the stored dry-run object of the chosen side for currentPrefName, not its list model,
     * and returns true on the first value equal to value. An empty name, an unknown selector or a
     * name absent from that side's table gives false.
     */
    private boolean isValuePresent(String value, int valueToCompare) {
    	boolean isPresent = false;
    	PreferenceObject prefObject = null;
    	if (currentPrefName != null && currentPrefName.length() > 0) {
    		if (valueToCompare == DB_PREF_VALUES) {
    			// enumerate through database preferences list 
    			if (dbPrefsTable.containsKey(currentPrefName)) {
    				prefObject = dbPrefsTable.get(currentPrefName);
    			}
    		} else if (valueToCompare == XML_PREF_VALUES) {
    			// enumerate through XML file preferences list  
    			if (xmlPrefsTable.containsKey(currentPrefName)) {
    				prefObject = xmlPrefsTable.get(currentPrefName);
    			}
    		}
    		if (prefObject != null) {
    			String[] values = prefObject.getContextValues("Teamcenter");
    			for (int index = 0; values != null && index < values.length; index++) {
    				if (values[index].equals(value)) {
    					isPresent = true;
    					return isPresent;
    				}
    			}
    		}
    	}
    	return isPresent;
    }
    
    /**
     * Collects every merged name and its Teamcenter context values into two parallel arrays, with
     * names[i] matching values[i], and sends them in one setValuesSet call for currentScope. The
     * values come from mergedPrefsTable, so list edits count only once a toggle method has written
     * them back. If the table is null or empty, nothing is sent and no message appears.
     */
    private void startImportOperation() {
    	try {
    		if (mergedPrefsTable != null && mergedPrefsTable.size() > 0) {
    			String[] names = new String[mergedPrefsTable.size()];
    			Object[] values = new Object[mergedPrefsTable.size()];
    			Enumeration<String> enumerated = mergedPrefsTable.keys();
    			int count = 0;
    			while (enumerated.hasMoreElements()) {
    				names[count] = enumerated.nextElement();
    				PreferenceObject prefObj = mergedPrefsTable.get(names[count]);
    				values[count] = prefObj.getContextValues("Teamcenter");
    				count++;
    			}
    			IMANPreferenceService prefService = session.getPreferenceService();
    			prefService .setValuesSet(currentScope, names, values);
    			try {
    				Utilities.invokeNow(
    						new Runnable()
    						{
    							public void run() {
    								// The success message is posted through invokeNow. An
    								// exception from the posting itself is ignored, as in the
    								// IMANException branch below.
    								MessageBox.post(
    										registry.getString("importSuccessful.MESSAGE"),	
    										registry.getString("importPreference.TITLE"),
    										MessageBox.INFORMATION);
    							}
    						}
    				);
    			} catch (Exception e) {
    			}
    		}	
    	} catch (IMANException e) {
    		try {
    			Utilities.invokeNow(
    					new Runnable()
    					{
    						public void run()
    						{
    							MessageBox.post(e);
    						}
    					});
    		} catch (Exception e1) {
    		}
    	}
    }
    
    /**
     * Used by the database and file lists to color the values that only their side holds. It shows
     * blue on the database list for values absent from the file entry and green on the file list
     * for values absent from the database entry, and the look-and-feel list text color otherwise.
     */
    private class PreferenceListCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Carries state from getListCellRendererComponent to paint, because this one label is
         * reused for every cell.
         */
        private boolean selected;
        private Color   foreground;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A value that is not a String keeps the previous cell's text and color.
            if (value instanceof String) {
                String str = (String) value;
                setText(str);
                if (list == databasePrefsList) {
                	if (!isValuePresent(str, XML_PREF_VALUES)) {
                        foreground = java.awt.Color.BLUE;
                    } else {
                        foreground = javax.swing.UIManager.getColor("List.textForeground") ;
                    }	
                } else if (list == sourcePrefsList) {
                    if (!isValuePresent(str, DB_PREF_VALUES)) {
                        foreground = new java.awt.Color(0, 128, 0);
                    } else {
                        foreground = javax.swing.UIManager.getColor("List.textForeground");
                    }
                }
            }
            
            selected = isSelected;
            return this;
        }

        /**
         * A selected cell gets the active-caption colors. The background is filled first, starting
         * past the icon when both an icon and text are present and at -1 otherwise, and the label
         * then paints its text over it. An unselected cell uses the color chosen during rendering.
         */
        public void paint(Graphics g) {
        	int offset = -1;	
        	if (selected) {
        		Color fg = SystemColor.activeCaptionText;
                Color bg = SystemColor.activeCaption;
                setForeground(fg);
                g.setColor(bg);
                if (getIcon() != null && getText() != null) {
                    offset = getIcon().getIconWidth() + Math.max(0, getIconTextGap() - 1);
                }
                int end = getWidth();
                if (getIcon() != null) {
                    end -= getIcon().getIconWidth();
                }
                g.fillRect(offset, 0, end, getHeight());
     
            } else {
                setForeground(foreground);
            }
        	super.paint(g);
        }
    }

}
