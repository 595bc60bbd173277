/*
 * Adds a subclass view under the active class, and only when the active object type is "Class";
 * for any other type it only logs. The user is asked for an id until a non-empty one is entered or
 * the prompt is cancelled. The view is then created under the admin class's id and selected in the
 * hierarchy panel as a "SubClass", and the context mode is set to 8. Any exception is logged and
 * posted as an error message.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * Command to add a subclass to the active class.
 */
public class ICAHierarchyAddSubClassCommand extends AbstractAIFCommand {

	/**
	 * Constructor
	 */
	public ICAHierarchyAddSubClassCommand(ICAHierarchyContext context) {
		m_context = context;
		m_registry = m_context.getRegistry();
	}

	/**
	 * Entry point for execution of this command
	 */
	public void executeCommand() {
		Debug.println("ICA", "\nICAHierarchyAddSubClassCommand start ...");
		String tempId;
		String type = m_context.getActiveObjectType();

		if (type.equals("Class")) {
			try {
				// ask until a non-empty ID is entered or the dialog is cancelled
				while (true) {
					tempId = JOptionPane.showInputDialog(
						m_context.getClassDetails(),
						m_registry.getString("icaAddSubClassNewID.PROMPT"),
						m_registry.getString("icaAddSubClassNewID.TITLE"),
						JOptionPane.QUESTION_MESSAGE);
					// Cancel or closing the prompt returns null, which ends the loop and skips the
					// creation below.
					if (tempId == null)
						break;
					// Only an empty string is rejected, so input made only of spaces is accepted
					// as an id.
					if (tempId.length() == 0) {
						MessageBox.post(
							m_registry.getString("icaAddSubClassNoValue.MESSAGE"),
							m_registry.getString("icaAddSubClassNoValue.TITLE"),
							MessageBox.ERROR);
						continue;
					}
					break;
				}

				if (tempId != null) {
					ICSAdminView adminView = m_context.getICSAdminView();
					String parentid =
						m_context.getICSAdminClass().getClassId();
					adminView.create(parentid, tempId);
					m_context.setActiveObjectType("SubClass");
					// The selected key joins the parent and the new id; parent "A100" with entry
					// "V1" gives "A100::V1".
					m_context.getHierarchyPanel().setActiveObject(
						"SubClass",
						parentid + "::" + tempId);
					m_context.setMode(8);

					Debug.println("ICA", "\nICAHierarchyAddSubClassCommand done.\n");
				}
			} catch (Exception ex) {
				Debug.println(
					"ICA",
					"\nICAHierarchyAddSubClassCommand error : " + ex);
				MessageBox.post(
					"Exception, " + ex,
					"Add SubClass ...",
					MessageBox.ERROR);
			}
		}
		Debug.println("ICA", "ICAHierarchyAddSubClassCommand done.");
	}

	// private data
	private ICAHierarchyContext m_context;
	/**
	 * Supplies the prompt, title and message strings; it is taken from the context in the
	 * constructor.
	 */
	private Registry m_registry;
}
