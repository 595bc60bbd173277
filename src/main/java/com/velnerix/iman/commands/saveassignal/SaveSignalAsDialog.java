/*
 * Builds a tabbed dialog that copies a signal item into a new item, and then performs the copy.
 * buildSavePanel has to run first. It downloads a per-type attribute text file into a temporary
 * folder and reads it into stringArray. It fills itemRevTable with the item's revisions and
 * creates the custom widgets in field, along with the parallel name, value and target arrays. Key,
 * popup and button listeners call validateEntries, which sets the OK, Apply and Assign buttons.
 * saveComponentAs validates the ID through the signal type, saves the chosen revision as a new
 * item, assigns projects, and writes the custom values into the new item's master and revision
 * master forms.
 */
package com.velnerix.iman.commands.saveassignal;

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
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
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

/**
 * Relies on inherited members such as session, target, the registry r, nameField, descArea,
 * okButton, applyButton and the open and classify check boxes.
 */
public class SaveSignalAsDialog extends AbstractSaveAsDialog
{                                    
    /**
     * Entry fields for the new item ID and revision; each must hold a valid string before OK is
     * enabled.
     */
    protected JTextField id;
    protected JTextField rev;

    /**
     * Fills the ID fields from the signal type; validateEntries disables it once the ID, revision
     * and mandatory fields are all filled.
     */
    private JButton assignButton;
    /**
     * Holds the keys of itemRevTable; its selection when OK is pressed decides which revision is
     * copied.
     */
    private JComboBox basedOnRevID;
    /**
     * The target cast to an item; its type is used to look up the signal type for ID validation.
     */
    protected IMANComponentItem currentComponent;
    /**
     * Maps each revision ID string to its revision component; filled in buildSavePanel and read in
     * saveComponentAs with the ID chosen in basedOnRevID.
     */
    private Hashtable itemRevTable;
    /**
     * Revision ID of the latest revision, preselected in the based-on combo; stays null when the
     * item has no latest revision.
     */
    private Object selectedRev = null;
    /**
     * Indexed like the lines returned by getAttrs, so fieldNames, fieldValues and targetClasses at
     * the same index describe the same attribute.
     */
    protected Object[] field;                                //JTextField or LOVPopupButton
    /**
     * Temporary folder created by getAttrDataFile; readAttrFile deletes it after reading, so it
     * must be set before that call.
     */
    private String readFileDir = "";
    /**
     * getFormType builds form type names from this value, so it must be set before
     * getMaxSizeOfString runs; getAttrs sets it each time it is called.
     */
    protected String currentItemType = "";
    /**
     * Every line of the downloaded attribute file; null when no file was found, in which case
     * getAttrs returns an empty vector.
     */
    protected java.util.Vector stringArray;
    protected int inx = 0;

    /**
     * Text fields and LOV buttons marked Mandatory; validateEntries keeps OK disabled while any of
     * them is empty.
     */
    private Vector mandatoryFields;
    /**
     * textFieldVector and maxSizeVector are appended together and only for text attributes, so
     * index i in one matches index i in the other; a limit of 0 means no limit.
     */
    private Vector textFieldVector;
    private Vector maxSizeVector;
    /**
     * Local copy of the attribute file, or null when the dataset or file could not be fetched.
     */
    File attrFile;
    /**
     * Tab 0 holds the base information, tab 1 the additional attributes when the type has any, and
     * the project tab comes last.
     */
    protected JTabbedPane customTab;
    protected JPanel addAttrPanel;
    /**
     * actionPerformed keeps this opposite to bClassifyOnCreate: setting one clears the other.
     */
    protected boolean bOpenOnCreate = false;

    protected String[] fieldNames;                                 //custom field names
    protected String[] fieldValues;                        //custom field values
    /**
     * Any class value in the file that does not start with IRM is stored as IM.
     */
    protected String[] targetClasses;                                //target form of each custom field ("IM" or "IRM")

    /**
     * Project picker on the last tab; its projects are loaded only when that tab is selected, and
     * the ticked ones are assigned to the new item after it is created.
     */
    protected ProjectSelectionPanel projSelPanel;
    protected JPanel projPanel;
    
    /**
     * Set only when the target, or the chosen base revision, is an instance of the signal classes;
     * otherwise left null.
     */
    IMANComponentPSSignal currentSignalComp = null;
    IMANComponentPSSignalRev currentSignalRev = null;
    /**
     * Constructs a new SaveSignalAsDialog.
     * 
     * @see AbstractSaveAsDialog
     */
    public SaveSignalAsDialog( Frame frame, InterfaceAIFComponent component )
    {
        super(frame, component, "saveAsItem");
    }
    
