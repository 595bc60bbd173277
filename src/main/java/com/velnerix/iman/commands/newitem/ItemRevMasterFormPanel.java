/*
 * Builds, fills and saves the master form of a new item revision as one step of the new-item
 * wizard. loadFormPanel gets the form in one of three ways: from a pasted revision of the same
 * item type, from the revision of an already created component, or as a new form of the type
 * mapped to the chosen item type. It then reads required flags and default values through propRule
 * and shows either a stylesheet rendering or a form panel in propPanel. saveForm and setValues
 * prefer formPanel when both panels are set, while isPerformable asks stylesheetPanel first.
 * loadFormPanel does nothing while itemRevMasterForm is set, so setItemRevMasterForm(null) or
 * resetItemRevMasterFormPanel must run before the panel can be rebuilt.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

////////////////////////////////////////////////////////////////////
/**
*  Title: ItemRevMasterFormPanel.java <br>
*  Description:  The panel for editing/creating a ItemRevision Master
*                Form.  <br>
*/
////////////////////////////////////////////////////////////////////

public class ItemRevMasterFormPanel extends AbstractControlWizardStepPanel
{   public IMANComponentForm itemRevMasterForm = null;
    /**
     * Form-definition panel, used when the form type has a non-automatic definition or custom
     * attributes are required.
     */
    public AbstractIMANForm formPanel         = null;
    /**
     * Stylesheet rendering panel; it is dropped when a non-automatic form definition replaces an
     * automatic rendering.
     */
    public AbstractRendering stylesheetPanel  = null;

    public IMANSession session;
    /**
     * One flag per property, in the same order as the props array read in loadFormPanel; null
     * until a load reaches propRule.
     */
    public boolean[] requiredArray  = null;
    public JPanel propPanel;
    public JLabel infoLabel;
    public JScrollPane scrollPane;
    public Frame parentFrame;
    public PropertyRulesHelper propRule;
    /**
     * Set by isRequired(String); when true, isRequired() reports the step as required whatever
     * requiredArray holds.
     */
    public boolean isRequiredFlag = false;



    ////////////////////////////////////////////////////////////////////
    /**
    *
    *  Panels constructor.
    *
    *  @param  f      The parent frame.
    *  @param  session  IMANSession object (connection to server).
    */
    ////////////////////////////////////////////////////////////////////

    public ItemRevMasterFormPanel( Frame f, IMANSession session, NewItemPanel dialog )
    {  super(dialog);
        // The step starts transparent; loadFormPanel makes it opaque only when a form panel is
        // shown.
        setOpaque(false);
        this.parentFrame = f;
        this.session     = session;

        Registry registry = Registry.getRegistry(this);

        infoLabel = new JLabel( registry.getString("itemRevMasterForm.LABEL"),
                                registry.getImageIcon("info.ICON"),
                                SwingConstants.LEFT );
        infoLabel.setForeground(Color.blue);

        propPanel = new JPanel( new VerticalLayout(2,10,10,10,10) );
        propPanel.setOpaque(false);

        scrollPane = new JScrollPane(propPanel);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder( new EtchedBorder(EtchedBorder.LOWERED) );

        this.setLayout( new VerticalLayout(5,10,10,10,10) );
        this.add("top.nobind.left.top", infoLabel );
        this.add("top.bind", new Separator() );
        this.add("unbound.bind.left.top", scrollPane );

        // The helper supplies required flags, default values and the custom-attribute flag that
        // decide how the form is displayed.
        propRule = new PropertyRulesHelper(session);
    }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Set's the IMANComponentForm object.
    *  @param   form   ItemRevisionMaster Form object
    *
    */
    ////////////////////////////////////////////////////////////////////

    public void setItemRevMasterForm( IMANComponentForm form )
    {  itemRevMasterForm = form;

       // Clearing the form also drops both display panels, so saveForm cannot save a panel that
       // belongs to the old form.
       if ( itemRevMasterForm == null )
       {  formPanel        = null;
          stylesheetPanel  = null;
       }
    }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Load SAM file to form panel and assemble property value from
    *  ItemRevision Master form.
    */
    ////////////////////////////////////////////////////////////////////

