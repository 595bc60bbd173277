/*
 * Saves a chosen revision of a connection item as a new item with a new id, revision, name and
 * description, then pastes it, optionally assigns it to projects and fills extra form values.
 * buildSavePanel reads per-type attribute lines from a text dataset's file exported to a temporary
 * directory, and addAttributePanel turns each line into a text field or list-of-values button.
 * Those widgets and the arrays fieldNames, fieldValues and targetClasses share the index order
 * returned by getAttrs, which saveComponentAs relies on when writing the master and revision
 * master forms. validateEntries runs on edits to enable or disable the OK, Apply and Assign
 * buttons.
 */
package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.saveas.AbstractSaveAsDialog;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.project.ProjectSelectionPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SaveConnectionAsDialog extends AbstractSaveAsDialog
//////////////////////////////////////////////////////////////////////////////
{

    /**
     * New item id and revision typed by the user; every key release re-runs validateEntries, and
     * assignID can fill both from the connection type's generators.
     */
    protected JTextField    id;
    protected JTextField    rev;
    private JButton         assignButton;

    /**
     * Offers the keys of itemRevTable, so each entry is a revision id string that saveComponentAs
     * maps back to a revision component.
     */
    private JComboBox       basedOnRevID;

    protected IMANComponentItem     currentComponent;
    /**
     * Maps each item_revision_id string of the source item to its revision component; filled once
     * in buildSavePanel from the revision_list relation.
     */
    private Hashtable           itemRevTable;

    /**
     * Revision id of the latest revision, used as the initial selection of basedOnRevID; stays
     * null if the item has no latest revision or reading it fails.
     */
    private Object          selectedRev = null;

    /**
     * One widget per attribute line, either a JTextField or an LOVPopupButton, indexed like
     * fieldNames, fieldValues and targetClasses.
     */
    protected Object[]      field;

    /**
     * Path of the temporary working directory; set by getAttrDataFile and read by readAttrFile,
     * which deletes the directory after reading, so the two must run in that order.
     */
    private String          fileStr = "";
    protected String        currentItemType = "";

    /**
     * Raw lines of the exported attribute file; stays null when no file was found, and getAttrs
     * then returns an empty list.
     */
    protected Vector        stringArray;
    protected int           inx = 0;
    /**
     * Widgets that must be non-empty before OK and Apply are enabled; validateEntries stops at the
     * first empty one.
     */
    private Vector          mandatoryFields;
    /**
     * textFieldVector and maxSizeVector grow together, one element each per text attribute, so
     * index k of one matches index k of the other in validateTextFields.
     */
    private Vector          textFieldVector;
    private Vector          maxSizeVector;

    File attrFile;

    protected  JTabbedPane  customTab;
    protected JPanel        addAttrPanel;

    /** 
     * Tracks the state of the open-on-create check box.
     */
    protected boolean         bOpenOnCreate = false;

    /**
     * Parallel arrays sized to the attribute count: the property name, the value read at save
     * time, and "IRM" or "IM" for which form the value targets.
     */
    protected String[] fieldNames;
    protected String[] fieldValues;
    protected String[]     targetClasses;

    protected ProjectSelectionPanel projSelPanel;
    protected JPanel        projPanel;

    /**
     * The target cast to a connection item; buildSavePanel reads every shown source property
     * through it.
     */
    private IMANComponentPSConnection  iMANItem = null;


//////////////////////////////////////////////////////////////////////////////
public SaveConnectionAsDialog( Frame parent, InterfaceAIFComponent target)
//////////////////////////////////////////////////////////////////////////////
{
    // The superclass receives the target and builds the common dialog parts, including the fields
    // this class reads such as session, nameField and the buttons.
    super( parent, target, "saveAsItem");
}


/**
 * Runs the whole copy in one try block: validate the id, save the selected revision as a new item,
 * paste and assign projects, then write attribute values to its forms; any exception is shown in
 * one error box and recorded in the monitor.
 */
public void saveComponentAs()
//////////////////////////////////////////////////////////////////////////////
{
    Registry r = Registry.getRegistry(this);
    int  metricID1 = 24;
    boolean  enabled = false;
    String itemId = "";

    SystemMonitorInfo mis = new SystemMonitorInfo();
    IMANSystemMonitorService sms = new IMANSystemMonitorService();

    try
    {
        // The system monitor is only started when the metric is enabled; the same enabled flag
        // guards both stop calls below, so start and stop stay paired.
        sms = session.getIMANSystemMonitorService();
        enabled = sms.is_enabled (metricID1);

        if (enabled == true)   {
          mis = sms.start (metricID1);
        }
        
        IMANComponentItem iMANItemNew = null;

        // The combo holds revision id strings, so the selection is looked up in itemRevTable to
        // get the revision component that is copied.
        Object selObj = basedOnRevID.getSelectedItem();
        IMANComponentItemRevision imanItemRev = (IMANComponentItemRevision)
            itemRevTable.get(selObj);

        itemId        = id.getText();
        String revId    = rev.getText();
        String revType  = imanItemRev.getType();

        IMANComponentItemType  typeComp;
        typeComp =  (IMANComponentItemType)
            session.getTypeComponent(currentComponent.getType());
        IMANComponentPSConnectionType  psconntype = null;
        if (typeComp instanceof IMANComponentPSConnectionType)
        {
            psconntype = (IMANComponentPSConnectionType) typeComp;
        }


        // The connection type checks the requested id and revision for the revision's type and may
        // propose adjusted values.
        ItemValidationInfo result = psconntype.validateId(
                                        itemId, revId, revType);


        // Status 4 takes the adjusted id and revision silently, status 2 aborts with an error,
        // status 3 asks the user, and any other status keeps the typed values.
        if (result.getModificationStatus() == 4 )
        {
            itemId = result.getModifiedItemId();
            revId = result.getModifiedItemRevId();
        }
        else if (result.getModificationStatus() == 2 )
        {
            throw new IMANException(r.getString("invalidID.MESSAGE"));
        }
        else if (result.getModificationStatus() == 3)
        {
            // YES adopts the proposed id and revision, NO keeps the typed ones, and any other
            // answer throws, which the outer catch reports as an error so nothing is created.
            int confirmChange = ConfirmationDialog.post(desktop,
                                r.getString("modifiedID.TITLE"),
                                itemId + "/" + revId + " " +
                                    r.getString("modifiedID.MESSAGE") + " " +
                                result.getModifiedItemId() + "/" +
                                result.getModifiedItemRevId() + "?", true);
            if ( confirmChange == ConfirmationDialog.YES )
            {
                itemId = result.getModifiedItemId();
                revId = result.getModifiedItemRevId();
            }
            else if (confirmChange != ConfirmationDialog.NO)
            {
                throw new IMANException(r.getString("cancelModifiedID.MESSAGE"));
            }
        }

        // Only the save-as call is guarded by this check; the block below runs on its own and
        // tests the returned item for null.
        if (id!=null && rev!=null)
            iMANItemNew = imanItemRev.saveAsItem( itemId, revId,
                          nameField.getText(),  descArea.getText(),
                          false, null);

            if (iMANItemNew != null)
            {

                // Set name and description on the new item.
                iMANItemNew.setProperty("object_name", nameField.getText()) ;
                iMANItemNew.setProperty("object_desc", descArea.getText());

                // The new item becomes the dialog's component to classify, which the superclass
                // can use when classify-on-create is selected.
                pasteAndCreate( iMANItemNew );
                componentToClassify = iMANItemNew;

                // Only projects the user ticked in the project tab are assigned; with none
                // selected the item gets no project assignment.
                IMANComponentProject []   projs = projSelPanel.getSelectedProjects();

                if ( projs != null && projs.length > 0)
                {
                    IMANComponentProjectType projType =
                        (IMANComponentProjectType) session.
                            getTypeComponent("TC_Project");

                    projType.assignToProjects(projs, iMANItemNew);
                }

            }



        // getAttrs is called again and yields the same lines as when addAttributePanel built the
        // widgets, so index i here refers to the same field, name and target as there.
        Vector getAttrs = getAttrs();
        int  iMAN_IRVsize;

        if (getAttrs.size() > 0)
        {
            // Each widget's current text is copied into fieldValues by index, whichever widget
            // kind it is.
            for (int inx = 0; inx < getAttrs.size(); inx++)
            {
                if (field[inx] instanceof JTextField)
                    fieldValues [inx] = getTextFieldData((JTextField) field[inx]);
                else fieldValues [inx] = getTextFieldData((LOVPopupButton) field[inx]);
            }

            IMANFormProperty master_form_Props[] = null;
            IMANFormProperty revision_form_Props[] = null;
            Vector revForm_IMANPropList = new Vector();
            Vector masterForm_IMANPropList =  new Vector();

            // The revision master form hangs off the new item's latest revision, and the master
            // form off the item itself.
            IMANComponentForm revision_form = (IMANComponentForm) iMANItemNew.
                getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");

            IMANComponentForm master_form = (IMANComponentForm)
                iMANItemNew.getRelatedComponent("IMAN_master_form");


            if (revision_form.getFormIMANProperties() instanceof IMANFormProperty[] )
                revision_form_Props = (IMANFormProperty[])
                    revision_form.getFormIMANProperties();
            if (master_form.getFormIMANProperties() instanceof IMANFormProperty[] )
                master_form_Props = (IMANFormProperty[])
                    master_form.getFormIMANProperties();

            int revision_length = revision_form_Props.length;
            int master_length = master_form_Props.length;

            // For each revision form property, the first non-master attribute with the same name
            // and a non-empty value sets it and stops the search; for example names [weight,
            // color], targets [IRM, IM], values [5, ""] set only weight on this form.
            for (int revCnt = 0; revCnt < revision_length; revCnt++ )
            {
                String strFindProp = revision_form_Props[revCnt].getPropertyName();
                for (int vecCnt = 0; vecCnt < getAttrs.size(); vecCnt++)
                {
                    if ( targetClasses[vecCnt].equals("IM") == false) {
                        if ( strFindProp.equals(fieldNames[vecCnt]) )
                        {
                            if (fieldValues [vecCnt] != null &&
                                fieldValues [vecCnt].length() > 0)
                            {
                                setStringToPropertyValue(revision_form_Props[revCnt],
                                    fieldValues [vecCnt]);
                                revForm_IMANPropList.addElement( revision_form_Props[revCnt] );
                                break;
                            }
                        }
                    }

                }
            }

            // Same matching for the master form, skipping revision-targeted attributes; with the
            // example above color is skipped because its value is empty, so the master form gets
            // an empty list.
            for (int i = 0; i < master_length; i++ )
            {
                String strFindProp = master_form_Props[i].getPropertyName();

                for (int j = 0; j < getAttrs.size(); j++)
                {
                    if ( targetClasses[j].equals("IRM") == false ) {
                        if ( strFindProp.equals(fieldNames[j]) )
                        {
                        if (fieldValues [j] != null &&
                                fieldValues [j].length() > 0)
                            {
                                    setStringToPropertyValue(master_form_Props[i],
                                    fieldValues [j]);
                                    masterForm_IMANPropList.addElement( master_form_Props[i] );
                                    break;
                            }
                        }
                    }
                }
            }

            // Only the properties that actually received a value are gathered into arrays, so
            // untouched properties are not sent back.
            iMAN_IRVsize = revForm_IMANPropList.size();
            int iMAN_IMsize = masterForm_IMANPropList.size();
            IMANFormProperty[] revFormProperties = new IMANFormProperty[iMAN_IRVsize];
            IMANFormProperty[] masFormProperties  =  new IMANFormProperty[iMAN_IMsize] ;

            for (int i = 0; i < iMAN_IRVsize; i++)
                revFormProperties[i] = (IMANFormProperty) revForm_IMANPropList.elementAt(i);

            for (int i2 = 0; i2 < iMAN_IMsize; i2++)
                masFormProperties [i2] = (IMANFormProperty) masterForm_IMANPropList.elementAt(i2);

            // Each form is written once with its collected properties, after all values have been
            // set.
            master_form.setIMANProperties(masFormProperties );
            revision_form.setIMANProperties(revFormProperties);
        }  // end of "if (getAttr.size() > 0)"



        // On success the metric is stopped with status 0 and the item id as its text; failures of
        // the stop call itself are ignored.
        if (enabled == true )
        {
            mis.getMetricvalues()[0].numericid32(0);
            mis.getString32().string_value(itemId.getBytes());
            try {
                 sms.stop(metricID1, mis.getHandle(), 0, mis.getInfosize(),
                mis.getMetriccount(), mis.getMetrictypes(), mis.getString32(),
                mis.getMetricvalues());
            }
            catch(Exception e1){
            }
        } // end of "if (enabled == true)"
    }
    catch(Exception e)
    {
     // Every failure, including the cancel of an adjusted id, lands here and is shown with the
     // exception text.
     String msgStr = r.getString("fillFormError");
     String title = r.getString("error.TITLE");
     MessageBox.post( msgStr, e.toString(), title, MessageBox.ERROR);

     // On failure the metric is stopped with status 1 and the exception's hash code as its numeric
     // value.
     if (enabled == true)   {
         mis.getMetricvalues()[0].numericid32(e.hashCode());
         mis.getString32().string_value(itemId.getBytes());

         try {
           sms.stop(metricID1, mis.getHandle(), 1,
                mis.getInfosize(), mis.getMetriccount(),
                mis.getMetrictypes(), mis.getString32(), mis.getMetricvalues());
         }
         catch(Exception ex){}
     } //end of "if (enabled == true)"
    }

}

//////////////////////////////////////////////////////////////////////////////
protected JPanel buildSavePanel()
//////////////////////////////////////////////////////////////////////////////
{
    // Builds the dialog content: a base tab with new id, revision and name, description, unit and
    // type, and a based-on row; then an attribute tab when attribute lines exist; then a project
    // tab. The tracking vectors are reset first because the attribute widgets and validateEntries
    // use them.
    JPanel   savePanel  = null;
    mandatoryFields = new Vector();
    textFieldVector = new Vector();
    maxSizeVector = new Vector();

    currentComponent = (IMANComponentItem) target;

    if (currentComponent instanceof IMANComponentPSConnection ) 
	{
		iMANItem = (IMANComponentPSConnection) currentComponent;
	}
	
	itemRevTable = new Hashtable();

	String strItemId = "";
    String type = "";
    String uom_tag = "";

    // The attribute file is exported and read before any widget is built, since addAttributePanel
    // needs stringArray.
    attrFile = getAttrDataFile();
    if (attrFile != null)  stringArray = readAttrFile(attrFile);

    // Failures while reading the source item are printed and building continues with whatever
    // values were read, leaving the table possibly partial.
    try
    {
        strItemId   = iMANItem.getProperty("item_id");
        oldName     = iMANItem.getProperty("object_name");
        oldDesc     = iMANItem.getProperty("object_desc");

        type        = iMANItem.getProperty("object_type");
        uom_tag     = iMANItem.getProperty("uom_tag");

        IMANComponentItemRevision  imanItemRev = iMANItem.getLatestItemRevision();
        if (imanItemRev != null)
            selectedRev = imanItemRev.getProperty("item_revision_id");

        IMANComponent[] imanItemRevs = iMANItem.getRelatedComponents("revision_list");



        // Keys are revision id strings; two revisions with the same id would leave only the later
        // one in the table.
        int revCount = imanItemRevs.length;
        for (int jj = 0; jj < revCount; jj++)
        {
            String key = ((IMANComponentItemRevision)
                imanItemRevs[jj]).getProperty("item_revision_id");
            itemRevTable.put(key, imanItemRevs[jj]);
        }
    }
    catch (Exception e) { e.printStackTrace(); }

    savePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

    JPanel newItemHeader = new JPanel(new HorizontalLayout());
    String  headerText =  r.getString("itemId") +
                  " / " + r.getString("revId") +
                  " - " + r.getString("name");
    newItemHeader.add("left", new JLabel( headerText ));

    // createTextField is given a width and a limit of 32; all three entry fields call
    // validateEntries on each key release so the buttons track the input.
    id   = createTextField("", 15, 32, true);
    id.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) { validateEntries(); }
        });

    rev = createTextField("", 6,  32, true);
    rev.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) { validateEntries(); }
        });

    nameField = createTextField(oldName, 10, 32, true);
    nameField.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) { validateEntries(); }
        });

    assignButton  = new JButton(r.getString("assign"));
    assignButton.setEnabled(true);
    assignButton.setMargin(new Insets(0,0,0,0));
    // Assign fills id and revision, re-checks the buttons, and moves focus to the name field,
    // which is usually the next entry left.
    assignButton.addActionListener(new ActionListener()  {
        public void actionPerformed(ActionEvent e) {
            assignID();
            validateEntries();
            nameField.requestFocus();
          }
        });

    JLabel descLabel = new JLabel(r.getString("description"));

    // The description document has a limit of 240 and is given the server encoding name.
    FilterDocument filter = new FilterDocument(240,
        IMANSession.getServerEncodingName(session));

    descArea = new JTextArea(filter, oldDesc, 3, 30);
    descArea.setLineWrap(true);
    descArea.setWrapStyleWord(true);
    descArea.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) { validateEntries(); }
        });

    JScrollPane scroll = new JScrollPane();
    scroll.getViewport().add(descArea);

    JPanel newFormPanel = new JPanel(new HorizontalLayout());
    newFormPanel.add("left.nobind", id);
    newFormPanel.add("left",        new JLabel("/"));
    newFormPanel.add("left.nobind", rev);
    newFormPanel.add("left",        new JLabel("-"));
    newFormPanel.add("left.nobind", nameField);
    newFormPanel.add("left.nobind", assignButton);

    JPanel newItemPanel =  new JPanel(new VerticalLayout());
    newItemPanel.setBorder  (new TitledBorder(
        BorderFactory.createEtchedBorder(),
        r.getString("itemInformation")));
    newItemPanel.add("top", newItemHeader);
    newItemPanel.add("top.bind",  newFormPanel);

    JPanel descPanel = getPropertyPanel();


    // Blank unit and type values are replaced by a single space before being put into labels.
    if (uom_tag ==null || uom_tag.length() <= 0)
            uom_tag = " ";

    if (type ==null || type.length() <= 0)
            type = " ";


    descPanel.add( "1.1.right.top",          descLabel);
    descPanel.add( "1.2.center.center.preferred.preferred",   scroll);
    descPanel.add( "2.1.right.top",       new JLabel(r.getString("unitOfMeasure")));
    descPanel.add( "2.2.left.top",        new JLabel(uom_tag));
    descPanel.add( "3.1.right.top",       new JLabel(r.getString("itemType")));
    descPanel.add( "3.2.left.top",        new JLabel(type));

    JPanel basedHeader = new JPanel(new HorizontalLayout());
    JPanel basedSelPanel = new JPanel(new HorizontalLayout());
    JPanel basedPanel =  new JPanel(new VerticalLayout());

    basedHeader.add("left", new JLabel(headerText));

    JTextField  idPanel = new JTextField(strItemId, 15);
    idPanel.setEnabled(false);

    basedOnRevID = new JComboBox();
    // Hashtable key order is not defined, so the combo order of revisions is arbitrary; the latest
    // one is selected explicitly afterwards.
    Enumeration Enum = itemRevTable.keys();
    while(Enum.hasMoreElements()) basedOnRevID.addItem(Enum.nextElement());
    basedOnRevID.setSelectedItem(selectedRev);

    JTextField namePanel = new JTextField(oldName, 10);
    namePanel.setEnabled(false);

    basedSelPanel.add( "left.nobind",  idPanel);
    basedSelPanel.add( "left",         new JLabel("/"));
    basedSelPanel.add( "left.nobind",  basedOnRevID);
    basedSelPanel.add( "left",         new JLabel("-"));
    basedSelPanel.add( "left.nobind",  namePanel);

    basedPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(), r.getString("basedOn")));
    basedPanel.add( "top", basedHeader);
    basedPanel.add( "top.bind", basedSelPanel);

    customTab = new JTabbedPane();
    // Projects are loaded only when the project tab is selected, not when the dialog opens.
    customTab.addChangeListener(new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            Component comp = customTab.getSelectedComponent();

            //if user click on  new tab, load projects

            if ( projPanel != null && comp != null &&
                    projPanel.equals(comp) )
            {
                    projSelPanel.loadProjects();
            }
        }
    }
        );

    JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

    panel.add("top.bind",     newItemPanel);
    panel.add("unbound.bind", descPanel);
    panel.add("bottom.bind",  basedPanel);

    // The base tab goes in first at index 0, so the attribute tab, when added, lands at index 1
    // and the project tab last.
    customTab.addTab(r.getString("base.TITLE"), panel);


    // currentItemType must be set before addAttributePanel, because getFormType builds form names
    // from it.
    currentItemType = target.getType();
    addAttributePanel();
    addProjectPanel();


    savePanel.add("unbound.center", customTab);
    // Sets the initial button state; this needs the entry fields, assignButton and
    // mandatoryFields, all created above.
    validateEntries();
    return savePanel;
}

