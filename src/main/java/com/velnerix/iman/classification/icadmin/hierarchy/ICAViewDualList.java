package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.icadmin.ICAConstants;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.classification.ics.ICSAdminViewAttribute;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ICAViewDualList extends JPanel implements ActionListener, ListSelectionListener, InterfaceG4MTextFieldUser, ItemListener {
  // ======================================================
  //               instance data members
  // ======================================================
  private ICAHierarchyContext      m_context;
  private Registry                 m_registry;
  
  private JList                    m_classAttList,
                                   m_layoutTagList,
                                   m_viewAttList;
  private DefaultListModel         m_classAttModel,
                                   m_layoutTagModel,
                                   m_viewAttModel;
  private JLabel                   m_classAttLabel,
                                   m_layoutTagLabel,
                                   m_viewAttLabel;
  private JButton                  m_add,
                                   m_remove,
                                   m_moveUp,
                                   m_moveDown,
                                   m_preview;
  private ICAPreviewAttrPane       m_previewAttrPane;
  private ICSAdminViewAttribute    m_currentViewAttribute;
  private ICSAdminClassAttribute   m_currentClassAttribute;
  private JPanel                   m_detailsPanel;
  private TitledBorder             m_titleBorder;
  private JCheckBox                m_mandatoryCheckBox,
                                   m_uniqueCheckBox,
                                   m_protectedCheckBox,
                                   m_userButtonCheckBox,
                                   m_keepWidthCheckBox,
                                   m_vlaCheckBox;
  private G4MTextField             m_vlaLength;
  
  private JLabel                   m_fieldLayoutLabel,
                                   m_fieldLayoutImage;
  private JComboBox                m_fieldLayoutComboBox;
  private G4MTextField             m_userData1,
                                   m_userData2;
  
  static ImageIcon                 [] m_AFLIcons;
  static String                    [] m_AFLStrings;
  

  // ======================================================
  //                   public methods
  // ======================================================
  
  /**
   * Standard constructor.
   */
  public ICAViewDualList(ICAHierarchyContext context) {
    m_context = context;
    m_registry = m_context.getRegistry();
    
    initialiseDisplay();
  }
  
  
  // ======================================================
  //                 private methods
  // ======================================================
  
  /**
   * Layout the view attribute display.
   */
  private void initialiseDisplay() {
    // These static arrays are refilled by every instance and are parallel to
    // ICAConstants.AFL_OBJECTS. ComboBoxRenderer looks up the display text by that position.
    m_AFLIcons = new ImageIcon [ICAConstants.AFL_OBJECTS.length];
    m_AFLStrings = new String [ICAConstants.AFL_OBJECTS.length];
    for (int i=0; i<ICAConstants.AFL_OBJECTS.length; i++) {
      m_AFLIcons[i] = m_registry.getImageIcon(ICAConstants.AFL_OBJECTS[i]+".ICON");
      m_AFLStrings[i] = m_registry.getString(ICAConstants.AFL_OBJECTS[i]+".NAME");
    }
    
    setLayout(new BorderLayout());
    Font currentFont = this.getFont();
    Font inputFont = new Font ("DialogInput", Font.PLAIN, currentFont.getSize());
    
    m_classAttLabel = new JLabel(m_registry.getString("icaViewDualListClassAttr.LABEL", "!!!Class Attributes"), JLabel.CENTER);
    m_layoutTagLabel = new JLabel(m_registry.getString("icaViewDualListLayoutTags.LABEL", "!!!Layout Tags"), JLabel.CENTER);
    m_viewAttLabel = new JLabel(m_registry.getString("icaViewDualListViewAttr.LABEL", "!!!View Attributes"), JLabel.CENTER);
    
    m_classAttModel = new DefaultListModel();
    m_layoutTagModel = new DefaultListModel();
    m_viewAttModel = new DefaultListModel();
    
    m_classAttList = new JList(m_classAttModel);
    m_layoutTagList = new JList(m_layoutTagModel);
    m_viewAttList = new JList(m_viewAttModel);
    
    // add a mouse click handler
    MouseAdapter clickHandler = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // only in the editable modes
        if ((m_context.getMode() & 0xc) != 0) {
          if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            Object [] sourceValues = m_classAttList.getSelectedValues();
            int [] sourceIndices = m_classAttList.getSelectedIndices();
            Object [] targetValues = m_viewAttList.getSelectedValues();
            int [] targetIndices = m_viewAttList.getSelectedIndices();
            ListData layoutTagData = (ListData)m_layoutTagList.getSelectedValue();
            // Class attributes take precedence when both source lists have a selection.
            if (sourceValues.length > 0) {
              // double clicked on a class attribute.  we add.
              addClassAtts(sourceValues, sourceIndices, targetValues, targetIndices);
            } else if (layoutTagData != null) {
              // double clicked on a layout tag.  we add.
              addLayoutTag(layoutTagData, targetValues, targetIndices);
            }
          }
        }
      }
    };
    // Double click is handled only on the two source lists, not on the view list.
    m_layoutTagList.addMouseListener(clickHandler);
    m_classAttList.addMouseListener(clickHandler);
    
    // fill the layout tag list.
    m_layoutTagList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_layoutTagModel.clear();
    ListData [] ltNames = new ListData[ICAConstants.LT_ELEMENTS.length]; int i;
    for (i=0; i<ICAConstants.LT_ELEMENTS.length; i++) {
      ltNames[i] = new ListData(m_registry.getString(ICAConstants.LT_ELEMENTS[i]+".NAME"));
      m_layoutTagModel.addElement(ltNames[i]);
    }
    
    // add a renderer that makes the "LayoutTags" bold.
    ViewAttCellRenderer viewRenderer = new ViewAttCellRenderer();
    m_viewAttList.setCellRenderer(viewRenderer);
    // add a renderer that makes the classAttributes checkbox like.
    CheckButtonCellRenderer classRenderer = new CheckButtonCellRenderer();
    m_classAttList.setCellRenderer(classRenderer);
    
    // add a selection listener
    m_layoutTagList.addListSelectionListener(this);
    m_classAttList.addListSelectionListener(this);
    m_viewAttList.addListSelectionListener(this);
    
    // set up the buttons
    m_add = new JButton(m_registry.getImageIcon("view.addAttr.ICON"));
    m_remove = new JButton(m_registry.getImageIcon("view.removeAttr.ICON"));
    m_moveUp = new JButton(m_registry.getImageIcon("view.moveUpAttr.ICON"));
    m_moveDown = new JButton(m_registry.getImageIcon("view.moveDownAttr.ICON"));
    
    m_add.setToolTipText(m_registry.getString("icaViewDualListAdd.NAME", "!!!Add"));
    m_remove.setToolTipText(m_registry.getString("icaViewDualListRemove.NAME", "!!!Remove"));
    m_moveUp.setToolTipText(m_registry.getString("icaViewDualListMoveUp.NAME", "!!!Move Up"));
    m_moveDown.setToolTipText(m_registry.getString("icaViewDualListMoveDown.NAME", "!!!Move Down"));
    
    m_add.addActionListener(this);
    m_remove.addActionListener(this);
    m_moveUp.addActionListener(this);
    m_moveDown.addActionListener(this);
    
    // The buttons stay disabled until modeChanged reports an editable mode.
    m_add.setEnabled(false);
    m_remove.setEnabled(false);
    m_moveUp.setEnabled(false);
    m_moveDown.setEnabled(false);
    
    m_preview = new JButton(m_registry.getString("icaViewDualListPreviewButton.LABEL", "!!!Preview"));
    m_preview.setMargin(new Insets(2, 2, 2, 2));
    m_previewAttrPane = new ICAPreviewAttrPane(m_context);
    m_previewAttrPane.setLocationRelativeTo(m_preview);
    m_preview.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The markers are rebuilt into the view first, so the preview reflects the current list
        // order.
        if (checkLayoutTagsAndSetInView()) { // ensure the frames etc are correct before throwing up our dialog.
          m_previewAttrPane.loadView();
        } else {
          MessageBox.post(m_registry.getString("icaViewDualListInvalidAttrFormat.MESSAGE", "!!!Invalid Formatters assignments for Attributes"),
            "", "ICAViewDualList::m_preview.addActionListener", MessageBox.ERROR);
        }
      }
    });
    
    // layout the dual lists.
    JPanel dualList = createListLayout();
    
    // ******* the explicitAttributeProperties.
    // create the various components that allow a user to change the parameters of a selected attribute.
    m_mandatoryCheckBox = new JCheckBox(m_registry.getString("icaViewDualListMandatory.LABEL", "!!!Mandatory"), false);
    m_mandatoryCheckBox.addItemListener(this);
    m_uniqueCheckBox = new JCheckBox(m_registry.getString("icaViewDualListUnique.LABEL", "!!!Unique"), false);
    m_uniqueCheckBox.addItemListener(this);
    m_protectedCheckBox = new JCheckBox(m_registry.getString("icaViewDualListProtected.LABEL", "!!!Protected"), false);
    m_protectedCheckBox.addItemListener(this);
    m_userButtonCheckBox = new JCheckBox(m_registry.getString("icaViewDualListUserButton.LABEL", "!!!User Defined Button"), false);
    m_userButtonCheckBox.addItemListener(this);
    m_keepWidthCheckBox = new JCheckBox(m_registry.getString("icaViewDualListWidth.LABEL", "!!!Keep Width"), false);
    m_keepWidthCheckBox.setToolTipText(m_registry.getString("icaViewDualListWidth.TIP", "<html>!!!Keep same field width in search and edit mode.<br>(If disabled the field width will be doubled in search mode.)</html>"));
    m_keepWidthCheckBox.addItemListener(this);
    m_vlaCheckBox = new JCheckBox(m_registry.getString("icaViewDualListArray.LABEL", "!!!Array"), false);
    // This box is never enabled. It only shows whether the class attribute is a VLA; the length
    // field next to it is the editable part.
    m_vlaCheckBox.setEnabled(false);
    m_vlaCheckBox.addItemListener(this);
    
    m_vlaLength = new G4MTextField("vla", inputFont, 2, 4, true, false, this);
    m_vlaLength.setEnabled(false);
    
    // layout the vla check box and length field.
    JPanel vlaPanel = new JPanel(new BorderLayout());
    JLabel lengthLabel = new JLabel(m_registry.getString("icaViewDualListLength.LABEL", "!!!Length")+":");
    vlaPanel.add(m_vlaCheckBox, BorderLayout.WEST);
    vlaPanel.add(lengthLabel, BorderLayout.CENTER);
    vlaPanel.add(m_vlaLength, BorderLayout.EAST);
    
    // field layout combo box
    m_fieldLayoutLabel = new JLabel(m_registry.getString("icaViewDualListFieldLayout.LABEL", "!!!Field Layout:"));
    ComboBoxRenderer renderer = new ComboBoxRenderer();
    m_fieldLayoutComboBox = new JComboBox(ICAConstants.AFL_OBJECTS);
    m_fieldLayoutComboBox.setRenderer(renderer);
    m_fieldLayoutComboBox.setEnabled(false);
    m_fieldLayoutComboBox.setEditable(false);
    m_fieldLayoutComboBox.addItemListener(this);
    
    // preview image
    m_fieldLayoutImage = new JLabel(m_registry.getImageIcon("AFL_OPTION_NotDefined.ICON"));
    m_fieldLayoutImage.setText(m_registry.getString("icaViewDualListPreview.LABEL", "!!!Preview:"));
    m_fieldLayoutImage.setHorizontalTextPosition(JLabel.LEFT);
    
    // aflPanel
    JPanel aflPanel = new JPanel(new BorderLayout());
    aflPanel.add(m_fieldLayoutLabel, BorderLayout.CENTER);
    aflPanel.add(m_fieldLayoutComboBox, BorderLayout.EAST);
    aflPanel.add(m_fieldLayoutImage, BorderLayout.SOUTH);
    
    // the property checkboxes
    JPanel properties = new JPanel(new GridLayout(3,2));
    properties.add(m_mandatoryCheckBox);
    properties.add(m_uniqueCheckBox);
    properties.add(m_protectedCheckBox);
    properties.add(m_userButtonCheckBox);
    properties.add(m_keepWidthCheckBox);
    properties.add(vlaPanel);
    
    // create the userData1 & 2 fields.
    JPanel userDataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    userDataPanel.setBorder(new TitledBorder(m_registry.getString("icaClassDetailsUserData.LABEL", "!!!User Data")));
    m_userData1 = new G4MTextField("userdata1", inputFont, 80, 20, false, false, this);
    m_userData2 = new G4MTextField("userdata2", inputFont, 80, 20, false, false, this);
    userDataPanel.add(new JLabel("1:"));
    userDataPanel.add(m_userData1);
    userDataPanel.add(new JLabel("2:"));
    userDataPanel.add(m_userData2);
    
    // layout the details panel
    m_detailsPanel = new JPanel(new BorderLayout());
    m_titleBorder = new TitledBorder(m_registry.getString("icaViewDualListAttrDetails.TITLE", "!!!View Attribute Details"));
    m_detailsPanel.setBorder(m_titleBorder);
    m_detailsPanel.add(properties, BorderLayout.WEST);
    m_detailsPanel.add(aflPanel, BorderLayout.EAST);
    m_detailsPanel.add(userDataPanel, BorderLayout.SOUTH);
    
    // layout the full view hierarchy panel, adding in the dual list and details panel.
    add(dualList,  BorderLayout.CENTER);
    add(m_detailsPanel, BorderLayout.SOUTH);
    
  }


  
  /**
   * Layout the dual list.
   * we use a specific layout so we can get the buttons centered between the lists.
   * Column 0 holds the class attributes above the layout tags, column 2 the view
   * attributes and column 1 the buttons.
   */
  private JPanel createListLayout() {
    JPanel dualList = new JPanel();
    dualList.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    dualList.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    
    // add the headers for the Columns
    c.gridx = 0; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.weightx = 0.0; c.weighty = 0.0;
    dualList.add(m_classAttLabel, c);
    
    c.gridx = 2; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.weightx = 0.0; c.weighty = 0.0;
    dualList.add(m_viewAttLabel, c);
    
    // 6 tall - in constraints.
    c.gridx = 0; c.gridy = 1; c.gridwidth = 1; c.gridheight = 6;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.weightx = 1.0; c.weighty = 1.0;
    dualList.add(new JScrollPane(m_classAttList), c);
    
    // now add the layout tags label.
    c.gridx = 0; c.gridy = 7; c.gridwidth = 1; c.gridheight = 1;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.SOUTH; c.weightx = 0.0; c.weighty = 0.0;
    dualList.add(m_layoutTagLabel, c);
    
    // 5 tall in constraints.
    c.gridx = 0; c.gridy = 8; c.gridwidth = 1; c.gridheight = 5;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.weightx = 1.0; c.weighty = 1.0;
    dualList.add(new JScrollPane(m_layoutTagList), c);
  
    // the destination list is 12 tall - the column on the far right.
    c.gridx = 2; c.gridy = 1; c.gridwidth = 1; c.gridheight = 12;
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.weightx = 1.0; c.weighty = 1.0;
    dualList.add(new JScrollPane(m_viewAttList), c);
    
    // now add the buttons in the middle column.
    c.gridwidth = 1; c.gridheight = 1;
    c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER; c.weightx = 0.0; c.weighty = 0.0;
    
    // small horizontal gap around the buttons
    c.insets = new Insets(0, 2, 0, 2);
    
    // the add button.
    c.gridx = 1; c.gridy = 1;
    // Add and remove sit at rows 1 and 2 beside the class attributes. Preview is at row 7 beside
    // the layout tag label, and the move buttons are at rows 8 and 9.
    dualList.add(m_add, c);
    
    // the remove button.
    c.gridx = 1; c.gridy = 2;
    dualList.add(m_remove, c);
    
    // the preview button
    c.gridx = 1; c.gridy = 7;
    dualList.add(m_preview, c);
    
    // the moveUp button.
    c.gridx = 1; c.gridy = 8;
    dualList.add(m_moveUp, c);
    
    // the moveDown button.
    c.gridx = 1; c.gridy = 9;
    dualList.add(m_moveDown, c);
    
    return dualList;
  }
  
  
  /**
   * Callback invoked by the G4MTextField when the user has modified one of the text fields that it is responsible for.
   */
  public boolean setTextFieldProperty(String property, String value) {
    boolean success = true;
    
    // Property names are the first G4MTextField constructor argument. The length is stored only
    // for VLA class attributes, and the method always reports success.
    if (property.equals("vla")) {
      if (m_currentClassAttribute.isVLA()) {
        // current attribute IS a VLA. store the length.
        Integer num = new Integer(value);
        m_currentViewAttribute.setVlaLength(num );
      }
    } else if (property.equals("userdata1")) {
      m_currentViewAttribute.setUser1(value);
    } else if (property.equals("userdata2")) {
      m_currentViewAttribute.setUser2(value);
    }
    
    return (success);
  }
  
  
  /**
   * Callback for when the state of a checkbox is modified.
   * 
   * State change listener for the various checkboxes and combo box.
   */
  public void itemStateChanged(ItemEvent e) {
    // Events fired by clearAttrDisplay arrive while no attribute is current and are ignored.
    if (m_currentViewAttribute != null) {
      try {
        boolean newState = (e.getStateChange() == ItemEvent.SELECTED);
        
        if (e.getItem() == m_mandatoryCheckBox) {
          // When the class attribute fixes the flag, the check box is disabled and shown as set,
          // and the view flag is left untouched.
          if (m_currentClassAttribute.isMandatory() == false) {
            m_currentViewAttribute.setMandatory(newState);
          }
        } else if (e.getItem() == m_uniqueCheckBox) {
          if (m_currentClassAttribute.isUnique()) {
            // the unique flag is set on the class attribute, so the checkbox shows the opposite of the view flag.
            if (newState) {
              m_currentViewAttribute.setUnique(false);
            } else {
              m_currentViewAttribute.setUnique(true);
            }
          } else {
            m_currentViewAttribute.setUnique(newState);
          }
        } else if (e.getItem() == m_protectedCheckBox) {
          if (m_currentClassAttribute.isProtected() == false) {
            m_currentViewAttribute.setProtected(newState);
          }
        } else if (e.getItem() == m_userButtonCheckBox) {
          if (m_currentClassAttribute.hasUserButton() == false) {
            m_currentViewAttribute.setUserButton(newState);
          }
        } else if (e.getItem() == m_keepWidthCheckBox) {
          m_currentViewAttribute.setKeepWidth(newState);
        } else if (e.getSource() == m_fieldLayoutComboBox) {
          // get the selected item, find its string value and set the appropriate layout style.
          String selectedItem = m_fieldLayoutComboBox.getSelectedItem().toString();
          if (selectedItem.equals("AFL_OPTION_Horizontal") || selectedItem.equals("AFL_OPTION_VerticalNarrow") ||
            selectedItem.equals("AFL_OPTION_VerticalWide")) {  
            m_currentViewAttribute.setLayoutStyle(selectedItem);
            m_fieldLayoutImage.setIcon(m_registry.getImageIcon(selectedItem+".ICON"));
          } else {
            m_currentViewAttribute.setLayoutStyle("AFL_OPTION_NotDefined");
            m_fieldLayoutImage.setIcon(m_registry.getImageIcon("AFL_OPTION_NotDefined.ICON"));
          }
        }
      } catch (Exception ex) {
        Debug.println("ICM", "ICAViewDualListt.itemStateChanged() " +ex);
      }
    }
  }

  
  /**
   * List selection listener.
   */
  public void valueChanged(ListSelectionEvent e) {
    // avoid two events being generated.
    if (e.getValueIsAdjusting() == false) {
      if (e.getSource() == m_classAttList) {
        int [] indices = m_classAttList.getSelectedIndices();
        if (indices.length >= 1) {
          // Selecting a class attribute drops any layout tag selection, and the branch below does
          // the reverse. This way the add button and double click see one source at a time.
          m_layoutTagList.removeSelectionInterval(0, m_layoutTagModel.getSize()-1);
          // The details show only the first selected class attribute.
          Object value = m_classAttModel.getElementAt(indices[0]);
          try {
            updateAttrDisplay((ListData)value);
          } catch (IMANException ex) {} // swallow
        }
      } else if (e.getSource() == m_layoutTagList) {
        if (m_layoutTagList.getSelectedIndices().length >= 1) {
          // just clear the class attributes as we have selected a layout tag.
          m_classAttList.removeSelectionInterval(0, m_classAttModel.getSize()-1);
        }
      } else {
        int [] indices = m_viewAttList.getSelectedIndices();
        try {
          if (indices.length == 1) {
            Object value = m_viewAttModel.getElementAt(indices[0]);
            // Details appear only for exactly one real attribute. A layout tag or a multiple
            // selection clears them.
            if ((value instanceof ListData && (((ListData)value).isLayoutTag() == false))) {
              updateAttrDisplay((ListData)value);
            } else {
              clearAttrDisplay();
            }
          } else {
            clearAttrDisplay();
          }
        } catch (IMANException ex) {
          Debug.println("SAM", ": ICAViewDualList::valueChanged" + ex);
        }
      }
    }
  }

  
  /**
   * Standard callback for the buttons.
   */
  public void actionPerformed(ActionEvent e) {
    Object button = e.getSource();
    Object [] values = m_classAttList.getSelectedValues();
    int [] sourceIndices = m_classAttList.getSelectedIndices();
    Object [] targetValues = m_viewAttList.getSelectedValues();
    int [] targetIndices = m_viewAttList.getSelectedIndices();
    ListData layoutTagData = (ListData)m_layoutTagList.getSelectedValue();
    if (button == m_add) {
      if (values.length > 0) {
        addClassAtts(values, sourceIndices, targetValues, targetIndices);
      } else if (layoutTagData != null) {
        addLayoutTag(layoutTagData, targetValues, targetIndices);
      }
    } else if (button == m_remove) {
      remove(values, sourceIndices, targetValues, targetIndices);
    } else if (button == m_moveUp) {
      moveUp(targetValues, targetIndices);
    } else if (button == m_moveDown) {
      moveDown(targetValues, targetIndices);
    }
  }

  
  /**
   * Add the list of class attributes to the list of view attributes.
   */
  private void addClassAtts(Object [] sourceValues, int [] sourceIndices, Object [] targetValues, int [] targetIndices) {
    if (sourceValues != null) {
      // By default new entries are appended. With a view selection they go just after its first
      // selected row; a selection at row 2 gives insertion point 3.
      int insertionPoint = m_viewAttModel.size();
      
      // if there is a selection in the view list, insert after its first item.
      if (targetValues != null&& m_viewAttList.getMinSelectionIndex() >= 0) {
        insertionPoint = m_viewAttList.getMinSelectionIndex()+1;
      }
      
      // unselect all in the target list as we know there is something to add.
      m_viewAttList.clearSelection();
      int insertedItems = 0;
      
      // Firstly we add the selected source items to the models
      int i;
      for (i=0; i<sourceValues.length; i++) {
        
        // ignore any class attributes that are already there.
        if (sourceValues[i] instanceof ListData) {
          // isSelected marks a class attribute that is already in the view. Such entries are
          // skipped, so this path adds an attribute to the view list at most once. remove() clears
          // the mark again.
          if (((ListData)sourceValues[i]).isSelected() == false) {
            ((ListData)sourceValues[i]).setSelected(true);
            // Setting the same element again makes the model fire a change, so the check box
            // renderer redraws the entry as checked.
            m_classAttModel.setElementAt(sourceValues[i], sourceIndices[i]);
            // insertedItems keeps the added entries in source order. Example: with insertion point
            // 3, three new entries land at 3, 4 and 5.
            m_viewAttModel.insertElementAt(sourceValues[i], insertionPoint + insertedItems);
            insertedItems++;
            
            // This is computed after the list insert, so it is the attribute's position among real
            // attributes, which is the index the view uses. A failed view insert is swallowed and
            // the entry stays in the lists.
            int classIndex = indexOfAttributeInTargetModel((ListData)sourceValues[i]);
            if (classIndex >= 0) {
              try {
                ICSAdminView imanView = m_context.getICSAdminView();
                imanView.insertAttributeAt(((ListData)sourceValues[i]).getId(), classIndex);
              } catch (IMANException ex) {} // swallow and add to lists.
            }
          }
        } else {
          m_viewAttModel.insertElementAt(sourceValues[i], insertionPoint + insertedItems);
          insertedItems++;
        }
      }
      
      // now select all those items we have added.
      // resort to brute force as its too hard to do otherwise
      // if there were any selections before. something messes up.
      for (i=0; i<sourceValues.length; i++) {
        // Real attributes are found by id, because skipped entries make insertionPoint + i
        // unreliable. Only the first matching row is selected.
        if (sourceValues[i] instanceof ListData && (((ListData)sourceValues[i]).isLayoutTag() == false)) {
          // now we search the TargetModel list and add to selection
          Enumeration targetElements = m_viewAttModel.elements();
          boolean found = false;
          int listIndex = -1;
          while (found == false && targetElements.hasMoreElements()) {
            Object targetElement = targetElements.nextElement();
            listIndex++;
            if (targetElement instanceof ListData) {
              if (((ListData)sourceValues[i]).getId() == ((ListData)targetElement).getId()) {
                found = true;
                m_viewAttList.addSelectionInterval(listIndex, listIndex);
              }
            }
          }
        } else {
          // add to selection in the get go.
          m_viewAttList.addSelectionInterval(insertionPoint +i, insertionPoint + i);
          
        }
      }
      
      // if single selection, then display details.
      if (sourceValues.length == 1) {
        // If the single source entry was already in the view, nothing was inserted and the details
        // are cleared.
        if (insertedItems > 0 && sourceValues[0] instanceof ListData) {
          try {
            // The first new entry sits at insertionPoint.
            updateAttrDisplay((ListData)m_viewAttModel.getElementAt(insertionPoint));
          } catch (IMANException ex) {
            Debug.println("ICA", ": ICAViewDualList::add" + ex);
          }
        } else {
          clearAttrDisplay();
        }
      } else {
        // else just clear it.
        clearAttrDisplay();
      }
      
      // clear the source selection.
      // the target selection has just been made a few lines ago.
      m_classAttList.clearSelection();
    }
  }
  
  
  /**
   * Add the selected layout tag to the view attributes list.
   */
  private void addLayoutTag(ListData name, Object [] targetValues, int [] targetIndices) {
    // Tags other than frame start and column start carry an empty parameter.
    String parameters="";
    
    if (name != null) {
      boolean done = false;
      
      if (name.getName().equals(m_registry.getString("LT_FrameStart.NAME"))) {
        // ask for the name of the frame.
        parameters = JOptionPane.showInputDialog(this, m_registry.getString("icaViewDualListFrameTitle.NAME", "!!!Enter the title of the frame (optional)"), m_registry.getString("icaViewDualListLayoutTagParamter.TITLE", "!!!Layout Tag Parameter"), JOptionPane.QUESTION_MESSAGE);
        // Cancel returns null and aborts without inserting. An empty title is accepted and adds no
        // title to the frame marker.
        if (parameters == null) {
          return;
        }
      } else if (name.getName().equals(m_registry.getString("LT_ColumnLayoutStart.NAME"))) {
        // The column count is required. The dialog repeats until the text parses as an int or the
        // user cancels.
        while (done == false) {
          done = true;
          parameters = JOptionPane.showInputDialog(this, m_registry.getString("icaViewDualListColumnNumber.NAME", "!!!Enter the number of columns"), m_registry.getString("icaViewDualListLayoutTagParamter.TITLE", "!!!Layout Tag Parameter"), JOptionPane.QUESTION_MESSAGE);
          if (parameters == null) {
            return;
          }
          
          if (parameters.length() == 0) {
            MessageBox.post(m_registry.getString("icaViewDualListNoValue.ERROR", "!!!No Value Entered"), m_registry.getString("icaViewDualListLayoutTagParamter.TITLE", "!!!Layout Tag Parameter"), MessageBox.ERROR);
            done = false;
          } else {
            try {
              int num = (Integer.valueOf(parameters)).intValue();
              // The value is parsed only to check it. The text itself is stored as the tag
              // parameter.
              num++; // just to check its a valid integer.
            } catch (NumberFormatException ex) {
              MessageBox.post(m_registry.getString("icaViewDualListNoNumericValue.ERROR", "!!!No Numeric Value Entered"), m_registry.getString("icaViewDualListLayoutTagParamter.TITLE", "!!!Layout Tag Parameter"), MessageBox.ERROR);
              done = false;
            }
          }
        }
      }
      
      int insertionPoint = m_viewAttModel.size();
      // insert after the first selected item, if any.
      if (targetValues != null&& m_viewAttList.getMinSelectionIndex() >= 0) {
        insertionPoint = m_viewAttList.getMinSelectionIndex()+1;
      }
      
      // unselect all in the target list as we know there is something to add.
      m_viewAttList.clearSelection();
      
      // A fresh ListData is made for each insert, so the same layout tag can appear any number of
      // times. This method touches only the list model; layout tags reach the view as text markers
      // in checkLayoutTagsAndSetInView.
      ListData newData = new ListData(name.getName());
      newData.setLayoutTagInfo(parameters);
      m_viewAttModel.insertElementAt(newData, insertionPoint);
      
      // now select all those items we have added.
      // resort to brute force as its too hard to do otherwise
      // if there were any selections before. something messes up.
      if (name.isLayoutTag() == false) {
        // now we search the TargetModel list and add to selection
        Enumeration targetElements = m_viewAttModel.elements();
        boolean found = false;
        int listIndex = -1;
        while (found == false && targetElements.hasMoreElements()) {
          Object targetElement = targetElements.nextElement();
          listIndex++;
          if (targetElement instanceof ListData) {
            if (name.getId() == ((ListData)targetElement).getId()) {
              found = true;
              m_viewAttList.addSelectionInterval(listIndex, listIndex);
            }
          }
        }
      } else {
        // add to selection in the get go.
        m_viewAttList.addSelectionInterval(insertionPoint, insertionPoint);
      }

      clearAttrDisplay();
      m_classAttList.clearSelection();
    }
  }
  
  
  /**
   * Remove the selected view attributes from the list.
   */
  private void remove(Object [] sourceValues, int [] sourceIndices, Object [] targetValues, int [] targetIndices) {
    if (targetValues != null) {
      m_classAttList.clearSelection();
      
      Object lastClassAtt = null;
      
      // first remove from view attribute list
      int i;
      // Walk the selection from the end so each removeElementAt leaves the lower indices still to
      // be removed in place. Example: with rows 1 and 3 selected, removing 3 first keeps 1 valid.
      for (i=targetValues.length-1; i>=0; i--) {
        boolean found = false;
        if (targetValues[i] instanceof ListData) {
          int sourceListIndex = -1;
          
          Enumeration sourceElements = m_classAttModel.elements();
          while (found == false && sourceElements.hasMoreElements()) {
            Object sourceElement = sourceElements.nextElement();
            lastClassAtt = sourceElement;
            sourceListIndex++;
            if (sourceElement instanceof ListData) {
              
              // uncheck the matching class attribute
              if ((((ListData)targetValues[i]).getId() == ((ListData)sourceElement).getId())) {
                ((ListData)sourceElement).setSelected(false);
                found = true;
                
                // The view index is taken before the entry leaves the list model, since
                // getIndexWithoutLayoutTags counts the real attributes in front of that row.
                m_context.getICSAdminView().removeAttributeAt(((ListData)sourceElement).getId(), getIndexWithoutLayoutTags(targetIndices[i]));
                // select the found one in the class att list
                m_classAttList.addSelectionInterval(sourceListIndex, sourceListIndex);
              }
            }
          }
        } else {
          // select the matching layout tag index in the class att list.
          int j;
          for (j=0; found == false && j<ICAConstants.LT_ELEMENTS.length; j++) {
            if (((String)targetValues[i]).equals(ICAConstants.LT_ELEMENTS[j])) {
              m_classAttList.addSelectionInterval(j, j);
              found = true;
            }
          }
        }
        
        m_viewAttModel.removeElementAt(targetIndices[i]);
      }
      
      // re-set the last visited class attribute so the list refreshes it.
      if (lastClassAtt != null) {
        m_classAttModel.setElementAt(lastClassAtt, m_classAttModel.indexOf(lastClassAtt));
      }
      
      if (targetValues.length == 1 && targetValues[0] instanceof ListData) {
        clearAttrDisplay();
      }
      
      m_viewAttList.clearSelection();
    }
  }


  /**
   *  Move the selected attribute up one place in the view.
   */
  private void moveUp(Object [] targetValues, int [] targetIndices) {
    int insertionPoint = m_viewAttList.getMinSelectionIndex();
    int size = targetValues.length;
    
    // Only a single selected row is moved. For more, a message is posted and nothing changes.
    if (size > 1) {
      MessageBox.post("Moving of multiple elements is not supported.\nPlease select only one element.",
                      "Move Up/Down", MessageBox.INFORMATION);
      return;
    }
    
    ICSAdminView imanView = m_context.getICSAdminView();
    
    // Firstly we add the values at an earlier position.
    if (targetValues != null && insertionPoint > 0) {
      if (insertionPoint > 0) {
        // go through the selected items in the right column
        int i;
        for (i=0; i<size; i++) {
          // The copy goes in one row above, which pushes the original down by size. Example:
          // moving row 4 inserts the copy at 3, leaving the original at 5.
          m_viewAttModel.insertElementAt(targetValues[i], (insertionPoint-1) + i);
          
          // only real attributes are moved in the view as well, layout tags are list entries only.
          if (targetValues[i] instanceof ListData && (((ListData)targetValues[i]).isLayoutTag() == false)) {
            // position of the attribute among the real attributes of the view list
            int appropriatePosition = indexOfAttributeInTargetModel((ListData)targetValues[i]);
            
            if (appropriatePosition >= 0) {
              try {
                // retrieve attribute properties, removing the current view attribute and
                // then adding an attribute with the same property.
                int attributeId = ((ListData)targetValues[i]).getId();
                // The settings are read before the new view attribute is inserted and copied onto
                // it, so the move keeps them. The old view attribute is removed below.
                ICSAdminViewAttribute iAttribute = imanView.getAttribute(attributeId);
                boolean isMandatory = iAttribute.isMandatory();
                boolean isUnique = iAttribute.isUnique();
                boolean isProtected = iAttribute.isProtected();
                boolean hasUserButton = iAttribute.hasUserButton();
                boolean keepWidth = iAttribute.isKeepWidth();
                int vlaLen = iAttribute.getVlaLength();
                String layout = iAttribute.getLayoutStyle();
                
                // add at the new location.
                imanView.insertAttributeAt(attributeId, appropriatePosition, false);
                
                // set up the properties of the newly added view attribute.
                ICSAdminViewAttribute jAttribute = imanView.getAttributeByIndex(appropriatePosition);
                jAttribute.setMandatory(isMandatory);
                jAttribute.setUnique(isUnique);
                jAttribute.setProtected(isProtected);
                jAttribute.setUserButton(hasUserButton);
                jAttribute.setKeepWidth(keepWidth);
                jAttribute.setVlaLength(vlaLen);
                jAttribute.setLayoutStyle(layout);
                
                // show its details in the display.
                updateAttrDisplay((ListData)targetValues[i]);
              } catch (IMANException ex) {} // swallow this, and simply add to lists
            }
          }
        }
        
        // remove items from bottom forwards
        for (i=size-1; i>=0; i--) {
          // targetIndices[i] + size is the original's row now that the copy sits above it.
          m_viewAttModel.removeElementAt(targetIndices[i] + size);
          
          if (targetValues[i] instanceof ListData && (((ListData)targetValues[i]).isLayoutTag() == false)) {
            // remove the old copies of the attributes we have moved.
            imanView.removeAttributeAt(((ListData)targetValues[i]).getId(), getIndexWithoutLayoutTags(targetIndices[i] + size));
          }
        }
      }
      
      if (size == 1) {
        // The selection follows the moved row.
        m_viewAttList.setSelectedIndex(insertionPoint-1);
      } else {
        // add all the items back into the selection.
        m_viewAttList.clearSelection();
        for (int i=(insertionPoint-1); i<(insertionPoint + size-1); i++) {
          m_viewAttList.addSelectionInterval(i, i);
        }
      }
    }
  }


  /**
   * Move the selected attributes in the view list down one place.
   */
  private void moveDown(Object [] targetValues, int [] targetIndices) {
    int insertionPoint = m_viewAttList.getMaxSelectionIndex();
    
    if (targetValues.length > 1) {
      MessageBox.post("Moving of multiple elements is not supported.\nPlease select only one element.",
                      "Move Up/Down", MessageBox.INFORMATION);
      return;
    }
    
    // Firstly we add the values at a later position.
    if (targetValues != null && insertionPoint >= 0 && insertionPoint < m_viewAttModel.size()-1) {
      
      // only perform if we aren't moving layout tags in either direction.
      if (isElementARealAtt(targetIndices[0]+1) && isElementARealAtt(targetIndices[0])) {
        // position of the attribute among the real attributes of the view list
        int appropriatePosition = indexOfAttributeInTargetModel((ListData)targetValues[0]);
        
        if (appropriatePosition >= 0) {
          try {
            // retrieve attribute properties, removing the current view attribute and
            // then adding an attribute with the same property.
            int attributeId = ((ListData)targetValues[0]).getId();
            ICSAdminView imanView = m_context.getICSAdminView();
            ICSAdminViewAttribute iAttribute = imanView.getAttribute(attributeId);
            int targetIndex = imanView.getAttributeIndex(attributeId);
            boolean isMandatory = iAttribute.isMandatory();
            boolean isUnique = iAttribute.isUnique();
            boolean isProtected = iAttribute.isProtected();
            boolean hasUserButton = iAttribute.hasUserButton();
            boolean keepWidth = iAttribute.isKeepWidth();
            int vlaLen = iAttribute.getVlaLength();
            String layout = iAttribute.getLayoutStyle();
            
            // insert the copy below the next attribute.
            imanView.insertAttributeAt(attributeId, targetIndex+2, false);
            
            // set up the properties of the newly added view attribute.
            ICSAdminViewAttribute jAttribute = imanView.getAttributeByIndex(targetIndex + 2 + 0);
            jAttribute.setMandatory(isMandatory);
            jAttribute.setUnique(isUnique);
            jAttribute.setProtected(isProtected);
            jAttribute.setUserButton(hasUserButton);
            jAttribute.setKeepWidth(keepWidth);
            jAttribute.setVlaLength(vlaLen);
            jAttribute.setLayoutStyle(layout);
            
            // show its details in the display.
            updateAttrDisplay((ListData)targetValues[0]);
          } catch (IMANException ex) {} // swallow. -safe
        }
        
      }
      
      // List order example: moving row 0 of [x, y, z] inserts at 2, giving [x, y, x, z]. Removing
      // row 0 then gives [y, x, z], and row 1 is selected.
      m_viewAttModel.insertElementAt(targetValues[0], insertionPoint +2 + 0);
      
      // only perform if we aren't moving layout tags in either direction.
      if (isElementARealAtt(targetIndices[0]+1) && isElementARealAtt(targetIndices[0])) {
        // remove the old copy of the attribute we have moved.
        ICSAdminView imanView = m_context.getICSAdminView();
        // This is removed while the original still sits at targetIndices[0], so its view index
        // counts only the real attributes in front of it.
        imanView.removeAttributeAt(((ListData)targetValues[0]).getId(), getIndexWithoutLayoutTags(targetIndices[0]));
      }
      m_viewAttModel.removeElementAt(targetIndices[0]);
      
      m_viewAttList.setSelectedIndex(insertionPoint+1);
    }
  }
  
  
  /**
   * Check that element in position i is an attribute, not a layout tag.
   */
  private boolean isElementARealAtt(int index) {
    // An index past the end counts as not a real attribute.
    if (index >= m_viewAttModel.getSize()) {
      return false;
    } else {
      Object element = m_viewAttModel.getElementAt(index);
      if (element instanceof ListData && ((ListData)element).isLayoutTag() == false) {
        return true;
      }
    }
    return false;
  }
  

  /**
   * Set the source.
   */
  public void setSourceModel(ListData [] model) {
    // A null model leaves the list empty, and null entries are skipped.
    m_classAttModel.clear();
    if (model != null) {
      for (int i=0; i<model.length; i++) {
        if (model[i] != null) {
          m_classAttModel.addElement(model[i]);
        }
      }
    }
  }

  
  /**
   * Set the target model, then clear the attribute details.
   */
  public void setTargetModel(ListData [] model) {
    m_viewAttModel.clear();
    if (model != null) {
      for (int i=0; i<model.length; i++) {
        if (model[i] != null) {
          // add the target model one by one.
          m_viewAttModel.addElement(model[i]);
        }
      }
    }
    clearAttrDisplay();
  }
  
  
  /**
   * Return the position of the given attribute among the real attributes of the view attribute list.
   */
  public int indexOfAttributeInTargetModel(ListData attData) {
    // Layout tags are not counted, so the result is a view index rather than a list row. It stays
    // -1 only when the list has no real attribute. Without a match the loop ends on the last real
    // attribute's position.
    Enumeration e = m_viewAttModel.elements();
    boolean found = false;
    int listIndex = -1;
    while (found == false && e.hasMoreElements()) {
      Object elem = e.nextElement();
      if (elem instanceof ListData && (((ListData)elem).isLayoutTag() == false)) {
        if (attData.equals(((ListData)elem).getId())) {
          found = true;
        }
        listIndex++;
      }
    }
    return listIndex;
  }


  /**
   * Rebuild the layout tag markers (text1 before and text2 after an attribute) of every
   * view attribute from the layout tags in the view attribute list and set them in the view.
   * Returns false if the layout tags could not be assigned to attributes.
   */
  public boolean checkLayoutTagsAndSetInView() {
    
    // a null data holder.
    Object oldX = null;
    
    // used when recursing through the dual lists.
    int blockNumber          = 0,
        frameNumber          = 0;
    String frameString       = "";
    int horizontalNumber     = 0,
        columnNumber         = 0;
    String columnString      = "";
    int currentAttribute     = -1;
    int lastValidAttribute   = -1;
    
    // temporary used to update lists in ICSAdminView
    ICSAdminView imanView = m_context.getICSAdminView();
    
    // get the array size.
    int arySize = 0;
    Enumeration e = m_viewAttModel.elements();
    while (e.hasMoreElements()) {
      Object elem = e.nextElement();
      if (elem instanceof ListData && ((ListData)elem).isLayoutTag() == false) {
        arySize++;
      }
    }
    Debug.println("ICA", "ICAViewDualList.checkLayoutTagsAndSetInView() (real attributes) arySize=" +arySize);
    
    // one text1/text2 buffer and the id for each real attribute in the view attribute list.
    String [] theText1 = new String[arySize];
    String [] theText2 = new String[arySize];
    int [] attId = new int[arySize];
    
    // now reset the strings.
    for (int i=0; i<arySize; i++) {
      // Start from empty strings, because += on a null element would prepend the text "null".
      theText1[i] = "";
      theText2[i] = "";
    }
    
    try {
      // Start tags (block, frame, horizontal, column) are added to text1 of the next real
      // attribute. End tags are added to text2 of the last real attribute seen. Each is a letter
      // and a colon, and frame titles and column counts follow in parentheses. Example: FrameStart
      // titled T, A, B, FrameEnd gives A.text1 "f:(T)" and B.text2 "f:".
      e = m_viewAttModel.elements();
      while (e.hasMoreElements()) {
        Object elem = e.nextElement();
        
        if (elem instanceof ListData && (((ListData)elem).isLayoutTag() == false)) {
          // recreate the text1/text fields first.
          int attDescriptorId = ((ListData)elem).getId();
          // This is the position among real attributes only. It indexes theText1, theText2 and
          // attId, which are all sized by that same count.
          lastValidAttribute++;
          
          attId[lastValidAttribute] = attDescriptorId;
          
        } else if (((ListData)elem).equals(m_registry.getString("LT_Separator.NAME")) == true) {
          if (lastValidAttribute == -1) {
            // we have a separator - before any attributes.
            theText1[0] += ("s" + ":");
          } else {
            if ((lastValidAttribute + 1) < theText1.length && theText1[lastValidAttribute + 1].equals("") == false) {
              // currently in an attribute so place the separator in the next one.
              theText1[lastValidAttribute + 1] += ("s" + ":");
            } else {
              theText2[lastValidAttribute] += ("s" + ":");
            }
          }
          
        } else if (((ListData)elem).equals(m_registry.getString("LT_BlockStart.NAME")) == true) {
          // mark the block start on the next attribute
          theText1[lastValidAttribute+1] += ("b" + ":");
          blockNumber++;
          
        } else if (((ListData)elem).equals(m_registry.getString("LT_BlockEnd.NAME")) == true) {
          // An end tag with no open start tag of its kind is dropped, so the counter never goes
          // below zero.
          if (blockNumber > 0) {
            theText2[lastValidAttribute] += ("b" + ":");
            blockNumber--;
          }
          
        } else if (((ListData)elem).equals(m_registry.getString("LT_FrameStart.NAME")) == true) {
          // if there is a title, then we add that too.
          String frameTitle = ((ListData)elem).getLayoutTagInfo();
          theText1[lastValidAttribute+1] += ("f" + ":");
          if (frameTitle.equals("") == false) {
            theText1[lastValidAttribute+1] += ("(" + frameTitle + ")");
          }
          frameNumber++;
        } else if (((ListData)elem).equals(m_registry.getString("LT_FrameEnd.NAME")) == true) {
          if (frameNumber > 0) {
            theText2[lastValidAttribute] += ("f" + ":");
            frameNumber--;
          }
        } else if (((ListData)elem).equals(m_registry.getString("LT_HorizontalLayoutStart.NAME")) == true) {
          theText1[lastValidAttribute+1] += ("h" + ":");
          horizontalNumber++;
        } else if (((ListData)elem).equals(m_registry.getString("LT_HorizontalLayoutEnd.NAME")) == true) {
          if (horizontalNumber > 0) {
            theText2[lastValidAttribute] += ("h" + ":");
            horizontalNumber--;
          }
        } else if (((ListData)elem).equals(m_registry.getString("LT_ColumnLayoutStart.NAME")) == true) {
          // add the optional column count, as per the frame layout tag.
          String columnTitle = ((ListData)elem).getLayoutTagInfo();
          theText1[lastValidAttribute+1] += ("c" + ":");
          if (columnTitle.equals("") == false) {
            theText1[lastValidAttribute+1] += ("(" + columnTitle + ")");
          }
          columnNumber++;
        } else if (((ListData)elem).equals(m_registry.getString("LT_ColumnLayoutEnd.NAME")) == true) {
          if (columnNumber > 0) {
            theText2[lastValidAttribute] += ("c" + ":");
            columnNumber--;
          }
        }
        
      }
      
      // close any layout tags still open at the end of the list
      // on the last attribute.
      int i;
      // Tags still open are closed on the last real attribute in a fixed order: blocks, then
      // frames, horizontal and column layouts, whatever order they were opened in.
      for (i=0; i<blockNumber; i++) {
        theText2[lastValidAttribute] += ("b" + ":");
      }
      for (i=0; i<frameNumber; i++) {
        theText2[lastValidAttribute] += ("f" + ":");
      }
      for (i=0; i<horizontalNumber; i++) {
        theText2[lastValidAttribute] += ("h" + ":");
      }
      for (i=0; i<columnNumber; i++) {
        theText2[lastValidAttribute] += ("c" + ":");
      }
      
      // now set the view attributes with the strings we have just built up.
      Debug.println("ICA", "ICAViewDualList::checkLayoutTagsAndSetInView() " +
        "Index | Attribute ID | Text1 | Text | Text2 ");
      
      for (i=0; i<arySize; i++) {
        // locate each view attribute by its id and update it.
        try {
          // Each attribute is updated on its own. A failure is logged, the remaining attributes
          // are still set, and the method still returns true.
          ICSAdminViewAttribute iAttribute = imanView.getAttribute(attId[i]);
          iAttribute.setText1(theText1[i]);
          iAttribute.setText2(theText2[i]);
          Debug.println("ICA", "ICAViewDualList::checkLayoutTagsAndSetInView() " +
            i + "     | " + attId[i] + "        | " + theText1[i] + " | " + iAttribute.getText() + " | " + theText2[i]);
        } catch (IMANException ex) {
          Debug.println("ICA", ": ICAViewDualList::checkLayoutTagsAndSetInView()" + ex);
        }
      }
    } catch (Exception ex) {
      Debug.println("ICA", "ICAViewDualList.checkLayoutTagsAndSetInView() exception:\n" +ex);
      // A start tag after the last real attribute, or a start tag or separator when the list holds
      // no real attribute, indexes past the arrays and ends here. The preview button then reports
      // invalid formatter assignments.
      return false;
    }
    return true;
  }

  /**
   * Clear the attribute display details
   */
  private void clearAttrDisplay() {
    // Clear the current attributes before resetting the widgets. The setSelected and
    // setSelectedIndex calls below fire itemStateChanged, and that handler writes to the view
    // attribute only while m_currentViewAttribute is non-null.
    m_currentViewAttribute = null;
    m_currentClassAttribute = null;
    
    m_titleBorder.setTitle(m_registry.getString("icaViewDualListAttrDetails.TITLE", "!!!View Attribute Details"));
    m_mandatoryCheckBox.setSelected(false);
    m_mandatoryCheckBox.setEnabled(false);
    m_uniqueCheckBox.setSelected(false);
    m_uniqueCheckBox.setEnabled(false);
    m_protectedCheckBox.setSelected(false);
    m_protectedCheckBox.setEnabled(false);
    m_userButtonCheckBox.setSelected(false);
    m_userButtonCheckBox.setEnabled(false);
    m_keepWidthCheckBox.setSelected(false);
    m_keepWidthCheckBox.setEnabled(false);
    
    m_vlaCheckBox.setSelected(false);
    m_vlaLength.setProtected(true);
    m_vlaLength.setEnabled(false);
    m_vlaLength.setText("");
    
    m_fieldLayoutComboBox.setSelectedIndex(0);
    m_fieldLayoutComboBox.setEnabled(false);
    m_userData1.setText("");
    m_userData1.setEditable(false);
    m_userData2.setText("");
    m_userData2.setEditable(false);
    
    m_detailsPanel.repaint();
  }
  
  /**
   * Loads the view attribute with attData's id and its class attribute into the details panel.
   * Editing is allowed only in editable modes, and a failed lookup is rethrown with this method's
   * name.
   */
  private void updateAttrDisplay(ListData attData) throws IMANException {
    boolean enabled = false;
    if ((m_context.getMode() & 0xc) != 0) {
      enabled = true;
    }
    
    // look up the view attribute and its class attribute.
    try {
      m_currentViewAttribute = m_context.getICSAdminView().getAttribute(attData.getId());
      m_currentClassAttribute = m_context.getICSAdminView().getICSAdminClassAttribute(m_currentViewAttribute);
    } catch (IMANException e) {
      throw (new IMANException("ICAViewDualList::updateAttrDisplay\n---\n" +e));
    }
    
    m_titleBorder.setTitle(m_registry.getString("icaViewDualListAttrDetails.TITLE", "!!!View Attribute Details") +
      " ( " + m_currentClassAttribute.getName() + " )");
    m_detailsPanel.repaint();
    
    // The current attributes are already set at this point, so each setSelected below fires
    // itemStateChanged and writes its value back to the view attribute. The mapping in
    // itemStateChanged must stay the exact inverse of this one, or just selecting an attribute
    // would change it.
    if (m_currentClassAttribute.isMandatory() == true) {
      m_mandatoryCheckBox.setSelected(true);
      m_mandatoryCheckBox.setEnabled(false);
    } else {
      m_mandatoryCheckBox.setSelected(m_currentViewAttribute.isMandatory());
      m_mandatoryCheckBox.setEnabled(enabled);
    }
    if (m_currentClassAttribute.isUnique() == true) {
      // the unique flag is set on the class attribute, so the checkbox shows the opposite of the view flag.
      if (m_currentViewAttribute.isUnique()) {
        m_uniqueCheckBox.setSelected(false);
      } else {
        m_uniqueCheckBox.setSelected(true);
      }
    } else {
      m_uniqueCheckBox.setSelected(m_currentViewAttribute.isUnique());
    }
    // The unique box is enabled in editable modes even when the class attribute is unique, because
    // the view flag can still be toggled through the inverted mapping.
    m_uniqueCheckBox.setEnabled(enabled);
    if (m_currentClassAttribute.isProtected() == true) {
      m_protectedCheckBox.setSelected(true);
      m_protectedCheckBox.setEnabled(false);
    } else {
      m_protectedCheckBox.setSelected(m_currentViewAttribute.isProtected());
      m_protectedCheckBox.setEnabled(enabled);
    }
    if (m_currentClassAttribute.hasUserButton() == true) {
      m_userButtonCheckBox.setSelected(true);
      m_userButtonCheckBox.setEnabled(false);
    } else {
      m_userButtonCheckBox.setSelected(m_currentViewAttribute.hasUserButton());
      m_userButtonCheckBox.setEnabled(enabled);
    }
    m_keepWidthCheckBox.setSelected(m_currentViewAttribute.isKeepWidth());
    m_keepWidthCheckBox.setEnabled(enabled);
    
    // The length is editable only for VLA class attributes. Otherwise the field is protected and
    // blank.
    if (m_currentClassAttribute.isVLA()) {
      m_vlaCheckBox.setSelected(true);
      m_vlaLength.setProtected(false);
      m_vlaLength.setEnabled(enabled);
      m_vlaLength.setEditable(enabled);
      m_vlaLength.setText("" +m_currentViewAttribute.getVlaLength());
    } else {
      m_vlaCheckBox.setSelected(false);
      m_vlaLength.setProtected(true);
      m_vlaLength.setEnabled(false);
      m_vlaLength.setText("");
    }
    
    // Indices 1 to 3 must match the order of ICAConstants.AFL_OBJECTS, which backs the combo box.
    // The item event this fires stores the same style back. Any other style selects index 0.
    if (m_currentViewAttribute.getLayoutStyle().equals("AFL_OPTION_Horizontal")) {
      m_fieldLayoutComboBox.setSelectedIndex(1);
    } else if (m_currentViewAttribute.getLayoutStyle().equals("AFL_OPTION_VerticalNarrow")) {
      m_fieldLayoutComboBox.setSelectedIndex(2);
    } else if (m_currentViewAttribute.getLayoutStyle().equals("AFL_OPTION_VerticalWide")) {
      m_fieldLayoutComboBox.setSelectedIndex(3);
    } else {
      m_fieldLayoutComboBox.setSelectedIndex(0);
    }
    m_fieldLayoutComboBox.setEnabled(enabled);
    
    m_userData1.setText(m_currentViewAttribute.getUser1());
    m_userData1.setEditable(enabled);
    m_userData2.setText(m_currentViewAttribute.getUser2());
    m_userData2.setEditable(enabled);
  }
  
  
  /**
   * The user has changed iman mode - we invoked to do what is necessary.
   */
  public void modeChanged() {
    boolean enabled = false;
    if ((m_context.getMode() & 0xc) != 0) {
      enabled = true;
    }
    
    m_add.setEnabled(enabled);
    m_remove.setEnabled(enabled);
    m_moveUp.setEnabled(enabled);
    m_moveDown.setEnabled(enabled);
    
    m_uniqueCheckBox.setEnabled(enabled);
    
    // Mandatory and protected stay disabled when the class attribute fixes them.
    if (m_currentClassAttribute != null) {
      if (m_currentClassAttribute.isMandatory() == false) {
        m_mandatoryCheckBox.setEnabled(enabled);
      }
      if (m_currentClassAttribute.isUnique() == false) {
        m_uniqueCheckBox.setEnabled(enabled);
      }
      if (m_currentClassAttribute.isProtected() == false) {
        m_protectedCheckBox.setEnabled(enabled);
      }
    }
    
    if (m_vlaCheckBox.isSelected()) {
      m_vlaLength.setEnabled(enabled);
      m_vlaLength.setEditable(enabled);
    }
    
    m_userData1.setEditable(enabled && m_currentViewAttribute != null);
    m_userData2.setEditable(enabled && m_currentViewAttribute != null);
    
    m_fieldLayoutComboBox.setEnabled(enabled);
    m_keepWidthCheckBox.setEnabled(enabled);
  }
  
  
  /**
   * Returns the array index of the view attribute (the 'index'th element in the viewAttModel) if
   * all the layout tags were removed.
   */
  private int getIndexWithoutLayoutTags(int index) {
    // Counts the real attributes strictly before index. Example: [A, Tag, B, C] with index 3 gives
    // 2, and index 0 gives 0.
    Enumeration e = m_viewAttModel.elements();
    int attributes = 0;
    int current = 0;
    while (e.hasMoreElements()) {
      if (current++ < index) {
        Object elem = e.nextElement();
        if (elem instanceof ListData && (((ListData)elem).isLayoutTag() == false)) {
          attributes++;
        }
      } else {
        break;
      }
    }
    return attributes;
  }  
  
  // ****** inner classes.
  
  /**
   * The class is used to render the view attribute listData items with 'Layout Tags'
   * in boldface.
   */
  class ViewAttCellRenderer extends JLabel implements ListCellRenderer {
    
    /**
     * Standard constructor.
     */
    public ViewAttCellRenderer() {
      setOpaque(true);
    }
    
    /**
     * Return the component used to render a selected pick list.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Color bg;
      Color fg;
      
      bg = isSelected ? list.getSelectionBackground() : list.getBackground();
      fg = isSelected ? list.getSelectionForeground() : list.getForeground();
      
      setBackground(bg);
      setForeground(fg);
      
      Font myFont = list.getFont();
      String name = myFont.getName();
      int size = myFont.getSize();
      // Layout tags are drawn bold and real attributes plain, at the list's font size.
      if (((ListData)value).isLayoutTag()) {
        setFont(new Font(name, Font.BOLD, size));
      } else {
        setFont(new Font(name, Font.PLAIN, size));
      }
      setText(((ListData)value).toString());
      return this;
    }
  }
  
  
  /**
   * A CheckButtonCellRenderer is used to display a listData in the source list with a checkbox associated
   * with it. This assumes that the listData has been correctly 'set up' (as an associated boolean). Thereby we
   * can simply use isSelected(), to tell us if we should be selected or not.
   */
  class CheckButtonCellRenderer extends JCheckBox implements ListCellRenderer {
    
    /**
     * Standard constructor.
     */
    public CheckButtonCellRenderer() {
      setOpaque(true);
    }
    
    
    /**
     * Return the component used to render a selected pick list.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Color bg;
      Color fg;
      
      // class names for safety - and ensuring no future ClassCast exceptions are thrown.
      if (value.getClass().getName().endsWith("ListData")) {
        bg = isSelected ? list.getSelectionBackground() : list.getBackground();
        fg = isSelected ? list.getSelectionForeground() : list.getForeground();
        
        setBackground(bg);
        setForeground(fg);
        setFont(list.getFont());
        setText(((ListData)value).toString());
        // The check mark shows ListData.isSelected, meaning the attribute is already in the view,
        // not the list selection.
        setSelected(((ListData)value).isSelected());
        
        return this;
      }
      
      // anything that isn't a ListData is shown with the default renderer.
      return ((JLabel)new DefaultListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
    }
  }
  
  
  /**
   * The class is used to render the entries in the AFL_OPTIONS combo.
   */
  class ComboBoxRenderer extends JLabel implements ListCellRenderer {
    
    /**
     * Standard constructor.
     */
    public ComboBoxRenderer() {
      setOpaque(true);
      setHorizontalAlignment(JLabel.LEFT);
      setVerticalAlignment(JLabel.CENTER);
    }
    
    /**
     * Return the component used to render a selected pick list.
     * Within the JComboBox, value is a String containing the registry name of the string chosen.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Color bg;
      Color fg;
      int pos = -1;
      
      // first locate where this string is in the list of AFL_OBJECTS.
      for (int i=0; i<ICAConstants.AFL_OBJECTS.length; i++) {
        // The combo items are the AFL_OBJECTS strings themselves. Their position selects the
        // localized name in m_AFLStrings.
        if (((String)value).equals(ICAConstants.AFL_OBJECTS[i])) {
          pos = i; break;
        }
      }
      
      bg = isSelected ? list.getSelectionBackground() : list.getBackground();
      fg = isSelected ? list.getSelectionForeground() : list.getForeground();
      
      setBackground(bg);
      setForeground(fg);
      setText(m_AFLStrings[pos]);
      setFont(list.getFont());
      
      setVerticalTextPosition(JLabel.TOP);
      setHorizontalTextPosition(JLabel.CENTER);
      
      return this;
    }
  }
}
