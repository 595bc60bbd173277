/*
 * Builds and runs a Swing form for creating, editing and deleting general design element types: a
 * name field, an attribute table, a maximum-instances field and two lists for choosing allowed
 * view types. The constructor lays out the form, fills the available-view list from the session's
 * PSViewType types and runs validateFields, which each listener runs again so the create and
 * modify buttons follow the form's contents. createType reads the form, builds an optional storage
 * subclass of POM_object from the table's attributes, and then builds the type itself through the
 * GeneralDesignElement type component. loadData fills the form from an existing type, and saveType
 * later compares the form against the stored class and definition and writes back only what
 * differs. The cardinality field and the selected-view list are shared by these paths, and
 * getSelectedViewComponents needs loadDefinedViews to have set viewTypeInfo first.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
* Responsible for displaying and editing the attributes of
* IMANComponentGDEType.

*/

public class GeneralDesignElementTypePanel extends AbstractTypePanel {

/**
 * Name of the class that createIMANClass looks up as the parent of every storage class this panel
 * creates.
 */
private static final String POM_OBJECT_CLASS_NAME = "POM_object";

/**
* Column of the attribute table holding the candidate key flag.
*/
private static final int CANDIDATE_COLUMN = 9;

/**
* Column of the attribute table holding the access setting.
*/
private static final int ACCESS_COLUMN = 11;

/**
* A private JTextField for the maximum instances per feature.
*/
private javax.swing.JTextField cardTextField;

/**
* A private JList for the view types.
*/
private javax.swing.JList selectedViewListBox;

/**
* A private DefaultListModel for the view types.
*/
private javax.swing.DefaultListModel selectedViewListModel;

/**
* A JList for the defined view.
*/
private javax.swing.JList definedViewListBox;

/**
* A private DefaultListModel for the defined view.
*/
private javax.swing.DefaultListModel definedViewListModel;

/**
* A JButton.
*/
private javax.swing.JButton addButton;

/**
* A JButton.
*/
private javax.swing.JButton removeButton;

/**
* A private attribute panel.
*/
private com.velnerix.iman.common.ClassAttributePanel attributePanel;

/**
* Stores type data.
*/
private com.velnerix.iman.kernel.TypeInfo viewTypeInfo;

/**
 * Last cardinality read from the field by getCardinality or from a definition by loadData; -1
 * stands for an empty field.
 */
private int cardinality;

/**
* Creates a new GeneralDesignElementTypePanel with the TypesApplicationPanel.
*
* @param appPanel the given TypesApplicationPanel.
*/
public GeneralDesignElementTypePanel(final TypesApplicationPanel appPanel) {
    // primaryTextField, r, appPanel and getSession are not declared in this class, so they come
    // from AbstractTypePanel, which super sets up before anything below uses them.
    super(appPanel);
    // Property grid that holds the name, attribute table and cardinality rows; the branch further
    // down decides which rows it gets.
    JPanel panel = new JPanel(new PropertyLayout());

    IMANSession session = getSession();
    primaryTextField =
            createTextField(
                    IMANSession.getServerEncodingName(session),
                    20,
                    32,
                    true,
                    true
            );
    cardTextField =
            createTextField(
                    IMANSession.getServerEncodingName(session),
                    10,
                    32,
                    true,
                    false
            );

    // Attribute table editor, built with no class so it starts empty; loadData and saveType later
    // load a class into it through setClass.
    attributePanel =
            new com.velnerix.iman.common.ClassAttributePanel(
                    session, null, false
            );
    attributePanel.setTableViewportSize(350, 100);

    // Any click in the table runs validateFields again, so the create button follows attribute
    // names typed into cells, which validateFields commits and reads.
    attributePanel.getAttributeTable().addMouseListener(
        new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                validateFields();
            }
        });

    //
    // Add listener for when attribute table delete button is pressed.
    //
    attributePanel.deleteButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
              // A row is removed only when one is selected; with no selection (index -1) nothing
              // is removed, but the checks below still run.
              if (attributePanel.getAttributeTable().getSelectedRow() >= 0)
              ((javax.swing.table.DefaultTableModel)attributePanel.
               getAttributeTable().getModel()).removeRow(
                   attributePanel.getAttributeTable().getSelectedRow());

             // Once the last row is gone the delete button is disabled because nothing is left to
             // remove; validateFields then updates create and modify, which need at least one row.
             if(attributePanel.getAttributeTable().getRowCount() <= 0)
                  attributePanel.deleteButton.setEnabled(false);
             validateFields();
          }
    });

    // Wrapper that paints its normal contents first and then draws the marker from
    // Painter.paintIsRequired on top, so the children do not paint over the marker.
    JPanel panelForAttribPanel = new javax.swing.JPanel() {
        public void paint(java.awt.Graphics g) {
            super.paint(g);
            com.velnerix.util.Painter.paintIsRequired(this, g);
        }
    };
    panelForAttribPanel.setLayout(new java.awt.BorderLayout());
    panelForAttribPanel.setBorder(
        javax.swing.BorderFactory.createEtchedBorder());
    panelForAttribPanel.add(attributePanel, java.awt.BorderLayout.CENTER);
    panelForAttribPanel.add(new javax.swing.JPanel(), java.awt.
        BorderLayout.EAST);

    // The component selected in the application panel; when it exists, its parent_type reference
    // decides whether the form is for a subtype.
    IMANComponent fldType = appPanel.getSelectedComponent();
    IMANComponent parent = null;

    if (fldType != null) {
      try {
        // A failure to read the parent is only logged; parent stays null and the form falls back
        // to the plain layout below.
        parent = fldType.getRelatedComponent("parent_type");
      } catch (IMANException e) {
        Debug.printStackTrace( e );
      }
    }

    // Subtype layout: only at selection level 2 or deeper with a known parent are the parent and
    // feature type shown as fixed labels, with primaryTextField used for the new subtype name.
    // Otherwise primaryTextField holds the feature type name itself. Both layouts end with the
    // attribute table and the cardinality field.
    if ((appPanel.selectedLevel >= 2) && (parent != null)) {
        panel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
        panel.add("1.2.left.center", new JLabel(parent.toString()));
        panel.add("2.1.right.center", new JLabel(r.getString("FeatureTypeName")));
        panel.add("2.2.left.center", new JLabel(fldType.toString()));

        panel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
        panel.add("3.2.left.center", primaryTextField);

        panel.add("4.1.right.top", new JLabel(r.getString("Attributes")));
        panel.add("4.2.left.center.resizable.preferred", panelForAttribPanel);

        panel.add("5.1.right.center",
            new JLabel(r.getString("MaximumInstancesPerFeature")));
        panel.add("5.2.left.center", cardTextField);
    } else {
        panel.add("1.1.right.center",
            new JLabel(r.getString("FeatureTypeName")));
        panel.add("1.2.left.center", primaryTextField);

        panel.add("2.1.right.top", new JLabel(r.getString("Attributes")));
        panel.add("2.2.left.center.resizable.preferred", panelForAttribPanel);

        panel.add("3.1.right.center",
            new JLabel(r.getString("MaximumInstancesPerFeature")));
        panel.add("3.2.left.center", cardTextField);
    }

    // Create view panel
    JPanel viewPanel = new JPanel(new HorizontalLayout());

    // The view section places the available list, the add and remove buttons and the selected list
    // side by side.
    viewPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(), r.getString("viewLabel")));

    JPanel definedPanel = new JPanel(new VerticalLayout());
    definedPanel.setBorder(
        new TitledBorder(BorderFactory.createEtchedBorder(),
                         "Available Views"));

    JPanel selectedPanel = new JPanel(new VerticalLayout());
    selectedPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(), "Selected Views"));

    definedViewListModel = new DefaultListModel();
    // The available list starts empty and is filled by loadDefinedViews at the end of the
    // constructor.
    definedViewListBox = createList(definedViewListModel, false);

    JScrollPane definedListScroller = new JScrollPane(definedViewListBox);
    definedListScroller.setPreferredSize(new Dimension(150, 150));
    definedPanel.add("unbound.bind.left.top", definedListScroller);

    selectedViewListModel = new DefaultListModel();
    selectedViewListBox = createList(selectedViewListModel, true);

    JScrollPane selectedListScroller = new JScrollPane(selectedViewListBox);
    selectedListScroller.setPreferredSize(new Dimension(150, 150));
    selectedPanel.add("unbound.bind.left.top", selectedListScroller);

    JPanel buttonPanel = new JPanel(new VerticalLayout());

    addButton = new JButton(r.getImageIcon("addButton.ICON"));
    addButton.setEnabled(true);
    addButton.setFocusPainted(false);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    // Add copies the chosen available view into the selected list as a String and skips it when an
    // entry with the same toString name is already there, so the selected list never holds two
    // equal names through this button.
    addButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        if (definedViewListBox.getSelectedIndex() >= 0) {
          Object view = definedViewListBox.getSelectedValue();
          String name = view.toString();
          boolean exists = false;
          // Names are compared through toString because the selected list may hold both Strings
          // added here and view components added by loadData. Example: if the selected list holds
          // [A], choosing A again finds a match and adds nothing, while choosing B appends it.
          for (int i = 0; i < selectedViewListModel.getSize(); i ++) {
              Object selected = selectedViewListModel.elementAt(i);
              if (selected.toString().equals(name)) {
                  exists = true;
                  break;
              }
          }
          if (!exists) {
            selectedViewListModel.addElement(name);
            validateFields();
          }
        } else {
          // With nothing chosen in the available list, a modal error box is shown and both lists
          // stay unchanged.
          MessageBox mb = new MessageBox(
            r.getString("selectElement.MESSAGE"),
            r.getString("error.TITLE"), MessageBox.ERROR);

          mb.setModal(true);
          mb.setVisible(true);
        }
      }
    });

    removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
    removeButton.setEnabled(true);
    removeButton.setFocusPainted(false);
    removeButton.setMargin(new Insets(0, 0, 0, 0));
    removeButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Remove needs a non-empty selected list and a chosen row; it deletes that row by index
        // and checks the buttons again, and otherwise it shows a modal error.
        if (selectedViewListModel.getSize() > 0 &&
            selectedViewListBox.getSelectedIndex() >= 0) {
            selectedViewListModel.remove(
                selectedViewListBox.getSelectedIndex());
            validateFields();
        } else {

          MessageBox mb = new MessageBox(
            r.getString("addSelectElement.MESSAGE"),
            r.getString("error.TITLE"), MessageBox.ERROR);

          mb.setModal(true);
          mb.setVisible(true);
        }
      }
    });

    buttonPanel.add("top.nobind.center.center", addButton);
    buttonPanel.add("top.nobind.center.center", removeButton);

    viewPanel.add("left.bind.left.top", definedPanel);
    viewPanel.add("left.nobind.center.center", buttonPanel);
    viewPanel.add("left.bind.left.top", selectedPanel);

    // The page stacks the icon, a separator, the property grid and the view section from top to
    // bottom, and the whole page scrolls inside this panel.
    JPanel contentPane = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
    contentPane.add("top.nobind.left", new JLabel(r.getImageIcon("GeneralDesignElement.ICON")));
    contentPane.add("top", new com.velnerix.util.Separator());
    contentPane.add("top.bind", panel);
    contentPane.add("top.bind.left.top", viewPanel);
    add("unbound.bind", new JScrollPane(contentPane));

    cardTextField.requestFocus();

    // Fills the available list and then sets the first button states; with the table still empty,
    // validateFields finds no named row, so if the base checks pass it disables the create button.
    loadDefinedViews();
    validateFields();
}

