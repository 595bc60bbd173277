package com.velnerix.iman.workflow.processviewer;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Shows a workflow process in execute mode and switches to design mode by locking the process
 * definition and swapping in a designer panel. The current panel, mode and lock state must be kept
 * in step by going through setMode.
 */
public class ProcessViewerApplication extends AbstractIMANApplication
{
	
	public static final int EXECUTE_MODE = 1;
	public static final int DESIGN_MODE = 5;
	
	private static final String NO_PROCESS_DISPLAY_CHANGE_MSG_REG_KEY = "noProcessDisplayChange";//$NON-NLS-1$
	private static final String NO_CLOSE_IN_DESIGN_MODE_MSG_REG_KEY = "noCloseInDesignMode";//$NON-NLS-1$
	private static final String INVALID_TYPE_MSG_REG_KEY = "invalidComponentType";//$NON-NLS-1$
	private IMANComponentTaskTemplate rootTaskDefinition = null;
	/**
	 * True only between a successful lockLocal and the next unlockLocal. saveTemplateChanges and
	 * the failure path in doSetMode both read it.
	 */
	private boolean proc_locked = false;
	private boolean proc_modified = false;
	/**
	 * Not cleared on unlock, so execute mode can show the same process again after design mode
	 * ends.
	 */
	private IMANComponentProcess modifiedProc = null;
	private static final String DESIGN_ACTION = "designModeAction";//$NON-NLS-1$
	private static final String EXECUTE_ACTION = "executeModeAction";//$NON-NLS-1$
	private AbstractProcessApplicationPanel appPanel;
	private Registry registry;
	private int mode ;
	private class SetModeProcess implements Runnable {
		private int mode = -1;
		public SetModeProcess (int mode) {
			this.mode = mode;
		}
		public void run() {
			doSetMode(mode);
		}
	}
	/**
	 * Set the mode for this instance
	 */
	public void setMode (int mode) {
		// The mode switch rebuilds Swing menus and panels, so it must run on the event thread.
		// From other threads the caller blocks until it finishes. Exceptions are printed, not
		// rethrown, so such a caller can't see a failure.
		if (SwingUtilities.isEventDispatchThread()==true) {
			doSetMode (mode);
		} else {
			SetModeProcess p = new SetModeProcess (mode);
			try {
				SwingUtilities.invokeAndWait(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void doSetMode (int mode) {
		if (appPanel.taskFlowView == null) return;
		// Asking for the current mode does nothing, so a repeat call never locks the definition
		// twice. The application starts in EXECUTE_MODE, so the first setMode(EXECUTE_MODE) is
		// ignored.
		if (this.mode == mode) return;
		try 
		{
			if (mode == DESIGN_MODE) {
				lockLocal();
			}
			this.mode = mode;
			// Listeners are detached and the old panel unlocked before setModeOptions replaces the
			// panel.
			appPanel.removeListeners ();
			appPanel.unlock();
			if (mode != DESIGN_MODE) {
				unlockLocal();
			}
			setModeOptions();
		} 
		catch (Exception e) 
		{
			// On failure, reselect the toolbar toggle that matches the real lock state. Otherwise
			// the button would show a mode the definition is not in.
			AbstractAIFUIApplicationToolBar tb = (AbstractAIFUIApplicationToolBar) getApplicationToolBar();
			AbstractButton b = null;
			if (proc_locked) b = tb.findButton(DESIGN_ACTION);
			else b = tb.findButton(EXECUTE_ACTION);
			if (b!= null) ((JToggleButton)b).setSelected(true);
			MessageBox mbox = new MessageBox (e);
			mbox.setVisible(true);
		}
	}
	public int getMode () {
		return mode;
	}
	/**
	 * Does nothing if already locked. The panel root must be a task; any other root throws a
	 * ClassCastException, which doSetMode reports like a lock failure.
	 */
	private void lockLocal() throws IMANException {
		if (proc_locked == false) {
			modifiedProc = ((IMANComponentTask)appPanel.getRoot()).getProcess();
			rootTaskDefinition = modifiedProc.lockProcessDefinition ();
			proc_locked = true;
			proc_modified = false;
		}
	}
	/**
	 * Does nothing if not locked. Both lock and unlock clear the modified flag.
	 */
	private void unlockLocal() throws IMANException {
		if (proc_locked == true) {
			modifiedProc.unlockProcessDefinition();
			rootTaskDefinition = null;
			proc_locked = false;
			proc_modified = false;
		}
	}
	/**
	 * Does nothing unless the definition is locked, so it is a no-op in execute mode.
	 */
	public void saveTemplateChanges() throws IMANException{
		if (proc_locked == true) {
			modifiedProc.saveProcessDefinition();
		}
	}
	/**
	 * Set the options for selected mode
	 */
	private void setModeOptions() throws IMANException {
		ProcessViewerApplicationMenuBar appMenuBar=(ProcessViewerApplicationMenuBar)getApplicationMenuBar();
		appMenuBar.setModeOptions(mode);
		refreshMenuBarActions();
		ProcessViewerApplicationToolBar appToolBar=(ProcessViewerApplicationToolBar)getApplicationToolBar();
		appToolBar.setModeOptions(mode);
		appPanel.taskFlowView.setRoot (null);
		if (mode == DESIGN_MODE) { // Design Mode
			((ProcessViewerApplicationPanel)appPanel).setHeader(this.modifiedProc);
			appPanel = new ProcessDesignerApplicationPanel (this);
			setApplicationPanel(appPanel);
			appPanel.initializeDisplay ();
			// Fallback for when the lock returned no template: use the root task's definition from
			// the locked process.
			if (rootTaskDefinition == null) {
				rootTaskDefinition=(this.modifiedProc).getRootTask().getTaskDefinition();
			}
			appPanel.initialize(rootTaskDefinition);
			// The refresh is queued on the session and then posted back to the event thread. That
			// way it runs after operations already queued, and the designer's template and mode
			// are set after the refresh.
			getSession().queueOperation( new AbstractAIFOperation()
			{
				public void executeOperation() throws Exception
				{
					SwingUtilities.invokeLater (new Runnable () {
						public void run()
						{
							ProcessViewerApplication.this.getDesktop().refreshApplicationDisplay();
							appPanel.getNewTaskTemplate();
							appPanel.setMode(DESIGN_MODE);
						}
					});
				}
			});
		} else { // Execution Mode
			// Reached only after design mode, because the initial mode is EXECUTE_MODE and
			// same-mode calls return early. So modifiedProc is always set here.
			appPanel = new ProcessViewerApplicationPanel(this);
			setApplicationPanel(appPanel);
			appPanel.initializeDisplay ();
			appPanel.initialize(this.modifiedProc);
			((ProcessViewerApplicationPanel)appPanel).setHeader(this.modifiedProc);
			getSession().queueOperation( new AbstractAIFOperation() 
			{
				public void executeOperation() throws Exception
				{  
					SwingUtilities.invokeLater (new Runnable () {
						public void run()
						{
					ProcessViewerApplication.this.getDesktop().refreshApplicationDisplay();
						}
								});
				}
			});
		}
	}
	public boolean getProcessDefinitionModified () {
		return proc_modified;
	}
	public void setProcessDefinitionModified (boolean value) {
		proc_modified = value;
	}
	/**
	 * Gets the currently selected context objects of the application panel.
	 * @return An array of the selected context objects
	 */
	public AIFComponentContext [] getTargetContexts()
	{
		return appPanel.getSelectedContextObjects ();
	}
	/**
	 * Gets the currently selected components of the application panel.
	 * @return An array of the selected components
	 */
	public InterfaceAIFComponent [] getTargetComponents()
	{
		return appPanel.getSelectedComponentObjects ();
	}
	
	/**
	 * Initializes the display of this application.
	 */
	public void initializeDisplay()
	{
		appPanel.initializeDisplay (); 
	}
	/**
	 * Initializes data for the application panel.
	 */
	public void initialize()
	{
		appPanel.initialize ();
	}
	/**
	 * Initializes the application for the specified component.
	 * The interface component should be of type <code>com.velnerix.iman.kernel.IMANComponentProcess</code> or 
	 * <code>com.velnerix.iman.kernel.IMANComponentTask</code>. 
	 * @param component  
	 */
	public void initialize(InterfaceAIFComponent component)
	{
		// Only processes and tasks are accepted. Anything else shows an error and leaves the panel
		// unchanged.
		if (!(component instanceof IMANComponentProcess) && !(component instanceof IMANComponentTask))
		{
			MessageBox mb = new MessageBox(getDesktop(),
										   registry.getString(INVALID_TYPE_MSG_REG_KEY+".MESSAGE"),//$NON-NLS-1$
					   					   registry.getString(INVALID_TYPE_MSG_REG_KEY+".TITLE"),//$NON-NLS-1$
					   					   2);
			mb.setVisible(true);
		} else {
			appPanel.initialize((IMANComponent)component);
		}
	}
	/**
	 * If the application is in Execute mode then this method opens
	 * a process viewer tree for this component 
	 * @param component - AIF component for which process viewer is to be opened
	 * @return true, if a process viewer tree for this component is opened otherwise false.
	 * 
	 */
	public boolean open(InterfaceAIFComponent component)
	{
		// The displayed process cannot be replaced while its definition is being edited.
		if (getMode()==DESIGN_MODE) // in design mode
		{ 
			MessageBox mb = new MessageBox(getDesktop(),
				   registry.getString(NO_PROCESS_DISPLAY_CHANGE_MSG_REG_KEY+".MESSAGE"),//$NON-NLS-1$
					   registry.getString(NO_PROCESS_DISPLAY_CHANGE_MSG_REG_KEY+".TITLE"),//$NON-NLS-1$
					   3);	
				mb.setVisible(true);
				return false;
		}
		if(!(component instanceof IMANComponentProcess) && !(component instanceof IMANComponentTask))
		{
			MessageBox mb = new MessageBox(getDesktop(),
										   registry.getString(INVALID_TYPE_MSG_REG_KEY+".MESSAGE"),//$NON-NLS-1$
					   					   registry.getString(INVALID_TYPE_MSG_REG_KEY+".TITLE"),//$NON-NLS-1$
					   					   2);	
				mb.setVisible(true);
				return false;
		}
		appPanel.open((IMANComponent)component);
		return true;
	}
	/**
	 * Checks to see if the app is in design mode and 
	 * if so informs the user that the close window
	 * is not available.
	 */
	public boolean close() throws Exception
	{
		// Closing is refused in design mode and returns false. The user must switch back to
		// execute mode first, which unlocks the definition.
		if (getMode()== DESIGN_MODE) // in design mode
		{
			MessageBox mb = new MessageBox(getDesktop(),
				   registry.getString(NO_CLOSE_IN_DESIGN_MODE_MSG_REG_KEY+".MESSAGE"),//$NON-NLS-1$
					   registry.getString(NO_CLOSE_IN_DESIGN_MODE_MSG_REG_KEY+".TITLE"),//$NON-NLS-1$
					   2);	
				mb.setVisible(true);
				return false;
		}
		return super.close();
	}
		
	/**
	 * Delegates expand to the process viewer panel, if it is the current panel.
	 */
	public void expand() {
		// No effect while the designer panel is current.
		if (appPanel instanceof ProcessViewerApplicationPanel)
			((ProcessViewerApplicationPanel)appPanel).expand ();
	}
	/**
	 * Delegates expand below to the process viewer panel, if it is the current panel.
	 */
	public void expandBelow() {
		if (appPanel instanceof ProcessViewerApplicationPanel)
			((ProcessViewerApplicationPanel)appPanel).expandBelow ();
	}
	/**
	 * Constructs and initializes the <code>ProcessViewerApplication</code> application.
	 */
	public ProcessViewerApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
		if(registry==null)
		{
			registry=Registry.getRegistry(this);
		}
		// The base constructor creates the panel, and it must be an
		// AbstractProcessApplicationPanel.
		appPanel=(AbstractProcessApplicationPanel)getApplicationPanel();
		mode = EXECUTE_MODE;
	}
}
