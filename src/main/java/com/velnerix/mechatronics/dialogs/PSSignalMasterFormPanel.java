/*
 * Builds the master-form step of the PSSignal creation wizard by finding the master form of the
 * newly created signal and showing it as an editable automatic form pre-filled with default values
 * from the property rules. loadFormPanel runs only while itemMasterForm is null, and its error
 * paths set it back to null so that a later call can try again. isPerformable checks the required
 * fields of the rendered form and, while the wizard is on the master-form step, enables or
 * disables Next to match. Both methods share formPanel and requiredArray, so isPerformable reports
 * false until loadFormPanel has built the form.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

/**
 * Subclass of ItemMasterFormPanel creates an AutomaticIMANForm based on
 * the item master form type.
 *
 */
public class PSSignalMasterFormPanel extends ItemMasterFormPanel
{
  public PSSignalMasterFormPanel(Frame parentFrame,
								   IMANSession session,
								   NewPSSignalPanel controlWizardPanel)
  {
    super(parentFrame, session, controlWizardPanel);
  }
  
  /**
   * Loads the panel with the item master form and set requiredArray
   */
  public void loadFormPanel()
  {
    // The form is loaded only once; later calls keep the panel already built.
    if (itemMasterForm != null)
      return;
    if (Debug.isOn("NewItem"))
      System.out.println("ItemMasterFormPanel::loadFormPanel()");
    propPanel.removeAll();
    
    NewPSSignalPanel psSignalPanel = (NewPSSignalPanel) controlWizardPanel;
    
    Registry reg = Registry.getRegistry(this);
    
    try
    {
      // newComponent may be the created item or one of its revisions; for a revision the form is
      // taken from its owning item.
      if (psSignalPanel.newComponent instanceof IMANComponentItem)
      {
        itemMasterForm =(IMANComponentForm)
          ((IMANComponentPSSignal)psSignalPanel.newComponent).getRelatedComponent("IMAN_master_form");
      }
      else if (psSignalPanel.newComponent instanceof IMANComponentItemRevision)
      {
        itemMasterForm = (IMANComponentForm)
          ((IMANComponentPSSignalRev)psSignalPanel.newComponent).getItem().getRelatedComponent("IMAN_master_form");
      }
        
      // This is reached when neither branch matched or no master form is related; the user is
      // warned and the panel stays empty.
      if (itemMasterForm == null)
      {
        MessageBox.post(parentFrame, reg.getString("failFindItemMaster"),
                     reg.getString("error.TITLE"), MessageBox.WARNING);
        return;
      }
      
      IMANProperty[] properties = itemMasterForm.getFormIMANProperties();
      requiredArray = propRule.getRequired(itemMasterForm,properties);
      String[] defaultValues = propRule.getDefaultValues(itemMasterForm,properties);
      
      // Every property is made editable, whatever the rules say.
      boolean[] editable = new boolean[properties.length];
      for (int i=0; i<properties.length; i++)
        editable[i] = true;
      formPanel = new AutomaticIMANForm(itemMasterForm, requiredArray, editable);
      // Defaults are applied by position only when there is exactly one renderer per default
      // value. For example, 4 renderers and 4 defaults put defaultValues[2] into renderer 2, while
      // 4 renderers and 3 defaults apply none.
      PropertyRendererComponent[] propertyRenderers =
          ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().getPropertyRendererArray();
      // set the default values
      if (propertyRenderers == null || propertyRenderers.length != defaultValues.length)
         ;
      else
      {
        for (int i=0; i<propertyRenderers.length; i++)
          propertyRenderers[i].setUIFValue(defaultValues[i]);
      }
      propPanel.add("unbound.bind", formPanel);
    }
    catch(InvocationTargetException ex)
    {
      // The form reference is cleared so the guard at the top does not block a retry; the message
      // shown is the wrapped exception's, not the wrapper's.
      setItemMasterForm(null);
      MessageBox.post(parentFrame, ex.getTargetException().toString(),
                      reg.getString("error.TITLE"), MessageBox.ERROR);
    }
    catch (Exception ex)
    {
      setItemMasterForm(null);
      MessageBox.post(parentFrame, ex);
    }
  }
  
  public boolean isPerformable()
  {
    boolean status = true;
    // Not required means always performable. Otherwise a missing form or an empty required array
    // fails. Otherwise the first required renderer whose value is null or has empty text fails,
    // for example "" in a required field.
    if (!isRequired())
      status = true;
    else if (formPanel == null || requiredArray == null || requiredArray.length == 0)
      status = false;
    else if (requiredArray.length > 0)
    {
      PropertyRendererComponent[] propertyRenderers =
        ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().getPropertyRendererArray();
      if (propertyRenderers != null  && propertyRenderers.length > 0)
      {
        for (int i=0; i<propertyRenderers.length; i++)
        {
          if (propertyRenderers[i].isPropertyRequired())
          {
        	  Object value = propertyRenderers[i].getEditableValue(false);
        	  if (value == null || value.toString().length() == 0)
        	  {
        		  status = false;
                  break;
        	  }
          }
        }
      }
    }
    
    // -1 stands for no known form step when the wizard is not a NewPSSignalPanel.
    int formSetStep = -1;
    if (controlWizardPanel instanceof NewPSSignalPanel)
    {
      NewPSSignalPanel psSignalCWP = (NewPSSignalPanel)controlWizardPanel;
      formSetStep = psSignalCWP.getItemMasterFormStep();
    }
	// Next is changed only while the wizard shows this step, so calls from other steps leave their
	// button alone.
	if (controlWizardPanel.step == formSetStep)
      controlWizardPanel.getNextButton().setEnabled(status);
    return status;
  }
}
