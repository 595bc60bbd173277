/*
 * Imports the results of an encapsulated tool when it finishes, checks the tool's status through a
 * user service call, then deletes the owning encapsulation or marks it failed, and removes this
 * shell from the session's shell manager. The constructor registers one shared static close
 * listener with the session. On logout that listener clears encapsulation statics and unregisters
 * itself.
 */
package com.velnerix.iman.aie;

import com.velnerix.iman.kernel.AEShell;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.iman.kernel.InterfaceIMANSessionClose;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class AIEEncapsulationShell extends AEShell implements InterfaceShellListener {
	private IMANComponentEncapsulation m_owningEncapsulation;
	private IMANComponent m_tool;
	private Frame m_parentFrame;
	
	/**
	 * Shared by every shell; created lazily and reset to null on session close, so the next shell
	 * builds a fresh listener.
	 */
	private static InterfaceIMANSessionClose s_SessionCloseListener;

	public AIEEncapsulationShell(IMANComponentEncapsulation component, IMANComponent tool, String name,
			int logOption, Frame parentFrame) {
					
		super(component.getIMANSession(), null, "", false, logOption);
				
		m_owningEncapsulation = component;
		m_tool = tool;
		m_parentFrame = parentFrame;
		IMANSession session = m_owningEncapsulation.getIMANSession();
		session.registerCloseOnLogout(getSessionCloseListener(session));
	}

	public IMANComponentEncapsulation getOwningEncapsulation() {
		return m_owningEncapsulation;
	}

	public void shellCompleted(int exitStatus) {
		IMANSession session = m_owningEncapsulation.getIMANSession();
        Registry resources = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
		int cancel = 0;
		try {
			// A nonzero result means the import was cancelled and leads to setFailed below instead
			// of deletion.
			cancel = AIEAdvancedEncapsulation.importOperation(m_owningEncapsulation, false, m_parentFrame);
		} catch (IMANException ex) {
			setFailed();
			String ex_message = ex.getError();
			String invisible;
            if (ex_message != null) {
                invisible = resources.getString("importOperationFailed") + ":  " + ex_message;
            } else {
                invisible = resources.getString("importOperationFailed");
            }
            MessageBox failBox = new MessageBox(m_parentFrame, new IMANException(invisible));
            failBox.setModal(true);
            failBox.setVisible(true);
            //Remove the shell
            session.getAEShellManager().removeShell(this);
            return;
		} finally {
			try {
				internalTest();
			} catch (IMANException ex) {
				MessageBox failBox = new MessageBox(m_parentFrame, ex);
				failBox.setModal(true);
				failBox.setVisible(true);
			}
		}

		if (cancel == 0) {
			try {
				// An encapsulation already flagged as failed is kept alive instead of deleted, and
				// the user is told it could not be deleted.
				if (m_owningEncapsulation.isFailed()) {
					IMANException ex = new IMANException(resources.getString("unableToDelete"));
					MessageBox failBox = new MessageBox(m_parentFrame, ex);
					failBox.setModal(true);
					failBox.setVisible(true);
					m_owningEncapsulation.setIsAlive(true);
				} else {
					m_owningEncapsulation.delete();
					// Cleared after deletion so the shell keeps no reference to the deleted
					// component.
					m_owningEncapsulation = null;
				}
			} catch (IMANException ex) {
				setFailed();
				ex = new IMANException(resources.getString("unableToDelete"));
                MessageBox failBox = new MessageBox(m_parentFrame, ex);
                failBox.setModal(true);
                failBox.setVisible(true);
			}
		} else { //cancel != 0
            setFailed();
		}

		//remove the shell
		session.getAEShellManager().removeShell(this);
	}
	
	private void setFailed() {
		m_owningEncapsulation.setFailed();
	}
	
	private void internalTest() throws IMANException {
		IMANUserService uService = m_owningEncapsulation.getIMANSession().getUserService();
		Object[] args = new Object[1];
		args[0] = m_tool.toString();
		
		//check that operation status is done
		int tagStatus = ((Integer)uService.call("AIE_us_cm_internal_function_2", args)).intValue();
		if(tagStatus != 0) {
			Integer[] nErrorCodes = new Integer[1];
			nErrorCodes[0] = new Integer(tagStatus);
			args[0] = nErrorCodes;
			String[] errorText = (String[])uService.call("AIE_us_cm_get_error_strings", args);
			throw new IMANException(errorText[0]);
		}
	}
	
	private static InterfaceIMANSessionClose getSessionCloseListener(IMANSession session) {
		// Bound to the session passed on first use; later shells reuse it until sessionClose
		// clears the static field.
		if(s_SessionCloseListener == null) s_SessionCloseListener = new SessionCloseListener(session);
		return s_SessionCloseListener;
	}
	
	private static class SessionCloseListener implements InterfaceIMANSessionClose {
		private IMANSession m_session;
		
		private SessionCloseListener(IMANSession session) {
			m_session = session;
		}
		
		/**
		 * Clears encapsulation statics, deregisters itself and resets the shared field so a later
		 * session gets a new listener.
		 */
		public void sessionClose() throws Exception {
			IMANComponentEncapsulation.cleanupStatics();
			m_session.deregisterCloseOnLogout(this);
			m_session = null;
			s_SessionCloseListener = null;
		}
	}

}
