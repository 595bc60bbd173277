/*
 * Creates a baseline of an item revision, or in dry-run mode asks only for a log file, and then
 * optionally opens the result. executeOperation goes through the supplied BOM window when there is
 * one, or else directly through the revision. It then refreshes the source item and shows any log
 * file. Next it finds the baseline's BOM view revision whose view type matches the window's top
 * line, and picks an open action from the abort, openOnCreateFlag and dryRunFlag settings.
 * propertyChange turns a stop event into abortRequested and re-fires every event to listeners
 * added through addPropertyChangeListener.
 */
package com.velnerix.iman.commands.baseline;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * BaselineOperation
 * 
 * This operation makes a baseline of a specified {@link IMANComponentItemRevision}.<p>
 * 
 * If the dryRunFlag is set to true a log file will be generated instead of a baseline.<p>
 */

public class BaselineOperation extends AbstractAIFOperation implements PropertyChangeListener {
	
	protected String description = null;
	protected boolean openOnCreateFlag = true;
	protected IMANComponentItemRevision baseItemRevision = null;
	protected IMANComponentItemRevision baseline = null;
	protected String blProcedureName = null;
	protected String jobName = null;
	protected String jobDescription = null;
	protected String baselineRevId = null;
	protected IMANSession session = null;
	protected AIFDesktop desktop = null;
	protected IMANComponentBOMWindow bomWindow = null;
	private PropertyChangeSupport propertySupport;
	/**
	 * Only the IMANException handler in executeOperation sets this to false, so callers should
	 * read getSuccessFlag after executeOperation returns.
	 */
	private boolean successFlag = true;
	/**
	 * The constructor always overwrites this default with its argument.
	 */
	private boolean dryRunFlag = true;
	/**
	 * Filled by a mock create, or by a real create whose returned vector starts with a File. When
	 * not null, it is shown in a StringViewerDialog.
	 */
	private File logFile = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param session - The session that initiated the baseline
	 * @param desktop - The desktop involved.
	 * @param baseItemRevision - The item revision upon which a baseline is to be created.
	 * @param description - The description for the baseline ItemRevision
	 * @param blProcedureName - The name of the procedure to be applied.
	 * @param bomWindow - The {@link IMANComponentBOMWindow} that pertains to the baseItemRevision.
	 * This can be null.
	 * @param openOnCreateFlag - If true the baseline will be opened in the current application after
	 * it is created.
	 */
	public BaselineOperation(	IMANSession session,
	                          AIFDesktop desktop,
	                          IMANComponentItemRevision baseItemRevision,
	                          String description,
	                          String baselineRevId,
	                          String blProcedureName,
							  String jobName,
							  String jobDescription,
	                          IMANComponentBOMWindow bomWindow,
	                          boolean openOnCreateFlag,
	                          boolean dryRunFlag) {
		this.session = session;
		this.desktop = desktop;
		this.baseItemRevision = baseItemRevision;
		this.description = description;
		this.blProcedureName = blProcedureName;
		this.openOnCreateFlag = openOnCreateFlag;
		this.dryRunFlag = dryRunFlag;
		this.bomWindow = bomWindow;
        this.baselineRevId = baselineRevId;
        this.jobName = jobName;
        this.jobDescription = jobDescription;
		
		this.propertySupport = new PropertyChangeSupport(this);
	}
	
	public boolean getSuccessFlag() {
		return successFlag;
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
	 */
	public void executeOperation() throws Exception {
		Registry reg = Registry.getRegistry(this);
		// Builds the status text from the registry string plus " ...". Only the final else branch
		// at the end of executeOperation resets it to ready.
		session.setStatus(new StringBuffer().append(reg.getString("creatingbaseline")).append(" ...").toString());
		
		try {
			if(bomWindow != null) {
				if(dryRunFlag) {
					this.logFile = bomWindow.mockCreateBaseline(blProcedureName);
				}
				else {
					// Only the first element's type is examined: a revision becomes the baseline,
					// a File becomes the log file, and anything else posts a message. Any other
					// elements are ignored.
					Vector returnVector = bomWindow.createBaseline(baselineRevId, this.description, blProcedureName, jobName, jobDescription);
					if(returnVector.size() > 0) {
						if(returnVector.elementAt(0) instanceof IMANComponentItemRevision) {
							this.baseline = (IMANComponentItemRevision) returnVector.elementAt(0);
						}
						else if(returnVector.elementAt(0) instanceof File) {
							this.logFile = (File) returnVector.elementAt(0);
						}
						else {
							//	First element is of an unexpected type.
							MessageBox.post(reg.getString("bomwindowvectorElementsError.MESSAGE"),
											reg.getString("command.TITLE"),
											MessageBox.INFORMATION);
						}
						
					}
					else {
						//	Vector has no elements.
						MessageBox.post(reg.getString("bomwindowvectorSizeError.MESSAGE"),
										reg.getString("command.TITLE"),
										MessageBox.INFORMATION);
					}							
				}
			}
			else {
				if(dryRunFlag) {
					this.logFile = baseItemRevision.mockCreateBaseline(blProcedureName);
				}
				else {
					this.baseline = baseItemRevision.createBaseline(baselineRevId, this.description, this.blProcedureName, this.jobName, this.jobDescription);					
				}
			}
			//	Refresh the source ItemRevision's Item so that changes to it are updated
			//	on the source BOMWindow.
			this.baseItemRevision.getItem().refresh();
			
			if(this.logFile != null) {
				// Swing components must be built on the event dispatch thread, so the dialog is
				// queued there with invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new StringViewerDialog(logFile).setVisible(true);
					}
				});
			}
			