    /**
     * This method is called to do the actual work required for the operation.
     */
    public void saveComponentAs()    
    { 
        // Supplies the message texts for the validation and error dialogs below.
        Registry registry = Registry.getRegistry( this );
        String newItemID = "";
        final int MONITOR_CLASS_ID = 24;
        boolean isEnabled = false;
        // monitorInfo, systemMonitor and isEnabled are declared outside the try so that the error
        // handler can stop the same monitoring run.
        SystemMonitorInfo monitorInfo = new SystemMonitorInfo();
        IMANSystemMonitorService systemMonitor = new IMANSystemMonitorService(); 
        
        try 
        {   
          systemMonitor = session.getIMANSystemMonitorService();
          
          // Monitoring starts only when it is enabled for this class ID, and each later stop call
          // is guarded by the same flag.
          isEnabled = systemMonitor.is_enabled(MONITOR_CLASS_ID);
          
          if( isEnabled == true )
          {
            monitorInfo = systemMonitor.start( MONITOR_CLASS_ID );
          }
          
          IMANComponentItem newItem = null;
          // The combo holds revision IDs, which are turned back into the revision component to
          // copy from.
          Object selected = basedOnRevID.getSelectedItem();
          IMANComponentItemRevision baseRev = (IMANComponentItemRevision)itemRevTable.get( selected );
          if (baseRev instanceof IMANComponentPSSignalRev)
        	  currentSignalRev = (IMANComponentPSSignalRev)baseRev;
          // newItemID lives outside the try so that the monitor can report it; it is still empty
          // if anything before this line fails.
          newItemID = id.getText();
          String newRevID = rev.getText();
          String objectType = baseRev.getType();
          
          IMANComponentItemType signalItemType = (IMANComponentItemType)
              session.getTypeComponent(  currentComponent.getType() ); //(SignalType)
 		  // signalType stays null unless the type component of the target's type is a signal type.
 		  IMANComponentPSSignalType signalType = null;
 		  if (signalItemType instanceof IMANComponentPSSignalType)
 			  signalType = (IMANComponentPSSignalType)signalItemType;
          // Validation may return a different ID and revision. Status 4 replaces them silently, 2
          // aborts through the catch block, and 3 asks the user; any other status keeps the typed
          // values.
          ItemValidationInfo itemValidationInfo = signalType.validateId( newItemID, newRevID, objectType );

          if( itemValidationInfo.getModificationStatus() == 4 )           // modified
          {
              newItemID = itemValidationInfo.getModifiedItemId();
              newRevID = itemValidationInfo.getModifiedItemRevId();
          }
          else if( itemValidationInfo.getModificationStatus() == 2 )      // invalid
          {
              throw new IMANException( registry.getString( "invalidID.MESSAGE" ) );
          }
          else if( itemValidationInfo.getModificationStatus() == 3 )      // modification needs confirmation
          {
              // YES takes the proposed pair and NO keeps the typed pair. Any other answer, such as
              // closing the dialog, aborts the save with a cancel message.
              int response = ConfirmationDialog.post(desktop, registry.getString( "modifiedID.TITLE" ),
                  newItemID + "/" + newRevID + " " + registry.getString( "modifiedID.MESSAGE" )
                  + " " + itemValidationInfo.getModifiedItemId() + "/" +
                  itemValidationInfo.getModifiedItemRevId() + "?", true);
              
              if( response == ConfirmationDialog.YES )
              {
                  newItemID = itemValidationInfo.getModifiedItemId();
                  newRevID = itemValidationInfo.getModifiedItemRevId();
              }
              else if( response != ConfirmationDialog.NO )
              {
                  throw new IMANException( registry.getString( "cancelModifiedID.MESSAGE" ) );
              }
          }
          // The copy is made from the chosen revision with the final ID, revision, name and
          // description; nothing is created when either ID field is missing.
          if( id != null && rev != null ) //The id and rev text fields are available
          newItem = baseRev.saveAsItem( newItemID, newRevID, nameField.getText(), 
                              descArea.getText(), false, null );  
              	
          // If newItem is not null, we can assume its been created.
          if( newItem != null )
          {
              // New Item's object name and description did not set through the above API. So we 
              // are setting those properties one by one.
              newItem.setProperty( "object_name", nameField.getText() );
              newItem.setProperty( "object_desc", descArea.getText() );
              // The base dialog's pasteAndCreate receives the new item, which is also stored in
              // componentToClassify.
              pasteAndCreate( newItem );
              componentToClassify = newItem;

              // Projects ticked on the project tab are assigned through the TC_Project type; with
              // none selected this step is skipped.
              IMANComponentProject[] projects = projSelPanel.getSelectedProjects();

              if( projects != null && projects.length > 0)
              {
                  IMANComponentProjectType projectType = (IMANComponentProjectType)session.
                      getTypeComponent("TC_Project");
                  projectType.assignToProjects(projects, newItem);
              }
          }

          //------------------------- Update the Forms ---------

          Vector atrs = getAttrs();
          // Runs only when the target type has custom attributes; getAttrs re-reads the same block
          // that built field, so the indexes line up.
          if( atrs.size() > 0 )
          {
              // Values are read from the widgets in attribute order, with the getTextFieldData
              // overload chosen by widget class.
              for( int f = 0; f < atrs.size(); f++ )
              {
                  if( field[ f ] instanceof JTextField )
                      fieldValues[ f ] = getTextFieldData( (JTextField)field[ f ] );
                  else
                      fieldValues[ f ] = getTextFieldData( (LOVPopupButton)field[f] );
              }

              IMANFormProperty[] revFormProps = null;
              IMANFormProperty[] itemFormProps = null;

              Vector revChangedProperties = new Vector();
              Vector itemChangedProperties = new Vector();    
              // Custom values go to two forms: the master form of the new item's latest revision
              // and the item's own master form.
              IMANComponentForm imanRevForm = (IMANComponentForm)newItem.
                  getLatestItemRevision().getRelatedComponent( "IMAN_master_form_rev" );
              IMANComponentForm imanItemForm = (IMANComponentForm)newItem.getRelatedComponent
                  ("IMAN_master_form");
              
              if( imanRevForm.getFormIMANProperties() instanceof IMANFormProperty[])    
                  revFormProps = (IMANFormProperty[])imanRevForm.getFormIMANProperties();
          
              if(imanItemForm.getFormIMANProperties() instanceof IMANFormProperty[])    
                  itemFormProps = (IMANFormProperty[])imanItemForm.getFormIMANProperties();
              int revFormPropsLength = revFormProps.length;
              int itemFormPropsLength = itemFormProps.length;
              
              // For each revision form property, the first custom field with the same name, a
              // target other than IM and a non-empty value wins. Empty values leave the property
              // untouched. Example: fields color/IRM/'' and color/IRM/red give color the value
              // red.
              for( int i=0; i < revFormPropsLength; i++ )                    
              {                                                       //a property is changed when its
                                                                      // value is not null & not empty string
                  String sAttributeName = revFormProps[i].getPropertyName();
                  for( int f = 0; f < atrs.size(); f++ )             //any custom property
                                                                      // may be changed.
                  {
                      if( !(targetClasses[f].equals("IM")) )
                          if(sAttributeName.equals(fieldNames[f]))    
                          { 
                              if( fieldValues[f]!=null &&fieldValues[f].length()>0 )//have value
                              {  
                                  setStringToPropertyValue(revFormProps[i],fieldValues[f]);//deal
                                                                      //with the value depending on the property type.
                                  revChangedProperties.addElement(revFormProps[i]);      //save all the changed properties.
                                  break;
                              }
                          }
                      }
              }
              
              // Same matching for the item master form, but fields aimed at IRM are skipped. An IM
              // field therefore reaches only the item form, and an IRM field only the revision
              // form.
              for( int i=0; i < itemFormPropsLength; i++ )
              {         
                  String sAttributeName = itemFormProps[i].getPropertyName();
                  for(int f=0; f< atrs.size(); f++)
                  {
                      if(!(targetClasses[f].equals("IRM")))
                          if(sAttributeName.equals(fieldNames[f]))
                          { 
                              if(fieldValues[f]!=null &&fieldValues[f].length()>0)       //have value
                              {  
                                  setStringToPropertyValue(itemFormProps[i],fieldValues[f]);
                                  itemChangedProperties.addElement(itemFormProps[i]);    //save 
                                  break;  
                              }
                          }
                  }
              }
              
              int revChangedPropertiesSize = revChangedProperties.size();
              int itemChangedPropertiesSize = itemChangedProperties.size();
              
              // The changed properties are copied into typed arrays for setIMANProperties; only
              // these properties are sent, not the whole form.
              IMANFormProperty[] revChangedFormProps = new IMANFormProperty[revChangedPropertiesSize];
              IMANFormProperty[] itemChangedFormProps = new IMANFormProperty[itemChangedPropertiesSize];
              
              for(int i=0; i< revChangedPropertiesSize; i++)    
              {
                  Object objectProperty = revChangedProperties.elementAt(i);
                  revChangedFormProps[i] =(IMANFormProperty)objectProperty;              
              }
          
              for( int i=0; i< itemChangedPropertiesSize; i++ )
              {
                  Object objectProperty = itemChangedProperties.elementAt( i );
                  itemChangedFormProps[i] =(IMANFormProperty) objectProperty;
              }
              
              //update the form
              imanItemForm.setIMANProperties( itemChangedFormProps );
              // The item form is written before the revision form; if the item form write throws,
              // the revision form is not written and the error dialog appears.
              imanRevForm.setIMANProperties( revChangedFormProps );
          }
        // On success the monitor is stopped with a status argument of 0, a first metric of 0 and
        // the final item ID as bytes; failures of the stop call itself are ignored.
        if( isEnabled == true )
        {
            (monitorInfo.getMetricvalues())[0].numericid32( 0 );
            monitorInfo.getString32().string_value( newItemID.getBytes() );
            try
            {
              systemMonitor.stop( MONITOR_CLASS_ID, monitorInfo.getHandle(), 
                  0, monitorInfo.getInfosize(), 
                  monitorInfo.getMetriccount(), monitorInfo.getMetrictypes(), 
                  monitorInfo.getString32(), monitorInfo.getMetricvalues()     );
            }
            catch (Exception discardme)
            {
            }
        }
      }
      catch( Exception exception )
      {
          // Every failure ends here, including an invalid ID or a declined ID change. The message
          // shows the exception text, and the exception is not rethrown.
          String errorText = registry.getString( "fillFormError" );
          String titleText = registry.getString( "error.TITLE" );
          MessageBox.post( errorText, exception.toString(), titleText, MessageBox.ERROR );
          // On failure the stop call passes 1 and the exception's hash code as the first metric,
          // together with whatever newItemID held when the failure happened.
          if( isEnabled == true )
          {
              (monitorInfo.getMetricvalues())[0].numericid32( exception.hashCode() );
              monitorInfo.getString32().string_value( newItemID.getBytes() );
              try
              {
                systemMonitor.stop( MONITOR_CLASS_ID, monitorInfo.getHandle(), 
                    1, monitorInfo.getInfosize(), 
                    monitorInfo.getMetriccount(), monitorInfo.getMetrictypes(), 
                    monitorInfo.getString32(), monitorInfo.getMetricvalues()     );
              }
              catch (Exception discardme)
              {
              }
          }
      }
    }