    public void loadFormPanel()
    {  //already exists
       // A non-null form counts as already loaded, so a form handed in through
       // setItemRevMasterForm is never displayed by this method.
       if ( itemRevMasterForm != null ) return;

      if ( Debug.isOn("NewItem") )
         System.out.println( "ItemRevMasterFormPanel::loadFormPanel()");

       // Removes the panel of a previous load before the new one is added at the end.
       propPanel.removeAll();
       NewItemPanel itemDialog = (NewItemPanel)controlWizardPanel;

       String itemId    =  itemDialog.getItemId();
       String itemType  =  itemDialog.getItemType();
       String itemRev   =  itemDialog.getItemRev();
       // The id and revision are joined with a slash, so id 000123 and revision A give "000123/A",
       // the first argument to each create call.
       String itemPair  =  itemId+"/"+itemRev;

       Registry registry = Registry.getRegistry(this);

       IMANProperty[] props   = null;
       boolean[] editArray    = null;
       String[]  defaults     = null;

       try
       {
          // create the IRM form
          itemRevMasterForm = null;
          InterfaceAIFComponent components[] = itemDialog.dialog.pasteTargets;
          // a pasted item revision of the same item type supplies the form type and properties
          if( components != null && components[0] instanceof IMANComponentItemRevision &&
                  ((IMANComponentItemRevision) components[0]).getItem().getType().equals(itemDialog.dialog.getItemType()))
           {
                 // The pasted revision's master form supplies the type for the new form, and its
                 // property objects become props, so their values fill any empty defaults later.
                 IMANComponentForm irm = (IMANComponentForm)((IMANComponentItemRevision)components[0]).getRelatedComponent("IMAN_master_form_rev");
                 IMANComponentFormType irmFormType   = (IMANComponentFormType)irm.getTypeComponent();
                 itemRevMasterForm = irmFormType.create( itemPair,
                                                         "",
                                                          irm.getType(),
                                                          false);
                 //Properties from other form is used
                 props = irm.getFormIMANProperties();

            }
          // Reached when nothing suitable was pasted.
          if ( itemRevMasterForm == null  )   //not created from a selected item
                                              //so get the property values from
                                              //the new item for this irm
          {  //use the irm of a newly created item object
              //rather than the new object itself
             if ( itemDialog.newComponent != null )
              {   IMANComponentItemRevision newItemRev = null;
                  // An item yields its latest revision and a revision is used as it is; the master
                  // form of that revision is shown instead of a newly created one.
                  if (itemDialog.newComponent instanceof IMANComponentItem)
                      newItemRev = ((IMANComponentItem)itemDialog.newComponent).getLatestItemRevision();
                  else if (itemDialog.newComponent instanceof IMANComponentItemRevision)
                      newItemRev = (IMANComponentItemRevision)itemDialog.newComponent;
                     //Load the definition/Rendering display for the Item Revision Master
                     itemRevMasterForm = (IMANComponentForm)newItemRev.getRelatedComponent("IMAN_master_form_rev");
                     props = itemRevMasterForm.getFormIMANProperties();
              }
              else
              {
               //from type prop dialog, create drawing
                 String formType = ((IMANComponentFormType)session.getTypeService().getTypeComponent("ItemRevision Master")).
                                                              getFormItemRevMasterType(itemType);
                 IMANComponentFormType itemRevMasterFormType = (IMANComponentFormType)session.getTypeService().getTypeComponent(formType);
                 itemRevMasterForm = itemRevMasterFormType.create( itemPair,
                                                                  "",
                                                                  formType,
                                                                  false);

              }

          }

          // With no form there is nothing to show; the user is warned and the panel stays empty.
          if ( itemRevMasterForm == null  )
          {  MessageBox.post( parentFrame,
                              registry.getString("failFindItemRevMaster"),
                              registry.getString("error.TITLE"),
                              MessageBox.WARNING );
             return;
          }

          if(props == null)
          props = itemRevMasterForm.getFormIMANProperties();


          // requiredArray and defaults line up with props index by index; editArray marks every
          // property editable.
          requiredArray  = propRule.getRequired( itemRevMasterForm, props );
          defaults       = propRule.getDefaultValues( itemRevMasterForm, props);
          editArray      = new boolean[props.length];
          for ( int i = 0; i < props.length; i++)
          {
             editArray[i] = true;
          }
          // Without the custom-attribute flag the rendering is tried first; a non-automatic form
          // definition replaces an automatic rendering, but an automatic form definition loses to
          // it.
          if ( !propRule.getReqCustomAttrFlag() )
            {  stylesheetPanel = RenderingLoader.load( itemRevMasterForm, Boolean.TRUE, itemDialog.dialog );
               // The rendering is told not to refresh itself after saving.
               stylesheetPanel.setRefreshAfterSaveFlag( false );

               // only the automatic rendering exists: prefer a non-automatic form definition
               if ( stylesheetPanel instanceof AutomaticRendering )
               {  formPanel = FormLoader.load( itemRevMasterForm);
                  if ( formPanel instanceof AutomaticIMANForm )
                     formPanel = null;
                  else
                     stylesheetPanel = null;
               }
             }
            else  //custom attribute forms
              formPanel = (AbstractIMANForm)Instancer.newInstanceEx( registry.getString( itemRevMasterForm.getType()+".FORMDEFINITION",
                                                                                         registry.getString("AutomaticIMANForm.FORMDEFINITION") ),
                                                                     new Object[]
                                                                              {itemRevMasterForm,
                                                                               requiredArray,
                                                                               editArray} );

       }
       catch ( Exception e)
       {
            // Reflection failures, as from building the configured form class, fall back to an
            // AutomaticIMANForm with the same arguments; any other exception is only reported.
            if ( e instanceof NoSuchMethodException ||
                 e instanceof ClassNotFoundException ||
                 e instanceof InvocationTargetException)
            {
               try
               {
                  formPanel = new AutomaticIMANForm( itemRevMasterForm, requiredArray, editArray);
               }
               catch ( Exception x)
               {
                  MessageBox.post( parentFrame, x);
               }
            }
            else
               MessageBox.post( parentFrame, e);
         }

        // The error has been reported; without properties and defaults nothing can be shown.
        if ( props == null || defaults == null )
        {  itemRevMasterForm = null;
           // Clearing the form first lets the next loadFormPanel call try again instead of
           // stopping at its early return.
           return;
        }

        // A form panel is shown on an opaque background; a rendering keeps the transparent one.
        if ( formPanel != null )
           {  propPanel.setOpaque( true );
              setOpaque( true );
           }

           // Copied into an Object array so that entries for array-valued properties can hold
           // whole arrays.
           Object[] defaultValue = new Object[props.length];
           for(int index =0; index < props.length; index++)
                  defaultValue[index] = defaults[index];


           for(int index = 0; index < props.length; index++)
      {

        // Only empty defaults are replaced by the property's current value; for a pasted revision
        // this carries its values into the new form.
        if (defaultValue[index] == null || defaultValue[index].equals(""))
        {
           // An IMANException while reading a value leaves that default as it was.
           try{
             // Single-valued properties take their value from getUIFValue; arrays are read by
             // their descriptor type below.
             if(props[index].isNotArray())
            {
              defaultValue[index] = props[index].getUIFValue();
             }
            else
            {
              // property descriptor type codes
              switch (props[index].getDescriptor().getType())
              {
              // Each descriptor code reads the array getter paired with it. The reference and
              // relation codes all read references, and any other code leaves the default as it was.
              case IMANProperty.PROP_char:
                 defaultValue[index] = props[index].getCharValueArray();
              break;
              case IMANProperty.PROP_date:
                 defaultValue[index] = props[index].getDateValueArray();
              break;
              case IMANProperty.PROP_double:
                 defaultValue[index] = props[index].getDoubleValueArray();
              break;
              case IMANProperty.PROP_float:
                 defaultValue[index] = props[index].getFloatValueArray();
              break;
              case IMANProperty.PROP_int:
                 defaultValue[index] = props[index].getIntValueArray();
              break;
              case IMANProperty.PROP_logical:
                 defaultValue[index] = props[index].getLogicalValueArray();
              break;
              case IMANProperty.PROP_short:
                 defaultValue[index] = props[index].getShortValueArray();
              break;
              case IMANProperty.PROP_string:
                 defaultValue[index] = props[index].getStringValueArray();
              break;
              case IMANProperty.PROP_note:
                 defaultValue[index] = props[index].getNoteValueArray();
              break;

              case IMANProperty.PROP_typed_reference:
              case IMANProperty.PROP_untyped_reference:
              case IMANProperty.PROP_external_reference:
              case IMANProperty.PROP_typed_relation:
              case IMANProperty.PROP_untyped_relation:
                   defaultValue[index] = props[index].getReferenceValueArray();
              break;

              }
            }
          }
          catch(IMANException e)
          {
          }
        }
      }


           InterfaceAIFComponent newComponent = null;
           // Names line up with defaultValue, so index i pairs a property name with its value for
           // setValues.
           String[] propertyNames = new String[props.length];
           for ( int i = 0; i < props.length; i++)
           {  propertyNames[i] = props[i].getPropertyName();
           }

           // Both panels are told about the wizard panel after their values are set.
           if ( formPanel != null )
           { formPanel.setValues( propertyNames, defaultValue );
            formPanel.postLoadForm(itemDialog);
             propPanel.add("unbound.bind", formPanel);

           }
           else if ( stylesheetPanel != null )
           { stylesheetPanel.setValues( propertyNames, defaultValue );
             stylesheetPanel.postLoadRendering(itemDialog);
             propPanel.add("unbound.bind", stylesheetPanel);
           }
    }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Save the form if was one created.  Otherwise, do nothing.
    */
    ////////////////////////////////////////////////////////////////////