private void validateEntries()
//////////////////////////////////////////////////////////////////////////////
{
      // An empty mandatory list counts as filled; otherwise every mandatory widget must have text,
      // and the loop breaks on the first empty one, leaving the flag false.
      int vecCount = mandatoryFields.size();
      boolean mandatoryFieldsFilled = false;
      if (vecCount == 0) mandatoryFieldsFilled = true;

      for (int j = 0; j < vecCount; j++ )
      {
        mandatoryFieldsFilled = false;
        if (mandatoryFields.elementAt(j) instanceof JTextField)
        {
            if ((((JTextField)mandatoryFields.elementAt(j)).getText()).length() > 0 )
                mandatoryFieldsFilled = true;
            else break;
        }
        else if (mandatoryFields.elementAt(j) instanceof LOVPopupButton)
        {
            if ((getTextFieldData(
                (LOVPopupButton)mandatoryFields.elementAt(j))).length() > 0 )
               mandatoryFieldsFilled = true;
            else break;
        }

      }

    // Id and revision must both be valid for OK; Apply additionally stays off when
    // classify-on-create is selected, and Assign is disabled once both are present so generated
    // values are not overwritten.
    if ( isValidString(id.getText()) && isValidString(rev.getText())
        && mandatoryFieldsFilled)
    {
        if ( isValidString(nameField.getText()) )
        {
            okButton.setEnabled(true);
            if ( !bClassifyOnCreate)
                applyButton.setEnabled(true);
        }
        else
        {
           okButton.setEnabled(false);
           applyButton.setEnabled(false);
        }
        assignButton.setEnabled(false);
     }
     else
     {
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        assignButton.setEnabled(true);
     }

}