    /**
     * Build the Save edit panel user for input of what the operation needs
     */
    protected JPanel buildSavePanel()
    {
        // Fresh vectors on each build, so widgets from an earlier build do not count toward
        // validation or length limits.
        mandatoryFields = new Vector();
        textFieldVector = new Vector();
        maxSizeVector = new Vector();

        // The target is cast to an item. currentSignalComp is set only when that item is a signal,
        // and the property reads below go through it.
        currentComponent = (IMANComponentItem)target;
        if (currentComponent instanceof IMANComponentPSSignal)
        	currentSignalComp = (IMANComponentPSSignal)currentComponent;
        itemRevTable = new Hashtable();    // Maps revision id to ItemRevision
        String itemID = "";
        String objectType = "";         // The Item's object type, to be displayed below *target's
        String uom_tag = "";

        String symbolicCompName = "";
        // The attribute file is fetched and read before the widgets are built, because
        // updateAddAttrTab depends on stringArray.
        attrFile = getAttrDataFile();      // Get "ItemAdditionalAttributes.txt"
        if( attrFile != null )
        {
            stringArray = readAttrFile(attrFile);
        }

        try
        {
            // Any failure while reading these properties or the revisions is printed, and the
            // panel is still built with whatever values were read.
            itemID = currentSignalComp.getProperty( "item_id" );
            oldName = currentSignalComp.getProperty( "object_name" );
            oldDesc = currentSignalComp.getProperty( "object_desc" );
            objectType = currentSignalComp.getProperty( "object_type" );
            uom_tag = currentSignalComp.getProperty( "uom_tag" );
            IMANComponentItemRevision latestRev = currentSignalComp.getLatestItemRevision();

            if (latestRev != null)
            	selectedRev = latestRev.getProperty( "item_revision_id" );

            // Each entry of revision_list is keyed by its revision ID; when two revisions share an
            // ID, only the last one is kept.
            IMANComponent[] imanRrevs = currentSignalComp.getRelatedComponents("revision_list");
            for(int i=0, length=imanRrevs.length; i < length; i++)    
            {
                String itemRevisionID = ( (IMANComponentItemRevision)imanRrevs[i] ).
                    getProperty( "item_revision_id" );
                itemRevTable.put( itemRevisionID, imanRrevs[i] );
            }
         }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }

        JPanel saveAsPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        JPanel headerPanel = new JPanel( new HorizontalLayout() );
        // The same header text is used over the new-item row and the based-on row.
        String names = r.getString("itemId") + " / " + r.getString("revId") + " - "
                     + r.getString("name");
        headerPanel.add( "left", new JLabel( names ) );