    public void saveForm() throws Exception
    {
       // Saves whichever panel is shown, the form panel first; with neither nothing happens, and
       // exceptions pass to the caller.
       if ( formPanel != null )
       {
          formPanel.saveForm();
       }
       else if ( stylesheetPanel != null )
       {
         stylesheetPanel.saveRendering();
       }
    }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Called after the GUI is displayed.  Forward processing of the event.
    */
    ////////////////////////////////////////////////////////////////////

    public void addNotify()
    {
       super.addNotify();
      // Buttons are set once the panel is added to a displayed hierarchy.
      setButtons();
    }
   public void setButtons()
   {
     controlWizardPanel.getBackButton().setEnabled(true);
     controlWizardPanel.getHomeButton().setEnabled(true);
    // Next is switched on here; isPerformable may switch it off while this is the current step.
    if(!controlWizardPanel.getNextButton().isEnabled())
    controlWizardPanel.getNextButton().setEnabled(true);
   }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Is this wizard panel step performable?
    *  @return boolean - true if the step could be performed
    */
    ////////////////////////////////////////////////////////////////////

    public boolean isPerformable()
    {
       int i = 1;
       boolean isVisible = false;

       // A rendering decides for itself; otherwise a step with no required property passes, and a
       // required one needs a form panel that reports it can be saved.
       if ( stylesheetPanel != null )
       {
         isVisible = stylesheetPanel.isObjectPerformable();
       }
       else if ( !isRequired() )
       {
          isVisible = true;
       }
       else if ( formPanel != null && requiredArray != null && requiredArray.length != 0 )
       {
         // For example, requiredArray {false, true} with a form that cannot yet be saved gives
         // false, which disables Next on this step.
         isVisible = formPanel.isFormSavable(false);
       }

       int itemRevMastStep = -1;
       if(controlWizardPanel instanceof NewItemPanel)
       	itemRevMastStep = ((NewItemPanel)controlWizardPanel).getItemRevMasterFormStep();
       // Next is only touched while this panel is the wizard's current step; a wizard that isn't a
       // NewItemPanel leaves itemRevMastStep at -1.
       if(controlWizardPanel.step == itemRevMastStep)
		  controlWizardPanel.getNextButton().setEnabled(isVisible);
       return isVisible;
    }



