/*
 * Builds the revision-master-form step of the PSSignal creation wizard. It finds the revision
 * master form for the newly created signal and shows it as an editable automatic form pre-filled
 * with default values from the property rules. loadFormPanel runs only while itemRevMasterForm is
 * null. isPerformable checks the required fields of the rendered form and, while the wizard is on
 * this step, enables or disables Next to match. Both methods share formPanel and requiredArray, so
 * isPerformable reports false until the form has been built.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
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
 * Subclass of ItemRevMasterFormPanel creates an AutomaticIMANForm based on
 * the item revision master form type.
 *
 */
public class PSSignalRevMasterFormPanel extends ItemRevMasterFormPanel
{  
  public PSSignalRevMasterFormPanel(Frame parentFrame,
                                    IMANSession session,
                                    NewPSSignalPanel controlWizardPanel)
  {
    super(parentFrame, session, controlWizardPanel);
  }
    
  /**
   * Loads the panel with the item revision master form and set requiredArray
   */
  public void loadFormPanel()
  {
    // The form is loaded only once; later calls keep the panel already built.
    if (itemRevMasterForm != null)
      return;
    if (Debug.isOn("NewItem"))
      System.out.println("ItemRevMasterFormPanel::loadFormPanel()");
    propPanel.removeAll();
    
    NewPSSignalPanel psSignalPanel = (NewPSSignalPanel) controlWizardPanel;
    
    Registry reg = Registry.getRegistry(this);
    
    try
    {
      // For a newly created signal, the form comes from its latest revision; for a revision, it
      // comes from the revision itself.
      if (psSignalPanel.newComponent instanceof IMANComponentPSSignal)
      {
        itemRevMasterForm =(IMANComponentForm)
          ((IMANComponentPSSignal)psSignalPanel.newComponent).getLatestItemRevision() 
          .getRelatedComponent("IMAN_master_form_rev");
      }
      else if (psSignalPanel.newComponent instanceof IMANComponentPSSignalRev)
      {
        itemRevMasterForm = (IMANComponentForm)
          ((IMANComponentItemRevision)psSignalPanel.newComponent).getRelatedComponent("IMAN_master_form_rev");
      }
        
      // This is reached when neither branch matched or no revision master form is related; the
      // user is warned and the panel stays empty.
      if (itemRevMasterForm == null)
      {
        MessageBox.post(parentFrame, reg.getString("failFindItemRevMaster"),
                     reg.getString("error.TITLE"), MessageBox.WARNING);
        return;
      }

      IMANProperty[] properties = itemRevMasterForm.getFormIMANProperties();
      requiredArray = propRule.getRequired(itemRevMasterForm,properties);
      String[] defaultValues = propRule.getDefaultValues(itemRevMasterForm,properties);
      
      // Every property is made editable, whatever the rules say.
      boolean[] editable = new boolean[properties.length];
      for (int i=0; i<properties.length; i++)
        editable[i] = true;
      formPanel = new AutomaticIMANForm(itemRevMasterForm, requiredArray, editable);
      // Defaults are applied by position only when there is exactly one renderer per default
      // value. For example, 6 renderers and 6 defaults set each renderer i to defaultValues[i],
      // while any mismatch applies none.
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
      // The catch blocks do not clear itemRevMasterForm, so if the form was found before the
      // failure, later calls return at the guard. The message shown is the wrapped exception's.
      MessageBox.post(parentFrame, ex.getTargetException().toString(),
                      reg.getString("error.TITLE"), MessageBox.ERROR);
    }
    catch (Exception ex)
    {
      MessageBox.post(parentFrame, ex);
    }
  }
  
  public boolean isPerformable()
  {
    boolean status = true;
    // Not required means always performable. Otherwise a missing form or an empty required array
    // fails. Otherwise the first required renderer with a null or empty value fails.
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

    // -1 stands for no known step when the wizard is not a NewPSSignalPanel.
    int formSetStep = -1;
    if (controlWizardPanel instanceof NewPSSignalPanel)
    {
      NewPSSignalPanel psSignalCWP = (NewPSSignalPanel)controlWizardPanel;
      formSetStep = psSignalCWP.getItemRevMasterFormStep();
    }
	// Next is changed only while the wizard shows this step, so calls from other steps leave their
	// button alone.
	if (controlWizardPanel.step == formSetStep)
      controlWizardPanel.getNextButton().setEnabled(status);
    return status;
  }
}