        // Each editable field revalidates on every key release, so the buttons follow the typed
        // text.
        id = createTextField( "", 15, 32, true);
        id.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent keyevent)
            {
                validateEntries();
            }

        });
        rev = createTextField("", 6, 32, true);
        rev.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyevent)
            {
                validateEntries();
            }
        });
        nameField = createTextField(oldName, 10, 32, true);
        nameField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyevent)
            {
                validateEntries();
            }

        });
        // Assign fills the ID and revision from the signal type, revalidates, and moves focus to
        // the name field.
        assignButton = new JButton(r.getString("assign"));
        assignButton.setEnabled(true);
        assignButton.setMargin(new Insets(0, 0, 0, 0));
        assignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionevent)
            {
                assignID();
                validateEntries();
                nameField.requestFocus();
            }

        });
        JLabel descLabel = new JLabel( r.getString( "description" ) );

        FilterDocument fd = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        descArea = new JTextArea(fd, oldDesc, 3, 30);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);
        descArea.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyevent)
            {
                validateEntries();
            }

        });
        JScrollPane descScrollPane = new JScrollPane();
        descScrollPane.getViewport().add(descArea);
        JPanel idEntryPanel = new JPanel( new HorizontalLayout() );
        idEntryPanel.add( "left.nobind", id );
        idEntryPanel.add( "left", new JLabel( "/" ) );
        idEntryPanel.add( "left.nobind", rev );
        idEntryPanel.add( "left", new JLabel( "-" ) );
        idEntryPanel.add( "left.nobind", nameField );
        idEntryPanel.add( "left.nobind", assignButton );
        JPanel itemInfoPanel = new JPanel( new VerticalLayout() );
        itemInfoPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(),
            r.getString( "itemInformation" ) ) );
        itemInfoPanel.add( "top", headerPanel );
        itemInfoPanel.add( "top.bind", idEntryPanel );

        // The property panel of the base dialog
        JPanel panel = getPropertyPanel();
        // A blank unit of measure or type is shown as a single space.
        if( uom_tag == null || uom_tag.length() <= 0 )
            uom_tag = " ";

        if( objectType == null || objectType.length() <= 0 )
            objectType = " ";

        // Add the children to the property panel
        panel.add( "1.1.right.top", descLabel );
        panel.add( "1.2.center.center.preferred.preferred", descScrollPane );
        panel.add( "2.1.right.top", new JLabel( r.getString( "unitOfMeasure" ) ) );
        panel.add( "2.2.left.top", new JLabel( uom_tag ) );
        panel.add( "3.1.right.top", new JLabel( r.getString( "itemType" )) );
        panel.add( "3.2.left.top", new JLabel( objectType ) );

        JPanel basedOnHeaderPanel = new JPanel( new HorizontalLayout() );
        JPanel basedOnEntryPanel = new JPanel( new HorizontalLayout() );
        JPanel basedOnPanel = new JPanel( new VerticalLayout() );
        basedOnHeaderPanel.add( "left", new JLabel( names ) );
        // The based-on ID and name are read-only; only the revision can be chosen.
        JTextField basedOnID = new JTextField( itemID, 15 );
        basedOnID.setEnabled(false);
        basedOnRevID = new JComboBox();
        // Revision IDs come from Hashtable keys, whose order is unspecified, so the combo need not
        // list revisions in sequence.
        Enumeration enumeration = itemRevTable.keys(); 
    
        while( enumeration.hasMoreElements() )    
            basedOnRevID.addItem( enumeration.nextElement() );
        
        // The latest revision is preselected; saveComponentAs copies whichever revision is
        // selected when OK is pressed.
        basedOnRevID.setSelectedItem( selectedRev );
        JTextField basedOnName = new JTextField( oldName, 10 );
        basedOnName.setEnabled(false);
        basedOnEntryPanel.add( "left.nobind", basedOnID );
        basedOnEntryPanel.add( "left", new JLabel( "/" ) );
        basedOnEntryPanel.add( "left.nobind", basedOnRevID );
        basedOnEntryPanel.add( "left", new JLabel( "-" ) );
        basedOnEntryPanel.add( "left.nobind", basedOnName );
        basedOnPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
            r.getString( "basedOn" ) ) );
        basedOnPanel.add( "top", basedOnHeaderPanel );
        basedOnPanel.add( "top.bind", basedOnEntryPanel );
        customTab = new JTabbedPane();
        // loadProjects runs again every time the user switches back to the project tab, not just
        // the first time.
        customTab.addChangeListener(new ChangeListener()
        {
          public void stateChanged( ChangeEvent e )
          {
        	  Component comp = customTab.getSelectedComponent();
            // Only load the projects when the tab becomes visible.
            if (projPanel != null && comp != null && projPanel.equals( comp ) )
            {
              projSelPanel.loadProjects();
            }
          }
        });

        // The base tab stacks the ID row, the inherited property panel and the based-on row.
        JPanel baseTabPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        baseTabPanel.add( "top.bind", itemInfoPanel );
        baseTabPanel.add( "unbound.bind", panel );
        baseTabPanel.add( "bottom.bind", basedOnPanel );
        customTab.addTab( r.getString( "base.TITLE" ),  baseTabPanel );
        // currentItemType is set before the attribute tab is built. The attribute tab is added
        // before the project tab, so it takes index 1.
        currentItemType = target.getType();
        updateAddAttrTab();
        addAssignToProjectTab();
        saveAsPanel.add( "unbound.center", customTab );
        // Sets the button states for the initial contents of the fields.
        validateEntries();
        return saveAsPanel;
    }

    /**
     * OK needs a valid ID, revision and name, plus every mandatory field filled; Apply also needs
     * classify-on-create to be off. Assign is enabled exactly when the ID, the revision or a
     * mandatory field is missing, so it stays enabled even with an ID typed if a mandatory field
     * is empty.
     */
    private void validateEntries()
    {
        int size = mandatoryFields.size();
        boolean goodEntry = true;

        if(size == 0) goodEntry = true;
        else     //there are mandatory fields
        {
            goodEntry = false;
            // The loop stops at the first empty mandatory field and leaves goodEntry false; a LOV
            // button counts as empty when its text is empty.
            for(int i=0; i<size; i++)
            {
                goodEntry = false;
                if(mandatoryFields.elementAt(i) instanceof JTextField)
                {
                    if(((JTextField)mandatoryFields.elementAt(i)).getText().length() <= 0)
                        break;
                    else
                        goodEntry = true;
                }
                else if(mandatoryFields.elementAt(i) instanceof LOVPopupButton)
                {
                    if(getTextFieldData((LOVPopupButton)(mandatoryFields.elementAt(i))).length() <= 0)
                        break;
                    else
                        goodEntry = true;
                }
            }
        }

        if( isValidString( id.getText() ) && isValidString( rev.getText() ) && goodEntry )
        {
            if( isValidString( nameField.getText() ) )
            {
                okButton.setEnabled( true );
                if( !bClassifyOnCreate )
                {
                    applyButton.setEnabled( true );
                }
            }
            else
            {
                okButton.setEnabled( false );
                applyButton.setEnabled( false );
            }
            assignButton.setEnabled( false );
        }
        else
        {
            okButton.setEnabled( false );
            applyButton.setEnabled( false );
            assignButton.setEnabled( true );
        }
    }

    /**
     * Asks the target's signal type for a new ID and a new revision, and writes each into its
     * field when it is not null. A server error is shown in a modal message box, and any field not
     * yet written keeps its text.
     */
    protected void assignID()
    {
      IMANComponent item = null;
      IMANComponent signaltype = null;
      IMANComponent itemRev = null;

      try
      {
          IMANComponentPSSignal signal = null;
          IMANComponentPSSignalType signaltype2 = null;
          if (currentComponent instanceof IMANComponentPSSignal)
            signal = (IMANComponentPSSignal)currentComponent;
          IMANComponentItemType signaltype1 = (IMANComponentItemType)session.getTypeComponent( signal.getType());
          if (signaltype1 instanceof IMANComponentPSSignalType)
        	  signaltype2 = (IMANComponentPSSignalType)signaltype1;
          String newId = signaltype2.getNewID();
          if(newId != null)
              id.setText(newId);
          String strRev = signaltype2.getNewRev(null);
          
          if(strRev != null)
              rev.setText(strRev);
      }
      catch( IMANException ie )
      {
          MessageBox messagebox = new MessageBox( parent, ie );
          messagebox.setModal( true );
          messagebox.setVisible( true );
      }
    }

    /**
     * Rebuilds the additional-attributes tab from the target type's attribute lines. Each line is
     * parsed into name, target class, mandatory flag, kind and default. Kind 'text' yields a
     * length-limited text field; any other kind is taken as a list-of-values name and yields a LOV
     * button. With no lines, an existing second tab is removed and nothing is added.
     */
    private void updateAddAttrTab()
    {
        int numTabs = customTab.getTabCount();
        Vector atrs = getAttrs();
        addAttrPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        JPanel panel = new JPanel( new PropertyLayout() );
        int numAtrs = atrs.size();
        if( numAtrs == 0 )  
        {
            // Index 1 is the position of the attribute tab; an existing one is removed before
            // rebuilding.
            if(numTabs == 2)
                customTab.removeTabAt(1);
        }
        else
        {
            JLabel[] labels = new JLabel[ numAtrs ];    //number of attr
    
            // The arrays are sized to the attribute count and indexed by line position, which
            // saveComponentAs relies on when it reads the values back.
            fieldNames = new String[numAtrs];
            fieldValues = new String[numAtrs];
            targetClasses = new String[numAtrs];

            field = new Object[numAtrs];
            if(numTabs == 2)
            {
                customTab.setEnabledAt(1, true);
                customTab.removeTabAt(1);
            }

            for(int f=0; f < numAtrs; f++)
            {
                // Example: 'name=color#form=IRM#req=Mandatory#kind=text#default=red' parses to
                // color, IRM, Mandatory, text, red; the keys are ignored and only position
                // matters.
                Vector attrInfo = parse_string_array(  (String)atrs.elementAt(f)  );
                String nextAtr = ( String )attrInfo.elementAt(0);

                //do following: save the target class of the property.
                String strClass = (String)attrInfo.elementAt(1);
                // Any class value starting with IRM, such as IRMaster, targets the revision form.
                if(strClass.startsWith("IRM"))
                {
                    targetClasses[f] = "IRM";
                }
                else
                    targetClasses[f] = "IM";

                fieldNames[f] = nextAtr;
                // The label text is looked up in the registry under the attribute name.
                labels[f] = new JLabel( r.getString( nextAtr ) );
                if(attrInfo.elementAt(3).equals("text"))
                {
                    String mClass = targetClasses[f];
                    // The byte limit comes from the attribute definition on the target form; it is
                    // 0 when the form or attribute cannot be resolved, and 0 turns off the check
                    // in validateTextFields.
                    int len = getMaxSizeOfString(mClass, nextAtr);

                    Integer mLen = new Integer(len);   //create Integer with int length
                    try
                    {
                        maxSizeVector.addElement(mLen);
                    }
                    catch (Exception e) { MessageBox.post(e); }
                    if(attrInfo.elementAt(2).equals("Mandatory"))
                    {
                        // Mandatory text fields paint a required marker over themselves and are
                        // added to mandatoryFields.
                        field[f] = new JTextField(15)
                        {
                            public void paint(Graphics g)
                            {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };
                        mandatoryFields.addElement(field[f]);
                    }
                    else
                        field[f] = new JTextField(15);
                    // A non-empty default from the file prefills the field.
                    if(attrInfo.elementAt(4).toString().length()>0)
                        ((JTextField)field[f]).setText(attrInfo.elementAt(4).toString());

                    // Registered at the same index as its limit in maxSizeVector, so
                    // validateTextFields can find the limit.
                    textFieldVector.addElement(field[f]);
                    ((JTextField)field[f]).addKeyListener(new KeyAdapter()
                    {
                        public void keyReleased(KeyEvent keyevent)
                        {
                            validateEntries();
                        }
                        // keyTyped filters and limits input before the character is inserted;
                        // keyReleased revalidates afterwards.
                        public void keyTyped(KeyEvent keyevent)
                        {
                            validateTextFields(keyevent);
                        }

                    });
                }
                else  //LOVPopupButton
                {
                    try
                    {
                        // The kind column names the list of values; only the first match on
                        // lov_name is used.
                        IMANComponent lovs[] = session.getClassService().
                            findByClass("ListOfValues", "lov_name", 
                                        (String)attrInfo.elementAt(3));
                        if( lovs != null && lovs.length>0 )        
                        {                    
                            if(attrInfo.elementAt(2).equals("Mandatory"))
                            {
                                // Mandatory LOV buttons revalidate as their popup closes, so
                                // choosing a value can enable OK.
                                field[f] = new LOVPopupButton
                                    ((IMANComponentListOfValues) lovs[0], null)
                                {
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
                                mandatoryFields.addElement(field[f]);
                            }
                            else
                                field[f] = new LOVPopupButton
                                    ((IMANComponentListOfValues) lovs[0], null);
                            ((LOVPopupButton)field[f]).setSuggestedVerticalAlignment
                                (2);

                            if(attrInfo.elementAt(4).toString().length()>0)
                                ((LOVPopupButton)field[f]).setText(attrInfo.elementAt(4).toString());
                        }
                        else
                        {
                            if(attrInfo.elementAt(2).equals("Mandatory"))
                            {
                                // When no list of values has that name, an empty button is still
                                // created so the field array stays complete.
                                field[f] = new LOVPopupButton()
                                {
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
                                mandatoryFields.addElement(field[f]);
                            }
                            else
                                field[f] = new LOVPopupButton();
                            ((LOVPopupButton)field[f]).setSuggestedVerticalAlignment
                                (2);
                            if(attrInfo.elementAt(4).toString().length()>0)
                                ((LOVPopupButton)field[f]).setText(attrInfo.elementAt(4).toString());
                        }
                    }
                    catch(IMANException ime)
                    {
                        // On a lookup error the error is shown and a plain button fills the slot;
                        // it is not marked mandatory even if the line said so.
                        MessageBox.post(ime);
                        field[f] = new LOVPopupButton();
                    }
                }
                // The constraint strings pair each label and widget by f+1 with the suffixes .1
                // and .2, the same scheme the base tab uses.
                String rn = (f+1)+".1.right.top";
                String fn = (f+1)+".2";
                panel.add(rn, labels[f]);
                if(attrInfo.elementAt(3).equals("text"))
                    panel.add(fn, ((JTextField)(field[f])));
                else
                    panel.add(fn, ((LOVPopupButton)(field[f])));
                attrInfo.removeAllElements();
            }

            addAttrPanel.add("top.bind.center", panel);
            JScrollPane addAttrScroll = new JScrollPane();
            addAttrScroll.getViewport().add(addAttrPanel);
            // With two tabs, the attribute tab is reinserted at index 1 so it stays before the
            // other tab; otherwise it is appended.
            if(numTabs == 2)
                customTab.insertTab(r.getString("addAttr.TITLE"), null, addAttrScroll,
                                    null, 1);
            else
                customTab.addTab(r.getString("addAttr.TITLE"), addAttrScroll);
        }
    }

    /**
     * Runs on keyTyped for each custom text field. It blocks '*' and '?', and blocks any character
     * that would push the text past the byte limit in the platform default charset. Example: with
     * a limit of 5 and 'abcd' with the caret at the end, typing 'e' gives 'abcde' (5 bytes) and is
     * accepted; one more character makes 6 bytes and is consumed with a beep.
     */
    void validateTextFields(java.awt.event.KeyEvent keyevent)
    {
        JTextField textfield = (JTextField)keyevent.getSource();
        int sourceTextId = 0;
        boolean found = false;
        String s = textfield.getText();
        // A typed '*' or '?' is kept out of the field, with a beep.
        char typed = keyevent.getKeyChar();
        if( typed == '*' || typed == '?' )
        {
            keyevent.consume();
            Toolkit.getDefaultToolkit().beep();
        }
        int size = textFieldVector.size();
        for(int i=0; i<size; i++)
        {
            // A linear search finds the field's index in textFieldVector, which equals its index
            // in maxSizeVector.
            if(textfield.equals(textFieldVector.elementAt(i)))
            {
                sourceTextId = i;
                found = true;
                break;
            }
        }
        if(found)
        {
            int len = ((Integer)maxSizeVector.elementAt(sourceTextId)).intValue();
            // Control characters such as backspace are never blocked, and a character that is
            // already consumed is not checked again.
            if(!keyevent.isConsumed() && !Character.isISOControl(typed))
            {
                int start = textfield.getSelectionStart();
                int end = textfield.getSelectionEnd();
                // The candidate text replaces the current selection with the typed character, so
                // overwriting selected text is measured correctly.
                String next = s.substring(0, start) + typed + s.substring(end);
                if((next.getBytes()).length > len && len > 0)
                {
                    keyevent.consume();
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            // Text that is already over the limit, for example from a default value, is cut back
            // to fit.
            if((s.getBytes()).length > len && len > 0)    //codeset length
            {
                textfield.setText(trimToBytes(s, len));     //keep whole characters within len bytes
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
    
    /**
     * Drops trailing characters one at a time until the byte length in the platform default
     * charset is at most len, so no multi-byte character is cut in half. Example: 'abcdefg' with
     * len 5 and one byte per character returns 'abcde'; an empty string returns empty.
     */
    private String trimToBytes(String s, int len)
    {
        String t = s;
        while(t.length() > 0 && (t.getBytes()).length > len)
            t = t.substring(0, t.length() - 1);
        return t;
    }

    // Splits "key=value#key=value..." and returns the values in order; "" for a token without a value.
     Vector parse_string_array(String s)
    {
        // Example: 'a=1#b#c=#default=x=y#z' yields 1, '', '', 'x=y#z'. An empty input yields an
        // empty vector.
        Vector vector = new Vector();
        try
        {
            StringTokenizer stringtokenizer = new StringTokenizer(s, "#");
            String token = "";
            while(stringtokenizer.hasMoreTokens())
            {
                token = stringtokenizer.nextToken();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (token.startsWith("default="))
                {
                    // '#default=' is 9 characters long. A line that starts with 'default=' has no
                    // leading '#', so indexOf gives -1, plus 9 is 8, which still skips the
                    // 8-character 'default='.
                    vector.addElement(s.substring(s.indexOf("#default=") + 9));
                    break;
                }
                try
                {
                    StringTokenizer pairtokenizer = new StringTokenizer(token, "=");
                    String key = "";
                    String value = "";
                    // Only the text between the first and second '=' is kept; 'a=b=c' yields b.
                    key = pairtokenizer.nextToken();
                    value = pairtokenizer.nextToken();
                    vector.addElement(value);
                }

                catch(NoSuchElementException nosuchelementexception)
                {
                    vector.addElement("");
                }

            }

        }

        catch(NoSuchElementException nosuchelementexception1)
        {
            vector.addElement("");
        }

        return vector;
    }

    /**
     * Returns an empty string instead of null; getItemName below does the same for the name field.
     */
    public String getDescription()
    {
        if(descArea.getText() == null) 
            return "";
        else    
            return descArea.getText();
    }

    public String getItemName()
    {
        if(nameField.getText()==null)
            return "";
        else 
            return nameField.getText();
    }

    public String getTextFieldData(JTextField textfield)
    {
        return textfield.getText();
    }

    public String getTextFieldData(LOVPopupButton lovpopupbutton)
    { 
        return lovpopupbutton.getText();
    }

    /**
     * Reads every line of the file in the platform default charset, then deletes the temporary
     * folder named by readFileDir, which getAttrDataFile must have set. Errors are shown in a
     * message box and the lines read so far are returned, so a failure yields a partial or empty
     * vector.
     */
    public java.util.Vector readAttrFile(java.io.File filename)
    {
         BufferedReader bufferread = null;
         String encoding = null;
        java.util.Vector arr = new java.util.Vector();
        try
        {
            FileReader filereader = new FileReader( filename.getAbsolutePath() );
            BufferedReader bufferedreader = new BufferedReader( filereader );
            String s = "";
         int index = 0;            //number of lines read
            while( (s = bufferedreader.readLine()) != null )
            {
                arr.addElement( s );
                index++;
            }
            filereader.close();
            removeWorkingDir( readFileDir );
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            MessageBox.post( filenotfoundexception );
        }
        catch(IOException ioexception)
        {
            MessageBox.post( ioexception );
        }
        catch(IMANException ime)
        {
            MessageBox.post( ime );
        }
        return arr;
    }

    /**
     * Finds the master form type for an IM or IRM target from text-service prefixes and suffixes
     * plus currentItemType. Example with item type Signal, master prefix A and revision prefix B:
     * IM gives 'ASignal Master' and IRM gives 'ABSignal Revision Master'. Returns null when no
     * type is found.
     */
    IMANComponentFormType getFormType(String target)
    {
        IMANTypeService imantypeser = null;
        IMANComponent formtype = null;
        IMANComponentFormType imanForm = null;
        String master_prefix = null;
        String master_suffix = null;
        String rev_prefix = null;
        String formr = null;
        try
        {
            imantypeser = session.getTypeService();
            IMANTextService textService = session.getTextService();
            String sForm = "";
            master_prefix = textService.getTextValue("gk_master_prefix");
            master_suffix = textService.getTextValue("gk_master_suffix");
            rev_prefix = textService.getTextValue("gk_item_rev_type_name_prefix");
            String revision_suffix = textService.getTextValue("gk_item_rev_type_name_suffix");
            // A null or empty suffix falls back to ' Master' or ' Revision', each with a leading
            // space.
            if(master_suffix == null || master_suffix.compareTo("") == 0)
                master_suffix = " Master";
            if(revision_suffix == null || revision_suffix.compareTo("") == 0)
                revision_suffix = " Revision";
            if(target.compareTo("IM") == 0)
            {
                sForm = master_prefix.concat(currentItemType).concat( master_suffix );
            }
            else
            {
                sForm = master_prefix.concat(rev_prefix).concat(currentItemType).
                    concat(revision_suffix).concat( master_suffix );            //build the 
                                                //revision master form type name.
            }
            imanForm = (IMANComponentFormType) imantypeser.getTypeComponent(sForm);
        }
        catch(IMANException ime)
        {
            imanForm = null;
        }

        // For IRM, two more names are tried in turn. The first is the type followed by 'Revision'
        // with no space, e.g. 'ABSignalRevision Master'; the second is the generic 'ItemRevision
        // Master'.
        if(imanForm == null && target.compareTo("IRM") == 0)     
                                                 //it might not be found.try others
        {
            formr = master_prefix.concat(rev_prefix).concat(currentItemType).concat("Revision").
            concat( master_suffix );
            try
            {
                imanForm = (IMANComponentFormType) imantypeser.getTypeComponent(formr);
            }
            catch(IMANException ime)
            {
                imanForm = null;
            }
            if((imanForm ==null) && (target.compareTo("IRM") == 0))
            {
                formr = "ItemRevision Master";    //default itemrev form 
                try
                {
                    imanForm = (IMANComponentFormType) imantypeser.getTypeComponent(formr);
                }
                catch(IMANException ime)
                {
                    imanForm = null;
                }
            }
        }
        return imanForm;
    }

    // Maximum string length of the attribute on the target master form; 0 if not a string or unknown.
    int getMaxSizeOfString(String target, String proName)
    {
        // Resolves the form's definition class and reads the attribute's maximum string length
        // only when its type code is 2008; any server error also yields 0.
        int len = 0;
        try
        {
            IMANComponentFormType formType = getFormType(target);
            if( formType != null )
            {
                String sClassname = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
                IMANAttribute attr = session.getClassService().find(sClassname).getIMANAttribute(proName);
                int proType = attr.getAttributeType();
                if(proType == 2008)
                    len = attr.getAttributeMaxStringLength();
            }
        }
        catch(IMANException ime)
        {
            len = 0;
        }
        return len;
    }

    /**
     * Returns the lines between a line exactly equal to '<Type>' and the next line exactly equal
     * to '</Type>'. Example for type Signal: lines '<Other>', 'x', '<Signal>', 'a=1', '</Signal>'
     * yield only 'a=1'. Lines are compared whole, so surrounding spaces break a match; without an
     * end tag, every line to the end is returned.
     */
    Vector getAttrs()
    {
        Vector vector = new Vector();
        boolean inBlock = false;
        // Also refreshes currentItemType, which getFormType reads.
        currentItemType = target.getType();    
        String startTag = "<".concat(currentItemType).concat( ">" );
        String endTag = "</".concat(currentItemType).concat( ">" );
        if(stringArray == null)
            return vector;
        for(int i = 0; i < stringArray.size(); i++)
        {
            String line = stringArray.elementAt(i).toString();
            if(line.compareTo(startTag) == 0)
            {
                inBlock = true;
            }
            else if(line.compareTo(endTag) == 0)
            {
                return vector;
            }
            else if(inBlock == true)
            {
                vector.addElement(line);
            }
        }
        return vector;
    }

    /**
     * Downloads ItemAdditionalAttributes.txt from the dataset named 'Item Type Custom Data' of
     * type 'Text' into a fresh working folder. Returns null when the type, dataset or file cannot
     * be obtained, and removes the folder in that case; otherwise the folder stays until
     * readAttrFile deletes it.
     */
    File getAttrDataFile()
    {
        IMANComponentDatasetType imandatasettype = null;
        IMANComponentDataset imandataset = null;
        String dsName = "Item Type Custom Data";
        String refName = "Text";
        String fn = "ItemAdditionalAttributes.txt";
        boolean result = false;
        File file = null;
        IMANComponent aimancomponent[] = null;
        readFileDir = getWorkingDir();
        File xFile = new File(readFileDir);
        // A folder that could not be created is only reported on standard error; the download is
        // still attempted.
        if(!xFile.isDirectory())
        {
            String sMsg = session.getRegistry().getString("createDirFailed");
            System.err.println(sMsg + " " + readFileDir);
        }
        try
        {
            imandatasettype = (IMANComponentDatasetType) session.getTypeComponent(refName);
            imandataset = imandatasettype.find(dsName);
            if(imandataset != null)
                result = true;
        }
        catch(IMANException ime)
        {
            result = false;
        }
        if(result)
            try
            {
                file = imandataset.getFile(refName, fn, readFileDir);
            }
            catch(IMANException ie)
            {
                file = null;
            }
            catch(IOException ioe)
            {
                file = null;
            }
        if(file == null && xFile.isDirectory())
            try
            {
                removeWorkingDir(readFileDir);
            }
            catch(IMANException ime)
            {
            }
        return file;
    }

    /**
     * Builds exportDir/iman_<user>_<shell count>_<milliseconds>, with exportDir taken from the
     * registry key IMANExportDir or defaulting to /tmp. The folder is created if absent, and the
     * path is returned even if mkdir fails, so callers check isDirectory.
     */
    String getWorkingDir()
    {
        long time = new Date().getTime();        //current time keeps the name unique
        Registry registry = Registry.getRegistry(this);
        String exportDir = registry.getString("IMANExportDir", "/tmp");
        String userName = session.getUserName();
        int i = (session.getAEShellManager()).size();
        String slash = System.getProperty("file.separator");
        String tmpDir = "iman_" + userName + "_" + i + "_" + time;
        String path = exportDir + slash + tmpDir;
        File f = new File(path);
        if(!f.exists())
            f.mkdir();
        return path;
    }

    /**
     * Deletes the folder's direct entries, then the folder itself. File.delete reports failure
     * only by returning false, and that result is ignored here, so a non-empty subfolder leaves
     * the folder in place. Only a SecurityException becomes an IMANException.
     */
    void removeWorkingDir(String dir) throws IMANException
    {
        File xDir = new File(dir);
        String list[] = xDir.list();
        int lgt = list.length;
        for(int ix = 0; ix < lgt; ix++)
        {
            File fx = new File(xDir, list[ix]);
            try
            {
                fx.delete();
            }
            catch(SecurityException se)
            { throw new IMANException(se); }
        }
        xDir.delete();
    }

    /**
     * Converts the text to the property's type and stores it in the property object;
     * saveComponentAs later writes the form through setIMANProperties. A conversion error shows a
     * modal warning and leaves the value unchanged without stopping the save. Null input does
     * nothing, and unlisted property types are ignored.
     */
    public void setStringToPropertyValue(IMANFormProperty property,String sValue)
    {
      if( sValue == null )
        return;
      switch( property.getPropertyType() ) {
      case IMANProperty.PROP_char:
        try 
        {
            // Only the first character is kept: 'yes' stores 'y'; empty text stores nothing.
            if(sValue.length() > 0)
                property.setCharValueData(sValue.charAt(0));
        } 
        catch (Exception e) 
        {

            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidChar");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_date:
        try
        {
            property.setDateValueData((IMANDateEncoder.getDate(sValue)));
        }
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidDate");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_double:
        try 
        {
            property.setDoubleValueData(Double.parseDouble(sValue));
        } 
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidDouble");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_float:
        try
        {
            property.setFloatValueData(Float.parseFloat(sValue));
        }
        catch (Exception e)
        {
            // A float parse failure reuses the double warning text.
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidDouble");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_int:
        try
        {
            property.setIntValueData(Integer.parseInt(sValue));
        }
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidInt");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_logical:
        try
        {
            // Boolean.valueOf never throws: 'true' in any letter case gives true, and anything
            // else, e.g. 'yes', gives false.
            property.setLogicalValueData(Boolean.valueOf(sValue));
        }
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidLogical");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_short:
        try
        {
            String str = sValue;
            // new Short rejects values outside -32768 to 32767, so '40000' shows the short
            // warning.
            property.setShortValueData((new Short(str)));
        }
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidShort");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_string:
        try 
        {
            property.setStringValueData(sValue);
        } 
        catch (Exception e) 
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidString");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      case IMANProperty.PROP_note:
        try
        {
            property.setNoteValueData(sValue);
        }
        catch (Exception e)
        {
            String notValidMsq = Registry.getRegistry(this).getString(
                "notValidString");

            MessageBox msgBox = new MessageBox(
                notValidMsq,
                Registry.getRegistry(this).getString("notValidType.TITLE"),
                MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        break;
      default:
        break;
      }
  }
    /**
     * Keeps the open-on-create and classify-on-create boxes mutually exclusive: ticking one clears
     * the other. Ticking classify disables Apply directly, and validateEntries never re-enables
     * Apply while classify is on; unticking open does not revalidate.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if(ae.getSource() == openOnCreate)
        {
            bOpenOnCreate = openOnCreate.isSelected();
            if(bOpenOnCreate)
            {
                bClassifyOnCreate = false;
                classifyOnCreate.setSelected(false);
                validateEntries();
            }
        }
        else if(ae.getSource() == classifyOnCreate)
        {
            bClassifyOnCreate = classifyOnCreate.isSelected();
            if(bClassifyOnCreate)
            {
                bOpenOnCreate = false;
                openOnCreate.setSelected(false);
                applyButton.setEnabled(false);
            }
            else
            {
                validateEntries();
            }
        }
    }

    /**
     * Appends the project tab last. The tab count taken before adding equals the new tab's index,
     * which is where the tooltip goes. The English title is used when the registry has no
     * project.TITLE, and the projects themselves are loaded later by the tab change listener.
     */
    private void addAssignToProjectTab()
    {
        projPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        projSelPanel = new ProjectSelectionPanel( session, false );
        projPanel.add( "unbound.bind", projSelPanel );
        int numTabs = customTab.getTabCount();
        customTab.addTab( r.getString( "project.TITLE", "Assign to Project" ),
            projPanel );
        customTab.setToolTipTextAt( numTabs, 
            r.getString("projectToolTip") );
    }   
}
