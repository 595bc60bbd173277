/*
 * Builds, shows and saves the item revision master form for a CAE item that is being revised, as
 * one step of a wizard. loadFormPanel gets the form, either from the component the revise produced
 * or by creating one through the type service. It then reads the form's properties, required flags
 * and defaults from PropertyRulesHelper, picks one panel by the selected item type and fills it
 * with values. A non-null itemRevMasterForm marks the form as loaded, so loadFormPanel and
 * setFormAttributes do nothing until setItemRevMasterForm(null) clears it and every panel.
 * saveForm and isPerformable then work on whichever panel was built, and the getters read single
 * properties back from the form.
 */
package com.velnerix.iman.caese.commands.revise;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.commands.newcaeitem.NewCAEItemPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.form.StructureMapRevMasterForm;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevision;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class CAEItemRevMasterPanel extends AbstractControlWizardStepPanel {
  public IMANSession session;
  /**
   * Owner of the warning and error message boxes posted by this step.
   */
  public Frame parentFrame;
  public JLabel infoLabel;
  public JScrollPane scrollPane;
  public JPanel propPanel;
  /**
   * Null means the form has not been loaded yet; loadFormPanel and setFormAttributes return at
   * once while it is set.
   */
  public IMANComponentForm itemRevMasterForm = null;
  /**
   * Assigned from controlWizardPanel at the start of loadFormPanel; methods that read the item
   * type or paste targets through it rely on loadFormPanel having run first.
   */
  public CAERevisePanel newItemPanel;
  /**
   * Only one of these panels is normally shown. Display and save check them in the order
   * formPanel, formGeomPanel, formResultsPanel, formStructureMapPanel, formAnalysisPanel,
   * stylesheetPanel.
   */
  public AbstractIMANForm formPanel = null;
  public CAEGeometryRevMasterForm formGeomPanel = null;
  public CAEResultRevMasterForm formResultsPanel= null;
  public StructureMapRevMasterForm formStructureMapPanel= null;
  /**
   * One flag per form property, in the same order as the property array read in loadFormPanel;
   * null or empty means nothing is required.
   */
  public boolean[] requiredArray = null;
  public PropertyRulesHelper propRule;
  /**
   * Set by isRequired(String); while true, isRequired() reports required even if requiredArray
   * holds no true entry.
   */
  public boolean isRequiredFlag = false;
  /**
   * Cache filled by getSolverName, which returns its last value when a later call finds no
   * solver_name property.
   */
  public String solverName = null;
  public String preProcessorName = null;
  public String resultSolverName = null;
  public String analysisTypeName = null;
  public IMANComponentListOfValues lovlist = null;

  public AbstractIMANForm formAnalysisPanel = null;
  public AbstractRendering stylesheetPanel = null;
  public static final String SOLVER_VERSIONNAME = "NX_CAE_solver_version";
  /**
   * Lays out the step as an info label, a separator and a scroll pane around propPanel, which
   * loadFormPanel fills later; the rules helper is bound to the given session.
   */
  public CAEItemRevMasterPanel(Frame parentFrame, IMANSession session, CAERevisePanel controlWizardPanel) {
    super(controlWizardPanel);
    this.parentFrame = parentFrame;
    this.session = session;

    Registry registry = Registry.getRegistry(this);
    infoLabel = new JLabel(registry.getString("itemRevMasterForm.LABEL"), registry.getImageIcon("info.ICON"), JLabel.LEFT);
    infoLabel.setForeground(Color.blue);

    propPanel = new JPanel(new VerticalLayout(2,10,10,10,10));

    scrollPane = new JScrollPane(propPanel);
    scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    setLayout(new VerticalLayout(5,10,10,10,10));
    add("top.nobind.left.top", infoLabel);
    add("top.bind", new Separator());
    add("unbound.bind.left.top", scrollPane);
    propRule = new PropertyRulesHelper(this.session);
  }

  /**
   * Passing null also resets every panel field, so the next loadFormPanel or setFormAttributes
   * call rebuilds the form instead of returning early; a non-null form leaves the panels as they
   * are.
   */
  public void setItemRevMasterForm(IMANComponentForm form) {
    itemRevMasterForm = form;
    if (itemRevMasterForm == null) {
      formPanel = null;
      formGeomPanel = null;
      formResultsPanel=null;
      formStructureMapPanel = null;
      formAnalysisPanel = null;
      stylesheetPanel = null;
    }
  }
  /**
   * Errors are reported to the user through message boxes rather than thrown to the caller.
   */
  public void loadFormPanel() {
    if(itemRevMasterForm != null)  /// Skip when the form is already loaded
      return;
    if(Debug.isOn("CAEReviseItem"))
      System.out.println("CAEItemRevMasterPanel::loadFormPanel()");
    // Removes any panel added by an earlier load so that only the newly built one is shown.
    propPanel.removeAll();
    newItemPanel = (CAERevisePanel)controlWizardPanel;
    String id = newItemPanel.getItemId();
    String type = newItemPanel.getItemType();
    String rev = newItemPanel.getItemRev();
    // Name for a newly created form, made of the item id and revision joined by a slash: id A100
    // and revision B give A100/B.
    String newId = id + "/" + rev;
    Registry registry = Registry.getRegistry(this);
    IMANProperty[] p = null;
    boolean editable[] = null;
    String defVal[] = null;
    try {
      itemRevMasterForm = null;
      if (itemRevMasterForm == null) {
        // When the revise already produced a component, its master form is reused. An item goes
        // through its latest revision, while a revision's related form is taken directly.
        if (newItemPanel.newComponent != null) {
          IMANComponentItemRevision rev1 = null;
          if (newItemPanel.newComponent instanceof IMANComponentItem) {
            rev1 = ((IMANComponentItem)newItemPanel.newComponent).getLatestItemRevision();
            itemRevMasterForm = (IMANComponentForm) rev1.getRelatedComponent("IMAN_master_form_rev");

          }
          else if (newItemPanel.newComponent instanceof IMANComponentItemRevision) {
            rev1 = (IMANComponentItemRevision) newItemPanel.newComponent;
            itemRevMasterForm = (IMANComponentForm) rev1.getRelatedComponent("IMAN_master_form_rev");
          }
          p = itemRevMasterForm.getFormIMANProperties();

        }
        else {
          // Without a component, the master form type registered for the item type is looked up
          // and a new form of that type is created under newId.
          IMANComponentFormType itemRevMasterFormType = (IMANComponentFormType) session.getTypeService().getTypeComponent("ItemRevision Master");
          String formName = itemRevMasterFormType.getFormItemRevMasterType(type);
          IMANComponentFormType formType = (IMANComponentFormType) session.getTypeService().getTypeComponent(formName);
          itemRevMasterForm = formType.create(newId, "", formName, false);
        }
      }
      // Reached when form creation returned null; the user is warned and no panel is built.
      if (itemRevMasterForm == null) {
        MessageBox.post(parentFrame,registry.getString("failFindItemRevMaster"),registry.getString("error.TITLE"),MessageBox.WARNING);
        return;
      }

      if (p == null) {
        p = itemRevMasterForm.getFormIMANProperties();
      }

      // requiredArray and defVal are both indexed like p.
      requiredArray = propRule.getRequired(itemRevMasterForm, p);
      boolean bRequired = false;
      if (requiredArray == null || requiredArray.length == 0) {
        bRequired = false;
      }
      else {
        // bRequired turns true at the first required property; it chooses between the dedicated
        // form classes and a form built by reflection.
        for (int count=0;count<requiredArray.length;count++) {
          if (requiredArray[count]) {
            bRequired = true;
            break;
          }
        }
      }
       defVal = propRule.getDefaultValues(itemRevMasterForm, p);
       // Every property is offered as editable.
       editable = new boolean[p.length];
       for(int count=0;count<p.length;count++) {
        editable[count]= true;
      }

      // Item type names are compared without regard to case. For CAEResult, StructureMap and
      // CAEGeometry, a form with no required property uses the dedicated form class. Otherwise the
      // class named under the form type plus .FORMDEFINITION (for a type T, the key
      // T.FORMDEFINITION) is used, falling back to the AutomaticIMANForm default. It is built with
      // the form, the required flags and the editable flags, and must cast to the dedicated class.
      if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEResult")) {
         if (bRequired == false)
            formResultsPanel=  new CAEResultRevMasterForm(itemRevMasterForm);
         else {
            String en = itemRevMasterForm.getType()+".FORMDEFINITION";
            String def = registry.getString("AutomaticIMANForm.FORMDEFINITION");
            String clsName = registry.getString(en,def);
            formResultsPanel = (CAEResultRevMasterForm)Instancer.newInstanceEx(clsName,
            new Object[] {itemRevMasterForm,requiredArray,editable});
         }
      }
      else if (newItemPanel.selectedItemType.equalsIgnoreCase("StructureMap")) {
         if (bRequired == false)
            formStructureMapPanel=new StructureMapRevMasterForm(itemRevMasterForm);
         else {
            String en = itemRevMasterForm.getType()+".FORMDEFINITION";
            String def = registry.getString("AutomaticIMANForm.FORMDEFINITION");
            String clsName = registry.getString(en,def);
            formStructureMapPanel = (StructureMapRevMasterForm)Instancer.newInstanceEx(clsName,
            new Object[] {itemRevMasterForm,requiredArray,editable});
         }
      }
      else if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEGeometry")) {
         if (bRequired == false)
            formGeomPanel=new CAEGeometryRevMasterForm(itemRevMasterForm);
         else {
            String en = itemRevMasterForm.getType()+".FORMDEFINITION";
            String def = registry.getString("AutomaticIMANForm.FORMDEFINITION");
            String clsName = registry.getString(en,def);
            formGeomPanel = (CAEGeometryRevMasterForm)Instancer.newInstanceEx(clsName,
            new Object[] {itemRevMasterForm,requiredArray,editable});
         }
      }
      else if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis")) {
         // For CAEAnalysis, when the first paste target is an item revision, a new form of the
         // same type as that revision's master form replaces itemRevMasterForm. p then switches to
         // the target form's properties, so the target's values seed the new form.
         setOpaque(false);
         InterfaceAIFComponent[] targets = newItemPanel.dialog.pasteTargets;
         if (targets != null && targets[0] instanceof IMANComponentItemRevision) {
           IMANComponentForm rev1 = (IMANComponentForm) ((IMANComponentItemRevision) targets[0]).getRelatedComponent("IMAN_master_form_rev");
           itemRevMasterForm = ((IMANComponentFormType) rev1.getTypeComponent()).create(newId, "", rev1.getType(), false);
           p = rev1.getFormIMANProperties();
         }

           // Without the custom-attribute flag the stylesheet rendering is used. If it is only the
           // automatic rendering, FormLoader is tried for a registered form, and an automatic form
           // from it is dropped so the rendering stays in use. A surviving custom form is shown
           // instead of the rendering, because the display chain checks formAnalysisPanel first.
           if (!propRule.getReqCustomAttrFlag()) {
             stylesheetPanel = RenderingLoader.load(itemRevMasterForm, Boolean.TRUE, newItemPanel.dialog);
             stylesheetPanel.setRefreshAfterSaveFlag(false);
             if (stylesheetPanel instanceof AutomaticRendering) {
               formAnalysisPanel = FormLoader.load(itemRevMasterForm);
               if (formAnalysisPanel instanceof AutomaticIMANForm)
                 formAnalysisPanel = null;
             }
           }
           else {
             // With the flag set, the form class is built by reflection in the same way as for the
             // other types.
             String en = itemRevMasterForm.getType() + ".FORMDEFINITION";
             String def = registry.getString("AutomaticIMANForm.FORMDEFINITION");
             String clsName = registry.getString(en, def);
             formAnalysisPanel = (AbstractIMANForm) Instancer.newInstanceEx(clsName, new Object[] {itemRevMasterForm, requiredArray, editable});
           }

       }
         else {
            // Any other type, CAEModel among them, follows the CAEAnalysis steps but stores the
            // form in formPanel.
            setOpaque(false);
         InterfaceAIFComponent[] targets = newItemPanel.dialog.pasteTargets;
         if (targets != null && targets[0] instanceof IMANComponentItemRevision) {
           IMANComponentForm rev1 = (IMANComponentForm) ((IMANComponentItemRevision) targets[0]).getRelatedComponent("IMAN_master_form_rev");
           itemRevMasterForm = ((IMANComponentFormType) rev1.getTypeComponent()).create(newId, "", rev1.getType(), false);
           p = rev1.getFormIMANProperties();
         }

           if (!propRule.getReqCustomAttrFlag()) {
             stylesheetPanel = RenderingLoader.load(itemRevMasterForm, Boolean.TRUE, newItemPanel.dialog);
             stylesheetPanel.setRefreshAfterSaveFlag(false);
             if (stylesheetPanel instanceof AutomaticRendering) {
               formPanel = FormLoader.load(itemRevMasterForm);
               if (formPanel instanceof AutomaticIMANForm)
                 formPanel = null;
             }
           }
           else {
             String en = itemRevMasterForm.getType() + ".FORMDEFINITION";
             String def = registry.getString("AutomaticIMANForm.FORMDEFINITION");
             String clsName = registry.getString(en, def);
             formPanel = (AbstractIMANForm) Instancer.newInstanceEx(clsName, new Object[] {itemRevMasterForm, requiredArray, editable});
           }
       }
    }
    catch (Exception ex) {
        // Reflection failures mean a missing class, no matching constructor, or a constructor that
        // threw. Only CAEAnalysis and CAEModel fall back to a generic AutomaticIMANForm, and the
        // other types are left without a panel. Any other exception is shown to the user, and
        // processing continues below only when the properties and defaults were read.
        if(ex instanceof NoSuchMethodException || ex instanceof ClassNotFoundException || ex instanceof InvocationTargetException ) {
            try {
              if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis")) {
                formAnalysisPanel = new AutomaticIMANForm(itemRevMasterForm, requiredArray, editable);
              }
              else if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel")){
                formPanel= new AutomaticIMANForm(itemRevMasterForm, requiredArray, editable);
              }
            }catch (Exception e) {
              MessageBox.post(parentFrame, e);
            }
        }
        else {
            MessageBox.post(parentFrame, ex);
        }
    }
    // The panel is filled only when both properties and defaults were read; an exception before
    // that leaves propPanel empty after the earlier removeAll.
    if (p == null || defVal == null)
      return;
    Object values[] = new Object[p.length];

    // Defaults come first. A property whose default is null or an empty string falls back to its
    // current value on the form, so a default of "" on a scalar property becomes that property's
    // display string.
    for (int i = 0; i < p.length; i++) {
      values[i] = defVal[i];
    }
    for (int i = 0; i < p.length; i++) {
      if (values[i] == null || values[i].equals(""))
        try {
          // Scalar properties use their display string, and array properties are read as a typed
          // array chosen by descriptor type. An unlisted type keeps its default, and a failed read
          // is ignored, leaving the default in place.
          if(p[i].isNotArray()) {
            values[i] = p[i].getUIFValue();
          }
          else {
            switch(p[i].getDescriptor().getType()) {
              case IMANProperty.PROP_char:
                values[i] = p[i].getCharValueArray();
                break;
              case IMANProperty.PROP_date:
                values[i] = p[i].getDateValueArray();
                break;
              case IMANProperty.PROP_double:
                values[i] = p[i].getDoubleValueArray();
                break;
              case IMANProperty.PROP_float:
                values[i] = p[i].getFloatValueArray();
                break;
              case IMANProperty.PROP_int:
                values[i] = p[i].getIntValueArray();
                break;
              case IMANProperty.PROP_logical:
                values[i] = p[i].getLogicalValueArray();
                break;
              case IMANProperty.PROP_short:
                values[i] = p[i].getShortValueArray();
                break;
              case IMANProperty.PROP_string:
                values[i] = p[i].getStringValueArray();
                break;
              // All reference and relation kinds share the one reference accessor.
              case IMANProperty.PROP_typed_reference:
              case IMANProperty.PROP_untyped_reference:
              case IMANProperty.PROP_external_reference:
              case IMANProperty.PROP_typed_relation:
              case IMANProperty.PROP_untyped_relation:
                values[i] = p[i].getReferenceValueArray();
                break;
              case IMANProperty.PROP_note:
                values[i] =p[i].getNoteValueArray();
                break;
              default:
                break;
             }

            }
        } catch (IMANException ex) {
        }
    }
    // Property names run parallel to values so that the panel can match each value to its field.
    String[] propnames=null;
    propnames = new String[p.length];
    for (int i = 0; i < p.length; i++) {
      String propname = p[i].getPropertyName();
      propnames[i] = propname;

    }
    // Only the first non-null panel in this order is filled and added; saveForm follows the same
    // order.
    if (formPanel != null) {
      formPanel.setValues(propnames, values);
      propPanel.add("unbound.bind", formPanel);
    }
    else if (formGeomPanel != null) {
      formGeomPanel.setValues(propnames, values);
      propPanel.add("unbound.bind", formGeomPanel);
    }
    else if (formResultsPanel != null) {
      formResultsPanel.setValues(propnames, values);
      propPanel .add("unbound.bind",formResultsPanel);
   }
   else if (formStructureMapPanel != null) {
      formStructureMapPanel.setValues(propnames, values);
      propPanel .add("unbound.bind",formStructureMapPanel);
   }

   else if (formAnalysisPanel != null) {
      formAnalysisPanel.setValues(propnames, values);
      propPanel .add("unbound.bind",formAnalysisPanel);
   }
   else if (stylesheetPanel != null) {
      // The rendering and the panel around it both get a white opaque background.
      stylesheetPanel.setValues(propnames, values);
      stylesheetPanel.setOpaque(true);
      stylesheetPanel.setBackground(Color.WHITE);
      propPanel.add("unbound.bind",stylesheetPanel);
      propPanel.setOpaque(true);
      propPanel.setBackground(Color.WHITE);
   }
}

  /**
   * Builds the form through loadFormPanel. Except for CAEAnalysis, it then hands the first paste
   * target's revision master form properties to the geometry or result panel. That target must be
   * a CAE item revision, since it is cast without a check.
   */
  public void setFormAttributes() {
    if (itemRevMasterForm != null)  /// Skip when the form is already loaded
      return;

    loadFormPanel();
    if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis")) {
      return;
    }
    InterfaceAIFComponent[] targets = newItemPanel.dialog.pasteTargets;
    IMANComponentCAEItemRevision parentRev = (IMANComponentCAEItemRevision) targets[0];
    IMANComponentForm rev1 = null, revm=null;
    IMANFormProperty[] fp = null, fpr = null;
    try {
      // Both the item master form and the revision master form are read. Only the revision
      // master's properties are passed on; the item master's properties only need to be present.
      rev1 = (IMANComponentForm) parentRev.getItem().getRelatedComponent("IMAN_master_form");
      revm = (IMANComponentForm) parentRev.getRelatedComponent("IMAN_master_form_rev");
      fp = rev1.getAllFormProperties();
      fpr = revm.getAllFormProperties();
    } catch (IMANException ex) {
      // A read failure stops the copy, and the stack trace prints only while the CAEReviseItem
      // debug switch is on.
      if(Debug.isOn("CAEReviseItem"))
        ex.printStackTrace();
      return;
    }

    if (fp == null || fpr == null)
      return;

    IMANFormProperty[] formProperties = fpr;
    if(formGeomPanel != null) {
      formGeomPanel.setFormAttributes(formProperties);
    }
    if(formResultsPanel != null) {
      formResultsPanel.setFormAttributes(formProperties);
    }
  }

  /**
   * Saves whichever panel loadFormPanel built, checked in the display order, so a form panel takes
   * precedence over the rendering, which saves through saveRendering. Any failure propagates to
   * the caller.
   */
  public void saveForm() throws Exception {
    if (formPanel != null) {
      formPanel.saveForm();
    }
    else if (formGeomPanel != null) {
      formGeomPanel.saveForm();
    }
    else if (formResultsPanel != null) {
      formResultsPanel.saveForm();
    }
    else if (formStructureMapPanel != null) {
      formStructureMapPanel.saveForm();
    }
    else if (formAnalysisPanel != null) {
      formAnalysisPanel.saveForm();
    }
    else if ( stylesheetPanel != null) {
      stylesheetPanel.saveRendering();
    }
  }

  /**
   * Each time the step is attached to a displayable container, the wizard buttons are enabled
   * again.
   */
  public void addNotify() {
   super.addNotify();
   setButtons();
  }

  /**
   * Back, Home and Next all end up enabled.
   */
  public void setButtons() {
    controlWizardPanel.getBackButton().setEnabled(true);
    controlWizardPanel.getHomeButton().setEnabled(true);
    if (!controlWizardPanel.getNextButton().isEnabled())
    controlWizardPanel.getNextButton().setEnabled(true);
  }

  /**
   * When nothing is required, the step can always proceed. Otherwise the panel for the selected
   * type must exist, requiredArray must be non-empty, and the form must report itself savable.
   * For CAEAnalysis and CAEModel without a form panel, the stylesheet rendering's check decides.
   */
  public boolean isPerformable() {
    boolean performable = false;
    boolean stylesheetPerformable = false;
    // The rendering's own check is used only for CAEAnalysis and CAEModel, the two types that can
    // be shown through a rendering without a form panel.
    if(stylesheetPanel != null && (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis") || newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel")))
      stylesheetPerformable = stylesheetPanel.isObjectPerformable();
    if (!isRequired())
        performable = true;
    else {
      boolean result = true;
      if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEResult")) {
        if (formResultsPanel!=null) {
          if (requiredArray == null || requiredArray.length == 0)
            result = false;
          else
            result = formResultsPanel.isFormSavable(false);
        }
        else
          result = false;
      }
      else if(newItemPanel.selectedItemType.equalsIgnoreCase("StructureMap")) {
        if (formStructureMapPanel!=null) {
          if (requiredArray == null || requiredArray.length == 0)
            result = false;
          else
            result = formStructureMapPanel.isFormSavable(false);
        }
        else
          result = false;
      }
      else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis")) {
        if (formAnalysisPanel!=null) {
          if (requiredArray == null || requiredArray.length == 0)
            result = false;
          else
            result = formAnalysisPanel.isFormSavable(false);
        }
        else
          result = stylesheetPerformable;
      }
      else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel")) {
          if (formPanel!=null) {
            if (requiredArray == null || requiredArray.length == 0)
              result = false;
            else
              result = formPanel.isFormSavable(false);
          }
          else
              result = stylesheetPerformable;
      }
      else {
        // Any type not matched above, CAEGeometry included, depends on formGeomPanel.
        if (formGeomPanel!=null) {
          if (requiredArray == null || requiredArray.length == 0)
            result = false;
          else
            result = formGeomPanel.isFormSavable(false);
        }
        else
          result = false;
      }
      performable = result;
    }
    // The Next button follows the result only while the wizard is on the master-form step reported
    // by a NewCAEItemPanel; for any other wizard panel typeIdx stays -1.
    int typeIdx = -1;
    if(controlWizardPanel instanceof NewCAEItemPanel)
      typeIdx = ((NewCAEItemPanel)controlWizardPanel).getItemRevMasterFormStep();
    if (controlWizardPanel.step == typeIdx)
      controlWizardPanel.getNextButton().setEnabled(performable);
    return performable;
  }

  /**
   * Returns true when isRequired(String) last stored true or when any property flag is set. A null
   * or empty flag array with no stored flag means not required.
   */
  public boolean isRequired() {
    if (isRequiredFlag)
      return true;
    else {
      if (requiredArray == null || requiredArray.length == 0)
        return false;
        for (int i=0;i<requiredArray.length;i++) {
            if (requiredArray[i]) {
               return true;
            }
        }
    }
    return false;
  }

  /**
   * Scans every form property for one named solver_name, ignoring case, and returns its display
   * value with an empty string turned into null. If several properties match, the last one wins.
   * Any exception, a null form included, is swallowed and whatever was found so far is returned.
   */
  public String getSolverNameAnalysis() {
    String solverVersion;
    solverVersion = null;
    try {
      IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
      for (int j = 0; j < formProperties.length; j++) {
        if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("solver_name"))
          continue;
        solverVersion = formProperties[j].getUIFValue();
        if (solverVersion.equalsIgnoreCase(""))
          solverVersion = null;
      }
    }
    catch (Exception ex) {
    }
    return solverVersion;
  }
  /**
   * Same scan as getSolverNameAnalysis, for the analysis_type property.
   */
  public String getAnalysisTypeAnalysis() {
    String analaysisTypeStr;
    analaysisTypeStr = null;
    try {
      IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
      for (int j = 0; j < formProperties.length; j++) {
        if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("analysis_type"))
          continue;
        analaysisTypeStr = formProperties[j].getUIFValue();
        if (analaysisTypeStr.equalsIgnoreCase(""))
          analaysisTypeStr = null;
      }
    }
    catch (Exception ex) {
    }
    return analaysisTypeStr;
  }

  /**
   * Same scan, for the solution_type property.
   */
  public String getSolutionType() {
    String solutionTypeStr;
    solutionTypeStr = null;
    try {
      IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
      for (int j = 0; j < formProperties.length; j++) {
        if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("solution_type"))
          continue;
        solutionTypeStr = formProperties[j].getUIFValue();
        if (solutionTypeStr.equalsIgnoreCase(""))
          solutionTypeStr = null;
      }
    }
    catch (Exception ex) {
    }
    return solutionTypeStr;
  }

  /**
   * Same scan, for the solution_step property.
   */
  public String getSolutionStep() {
    String solutionStepStr;
    solutionStepStr = null;
    try {
      IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
      for (int j = 0; j < formProperties.length; j++) {
        if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("solution_step"))
          continue;
        solutionStepStr = formProperties[j].getUIFValue();
        if (solutionStepStr.equalsIgnoreCase(""))
          solutionStepStr = null;
      }
    }
    catch (Exception ex) {
    }
    return solutionStepStr;
  }

  /**
   * Same scan for solver_name, but the result is kept in the solverName field. When no property
   * matches or the scan fails before a match, the value from an earlier call is returned.
   */
  public String getSolverName() {
    try {
      IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
      for (int j = 0; j < formProperties.length; j++) {
        if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("solver_name"))
          continue;
        solverName = formProperties[j].getUIFValue();
        if (solverName.equalsIgnoreCase(""))
          solverName = null;
      }
    }
    catch (Exception ex) {
    }
    return solverName;
  }

  /**
   * Returns the whole string array of the analysis_types property, with no empty-to-null
   * conversion. The result is null when nothing matched before the scan ended or failed.
   */
  public String[] getAnalysisType() {
      String[] analysisTypeArray;
      analysisTypeArray = null;
      try {
        IMANProperty formProperties[] = itemRevMasterForm.getFormIMANProperties();
        for (int j = 0; j < formProperties.length; j++) {
          if (!formProperties[j].getDescriptor().getName().equalsIgnoreCase("analysis_types"))
            continue;
          analysisTypeArray = formProperties[j].getStringValueArray();
        }
      }
      catch (Exception ex) {
      }
      return analysisTypeArray;
    }

 /**
  * Asks the rules helper whether className is required under the IRM key and stores the answer. A
  * true answer makes isRequired() return true until a later call stores false.
  */
 public boolean isRequired(String className) {
   boolean required = propRule.isRequired(className,"IRM");
   this.isRequiredFlag = required;
   return required;
 }
  public void setPanelDisplay(boolean flag) {
  }

  /**
   * The step name and its tooltip both come from this class's registry.
   */
  public String getControlName() {
    Registry registry = Registry.getRegistry(this);
    return registry.getString("itemRevMasterFormStep.NAME");
  }

  public String getToolTip() {
    Registry registry = Registry.getRegistry(this);
    return registry.getString("itemRevMasterFormStep.TOOLTIP");
  }
}
