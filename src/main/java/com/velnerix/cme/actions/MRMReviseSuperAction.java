/*
 * Revises one selected item revision, or the revision behind one selected BOM line, and then, if
 * the user confirms, revises every super-assembly whose latest revision uses it. Each new
 * super-assembly revision is then re-pointed at the newly revised component. run first checks the
 * selection and collects one level of where-used results, counting the ones that are the latest
 * revision of their item. It then saves the component as a new revision and asks the user. For
 * each qualifying super-assembly it saves a new revision, edits the BOM lines of that revision's
 * BOM view revisions in a temporary BOM window, saves and closes the window, and finally reopens
 * the revised component in the root context.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Provides the revise super-assembly capability in the MRM Application. 
 *  @see 		com.velnerix.aif.common.actions.AbstractAIFAction
*/
public class MRMReviseSuperAction extends AbstractAIFAction
{
    /**
     * Construct a function to revise an item revision and its super-assemblies.
     * @param uiapplication the invoking AbstractAIFUIApplication
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMReviseSuperAction(AbstractAIFUIApplication uiapplication, String actionName)
    {
        super(uiapplication, actionName);
    }
    
    /**
     * Construct a function to revise an item revision and its super-assemblies.
     * @param application the invoking AbstractAIFApplication
     * @param frame the invoking parent frame.
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMReviseSuperAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
    	super(application, frame, actionName);
    }
    
    /** 
     * Run the action, check for item revision selected
     * @see com.velnerix.aif.common.actions.AbstractAIFAction
     */
    public void run()
    {
        Debug.println("MRM", "MRMReviseSuperAction run() ..."); // NOI18N

		// Any exception from the selection, the revise or the BOM edits ends the run and is shown
		// by the catch at the end; revisions already saved before the failure remain.
		try
		{
			// The session is later cast to IMANSession to look up the BOMWindow type component.
			AbstractAIFSession theSession = application.getSession(); 
		    InterfaceAIFComponent[] targets = application.getTargetComponents();
		    // Zero targets, more than one target, or a target of the wrong type each post a
		    // warning and stop before anything is changed; the first two cases share the same
		    // title key.
		    if (targets == null || targets.length == 0)
		    {
                MessageBox.post(parent, registry.getString("noObjectsSelected"), 
                				registry.getString("saveAsNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            else if (targets.length != 1)
            {
                MessageBox.post(parent, registry.getString("tooManyObjects"),
                				registry.getString("saveAsNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            else if (!(targets[0] instanceof IMANComponentItemRevision)
            	  && !(targets[0] instanceof IMANComponentBOMLine))
            {
                MessageBox.post(parent, registry.getString("ReviseSuperAction.ERRORMSG"),
        				registry.getString("ReviseSuperAction.ERROR"), MessageBox.WARNING);
        		return;
            }else
            {
            	// theSuperAssemblies_String collects the qualifying super-assembly names, each
            	// followed by a space, for the confirmation text; theNumOfSuperAssemblies decides
            	// which dialog is shown.
            	IMANComponent[]					 theSuperAssemblies			= null;
				IMANComponentItemRevision		 theRevisedAssemblyRev		= null;
				IMANComponentItemRevision 		 theItemRev 				= null;
				IMANComponentItemRevision		 cmpLatRev					= null;
				IMANComponentItemRevision 		 theNewSuperAssemblyRev		= null;
				IMANComponentBOMViewRevision 	 theBOMViewRev				= null;
				IMANComponentBOMLine 		 	 theTopLine 				= null;
				IMANComponentBOMLine 		 	 theChildLine 				= null;
				IMANComponentBOMWindow 		 	 theBOMWindow 				= null;
				IMANComponentBOMWindowType		 theBOMWindowType			= null;
				AIFComponentContext[]			 components					= null;
				AIFComponentContext[]			 theNewBOMLineChildren		= null;
				int								 theNumOfSuperAssemblies	= 0;
				int								 theOption          		= 0;
				boolean 						 foundOne					= false;
				String							 theSuperAssemblies_String	= "";

				Debug.println("MRM", "Target Component: "+targets[0].toString());

				// A BOM line is resolved to its item revision; if that gives null, the run ends
				// silently at the next check.
				if (targets[0] instanceof IMANComponentBOMLine)
				{
					theItemRev = ((IMANComponentBOMLine)targets[0]).getItemRevision();
				}
				else
				{
					theItemRev = ((IMANComponentItemRevision)targets[0]);
				}
				
				if(theItemRev == null)
				  return;    
			    
				/** 
				 * Get the Component(s) of which Item Revision is part of
				 */
			    theSuperAssemblies = theItemRev.whereUsed((short)1);
			    /** 
				 * If there is any Super-Assembly...
				 */
				if (theSuperAssemblies != null)
				{
					Debug.println("MRM",("Component ")+targets[0].toString()+(" is used in the following ")+theSuperAssemblies.length+(" super-assemblies:"));
					// Only entries that are item revisions and are the same object (reference ==)
					// as their item's latest revision are counted. For example, if where-used
					// returns A/B, which is latest, and C/A while C/B exists, the count is 1 and
					// the string is "A/B ".
					for(int j=0; j < theSuperAssemblies.length; j++)
					{
						if (theSuperAssemblies[j] instanceof IMANComponentItemRevision)
						{
							cmpLatRev = ((IMANComponentItemRevision)theSuperAssemblies[j]).getItem().getLatestItemRevision();
							/** Does the latest Revision match the Assembly Revision used in the Structure */
							if (theSuperAssemblies[j] == cmpLatRev ) 
							{
								/** 
								 *  Increment the number of Super-Assembly Revisions
								 */
								Debug.println("MRM",""+(j+1)+": "+theSuperAssemblies[j].toString()+(" (is the latest rev of the super-assembly!)"));	
								theSuperAssemblies_String += theSuperAssemblies[j].toString()+" ";
								theNumOfSuperAssemblies = theNumOfSuperAssemblies+1;									
							}
							else
							{
							   /** 
								*  Indicate the Super-Assembly Revision is no longer the latest
								*/
								Debug.println("MRM",""+(j+1)+": "+theSuperAssemblies[j].toString()+(" (is NOT the latest rev of the super-assembly!) -> ")+cmpLatRev.toString());	
							}
						}
					}
				}
				/** 
				 * Revise the Revision
				 */
				Debug.println("MRM","Revise Component      Revision: "+theItemRev.toString());
				// The component is revised here, before any dialog, so it gets a new revision even
				// when no super-assembly qualifies or the user answers No. The result is what gets
				// substituted into the super-assemblies and opened at the end.
				theRevisedAssemblyRev = theItemRev.saveAs(theItemRev.getNewRevAlt("PDR"));
				Debug.println("MRM"," -> "+ theRevisedAssemblyRev.toString());
				
				/***********************************************************************************
				 *  Tell the user whether the assembly is used in the latest revision of any
				 *  super-assembly and ask before revising those super-assemblies, too.
				 ***********************************************************************************/
				if (theNumOfSuperAssemblies == 0)
				{
					// With no qualifying super-assembly, the user is warned and the run returns
					// without reopening the root context.
					MessageBox.post(parent,
					"\""+targets[0].toString()+"\" "+registry.getString("reviseSuperNotUsed","!!!is not used in a latest revision of any super-assembly!"),
					registry.getString("reviseSuperAction.NAME","!!!Revise (incl. Super-Assemblies)..."), MessageBox.WARNING);
					return;
				}
				else if (theNumOfSuperAssemblies == 1)
				{
					
					theOption  = JOptionPane.showConfirmDialog(parent,
					"\""+targets[0].toString()+"\" "+registry.getString("reviseIsUsed1","!!!is used in the latest revision of the following super-assembly:")+"\n"+theSuperAssemblies_String+"\n"+registry.getString("reviseReally1","!!!Do you really want to revise the super-assembly, too?"), registry.getString("reviseSuperAction.NAME","!!!Revise (incl. Super-Assemblies)..."),JOptionPane.YES_NO_OPTION);
					// showConfirmDialog returns 0 for Yes, 1 for No and -1 when the dialog is
					// closed, so anything but Yes stops before any super-assembly is revised.
					if (theOption == 1 ||theOption == -1)
					{
						return;
					}
					
			    }
			    else if (theNumOfSuperAssemblies > 1)
			    {

					// Same as the single case, but the count is inserted into the message and the
					// question covers all listed super-assemblies.
					theOption = JOptionPane.showConfirmDialog(parent,
					"\""+targets[0].toString()+"\" "+registry.getString("reviseIsUsed2a","!!!is used in the latest revision of the following")+" "+theNumOfSuperAssemblies+" "+registry.getString("reviseIsUsed2b","!!!super-assemblies:")+"\n"+theSuperAssemblies_String+"\n"+registry.getString("reviseReally2","!!!Do you really want to revise all those super-assemblies, too?"),	registry.getString("reviseSuperAction.NAME","!!!Revise (incl. Super-Assemblies)..."), JOptionPane.YES_NO_OPTION);
					if (theOption == 1 ||theOption == -1)
					{
						return;
					}
					
		     	}
			    else
			    {
	    			return;
			    }

				/** For each Super-Assembly structure */
				
				if (theSuperAssemblies != null)
				{
					// The latest-revision test from the first pass is repeated here rather than
					// stored, so this loop handles the same entries the user was shown in the
					// dialog.
					for(int j=0; j < theSuperAssemblies.length; j++)
					{
					   if(theSuperAssemblies[j] instanceof IMANComponentItemRevision)
					   {
						   cmpLatRev = ((IMANComponentItemRevision)theSuperAssemblies[j]).getItem().getLatestItemRevision();
						   if (theSuperAssemblies[j] == cmpLatRev)
						   {
							/** Revise the Super-Assembly Revision */
                            Debug.println("MRM", "Revise Super-Assembly Revision: "+theSuperAssemblies[j].toString());

							// Each qualifying super-assembly revision is saved as a new revision,
							// with its ID taken from getNewRevAlt in the same way as for the
							// component.
							theNewSuperAssemblyRev = (((IMANComponentItemRevision)theSuperAssemblies[j]).saveAs(((IMANComponentItemRevision)theSuperAssemblies[j]).getNewRevAlt("PDR")));
							Debug.println("MRM", " -> "+theNewSuperAssemblyRev.toString());
							/** Replace the Revised Revision in BOM Line structure */
							components = theNewSuperAssemblyRev.getChildren(); // get all children of the item revision
							// Only children of the new revision that are BOM view revisions are
							// edited; other children are skipped.
							if(components!=null)
							{
								for(int k = 0; k < components.length; k++)
								{
									if (components[k].getComponent() instanceof IMANComponentBOMViewRevision)
									{
										 theBOMViewRev = ((IMANComponentBOMViewRevision)components[k].getComponent());
										 
										 // A separate BOM window is created for each BOM view
										 // revision, configured by the application's default
										 // revision rule, and its top line is set from that BOM
										 // view revision alone.
										 theBOMWindowType= (IMANComponentBOMWindowType)((IMANSession)theSession).getTypeComponent("BOMWindow");
										 theBOMWindow = theBOMWindowType.create(RevisionRuleManager.instance(application).getDefault());
										 try
										 {
										 
					                     theBOMWindow.setWindowTopLine(null,null,null,theBOMViewRev);
										
										 theTopLine = theBOMWindow.getTopBOMLine();
										 theNewBOMLineChildren = theTopLine.getChildren();
										 Debug.println("MRM","New Super-Assembly BOM Window of "+theBOMViewRev.toString()+(" has the following children:"));
										 for (int l = 0; l < theNewBOMLineChildren.length; l++)
										 {
											 theChildLine = (IMANComponentBOMLine)theNewBOMLineChildren[l].getComponent();
											 
											 // A child line matches when its configured item
											 // revision is the original component revision
											 // (reference ==). For example, in new C/B, a line
											 // showing A/A matches and is switched to A/B.
											 foundOne = (theChildLine.getItemRevision() == theItemRev);
											 
											 Debug.println("MRM",""+(l+1)+": "+theNewBOMLineChildren[l].toString()+("  - found? ")+foundOne);
											 if(foundOne)
											 {
												 Debug.println("MRM","Substitue Revision in BOM Line (" +theChildLine.toString()+") "+("  Revision: ")+theItemRev.toString()+(" -> ")+theRevisedAssemblyRev.toString());
												 // The line keeps its item and its bl_bomview
												 // reference, and only the revision is replaced with
												 // the newly revised one.
												 theChildLine.substitute(theChildLine.getItem(),theRevisedAssemblyRev, theChildLine.getReferenceProperty("bl_bomview"));
											 }
										 }
										 // Saving the window writes the substitutions to the new
										 // super-assembly revision.
										 theBOMWindow.save();
										 }
										 finally
										 {
											 // The window is closed even when setting the top
											 // line, substituting or saving throws, and the
											 // exception then reaches the outer catch.
											 theBOMWindow.close();
										 }
									}
								}
							}
						}
					}
				}
				}
				((MRMApplication)application).getRootContext().openComponent(theRevisedAssemblyRev);
			}  
        }
        catch(Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }
}
