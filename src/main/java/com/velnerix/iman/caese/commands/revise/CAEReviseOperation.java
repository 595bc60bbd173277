/*
 * Creates a new revision of a CAE item revision and then finishes its setup. createComponent
 * builds the revision by saveAs on the first paste target or, when a variant update dialog was
 * passed in, through the variant service on the BOM line. It then opens or substitutes the result
 * in the active CAE panel and copies type-specific attributes from the dialog's master form panels
 * onto it. The dialog constructors take the deep copy choices and any variant update dialog from
 * the dialog; the command constructor copies the revision inputs from the command instead. A
 * system monitor timing runs around the work when enabled, and failures undo the new revision
 * before the exception is rethrown.
 */
package com.velnerix.iman.caese.commands.revise;

import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseOperation;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.kernel.tcservices.TcVariantService;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Operations required to create a new revision of a
 * CAE item revision.
 *
 */
public class CAEReviseOperation extends ReviseOperation{
	
	/** The deep copy information needed for the CAEModel */
	protected DeepCopyInfo[] deepCopyInfo = null;
	
	 /** True when the variant item revision is revised and updated */
	boolean viReviseAndUpdate = false;

	/**
	 * Constructs a new CAEReviseOperation instance.
	 * @param dialog ReviseDialog object.
	 */
	public CAEReviseOperation(ReviseDialog dialog) {
		super(dialog);
		// The deep copy rules chosen in the dialog are kept here and later passed to saveAs or
		// converted for the variant service.
		deepCopyInfo = dialog.getToTreeResult();
		
		// A variant update dialog switches createComponent to the revise-and-update path and
		// provides the child revision to update.
		if (dialog.viUpdateDialog!=null) {
			viUpdateDia = dialog.viUpdateDialog;
			viReviseAndUpdate = true;
		}
		
	}
	
	/**
	 * Constructs a new CAEReviseOperation instance.
	 * @param dialog CAEReviseDialog object.
	 */
	public CAEReviseOperation(CAEReviseDialog dialog) {
		// Same setup as the ReviseDialog overload, chosen when the caller's static type is
		// CAEReviseDialog.
		super(dialog);
		deepCopyInfo = dialog.getToTreeResult();
		
		if (dialog.viUpdateDialog != null) {
			viUpdateDia = dialog.viUpdateDialog;
			viReviseAndUpdate = true;
		}
		
	}

	/**
	 * Constructs a new CAEReviseOperation instance.
	 * @param command ReviseCommand object.
	 */
	public CAEReviseOperation(ReviseCommand command) {
		super(command);
		session = command.session;
		// With desktop null, a failure in createComponent prints its message to standard output
		// instead of posting a message box.
		desktop = null;
		pasteTargets = command.targetArray;
		itemName = command.itemName;
		itemId = command.itemId;
		revId = command.itemRevId;
		itemDesc = command.itemDesc;
		itemType = command.itemType;

	}

	/**
	 * Set the IMANComponentItemRevisionMasterForm attributes.
	 * @exception Exception
	 */
	public void setItemRevMasterFormAttrs() throws Exception {
		// Without a dialog there is no master form panel to save.
		if(dialog == null)
			return;
			
		AbstractIMANForm iForm = dialog.getItemRevMasterFormPanel();
		AbstractRendering rendering = dialog.getItemRevMasterFormStyleSheetPanel();

		// A form panel wins over a style sheet rendering, so at most one of the two is saved.
		if(iForm != null) {
			if (Debug.isOn("CAEReviseItem"))
				System.out.println("CAEReviseOperation::setIRMFormAttrs(): save item rev master form.");
			iForm.saveForm();
		} else if(rendering != null) {
			if (Debug.isOn("NewItem"))
				System.out.println("NewCAEItemOperation::setIRMFormAttrs(): save item rev master form style sheet.");
			rendering.saveRendering();
		}
	}