/**
* Checks all the conditions required so that the modify button is
* enabled and disabled, and additionally requires that no subtype
* name has been entered.
*
* @return <code>true</code> if the modify button should be enabled,
*         <code>false</code> otherwise.
*/
protected boolean isModifyButtonEnabled() {
    // Modify is offered only when the base conditions hold and the name field is empty, so typing
    // any name disables modify.
    return (super.isModifyButtonEnabled() &&
            primaryTextField.getText().length() == 0);
}

/**
* Creates a general design element type component.
*
* @return the new general design element type component if successful.
* @throws IMANException an error occurred while creating the type.
*/
protected IMANComponent createType()
throws IMANException {
    // Both stay null until they are created; the catch block relies on that to decide whether a
    // storage class made earlier must be removed.
    IMANComponent newGDEType = null;
    IMANClass newGDEClass = null;

    try {
        String typeName = getName();

        // A name with a space after its first character is rejected with a modal error, and null
        // is returned before anything is created; for example, "My Type" returns here.
        if (typeName.indexOf(" ") > 0) {
            MessageBox mb = new MessageBox(r.getString("invalidName.MESSAGE"),
                                           r.getString("error.TITLE"),
                                           MessageBox.ERROR);
            mb.setModal(true);
            mb.setVisible(true);
            return newGDEType;
        }

        // An empty name also creates nothing and returns null.
        if (typeName == null || typeName.length() <= 0)
            return newGDEType;

        // The storage class name is the type name plus "Storage"; for example, type "Bracket" gets
        // class "BracketStorage".
        String className = typeName + "Storage";
        AttributeInfo attributeInfo[] = attributePanel.getAttributes();
        boolean hasRealAttr = false;
        String storageClassName = "";

        // The storage class is built only if at least one row has a non-blank name; rows holding
        // only whitespace, such as "  ", do not count. Without such a row, storageClassName stays
        // empty and the type is created without a class.
        if (attributeInfo != null)
        {
            for (int i = 0; i < attributeInfo.length; i++) {
                if (attributeInfo[i].getAttributeName() != null &&
                    !attributeInfo[i].getAttributeName().toString().trim().
                    equals("")) {
                    hasRealAttr = true;
                    break;
                }
            }
        }

        if (hasRealAttr)
        {
          newGDEClass = createIMANClass(className, attributeInfo);
          // The name passed on is the one the created class reports, not the computed className.
          storageClassName = newGDEClass.getClassName();
        }

        // An empty field gives -1, while a non-numeric entry makes getCardinality throw
        // NumberFormatException, which the catch below turns into an error box.
        int card = getCardinality();
        IMANComponentViewType[] views =
            getSelectedViewComponents();

        // When a component is selected it becomes the parent_type of the new type, and only in
        // that case is the type saved again after the reference is set.
        IMANComponent parent = appPanel.getSelectedComponent();

        newGDEType =
            createGDEType(typeName, storageClassName, card, views);

        if (parent != null) {
          newGDEType.setReferenceProperty("parent_type", parent);
          newGDEType.save();
        }

    } catch (Exception e) {
        // If the class was made but the type was not, the class is removed so no storage class is
        // left without its type. Once the type exists, the class is kept even if setting the
        // parent fails. Each failure is shown in a message box and reported as a null return
        // instead of being thrown.
        if (newGDEClass != null && newGDEType == null) {
            newGDEClass.remove();
        }
        e.printStackTrace();
        MessageBox.post(e);
    }
    return newGDEType;
}

