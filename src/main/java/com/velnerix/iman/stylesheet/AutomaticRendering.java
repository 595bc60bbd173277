/*
 * Builds a Swing panel that shows and edits the properties of an IMAN component, or of a component
 * type when no component is given. The component and type constructors call initRendering right
 * away when the page-bar flag is set; otherwise loadPage runs it later. initRendering settles
 * whether form rendering applies and then runs loadRendering. The form constructor with flag
 * arrays skips that path and goes through loadForm and a PropertyPanelRenderer. loadRendering
 * gathers and orders property descriptors, records required and disabled names from preferences,
 * builds propTable, creates formPanel with buildAutoRendering or XMLRendering, and wraps it in a
 * PropertyBeanContainer to which the save, validity, modified and value calls delegate.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatusType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ColorUtilities;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfacePagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PageBar;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The instance fields carry state between loading steps and later calls: the flags decide which
 * path loadRendering takes, and beanContainer decides whether the save and validity methods do any
 * work at all.
 */
public class AutomaticRendering extends AbstractRendering
         implements InterfacePagePanel
{
    /**
     * Set by loadRendering from the form itself or through getProperties; once non-null, a later
     * loadRendering run keeps it instead of fetching again.
     */
    protected IMANProperty[] properties = null;
    
    /**
     * Only set on the loadForm and loadFileForm path; the loadRendering path leaves it null.
     */
    protected PropertyPanelRenderer panelRenderer = null;
    /**
     * Created by loadRendering when addToPageBarFlag is set, otherwise by loadPage; while it is
     * null, saving, modification checks and value setting do nothing, and isObjectSavable returns
     * false.
     */
    protected PropertyBeanContainer beanContainer = null;
    /**
     * Result of buildAutoRendering or XMLRendering; stays null when buildAutoRendering receives no
     * descriptors, and loadPage returns it as is.
     */
    protected JPanel formPanel;

    /**
     * Form rendering is requested by default, but initRendering forces it to false unless the type
     * is a form type.
     */
    protected boolean showFormFlag = true;
    /**
     * Defaults to true; checkPomStoreForm clears it for a form type that has a display file but no
     * definition class, and with showFormFlag set that makes saving a no-op and isObjectSavable
     * false.
     */
    protected boolean pomStoreForm = true;
    /**
     * Decides whether the constructors build immediately, whether loadRendering creates the bean
     * container, and whether buildAutoRendering wraps the pane in a scroll pane with a PageBar.
     */
    protected boolean addToPageBarFlag = true;
    /**
     * Set only after initRendering completes; isPageLoaded reports it.
     */
    protected boolean isLoaded = false;
    
    /**
     * Maps property name to Boolean.TRUE for properties marked required in the viewer preference;
     * loadRendering replaces an empty table with null before handing it to the bean container.
     */
    protected Hashtable requiredTable = new Hashtable();
    /**
     * Maps property name to Boolean.FALSE for properties the viewer preference marks as not
     * enabled; names that are absent are treated as enabled, and an empty table is also replaced
     * with null.
     */
    protected Hashtable enabledTable = new Hashtable();
    /**
     * Maps property name to its IMANProperty; built only when a component yields properties, and
     * passed to the bean container, to XMLRendering and to the more/less link handler.
     */
    protected Hashtable propTable = null; //DO NOT remove this.

    /**
     * Preference read by getDisplayPref; its value picks between internal and displayable names
     * for sorting and labels.
     */
    public static final String IMAN_DISPLAY_REAL_PROP_NAME = "IMAN_display_real_prop_names";
    /**
     * With this value sortByName compares internal names and buildAutoRendering labels show
     * internal names; any other value means displayable names.
     */
    public static final String DISPLAY_REAL_PROP_NAME = "1";
    /**
     * Default returned when the preference cannot be read; askRequiredEnabled matches by display
     * name only for this exact value, and the sort-by-name preference set to it (ignoring case)
     * turns name sorting off.
     */
    public static final String DISPLAY_DISPLAYABLE_PROP_NAME = "0";
    protected boolean skipXML=true; //when set, the panel is built directly instead of through XMLRendering

    /**
     * Constructor for AutomaticRendering using an IMANComponent object and 
     * trade form rendering method
     * @param     component the IMANComponent object
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponent component) throws Exception
    {
        // Defaults showForm to true; the next constructor defaults addToPageBar to true, so the
        // panel is built during construction.
        this(component, Boolean.TRUE);
    }

    /**
     * Constructor for AutomaticRendering using an IMANComponent object and 
     * a Boolean show flag
     * @param     component the IMANComponent object
     * @param     showForm the Boolean show flag: 
     *            true - use original trade form rendering way, 
     *            false - render the properties by defined displayable property names
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponent component, Boolean showForm)throws Exception
    {
        // Defaults addToPageBar to true, so initRendering runs inside the three-argument
        // constructor.
        this(component, showForm, Boolean.TRUE);
    }

    /**
     * Constructor for AutomaticRendering using an IMANComponent object
     * @param     component the IMANComponent object
     * @param     showForm the Boolean show flag: 
     *            true - use original trade form rendering way, 
     *            false - render the properties by defined displayable property names
     * @param     addToPageBar the Boolean display flag:
     *            true - render the properties in the PageBar,
     *            false - render the properties directly
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponent component, Boolean showForm, Boolean addToPageBar)throws Exception
    {
        super(component);
        showFormFlag = showForm.booleanValue();
        addToPageBarFlag = addToPageBar.booleanValue();
        // Without the page-bar flag nothing is built here; the caller must use loadPage, which
        // runs initRendering and then creates the bean container.
        if ( addToPageBarFlag )
        {
          initRendering();
        }
    }

    /**
     * Constructor for AutomaticRendering using an IMANComponentType object and 
     * trade form rendering method
     * @param     componentType the IMANComponentType object
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponentType componentType) throws Exception
    {
        // Same defaulting chain as the component constructors; with only a type, loadRendering
        // renders the type's descriptors and the bean container is bound to the type.
        this(componentType, Boolean.TRUE);
    }

    /**
     * Constructor for AutomaticRendering using an IMANComponentType object and 
     * a display flag
     * @param     componentType the IMANComponentType object
     * @param     showForm the Boolean show flag: 
     *            true - use original trade form rendering way, 
     *            false - render the properties by defined displayable property names
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponentType componentType, Boolean showForm) throws Exception
    {
        this(componentType, showForm, Boolean.TRUE);
    }

    /**
     * Constructor for AutomaticRendering using an IMANComponentType object and 
     * a display flag
     * @param     componentType the IMANComponentType object
     * @param     showForm the Boolean show flag: 
     *            true - use original trade form rendering way, 
     *            false - render the properties by defined displayable property names
     * @param     addToPageBar the Boolean display flag:
     *            true - render the properties in the PageBar,
     *            false - render the properties directly
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponentType componentType, Boolean showForm, Boolean addToPageBar)throws Exception
    {
        // The type-only chain leaves getComponent null, so no properties or propTable are fetched
        // during loading.
        super(componentType);
        showFormFlag = showForm.booleanValue();
        addToPageBarFlag = addToPageBar.booleanValue();
        if ( addToPageBarFlag )
        {
          initRendering();
        }
        
    }
    

    /**
     * Order matters: showFormFlag and pomStoreForm must be settled before loadRendering, which
     * reads both to choose the form or descriptor path, and isLoaded is set only after loading has
     * returned without throwing.
     */
    public void initRendering() throws Exception
    { 
      setLayout(new VerticalLayout(5, 5, 5, 5, 5));
      setOpaque(false);
      // Non-form types drop to the descriptor path, so later save and validity checks never treat
      // them as a non-POM form; pomStoreForm keeps its default of true for them.
      if(showFormFlag && getTypeComponent() instanceof IMANComponentFormType){
         checkPomStoreForm();
      }else{
         showFormFlag = false;
      }
      loadRendering();
      isLoaded = true;
    }
    


    /**
     * Constructor for AutomaticRendering using form property names and initial flags
     * @param     form the IMANComponentForm object
     * @param     requiredFlags the boolean required flags
     * @param     enabledFlags the boolean enabled flags
     * @throws    Exception the Exception object
     */
    public AutomaticRendering(IMANComponentForm form, boolean[] requiredFlags, boolean[] enabledFlags) throws Exception
    {

        // This constructor does not go through initRendering: showFormFlag keeps its default of
        // true and isLoaded stays false.
        super(form);
        setLayout(new VerticalLayout());
        // pomStoreForm must be known first, because loadForm uses it to choose between the stored
        // form properties and loadFileForm.
        checkPomStoreForm();
        loadForm(requiredFlags, enabledFlags);
    }

    /**
     * Set the property panel display flag
     * @param showFormFlag the boolean flag
     */
    public void setShowFormFlag(boolean showFormFlag)
    {
        // Only matters before initRendering or loadPage runs; an already built panel is not
        // rebuilt, and initRendering may still reset the flag to false.
        this.showFormFlag = showFormFlag;
    }
    

    /**
     * load rendering of the component
     * @throws    IMANException the IMANException object
     */
    public void loadRendering() throws IMANException 
    {

        //clear up exception flag
        setErrorFlag(false);

        IMANComponent comp = getComponent();
        IMANComponentType type = getTypeComponent();
        // Returns without adding anything and without setting the error flag, so the panel stays
        // empty.
        if ( comp == null && type == null )
        {
            return;  // must have something to render
        }

        if ( Debug.isOn("stylesheet,form,property,properties") )
        {
          Debug.println("AutomaticRendering: comp="+comp+" type="+type+" showForm="+showFormFlag+" pomStoreForm="+pomStoreForm);
        }

        // Labels, icons, messages and express type names all come from the registry resolved for
        // this class.
        final Registry registry = Registry.getRegistry(this);
        // The preference is read through the type's session; its value later drives both
        // descriptor sorting and whether labels show internal names.
        final String prefValue = getDisplayPref(type.getIMANSession());
        IMANPropertyDescriptor[] propDesc = null;
        // Form path: a form component shown as a form supplies its own properties, and its
        // descriptors are derived from them instead of from the type.
        if ( showFormFlag && comp != null && type instanceof IMANComponentFormType )
        {
            IMANComponentForm formObj = (IMANComponentForm)comp;
            String expressEnabled = System.getProperty("LAUNCH_EXPRESS");
            // Express mode requires the LAUNCH_EXPRESS system property to equal "true" ignoring
            // case and the type name to match one of two registry entries; only then are master
            // form properties collected into masterPorperties for the header built in
            // buildAutoRendering.
            if ( expressEnabled != null &&
                    expressEnabled.equalsIgnoreCase("true") &&
                    (type.getTypeName().equals(registry.getString("StdRevMaster")) ||
                            type.getTypeName().equals(registry.getString("ItemRevMaster"))) )
            {
               getItemRevisionProperties(formObj, comp);  
            }

            // Stored in the field so the fetch through getProperties further down is skipped for
            // forms.
            properties=((IMANComponentForm)comp).getFormIMANProperties();
          
            // The message depends on the form definition: display file but no class gives
            // noFileFormPropInfo, a class name or file otherwise gives noPropInfo, and neither
            // gives noClassFormPropInfo. For example, class "" with file "a.xml" takes the first
            // branch, and class "X" takes the second.
            if ( properties == null || properties.length <= 0 )
            {
               String string = null;
               try {
                  IMANComponentFormType fType = (IMANComponentFormType) type;
                  IMANComponentFormType.FormDefinitionInfo formInfo = fType.getFormDefinitionInfo(fType);
                  String className=formInfo.getDefinitionClassName();
                  String fileName = formInfo.getDisplayFileName();
                  if (
                      (className == null || className.length() <= 0) &&
                       fileName != null && fileName.length() > 0) {
                      string = registry.getString("noFileFormPropInfo.LABEL");
                  } else if ((className != null && className.length() > 0) || (fileName != null && fileName.length() > 0)) {
                      string = registry.getString("noPropInfo.LABEL");
                  } else {
                      string = registry.getString("noClassFormPropInfo.LABEL");
                  }
               } catch ( IMANException le ) {
                  // A failure while reading the definition is shown to the user and the generic
                  // no-properties label is used.
                  MessageBox.post(le);
                  string = registry.getString("noPropInfo.LABEL");
               }
               JLabel emptyLabel = new JLabel(string,
                                 registry.getImageIcon("info.ICON"), JLabel.LEFT);
               emptyLabel.setForeground(Color.BLUE);
               add("unbound.bind.left.top", emptyLabel);
               // Returns before any bean container is created, so the save and validity methods
               // find nothing to act on for this form.
               errorFlag = true;
               return;
            }

            // convert properties to descriptors for (un)modified checking
            propDesc = new IMANPropertyDescriptor[properties.length];
            for (int i=0; i<properties.length; i++)
            {
                propDesc[i] = properties[i].getPropertyDescriptor();
            }
            
            // Reads the site preference named after the type with "_viewerprops" appended, fills
            // both tables and reorders propDesc in place.
            askRequiredEnabled(
                    type.getIMANSession(),
                    type.getTypeName(),
                    propDesc, 
                    requiredTable, 
                    enabledTable );

            // An empty table becomes null so the bean container receives null rather than an empty
            // map.
            if ( requiredTable.size() == 0 )
            {
                requiredTable = null;
            }

            if ( enabledTable.size() == 0 )
            {
                enabledTable = null;
            }
        }
        else
        {
            // A form type shown as a form without a component renders its form fields.
            propDesc =
                sortByName( showFormFlag && type instanceof IMANComponentFormType
                    ? ((IMANComponentFormType) type).getFormPropertyDescriptors()
                    : type.getDisplayablePropertyDescriptors(), prefValue);

            // A deleted object only produces an informational message; rendering continues
            // normally afterwards.
            if ( comp != null && comp instanceof IMANComponentWolfObject )
            {
              if ( ( (IMANComponentWolfObject) comp).isDeleteStatus() )
              {
                Runnable wolfObjRunner = new Runnable(){
                  public void run()
                  {
                    MessageBox.post(
                        registry.getString("wolfObjectDelete.MSG"),
                        registry.getString("message.TITLE"),
                        MessageBox.INFORMATION);
                  }
                };
                // On the event thread the message is posted directly; from any other thread
                // invokeAndWait blocks loading until the runnable has run on the event thread.
                if ( SwingUtilities.isEventDispatchThread() )
                {
                  wolfObjRunner.run();
                }
                else
                {
                  try
                  {
                    SwingUtilities.invokeAndWait(wolfObjRunner);
                  }
                  catch ( Exception ex )
                  {
                    // A failure to post the message is printed and loading continues.
                    ex.printStackTrace();
                  }
                }
              }
            }
        }

        // Now create the panel.
        try
        {
            // Only a component has property values; a type-only rendering leaves propTable null.
            if ( comp != null )
            {
              // The form path has already filled properties; the descriptor path fetches them by
              // descriptor name here.
              if ( properties == null )
              {
                  properties = getProperties(comp, propDesc);
              }

              // If getProperties returned null, propTable keeps whatever value it already had.
              if ( properties != null && properties.length > 0 )
              {
                propTable = new Hashtable();
                for ( int i=0; i<properties.length; i++)
                {
                  // Null entries in the fetched array are skipped, so propTable may hold fewer
                  // entries than there are descriptors.
                  if ( properties[i] != null )
                  {
                    propTable.put(properties[i].getPropertyName(), properties[i]);
                  }
                }
              }
            }

    if ( !skipXML ) {
            // The XML path serializes the descriptors to XML and parses them back through
            // XMLRendering, which receives the same type, component and propTable.
            StringWriter sWriter = XMLRendering.buildXML( propDesc,
                                       showFormFlag);
            StringReader xmlReader = new StringReader( sWriter.toString() );
            formPanel = new XMLRendering(xmlReader, type, comp, propTable, addToPageBarFlag);
    }
else {
            boolean useDisplayableName = true;
            // Only the value "1" switches the labels to internal property names; every other value
            // keeps displayable names.
            if (prefValue.equals(DISPLAY_REAL_PROP_NAME)) {
           	useDisplayableName = false;
            } 
            // Returns null for an empty descriptor array, in which case the bean container is
            // built around a null panel.
            formPanel = buildAutoRendering(propDesc, useDisplayableName);
}
            // Three container variants: component with propTable, component without it, and type
            // only; with the page-bar flag off none is made here and loadPage creates it instead.
            if ( comp != null && addToPageBarFlag )
            {
              if ( propTable != null )
              {
                beanContainer = new PropertyBeanContainer(formPanel,
                                                        comp,
                                                        propTable,
                                                        requiredTable,
                                                        enabledTable);
              }
              else
              {
                beanContainer = new PropertyBeanContainer(formPanel,
                                                       comp,
                                                       requiredTable,
                                                       enabledTable);
              }
            }
            else if ( addToPageBarFlag )
            {
              beanContainer = new PropertyBeanContainer(formPanel,
                                                        type,
                                                        requiredTable,
                                                        enabledTable);
            }

            if ( beanContainer != null )
            {
              // With the page-bar flag off nothing is added to this panel; loadPage returns
              // formPanel for the caller to place.
              add("unbound.bind.left.center", beanContainer);
            }
        }
        catch ( Exception ee )
        {
          // Any failure while building marks the rendering as failed; the stack trace is printed
          // only when stylesheet debugging is on.
          setErrorFlag(true);
          if ( Debug.isOn("stylesheet,form,property,properties") )
          {
            Debug.printStackTrace(ee);
          }
        }    
}
    

    /*
     * collect the selected properties of the master form of the item
     * that owns the referencing item revision
     */
    protected void getItemRevisionProperties(IMANComponentForm formComp, IMANComponent comp) throws IMANException
    {
        IMANComponent itemRevComp = null;
        ArrayList properties = new ArrayList();
        final Registry registry = Registry.getRegistry(this);

        IMANComponentForm masterForm = null;
        IMANComponentItem item = null;
        AIFComponentContext[] itemContexts = null;

        // Every referencer is checked; the item is taken from the last one whose runtime class
        // name ends with "ItemRevision", so an earlier match is overwritten by a later one.
        itemContexts = comp.whereReferenced();

        //get ItemRevision and its master Item
        for (int k = 0; k < itemContexts.length; k++) {
            itemRevComp = (IMANComponent)itemContexts[k].getComponent();
            if (itemRevComp.getClass().getName().endsWith("ItemRevision")) {
                item = (((IMANComponentItemRevision)itemRevComp).getItem());
            }
        }

        // The master form is the first component in the item's "IMAN_master_form" relation list.
        masterForm = (IMANComponentForm) item.getRelatedList("IMAN_master_form").get(0).getComponent();

        IMANProperty[] itemRevProps = null;
        itemRevProps = masterForm.getFormIMANProperties();
        for (int j = 0; j < itemRevProps.length; j++) {
            String itemRevPropName = itemRevProps[j].getName();
            // Only properties whose names equal the registry's ProjectID, ProductGroup or
            // ERPNumber entries are kept, in the master form's order.
            if (itemRevPropName.equals(registry.getString("ProjectID")) || itemRevPropName.equals(registry.getString("ProductGroup")) || itemRevPropName.equals(registry.getString("ERPNumber"))) {
                properties.add(itemRevProps[j]);
            }
        }
        //store the collected properties
        masterPorperties = new IMANProperty[properties.size()];
        for (int i = 0; i < properties.size(); i++ ) {
            masterPorperties[i] = (IMANProperty)properties.get(i);
        }
    }

    
    /**
     * Get the arrayy of IMANProperty objects
     * @param    comp the IMANComponent object
     * @param    propDesc the array of IMANPropertyDescriptor objects
     * @return   the array of IMANProperty objects
     */
    protected IMANProperty[] getProperties(
        IMANComponent comp,
        IMANPropertyDescriptor[] propDesc)
    {
        // Null here leaves propTable unset in loadRendering, so the bean container is built
        // without property bindings.
        if ( propDesc == null || propDesc.length == 0 )
        {
            return null;  // must have something to render
        }

        String[] propNames = null;
        int propCount = propDesc.length;
        propNames = new String[propCount];
        for ( int i=0; i<propCount; i++ )
        {
            // Names are taken in descriptor order, so the fetch returns properties in the order
            // the panel lists them.
            propNames[i] = propDesc[i].getName();
        }

        IMANProperty[] returnProperties = null;

        try
        {
            // A single call fetches all named properties; a failure yields null instead of an
            // exception so loading continues without bound values.
            returnProperties = comp.getIMANProperties(propNames);
        }
        catch ( IMANException e)
        {
          if ( Debug.isOn("stylesheet,form,property,properties") )
          {
            Debug.printStackTrace(e);
          }
          returnProperties = null;
        }

        return returnProperties;
    }


    /**
     * save rendering of the component
     */
    public void saveRendering()
    {
        // A previous error is cleared before saving; afterwards the container's own error flag is
        // copied over.
        if ( getErrorFlag() )
        {
            setErrorFlag(false);
        }

        // A non-POM form shown as a form has nothing to save, and the error flag stays cleared.
        if ( showFormFlag && !pomStoreForm )
        {
          return;
        }

        if ( beanContainer != null )
        {
            beanContainer.saveRendering();
            setErrorFlag(beanContainer.getErrorFlag());
        }
    }

    /**
     * Return the appropriate saving flag. 
     *
     * @returns true if rendering does not have unfilled required properties  
     * */
    public boolean isObjectSavable()
    {
        return isObjectSavable(false);
    }

    /* 
     * Allow to display the error messages
     *
     */
    public boolean isObjectSavable(boolean showError)
    {
        // forms can be saved
        if ( ( showFormFlag && !pomStoreForm ) || beanContainer == null )
        {
          return false;
        }

        boolean okFlag = true;
        okFlag = (beanContainer != null);
        if( !okFlag)
            return okFlag;

        // Savable only when the container reports no required field left unfilled.
        ArrayList unFilledReqField = beanContainer.getUnfilledReqFields();
        okFlag = unFilledReqField.isEmpty();

        // The message lists the unfilled names joined by commas and ends with a period, for
        // example "a,b."; the title is prefixed with the object's object_type value.
        if((showError) && !okFlag)
        {
           Registry registry = Registry.getRegistry(this);
           String objectname = "";
           try
           {
               // If object_type cannot be read the title keeps an empty object name.
               objectname = getComponent().getIMANProperty("object_type").getStringValue();
           }
           catch(Exception e)
           {
           }

           MessageBox.post(
               Utilities.getParentFrame(this),
               registry.getString("notValidInput.MSG")  +
               Utilities.getStringForArray(unFilledReqField.toArray(), ",") + ".",
               objectname + ":" +
               registry.getString("notValidInput.TITLE"),
               MessageBox.INFORMATION);
        }

        return okFlag;
    }
    /**
     * Return the appropriate saving flag. 
     *
     * @returns true if rendering does not have unfilled required properties  
     * */
    public boolean isObjectPerformable()
    {
        return isObjectPerformable(false);
    }

    /* 
     * Allow to display the error messages
     *
     */
    public boolean isObjectPerformable(boolean showError)
    {
        // A savable rendering is always performable; only an unsavable one goes on to the checks
        // below.
        boolean okFlag = isObjectSavable(showError);
        if( okFlag )
            return okFlag;

        // forms can be saved
        if ( ( showFormFlag && !pomStoreForm ) || beanContainer == null )
        {
          return true;
        }
        return okFlag;
    }

    /**
     * Set property values
     * 
     * @param propNames the array of property names
     * @param propValues the array of property values
     */
    public void setValues(String[] propNames, Object[] propValues)
    {
        // Values set before the bean container exists are ignored.
        if ( beanContainer != null )
        {
            beanContainer.setValues(propNames, propValues);
        }
    }
    
    private String getDisplayPref(IMANSession session)
    {
        // The default of "0" is kept when the preference service throws, so displayable names are
        // used.
        String prefValue = DISPLAY_DISPLAYABLE_PROP_NAME;
        try 
        {
            prefValue = session.getPreferenceService().getString(
                IMANPreferenceService.IMAN_preference_all, 
                IMAN_DISPLAY_REAL_PROP_NAME);
        } catch (IMANException iex) {
        }
        
        return prefValue;
    }
    
    /**
     * Reorders displayableProperties in place and fills rT and eT from the
     * "<className>_viewerprops" site preference, falling back to a name sort or to the class's
     * attribute order when that preference is empty.
     */
    private void askRequiredEnabled(
        IMANSession session,
        String className, 
        IMANPropertyDescriptor[] displayableProperties, 
        Hashtable rT, 
        Hashtable eT)
    {
      if ( displayableProperties != null && displayableProperties.length > 0 )
      { 
          
        String[] viewerProps = null;
        try
        {
            String getRequiredKey = className + "_viewerprops";
            viewerProps = session.getPreferenceService().getStringArray(
                IMANPreferenceService.IMAN_preference_site, 
                getRequiredKey);
            
            if ( Debug.isOn("stylesheet,form,property,properties") )
            {
              Debug.println("askRequiredEnabled: "+getRequiredKey+" values = "+ (viewerProps != null ? viewerProps.length : 0));
            }
            
            if ( viewerProps != null && viewerProps.length > 0 )
            {
               // Next front slot to fill; each matched viewer entry moves its descriptor there, so
               // listed properties come first in preference order.
               int sort = 0;
               for ( int i=0; i<viewerProps.length; i++ )
               {
                   String name = null;
                   boolean req = false;
                   boolean enbl = true;

                   String val = viewerProps[i];
                   // Each entry reads "name,flag,flag": for example "item_id,M,D" marks item_id
                   // required and disabled, since only a trimmed "M" means required and only a
                   // trimmed "E" means enabled.
                   StringTokenizer tokens = new StringTokenizer(
                       val, ",");
          
                   try
                   {
                       name = tokens.nextToken();
                       req = tokens.nextToken().trim().equals("M");
                       enbl = tokens.nextToken().trim().equals("E");
                   }
                   catch  ( Exception mee )
                   {
                       // An entry with fewer than three tokens throws from nextToken and is
                       // skipped entirely, even when its name token was read.
                       name = null;
                       req = false;
                       enbl = true;
                   }
            
                   if ( name != null )
                   {
                       for ( int k=0; k<displayableProperties.length; k++ )
                       {
                           if ( name.equals(displayableProperties[k].getName()) )
                           {
                               // The matching descriptor is swapped into the front slot; unlisted
                               // descriptors end up after the listed ones, in whatever order the
                               // swaps leave them.
                               IMANPropertyDescriptor temp = displayableProperties[sort];
                               displayableProperties[sort] = displayableProperties[k];
                               displayableProperties[k] = temp;

                               if ( req )
                               {
                                   // Stored as a boxed Boolean, and only for required properties,
                                   // so absence means optional.
                                   rT.put( name, req );
                               }
                               if ( !enbl )
                               {
                                   // Only disabled properties are stored; absence means enabled.
                                   eT.put( name, enbl );
                               }
                               sort++;
                               // Stops at the first descriptor with a matching name.
                               break;
                           }
                       }
                   }
               }
            }
            else
            {
                // Without a viewer preference the order comes either from a name sort or from the
                // form class's displayable attribute order.
                String COPTH = IMAN_DISPLAY_REAL_PROP_NAME;
                String SORT_BY_NAME = "FORM_sort_props_when_displayed";
                boolean sortByName = true;
                IMANComponentFormType formType = null;
                String prefValue = DISPLAY_DISPLAYABLE_PROP_NAME;
                
                try
                {
                    IMANPreferenceService prefs = session.getPreferenceService();
                    prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, COPTH);
                    String sortFlag =  prefs.getString(IMANPreferenceService.IMAN_preference_all, SORT_BY_NAME);
                    // The sort preference turns name sorting off only when it equals "0" ignoring
                    // case; if the preferences cannot be read, sorting by name stays on.
                    if (sortFlag.equalsIgnoreCase(DISPLAY_DISPLAYABLE_PROP_NAME))
                        sortByName = false;
                }
                catch ( IMANException imanEx )
                {
                }
                
                if ( sortByName )
                {
                    // no viewer property preference, so sort based on display property name
                    sortByName(displayableProperties, prefValue);
                    
                }
                else
                {
                    // The form class's displayable attributes give the order. For example,
                    // attributes [B, A] and descriptors [A, B, C] become [B, A, C]: B is found at
                    // index 1 and swapped into slot 0, and A is then already in slot 1.
                    formType = (IMANComponentFormType)(session.getTypeComponent(className));
                    String definitionClassName = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
                    IMANAttribute[] displayableAttributes = session.getClassService().find(definitionClassName).getIMANDisplayableAttributes();
                    IMANPropertyDescriptor temp = null;
        
                    String rightName = null;
                    int sort = 0;
                    for ( int i=0; i<displayableAttributes.length; i++ )
                    {   
                    rightName = null;
                    // Names are compared as display names only when prefValue is exactly "0";
                    // otherwise internal names on both sides.
                    if (prefValue.equals(DISPLAY_DISPLAYABLE_PROP_NAME)) {
                            rightName = displayableAttributes[i].getAttributeDisplayName();
                    } else {
                            rightName = displayableAttributes[i].getAttributeName();
                    }
                    // Stops as soon as every slot has been filled.
                    for ( int k=0; k< displayableProperties.length && sort < displayableProperties.length; k++ )
                    {
                          String displayName = null;
                          if (prefValue.equals(DISPLAY_DISPLAYABLE_PROP_NAME)) 
                               displayName = displayableProperties[k].getDisplayName();
                          else 
                               displayName = displayableProperties[k].getName();
                          if ( rightName.equals(displayName) )
                          {
                             temp = displayableProperties[sort];
                             displayableProperties[sort] = displayableProperties[k];
                             displayableProperties[k] = temp;
                             sort++;
                             break;
                          }
                    }
                    }
                }
                
            }
               
            // The debug output lists each required and disabled entry by pairing the key and value
            // enumerations of the same table.
            if ( Debug.isOn("stylesheet,form,property,properties") )
            {
              if ( !rT.isEmpty() )
              {
                Debug.println("askRequiredEnabled - required: ");
                Enumeration keys = rT.keys();
                Enumeration elements = rT.elements();
                while(keys.hasMoreElements())
                {
                  Debug.println("    "+keys.nextElement()+" "+elements.nextElement());
                }
              }
              if ( !eT.isEmpty() )
              {
                Debug.println("askRequiredEnabled - enabled: ");
                Enumeration keys = eT.keys();
                Enumeration elements = eT.elements();
                while(keys.hasMoreElements())
                {
                  Debug.println("    "+keys.nextElement()+" "+elements.nextElement());
                }
              }
            }
        }
        catch  ( IMANException ie )
        {
        }
      }
    }
    
    /**
     * Sorts the array in place and returns it; String.compareTo is case-sensitive, so display
     * names "b" and "A" sort as "A", "b", and "B" sorts before "a".
     */
    private IMANPropertyDescriptor[] sortByName(IMANPropertyDescriptor[] props, final String prefValue)
    {
      Arrays.sort( props, new Comparator()
      {
        public int compare(Object obj1, Object obj2 )
        {
          IMANPropertyDescriptor desc1 = (IMANPropertyDescriptor)obj1;
          IMANPropertyDescriptor desc2 = (IMANPropertyDescriptor)obj2;

          String name1 = null;
          String name2 = null;
 
          // Only "1" compares internal names; every other preference value compares display names.
          if (prefValue.equals(DISPLAY_REAL_PROP_NAME)) {
                name1 = desc1.getName();
                name2 = desc2.getName();
          } else {
                name1 = desc1.getDisplayName();
                name2 = desc2.getDisplayName();
          }
          return name1.compareTo(name2);
        }
      });

      return props;
    }

    private void checkPomStoreForm()
    {
        IMANComponentType type = getTypeComponent();

        IMANComponent comp = getComponent();
        // A form component decides for itself; otherwise the form type's definition info decides.
        if ( comp != null && comp instanceof IMANComponentForm)
        {
          pomStoreForm = ((IMANComponentForm)comp).checkPomStoreForm();
        }
        else if ( type instanceof IMANComponentFormType )
        {
          try
          {
            IMANComponentFormType fType = (IMANComponentFormType)type;
            IMANComponentFormType.FormDefinitionInfo formInfo = fType.getFormDefinitionInfo(fType);
            String cName = formInfo.getDefinitionClassName();
            String fName = formInfo.getDisplayFileName();
            // Not POM-stored means a display file but no definition class, for example class ""
            // with file "a.xml"; any other combination counts as stored.
            if ( (cName == null || cName.length() <= 0) &&
                 (fName != null && fName.length() > 0) )
            {
                 pomStoreForm = false;
            }
            else
            {
                 pomStoreForm = true;
            }
          }
          catch ( IMANException le )
          {
            // If the definition cannot be read the form is treated as stored.
            pomStoreForm = true;
          }
        }
    }

    /**
     * Return whether the rendering is modified
     * @returns true if changes have been made to the rendering
     */
    public boolean isRenderingModified()
    {
        // Same guard as isObjectSavable: a non-POM form or a missing container is never reported
        // as modified.
        if ( ( showFormFlag && !pomStoreForm ) || beanContainer == null )
        {
          return false;
        }
        else
        {
          return beanContainer.isRenderingModified();
        }
    }

    /**
     * Set exploreContexts property
     * @param     contexts the array of AIFComponentContext objects
     */
    public void setExploreComponentContexts(AIFComponentContext[] contexts)
    {
      // Before the container exists the contexts are dropped, since they are not stored in
      // exploreContexts.
      if ( beanContainer != null )
      {
        beanContainer.setExploreComponentContexts(contexts);
      }
    }
    

    /**
     * Get exploreContexts property
     * @returns The array of AIFComponentContext objects
     */
    public AIFComponentContext[] getExploreComponentContexts()
    {
      if ( beanContainer != null )
      {
        return beanContainer.getExploreComponentContexts();
      }
      else
      {
        // Falls back to the inherited exploreContexts field when no container has been created.
        return exploreContexts;
      }
    }

    /**
     * Returns the form panel.
     * @return the form panel.
     */
    public JPanel getFormPanel()
    {
      return formPanel;
    }
    
    /**
     * Returns the bean table panel.
     * @return the bean table panel.
     */
    public PropertyBeanContainer getBeanContainer()
    {
      return beanContainer;
    }
    
    /**
       * Sets the page bar isvisible
     */
    public void setPagePanelVisible(boolean visible)
    {
    	// Walks the whole component tree under this panel.
    	setPagePanelVisible(this, visible);
    }
    
    /**
       * Sets the page bar isvisible
     */
    private void setPagePanelVisible(Container container, boolean visible)
    {
    	for(int i=0; i<container.getComponentCount(); i++)
    	{
    		Component component = container.getComponent(i);
    		// A PageBar is hidden or shown without descending into its children; any other
    		// container is searched recursively.
    		if(component instanceof PageBar)
    		{
    			((PageBar)component).setVisible(visible);
    		}
    		else if(component instanceof Container)
    		{
    			setPagePanelVisible((Container)component, visible);
    		}
    	}
    }

    /**
       * Sets the refresh after save flag
     */
    public void setRefreshAfterSaveFlag(boolean refresh)
    {
        // Only a container that exists at call time receives the flag.
        super.setRefreshAfterSaveFlag(refresh);
        if ( beanContainer != null )
        {
            beanContainer.setRefreshAfterSaveFlag(refresh);
        }
    }

    /**
     * Load a form
     * @param     requiredFlags the boolean required flags
     * @param     enabledFlags the boolean enabled flags
     * @throws    IMANException the IMANException object
     */
    public void loadForm(boolean[] requiredFlags, boolean[] enabledFlags)
            throws IMANException
    {

        // The cast requires a form component, which the form constructor guarantees.
        IMANComponentForm component = (IMANComponentForm) getComponent();
        // Stored forms use their form properties with the caller's flags; other forms go to
        // loadFileForm, which ignores the flags.
        if ( pomStoreForm )
        {
          try
          {
            properties = component.getFormIMANProperties();
          }
          catch ( IMANException e )
          {
            throw e;
          }

          panelRenderer
              = new PropertyPanelRenderer(
                  properties,
                  requiredFlags,
                  enabledFlags, component);

          // The renderer's own error flag becomes this panel's error state.
          errorFlag = panelRenderer.getErrorFlag();

          add("Center", panelRenderer);
        }
        else
        {
          loadFileForm(component);
        }
    }

  /**
   * Load a form that is not POM-stored, using all of its form properties.
   */
   private void loadFileForm(IMANComponentForm component)
           throws IMANException
   {
       IMANFormProperty[] formProperties = null;
       try
       {
         // A non-POM form uses all of its form properties; a failure here is passed to the caller.
         formProperties = component.getAllFormProperties();
       }
       catch ( IMANException e )
       {
         throw e;
       }
   
       IMANProperty[] localProperties = null;
       // Each form property is cast to IMANProperty; if the form returned null, the renderer
       // receives a null array.
       if ( formProperties != null )
       {
           int len = formProperties.length;
           localProperties = new IMANProperty[len];
           for ( int i=0; i<len; i++ )
           {
               localProperties[i] = (IMANProperty)formProperties[i];
           }
       }

       panelRenderer = new PropertyPanelRenderer(
               localProperties,
               null,
               null,
               component);
       
       errorFlag = panelRenderer.getErrorFlag();

       add(BorderLayout.CENTER, panelRenderer);
    }

    /**
    * Returns the renderer panel
    * @return   the renderer panel
    */
    public PropertyPanelRenderer getPropertyPanelRenderer()
    {
        return panelRenderer;
    }

    /**
     * get array of property names
     * @returns the array of property names
     */
    public String[] getPropertyNames()
    {
        // Computes names from the type alone, mirroring the descriptor choice in loadRendering but
        // without sorting or viewer reordering, so the order can differ from the panel.
        IMANComponent comp = getComponent();
        IMANComponentType type = getTypeComponent();
        if ( comp == null && type == null )
        {
            return null;  // don't have anything to retrieve properties for
        }

        IMANPropertyDescriptor[] propDesc = null;
        if ( showFormFlag && type instanceof IMANComponentFormType )
        {
            try
            {
                // A failure here leaves propDesc null, and the method then returns null.
                propDesc = ((IMANComponentFormType) type).getFormPropertyDescriptors();
            }
            catch ( IMANException e )
            {
            }
        }
        else
        {
            propDesc = type.getDisplayablePropertyDescriptors();
        }
    
        if ( propDesc == null || propDesc.length == 0 )
        {
            return null;  // doesn't have any properties
        }
    
        String[] props = null;
        int propCount = propDesc.length;
        props = new String[propCount];
        for ( int i=0; i<propCount; i++ )
        {
            props[i] = propDesc[i].getName();
        }
        
        return props;
    }

    public boolean isPageLoaded()
    {
        return isLoaded;
    }
    
    /**
     * Deferred loading: initRendering builds formPanel, which creates no container when the
     * page-bar flag is off, and the container is then created here the same way loadRendering
     * would.
     */
    public JPanel loadPage()
    {
      try
      {
        initRendering();
        IMANComponent comp = getComponent();
        IMANComponentType type = getTypeComponent();
        if ( comp != null )
            {
            if ( propTable != null )
              {
                beanContainer = new PropertyBeanContainer(formPanel,
                                                        comp,
                                                        propTable,
                                                        requiredTable,
                                                        enabledTable);
              }
              else
              {
                beanContainer = new PropertyBeanContainer(formPanel,
                                                       comp,
                                                       requiredTable,
                                                       enabledTable);
              }
            }
            else
            {
              beanContainer = new PropertyBeanContainer(formPanel,
                                                        type,
                                                        requiredTable,
                                                        enabledTable);
            }
      }
      catch ( Exception ee )
      {
        setErrorFlag(true);
        if ( Debug.isOn("stylesheet,form,property,properties") )
        {
          Debug.printStackTrace(ee);
        }
      }
      // Returned even after a failure, so the caller may receive null.
      return formPanel;
    }

   /**
    * Lays out one row per descriptor, with a name label in column 1 and a value component in
    * column 2, adds the more/less link for non-form rendering, and wraps the result for the page
    * bar or the express header as the flags require.
    */
   public JPanel buildAutoRendering(
                     IMANPropertyDescriptor[] propDesc,
                     boolean useDisplayableName)

    {
       // Null tells loadRendering that there is nothing to show; formPanel then stays null.
       if(propDesc == null || propDesc.length == 0)
       {
           return null;  // must have something to render
       }

       // Create the container
       IMANComponent comp = getComponent();
       IMANComponentType type = getTypeComponent();

       Registry registry = Registry.getRegistry(this);
    
       String expressEnabled = System.getProperty("LAUNCH_EXPRESS");
       JComponent compTable = null;
       
       // Create a panel
       BarPanel paneler = new BarPanel();
       JPanel paneler_complete = new  JPanel(new VerticalLayout());
       // The express header needs the same system property and type name check as loadRendering,
       // plus a non-empty masterPorperties.
       if(expressEnabled != null && expressEnabled.equalsIgnoreCase("true") && (masterPorperties != null && masterPorperties.length > 0) && (type.getTypeName().equals(registry.getString("StdRevMaster")) || type.getTypeName().equals(registry.getString("ItemRevMaster"))) ){
               paneler_complete.setBackground(Color.white); 
               paneler.setOpaque(false);
               paneler.setBackground(Color.white);
               paneler.setLayout(new PropertyLayout(5, 5, 15, 5, 5, 5));
               int i;
               for (i=0; i < masterPorperties.length; i++)
               {
                   JLabel labelName = new JLabel (masterPorperties[i].getName());
                   JTextField name = new JTextField();
                   name.setPreferredSize(new Dimension(80, 20));
                   name.setText(masterPorperties[i].getUIFValue());
                   name.setEditable(false);
                   name.setEnabled(true);
                  // Row i+1 holds the master property name in column 1 and its value in a
                  // read-only field in column 2; for example, i=0 gives "1.1.right.top..." and
                  // "1.2.left.top...".
                  paneler.add(""+(i+1)+".1.right.top.preferred.preferred", labelName);
                 paneler.add(""+(i+1)+".2.left.top.preferred.preferred", name);
               }
        
       }
   
       BarPanel pane = new BarPanel();
       pane.setOpaque(false);
       pane.setLayout(new PropertyLayout(5, 5, 15, 5, 5, 5));

       // Rows start at 1 and advance once per descriptor; value components always go in column 2.
       int fieldNo = 1;
       int column = 2;
       final String headed = "headed";
       final String headedDefault = "false";

       // Both headers are built every time but are only added to the express layout.
       JPanel paneler1 = new Header(IMANTypeRenderer.getIcon(comp, false), registry.getString("ItemMasterData"));
       JPanel paneler2 = new Header(IMANTypeRenderer.getIcon(comp, false), registry.getString("ItemRevisionMasterData"));
       paneler1.setOpaque(false);
       paneler2.setOpaque(false);
       System.out.println("propDesc.length  :" + propDesc.length);
       for(int i=0; i<propDesc.length; i++)
       {
            String renderingHint = "";
            Hashtable qualifiers = null;

            String propName = null;
            propName = propDesc[i].getName();

            PropertyNameLabel propNameLabel = new PropertyNameLabel();
            propNameLabel.setProperty(propName);
            propNameLabel.setDisplayableName( useDisplayableName );
            
            // The label goes in column 1 of row fieldNo; the third descriptor, for example, gets
            // "3.1.right.top.preferred.preferred".
            pane.add(""+fieldNo+".1.right.top.preferred.preferred", propNameLabel);
            
            // Owning group and user render as object links, with a modifiable=false qualifier
            // passed to XMLRendering.
            if (propName.equals("owning_group") || propName.equals("owning_user") )
            {
                  renderingHint = "objectlink";
                  qualifiers = new Hashtable();
                  qualifiers.put("modifiable", "false");
            }

            // A single-valued release status shows as a plain label; an array keeps the hint
            // chosen so far.
            if ( propDesc[i].getTypeComponent() instanceof IMANComponentReleaseStatusType )
            {
                if ( !propDesc[i].isArray() )
                {
                    renderingHint = "label";
                }
            }
            
            // XMLRendering supplies the hint only when none of the special cases applied.
            if ( renderingHint .equals("") )
            {
                 renderingHint  = XMLRendering.getDefaultRenderingHint(type, comp, propName);
            }
            
            compTable = XMLRendering.getRenderingComponent( renderingHint, headed, headedDefault,
                            propName, useDisplayableName, qualifiers, type);
            
            //add textarea scroll panel
            if ( compTable instanceof JTextArea )
            {
                  JScrollPane sP = new JScrollPane(compTable);
                  sP.setOpaque(false);
                  sP.getViewport().setOpaque( false );
                  String xySizes = ".left.top.preferred.preferred";
                  
                  pane.add(""+fieldNo+"."+column+xySizes,
                                   sP);
            }
            else if ( compTable instanceof LOVUIComponent )
            {
                  JPanel paneLOV = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
                  paneLOV.setOpaque( false );
                  paneLOV.add("left.bind.left.center", compTable);
                  pane.add(""+fieldNo+"."+column+".left.top.preferred.preferred", paneLOV);
            }
            else
            {
                  pane.add(""+fieldNo+"."+column+".left.top.preferred.preferred", compTable);
            }

          fieldNo++;
      }

      // The link text doubles as the toggle state, switching between these two registry strings.
      String detailsCollapsed = Registry.getRegistry(this).getString("detailsCollapsed");
      String detailsExpanded = Registry.getRegistry(this).getString( "detailsExpanded");
        final HyperLink moreLessLabel = new HyperLink( detailsCollapsed );
        moreLessLabel.addMouseListener( new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The next state is read from the current text: while the collapsed text
                        // is shown, a click sets the expanded text and rebuilds with showMore
                        // true, and the next click reverses it.
                        boolean showMore = moreLessLabel.getText().equals(detailsCollapsed);
                        String text = (showMore) ? detailsExpanded :  detailsCollapsed;
                        moreLessLabel.setText(text);
                        // propTable is read when the link is clicked, so it reflects the field's
                        // value at that moment.
                        XMLRendering.buildPanelByMoreLessFlag( comp,  propTable,
                                showMore,   pane);

                        // The pane is repainted and revalidated so the rows changed by the rebuild
                        // are laid out again.
                        pane.repaint();
                        pane.revalidate();
                    }
                });
            }
        });


        // Non-form rendering gets the more/less link in the row after the last property (four
        // descriptors put it at row 5) and starts in the collapsed state.
        if ( !showFormFlag)
        {
            pane.add(""+fieldNo+".1.left.top.preferred.preferred", moreLessLabel);
            XMLRendering.buildPanelByMoreLessFlag(
                    comp,
                    propTable,
                    false,
                    pane);
        }
 
        //Now to allow multiple page bars insert this pane into the group.
        if ( addToPageBarFlag )
        {
            // With the page bar, the pane sits in a transparent scroll pane above a PageBar that
            // lists it as the "General" page.
            JPanel paneGroup = new JPanel( new VerticalLayout(0, 0, 0, 0, 0));
            paneGroup.setOpaque(false);

            JScrollPane sp = new JScrollPane( paneGroup );
            sp.getViewport().setOpaque( false );
            sp.setOpaque(false);
            sp.setBorder( null );
            // Both scroll bars move 15 pixels per unit step.
            sp.getVerticalScrollBar().setUnitIncrement(15);
            sp.getHorizontalScrollBar().setUnitIncrement(15);

            PageBar pageBar = new PageBar();
            paneGroup.add("unbound", pane);
            pageBar.addPage("General", pane);
            
            JPanel paneTotal = new JPanel(new BorderLayout());
            paneTotal.setOpaque(false);
            paneTotal.add( "Center", sp );
            paneTotal.add( "South", pageBar );
            // Express layout stacks the item header, the master data rows, the revision header and
            // then the main panel.
            if(expressEnabled != null && expressEnabled.equalsIgnoreCase("true") && (masterPorperties != null && masterPorperties.length > 0) && (type.getTypeName().equals(registry.getString("StdRevMaster")) || type.getTypeName().equals(registry.getString("ItemRevMaster"))) ){
               paneler_complete.add( "top.bind", paneler1);
               paneler_complete.add( "top", paneler);
               paneler_complete.add( "top", paneler2);
               paneler_complete.add( "unbound", paneTotal );
               return paneler_complete;
            }
            else
            {
              return paneTotal;
            }
        }
        else   //just return the pane
        {
            if(expressEnabled != null && expressEnabled.equalsIgnoreCase("true") && (masterPorperties != null && masterPorperties.length > 0) && (type.getTypeName().equals(registry.getString("StdRevMaster")) || type.getTypeName().equals(registry.getString("ItemRevMaster"))) )
            {
              // Without the page bar the express layout stacks the same headers above the bare
              // pane.
              paneler.setVisible(true);
              paneler_complete.add( "top.bind", paneler1);
              paneler_complete.add( "top", paneler);
              paneler_complete.add( "top", paneler2);
              paneler_complete.add( "unbound", pane );
              return paneler_complete;
            }
            else
            {
              return pane;
            }
        }
   }

    /**
     * Filled only by getItemRevisionProperties; while it stays null the express header is skipped.
     */
    private IMANProperty[] masterPorperties = null;
    /**
     * Panel that paints its children first and then, while paintFlag is set, a vertical stripe
     * down its left edge in a colour derived from the system active caption colour.
     */
    public class BarPanel extends JPanel
    {
      public boolean paintFlag = true;
      
      public void paint( Graphics g )
      {
        super.paint( g );
        
        if ( paintFlag )
        {
          Dimension size = getSize();
          Color c = ColorUtilities.contrast(ColorUtilities.darken(SystemColor.activeCaption, 0.2), 0.4);
          g.setColor(c);
          // The stripe is 3 pixels wide at x 0 and ends one pixel short of the panel height.
          g.fillRect(0, 0, 3, size.height - 1);
        }
      }
      
      /**
       * Does not repaint; the new flag takes effect at the next paint.
       */
      public void setPaintBarFlag(boolean paintBarFlag)
      {
        paintFlag =  paintBarFlag;
      }
    } 
}
