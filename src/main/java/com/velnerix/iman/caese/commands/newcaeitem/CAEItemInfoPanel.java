package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class CAEItemInfoPanel extends AbstractControlWizardStepPanel {

    public Frame                    parentFrame;
    public IMANSession              session;

    public NewCAEItemPanel       itemPanel;

    public JPanel                   textPanel;
    public JPanel                   itemInfoPanel;
    public JPanel                   namePanel;
    public JPanel                   otherPropertyPanel;

    public JLabel                   infoLabel;
    public JLabel                   itemLabel;
    public JLabel                   descLabel;

    public iTextField               idTextField;
    public iTextField               revTextField;
    public iTextField               nameTextField;
    public LOVUIComponent           nameLOVUI;

    public iTextArea                descTextArea;
    public JScrollPane              descScrollPane;

    public JButton                  assignButton;

    public IMANComponentType[]      preLoadTypes;

    /**
     * Shared by all instances. It holds the last initial value for object_name that
     * itemTypeSelected wrote, so a later type change can tell an untouched initial value from user
     * input.
     */
    private static String prevObjectNameInitValue = "";

    /**
     * Constructor, calls initPanel
     *
     * @param aFrame - frame where to display error information if it is thrown
     * @param aSession - user's IMANSession
     * @param aPanel - user's panel for entering properties for this Item
     */
    public CAEItemInfoPanel(Frame aFrame, IMANSession aSession,
                             NewCAEItemPanel aPanel) {
        super(aPanel);
        parentFrame = aFrame;
        session = aSession;
        itemPanel = aPanel;
        initPanel();
    }

    /**
     * constructor that does not build the panel
     */
    public CAEItemInfoPanel(IMANSession aSession,
                             NewCAEItemPanel aPanel) {
       // The fields stay null here and initPanel is not called, so the getters and isPerformable
       // fail until the panel is built. parentFrame also stays null.
       super(aPanel);
       session = aSession;
    }

    /**
     * Initialize the InfoPanel. First read the preference settings, then
     * get the name of the session's encoding from the kernel session
     * component that was passed into this class's initializer.  The top
     * part contains the "item, item revision, and name".  The bottom part
     * contains "description" information.
     */
    public void initPanel() {

        // Get the preferences for the field separator characters
        // and the classification settings
        try {
            // If reading fails, the error is shown and the field defaults stay in effect ("/", "-"
            // and CLASSIFY_ON). These must be set before buildBaseItemInfoPanel, which bakes the
            // separators into its labels.
            getPreferenceSettings();
        }
        catch (IMANException error) {
            if (Debug.isOn("NewCAEItem")) {
                error.printStackTrace();
            }
            MessageBox.post(parentFrame, error);
        }

        setLayout(new VerticalLayout(5, 2, 2, 2, 2));

        Registry registry = Registry.getRegistry(this);

        infoLabel = new JLabel(registry.getString("itemInfo.LABEL"),
                               registry.getImageIcon("info.ICON"),
                               SwingConstants.LEFT);
                               
        infoLabel.setForeground(Color.BLUE);

        // Create the fields and define input character constraints
        buildBaseItemInfoPanel();
        // The server encoding is passed to each FilterDocument so that input is filtered against
        // the server's character set.
        String sessionEncodingName = IMANSession.getServerEncodingName(session);

        // Give physical shape to a JTextArea object and have it
        // become the means of inputting character data from the keyboard
        descLabel = new JLabel(registry.getString("description"));
        // The document and the text area get the same limit of 240. Keep the two in step.
        FilterDocument filterDoc = new FilterDocument(
                                        240,
                                        sessionEncodingName);
        descTextArea = new iTextArea(filterDoc,
                                        "",
                                        3, 30,
                                        240, false,
                                        null);
        descTextArea.setLineWrap(true);
        descTextArea.setWrapStyleWord(true);
        descScrollPane = new JScrollPane(descTextArea);

        // Place the JTextArea object into the JPanel
        otherPropertyPanel = new JPanel(new PropertyLayout());
        otherPropertyPanel.add("1.1.right.top", descLabel);
        otherPropertyPanel.add("1.2.center.center.resizable.resizable",
                                descScrollPane);

        // Place the JPanel into the UI
        this.add("top.bind.left.top", infoLabel);
        this.add("top.bin", new Separator());
        add("top.bind.left.top", itemInfoPanel);
        this.add("top.bind.left.top", otherPropertyPanel);

        // Request the cursor to be placed in the ID column
        idTextField.requestFocus();

        // Add Action Listner for Assign ID button
        assignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                  getAssignedIds();
            }
        });

    }
    //-------------------------------------------------------------------------

    public static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
    public static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";

    /**
     * CLASSIFY_ON stays in effect only until getPreferenceSettings succeeds.
     */
    public String classifyPref = CLASSIFY_ON;
    public String classifyNewPref = "";
    public String allowCopyAsRevisionPref = "";

    public String idRevSeparator = "/";
    public String revNameSeparator = "-";

    public static final String ICS_CLASSIFY_NEW = "ICS_classify_new";
    public static final String CLASSIFY_IMMEDIATE_PREFERENCE = "ICS_classify_immediately";
    public static final String CLASSIFY_ON = "1";
    public static final String CLASSIFY_OFF = "0";

    /**
     * This method is called to query the server for some preference
     * settings concerning "Item, Item Revision, and Name" field separator
     * character and the classification settings.
     * @throws IMANException
     */

    public void getPreferenceSettings() throws IMANException {
        IMANPreferenceService prefService = session.getPreferenceService();
        // First, get the "Item, Item Revision, and Name" field separator chars.
        //  They appear to the right side of item_id first and of
        //  item_rev_id second, for example 123/A-Wheel.
        //
        // Next get the classification preferences.
        //
        // This method attempts to obtain multiple preferences in one call to the
        // server by using an IMANPreferenceService object which is found in the
        // session object.  The call requires an array of scopes and an array
        // of preference names where the entries correspond to one another.
        // Each value missing from the result is read on its own.
        //



        String[] tmpPrefStrings = prefService.getStrings(
             new int[]
               { 0, 0,
                 4, 4},
             new String[]
              { IDREV_SEPARATOR_PREF, REVNAME_SEPARATOR_PREF,
                ICS_CLASSIFY_NEW, CLASSIFY_IMMEDIATE_PREFERENCE });


// Extract data

        if ((tmpPrefStrings != null) && (tmpPrefStrings.length > 0)) {
            // Only a result that is too short triggers a single read. An entry that is present is
            // taken as returned.
            idRevSeparator = tmpPrefStrings[0];
        }
        else  {
            idRevSeparator = prefService.getString(
                                   IMANPreferenceService.IMAN_preference_all,
                                   IDREV_SEPARATOR_PREF);
        }

        if ((tmpPrefStrings != null) && (tmpPrefStrings.length > 1)) {
            revNameSeparator = tmpPrefStrings[1];
        }
        else  {
            revNameSeparator = prefService.getString(
                                   IMANPreferenceService.IMAN_preference_all,
                                   REVNAME_SEPARATOR_PREF);
        }

        if ((tmpPrefStrings != null) && (tmpPrefStrings.length > 2)) {
            classifyNewPref = tmpPrefStrings[2];
        }
        else  {
            classifyNewPref = prefService.getString(
                                   IMANPreferenceService.IMAN_preference_site,
                                   ICS_CLASSIFY_NEW);
        }


        if ((tmpPrefStrings != null) && (tmpPrefStrings.length > 3)) {
            classifyPref = tmpPrefStrings[3];
        }
        else {
            classifyPref = prefService.getString(
                                    IMANPreferenceService.IMAN_preference_site,
                                    CLASSIFY_IMMEDIATE_PREFERENCE);
        }

        // Read on its own rather than in the batch above, always with scope 4.
        allowCopyAsRevisionPref = prefService.getString(
									IMANPreferenceService.IMAN_preference_site,
									"Allow_Copy_As_Revision");

        if (Debug.isOn("NewItem")) {
           System.out.println("ItemInfoPanel::getPreferenceSettings() - classifyNewPref="
                               + classifyNewPref + " classifyPref=" + classifyPref);
          System.out.println("ItemInfoPanel::getPreferenceSettings() - allowCopyAsRevisionPref="
													  + allowCopyAsRevisionPref);
        }

    }

    /**
     * Action event handler called when the user selects the
     * "Assign ID/Rev" button.  All errors are passed to
     * the MessageBox.post() method.
     */
    public void getAssignedIds() {
        IMANComponentItemType itemType = null;
        boolean nextIdModifiable = true;
        boolean nextRevIdModifiable = true;

        // Get the item type component from the site's item types
        try{
            itemType = (IMANComponentItemType)session.getTypeComponent(
                                                  itemPanel.selectedItemType);
           // An ID is generated only when the field is empty. A typed ID is kept and only
           // validated below.
           if (getItemID().length() == 0) {
                String newId = itemType.getNewID();
                nextIdModifiable = itemType.isNewIDModifiable(newId);
                idTextField.setText(newId);
                // Once locked, the ID field is never made editable again by this class, even after
                // another item type is chosen.
                if (nextIdModifiable == false) {
                    idTextField.setEditable(false);
                }
            }
        }
        catch(IMANException error) {
              if (Debug.isOn("NewCAEItem")) {
                  error.printStackTrace();
              }
              MessageBox.post(parentFrame, error);
              // Returning here keeps the second block from running after a failed type lookup.
              return;
        }
        try {
            // Runs for a generated ID and for one the user typed. On a clash, the field is cleared
            // even when the user typed the ID, and no revision is fetched.
            if (validateId() == false) {
                idTextField.setText("");
                idTextField.requestFocus();
                return;
            }
            String newRev = itemType.getNewRev(null);
            nextRevIdModifiable = itemType.isNewRevModifiable(null, newRev);
            revTextField.setText(newRev);
            if (nextRevIdModifiable == false) {
                revTextField.setEditable(false);
            }
            nameTextField.requestFocus();
        }
        catch (IMANException error) {
            if (Debug.isOn("NewCAEItem")) {
                error.printStackTrace();
            }
            MessageBox.post(parentFrame, error);
        }
    }

    public void autoAssign() {
    }

     /**
     * Validates that no item with the entered ID exists yet.
     * If one is found, an error dialog is shown and false is returned.
     */

    public boolean validateId() {
        if(Debug.isOn("NewCAEItem"))  {
            System.out.println("CAEItemInfoPanel::validateId()");
        }
        IMANComponentItem oldItem = null;
        if (getItemID().length() > 0) {
            try {
                IMANComponentItemType itemType = (IMANComponentItemType)session.getTypeComponent(itemPanel.selectedItemType);
                if (itemType != null) {
                    oldItem = itemType.find(getItemID());
                }
            }
            catch (IMANException error) {
              // A failed lookup counts as a valid ID, so the step is not blocked when the search
              // errors. An empty ID also passes, because the check is skipped.
              oldItem = null;
              return true;
            }
            if (oldItem != null) {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(parentFrame,
                                registry.getString("sameAsOldId"),
                                registry.getString("error.TITLE"),
                                MessageBox.WARNING);
                return false;
            }
        }
        return true;
    }

    /**
     * The buttons are reset each time the panel is added to a container, that is, whenever this
     * step is shown.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    public void setButtons() {
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    /**
     * Test to see if all the necessary Item information for this step has
     * been gathered to submit this information to the kernel level to create
     * a new item.
     *
     * @return this is called by the wizard system to know if control can be
     *     passed to the next step (yes/no)?
     */
    public boolean isPerformable() {
        int idLen = getItemID().trim().length();
        int revLen = getItemRev().trim().length();
        int nameLen = getItemName().trim().length();
        // The Assign button is usable only when an item type is chosen and the ID or revision is
        // still blank.
        if(itemPanel.selectedItemType != null) {
            if ( idLen > 0 && revLen > 0 ) {
               assignButton.setEnabled(false);
            }
            else {
               assignButton.setEnabled(true);
            }
        }
        else{
            assignButton.setEnabled(false);
        }
        // Whitespace-only values count as empty because of the trim. The Next button is changed
        // only while this panel is the current wizard step, but the result is returned either way.
        if (idLen > 0 && revLen > 0 && nameLen > 0 ) {
            // With no braces, only the next line is guarded; the return below always runs.
            if (controlWizardPanel.step == itemPanel.getItemInfoStep())
            controlWizardPanel.getNextButton().setEnabled(true);
            return true;
        }
        else {
            if (controlWizardPanel.step == itemPanel.getItemInfoStep()) {
                controlWizardPanel.getNextButton().setEnabled(false);
            }
            return false;
        }
    }

    /**
     * Updates the name field, its initial value and the tooltips for the
     * selected item type.
     */
    public void itemTypeSelected() {
        if(Debug.isOn("NewCAEItem")) {
            System.out.println("ItemInfoPanel::itemTypeSelected()");
        }
        if(itemPanel.selectedItemType == null) {
            return;
        }
        try {
            String revId = null;
            IMANComponentItemRevisionType revisionType = null;
            IMANComponentItemType itemType = (IMANComponentItemType)
                session.getTypeComponent(itemPanel.selectedItemType);
            revId = itemType.getRevisionTypeName(itemPanel.selectedItemType);
            revisionType = (IMANComponentItemRevisionType)session.getTypeComponent(revId);

            // When object_name has a list of values, a fresh LOV component replaces the text
            // field. Otherwise the plain text field is restored.
            IMANComponentListOfValues objectNameLOV = itemType.getPropertyDescriptor("object_name").getLOV();
            if(objectNameLOV != null) {
                nameLOVUI = new LOVUIComponent(objectNameLOV, "", -1, true);
                namePanel.removeAll();
                namePanel.add("left.bind.left.center", nameLOVUI);
            }
            else {
                namePanel.removeAll();
                namePanel.add("left.bind.left.center", nameTextField);
            }
            namePanel.revalidate();
            namePanel.repaint();
        }
        catch (IMANException ex) {
            // Nothing to do if an error appears. Just set to nameTextField.
            namePanel.removeAll();
            namePanel.add("left.bind.left.center", nameTextField);
        }

        String[] initValues = null;
        // Only index 0 is filled and only initValues[0] is read below.
        String[] inputProps = new String[2];
        inputProps[0] = "object_name";
        initValues = PropRuleInfo.checkInitValuePropertyRule(session,
                                                             itemPanel.selectedItemType,
                                                             inputProps);
        // The name is overwritten only when it is empty or still holds the initial value set for
        // the previously selected type, so a name the user typed survives a type change. The
        // static field carries that previous value across every instance of this panel.
        if((getItemName().equals("") || getItemName().equals(prevObjectNameInitValue))
                && initValues[0] != null) {
            // This checks which component is in namePanel now, not whether an LOV exists.
            if(getNameField() instanceof iTextField) {
                nameTextField.setText(initValues[0]);
            }
            else {
                nameLOVUI.setSelectedValue(initValues[0]);
            }
            prevObjectNameInitValue = initValues[0];
        }

        try {
            Registry registry = Registry.getRegistry(this);

            IMANComponentNameFieldType nameType;
            // A preloaded NameField type at index 1 saves a server lookup.
            if(preLoadTypes != null && preLoadTypes.length > 1) {
                nameType = (IMANComponentNameFieldType)preLoadTypes[1];
            }
            else {
                nameType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");
            }

            String pRef = "object_name";
            String msg = registry.getString("name.TOOLTIP");
            setToolTip(nameType, pRef, getNameField(), msg);

            // set the tooltip for item_id
                pRef = "item_id";
                msg = registry.getString("id.TOOLTIP");
                setToolTip(nameType, pRef, idTextField, msg);

            // set the tooltip for item_rev_id
                pRef = "item_revision_id";
                msg = registry.getString("rev.TOOLTIP");
                setToolTip(nameType, pRef, revTextField, msg);
        } catch (Exception e){
            if(Debug.isOn("NewItem")) {
                e.printStackTrace();
            }
        }
    }

    public void setToolTip(IMANComponentNameFieldType m_pref, String pRef, JComponent comp, String msg) {
        try {
            NameFieldInfo nameinfo = m_pref.askAttachedRule(itemPanel.selectedItemType, pRef);
            // With no attached rule, or with no patterns, the tooltip is cleared rather than left
            // from the previous type.
            if(nameinfo == null)
            {
                comp.setToolTipText(null);
                return;
            }
            String[] plist = null;
            plist = nameinfo.getAttachedNameRule().getPatterns();
            if(plist != null && plist.length > 0) {
                // For example, msg "Name" with patterns "A*" and "B*" gives
                // "<html>Name<ul><li>A*</li><li>B*</li></ul></html>", which Swing shows as a
                // bulleted list.
                String opening = "<html>" + msg + "<ul>";
                for(int i = 0 ; i < plist.length ; i ++) {
                    opening += ("<li>" + plist[i] + "</li>");
                }
                opening += "</ul>";
                opening += "</html>";
                comp.setToolTipText(opening);
            }else {
                comp.setToolTipText(null);
            }

        }catch (IMANException e) {
            if(Debug.isOn("NewCAEItem")) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRequired(){
        return true;
    }
    public void setPanelDisplay(boolean isNXGrid){
    }

    /**
     * @return Wizard panel control name
     */
    public String getControlName() {
        return Registry.getRegistry(this).getString("itemInfoStep.NAME");
    }

    /**
     * @return Wizard panel ToolTip text
     */
    public String getToolTip() {
        return Registry.getRegistry(this).getString("itemInfoStep.TOOLTIP");
    }

    /**
     * This relies on namePanel always holding exactly one child at index 0. Every path that
     * changes namePanel calls removeAll and then adds one component.
     */
    public JComponent getNameField() {
        if ( namePanel.getComponent(0) instanceof LOVUIComponent )
            return nameLOVUI;
        else
            return nameTextField;
    }

    public String getItemID() {
        return idTextField.getText();
    }

    public String getItemRev() {
        return revTextField.getText();
    }

    public String getItemName() {
        // The LOV can return null text. It is turned into "" so callers can trim and compare
        // without checks.
        if ( namePanel.getComponent(0) instanceof LOVUIComponent ) {
            String objName = nameLOVUI.getText();
            if(objName == null) {
                return "";
            }
            else {
                return objName;
            }
        }
        else {
            return nameTextField.getText();
        }
    }

    public String getItemDescription() {
        return descTextArea.getText();
    }

    public boolean allowCopyAsRevision() {
        // Only "true", in any letter case, enables copying. Other spellings such as "1" do not.
        return allowCopyAsRevisionPref.equalsIgnoreCase("true");
    }

    /**
     * Builds the group panel with the ID, Revision and Name fields,
     * their separators and the Assign button.
     */
    public void buildBaseItemInfoPanel() {
        Registry registry = Registry.getRegistry(this);

        // Item label shows ID, separator, Rev, separator, Name
        String item_rev = registry.getString("itemId") + " " + idRevSeparator +
                          " " + registry.getString("rev") + " " +
                          revNameSeparator + " " +
                          registry.getString("name");

        itemLabel = new JLabel(item_rev);

        String sessionEncodingName = IMANSession.getServerEncodingName(session);


        // Create "ID" input field in item group
        FilterDocument filterDocID = new FilterDocument(
                                 32,
                                 sessionEncodingName);
        idTextField = new iTextField(filterDocID,
                                      "",
                                      15,
                                      32,
                                      true,
                                      null);

        // Create "Revision" input field in item group
        FilterDocument filterDocRev = new FilterDocument(
                                 32,
                                 sessionEncodingName);
        revTextField = new iTextField(filterDocRev,
                                       "",
                                       4,
                                       32,
                                       true,
                                       null);

        // Create "Name" input field in the item info group panel
        FilterDocument filterDocName = new FilterDocument(
                                 32,
                                 sessionEncodingName);
        nameTextField = new iTextField(filterDocName,
                                       "",
                                       10,
                                       32,
                                       true,
                                       null);


        assignButton = new JButton(registry.getString("assign"));
        assignButton.setMargin(new Insets(0, 0, 0, 0));
        // Clicking the button does not take focus from the text fields. getAssignedIds moves focus
        // itself.
        assignButton.setFocusable(false);

        namePanel = new JPanel(new HorizontalLayout());
        namePanel.add("left.bind.left.center", nameTextField);

        // Temporary holding JPanel object for combination of
        // ID field, "Name" field, and the Assign ID button
        textPanel = new JPanel(new HorizontalLayout());
        textPanel.add("left.nobind", idTextField);
        textPanel.add("left", new JLabel(idRevSeparator));
        textPanel.add("left.nobind", revTextField);
        textPanel.add("left", new JLabel(revNameSeparator));
        textPanel.add("left.nobind", namePanel);
        textPanel.add("left.nobind", assignButton);

        itemInfoPanel = new JPanel(new VerticalLayout());
        itemInfoPanel.setBorder(new TitledBorder(
                                  BorderFactory.createEtchedBorder(),
                                  registry.getString("itemInformation")));
        itemInfoPanel.add("top", itemLabel);
        itemInfoPanel.add("top.bind", textPanel);
    }
}
