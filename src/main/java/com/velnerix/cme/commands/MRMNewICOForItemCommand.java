/*
 * Classifies an item in the MRM application, and all of the work runs inside the constructor. It
 * rejects a missing item and an item or latest revision that is already classified, then searches
 * for an existing ICO named by the item's component id. If one is found, the item is connected to
 * it by storing the item's UID in the ICS application object and saving. Otherwise a new ICO is
 * created under the current view id or the registry's default class. A yes answer then refreshes
 * the in-class sub panel, saves new ICOs through a reflectively built G4MSaveAction, and updates
 * the main panel's labels and drag icon.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * This class executes a command that creates a default classification file for the given item.
 *
 */
public class MRMNewICOForItemCommand extends AbstractAIFCommand 
{

	/**
	 * Creates a AbstractAIFCommand that classifies the given item.
	 * @param app 
	 * @param context MRMContext instance
	 * @param targetIMANComponentItem
	 */
	public MRMNewICOForItemCommand(AbstractAIFUIApplication app,G4MUserAppContext context,IMANComponentItem targetIMANComponentItem) 
    {
		// Delegates with askUser set to TRUE, so both confirmation dialogs are shown.
		this(app,context,targetIMANComponentItem,Boolean.TRUE);
	}

	/**
	 * Creates a AbstractAIFCommand that classifies the given item.
	 * @param app 
	 * @param context MRMContext instance
	 * @param targetIMANComponentItem
	 * @param askUser asks user for actions if true, default actions otherwise
	 */
	public MRMNewICOForItemCommand(AbstractAIFUIApplication app,G4MUserAppContext context,IMANComponentItem targetIMANComponentItem, Boolean askUser) 
    {
		// Message texts come from this command's registry, while the default class comes from the
		// application's registry.
		Registry registry = Registry.getRegistry(this);
		// The cast runs before the try block, so a context that is not an MRMContext throws
		// straight to the caller.
		MRMContext mrmContext = (MRMContext)context;
		IMANClassificationService classifyService = mrmContext.getClassificationService();
         // Falls back to "MRM_NEW" when the registry has no defaultClass entry, and is also used
         // wherever a view id is missing.
         String defaultClassStr = app.getRegistry().getString("defaultClass","MRM_NEW");

        Object targetIMANComponentObject = null;
		// Like the context cast, this panel cast is outside the try, so a different application
		// panel type throws to the caller.
		MRMMainPanel par = ((MRMApplicationPanel)app.getApplicationPanel()).getMainPanel();	
        InClassSubPanel sub = par.getInClassSubPanel();
        
		// Every exception below is caught and reported to the user, and a failing call ends the
		// command and skips the remaining steps.
		try 
		{
			// The item is checked for null first, because every later call dereferences it.
			if(targetIMANComponentItem == null) 
			{
				MessageBox.post(registry.getString("createICOForItemError1","!!!Can't create ICO for item!\nThere is no item selected!"), 
						registry.getString("createICOForItemTitle","!!!Classify Item"), MessageBox.ERROR);
				return;
			}
		   
		   // Both the item and its latest revision must be unclassified, so an item whose revision
		   // already has an ICO is refused too.
		   if(classifyService.isObjectClassified(targetIMANComponentItem))
		   {
			   MessageBox.post(registry.getString("createICOForItemError2","!!!Can't create ICO for item!\nThe item is already classified!"), 
					   registry.getString("createICOForItemTitle","!!!Classify Item"), MessageBox.ERROR);
			   return;
		   }			   
		   if(classifyService.isObjectClassified(targetIMANComponentItem.getLatestItemRevision()))
		   {
			   MessageBox.post(registry.getString("createICOForItemError2a","!!!Can't create ICO for item!\nThe item revision is already classified!"), 
					   registry.getString("createICOForItemTitle","!!!Classify Item"), MessageBox.ERROR);
			   return;
		   }
		   	
			targetIMANComponentObject = targetIMANComponentItem.getLatestItemRevision();
			String defaultClass = defaultClassStr;
			String imanComponentId = "";
			String imanComponentUid = "";
			// answer starts at NO_OPTION. An unclassifiable item therefore skips the post-processing
			// and only gets the view reset in the final else branch. ok marks the connect-to-existing
			// path and save marks the create-new path.
			int answer= JOptionPane.NO_OPTION;
			int ok= 0;
			int save= 0;
			try
			{
				if(!classifyService.isObjectClassified(targetIMANComponentItem))
				{
		           // An item that cannot be classified gets no dialog, so answer stays NO_OPTION.
		           if(classifyService.isObjectClassifiable(targetIMANComponentItem))
					{
						// The id is the search key and ICO name, and the UID is what links an ICO
						// back to this item.
						imanComponentId = classifyService.getIMANComponentId(targetIMANComponentItem);
			            imanComponentUid = classifyService.getIMANComponentUid(targetIMANComponentItem);
			            
			            /* mrmContext.search will fail because of one of the following reasons:
			             * 	There is no item with the given name
			             *  There is no ICO that has the same name
			             *  
			             */
			            mrmContext.removeG4MInstanceListener((MRMApplication)app);
			            // The application is detached as instance listener during the search, so
			            // it is not notified of this lookup. If search throws, the listener is
			            // still added back.
			            int k;
			            try { k = mrmContext.search(imanComponentId,""); }
			            finally { mrmContext.addG4MInstanceListener((MRMApplication)app); }
			         
			            // A positive hit count takes the connect path, so k = 1 offers connecting
			            // to the found ICO. Zero or less takes the create path.
			            if(k >0)  
			            {
			               // Das Teil gibt es schon 
			               Debug.println("MRM", "MRMNewICOForItemCommand() - An ICO with the component's name was found!!");
			              
			               
			               // With askUser false the dialog is skipped and YES is assumed, so the
			               // command acts without user input.
			               if(askUser == false)
			            	   answer = JOptionPane.YES_OPTION;
			               else
			            	   answer = JOptionPane.showConfirmDialog(null, 
			            			   new StringBuffer().append(registry.getString("icoFound","!!!There is an ICO with the name")).append(
			            			   " \"").append(imanComponentId).	append("\"\n").append(
			            			   registry.getString("connectItemWithIco", "!!!Do you want to connect this item with the ICO?")).append(
			            			   "\n").toString(),
			            			   registry.getString("connectItemWithIcoTitle", "!!!Connect item and existing ICO"), JOptionPane.YES_NO_OPTION);
			            	   
			               
			               if(answer== JOptionPane.YES_OPTION)
			               {
			            	   // ok = 1 later selects the sub panel refresh that re-reads the
			            	   // connected ICO.
			            	   ok= 1;
			            	   mrmContext.removeG4MInstanceListener((MRMApplication)app);
			            	   try
			            	   {
			            	   // read works on the result of the search just run, so it must
			            	   // follow it. edit opens the ICS object for changes, the UID is set,
			            	   // and save persists the link.
			            	   mrmContext.read(1);
			            	   mrmContext.getICSApplicationObject().edit();
			            	   mrmContext.getICSApplicationObject().setClassifiedObjectUid(imanComponentUid);
			            	   mrmContext.getICSApplicationObject().save();
			            	   }
			            	   finally
			            	   {
			            	   mrmContext.addG4MInstanceListener((MRMApplication)app);
			            	   }
			            	   
			            	   String classification;
			            	   try { classification = mrmContext.getViewId(); }catch(Exception ex) { classification = defaultClassStr; }
			            	   if(classification == null)
			            		   classification = defaultClassStr;			            	   
			               }
			            }			               
			               
			            else
			            {	
			               Debug.println("MRM", "MRMNewICOForItemCommand() - An ICO with the component's name was NOT found!!");
			               
			               if(askUser == false)
			            	   answer = JOptionPane.YES_OPTION;
			               else
				               answer = JOptionPane.showConfirmDialog(null, 
			            		   new StringBuffer().append(registry.getString("createICOForItemTitleQuestion1","!!!Item \"")).append(imanComponentId).append(
			            		   registry.getString("createICOForItemTitleQuestion2","!!!\" is not classified.")).append("\n").append(
			            		   registry.getString("createICOForItemTitleQuestion3","!!!Do you want to classify this item?")).append("\n").toString(),
			            		   registry.getString("createICOForItemTitle","!!!Classify Item"), JOptionPane.YES_NO_OPTION);


			               if(answer== JOptionPane.YES_OPTION)
			               {
				            	   // Protect against default class code file  not in IMAN db
			            	   String[] dom1= null; // needed later to avoid false default class warnings
				                    
				            	   // getViewId throwing or returning null both fall back to the
				            	   // default class string.
				            	   String classification;
				            	   try { classification = mrmContext.getViewId(); }catch(Exception ex) { classification = defaultClassStr;}
				            	   if(classification == null)
				            		   classification = defaultClassStr;			            	   
				            	   
				            	   mrmContext.removeG4MInstanceListener((MRMApplication)app);
				            	   
				            	   // save is set only after create returns, so a failing create
				            	   // skips the save step and goes to the error message.
				            	   mrmContext.create(imanComponentId, imanComponentUid, false);
				            	   save = 1;
				            	   mrmContext.addG4MInstanceListener((MRMApplication)app);
				            	   
						           try
						           {
						        	   // The suffix is stripped before the header query, for
						        	   // example "MRM_NEW::defaultView" becomes "MRM_NEW" and the
						        	   // query "-600 = MRM_NEW".
						        	   String defaultClassProperty = classification;
						               if(defaultClassProperty.endsWith("::defaultView"))
						                   defaultClassProperty= defaultClassProperty.replaceAll("::defaultView", "");
						               String query= "-600 = "+defaultClassProperty;
						               dom1 = mrmContext.getClassificationService().searchHeaderObject(query, 2);
						               // If at least one header object matches, the class is set
						               // as the Form view. Otherwise a warning is shown. The
						               // identity comparison picks the default-class wording when
						               // classification holds the very string assigned by a
						               // fallback.
						               if(dom1.length >= 1)
						            	   mrmContext.getICSApplicationObject().setView("Form", classification);			         
						               else if(classification == defaultClassStr)
						            	   MessageBox.post(new StringBuffer().append(registry.getString("defaultClassNotFound1","!!!Default class \"")).append(classification).append( 
			             			   registry.getString("defaultClassNotFound2","!!!\" does not exist.\nPlease select a class before saving!")).toString(),
			             			   registry.getString("newResource.TITLE",  "!!!New Resource"), MessageBox.WARNING);
						               else
						           		    MessageBox.post(new StringBuffer().append(registry.getString("classNotFound1","!!!Class \"")).append(classification).append(
						           		    registry.getString("classNotFound2","!!!\" does not exist.\nPlease select another class before saving!")).toString(),
						           		    registry.getString("newResource.TITLE",  "!!!New Resource"), MessageBox.WARNING);
						           } 
						           catch(Exception ex)
						           {
						           }
						           
						           // now we load the class in the G4MForm to make sure the
						           // attributes are initialized
						           G4MForm form = sub.getG4MForm();
						           G4MClassViewer viewer = sub.getClassViewer();
						           // dom1 stays null when the lookup threw, because the catch
						           // above swallows it. It is empty when no class matched. In
						           // either case the form and class viewer are left unchanged.
						           if(dom1 != null && dom1.length >= 1) // do this if default class exists, otherwise no
						           {
						        	   form.setView(mrmContext.getBaseView("Form"), 4);
						        	   viewer.viewChanged(classification, true);
						           }
			               }
			            }
					}// if classifiableItem

					// Only a yes answer, given or assumed, reaches the refresh and save steps.
					if(answer == JOptionPane.YES_OPTION)
					{ 
				        if(sub != null)
				        {
				        	G4MUserAppContext g4mContext = sub.getG4MContext();
				      
				        	if(ok== 1)
							{
				        		// The sub panel has its own context, so it repeats the search
				        		// there and reads only if a hit exists, before switching its form
				        		// to show mode.
				        		int sb= g4mContext.search(imanComponentId, "");
				        		if(sb >0)  
				        			g4mContext.read(1);			        			
				        		sub.getG4MForm().setMode(G4MConstants.MODE_SHOW);
						   }
						}
				      
						if(save== 1)
						{
							// The in-class form's properties are copied into the ICS object before
							// the save action runs, so the saved ICO carries them. The action is
							// instantiated by class name with the context.
							mrmContext.getICSApplicationObject().setProperties(par.getInClassForm().getProperties());
				        	((AbstractG4MAction)Instancer.newInstanceEx("com.velnerix.iman.classification.common.actions.G4MSaveAction", new Object[] {context,"G4MSaveAction",""})).run(); 
				        	mrmContext.edit();
				      }
						// Both panel labels are refreshed from the ICS object, whether it was
						// connected or newly created.
						par.setSelectedResourceLabelText(mrmContext.getICSApplicationObject(), null);
						par.setRootResourceLabelText(mrmContext.getICSApplicationObject(), null);
				    // iconen ab jetzt bewegbar
				    par.getDragIcon().setEnabled(true);  
				   }   
				   else 
				   {
					   ((MRMApplication)app).getSelectedContext().setView("Form", mrmContext.getViewId());
				   }
				} // if classifiedItem
			} 
			catch(Exception ex) 
			{
				// Failures after the initial checks are reported with a fixed prefix followed by
				// the exception text.
				MessageBox.post(new StringBuffer().append(registry.getString("createICOForItemError3","!!!Can't create ICO for item!")).append("\n").append(ex.toString()).toString(),
						registry.getString("createICOForItemTitle","!!!Classify Item"), MessageBox.ERROR);
			}
		}
		catch(Exception e)
		{
			// Catches failures of the initial classification checks and shows only the exception
			// text.
			MessageBox.post(e.toString(), registry.getString("createICOForItemTitle","!!!Classify Item"), MessageBox.ERROR);
		}
	}
	
}