//////////////////////////////////////////////////////////////////////////////
protected void assignID()
//////////////////////////////////////////////////////////////////////////////
{
    // Asks the connection type for a new id and revision; each text field is only overwritten when
    // the generator returns a non-null value, and type errors are shown in a modal box.
    try
    {
      IMANComponentPSConnection  item        = null;
      IMANComponentPSConnectionType  itemType     = null;

      if (currentComponent instanceof IMANComponentPSConnection )
      {
          item = (IMANComponentPSConnection) currentComponent;
      }

      IMANComponentItemType   fType  = (IMANComponentItemType)
          session.getTypeComponent(item.getType());

      if (fType instanceof IMANComponentPSConnectionType )
      {
          itemType = (IMANComponentPSConnectionType) fType;
      }



      String newID = itemType.getNewID();
      if ( newID != null)
      {
        id.setText(newID);
      }

      String newRev = itemType.getNewRev (null);
      if (newRev != null)
      {
        rev.setText(newRev);
      }
    }
    catch(IMANException e)
    {
      MessageBox msgBox = new MessageBox(parent, e);
      msgBox.setModal(true);
      msgBox.setVisible(true);
    }
  }


//////////////////////////////////////////////////////////////////////////////
private void addAttributePanel()
//////////////////////////////////////////////////////////////////////////////
{
    // Builds one labelled widget per attribute line, replacing an existing tab at index 1 when two
    // tabs are already present; with no lines no arrays are allocated and no tab is added.
    int tabCount = customTab.getTabCount();
    Vector getAttrs = getAttrs();
    addAttrPanel = new JPanel(new  VerticalLayout(5, 2, 2, 2, 2));
    JPanel fillPanel = new JPanel( new PropertyLayout());

    if (getAttrs.size() == 0)
    {
        if (tabCount == 2) customTab.removeTabAt(1);
    }
    else
    {
        JLabel[] label = new JLabel [getAttrs.size()];

        fieldNames = new String [getAttrs.size()];
        fieldValues = new String [getAttrs.size()];
        targetClasses = new String [getAttrs.size()];
        field = new Object[getAttrs.size()];


        // When rebuilding, the old attribute tab at index 1 is removed here and the new one is
        // inserted back at index 1 below, keeping tab order.
        if (tabCount == 2)
        {
            customTab.setEnabledAt(1, true);
            customTab.removeTabAt(1);
        }

        for (int inx = 0; inx < getAttrs.size(); inx++)
        {
            // addAttributePanel reads elements 0 to 4 of the parsed line: name, target form,
            // "Mandatory" flag, "text" or a list-of-values name, and default value.
            Vector parsed =  parse_string_array( (String) getAttrs.elementAt(inx));

            String fieldName = (String) parsed.elementAt(0);

            // targetClasses[] holds "IRM" (revision properties) or
            //                       "IM" (master properties)

            if ( ((String)parsed.elementAt(1)).startsWith("IRM") == true)
                targetClasses[inx] = "IRM";
            else targetClasses[inx] = "IM";

            fieldNames [inx] = fieldName;
            // The label text is looked up in the registry with the field name as key.
            label[inx]      =  new JLabel( r.getString(fieldName));



            if ( parsed.elementAt(3).equals("text"))
            {
                // The byte limit for text fields comes from the target form's attribute
                // definition; 0 means no limit in validateTextFields.
                int maxStrLen = getMaxSizeOfString( targetClasses[inx], fieldName);
                Integer maxStringLength = new Integer( maxStrLen );
                try {
                    maxSizeVector.addElement(maxStringLength);
                }
                catch(Exception e){ MessageBox.post(e); }

                // Mandatory widgets get an anonymous subclass that paints the required marker and
                // are added to mandatoryFields.
                if ( parsed.elementAt(2).equals("Mandatory") )
                {
                        field[inx] = new JTextField(15)  {
                            public void paint(Graphics g)
                            {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };

                        mandatoryFields.addElement(field[inx]);
                }
                else field[inx] = new JTextField(15);

                if (parsed.elementAt(4).toString().length() > 0)
                    ((JTextField)field[inx]).setText(parsed.elementAt(4).toString());

                // Registering here keeps textFieldVector aligned with maxSizeVector, which got its
                // element just above.
                textFieldVector.addElement(field[inx]);

                ((JTextField)field[inx]).addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) { validateEntries(); }
                public void keyTyped(KeyEvent e) { validateTextFields(e); }
                });

            }
            else // this test checks for attrs with LOVs
            {

                IMANComponent[] listofvalues = null;

            try{

                   // The list of values is found by its lov_name equal to element 3; the first
                   // match is used.
                   listofvalues = session.getClassService().
                    findByClass("ListOfValues","lov_name",  (String) parsed.elementAt(3));

                    if (listofvalues != null && listofvalues.length > 0)
                    {
                        if ( parsed.elementAt(2).equals("Mandatory") )
                        {
                              field[inx] = new LOVPopupButton((IMANComponentListOfValues) listofvalues[0], null)  {

                                      public void paint(Graphics g)
                                      {
                                          super.paint(g);
                                        Painter.paintIsRequired(this, g);

                                      }

                                      // Mandatory list buttons re-check the buttons when their
                                      // popup closes, since choosing a value fires no key events.
                                      public void beforePopupWindowGoesDown()
                                      {
                                          validateEntries();
                                      }

                              };

                              mandatoryFields.addElement(field[inx]);


                                }
                                else
                                {
                                    field[inx] = new LOVPopupButton((IMANComponentListOfValues) listofvalues[0], null);
                              }

                            ((LOVPopupButton)field[inx]).setSuggestedVerticalAlignment(2);

                                if (parsed.elementAt(4).toString().length() > 0)
                                    ((LOVPopupButton)field[inx]).setText(parsed.elementAt(4).toString());
                    }
                    else
                    {
                        // Without a matching list the button is created empty, with the same
                        // mandatory handling.
                        if ( parsed.elementAt(2).equals("Mandatory") )
                        {
                              field[inx] = new LOVPopupButton()  {

                                         public void paint(Graphics g)
                                      {
                                          super.paint(g);
                                        Painter.paintIsRequired(this, g);

                                      }

                                      public void beforePopupWindowGoesDown()
                                      {
                                          validateEntries();
                                      }

                                 };

                                        mandatoryFields.addElement(field[inx]);
                                }
                                 else field[inx] = new LOVPopupButton();

                            ((LOVPopupButton)field[inx]).setSuggestedVerticalAlignment(2);

                                if (parsed.elementAt(4).toString().length() > 0)
                                    ((LOVPopupButton)field[inx]).setText(parsed.elementAt(4).toString());
                    }

            }
            catch(IMANException e)
            {
                MessageBox.post(e);
                // On a lookup error the widget is a plain empty button, not added to
                // mandatoryFields.
                field[inx] = new LOVPopupButton();
            }

            }

            // Row inx+1 holds the label in column 1 and the widget in column 2, for example row 3
            // for the third line.
            String lbl = (inx + 1) + ".1.right.top";
            String fld = (inx + 1) + ".2";
            fillPanel.add (lbl, label[inx]);
            if ( parsed.elementAt(3).equals("text"))
                fillPanel.add (fld, (JTextField) field[inx]);
            else  fillPanel.add (fld, (LOVPopupButton) field[inx]);
            parsed.removeAllElements();
        }

        addAttrPanel.add("top.bind.center", fillPanel);

        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().add(addAttrPanel);
        if (tabCount == 2)
            customTab.insertTab(r.getString("addAttr.TITLE"), null, scroll, null, 1);
        else
            customTab.addTab(r.getString("addAttr.TITLE"), scroll);
    } // if (getAttrs.size() > 0 )
}


