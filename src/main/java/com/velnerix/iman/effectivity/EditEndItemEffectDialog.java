package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEffectivityType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that creates or edits the end item effectivity of a release status. dataVec slots
 * used: 0 release status text, 2 end item text, 3 protection flag, 4 release status component, 5
 * original end item, 6 effectivity, where null means create.
 */
public class EditEndItemEffectDialog extends AbstractAIFDialog
	implements ActionListener
{
	private JTextField rlsStat;
	private EndItemSelectComponent endItemSelectComponent;
	private UnitDateRangePanel rangePanel;
	private JCheckBox protectedBtn;
	private JButton okBtn, cancelBtn;
	private Registry reg;
	private AbstractIMANApplication app;
	private Vector dataVec;
	private IMANComponentItem origItem;
	private boolean origProtection, okWasPressed=false, 
		isNewEffectivity = false;
	private IMANSession session;


	/**
	 * populateDialog runs after createDialog because it fills the fields that createDialog builds.
	 */
	public EditEndItemEffectDialog(Frame parent, AbstractIMANApplication app, Vector vec)
	{
		super(parent);

		this.app = app;
		session = (IMANSession)app.getSession();
		this.dataVec = vec;
		try
		{
			createDialog();
		}
		catch (IMANException excep)
		{
			MessageBox.post(excep, true);
		} 
		populateDialog();
	}

	/**
	  *	Create the dialog.
	  */
	 public void createDialog()
		throws IMANException
	 {
		// registry
		reg = Registry.getRegistry( this );

		// make this dialog modal
		setModal( true );

		// Slot 6 is null only when no effectivity exists yet, and OK then creates one.
		if (dataVec.get(6) == null)
		{
			isNewEffectivity = true;
			setTitle(reg.getString("createEndItemEffect.title"));
		}
		else
			setTitle(reg.getString("editEndItemEffect.title"));

		// content pane
		Container myContentPane = getContentPane();

		// Establish a layout manager for the content pane.
		myContentPane.setLayout(new VerticalLayout(4,4,4,4,4));

		// add relevant panels to the content pane.
		protectedBtn    = new JCheckBox(reg.getString("protected"));
		IMANTextService ts = session.getTextService();
		rangePanel = new UnitDateRangePanel(this, ts);

		// Builds rlsStat and endItemSelectComponent, which populateDialog and the close listener
		// use.
		myContentPane.add("top", releaseStatusEndItemPanel());
		myContentPane.add("unbound", rangePanel);
		myContentPane.add("bottom", buttonPanel());

		myContentPane.add("bottom", new Separator());
		myContentPane.add("bottom", protectedBtn);

				
		// Add a listener to handle the window closed event
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent event)
			{
				// Detaches the end item popup listener when the dialog closes.
				endItemSelectComponent.removePopupListener();
			}
		});
	}

	/**
	 * In create mode only the release status is shown. origItem stays null, so any chosen end item
	 * counts as a change when saving.
	 */
	private void populateDialog()
	{
		rlsStat.setText((String)dataVec.get(0));

		if (isNewEffectivity)
			return;

		origItem = (IMANComponentItem)dataVec.get(5);

		endItemSelectComponent.setText((String)dataVec.get(2));

		endItemSelectComponent.setComponent((IMANComponentItem)
			dataVec.get(5));

		IMANComponentEffectivity compEff = null;
		try
		{
			compEff = (IMANComponentEffectivity)dataVec.get(6);
			// If the range cannot be read, the error is posted and the protection flag is still
			// filled in.
			rangePanel.populateFromEffectivityComponent(compEff);
		}
		catch (Exception excep)
		{
			MessageBox.post(excep);
		}

		origProtection = ((ViewEndItemEffectPanel.LocalBoolean)dataVec.get(3)).booleanValue();
		protectedBtn.setSelected(origProtection);
	}

	//--------------
	//	Release Status Panel
	//--------------
	/**
	  *	Create the release status panel.
	  */
	private JPanel releaseStatusEndItemPanel()
	{
		JLabel    m_releaseStatLabel;
		JLabel    m_endItemLabel;
 		JPanel    vsPanel = new JPanel();

		// Create a layout manager.
		vsPanel.setLayout( new PropertyLayout( 4, 4, 4, 4, 4, 4 ));

		// Labels
		m_releaseStatLabel = new JLabel( reg.getString( "rlsStatLbl" ));
		m_endItemLabel = new JLabel( reg.getString("endItmLbl" ));

		// Value Components
		rlsStat = new JTextField();
		rlsStat.setEnabled(false);

		endItemSelectComponent = new EndItemSelectComponent(app);

		endItemSelectComponent.setSuggestedVerticalAlignment(2);
		endItemSelectComponent.setSuggestedHorizontalAlignment(
		SwingConstants.LEFT);

		// The end item field is not editable.
		endItemSelectComponent.setEditable(false);

		// Set the number of add'l columns to display
		endItemSelectComponent.setColumns(25);

		// Taken after setColumns(25), so the release status field gets the widened size.
		Dimension size0 = endItemSelectComponent.getPreferredSize();

		// Give the release status field the end item field's size
		rlsStat.setPreferredSize(new Dimension(
			size0.width, size0.height ));

		// Place the components on the panel.
		vsPanel.add( "1.1.LEFT", m_releaseStatLabel );
		vsPanel.add( "1.2.LEFT.CENTER", rlsStat );
		vsPanel.add( "2.1.LEFT", m_endItemLabel );
		vsPanel.add( "2.2.LEFT.CENTER", endItemSelectComponent);

		return vsPanel;
	}

	/**
	  *	Create the button panel.
	  */
	private JPanel buttonPanel()
	{
 		JPanel bp = new JPanel();
		bp.setLayout(new ButtonLayout());

		okBtn = new JButton(reg.getString("ok"));
	 	okBtn.setMnemonic( 'O' );
		okBtn.setActionCommand("ok");
		okBtn.setEnabled(true);
		okBtn.addActionListener(this);
	 	bp.add(okBtn);

		cancelBtn = new JButton(reg.getString("cancel"));
	 	cancelBtn.setMnemonic( 'C' );
		cancelBtn.setActionCommand("cancel");
		cancelBtn.setEnabled(true);
		cancelBtn.addActionListener(this);
	 	bp.add(cancelBtn);

	 	return bp;

	}

	public void actionPerformed ( ActionEvent e)
	{
		Object source = e.getSource();

		if (source == okBtn)
		{
			// An end item is required only in unit mode. In any other input mode it may be empty.
			if (rangePanel.getEffectivityInputMode() == UnitDateRangePanel.EffectivityInputMode.UNIT &&
				endItemSelectComponent.getComponent()==null)
			{
				MessageBox.post(reg.getString("endItemErrMsg"),
					reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// If this is a new effectivity, create it before saving.
			if (isNewEffectivity)
			{
				try
				{
					IMANComponentReleaseStatus relStatComp =
						(IMANComponentReleaseStatus)dataVec.get(4);
					IMANComponentItem endItem =
						(IMANComponentItem)endItemSelectComponent.
						getComponent();
					IMANComponentEffectivityType effectivityType =
						(IMANComponentEffectivityType)session.
						getTypeComponent("Effectivity");

					IMANComponentEffectivity effectivity =
						effectivityType.create(relStatComp, endItem);
					dataVec.set(6, effectivity);
					isNewEffectivity = false;
				}
				catch (Exception excep)
				{
					MessageBox.post(excep);
					return;
				}
			}
			try 
			{
				saving();
			}
			catch (Exception excep)
			{
				MessageBox.post(excep);
				return;
			}

			// Set only after a successful save, so isOkPressed is false after cancel or any
			// failure.
			okWasPressed = true;
			disposeDialog();

		} // End of OK button pressed
		else if (source == cancelBtn)
		{
			disposeDialog();
		}
	}

	public boolean isOkPressed()
	{
		return okWasPressed;
	}

	/**
	 * Writes the dialog's values to the effectivity in slot 6. A non-null new end item is written
	 * before the range, and clearing the end item happens only after the range is set.
	 */
	private void saving() throws Exception
	{
		IMANComponentEffectivity compEff =
			(IMANComponentEffectivity)dataVec.get(6);
		int saveProtection = 0;    // 0=set to false, 1=set to true

		// Protection is cleared before the other changes and
		// set after them.
		if (protectedBtn.isSelected())
			saveProtection = 1;

		if (saveProtection == 0)
			compEff.setLogicalProperty("effectivity_protection",
				false);

		// The end item is set whether it is a new or existing
		// effectivity.
		IMANComponent newItem =
			endItemSelectComponent.getComponent();

		// Reference comparison, so a different object for the same item also counts as a change.
		if (newItem != origItem)
		{
			// Only overwrite the original reference
			// if it is not empty. If it is empty, then
			// the end item needs to be released.
			if (newItem != null)
			{
				compEff.setReferenceProperty("end_item", newItem);
			}
		}

		// Set the range on the effectivity.
		rangePanel.setRangeOnEffectivityComponent(compEff);

		if (newItem != origItem)
		{
			if (newItem == null)
			{
				compEff.setReferenceProperty("end_item", newItem);
			}
		}

		if (saveProtection == 1)
			compEff.setLogicalProperty("effectivity_protection",
				true);

		// compEff itself is not saved here. Only the release status component from slot 4 is saved
		// and refreshed.
		IMANComponentReleaseStatus relStatComp =
			(IMANComponentReleaseStatus)dataVec.get(4);

		// Save the status, then refresh it.
		relStatComp.save();
        relStatComp.refresh();

		// Add the modified end item to the mru list
		endItemSelectComponent.addItemToMRUList(newItem);
	}
}
