/*
 * Builds the panel for defining link types: a name field plus an attribute table, with each new
 * link type backed by a storage class that holds its attributes. Creating a type first makes the
 * storage class as a subclass of POM_object, then makes the link type that names it, and removes
 * both if a later step throws. Saving compares the class's current attributes with the table rows
 * by name, updating flags on names found in both and adding names found only in the table.
 * validateFields runs after construction, after loading and after each table edit, and enables the
 * create button only when the table has rows.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentGDELinkType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class LinkTypePanel extends AbstractTypePanel {
  /**
   * Owns the attribute table that the constructor's listeners, validateFields, createType and
   * saveType all read, so its row order is the attribute order used throughout.
   */
  private ClassAttributePanel attributePanel = null;
  private static final String POM_OBJECT_CLASS_NAME = "POM_object";
  /**
   * Table column that saveType reads for the candidate-key choice, where the text "yes" sets the
   * flag and any other value clears it.
   */
  private static final int CANDIDATE_COLUMN = 9;
  /**
   * Table column that saveType reads for the access choice, matched against three exact strings.
   */
  private static final int ACCESS_COLUMN = 11;

  public LinkTypePanel(TypesApplicationPanel panel) {
    super(panel);

    JPanel pnlIcon = createPanel("GeneralDesignElementLink.ICON", null);

    IMANSession session = getSession();
    primaryTextField = createTextField(IMANSession.getServerEncodingName(session), 20, 32, true, true);

    // The selected type and its parent_type decide which layout is built; if the lookup fails, the
    // error is only logged and parentType stays null, which selects the short layout.
    IMANComponent type = panel.getSelectedComponent();
    IMANComponent parentType = null;
    if (type != null) {
      try {
        parentType = type.getRelatedComponent("parent_type");
      }
      catch (IMANException ex) {
        Debug.printStackTrace(ex);
      }
    }

    // Clicks, and Enter or Tab key releases, in the table re-run validateFields so the create
    // button follows the edits.
    attributePanel = new ClassAttributePanel(session, null, false);
    attributePanel.setTableViewportSize(350, 100);
    attributePanel.getAttributeTable().addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          validateFields();
        }
      });
    attributePanel.getAttributeTable().addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent event) {
          if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_TAB) {
            validateFields();
          }
        }
      });
    // Removes the selected row, disables the delete button once the table is empty, and
    // re-validates so create is turned off when no rows are left.
    attributePanel.deleteButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          DefaultTableModel tableModel = (DefaultTableModel)attributePanel.getAttributeTable().getModel();
          tableModel.removeRow(attributePanel.getAttributeTable().getSelectedRow());
          if (attributePanel.getAttributeTable().getRowCount() <= 0) {
            attributePanel.deleteButton.setEnabled(false);
          }
          validateFields();
        }
      });

    // Paints the normal content first and then the required-field marker on top, so the marker is
    // not drawn over.
    JPanel attributePanelContainer =
      new JPanel() {
        public void paint(Graphics g) {
          super.paint(g);
          Painter.paintIsRequired(this, g);
        }
      };
    attributePanelContainer.setLayout(new BorderLayout());
    attributePanelContainer.setBorder(BorderFactory.createEtchedBorder());
    attributePanelContainer.add(attributePanel, BorderLayout.CENTER);
    attributePanelContainer.add(new JPanel(), BorderLayout.EAST);

    // Only at selection level 2 or deeper with a known parent does the layout show the parent, the
    // selected type and a field for the new subtype name; otherwise it shows just the name field
    // and the attribute table.
    if (panel.selectedLevel >= 2 &&
        parentType != null) {
      pnlIcon.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
      pnlIcon.add("1.2.left.center", new JLabel(parentType.toString()));
      pnlIcon.add("2.1.right.center", new JLabel(r.getString("LinkTypeName")));
      pnlIcon.add("2.2.left.center", new JLabel(type.toString()));
      pnlIcon.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
      pnlIcon.add("3.2.left.center", primaryTextField);
      pnlIcon.add("4.1.right.top", new JLabel(r.getString("Attributes")));
      pnlIcon.add("4.2.left.center.resizable.preferred", attributePanelContainer);
    }
    else {
      pnlIcon.add("1.1.right.center", new JLabel(r.getString("LinkTypeName")));
      pnlIcon.add("1.2.left.center", primaryTextField);
      pnlIcon.add("2.1.right.top", new JLabel(r.getString("Attributes")));
      pnlIcon.add("2.2.left.center.resizable.preferred", attributePanelContainer);
    }

    // Sets the initial button state; with an empty table the create button starts disabled.
    validateFields();
  }

  /**
   * Returns only the inherited result; the attribute check here affects just the create button.
   * That button is enabled when the table has at least one row and every name cell checked is
   * non-blank. The check stops at the first blank name, so with names "a", " ", "c" it fails on
   * row 1 and disables create.
   */
  protected boolean validateFields() {
    boolean isValid = super.validateFields();
    if (isValid) {
      boolean canCreate = attributePanel.getAttributeTable().getRowCount() > 0;
      for (int i = 0; canCreate && i < attributePanel.getAttributeTable().getRowCount(); i++) {
        // Stopping the edit on column 0 commits text still being typed, so getValueAt reads the
        // value the user sees rather than the previous one.
        TableCellEditor cellEditor = attributePanel.getAttributeTable().getCellEditor(i, 0);
        cellEditor.stopCellEditing();

        Object value = attributePanel.getAttributeTable().getValueAt(i, 0);
        if (value == null || value.toString().trim().length() == 0) {
          canCreate = false;
        }
      }

      appPanel.createButton.setEnabled(canCreate);
    }
    return isValid;
  }

  protected boolean areRequiredFieldsSet() {
    return(
      super.areRequiredFieldsSet() &&
      // The attribute table should have at least one entry.
      attributePanel.getAttributeTable().getRowCount() > 0);
  }

  /**
   * The modify button is allowed only while the name field is empty, so a typed name blocks
   * modifying.
   */
  protected boolean isModifyButtonEnabled() {
    return(
     super.isModifyButtonEnabled() &&
     // You can't modify the name for this panel.
     primaryTextField.getText().length() == 0);
  }

  // Loads the attributes of the link type's storage class into the attribute panel.
  protected void loadData(IMANComponent type) throws IMANException {
    // Refreshing first means the form definition read below is current; the component must be a
    // form type or the cast throws.
    type.refresh();

    IMANComponentFormType formType = (IMANComponentFormType)type;
    String className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();

    // Set the attribute panel with the class attributes.
    if (className.length() > 0) {
      IMANClass imanClass = getSession().getClassService().find(className);
      attributePanel.setClass(imanClass);
    }

    validateFields();
  }

  /**
   * Returns null without creating anything when the name has a space after its first character
   * (after a modal error), when the name is empty, or when no attribute row has a non-blank name.
   * Otherwise the storage class is named from the type name, so "PartLink" gives
   * "PartLinkStorage", and the link type is created with that class name. It is then parented to
   * the selected component and saved.
   */
  protected IMANComponent createType() throws IMANException {
    IMANComponent gdeLinkType = null;
    IMANClass imanClass = null;
    try {
      String newTypeName = getName();
      if (newTypeName.indexOf(" ") > 0) {
        MessageBox msgBox = new MessageBox(r.getString("invalidName.MESSAGE"), r.getString("error.TITLE"), MessageBox.ERROR);
        msgBox.setModal(true);
        msgBox.setVisible(true);
        return gdeLinkType;
      }
      if(newTypeName != null && newTypeName.length() > 0) {
        String className = newTypeName + "Storage";       // Note: Class name can't have spaces.
        // First check if the attributes defined are valid.
        AttributeInfo[] attributes = attributePanel.getAttributes();
        // At least one non-blank attribute name is needed to build the class; all rows, blank ones
        // included, are still passed to createIMANClass.
        boolean isValidAttributes = false;
        String linkAttributes = "";
        if (attributes != null) {
          for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getAttributeName() != null && !attributes[i].getAttributeName().equals("")) {
              isValidAttributes = true;
              break;
            }
          }
        }
        if (isValidAttributes) {
          imanClass = createIMANClass (className, attributes);
          linkAttributes = imanClass.getClassName();
        }
        // A null class means no link type is made, so a link type never exists without its storage
        // class.
        if (imanClass != null) {

          IMANComponent parentType = appPanel.getSelectedComponent();
          gdeLinkType = createGDELinkType(newTypeName, linkAttributes);

          // set the parent property
          if (parentType != null) {
            gdeLinkType.setReferenceProperty("parent_type", parentType);
            gdeLinkType.save();
          }
        }
      }
    }
    catch (Exception ex) {
      // If a later step fails, the link type and the storage class made earlier are removed, and
      // the exception is passed on to the caller.
      if (gdeLinkType instanceof IMANComponentGDELinkType) {
        ((IMANComponentGDELinkType)getSession().getTypeComponent("GeneralDesignElementLink"))
          .removeGDELinkType((IMANComponentGDELinkType)gdeLinkType);
      }
      if(imanClass != null) {
        imanClass.remove();
      }
      ex.printStackTrace();
      if (ex instanceof IMANException) {
        throw (IMANException)ex;
      }
      throw new RuntimeException(ex);
    }
    return gdeLinkType;
  }

  /**
   * Spreads each AttributeInfo into parallel arrays, so index i of every array describes attribute
   * i, and creates the class as a subclass of POM_object with them. It returns null when the name
   * is null or there are no attributes.
   */
  private IMANClass createIMANClass (String className, AttributeInfo[] attributes) throws IMANException {
    IMANClass imanClass = null;
    if (className != null && attributes != null && attributes.length >= 1) {
      int numAttributes = attributes.length;

      String[] attName = new String[numAttributes];
      int[] attType = new int[numAttributes];
      int[] attSize = new int[numAttributes];
      IMANClass[] attRefBy = new IMANClass[numAttributes];
      int[] attArrayInd = new int[numAttributes];
      int[] attSetOfAttrs = new int[numAttributes];
      String[] initialValue = new String[numAttributes];
      String[] lowerBound = new String[numAttributes];
      String[] upperBound = new String[numAttributes];
      for (int i = 0; i < numAttributes; i++) {
        attName[i] = attributes[i].getAttributeName();
        attType[i] = attributes[i].getAttributeType();
        attSize[i] = attributes[i].getAttributeSize();
        attRefBy[i] = attributes[i].getReferencedClass();
        attArrayInd[i] = attributes[i].getArrayIndicator();
        attSetOfAttrs[i] = attributes[i].getAttributeDescriptor();
        initialValue[i] = attributes[i].getInitialValue();
        lowerBound[i] = attributes[i].getLowerBound();
        upperBound[i] = attributes[i].getUpperBound();
      }

      IMANClass iClass = getSession().getClassService().find(POM_OBJECT_CLASS_NAME);

      imanClass = iClass.createSubClassWithAttrs(className, attName, attType, attSize, attRefBy, attArrayInd,
        attSetOfAttrs, initialValue, lowerBound, upperBound);
    }
    return imanClass;
  }

  /**
   * Creation goes through the GeneralDesignElementLink type component, which must be an
   * IMANComponentGDELinkType or the cast throws; the same component is used for removal in
   * createType and deleteType.
   */
  private IMANComponent createGDELinkType(String linkTypeName, String linkAttributes) throws IMANException {
    IMANComponentGDELinkType typeFormGDELinkMgr =
      (IMANComponentGDELinkType)getSession().getTypeComponent("GeneralDesignElementLink");
    return typeFormGDELinkMgr.createGDELinkType(linkTypeName, linkAttributes);
  }

  // Saves the data that has been entered into the panel.
  protected void saveType(IMANComponent type) throws IMANException {
    // Types that are not GDE link types are ignored without error.
    if (!(type instanceof IMANComponentGDELinkType)) {
      return;
    }

    IMANComponentGDELinkType gdeLinkType = (IMANComponentGDELinkType)type;
    try {
      IMANClass iClass = null;
      IMANAttribute[] classAttributes = null;
      String attValue = null;
      Vector oldAttrList = new Vector(0, 1);
      Vector newAttrList = new Vector(0, 1);
      Vector deletedAttr = new Vector(0, 1);
      Vector addedAttr = new Vector(0, 1);

      IMANComponentFormType formType = (IMANComponentFormType) type;
      String className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();

      // With no storage class, the old list stays empty, so every table row counts as added but is
      // skipped by the iClass null check.
      if (className.length() > 0) {
        iClass = getSession().getClassService().find(className);
      }
      if (iClass != null) {
        classAttributes = iClass.getIMANAttributes();
      }
      for (int i = 0; classAttributes != null && i < classAttributes.length; i++) {
        oldAttrList.addElement(classAttributes[i].getAttributeName());
      }
      AttributeInfo[] attributes = attributePanel.getAttributes();
      for (int i = 0; attributes != null && i < attributes.length; i++) {
        newAttrList.addElement(attributes[i].getAttributeName());
      }
      // Descriptor flags: 2048 = candidate key, 256 = readable, 512 = writable.
      for (int i = 0; oldAttrList != null && i < oldAttrList.size(); i++) {
        for (int j = 0; newAttrList != null && j < newAttrList.size(); j++) {
          if (oldAttrList.get(i).toString().equals(newAttrList.get(j).toString())) {
            if(attributePanel.getAttributeTable().getValueAt(j,CANDIDATE_COLUMN).toString().equals("yes")) {
              if (!classAttributes[i].isCandidateKey()) {
                iClass.setAttributeProperty (classAttributes[i], 2048);
                classAttributes[i].setAttributeDescriptor(2048, true);
              }
              else {
                iClass.setAttributeProperty (classAttributes[i], 2048);
                classAttributes[i].setAttributeDescriptor(2048, true);
              }
            }
            else {  // value is set to No
              if (classAttributes[i].isCandidateKey()) {
                iClass.resetAttributeProperty(classAttributes[i], 2048);
                classAttributes[i].setAttributeDescriptor(2048, false);
              }
              else {
                iClass.resetAttributeProperty (classAttributes[i], 2048);
                classAttributes[i].setAttributeDescriptor(2048, false);
              }
            }

            // Each access string sets or clears both flags in the class and in the local
            // attribute; any other text leaves both flags unchanged.
            attValue = attributePanel.getAttributeTable().getValueAt(j,ACCESS_COLUMN).toString();
            if (attValue.equals("Read/No Write")) {
              iClass.setAttributeProperty(classAttributes[i], 256);
              classAttributes[i].setAttributeDescriptor(256, true);
              iClass.resetAttributeProperty (classAttributes[i], 512);
              classAttributes[i].setAttributeDescriptor(512, false);
            }
            else if (attValue.equals("No Read/No Write")) {
              iClass.resetAttributeProperty (classAttributes[i], 256);
              classAttributes[i].setAttributeDescriptor(256, false);
              iClass.resetAttributeProperty (classAttributes[i], 512);
              classAttributes[i].setAttributeDescriptor(512, false);
            }
            else if (attValue.equals("Read/Write")) {
              iClass.setAttributeProperty(classAttributes[i], 256);
              classAttributes[i].setAttributeDescriptor(256, true);
              iClass.setAttributeProperty(classAttributes[i], 512);
              classAttributes[i].setAttributeDescriptor(512, true);
            }
          }
        }
      }
      // Builds the name sets by pairwise comparison; for old [a, b] and new [b, c], a is deleted
      // and c is added, while b only had its flags updated above.
      for (int i = 0; oldAttrList != null && i < oldAttrList.size(); i++) {
        boolean result = false;
        for (int j = 0; newAttrList != null && j < newAttrList.size(); j++) {
          if(oldAttrList.get(i).toString().equals(newAttrList.get(j).toString())) {
            result = true;
            break;
          }
        }
        if (result != true) {
          deletedAttr.addElement(oldAttrList.get(i));
        }
      }
      for (int i = 0; newAttrList != null && i < newAttrList.size(); i++) {
        boolean result = false;
        for (int j = 0; oldAttrList != null && j < oldAttrList.size(); j++) {
          if(newAttrList.get(i).toString().equals(oldAttrList.get(j).toString())) {
            result = true;
            break;
          }
        }
        if (result != true) {
          addedAttr.addElement(newAttrList.get(i));
        }
      }

      // The lock covers adding attributes and the save; the flag changes above are made before it
      // is taken.
      gdeLinkType.lock();
      // Adding an attribute
      for (int i = 0; addedAttr != null && i < addedAttr.size(); i++) {
        for (int j = 0; newAttrList != null && j < newAttrList.size(); j++) {
          if(addedAttr.get(i).toString().equals(newAttrList.get(j).toString())) {
            // attributes[j] lines up with newAttrList[j] because both were filled from
            // getAttributes in the same order. An information message is posted after each added
            // attribute.
            String attName = attributes[j].getAttributeName();
            int attType = attributes[j].getAttributeType();
            int attSize = attributes[j].getAttributeSize();
            IMANClass attRefBy = attributes[j].getReferencedClass();
            int attArrayInd = attributes[j].getArrayIndicator();
            int attSetOfAttrs = attributes[j].getAttributeDescriptor();
            if (attName != null && iClass != null) {
              iClass.addAttribute(attName, attType, attSize, attRefBy, attArrayInd, attSetOfAttrs);
              String mssg = r.getString("regenSchema.MESSAGE");
              MessageBox.post(Utilities.getParentFrame(this), mssg,
                              r.getString("addAttribute.TITLE"), MessageBox.INFORMATION);
            }
            break;
          }
        }
      }
      // Deleted names always come from oldAttrList, so the first one matches: a single message is
      // posted and the panel is reloaded from the class, which brings the removed rows back. No
      // attribute is removed from the class here.
      if (iClass != null) {
        classAttributes = iClass.getIMANAttributes();
        for (int i = 0; deletedAttr != null && i < deletedAttr.size(); i++) {
          boolean result = false;
          for (int j = 0; oldAttrList != null && j < oldAttrList.size(); j++) {
            if(deletedAttr.get(i).toString().equals(oldAttrList.get(j).toString())) {
              String errorMsg = r.getString("deleteAttribute.TITLE");
              MessageBox.post(r.getString("cannotDeleteAttr.message"), errorMsg, MessageBox.INFORMATION);
              attributePanel.setClass(iClass);
              result = true;
              break;
            }
          }
          if (result == true) {
            break;
          }
        }
      }
      gdeLinkType.save();
      gdeLinkType.unlock();
    }
    catch (IMANException ex) {
      gdeLinkType.unlock();
      throw ex;
    }
  }

  // Deletes the GDE link type component and its storage class.
  protected void deleteType(IMANComponent type) throws IMANException {
    // Other component kinds are ignored.
    if (type instanceof IMANComponentGDELinkType) {
      IMANComponentGDELinkType gdeLinkType = (IMANComponentGDELinkType)type;

      // Look up the storage class so it can be removed after the link type.
      String className = gdeLinkType.getFormDefinitionInfo(gdeLinkType).getDefinitionClassName();
      IMANSession session = getSession();
      IMANClass imanClass = null;
      if (className.length() > 0) {
        imanClass = session.getClassService().find(className);
      }
      IMANComponentGDELinkType typeFormGDELinkMgr =
        (IMANComponentGDELinkType)session.getTypeComponent("GeneralDesignElementLink");
      typeFormGDELinkMgr.removeGDELinkType(gdeLinkType);
      if (imanClass != null) {
        imanClass.remove();
      }
    }
  }
}
