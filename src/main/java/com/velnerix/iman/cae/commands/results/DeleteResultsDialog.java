package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** 
 *  DeleteResultsDialog implements the new dialog for the
 *  delete Results command. 
 */

public class DeleteResultsDialog extends AbstractProgressDialog
{
	private AbstractAIFSession         session;
	private Frame                      parent;
	private IMANComponentCAEResultData[] results;
	private IMANComponentDataset       dataset;
	private JCheckBox                  deleteExternalCheckbox;
	private boolean                    deleteExternal = false;

	/**
	 * Constructs a new instance of the delete Results dialog.
	 * <br><br>
	 * @param results  an array of the <code>IMANComponentCAEResultData</code> components
	 *                 that are to be deleted from the <code>IMANComponentDataset</code>.
	 * @param dataset  the <code>IMANComponentDataset</code> component whose Results are to 
	 *                 be deleted.
	 * @param parent   the parent <code>Frame</code>.
	 */
	public DeleteResultsDialog(IMANComponentCAEResultData[] results, IMANComponentDataset dataset,
		Frame parent)
	{
		super(parent);

		this.results = results;
		this.parent = parent;
		this.dataset = dataset;
		// The session is taken from the dataset, so dataset must not be null; getOperations later
		// casts this session to IMANSession.
		session   = dataset.getSession();

		initializeDialog();
	} // end DeleteResultsDialog()

	/**
	 * Constructs a new instance of the delete Results dialog with no
	 * specified parent.
	 * <br><br>
	 * @param results  an array of the <code>IMANComponentCAEResultData</code> components
	 *                 that are to be deleted from the <code>IMANComponentDataset</code>.
	 * @param dataset  the <code>IMANComponentDataset</code> component whose Results are to 
	 *                 be deleted.
	 */
	public DeleteResultsDialog(IMANComponentCAEResultData[] results, IMANComponentDataset dataset)
	{
		// This constructor leaves parent null, so setup errors are posted without an owner and
		// every queued delete gets a null parent.
		this.results = results;
		this.dataset = dataset;
		session   = dataset.getSession();

		initializeDialog();
	} // end DeleteResultsDialog()

                // AbstractProgressDialog implementation

	/**
	 * Queues the delete operation for the given Result context.
	 * <br><br>
	 * @param context the <code>AIFComponentContext</code> of the
	 *                Result to operate on.
	 */
	protected void getOperations(AIFComponentContext context)
	{
		// Each context was built with a result as its component in initializeDialog, which is what
		// makes this cast hold.
		IMANComponentCAEResultData component = (IMANComponentCAEResultData)context.getComponent();

		String name = r.getString("deletingResults.MESSAGE");

		// deleteExternal is read when the operation is created, so it reflects the checkbox only
		// once preAction has run.
		addOperation(new DeleteResultOperation((IMANSession)session, component, dataset, deleteExternal, parent, name));
	} // end getOperations()

	private void initializeDialog()
	{

		try {
			setDialogTitle(r.getString("command.TITLE"));
			setDisplaySuccessComponents(true);
			setCommandIcon(r.getImageIcon("delete.ICON"));
			setSuccessIcon(r.getImageIcon("delete.ICON"));
			setConfirmationText(r.getString("confirmationText"));
			setShowParentFlag(false);

			// Convert object(s) to context of object(s)
			AIFComponentContext[] resultContexts =
				new AIFComponentContext[results.length];

			// Each result is wrapped with the dataset as its parent, so every queued delete
			// removes it from that same dataset.
			for (int i = 0; i < results.length; i++)
				resultContexts[i] =
					new AIFComponentContext(dataset, results[i], null);

			setIMANComponents(resultContexts);
			setConfirmationFlag(true);

			JPanel contentPanel = getAdditionalInfoPanel();
			contentPanel.setLayout(new VerticalLayout());

			deleteExternalCheckbox = new JCheckBox(r.getString("externalFilesLabel.TEXT"));
   
			// The checkbox starts at the choice saved by preAction under the same section and key.
			boolean externalsSelected = 
			    Boolean.valueOf(
			        Utilities.getCookie("ResultsDialog", "deleteexternal", true)).booleanValue();
			        
			deleteExternalCheckbox.setSelected(externalsSelected);
			contentPanel.add("top.bind", deleteExternalCheckbox);
			setAdditionalInfoPanel(contentPanel);

		}
		catch (Exception exception) {
			if (parent != null)
			    MessageBox.post(parent, exception);
			else
			    MessageBox.post(exception);

			// Any setup failure is reported and the dialog is not shown half-built.
			setShowDialogFlag(false);
		}

		return;

	}

	public boolean preAction()
	{
		deleteExternal = deleteExternalCheckbox.isSelected();
		
		//store cookie
		String cookVal = deleteExternal ? 
		                 Boolean.TRUE.toString() : Boolean.FALSE.toString();
		// Stored under the same section and key read in initializeDialog, so the next dialog opens
		// with this choice.
		Utilities.setCookie("ResultsDialog", true, "deleteexternal", cookVal);
		
		// Always true: the checkbox needs no validation, so the action always proceeds.
		return true;
	}

}
