/*
 * Builds the wizard panel for creating subtypes of the MEOP type, with a single name field and the
 * inherited qModifyButton and qSetPrimaryTextField flags turned off. The layout depends on the
 * selected type's parent_type. createType makes the new subtype under the selected type, or under
 * MEOP when nothing is selected.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEOPType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MEOPTypePanel extends AbstractWizardTypePanel {

  public MEOPTypePanel(TypesApplicationPanel panel) {
    super(panel);

    qModifyButton = false;
    qSetPrimaryTextField = false;

    JPanel pnlIcon = createPanel("MEOP.ICON", null);
    primaryTextField = createTextField(null, 20, 32, true, true);

    // A failed parent lookup is only logged, leaving parentType null, so the short layout with
    // only the name field is used.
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

    // Both selection level 2 or deeper and a known parent are needed to show the parent and the
    // selected type above the new-name field.
    if (panel.selectedLevel >= 2 &&
        parentType != null) {
      pnlIcon.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
      pnlIcon.add("1.2.left.center", new JLabel(parentType.toString()));
      pnlIcon.add("2.1.right.center", new JLabel(r.getString("meopTypeName")));
      pnlIcon.add("2.2.left.center", new JLabel(type.toString()));
      pnlIcon.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
      pnlIcon.add("3.2.left.center", primaryTextField);
    }
    else {
      pnlIcon.add("1.1.right.center", new JLabel(r.getString("meopTypeName")));
      pnlIcon.add("1.2.left.center", primaryTextField);
    }

    validateFields();
  }

  /**
   * The selected component's name is the parent, falling back to "MEOP". The result is cast to the
   * MEOP type component, and the debug lines print only when IMANTYPE debugging is on.
   */
  protected IMANComponent createType() throws IMANException {
    IMANTypeService typeService = getSession().getTypeService();
    IMANComponent parentType = appPanel.getSelectedComponent();
    String strParentType =  (parentType == null) ? "MEOP" : parentType.toString();

    if (Debug.isOn("IMANTYPE")) {
      Debug.println("Creating subtype [" + getName() + "] of " + "[" + strParentType + "]");
    }
    // Create the type in the database.
    IMANComponentMEOPType newtype = (IMANComponentMEOPType)typeService.createType(getName(), strParentType);
    if (Debug.isOn("IMANTYPE")) {
      Debug.println("Created subtype [" + getName() + "] of " + "[" + strParentType + "]");
    }
    return newtype;
  }
}