/**
* Returns the user input on the dialog window from the TextField.
*
* @return the entered cardinality, or -1 if the field is empty.
*/
public int getCardinality() {

   // Reads the field again on every call and stores the result in cardinality. Worked values: " 12
   // " trims to "12" and gives 12; " ", as loadData writes for -1, trims to empty and gives -1;
   // text such as "x" makes Integer.parseInt throw NumberFormatException.
   String strCardinality = cardTextField.getText().trim();
   if(strCardinality == null || strCardinality.equals("") )
         cardinality = -1;
   else
         cardinality = Integer.parseInt(strCardinality);

   return cardinality;
}

/**
* Loads all the defined views from the <code>IMANTypeComponent</code>
* so that they are in a list that can be selected.
*/
private void loadDefinedViews() {
    String[] typeNames = null;

    try {
        // Asks the PSViewType type component for its PSViewType types and keeps the result in
        // viewTypeInfo, which getSelectedViewComponents later uses to map names back to
        // components.
        viewTypeInfo = getSession().getTypeComponent(
            "PSViewType").getImanTypes("PSViewType", false);

        if (viewTypeInfo != null) typeNames = viewTypeInfo.getTypeNames();

    } catch (IMANException e) {
        // On a server error the available list stays empty and no message is shown.
        return;
    }

    if (typeNames == null) return;

    for (int i = 0; i < typeNames.length; i++)
        definedViewListModel.addElement(typeNames[i]);

    // Makes the list lay itself out again and repaint so the newly added names show at once.
    definedViewListBox.invalidate();
    definedViewListBox.doLayout();
    definedViewListBox.repaint();
}

