package com.velnerix.iman.common.lov;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.listofvalues.LOVHierarchyPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * this class implements a LOV component that uses a hirerchical panel
 */
public class HierarchicalLOVComponent extends iComboBox {

  protected IMANComponentListOfValues lovComp = null;
  /**
   * Holds only a non-empty array or null; the constructor never stores an empty one, so null is
   * the usual "no dependent properties" state.
   */
  protected Object[] interDependentProps = null;
  protected Object attachedProp = null;

  protected Registry r;

  /**
   * reference to the hierarhical panel used to show the hierarhy
   */
  LOVHierarchyPanel hierarchPanel = null;
  InterDependentLOVPanel wizardPanel = null;

  protected String initialValue = null;
  /**
   * Last object given to setSelectedObject; it restores the tree selection when the field text
   * cannot be matched, and getSelectedObject falls back to it when the text is null.
   */
  protected Object selectedObject = null;

  /**
   *  this is the LOVHierarchicalComponent constructor
   * @param lovComp -  lov component used to get the hierarchical information
   * @param attachedProp -  attached property of the hierarchical lov component
   * @param interDependentProperties -  inter dependent properties to this hierarchical lov component
   * @param suggestive autoCompleteSuggestive 
   */
  public HierarchicalLOVComponent(IMANComponentListOfValues lovComp,
  Object attachedProp, Object[] interDependentProperties,
  boolean suggestive) {

    super(suggestive);

    // The icon is chosen once here. A non-empty dependent-property array gives the wizard icon,
    // anything else gives the hierarchy icon, which matches the panel getPopupComponent builds.
    setButtonIcon(Registry.getRegistry(this).getImageIcon(
      (interDependentProperties != null &&
      interDependentProperties.length > 0) ?
      "wizard.ICON" :
      "hierarchy.ICON"));

    this.lovComp = lovComp;
    this.attachedProp = attachedProp;
    if ((interDependentProperties != null) &&
        (interDependentProperties.length > 0)) {
      interDependentProps = interDependentProperties;
    }
  }

  /**
   * this is the LOVHierarchicalComponent constructor
   * @param lovComp -  the hierarchical lov component
   * @param interDependentProperties -  inter dependent properties
   * @param suggestive autoCompleteSuggestive
   */
  public HierarchicalLOVComponent(IMANComponentListOfValues lovComp,
  Object[] interDependentProperties, boolean suggestive) {
    // No attached property is given, so performSearch passes null as the property to search with.
    this(lovComp, null, interDependentProperties, suggestive);
  }