    ////////////////////////////////////////////////////////////////////
    /**
    *  Is this wizard panel step required?
    *  @return boolean - true if the step is required
    */
   ///////////////////////////////////////////////////////////////////
    public boolean isRequired()
    {
      if( isRequiredFlag == true)
         return true;
       // An empty or missing array means no property is required; otherwise any single true flag
       // makes the step required.
       if ( requiredArray == null || requiredArray.length == 0 )
         return false;
      for ( int i = 0; i < requiredArray.length; i++ )
         {if (requiredArray[i])
             return true;
    }

       return false;
    }

    ////////////////////////////////////////////////////////////////////
    /**
    *  Is this wizard panel step required
    * This will check the requiredness of the given property.
    *
    */
   ///////////////////////////////////////////////////////////////////
    public boolean isRequired(String propertyName)
    {
       // The rule is checked in the "IRM" context and kept in isRequiredFlag;
       // resetItemRevMasterFormPanel leaves the flag unchanged.
       isRequiredFlag = propRule.isRequired(propertyName, "IRM");
       return isRequiredFlag;
    }




    public void setPanelDisplay( boolean isDisplayable )
    {
    }

    public String getControlName()                { return Registry.getRegistry(this).getString("itemRevMasterFormStep.NAME");   }
    public String getToolTip()                   { return Registry.getRegistry(this).getString("itemRevMasterFormStep.TOOLTIP");}

    /**
     * Clears the form, both panels and the required flags so the next loadFormPanel builds
     * everything again.
     */
    public void resetItemRevMasterFormPanel()
    {  requiredArray = null;
       itemRevMasterForm  = null;
       stylesheetPanel    = null;
       formPanel          = null;
    }

}