/**
* Verifies the required fields and enables or disables the create
* button depending on whether an attribute name has been entered.
*/
protected boolean validateFields() {
    // The cardinality field follows the application's read-only flag on every validation.
    cardTextField.setEnabled(!appPanel.getReadOnlyFlag());

    // The attribute check runs only if the base class approves; otherwise the create button is
    // left untouched here.
    boolean enabled = super.validateFields();
    if (enabled)
    {
      boolean true_flag = false;
      for(int i =0; i< attributePanel.getAttributeTable().getRowCount();i++)
      {
        // Stops any edit in progress in column 0 so that a name still being typed is committed to
        // the model before getValueAt reads it; without this, a half-typed name would be missed.
        attributePanel.getAttributeTable().getCellEditor(i,0).stopCellEditing();
        // A row counts when its column 0 value is non-null and not blank after trimming, and one
        // such row is enough to enable create. Example: rows ["", "width"] enable it, while rows
        // [" "] do not.
        if(!(attributePanel.getAttributeTable().getValueAt(i,0) == null ||
            attributePanel.getAttributeTable().getValueAt(i,0).toString().trim(
        ).equals("")))
            true_flag = true;

      }
      appPanel.createButton.setEnabled(true_flag);
    }
    return enabled;
}

/**
* Ensures that all the required fields are set and appropriate.
* If they are, then a true value is returned, otherwise false.
*
* @return <code>true</code> if all required fields have a value,
*         <code>false</code> otherwise.
*/
protected boolean areRequiredFieldsSet() {
    // Requires at least one selected view and at least one table row; a row with a blank name
    // still counts here, and validateFields checks separately for a named row.
    return (
            super.areRequiredFieldsSet() &&
            selectedViewListBox.getModel().getSize() > 0 &&
            attributePanel.getAttributeTable().getRowCount() > 0);
}

