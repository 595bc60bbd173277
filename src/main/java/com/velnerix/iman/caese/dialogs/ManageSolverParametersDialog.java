/*
 * Lets the user pick a solver for the first selected analysis revision, edit a solver-parameter
 * form for it, and attach that form to the revision. initUI takes one of two paths. If the
 * selection already names a solver but has no child of the matching form type, it calls load at
 * once. Otherwise it shows a combo box of solver names read from a list of values, and picking one
 * calls load. load creates a new form, builds a form panel from its properties and places it in
 * paramPanel. OK saves that panel and calls attachSolverForm, while Apply only saves. Form type
 * names come from getSolverParamFormTypeName, which also refreshes versionName from preferences.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.commands.ManageSolverParametersCommand;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ManageSolverParametersDialog extends AbstractAIFDialog implements SwingConstants
{
    private Frame frame;
    private CAESEApplication theApp;
    private IMANSession session;

    public JLabel infoLabel;
    public Frame parentFrame;
    public Registry r;

    public JLabel solverLabel;
    public JComboBox solverComboBox;

    /* Solver Panel */
    public JPanel solverPanel;

    /* Solver Parameter Group Component */
    public JPanel paramPanel;

    /* Main panel of the dialog */
    public JPanel solverParamPanel;
    public JScrollPane scrollPane;
    public JScrollPane paramScrollPane;

    public String solverName = null;
    /**
     * Starts empty and is read from the preference named by SOLVER_VERSIONNAME in initUI, then
     * again on each getSolverParamFormTypeName call. While it is empty, load and
     * getSolverParamFormTypeName post a warning instead of building a form.
     */
    public String versionName = "";
    /**
     * Set by each load call and passed on by attachSolverForm, so load has to run before OK for
     * the attachment to get a type name.
     */
    public String solverFormType = null;
    public PropertyRulesHelper propRule;
    public IMANComponentForm solverForm = null;
    /**
     * Stays null until load has built a panel. OK and Apply save only when it is set, and
     * attachSolverForm then passes a null form.
     */
    public AbstractIMANForm formPanel = null;

    private JButton okButton;
    private JButton applyButton;

    /**
     * Preference keys. When the two suffix preferences come back empty, the code falls back to
     * "SolverParam Form" and "SolverType".
     */
    public final static String SOLVER_VERSIONNAME = "NX_CAE_solver_version";
    public final static String SOLVERPARAM_FORM_SUFFIX = "CAE_solverparam_form_suffix";
    public final static String SOLVERTYPES_LOV_SUFFIX = "CAE_solvertypes_listofvalues_suffix";


    public ManageSolverParametersDialog(ManageSolverParametersCommand target, CAESEApplication theApp)
    {
        // Delegates to the three-argument constructor, which does not read its Boolean argument.
        this(target,theApp,new Boolean(false));
    }

    public ManageSolverParametersDialog(ManageSolverParametersCommand target, Boolean dummy)
    {
        super(target.parentFrame, false);
        frame = target.parentFrame;
        initUI();
    }

    /* Constructor for class */		
    public ManageSolverParametersDialog(ManageSolverParametersCommand target, CAESEApplication theApp, Boolean a)
    {   
        super(target.parentFrame, false);
        frame 	= target.parentFrame;
        this.theApp  = theApp;
        // session has to be set before initUI, because initUI reads preferences and type
        // components through it.
        session = (IMANSession) this.theApp.getSession();

        initUI();	
    }

    /* Builds the dialog components */
    private void initUI()
    {
        r = Registry.getRegistry(this);
        // Only the first selected component is examined below, and its solver_name property
        // decides which path the dialog takes.
        InterfaceAIFComponent[] iports = this.theApp.getActivePanel().getSelected();
        setTitle(r.getString("solverParam.TITLE"));

        Object a[] = null;
        int b  = 0;

        infoLabel  = new JLabel(r.getString("solverParamInfo.LABEL"),r.getImageIcon("info.ICON"), LEFT );
        infoLabel.setForeground(Color.BLUE);

        /* Solver Panel ...*/
        solverPanel = new JPanel(new PropertyLayout(5, 8));

        solverLabel = new JLabel(r.getString("solverParam.LABEL"),LEFT);

        /* Solver Parameter Panel Group Component ... */
        paramPanel = new  JPanel(new VerticalLayout(2, 10, 10, 10, 10));

        try
        {
		/* Getting the VersionName from the preferences */
		IMANPreferenceService preferenceService = session.getPreferenceService();
		versionName = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);

		/* Checking whether the solver parameter form is already attached or not */
		AIFComponentContext[] children  = iports[0].getChildren();

		// When a solver is already recorded, no combo box is shown and solverPanel stays empty.
		// The form is loaded only if none of the component's children has the matching form type,
		// so no second form is built when one already exists.
		if(!iports[0].getProperty("solver_name").toString().equalsIgnoreCase(""))
		{
			boolean formFound = false;
			{
				for(int j=0; j<children.length;j++)	
				{
					// The comparison is case-insensitive. The expected type name is recomputed for
					// every child, which repeats the preference reads in
					// getSolverParamFormTypeName.
					if( children[j].getComponent().getProperty("object_type").equalsIgnoreCase(getSolverParamFormTypeName(iports[0].getProperty("solver_name").toString())))
					{
						formFound = true;
	
					}
				}

			}

			if(formFound == false)
			{
				load(iports[0].getProperty("solver_name").toString());

			}

		}
		else
		{
			/* Creates a combobox containing a set of choices */
			this.solverComboBox = new JComboBox();

			solverComboBox.addItem("");
			String[] Solvertypes  = null;
			String colval = "";

            /* Getting the Solver Types Suffix */
            String solverLOV_Suffix = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,SOLVERTYPES_LOV_SUFFIX);
            // The list of values is named version plus suffix. For example, version "V1" with the
            // default suffix gives "V1SolverType".
            if(solverLOV_Suffix.equalsIgnoreCase(""))
				solverLOV_Suffix = "SolverType";

            colval = this.versionName + solverLOV_Suffix;

            /* Getting the Lov Type Component through session */
            IMANComponentListOfValuesType lovComponent = (IMANComponentListOfValuesType)session.getTypeComponent("ListOfValues");

            IMANComponentListOfValues[] lovs = lovComponent.find(colval);

            // Only the first list of values found under that name is used.
            Solvertypes = lovs[0].getListOfValues().getStringListOfValues();

            LOV solverlov = new LOV(Solvertypes);

            // The new model replaces the empty item added above. LOV supplies its own leading
            // empty entry.
            solverComboBox.setModel(solverlov);

            solverComboBox.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent ie)
                    {
                        // Item listeners also fire on deselection, so filtering to SELECTED makes
                        // load run once per pick. It also enables the OK and Apply buttons that
                        // were disabled further down.
                        if (ie.getStateChange() != ItemEvent.SELECTED)
                            return;
                        load(solverComboBox.getSelectedItem().toString());
                        okButton.setEnabled(true);
                        applyButton.setEnabled(true);
                    }
                });

            solverPanel.add("1.1.center.right.resizable.resizable", solverLabel);
            solverPanel.add("1.2.center.right.resizable.resizable", solverComboBox);
        }
	   }
	   catch(Exception e)
	   {
		// Failures here are only printed, and the dialog is still assembled from whatever panels
		// exist.
		e.printStackTrace();

	   }

	   solverParamPanel = new JPanel(new VerticalLayout(5,10,10,10,10));

	   solverParamPanel.add("top.bind.center.center", solverPanel);
	   solverParamPanel.add("unbound.bind",paramPanel);

	   JPanel solverParamButtonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 80));

	   /* Adding the Listeners*/
	   this.okButton   = new JButton("Ok");
	   this.okButton.addActionListener  (new ActionListener(){
		public void actionPerformed( ActionEvent ae ){
			// Saving comes before attaching so the attached form carries the edited values. The
			// panel refresh after dispose shows the result in the application.
			if(formPanel != null)
				formPanel.saveForm();

			/* attach the Forms to their respective revisions which are currently not associated with
				the revision */
			IMANComponentCAEAnalysisRevisionType lType = null;
			try
			{
				lType = (IMANComponentCAEAnalysisRevisionType)session.getTypeComponent("CAEAnalysisRevision"); //$NON-NLS-1$
				attachSolverForm(lType);
			}
			catch (IMANException imane)
			{
				imane.printStackTrace();
			}

			// The dialog closes even when the attach step failed, since that exception is only
			// printed.
			setVisible(false);
			dispose();

			theApp.getActivePanel().refresh();
		}
	   });
	   solverParamButtonPanel.add(okButton);

	   this.applyButton = new JButton("Apply");
	   this.applyButton.addActionListener(new ActionListener(){
		// Apply saves without closing, so the user can keep editing or switch solvers.
		public void actionPerformed( ActionEvent ae ){
			if(formPanel!=null)
				formPanel.saveForm();
		}
	   });
	   solverParamButtonPanel.add(applyButton);

	   try
	   {

		/* If no solver is selected then OK and Apply buttons should be disabled */
		if(iports[0].getProperty("solver_name").toString().equalsIgnoreCase(""))
		{
			// These stay disabled until a combo box selection enables them in the item listener.
			okButton.setEnabled(false);
			applyButton.setEnabled(false);

		}
	   }
	   catch (Exception e)
	   {
		e.printStackTrace();		
	   }

	   JButton closeButton = new JButton("Cancel");
	   closeButton.addActionListener(new ActionListener()
	   {
		// Cancel closes without calling saveForm, so edits not yet applied are dropped.
		public void actionPerformed(ActionEvent ae)
		{
			setVisible(false);
			dispose();
		}
	   });

	   solverParamButtonPanel.add(closeButton);

	   solverParamPanel.add("bottom",solverParamButtonPanel);
	   solverParamPanel.add("bottom",new Separator());

	   scrollPane = new JScrollPane(solverParamPanel);
	   scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	   getContentPane().add(scrollPane);

	   setSize(450,550);
	   centerToScreen();
    }

    /* This method load the respective Solver Parameter Form corresponding to Solver selected */    
    public void load(String solverName)
    {
	/* Getting the targeted component */
	AIFComponentContext[] targets= theApp.getActivePanel().getTargetContexts();
	IMANProperty[] Properties = null;
	Object a[] = null;
	int b = 0;

	// The previous form panel is removed first, so switching solvers leaves only the newly loaded
	// form on screen.
	paramPanel.removeAll();
	solverForm = null;

	if (solverForm == null)
	{
		/* Checking the versionName read from the preferences */
		if(this.versionName.equalsIgnoreCase(""))
		{
			// An empty version prevents building any form type name, so nothing is created.
			MessageBox.post(parentFrame, r.getString("versionAbsent"), r.getString("warning.TITLE"), MessageBox.WARNING);
			return;
		}

		IMANComponentFormType solverFormType_InterFace  = null;
		String sParamFmSuffix = "";

		try
		{
			IMANPreferenceService preferenceService = session.getPreferenceService();

			sParamFmSuffix  = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,SOLVERPARAM_FORM_SUFFIX);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(sParamFmSuffix.equalsIgnoreCase(""))
			sParamFmSuffix = "SolverParam Form";

		this.solverFormType = getSolverParamFormTypeName(solverName);				

		try
		{
			// The form name joins the target's item id and revision id, for example
			// "123/A-SolverParamForm". The first target context must be a configured attachment
			// line for these casts to succeed.
			String formName = ((IMANComponentCfgAttachmentLine)targets[0].getComponent()).getUnderlyingComponent().getProperty("item_id") + "/" + ((IMANComponentCfgAttachmentLine)targets[0].getComponent()).getUnderlyingComponent().getProperty("item_revision_id") + "-SolverParamForm";

			solverFormType_InterFace = (IMANComponentFormType)session.getTypeService().getTypeComponent(solverFormType);
			// A brand-new form is created on each call. Any failure in naming, type lookup or
			// creation ends in a warning with paramPanel left empty.
			solverForm = solverFormType_InterFace.create(formName,"",this.solverFormType,false);
		}
		catch(Exception Ex)
		{
				MessageBox.post(parentFrame, r.getString("failFindSolverForm"), r.getString("error.TITLE"), MessageBox.WARNING);
				return;
		}
	}

	if (solverForm == null)
	{
		MessageBox.post(parentFrame, r.getString("failFindSolverForm"), r.getString("error.TITLE"), MessageBox.WARNING);
		return;
	}
	if (Properties == null)
	{
		try
		{
			// The property list and the form panel both come from the same new form. If either
			// call throws, the error is only printed.
			Properties = solverForm.getFormIMANProperties();
			formPanel = FormLoader.load(solverForm);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	String ar[]=null;
	if (b == 0)
	{
		try
		{
			// a holds one value per property, in the same order as the names collected in ar
			// below.
			a = new Object[Properties.length];
			for(int i=0; i < Properties.length; i++)
			{
				// a was just allocated, so every slot is null and each property is read.
				if (a[i] == null || a[i].equals(""))
				{
					// Scalar properties use their UI value. Array properties are read by
					// descriptor type, and any type not listed leaves the slot null.
					if (Properties[i].isNotArray())
					{
						a[i] = Properties[i].getUIFValue();
					}
					else
					{
						/* Reading the array value according to the property type */
						switch(Properties[i].getDescriptor().getType())
						{
							case IMANProperty.PROP_char:
								a[i]= Properties[i].getCharValueArray();
								break;
							case IMANProperty.PROP_date:
								a[i]= Properties[i].getDateValueArray();
								break;
							case IMANProperty.PROP_double:
								a[i]= Properties[i].getDoubleValueArray();
								break;
							case IMANProperty.PROP_float:
								a[i]= Properties[i].getFloatValueArray();
								break;
							case IMANProperty.PROP_int:
								a[i]= Properties[i].getIntValueArray();
								break;
							case IMANProperty.PROP_logical:
								a[i]= Properties[i].getLogicalValueArray();
								break;
							case IMANProperty.PROP_short:
								a[i]= Properties[i].getShortValueArray();
								break;
							case IMANProperty.PROP_string:
								a[i]= Properties[i].getStringValueArray();
								break;
							case IMANProperty.PROP_typed_reference:
							case IMANProperty.PROP_untyped_reference:
							case IMANProperty.PROP_external_reference:
							case IMANProperty.PROP_typed_relation:
							case IMANProperty.PROP_untyped_relation:
								a[i]= Properties[i].getReferenceValueArray();
								break;
							case IMANProperty.PROP_note:
								a[i]= Properties[i].getNoteValueArray();
								break;
						}
					}
				}
			}
			ar = new String[Properties.length];
			for(int i=0;i<Properties.length;i++)
			{
				// The names are kept parallel to a so setValues can pair each name with the value
				// at the same index.
				ar[i] = Properties[i].getPropertyName();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	if(formPanel != null)
	{
		if(b == 0)
			formPanel.setValues(ar,a);
		paramPanel.add("top.bind.center.center", formPanel);
		// The dialog is resized and recentred only when a panel was added.
		setSize(400,510);
		centerToScreen();
		this.validate();
		this.repaint();
	}
	this.validate();
	this.repaint();
    }

    /* Attaching newly created form to the targeted component */
    public void attachSolverForm(IMANComponentCAEAnalysisRevisionType lType)
    {
	/* Getting the targeted component */
	AIFComponentContext[]  targets= theApp.getActivePanel().getTargetContexts();

	try 
	{
		/* getting Item Id Property of selected Component */
		String seltedID  = ((IMANComponentCfgAttachmentLine)targets[0].getComponent()).getUnderlyingComponent().getProperty("item_id");

		/* getting Item Rev Id Property of selected Component */
		String seltedRev = ((IMANComponentCfgAttachmentLine)targets[0].getComponent()).getUnderlyingComponent().getProperty("item_revision_id");

		if (lType != null)
		{
			IMANComponentForm form   = null;
	
			if(formPanel != null)
			{
				// Without a form panel, form stays null and the revision type's call receives
				// null.
				form = formPanel.getFormComponent();
			}

			try
			{
				lType.createAttachSolverParamForm(seltedID, seltedRev, this.solverFormType, form);
			}
			catch (IMANException imae)
			{
				imae.printStackTrace();
				// Attach errors are shown to the user as well as printed. Other failures, such as
				// the casts above, are only printed.
				MessageBox.post(parentFrame, imae.getMessage(), r.getString("error.TITLE"), MessageBox.WARNING);
			}
		}
	}
	catch (Exception ae)
	{
		ae.printStackTrace();
	}
    }
    /**
     * Finds the form type name for a solver. It first tries the name composed as version + solver
     * + suffix, then searches for a class and form type that match. It returns "" when no version
     * is set, and otherwise falls back to the composed name.
     */
    public String getSolverParamFormTypeName(String solverName)
    {
	String formType = "";
	String sParamFmSuffix = ""; 

	// This local registry hides the field r, so the warning text comes from that fixed registry.
	Registry r = Registry.getRegistry ("com.velnerix.iman.caese.commands.newcaeitem.newcaeitem");

	try
	{
		IMANSession session = (IMANSession)this.theApp.getSession();
		IMANPreferenceService preferenceService = session.getPreferenceService();
		// This overwrites the shared versionName field, so every caller sees the latest preference
		// value.
		this.versionName = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);
		sParamFmSuffix = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, SOLVERPARAM_FORM_SUFFIX);

	}
	catch(Exception e)
	{};

	if(this.versionName.equalsIgnoreCase(""))
	{
			MessageBox.post(parentFrame, r.getString("versionAbsent"), r.getString("warning.TITLE"), MessageBox.WARNING);
			return "";
	}

	if(sParamFmSuffix.equalsIgnoreCase(""))
	{
		sParamFmSuffix  = "SolverParam Form";
	}

	try
	{
		IMANTypeService typeService = ((IMANSession)this.theApp.getSession()).getTypeService();

		// For example, version "V1", solver "S" and the default suffix give "V1SSolverParam Form".
		formType = this.versionName + solverName + sParamFmSuffix;

		try
		{
			// An exact type match wins at once. A lookup exception just moves on to the search
			// below.
			if (typeService.getTypeComponent(formType) != null)
			{
				return formType;
			}
		}
		catch(Exception e)
		{};

		// Fallback: take the first subclass of CAESolverManagerStore whose name starts with the
		// version and whose solver_name initial value matches, ignoring case.
		IMANClass IClass[] = ((IMANSession)theApp.getSession()).getClassService().find("CAESolverManagerStore").getAllSubClasses();
		int p=0;
		int noofattributes = IClass.length;
		IMANClass defClass = null;

		while(p<noofattributes)
		{
			if(IClass[p].getClassName().startsWith(this.versionName) )
			{
				if (IClass[p].getAttributeInitialValue("solver_name").equalsIgnoreCase(solverName))
				{
					defClass = IClass[p];
					break;								
				}	
			}
			p++;
		}

		// Scans the displayable form type names for one whose default class is the class found
		// above.
		String[] lovLabels = IMANUtilities.getDisplayableTypeNames((IMANSession)theApp.getSession(), "Form");
		int noofLabels = lovLabels.length;

		for (int k=0; k<noofLabels; k++)
		{
			IMANComponentType type = typeService.getTypeComponent(lovLabels[k]);
	 
			if (type instanceof IMANComponentFormType)
			{
				IMANComponentFormType formtype = (IMANComponentFormType)type;

				String defaultClass = formtype.getDefClassName(formtype);
				if (defClass.getClassName().equals(defaultClass))
				{
					if( lovLabels[k].startsWith(this.versionName) )
					{
						// The first form type that also starts with the version and ends with the
						// suffix is returned.
						if (lovLabels[k].endsWith(sParamFmSuffix))
							return lovLabels[k];		
					}
				}
			}
		}

	}
	catch(Exception ie)
	{
		/* Falls back to the composed form type name */
	}

	// Reached when nothing matched or the search threw. The composed name is returned even if no
	// such type exists.
	return formType;
    }

    /**
     * Combo box model holding the solver names, with an empty entry placed first.
     */
    class LOV extends DefaultComboBoxModel
    {
	/* Constructor */
	public LOV(String[] strLov)
	{
		addElement("");
	   	for(int i = 0; i< strLov.length ; i++ )
	   	{
			this.addElement(strLov[i]);
	   	}
       }
   }

}