void validateTextFields(KeyEvent e)
//////////////////////////////////////////////////////////////////////////////
{

    // Runs on key typed, before the character reaches the field: '*' and '?' are blocked, and
    // input is limited to the field's maximum byte length.
    JTextField field = (JTextField)e.getSource();
    String textFieldString = field.getText();

    char typed = e.getKeyChar();
    if ( typed == '*' || typed == '?')
    {
        e.consume();
        Toolkit.getDefaultToolkit().beep();
    }

        int totalFields =  textFieldVector.size();
        boolean propertyFound = false;
        int ccount=0;
        // The field's position in textFieldVector gives its index in maxSizeVector, as both were
        // filled together.
        for (int k = 0; k < totalFields; k++ )
        {
            if ( field.equals( (JTextField)textFieldVector.elementAt(k)))
            {
                propertyFound = true;
                ccount = k;
                break;
            }
        }

        if (propertyFound == true)
        {
            Integer maxLengthRem = (Integer)maxSizeVector.elementAt(ccount);
            int maxLength = maxLengthRem.intValue();
            byte[] b = textFieldString.getBytes();
            int fieldLength = b.length;

            // The text the field would hold is built by replacing the selection with the typed
            // character and counting bytes in the platform default encoding; for example with a
            // limit of 4 and text "abc", typing 'd' gives 4 bytes and is allowed, typing another
            // character gives 5 and is blocked.
            if (!e.isConsumed() && !Character.isISOControl(typed) && maxLength > 0 &&
                (textFieldString.substring(0, field.getSelectionStart()) + typed +
                 textFieldString.substring(field.getSelectionEnd())).getBytes().length > maxLength)
            {
                e.consume();
                Toolkit.getDefaultToolkit().beep();
            }
            // Text already over the limit, such as a long default value, is cut one character at a
            // time from the end until its bytes fit.
            if (fieldLength > maxLength && maxLength > 0 )
            {
                while (textFieldString.getBytes().length > maxLength)
                    textFieldString = textFieldString.substring(0, textFieldString.length() - 1);
                field.setText( textFieldString );
                Toolkit.getDefaultToolkit().beep();
            }
        }
}