/**
* Fills the panel with data from the passed in <code>IMANComponent</code>.
*
* @param component the <code>IMANComponent</code> whose data should be
*                  shown.
* @throws IMANException an error occurred while filling the panel.
*/
protected void loadData(IMANComponent component) throws IMANException {
    component.refresh();

    // The cast assumes each component passed in is also an IMANComponentFormType; its definition
    // class name names the storage class and is empty when the type has none.
    IMANComponentFormType formTypeComp =
            (IMANComponentFormType)component;

    String className =
            formTypeComp.getFormDefinitionInfo(formTypeComp).
              getDefinitionClassName();

    IMANClass imanClass = null;

    // Only a non-empty class name loads a class into the attribute table; otherwise the table
    // keeps its current rows.
    if (className.length() > 0)
    {
      imanClass = getSession().getClassService().find(className);
      attributePanel.setClass(imanClass);
    }

    // Scans the secondary components for those of type GDETypeDefinition, which carry the
    // cardinality and allowable_view_types properties read below.
    AIFComponentContext context[] = component.getSecondary();

    if ((context != null) && (context.length > 0)) {

        for (int i = 0; i < context.length; i++) {
     if(context[i].getComponent().getType().equals("GDETypeDefinition"))
     {
         cardinality =  ((IMANComponent)context[i].getComponent()).
             getIntProperty("cardinality");
         // A stored -1 is shown as a single space, which getCardinality trims back to empty and so
         // reads again as -1; any other value is shown as its decimal text.
         if(cardinality == -1)
            cardTextField.setText(" ");
         else
            cardTextField.setText(String.valueOf(((IMANComponent)context[i].
                    getComponent()).getIntProperty("cardinality")));

         IMANProperty iProp = ((IMANComponent) context[i].getComponent()).
                               getIMANProperty("allowable_view_types");

         if (iProp != null) {
               IMANComponent[] referenceComps = iProp.getReferenceValueArray();

                // Stored view types are added as components rather than names, and the add button
                // and getSelectedViewComponents compare them by toString, so they mix with names
                // added later. Entries are appended to the list rather than replacing it.
                if(referenceComps != null){
                   for (int j = 0; referenceComps != null && j < referenceComps.length; j++)
                     {
                       selectedViewListModel.addElement(referenceComps[j]);
                     }
               }
             }
         }
      }
    }
    // Checks the buttons again now that the table, cardinality and selected views are filled.
    validateFields();
}

/**
* Creates an <code>IMANClass</code> with a base name of the
* subtype name. The class' parent will be POM_object.
*
* @param className the name of the class.
* @param attributeInfo Array of data to build the class.
*
* @return IMANClass a new IMANClass.
*/
private IMANClass createIMANClass(String className,
                                  AttributeInfo[] attributeInfo)
throws IMANException {
    // Returns null without contacting the server when the name is null or the attribute array is
    // null or empty.
    IMANClass newClass = null;
    if (className != null && attributeInfo != null &&
        attributeInfo.length >= 1) {
        int attrCount = attributeInfo.length;

        //
        // Prepares arrays from the AttributeInfo[].
        //
        String[] attrNames = new String[attrCount];
        int[] attrTypes = new int[attrCount];
        int[] arrayIndicators = new int[attrCount];
        IMANClass[] refClasses = new IMANClass[attrCount];
        int[] attrSizes = new int[attrCount];
        int[] attrDescriptors = new int[attrCount];
        String[] initialvalues = new String[attrCount];
        String[] lowerbounds = new String[attrCount];
        String[] upperbounds = new String[attrCount];

        // Splits each AttributeInfo into parallel arrays, the form createSubClassWithAttrs takes;
        // index i in every array describes the same attribute.
        for (int i = 0; i < attrCount; i++) {
            attrNames[i] = attributeInfo[i].getAttributeName();
            attrTypes[i] = attributeInfo[i].getAttributeType();
            attrSizes[i] = attributeInfo[i].getAttributeSize();
            refClasses[i] = attributeInfo[i].getReferencedClass();
            arrayIndicators[i] = attributeInfo[i].getArrayIndicator();
            attrDescriptors[i] = attributeInfo[i].getAttributeDescriptor();
            initialvalues[i] = attributeInfo[i].getInitialValue();
            lowerbounds[i] = attributeInfo[i].getLowerBound();
            upperbounds[i] = attributeInfo[i].getUpperBound();
        }

        // The new class is always a direct subclass of the POM_object class found in the session's
        // class service.
        IMANClass parentClass =
                getSession().getClassService().find(
                        POM_OBJECT_CLASS_NAME
                );

        newClass = parentClass.createSubClassWithAttrs(className, attrNames,
                                                 attrTypes, attrSizes,
                                                 refClasses,
                                                 arrayIndicators,
                                                 attrDescriptors,
                                                 initialvalues,
                                                 lowerbounds,
                                                 upperbounds);
    }
    return newClass;
}