			// A dry run that returned no file is reported to the user but does not clear
			// successFlag.
			if(dryRunFlag && this.logFile == null) {
				MessageBox.post(reg.getString("logfileNotGenerated.MESSAGE"),
								reg.getString("command.TITLE"),
								MessageBox.INFORMATION);				
			}
		}
		catch(IMANException e) {
			// Only IMANException is handled here, and the early return skips the opening logic.
			// Other exception types leave executeOperation.
			MessageBox.post(e);
			successFlag = false;
			return;
		}
		
		IMANComponentBOMViewRevision bvReal = null;
		// Matching needs both a window to read the view type from and a real baseline, so a dry
		// run or a create without a window always leaves bvReal null.
		if (bomWindow != null && baseline != null) {
			
			IMANComponent topViewType = null;
			try {
				topViewType = bomWindow.getTopBOMLine()
										.getIMANProperty("bl_bomview")						//$NON-NLS-1$
										.getReferenceValue()
										.getReferenceProperty("view_type");	//$NON-NLS-1$
			} catch (Exception e) {
				// A failed lookup is posted but not fatal. topViewType stays null, so the loop
				// below can match only a revision whose view_type reference is null.
				MessageBox.post(e);
			}
	
			// This call is outside any try, so an exception here propagates out of
			// executeOperation.
			IMANComponent[]	topBVRs = baseline.getIMANProperty("structure_revisions").getReferenceValueArray();
			if(topBVRs != null) {
				for(int i = 0; i<topBVRs.length; i++) {
					// Compares with ==, so a match needs the very same view type component object.
					// The first match wins.
					if((topBVRs[i] instanceof IMANComponentBOMViewRevision) &&
							topBVRs[i].getReferenceProperty("bom_view").getReferenceProperty("view_type") == topViewType) {	//$NON-NLS-1$ //$NON-NLS-2$
						bvReal = (IMANComponentBOMViewRevision) topBVRs[i];
						break;
					}
				}
			}
		}
		
		// Branches are tested in order. With abort requested nothing is opened. With
		// openOnCreateFlag false, a real run and a matching revision, the baseline opens in a
		// CCApplication with false. With openOnCreateFlag true and no window, OpenCommand opens
		// the baseline revision itself.
		if (abortRequested) {
			session.setStatus(reg.getString("abort"));
		}
		else if (!this.openOnCreateFlag && !dryRunFlag && bvReal != null) {
			if (desktop.getCurrentApplication() instanceof CCApplication) {
			 ((CCApplication) desktop.getCurrentApplication()).openBaseline(bvReal, false);
			}
		}
		else if (this.openOnCreateFlag && !dryRunFlag) {
			if (bomWindow == null) {
				((OpenCommand) reg.newInstanceForEx("openCommand", new Object[] { desktop, this.baseline })).executeModeless();
			}
			else {
				// With a window but no matching revision nothing is opened, and the status is not
				// reset here.
				if (bvReal != null) {
					 if (desktop.getCurrentApplication() instanceof CCApplication) {
						 ((CCApplication) desktop.getCurrentApplication()).openBaseline(bvReal, true);
					 }
					 else {
						 desktop.getCurrentApplication().open(bvReal);
					 }
				}
			}
		}
		else {
			// Reached for dry runs, and for a real run with openOnCreateFlag false and no matching
			// revision.
			this.session.setReadyStatus();
		}
	}

	
	/**
	 * abortRequested is read only after creation, in the branch that picks the open action, so a
	 * stop during creation skips the opening but does not interrupt the create call.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("iMAN Stop Operation")) {
		    this.abortRequested = true;
		}
		// The stop event is also forwarded unchanged to this operation's own listeners.
		propertySupport.firePropertyChange(evt);
	}
	
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }	

}