	/**
	 * Creates the component.
	 * @param copyRevRulesFlag Boolean flag passed to saveAs, otherwise ignored.
	 * @exception Exception
	 */
	public void createComponent(Object copyRevRulesFlag)
	throws Exception{
		if (Debug.isOn("CAEReviseItem"))
			System.out.println("CAEReviseOperation::createComponent()");
			
		Registry reg = Registry.getRegistry(this);		

		// The same handle is used to check, start and stop the monitor timing, so the three calls
		// must stay in step.
		int handle = 16;
		int numCalls = 0;
		SystemMonitorInfo metricInfo = new SystemMonitorInfo();
		boolean enabled;
		IMANSystemMonitorService imanDefaultSysMon = new IMANSystemMonitorService();
		// The ticket joins id, revision and name, for example item A1, revision B and name Wing
		// give "A1/B-Wing"; it is attached to the monitor record on success and failure.
		String ticketStr = itemId + "/" + revId + "-" + itemName;


		IMANSystemMonitorService sysMon = session.getIMANSystemMonitorService();
		// The enabled flag is read once and gates both the start here and each stop call below.
		enabled = sysMon.is_enabled(handle);


		if (enabled){
			metricInfo = sysMon.start(handle); 
		}

		
		session.setStatus(reg.getString("creatingNewComponent") + " "
				+ itemName + " ...");

		boolean copyRevRules = false;
		try {
			IMANComponentCAEItemRevision sourceRev = (IMANComponentCAEItemRevision)pasteTargets[0];

			// A null or non-Boolean flag leaves copyRevRules false.
			if(copyRevRulesFlag != null && (copyRevRulesFlag instanceof Boolean)) {
				copyRevRules = ((Boolean)copyRevRulesFlag).booleanValue();
			}

			
			AbstractIMANForm iForm = dialog.getItemRevMasterFormPanel();

			AbstractRendering rendering = dialog.getItemRevMasterFormStyleSheetPanel();

			// The master form component comes from the form panel first, otherwise from the
			// rendering, otherwise stays null.
			IMANComponentForm itemMForm = null;
			if(iForm != null)
				itemMForm = iForm.getFormComponent();
			else if(rendering != null)
				itemMForm = (IMANComponentForm)rendering.getComponent();
			
			// Variant path: the revision is made by the variant service against the assembly
			// revision of the BOM line instead of by saveAs.
			if (viReviseAndUpdate) {
				IMANComponentItemRevision assemblyRev = bomLine.getItemRevision();
				IMANComponentItemRevision childrItemRev =
					viUpdateDia.getSelectedVIRevisionForUpdate();
				// create DeepCopyInfo
				TcVariantService.DeepCopyInfo_S[] condDeepCopyInfo = null;

				// Each DeepCopyInfo fills a new service struct in the same position; with no deep
				// copy info an empty array is passed instead of null.
				if (deepCopyInfo != null) {
					condDeepCopyInfo = 
						new TcVariantService.DeepCopyInfo_S[deepCopyInfo.length];

					for (int i=0; i<deepCopyInfo.length; i++) {
						condDeepCopyInfo[i] = new TcVariantService.DeepCopyInfo_S();
						deepCopyInfo[i].populate(condDeepCopyInfo[i]);
					}
				}
				else {
					condDeepCopyInfo = new TcVariantService.DeepCopyInfo_S[0];
				}

				// invoke TcVariantService.reviseAndUpdateVariantItemRevision
				IMANComponent[] objs = TcVariantService.reviseAndUpdateVariantItemRevision
					(session, assemblyRev, bomLine, revId, itemName, itemDesc, 
					 childrItemRev, condDeepCopyInfo, itemMForm).getReturnedObjects();

				// look for revision object
				for (int i=0; i<objs.length; i++) {
					// The first item revision among the returned objects becomes the new
					// component; if none is returned, newComp is left unchanged.
					if (objs[i] instanceof IMANComponentItemRevision) {
						newComp = objs[i];
						break;
					}
				}
				
			}
			else {
				// Plain path: the source revision is saved as the new revision id with the chosen
				// name, description, deep copy rules and master form.
				newComp = sourceRev.saveAs(revId, itemName, itemDesc,
						copyRevRules, deepCopyInfo, itemMForm);
			}
			
			
			// Open the newly created revision in the active CAE panel
			if ( session.getCurrentApplication() instanceof CAESEApplication  ) {
				// In the analysis panel the new revision is opened; the model panel check below is
				// separate, so both can run.
				if ( ((CAESEApplication)session.getCurrentApplication()).getActivePanel() instanceof AnalysisPanel )
					((CAESEApplication)session.getCurrentApplication()).open(newComp);
				
				// In the model panel the BOM line is pointed at the new revision, and its window
				// is told to configure the new revision and refresh.
				if ( ((CAESEApplication)session.getCurrentApplication()).getActivePanel() instanceof ModelPanel ) {
					if ( bomLine != null ) {
						/* substitute only for precise occurrences */
						if ( bomLine.getIMANProperty("bl_occ_is_precise").getLogicalValue() )
							bomLine.substitute( 
									bomLine.getItem(), 
									(IMANComponentItemRevision)newComp, 
									bomLine.getReferenceProperty( "bl_bomview" ) );

						// Get BOM window
						IMANComponentBOMWindow window = bomLine.window();
						if ( window != null ) {
							window.newIrfWhereConfigured( (IMANComponentItemRevision)newComp );
							window.fireChangeEvent();
						}
					}
				} // end if ( ((CAESEApplication)session.getCurrentApplication()).getActivePanel() instanceof ModelPanel )
			}


			
			// set the custom class attributes on the new revision
			
			if(newComp!=null && itemType.equalsIgnoreCase("CAEModel")){
				// Each type branch finds the new revision by itemId and revId and writes
				// attributes read from the dialog's master panels; itemType is matched ignoring
				// case.
				IMANComponentCAEModelItemRevisionType modelRevTypeComp = null;
				IMANComponentCAEModelItemRevision modelRevComp = null;
					modelRevTypeComp = (IMANComponentCAEModelItemRevisionType)session.getTypeComponent( "CAEModelRevision");

					// These casts require a CAEReviseDialog holding a CAERevisePanel. Otherwise
					// the exception fails the revise.
					String attr1 = 
					((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getSolverName();
					String[] attr2 =  ((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getAnalysisType();

					if (modelRevTypeComp != null) {
						modelRevComp = 
						(IMANComponentCAEModelItemRevision)modelRevTypeComp.findRevision( itemId, revId);
						dialog.getItemRevMasterFormPanel();
						modelRevTypeComp.setAttrbiutes(attr1,attr2,modelRevComp);
					}
			} else if (newComp!=null && itemType.equalsIgnoreCase("CAEGeometry")){
				
				// Geometry attributes are the pre-processor and analysis type read from the
				// geometry master form.
				IMANComponentCAEGeometryItemRevisionType geometryRevTypeComp = null;
				IMANComponentCAEGeometryItemRevision geometryRevComp = null;
					geometryRevTypeComp = (IMANComponentCAEGeometryItemRevisionType)  session.getTypeComponent( "CAEGeometryRevision");

					if (geometryRevTypeComp != null) {
						geometryRevComp = 
						(IMANComponentCAEGeometryItemRevision)geometryRevTypeComp.findRevision( itemId, revId);
						AbstractIMANForm revForm = dialog.getItemRevMasterFormPanel();
						// The form must be a CAEGeometryRevMasterForm; any other form type fails
						// the revise.
						geometryRevTypeComp.setAttributes( 
								((CAEGeometryRevMasterForm)revForm).getPreProcessor(),
								((CAEGeometryRevMasterForm)revForm).getAnalysisType(), 
								geometryRevComp );
					}
			} else if(newComp!=null && itemType.equalsIgnoreCase("CAEResult")){
				// Result attributes are the solver and analysis type read from the result master
				// form.
				IMANComponentCAEResultItemRevisionType resultRevTypeComp = null;
				IMANComponentCAEResultItemRevision resultRevComp = null;
					resultRevTypeComp = (IMANComponentCAEResultItemRevisionType)  session.getTypeComponent( "CAEResultRevision");

					if(resultRevTypeComp != null){
						resultRevComp = 
						(IMANComponentCAEResultItemRevision)resultRevTypeComp.findRevision( itemId, revId);
						AbstractIMANForm revForm = dialog.getItemRevMasterFormPanel();
						// The form must be a CAEResultRevMasterForm; otherwise the revise
						// fails.
						resultRevTypeComp.setAttrbiutes(	
								((CAEResultRevMasterForm)revForm).getSolver(),
								((CAEResultRevMasterForm)revForm).getAnalysisType(),
								resultRevComp);
					}
			} else if( newComp!=null && itemType.equalsIgnoreCase("CAEAnalysis"))
			{
				// Errors in the analysis branch are caught here, so a failure to set analysis
				// attributes does not fail the revise.
				IMANComponentCAEAnalysisRevisionType analysisRevTypeComp = null;
				IMANComponentCAEAnalysisRevision analysisRevComp = null;
				try
				{
					
					analysisRevTypeComp = (IMANComponentCAEAnalysisRevisionType)  session.getTypeComponent( "CAEAnalysisRevision");

					String attr1 = 
					((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getSolverNameAnalysis();
					String attr2 =  ((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getAnalysisTypeAnalysis();
					String attr3 = ((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getSolutionType();
					String attr4 =  ((CAERevisePanel)((CAEReviseDialog)dialog).dialogPanel).itemRevMasterPanel.getSolutionStep();
					// Missing analysis type, solution type and step are passed as empty strings;
					// the solver name is passed as is.
					if (attr2==null) attr2="";
					if (attr3==null) attr3="";
					if (attr4==null) attr4="";

					if(analysisRevTypeComp != null)
					{
						analysisRevComp =
						(IMANComponentCAEAnalysisRevision)analysisRevTypeComp.findRevision(itemId,revId);
				
					
						analysisRevTypeComp.setAttributes(attr1,attr2,attr3,attr4,analysisRevComp);
					}
				}catch (Exception exc)
				{
					//do nothing
				}
				
			}
			// Ends here
			
		if (enabled){
			// A successful run stops the timing with status 0 and metric value 0.
			metricInfo.getMetricvalues()[0].numericid32(0);
			metricInfo.getString32().string_value(ticketStr.getBytes());	
			sysMon.stop(handle, metricInfo.getHandle(), 0,
				metricInfo.getInfosize(), metricInfo.getMetriccount(),
				metricInfo.getMetrictypes(), metricInfo.getString32(), metricInfo.getMetricvalues());
		}

		} catch (Exception e) {
			// Analysis attribute failures never reach here. Creation, opening, substitution, other
			// attribute or monitor errors do.
			String msg1 = reg.getString("failToRevise") + " " + itemId + "/"
					+ itemName + " - " + e.toString();
			// msg1 carries the id, name and exception text for the message; msg2 is the exception
			// message alone.
			String msg2 = e.getMessage();


			// remove the revised item revision if the creation fails
			if(newComp != null) {
				// The revision already created is removed so a failed revise does not leave it
				// behind.
				removeComponent(newComp);
			}

			// Dialog-based operations report through a message box on the desktop; otherwise the
			// message is printed.
			if(desktop != null) {
				MessageBox.post(
						desktop, msg1, msg2, reg.getString("error.TITLE"),
						MessageBox.ERROR, true);
			}
			else {
				System.out.println(msg1);
			}

			// successFlag tells callers the revise failed, in addition to the rethrown exception.
			successFlag = false;

			if (enabled){
				// A failed run stops the timing with status 1 and the exception's hash code as the
				// metric value.
				metricInfo.getMetricvalues()[0].numericid32(e.hashCode());
				metricInfo.getString32().string_value(ticketStr.getBytes());	
				sysMon.stop(handle, metricInfo.getHandle(), 1,
					metricInfo.getInfosize(), metricInfo.getMetriccount(),
					metricInfo.getMetrictypes(), metricInfo.getString32(), metricInfo.getMetricvalues());
			}

			// The exception is rethrown after cleanup and reporting so the caller also sees the
			// failure.
			throw e;
		}
	}
}