/**
* Returns the view type components for the views in the selected list.
*
* @return an array of <code>IMANComponentViewType</code> objects.
*/
public IMANComponentViewType[] getSelectedViewComponents() {
    // The result has one slot per entry in the selected list, but it is filled in the order of
    // viewTypeInfo's names, not in selection order. Example: defined [A, B, C] and selected [C, A]
    // give [A, C]. A selected name with no defined match leaves a null slot at the end.
    IMANComponentViewType[] viewComps =
            new IMANComponentViewType[
            selectedViewListBox.getModel().getSize()];

    int counter=0;
    for (int j = 0;
         j < viewTypeInfo.getTypeNames().length; j++) {
         boolean contColumn = false;
         // Each selected entry is compared by toString against the current defined name, so both
         // Strings and view components in the list can match.
         for(int k=0; k< selectedViewListBox.getModel().getSize();k++){

            String viewName =
            selectedViewListBox.getModel().getElementAt(k).toString();

            if(viewName.equals(
            viewTypeInfo.getTypeNames()[j].toString()))
             {
                contColumn = true;
             }
        }

        if(contColumn == true){
          try{
           viewComps[counter++] =
           (IMANComponentViewType)viewTypeInfo.getTypeComponentFromName(
           viewTypeInfo.getTypeNames()[j].toString());

          } catch (Exception e) {
          // Any failure to look up a component is rethrown unchecked, so callers see a
          // RuntimeException; saveType catches that type and unlocks before rethrowing.
          throw new RuntimeException(e);
          }
        }
    }
    return viewComps;
}

/**
* Creates an <code>IMANComponentGDEType</code> object.
*
* @param typeName the name of the type.
* @param className The name of the class to be stored with this type
* @param card The cardinality of the type
* @param viewComps a list of the defined view components.
*
* @return <code>IMANComponent</code> the new component.
* @throws IMANException an error occurred while creating the type.
*/
private IMANComponent createGDEType(String typeName,
                               String className,
                               int card,
                               IMANComponentViewType[] viewComps)
throws IMANException {

    // Looks up the session's GeneralDesignElement type component and lets it create the new type
    // from the name, storage class name, cardinality and allowed views.
    IMANComponentGDEType iman = (IMANComponentGDEType)
        getSession().getTypeComponent( new
        StringBuffer().append(
         "GeneralDesignElement" ).toString());

    return iman.createGDEType(typeName, className, card, viewComps);
}