Vector parse_string_array(String attributeString)
//////////////////////////////////////////////////////////////////////////////
{
    // Splits a line on '#' and keeps the part after the first '=' of each piece; for example
    // "n=weight#t=IRM#m=Mandatory#k=text#default=5" gives weight, IRM, Mandatory, text, 5.
    String piece = "";
    StringTokenizer stringTokenizer;
    Vector array_vec = new Vector();
    try
    {
      stringTokenizer = new StringTokenizer(attributeString, "#");
      StringTokenizer stringTokenizer2;


      while (stringTokenizer.hasMoreTokens())
      {

        piece = stringTokenizer.nextToken();
        // The default is the last field and may hold '#' or '=': it runs to the end of the line.
        if (piece.startsWith("default="))
        {
            array_vec.addElement(attributeString.substring(attributeString.indexOf("#default=") + 9));
            break;
        }
        try
        {
            // A piece with no value after '=' adds an empty string, so positions of later fields
            // stay in place; a value containing '=' keeps only the part before its second '='.
            stringTokenizer2 = new StringTokenizer(piece, "=");
            piece = "";
            piece = stringTokenizer2.nextToken();
            array_vec.addElement(stringTokenizer2.nextToken());

        }
        catch(NoSuchElementException ex1)
        {  array_vec.addElement(""); }

      }
    }
    catch(NoSuchElementException ex1)
    {   array_vec.addElement("");  }

    return array_vec;
}

