/*
 * Presents an engineering change form made of three editable properties (cn_priority, fast_track,
 * spec_instr) and read-only header details taken from a related item revision. The constructor
 * builds the panels in initializeUI, which first reads the property display names used as labels.
 * loadForm then fills the combo boxes from each property's list of values, fills the instructions
 * area, and maps each such property to its widget in properties. A second step in loadForm follows
 * the form's data_file and change_rev references to fill the number, creator, phone, date,
 * description and related change list. saveForm and isFormSavable both walk the properties map, so
 * only the mapped properties are ever saved or checked.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ECNForm extends AbstractIMANForm 
{
    
    /**
     * Set in initializeUI from getFormComponent and used there to read the display names.
     */
    private IMANComponentForm theForm                  = null;
    /**
     * Label texts made of a property display name plus a colon; if that property is absent, the
     * text stays null.
     */
    private String cn_prior_name;
    private String cn_instr_name;
    private String cn_fast_name;
    
    /**
     * These text fields are disabled and grey. loadForm fills them from the change revision, and
     * saveForm never writes them.
     */
    private javax.swing.JTextField             creField;
    private javax.swing.JTextField             locField;
    private javax.swing.JTextField             phoneField;
    private javax.swing.JTextField             ecnnumbField;
    private javax.swing.JTextField             dateOneField;
    
    private javax.swing.JList                   relatedcrList;
    private javax.swing.JComboBox               priorityList;
    private javax.swing.JTextArea               descriptionText;
    private javax.swing.JComboBox               fasttrackList;
    private javax.swing.JTextArea               instructionsText;

    private Registry                               registry;
    /**
     * Maps each IMANFormProperty to the combo box or text area that shows it; loadForm fills this
     * map.
     */
    private Hashtable properties;

  public ECNForm(IMANComponentForm form) throws Exception
  {
    super(form);
    this.registry = Registry.getRegistry(this);
    properties = new Hashtable();
    // initializeUI creates the combo boxes and text area that loadForm sets, so it must run first.
    initializeUI();
    loadForm();
  }

  /**
   * Combo box model that holds the given strings in array order; the array must not be null.
   */
  class LOV extends DefaultComboBoxModel
  {
      public LOV(String[] items)
      {
          for (int i = 0; i < items.length; i++)
          {
              addElement(items[i]);
          }
      }
  }

  private class IconCellRenderer extends DefaultListCellRenderer
  {
      public IconCellRenderer()
      {
          super();
      }

      /**
       * The superclass call sets the text and selection colours, then the icon for the value's
       * type is added. The same renderer instance is returned for every cell.
       */
      public Component getListCellRendererComponent(JList list, Object value,
                                                   int index, boolean isSelected,
                                                   boolean cellHasFocus)
      {
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          setIcon(com.velnerix.iman.common
                  .IMANTypeRenderer.getIcon(value, false));
          return this;
      }
  }

  public void saveForm()
  {
      Enumeration props = properties.keys();
      Enumeration comps = properties.elements();
      IMANFormProperty[] theProps = new IMANFormProperty[properties.size()];
      int count = 0;

      while (props.hasMoreElements() )
      {
          IMANFormProperty prop = (IMANFormProperty)props.nextElement();
          JComponent comp = (JComponent)comps.nextElement();

          // The widget type decides how the value is read. Combo boxes give the selected item cast
          // to String, which is null when nothing is selected; text widgets give their text.
          if (comp instanceof JComboBox)
          {
              setStringToPropertyValue(prop, (String)((JComboBox)comp).getSelectedItem());
          }
          else if (comp instanceof JTextArea)
          {
              setStringToPropertyValue(prop, ((JTextArea)comp).getText());
          }
          else if (comp instanceof JTextField)
          {
              setStringToPropertyValue(prop, ((JTextField)comp).getText());
          }
          theProps[count] = prop;
          count++;
      }

      try
      {
          // One call saves all mapped properties. On failure the error is only posted, and the
          // widgets keep the user's edits.
          getFormComponent().setIMANProperties(theProps);
      }
      catch (Exception e)
      {
          MessageBox.post(e);
      }
  }

  public void loadForm() throws IMANException
  {
    try
    {
        IMANFormProperty theProperty;
        IMANFormProperty[] allProperties = getFormComponent()
                .getAllFormProperties();

        for (int i = 0; i < allProperties.length; i++)
        {
            theProperty     = allProperties[i];
            String propName = theProperty.getPropertyName();
            // The display value is used to preselect a list entry. When it is null, the first
            // entry added to the new model stays selected.
            String theValue = theProperty.getUIFValue();

            IMANComponentListOfValues lov = theProperty.getLOV();

            // Each property is mapped only in its expected branch: cn_priority and fast_track need
            // a list of values, and spec_instr must have none. A spec_instr that has a list of
            // values, for example, is never shown or saved.
            if (lov != null)
            {
                String[] lovStrings = lov.getListOfValues().getStringListOfValues();

                if (propName.equals("cn_priority"))
                {
                    priorityList.setModel(new LOV(lovStrings));

                    if (theValue != null)
                    {
                        // The combo box is not editable, so a value that is not among the list
                        // strings leaves the current selection unchanged.
                        priorityList.setSelectedItem(theValue);
                    }

                    properties.put(theProperty, priorityList);
                }
                else if (propName.equals("fast_track"))
                {
                    fasttrackList.setModel(new LOV(lovStrings));

                    if (theValue != null)
                    {
                        fasttrackList.setSelectedItem(theValue);
                    }

                    properties.put(theProperty, fasttrackList);
                }
            }
            else
            {
                if (propName.equals("spec_instr"))
                {
                    if (theValue != null)
                    {
                        instructionsText.setText(theValue);
                    }

                    properties.put(theProperty, instructionsText);
                }
            }
        }
    }
    catch (IMANException ex)
    {
        // Errors here are posted to the user. The second block still runs, so the header fields can
        // still be filled.
        MessageBox.post(ex);
    }

    try
    {
        IMANComponentItemRevision changeRev = null;
        IMANComponent dataFile = getFormComponent()
                .getReferenceProperty("data_file");
        // Either reference may be missing. A null data_file, or a change_rev that is not an item
        // revision, leaves every header field empty.
        IMANComponent dataFileChange = (dataFile != null) ?
                dataFile.getReferenceProperty("change_rev") : null;

        if (dataFileChange instanceof IMANComponentItemRevision)
        {
            changeRev = (IMANComponentItemRevision)dataFileChange;
        }

        if (changeRev != null)
        {
            // The number is the item id and revision id joined by a slash; for example, item 1001
            // at revision B shows 1001/B.
            ecnnumbField.setText(changeRev.getItem().getProperty("item_id")
                + "/" + changeRev.getProperty("item_revision_id"));

            descriptionText.setText(changeRev.getProperty("object_desc"));

            // The person is reached through the revision's owning_user. Its toString fills the
            // creator field and its PA10 property fills the phone field.
            IMANComponentPerson person = (IMANComponentPerson)changeRev.getReferenceProperty("owning_user")
                    .getReferenceProperty("person");
            creField.setText(person.toString());
            phoneField.setText(person.getProperty("PA10"));

            Date dateProperty = changeRev.getDateProperty("creation_date");
            // The date pattern comes from the registry's dateFormat entry, so the shown date
            // follows that configured pattern.
            String dateText = new SimpleDateFormat(registry.getString("dateFormat")).
                    format(dateProperty);
            dateOneField.setText(dateText);

            // The folder is named by the registry's CMIICRListFolderName entry. Only item
            // revisions of type EngChange Revision are kept, in folder order.
            IMANComponent[] crFolderContents = changeRev.getECComponent()
                    .getContents(registry.getString("CMIICRListFolderName"));
            Vector crList  = new Vector();

            for (int i = 0; i < crFolderContents.length; i++)
            {
                if (crFolderContents[i] instanceof IMANComponentItemRevision &&
                    crFolderContents[i].getType().equals("EngChange Revision"))
                {
                    crList.addElement(crFolderContents[i]);
                }
            }

            relatedcrList.setListData(crList);
        }
    }
    catch (IMANException ex)
    {
        MessageBox.post(ex);
    }
  }

  public boolean isFormSavable()
  {
      // Used when the caller wants the missing-field message shown.
      return isFormSavable(true);
  }

  /**
   * Does the form have all of its required fields entered?
   * @return <code>true</code> - If the form is savable (if all
   * of the required fields have been entered), and <code>false</code>
   * otherwise.
   */
  public boolean isFormSavable(boolean showMessage)
  {
    // Keys and elements are read in step from the same unchanged table, as in saveForm.
    Enumeration props = properties.keys();
    Enumeration comps = properties.elements();
    // Collects the display name of every required property whose widget is empty, so that one
    // message can list them all.
    ArrayList reqFields = new ArrayList();

    while (props.hasMoreElements() )
    {
        IMANFormProperty prop = (IMANFormProperty)props.nextElement();
        JComponent comp = (JComponent)comps.nextElement();

        if (comp instanceof JComboBox)
        {
            String text = (String)((JComboBox)comp).getSelectedItem();

            if (prop.isRequired() && (text == null || text.length() == 0))
            {
                reqFields.add(prop.getPropertyDisplayName());
            }
        }
        else if (comp instanceof JTextArea)
        {
            String text = ((JTextArea)comp).getText();

            if (prop.isRequired() && (text == null || text.length() == 0))
            {
                reqFields.add(prop.getPropertyDisplayName());
            }
        }
        else if (comp instanceof JTextField)
        {
            String text = ((JTextField)comp).getText();

            if (prop.isRequired() && (text == null || text.length() == 0))
            {
                reqFields.add(prop.getPropertyDisplayName());
            }
        }
    }

    if (reqFields.isEmpty() == false)
    {
        // With showMessage false, the caller gets only the result and no dialog appears.
        if (!showMessage)
        {
            return false;
        }

        Registry registry = Registry.getRegistry(this);
        String objType = null;

        try
        {
            // The object type only prefixes the dialog title. If the lookup fails, objType stays
            // null and StringBuffer appends it as the text null.
            objType = getFormComponent().getIMANProperty("object_type")
                    .getStringValue();
        }
        catch (Exception e)
        {
        }

        // The message is the notValidInput.MSG text, then the missing names joined with a comma
        // separator, then a full stop. The title is the object type, a colon and
        // notValidInput.TITLE.
        MessageBox.post(Utilities.getParentFrame(this),
                        new StringBuffer()
                        .append(registry.getString("notValidInput.MSG"))
                        .append(Utilities.getStringForArray(reqFields.
                toArray(), ",")).append(".").toString(),
                        new StringBuffer().append(objType).append(":").
                        append(registry.getString("notValidInput.TITLE")).
                        toString(),
                        MessageBox.INFORMATION);
        return false;
    }

    return true;
  }

  /**
   * Create the GUI
   */
  private void initializeUI()
  {
    Registry registry = Registry.getRegistry(this);

    setLayout(new com.velnerix.util.VerticalLayout(10, 5, 5, 5, 5));
    setBorder(new javax.swing.border.TitledBorder(javax.swing.BorderFactory.
      createEtchedBorder(), registry.getString("cn_form.TITLE")));

    /*
     The labels for priority, fast track and special instructions
     are taken from the property display names of the form.
     */
    theForm = getFormComponent();
    // Display names are fetched before the panels are built because getSecondPanel and
    // getThirdPanel use them as label and border texts. A failure here is ignored, and those texts
    // stay null.
    try
    {
      IMANFormProperty theProperty;
      IMANFormProperty[] allProperties = theForm.getAllFormProperties();
      for (int i = 0; i < allProperties.length; i++) {
        theProperty = allProperties[i];
        if (theProperty.getPropertyName().equals("cn_priority"))
          cn_prior_name = theProperty.getPropertyDisplayName() + ":";
        else if (theProperty.getPropertyName().equals("fast_track"))
          cn_fast_name = theProperty.getPropertyDisplayName() + ":";
        else if (theProperty.getPropertyName().equals("spec_instr"))
          cn_instr_name = theProperty.getPropertyDisplayName() + ":";
      }
    }
    catch (IMANException e)
    {}

    add("top", getFirstPanel());
    add("top", getSecondPanel());
    add("top", getThirdPanel());
  }

  private javax.swing.JPanel getFirstPanel()
  {
      javax.swing.JPanel aPanel = new javax.swing.JPanel();

      aPanel.setLayout(new PropertyLayout(6, 6, 10, 10, 10, 10));

      ecnnumbField = new javax.swing.JTextField(12);
      ecnnumbField.setEnabled(false);
      ecnnumbField.setBackground(java.awt.Color.lightGray);
      aPanel.add("1.1.left", new javax.swing.JLabel(registry.getString("cn_numb.LABEL")));
      aPanel.add("1.2.nobind", ecnnumbField);

      creField = new javax.swing.JTextField(15);
      creField.setEnabled(false);
      creField.setBackground(java.awt.Color.lightGray);
      locField = new javax.swing.JTextField(5);
      locField.setEnabled(false);
      locField.setBackground(java.awt.Color.lightGray);
      phoneField = new javax.swing.JTextField(10);
      phoneField.setEnabled(false);
      phoneField.setBackground(java.awt.Color.lightGray);
      dateOneField = new javax.swing.JTextField(10);
      dateOneField.setEnabled(false);
      dateOneField.setBackground(java.awt.Color.lightGray);

      aPanel.add("2.1.left", new javax.swing.JLabel(registry.getString("creator.LABEL")));
      aPanel.add("2.2.nobind", creField);
      aPanel.add("2.3.right", new javax.swing.JLabel(registry.getString("phone.LABEL")));
      aPanel.add("2.4.nobind", phoneField);
      aPanel.add("2.5.right", new javax.swing.JLabel(registry.getString("date.LABEL")));
      aPanel.add("2.6.nobind", dateOneField);

      return aPanel;
  }

  private javax.swing.JPanel getSecondPanel()
  {
    javax.swing.JPanel aPanel = new javax.swing.JPanel();
    aPanel.setLayout(new HorizontalLayout(20, 5, 5, 5, 5));
    javax.swing.JPanel firstPanel = new javax.swing.JPanel();
    firstPanel.setLayout(new PropertyLayout(6, 6, 10, 10, 10, 10));
    firstPanel.setBorder(new javax.swing.border.LineBorder(java.awt.Color.black, 1));

    relatedcrList = new javax.swing.JList();

    // Each related change revision is shown with the icon for its type.
    relatedcrList.setCellRenderer(new IconCellRenderer());

    JScrollPane scroll = new javax.swing.JScrollPane();
    scroll.getViewport().setView(relatedcrList);
    scroll.setPreferredSize(new java.awt.Dimension(170, 70));

    firstPanel.add("1.1.left", new javax.swing.JLabel(registry.getString("rel_cr_list.LABEL")));
    firstPanel.add("1.2", scroll);

    priorityList = new javax.swing.JComboBox();
    firstPanel.add("2.1.left", new javax.swing.JLabel(cn_prior_name));
    firstPanel.add("2.2.nobind", priorityList);

    fasttrackList = new javax.swing.JComboBox();
    firstPanel.add("3.1.left", new javax.swing.JLabel(cn_fast_name));
    firstPanel.add("3.2.nobind", fasttrackList);

    aPanel.add("left", firstPanel);

    javax.swing.JPanel secondPanel = new javax.swing.JPanel();
    secondPanel.setLayout(new HorizontalLayout(20, 5, 5, 5, 5));
    secondPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.LineBorder(java.awt.Color.
      black, 1), registry.getString("description.TITLE")));

    descriptionText = new javax.swing.JTextArea(5, 40);
    // The description is read-only: it shows the change revision's object_desc and is not saved.
    descriptionText.setEnabled(false);
    descriptionText.setBackground(java.awt.Color.lightGray);
    JScrollPane desc_scroll = new javax.swing.JScrollPane();
    desc_scroll.getViewport().setView(descriptionText);
    secondPanel.add("left", desc_scroll);
    aPanel.add("left", secondPanel);

    return aPanel;
  }

  private javax.swing.JPanel getThirdPanel()
  {
    JPanel aPanel = new javax.swing.JPanel();
    aPanel.setLayout(new HorizontalLayout(20, 5, 5, 5, 5));

    javax.swing.JPanel qa_rspPanel = new javax.swing.JPanel();
    qa_rspPanel.setLayout(new HorizontalLayout(20, 5, 5, 5, 5));
    // The border title is the spec_instr display name read in initializeUI, or null when that
    // property is absent.
    qa_rspPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.LineBorder(java.awt.Color.black, 1), cn_instr_name));
    // This is the only free-text widget loadForm maps, under spec_instr, so its text is what
    // saveForm writes for that property.
    instructionsText = new javax.swing.JTextArea(5, 40);
    javax.swing.JScrollPane qa_response_scroll = new javax.swing.JScrollPane();
    qa_response_scroll.getViewport().setView(instructionsText);
    qa_rspPanel.add("left", qa_response_scroll);

    aPanel.add("Center",qa_rspPanel);
    return aPanel;
  }

}