/**
* Saves the data from the panel to the passed in
* <code>IMANComponent</code>.
*
* @param component the component to save the panel's data to.
* @throws IMANException an error occurred while saving.
*/
protected void saveType(IMANComponent component) throws IMANException {
    // Components that are not GDE types are ignored without error.
    if (!(component instanceof IMANComponentGDEType)) {
      return;
    }

    IMANComponentGDEType iman = (IMANComponentGDEType)component;

    try {

        // The name vectors let the stored class and the table be compared by attribute name only.
        IMANClass imanClass = null;
        IMANAttribute[] moClassAttrs = null;
        Vector moClassAttrNames = new Vector(0, 1);
        Vector panelAttrNames = new Vector(0, 1);
        Vector attributesToBeDeleted = new Vector(0, 1);
        Vector attributesToBeAdded = new Vector(0, 1);

        IMANComponentFormType formTypeComp =
            (IMANComponentFormType)component;

        String className =
            formTypeComp.getFormDefinitionInfo(formTypeComp).
              getDefinitionClassName();

        // An empty definition class name leaves imanClass null, so moClassAttrs stays null and
        // every table attribute later counts as new; those attributes are then skipped, because
        // adding one needs a class.
        if (className.length() > 0)
          imanClass = getSession().getClassService().
              find(className);

        if( imanClass != null)
        {
          moClassAttrs = imanClass.getIMANAttributes();
        }

        for(int i=0; (moClassAttrs != null) && i < moClassAttrs.length;i++)
             moClassAttrNames.addElement(moClassAttrs[i].getAttributeName());

        // The loops below read table cells by the same index j used for this array, so they rely
        // on getAttributes returning attributes in table row order.
        AttributeInfo[] panelAttrs = attributePanel.getAttributes();
        for(int i=0; (panelAttrs != null) && i < panelAttrs.length; i++)
             panelAttrNames.addElement(panelAttrs[i].getAttributeName());

        // First pass: for each attribute present in both the class and the table, the table's
        // candidate and access columns are written to the server class and to the local attribute
        // object.
        for(int i = 0; (moClassAttrNames != null) && i <
                       moClassAttrNames.size();i++)
        {
            for(int j = 0; (panelAttrNames != null) &&
                           j < panelAttrNames.size(); j++)
            {
                if(moClassAttrNames.get(i).toString().equals(
                                   panelAttrNames.get(j).toString()))
                {
                   //code for unique and non_null
                   if( attributePanel.getAttributeTable().getValueAt(j,
                       CANDIDATE_COLUMN).
                       toString().equals("yes"))
                   {
                       // When the candidate column reads "yes", property 2048 is set on the server
                       // class and in the local descriptor whatever isCandidateKey reports; any
                       // other value resets it the same way.
                       if (!moClassAttrs[i].isCandidateKey())
                       {
                          imanClass.setAttributeProperty(moClassAttrs[i],
                            2048);
                          moClassAttrs[i].setAttributeDescriptor(
                          2048, true);
                       }
                       else {
                          imanClass.setAttributeProperty(moClassAttrs[i],
                            2048);
                          moClassAttrs[i].setAttributeDescriptor(
                          2048, true);
                       }
                   }
                   else
                   {
                       if (moClassAttrs[i].isCandidateKey())
                       {
                           imanClass.resetAttributeProperty(moClassAttrs[i],
                             2048);
                           moClassAttrs[i].setAttributeDescriptor(
                            2048, false);
                       }
                       else {
                           imanClass.resetAttributeProperty(moClassAttrs[i],
                             2048);
                           moClassAttrs[i].setAttributeDescriptor(
                           2048, false);
                       }
                   }
                   //code for access

                   String accessValue = attributePanel.getAttributeTable().getValueAt(j,
                        ACCESS_COLUMN).
                                  toString();

                  // Access column mapping, where set means true and reset means false for
                  // properties 256 and 512: "Read/No Write" sets 256 and resets 512; "No Read/No
                  // Write" resets both; "Read/Write" sets both. Any other text leaves both
                  // unchanged.
                  if (accessValue.equals("Read/No Write")) {
                       imanClass.setAttributeProperty(moClassAttrs[i],
                             256);

                       moClassAttrs[i].setAttributeDescriptor(
                           256, true);

                      imanClass.resetAttributeProperty(moClassAttrs[i],
                            512);

                      moClassAttrs[i].setAttributeDescriptor(
                          512, false);
                  } else if (accessValue.equals("No Read/No Write")) {
                      imanClass.resetAttributeProperty(moClassAttrs[i],
                            256);

                      moClassAttrs[i].setAttributeDescriptor(
                             256, false);

                      imanClass.resetAttributeProperty(moClassAttrs[i],
                            512);

                      moClassAttrs[i].setAttributeDescriptor(
                             512, false);
                  } else if (accessValue.equals("Read/Write")) {
                      imanClass.setAttributeProperty(moClassAttrs[i],
                                256);

                      moClassAttrs[i].setAttributeDescriptor(
                                256, true);

                      imanClass.setAttributeProperty(moClassAttrs[i],
                                512);

                      moClassAttrs[i].setAttributeDescriptor(
                                 512, true);
                  }
              }
           }
       }
       //
       // Adds or deletes attributes from class definition.
       //
       for(int i=0; (moClassAttrNames != null) && i < moClassAttrNames.size();i++)
       {
           // Second pass: class attributes missing from the table go to attributesToBeDeleted, and
           // table attributes missing from the class go to attributesToBeAdded. Example: class {a,
           // b} and table {b, c} give delete {a} and add {c}.
           boolean in_panel = false;
           for(int k=0; (panelAttrNames != null) && k < panelAttrNames.size();k++)
           {
               if(moClassAttrNames.get(i).toString().equals(
                  panelAttrNames.get(k).toString()))
               {
                   in_panel = true;
                   break;
               }
            }
          if (in_panel != true)
          {
              attributesToBeDeleted.addElement(moClassAttrNames.get(i));
           }
       }
       for(int i=0; (panelAttrNames != null) && i< panelAttrNames.size();
           i++)
       {
           boolean in_class = false;
           for(int k=0; (moClassAttrNames != null) &&
               k < moClassAttrNames.size();k++)
           {
               if(panelAttrNames.get(i).toString().equals(
                  moClassAttrNames.get(k).toString()))
               {
                   in_class = true;
                   break;
                }
           }
          if (in_class != true)
          {
              attributesToBeAdded.addElement(panelAttrNames.get(i));
           }
       }

       // The type is locked only here, after the first pass has already written candidate and
       // access changes to the class; the catch below unlocks it on failure too.
       iman.lock();

       // Each new name is looked up again in the table to fetch its type, size, referenced class,
       // array indicator and descriptor, and a schema message is posted after each attribute
       // actually added.
       for(int i =0; (attributesToBeAdded != null) && i< attributesToBeAdded.size();i++)
       {
         for(int j =0; (panelAttrNames != null) && j< panelAttrNames.size();j++)
         {
              if(attributesToBeAdded.get(i).toString().equals(
                        panelAttrNames.get(j).toString()))
              {
                String attrName = panelAttrs[j].getAttributeName();
                int attrType = panelAttrs[j].getAttributeType();
                int attrSize = panelAttrs[j].getAttributeSize();
                IMANClass refClass = panelAttrs[j].getReferencedClass();
                int arrayIndicator = panelAttrs[j].getArrayIndicator();
                int attrDescriptor = panelAttrs[j].getAttributeDescriptor();

                // Nothing is added when the class is missing or the name is null; in either case
                // the inner loop stops at the first matching row.
                if (attrName != null && imanClass != null)
                {
                   imanClass.addAttribute(attrName, attrType, attrSize,
                         refClass, arrayIndicator, attrDescriptor);

                   String message =
                       r.getString("regenSchema.MESSAGE");

                    MessageBox.post(
                         Utilities.getParentFrame(this),
                         message,
                         r.getString("addAttribute.TITLE"), MessageBox.INFORMATION);
                }
             break;
             }
          }
        }

        // Reads the attributes again so moClassAttrs includes any just added.
        if( imanClass != null)
        {
          moClassAttrs = imanClass.getIMANAttributes();
        }

        // Each name in attributesToBeDeleted came from moClassAttrNames, so the inner search
        // always matches: nothing is deleted, one message is posted, the table is reloaded from
        // the class, and the outer loop stops. Removed rows therefore reappear, along with any
        // attributes just added.
        for(int i =0; (attributesToBeDeleted != null) && i< attributesToBeDeleted.size();i++)
        {
            boolean deleteIt = true;
            for(int k=0; (moClassAttrNames != null) && k < moClassAttrNames.size();k++)
            {
              if(attributesToBeDeleted.get(i).toString().equals(
                  moClassAttrNames.get(k).toString()))
              {
                 // Attributes cannot be deleted; restore the table from the class.
                 String title =
                      r.getString("deleteAttribute.TITLE");

                 MessageBox.post(r.getString("cannotDeleteAttr.message"),
                                 title, MessageBox.INFORMATION);
                 deleteIt = false;
                 attributePanel.setClass(imanClass);
                 break;
              }
            }
           if (deleteIt == false)
                    break;
        }

        // Writes cardinality and allowed views to each GDETypeDefinition secondary, each one only
        // when it differs from the stored value.
        AIFComponentContext context[] = component.getSecondary();

        if ((context != null) && (context.length > 0)) {

            for (int i = 0; i < context.length; i++) {
               if(context[i].getComponent().getType().equals("GDETypeDefinition"))
               {
                   int prevCard = ((IMANComponent)context[i].
                        getComponent()).getIntProperty("cardinality");
                   // The field is parsed again here; an entry such as "x" throws
                   // NumberFormatException, which the RuntimeException catch unlocks and rethrows.
                   int currentCard = getCardinality();
                   if (currentCard != prevCard) {
                       ((IMANComponent)context[i].getComponent()).
                        setIntProperty("cardinality",
                           currentCard);
                   }
                   IMANProperty iProp =
                   ((IMANComponent)context[i].getComponent()).
                   getIMANProperty("allowable_view_types");

                   if(iProp != null){
           IMANComponent[] iComp = iProp.getReferenceValueArray();
                       IMANComponentViewType[] allowableViewTypeComps =
                           getSelectedViewComponents();
                       // Stored and selected views are compared entry by entry. The references are
                       // replaced only when the selected views differ from the ones stored.
                       if(!java.util.Arrays.equals(iComp, allowableViewTypeComps))
                       {
                          // The new array is set on the property, and the property is then set
                          // back on the definition component.
                          iProp.setReferenceValueArray(allowableViewTypeComps);
                          ((IMANComponent)context[i].getComponent()).
                              setIMANProperty( iProp);
                          }
                    }
              }
           }
        }
        // Save runs before unlock, so the changes are written while the lock is still held.
        iman.save();
        iman.unlock();
    } catch (IMANException | RuntimeException e) {
        // Both IMANException and unchecked failures, including NumberFormatException and the
        // RuntimeException from getSelectedViewComponents, release the lock before being rethrown
        // unchanged.
        iman.unlock();
        throw e;
    }
}

/**
* Removes the type and its storage class, if any.
*
* @param component the component to delete.
* @throws IMANException an error occurred while deleting.
*/
protected void deleteType(IMANComponent component) throws IMANException {

     if (!(component instanceof IMANComponentGDEType)) {
      return;
    }

  // The storage class is looked up from the form definition while the type still exists, before
  // removeGDEType runs.
  IMANComponentFormType formTypeComp =
      (IMANComponentFormType)component;

  String className =
      formTypeComp.getFormDefinitionInfo(formTypeComp).
          getDefinitionClassName();

  IMANSession session = getSession();
  IMANClass imanClass = null;

  if (className.length() > 0)
  {
    imanClass = session.getClassService().find(className);
  }

    // The type is removed through the session's GeneralDesignElement type component; the storage
    // class is removed only if that call returns without throwing, so a failed removal keeps the
    // class.
    IMANComponentGDEType iman = (IMANComponentGDEType)
        session.getTypeComponent( new
                                  StringBuffer().append(
                                      "GeneralDesignElement").toString());
  iman.removeGDEType((IMANComponentGDEType)component);

  if(imanClass != null)
  {
      imanClass.remove();
  }
}
}