//////////////////////////////////////////////////////////////////////////////
public String getDescription()
//////////////////////////////////////////////////////////////////////////////
{
    // Returns an empty string instead of null so callers can use the text directly.
    if (descArea.getText() == null)
        return "";
    else
        return descArea.getText();
}

//////////////////////////////////////////////////////////////////////////////
public String getItemName()
//////////////////////////////////////////////////////////////////////////////
{
    if ( nameField.getText() == null) return "";
    else return nameField.getText();
}

//////////////////////////////////////////////////////////////////////////////
public String getTextFieldData( JTextField field)
//////////////////////////////////////////////////////////////////////////////
{
    return field.getText();
}

//////////////////////////////////////////////////////////////////////////////
public String getTextFieldData( LOVPopupButton field)
//////////////////////////////////////////////////////////////////////////////
{
    return field.getText();
}

//////////////////////////////////////////////////////////////////////////////
public Vector  readAttrFile(File file)
//////////////////////////////////////////////////////////////////////////////
{
    // Reads every line of the exported file into a vector, then removes the working directory that
    // getAttrDataFile created; errors are shown and the lines read so far are returned.
    FileReader          file_rdr = null;
    Vector              vec = new Vector();
    String              line_str = "";
    BufferedReader      buffered_rdr = null;

    try
    {
        file_rdr = new FileReader( file.getAbsolutePath());
        buffered_rdr =  new BufferedReader (file_rdr);
        line_str = "";
        int  str_cnt = 0;

        while ( (line_str = buffered_rdr.readLine()) != null)
        {
            vec.addElement(line_str);
            str_cnt++;
        }
        file_rdr.close();

        removeWorkingDir(fileStr);
    }
    catch (FileNotFoundException ex) { MessageBox.post(ex); }
    catch (IOException ex) {  MessageBox.post(ex);  }
    catch (IMANException ex) {  MessageBox.post(ex); }

        return vec;
}

