/*
 * Lets the user manage solver parameters for the first selected component. If that component
 * already has a child form whose type matches its solver, that form is opened; otherwise a
 * ManageSolverParametersDialog becomes the runnable. The constructor first requires a
 * version-prefixed solver-types list of values to exist. getSolverParamFormTypeName builds the
 * expected form type name from preferences and the solver name, and the two methods share the
 * versionName field.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.ManageSolverParametersDialog;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ManageSolverParametersCommand extends AbstractAIFCommand
{
	private CAESEApplication theApp;
    public Frame parentFrame;

    public static final String SOLVER_VERSIONNAME              = "NX_CAE_solver_version";
    public static final String SOLVERPARAM_FORM_SUFFIX         = "CAE_solverparam_form_suffix";
    public static final String SOLVERTYPES_LOV_SUFFIX          = "CAE_solvertypes_listofvalues_suffix";

    private String versionName;

    public ManageSolverParametersCommand(Frame Parent, CAESEApplication app)
    {
        int intIndex = 0;
        boolean foundForm = false;

        theApp = app;
        parentFrame = Parent;

        // Only the first selection is used. With an empty selection, Selections[0] throws, the
        // catch below reports it, and no runnable is set.
        InterfaceAIFComponent[] Selections = theApp.getActivePanel().getSelected();
          
        try
        {           
           IMANSession theSession = (IMANSession) app.getSession();
           IMANPreferenceService myPrefService = theSession.getPreferenceService();
           versionName = myPrefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);
           String lovName = myPrefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVERTYPES_LOV_SUFFIX);  // SolverType
           if (lovName.equalsIgnoreCase(""))
            lovName="SolverType";
           // The LOV name is the version prefix plus the suffix, e.g. version "V1" with the
           // default suffix gives "V1SolverType".
           lovName=versionName+lovName;
           IMANComponentType compType = (theSession.getTypeComponent("ListOfValues"));
           // If no list of values has that name, a warning is shown and the constructor returns
           // before any selection is examined, so no runnable is set.
           if (((IMANComponentListOfValuesType)compType).find(lovName).length==0)
           {
             MessageBox.post(this.parentFrame,
                "Solver Names LOV is not defined",
                "No LOV",
                MessageBox.WARNING);
             return;
           }
           AIFComponentContext[] allChildren = Selections[0].getChildren();
           // A component with an empty solver_name skips the search, leaving foundForm false so
           // the dialog is offered.
           if (!Selections[0].getProperty("solver_name").toString().equalsIgnoreCase(""))
           { 
             // When the version preference is empty, each call below posts a warning and returns
             // an empty string.
             for (int i =0; i < allChildren.length; i++)
             {
               // The type name is recomputed for every child and the loop does not stop at a
               // match, so the last matching child wins.
               if (allChildren[i].getComponent().getProperty("object_type").equalsIgnoreCase(getSolverParamFormTypeName(Selections[0].getProperty("solver_name").toString())))
               {
                   foundForm = true;
                   intIndex = i;
               }
             }
           }

           if (foundForm)
            {
                InterfaceAIFComponent solverForm = allChildren[intIndex].getComponent();
                // The form is opened modeless through the session's open command; this path sets
                // no runnable.
                theSession.getOpenCommand( new Object[] { app.getDesktop(),
                                                                solverForm}).executeModeless();
            }
            else
            {
                setRunnable(new ManageSolverParametersDialog(this, app));
            }

       }
       catch( Exception e)
       {
             e.printStackTrace();
             MessageBox.post(parentFrame, e);
       }
    }

    /**
     * Builds the solver-parameter form type name for solverName, returning an empty string after a
     * warning if no version preference is set.
     */
    public String getSolverParamFormTypeName(String solverName)
    {
        IMANSession theSession = (IMANSession)theApp.getSession();
        Registry reg = Registry.getRegistry("com.velnerix.iman.caese.commands.newcaeitem.newcaeitem");
        String newCAEitemformName = "";
        String formTypeName = "";
        String subStr = "";

        // Preference read failures are ignored: formTypeName stays empty and versionName keeps the
        // value it already had.
        try
        {
            IMANPreferenceService myPrefService = theSession.getPreferenceService();
            versionName = myPrefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);
            formTypeName= myPrefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVERPARAM_FORM_SUFFIX);  // SolverParam Form
       
        }
        catch( Exception e)
        {
        }
        if (versionName.equalsIgnoreCase(""))
        {
            MessageBox.post(parentFrame, reg.getString("versionAbsent"), reg.getString("warning.TITLE"), MessageBox.WARNING);
            return "";
        }
        else
        {
            if (formTypeName.equalsIgnoreCase(""))
                formTypeName = "SolverParam Form";

            try
            {
                IMANTypeService myService = theSession.getTypeService();
                subStr = versionName + solverName;
                // The candidate joins version, solver and suffix, e.g. "V1", "Abc" and the default
                // give "V1AbcSolverParam Form"; it is also the fallback result.
                newCAEitemformName = subStr + formTypeName;
                try
                {
                   // A type registered under exactly that name is returned at once; lookup errors
                   // are swallowed and the search goes on.
                   IMANComponentType theType = (myService.getTypeComponent(newCAEitemformName));
                   if (theType != null)
                       return newCAEitemformName;
                }
                catch (Exception ex) {;}
                // Otherwise the first subclass of CAESolverManagerStore whose class name starts
                // with the version and whose solver_name initial value equals solverName, ignoring
                // case, is taken.
                IMANClass tc = theSession.getClassService().find("CAESolverManagerStore");
                IMANClass [] subs = tc.getAllSubClasses();
                IMANClass matchingclass = null;
                
                for(int j=0, n=subs.length; j<n; ++j)
                { 
                    if(subs[j].getClassName().startsWith(versionName) && subs[j].getAttributeInitialValue("solver_name").equalsIgnoreCase(solverName))
                    {
                        matchingclass = subs[j]; 
                        break;                      
                    }      
                }
                
                // The displayable Form types are scanned for the first form type defined by that
                // class whose name starts with the version and ends with the suffix.
                String[] availableTypes = IMANUtilities.getDisplayableTypeNames(theSession, "Form"); 
                String matchingType = "";
                for(int i=0, l=availableTypes.length; i < l; ++i)
                {
                    IMANComponentType theType = (myService.getTypeComponent(availableTypes[i]));
                    if(theType instanceof IMANComponentFormType)
                    {
                        IMANComponentFormType form = (IMANComponentFormType)theType;
                        String class_name = form.getDefClassName(form);
                        // With no matching subclass, matchingclass is null, so this throws at the
                        // first form type and the outer catch returns the candidate name.
                        if((matchingclass.getClassName().equals(class_name)) && (availableTypes[i].startsWith(versionName)) && (availableTypes[i].endsWith(formTypeName)))                      
                        {
                            matchingType = availableTypes[i];
                            return matchingType;
                        }
                    }                    
                }

                return newCAEitemformName;
            }
            catch (Exception e)
            {
                return newCAEitemformName;
            }
        }

    }

}