  /**
   * opens a hierarchical panel
   * @return the newly created panel
   */
  protected Component getPopupComponent() {
    // A new panel is built on every call and replaces hierarchPanel or wizardPanel. The selection
    // survives only through the text field and selectedObject.
    MouseAdapter mouseListener = new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        // A double click on a tree node closes the popup first and then pushes the choice back
        // into the combo box.
        if (e.getClickCount() == 2) {

          // explicitly hide the selection upon double click on tree node
          HierarchicalLOVComponent.this.hideSelections();
          HierarchicalLOVComponent.this.updateSelections();
        }
      }
    };

    // read the text of the text field itself
    String initialText = getTextField().getText();

  // Dependent properties take precedence. The wizard panel is returned and no hierarchy panel is
  // built, so hierarchPanel keeps whatever an earlier call left in it.
  if ((interDependentProps != null) && (interDependentProps.length > 0)) {
    wizardPanel = new InterDependentLOVPanel(lovComp, attachedProp,
    isMandatory(), interDependentProps) {
      public void closePressed() {
        HierarchicalLOVComponent.this.hideSelections();
      }
    };
    // Sized to 40% of the screen in each direction, larger than the 25% used for the hierarchy
    // panel.
    wizardPanel.setPreferredSize(UIUtilities.getSizeRelatedToScreen(0.4, 0.4));
    return wizardPanel;
  }

    hierarchPanel = new LOVHierarchyPanel(lovComp.getIMANSession(), true) {

      // A search text that yields no value object starts no search. Search exceptions are
      // swallowed so the panel stays open.
      protected void performSearch(String searchText) {
        try {
          Object value = IMANComponentListOfValues.getSearchValueObject(
            HierarchicalLOVComponent.this.attachedProp, searchText);
          if(value != null) {
            HierarchicalLOVComponent.this.lovComp.searchListOfValues(
              HierarchicalLOVComponent.this.attachedProp,value);
          }
        } catch (Exception ex) {
        }
      }

      protected void afterNodeFound(Object foundNode) {
        if (Debug.isOn("lov")) {
          Debug.println("afterNodeFound : node=" +
            (foundNode != null ? foundNode.toString() : "null"));
        }

          // get LOV description
          if (foundNode != null && (foundNode instanceof AIFTreeNode)) {
            Object userObject = ((AIFTreeNode)foundNode).getUserObject();

            if (userObject instanceof LOVHierarchyPanel.HierarchyObject) {
              // avoid empty filters
              boolean isFilterNode = false;
              isFilterNode = (((LOVHierarchyPanel.HierarchyObject)userObject).
                              getFilter() != null) ? true : false;

              // A node carrying a filter clears the text field. Only nodes without a filter write
              // their text into the field.
              if (!isFilterNode) {
                Object val = ((LOVHierarchyPanel.HierarchyObject)
                              userObject).getValue();
              ListOfValuesInfo info = ((LOVHierarchyPanel.HierarchyObject) userObject).getInfo();
              String descr = null;
              if (info != null) {

                IMANComponentListOfValues lc = info.askOwningLOV();
                // The description is used only when the owning LOV shows descriptions. Otherwise,
                // or when no description comes back, the node text is used.
                if (lc != null && lc.isDescriptionShown()) {

                  descr = info.getDisplayableValue(val);

                }
              }

              // if no description was found, take the selected node text
              if (descr == null) {
                descr = foundNode.toString();
              }
              HierarchicalLOVComponent.this.getTextField().setText(descr);

              } else {
                HierarchicalLOVComponent.this.getTextField().setText("");
              }
            }
          }
      }
    };

    hierarchPanel.setLovComponent(lovComp);

    // An empty field leaves the tree unselected. selectedObject is consulted only when the field
    // text cannot be matched in the tree.
    if (initialText != null && initialText.length() > 0) {
      if (!hierarchPanel.initializeSelection(initialText)) {

        // restore selected object
        if (selectedObject != null) {
          hierarchPanel.setSelectedObject(selectedObject);
        }
      }
    }
    hierarchPanel.setPreferredSize(UIUtilities.getSizeRelatedToScreen(0.25, 0.25));
    hierarchPanel.setValidationPanelVisible(false);

    // mouse listener added to the tree for capturing the double click event.
    hierarchPanel.addMouseListenerToTree(mouseListener);

    return hierarchPanel;
  }

  /**
   * this method gets the selected object in the hierarhical panel instead of returning as a string
   * @return the selected object
   */
  public Object getSelectedObject() {
    if (Debug.isOn("lov")) {
      Debug.println("getSelectedObject = " +
        (hierarchPanel != null ? "hierarchPanel" : "hierarchPanel is null"));
    }
    if (Debug.isOn("lov")) {
      Debug.println("getSelectedObject = " +
        (wizardPanel != null ? "wizardPanel" : "wizardPanel is null"));
    }

    // update the text field state according to the list of values usage
    try {
      // Runs on every read and may change the field state as a side effect. Usage 2 makes the
      // field editable, usage 1 disables it, and any other value or an exception leaves it
      // unchanged.
      if (lovComp.getListOfValuesUsage() == 2) {

        // enable edition normally
        getTextField().setEnabled(true);
        getTextField().setEditable(true);

      } else if (lovComp.getListOfValuesUsage() == 1) {

        // disable the text field
        getTextField().setEnabled(false);

      }
    } catch (Exception ex) {}

    // The field text wins over selectedObject, which is returned only when the text is null. The
    // result is therefore usually a String, not the stored object.
    Object result = getTextField().getText();
    if (result == null) {
      if (Debug.isOn("lov")) {
        Debug.println("getSelectedObject selected object= " +
          (selectedObject != null ? selectedObject.toString() :
          "selectedObject is null"));
      }
      result = selectedObject;
    }

    return result;
  }

  /**
   *this method returns the selected string of the object
   * @return the selected object string 
   **/
  public String getSelectedString() {
    Object o = getSelectedObject();
    return (o == null) ? null : o.toString();
  }

  /**
   *this method sets the selected object
   * @param selection - the selected object
   **/
  public void setSelectedObject(Object selection) {
    if (Debug.isOn("lov")) {
      Debug.println("setSelectedObject selected object= " +
        (selection != null ? selection.toString() : "object is null"));
    }

    if (Debug.isOn("lov")) {
      Debug.println("setSelectedObject = " +
        (hierarchPanel != null ? "hierarchPanel" : "hierarchPanel is null"));
    }
    if (Debug.isOn("lov")) {
      Debug.println("setSelectedObject = " +
        (wizardPanel != null ? "wizardPanel" : "wizardPanel is null"));
    }

    // the text is set on the text field directly
    if (hierarchPanel != null) {
      // Only one panel is updated: the hierarchy panel if one was ever built, otherwise the wizard
      // panel.
      hierarchPanel.setSelectedObject(selection);
    }
    else if(wizardPanel != null) {
      wizardPanel.setSelectedObject(attachedProp,selection);
    }
    // Stored after the panel is updated so the next popup can restore it. The field shows
    // selection.toString(), or empty text for null.
    selectedObject = selection;
    getTextField().setText((selection == null) ? "" : selection.toString());
  }

  /**
   * a utility method to get selectedItems
   * @return an array of selected items
   */
  public Object[] getSelectedItems() {
    Object value = getSelectedObject();
    if (value == null) {
      value = initialValue;
    }
    // Falls back to initialValue. Returns null, not an empty array, when neither value is set.
    return (value == null) ? null : new Object[] {value};
  }

  /**
   * sets auto complete suggestive
   * @param suggestive - the value to be set
   */
  public void setAutoCompleteSuggestive(boolean suggestive) {
    super.setAutoCompleteSuggestive(suggestive);
    // Editability follows the flag, so turning suggestions off also stops typing in the field.
    getTextField().setEditable(suggestive);
  }

  /**
   * this method returns the tool tip text for this class
   * @return the tool tip text
   */
  public String getToolTipText() {
    // With dependent properties, the tooltip is built from them using ", " as separator instead of
    // the inherited text.
    if (interDependentProps == null || interDependentProps.length < 1) {
      return super.getToolTipText();
    } else {
      return Utilities.getStringForArray(interDependentProps, ", ");
    }
  }
} // end class HierarchicalLOVComponent