/*
 *  Determines the form type by the form-type's name
 *  (built from the form name preferences). <br>
 *  "IM"  = Item Master <br>
 *  "IRM" = ItemRevision Master form
 */

//////////////////////////////////////////////////////////////////////////////
IMANComponentFormType getFormType(String forms)
//////////////////////////////////////////////////////////////////////////////
{
    // Tries form type names in order; for "IM" prefix + item type + master suffix, for "IRM"
    // prefix + revision prefix + item type + revision suffix + master suffix, with suffixes
    // defaulting to " Master" and " Revision".
    IMANTypeService     tdm = null;
    IMANComponentFormType itemType = null;
    String  firstPortion = null;
    String  secondPortion = null;
    String  firstPortion2 = null;



    try {
        tdm = session.getTypeService();
        IMANTextService textService = session.getTextService();
        String formName = "";

        firstPortion = textService.getTextValue("gk_master_prefix");
        secondPortion = textService.getTextValue("gk_master_suffix");

        firstPortion2 = textService.getTextValue("gk_item_rev_type_name_prefix");
        String secondPortion2 = textService.getTextValue("gk_item_rev_type_name_suffix");

        if(secondPortion == null || secondPortion.compareTo("") == 0)
            secondPortion = " Master";

        if(secondPortion2 == null || secondPortion2.compareTo("") == 0)
            secondPortion2 = " Revision";

        if ( forms.compareTo("IM")  == 0  )
            formName = firstPortion.concat(currentItemType).concat(secondPortion);
        else
            formName = firstPortion.concat(firstPortion2).concat(currentItemType).concat(secondPortion2).concat(secondPortion);

        itemType = (IMANComponentFormType) tdm.getTypeComponent(formName);
    }
    catch (IMANException ex)  {  itemType = null;  }


    // For revision forms the name is retried with "Revision" directly after the type, then with
    // the fixed "ItemRevision Master"; null is returned when all fail.
    if (itemType == null && forms.compareTo("IRM")  == 0 )
    {
        String secondRevision = "Revision";
        String formName = firstPortion.concat(firstPortion2).concat(currentItemType).concat(secondRevision).concat(secondPortion);

        try {
            itemType = (IMANComponentFormType) tdm.getTypeComponent(formName);
        }
        catch (IMANException ex)  {  itemType = null;  }


        if (itemType == null && forms.compareTo("IRM")  == 0 )
        {
            formName = "ItemRevision Master";

            try {
                itemType = (IMANComponentFormType) tdm.getTypeComponent(formName);
            }
            catch (IMANException ex)  {
                itemType = null;
            }
        }
    }
        return  itemType;
}

//////////////////////////////////////////////////////////////////////////////
int getMaxSizeOfString(String forms, String propertyName)
//////////////////////////////////////////////////////////////////////////////
{
    // Looks up the named attribute in the form's definition class; the result is 0 when no form
    // type is found, the attribute is of another kind, or a lookup fails.
    int maxLength = 0;

try{
    IMANComponentFormType  type = getFormType(forms);
        if ( type != null)
       {

           IMANAttribute attr =   session.getClassService().find(
               type.getFormDefinitionInfo(type).getDefinitionClassName()).getIMANAttribute( propertyName );
           int attrType = attr.getAttributeType();

            // only string attributes carry a maximum length
            if (attrType == 2008)
                maxLength = attr.getAttributeMaxStringLength();
        }
    }
    catch (IMANException ex) { maxLength = 0; }

    return maxLength;
}

// Collects the lines between the <type> and </type> tags of the current item type.
Vector getAttrs()
//////////////////////////////////////////////////////////////////////////////
{
    Vector vec = new Vector();
    boolean tagFound = false;
    // Refreshes currentItemType from the target so the tags match its current type.
    currentItemType = target.getType();

    String strItemType  =  "<".concat(currentItemType).concat(">");
    String strEndTag    =   "</".concat(currentItemType).concat(">");

    if ( stringArray == null ) return vec;

    for (int tag_inx = 0; tag_inx < stringArray.size(); tag_inx++)
        {
            String atr = stringArray.elementAt(tag_inx).toString() ;
            // Tags must match a whole line exactly; lines before the start tag are ignored, and
            // without an end tag collection runs to the end of the list.
            if ( atr.compareTo(strItemType) == 0)
            {
                tagFound = true;
                continue;
            }
            else if ( atr.compareTo(strEndTag) == 0) return vec;
            else
            {
                if (tagFound == true ) vec.addElement(atr);
            }
        }
        return vec;
}

//////////////////////////////////////////////////////////////////////////////
File getAttrDataFile()
//////////////////////////////////////////////////////////////////////////////
{
    // Exports ItemAdditionalAttributes.txt from the Text dataset named Item Type Custom Data into
    // a fresh working directory; returns null when the dataset or file is absent, after removing
    // the empty directory.
    IMANComponentDatasetType dstype     = null;
    IMANComponentDataset    ds         = null;
    String    datasetName             = "Item Type Custom Data";
    String    dstype_str              = "Text";
    String    prefFileName            = "ItemAdditionalAttributes.txt";
    boolean   prefs                   = false;
    File      file                    = null;

    fileStr = getWorkingDir();
    File dir = new File(fileStr);
    // A missing directory is only logged; the export below is still attempted.
    if ( ! dir.isDirectory() )
    {
        String msg = session.getRegistry().getString("createDirFailed");
        System.err.println(msg + " " + fileStr);
    }

    try
    {
        dstype = (IMANComponentDatasetType)
                                        session.getTypeComponent(dstype_str);
        ds = dstype.find(datasetName);
        if ( ds != null )
            prefs = true;
    }
    catch ( IMANException ex1 ) {}

    if ( prefs == true )
    {
        try
        {
            file = ds.getFile(dstype_str, prefFileName, fileStr);
        }
        catch (IMANException ex2)    {}
        catch (IOException e) {}
    }
    if ( file == null && dir.isDirectory() )
        try { removeWorkingDir(fileStr); } catch (IMANException ex3) {}

    return file;
}

//////////////////////////////////////////////////////////////////////////////
String getWorkingDir()
//////////////////////////////////////////////////////////////////////////////
{
        // Builds a directory name from user, shell count and current time; for example root /tmp,
        // user u1, 2 shells and time 1000 give /tmp/iman_u1_2_1000.
        long tMax_in_ms =  (new Date()).getTime();
    Registry reg = Registry.getRegistry(this);
    String rootDir =  reg.getString("IMANExportDir", "/tmp");

    String user =  session.getUserName();
    int sessionCnt =  session.getAEShellManager().size();

    String start =   System.getProperty("file.separator");
    String dirStr = "iman_" + user + "_" + sessionCnt + "_" + tMax_in_ms;
    String myfileStr = rootDir + start + dirStr;

    File dir = new File(myfileStr);
    // mkdir creates only the last level, so the root export directory must already exist.
    if ( ! dir.exists()) dir.mkdir();
    return myfileStr;
}

//////////////////////////////////////////////////////////////////////////////
void removeWorkingDir (String dirStr) throws IMANException
//////////////////////////////////////////////////////////////////////////////
{
   // Deletes each entry of the directory and then the directory itself; entries are not descended
   // into.
   File dir = new File(dirStr);
   String[] fileNames = dir.list();
   int numFiles = fileNames.length;
   File targetFile;

   for (int j = 0; j < numFiles; j++)
   {
       targetFile = new File(dir,fileNames[j]);
       try {
          targetFile.delete();
       } catch (SecurityException sx) {
          throw new IMANException(sx);
       }
   }

   dir.delete();
}


//////////////////////////////////////////////////////////////////////////////
public void setStringToPropertyValue(IMANFormProperty iFormProperty,
    String propValue)
//////////////////////////////////////////////////////////////////////////////
{
    // Converts the text to the property's type; a parse failure shows a modal warning and leaves
    // the property unchanged, and types not listed are ignored.
    if ( propValue == null ) return;
    Registry r =  Registry.getRegistry(this);

    // form property type codes
    switch (iFormProperty.getPropertyType())
    {
        case IMANProperty.PROP_char:
            // A char property takes only the first character, and an empty value sets nothing.
            if ( propValue.length() > 0)
                try {   iFormProperty.setCharValueData(propValue.charAt(0)); }
                catch (Exception ex)
                {
                    MessageBox msgBox = new MessageBox(r.getString("notValidChar"),
                        r.getString("notValidType.TITLE"), MessageBox.WARNING);

                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
        break;
        case IMANProperty.PROP_date:
            try
            {
                Date date1 = IMANDateEncoder.getDate(propValue);
                iFormProperty.setDateValueData(date1);
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidDate"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;

        case IMANProperty.PROP_double:
            try
            {
                iFormProperty.setDoubleValueData(Double.parseDouble(propValue));
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidDouble"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;
        case IMANProperty.PROP_float:
            try
            {
                iFormProperty.setFloatValueData( Float.parseFloat(propValue));
            }
            catch (Exception ex)
            {
                // Float failures reuse the double warning text.
                MessageBox msgBox = new MessageBox(r.getString("notValidDouble"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;
        case IMANProperty.PROP_int:
            try
            {
                iFormProperty.setIntValueData(Integer.parseInt(propValue));
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidInt"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;
        case IMANProperty.PROP_logical:
            try
            {
                // Boolean.valueOf yields true only for "true" in any case and false for every
                // other text, so this branch sets a value for any input.
                Boolean logicalValue = Boolean.valueOf(propValue);
                iFormProperty.setLogicalValueData(logicalValue);
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidLogical"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;

        case IMANProperty.PROP_short:
            try
            {
                iFormProperty.setShortValueData(new Short(propValue));
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidShort"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;

        case IMANProperty.PROP_string:
            try
            {
                iFormProperty.setStringValueData(propValue);
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidString"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        break;
        case IMANProperty.PROP_note:
            try
            {
                iFormProperty.setNoteValueData(propValue);
            }
            catch (Exception ex)
            {
                MessageBox msgBox = new MessageBox(r.getString("notValidString"),
                    r.getString("notValidType.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
       break;
    }
}


    /**
     * Listen to button actions.
     *
     */
    public void actionPerformed(ActionEvent e)
    {
        // Open-on-create and classify-on-create exclude each other: checking one clears the other
        // and its flag.
        if ( e.getSource()==openOnCreate)
        {
            bOpenOnCreate = openOnCreate.isSelected();
            if ( bOpenOnCreate )
            {
                //only allow one to be selected at once
                bClassifyOnCreate = false;
                classifyOnCreate.setSelected(false);

                validateEntries();
            }
        }
        else if ( e.getSource()==classifyOnCreate )
        {
            bClassifyOnCreate = classifyOnCreate.isSelected();
            if ( bClassifyOnCreate )
            {
                //only allow one to be selected at once
                bOpenOnCreate = false;
                openOnCreate.setSelected(false);
                // Classify-on-create keeps Apply off, matching the rule in validateEntries;
                // unchecking it re-runs validateEntries to restore the buttons.
                applyButton.setEnabled(false);
            }
            else
            {
                validateEntries();
            }
        }
    }

    /**
     * Add Assign to Project tab.
     */
    private void addProjectPanel()
    {
        projPanel = new JPanel( new VerticalLayout(5, 2, 2, 2, 2));

        // The panel is added to the tab set here, while its projects are loaded later by the tab
        // change listener in buildSavePanel.
        projSelPanel = new ProjectSelectionPanel(session, false);// do not load projects yet

        projPanel.add("unbound.bind",projSelPanel);

        int tabCount = customTab.getTabCount();
        customTab.addTab(
            r.getString("project.TITLE", "Assign to Project"), projPanel);

        // addTab appends, so the count taken before it is the index of the new project tab.
        customTab.setToolTipTextAt(tabCount, r.getString("projectToolTip"));
    }
}
