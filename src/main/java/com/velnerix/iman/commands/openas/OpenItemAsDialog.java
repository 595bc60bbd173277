/*
 * Builds a dialog that lists the components related to a given component, lets the user pick some
 * of them and an application, and opens them together in that application. Construction reads the
 * Item_DefaultChildProperties preference and gathers the related components for each property
 * named there. It then sorts them and fills the list, and OK stays disabled until something is
 * selected. Pressing OK packs the selection and the combo box choice into an
 * OpenItemOrItemRevisionAsOperation, which a new thread runs through the session with this dialog
 * registered as its listener. The dialog is disposed only when performOperation returns without
 * throwing.
 */
package com.velnerix.iman.commands.openas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * That class provides the dialog for getting the item to be opened,
 *  what application is for opening and any other info from the user,
 *
 */

@SuppressWarnings(value={"unchecked"})
public class OpenItemAsDialog 	extends AbstractAIFDialog
								implements InterfaceAIFOperationListener
{
	// Holds fully qualified application class names; its renderer shows a registry title in place
	// of the raw name.
	private JComboBox		applicationsComboBox		;
	// Starts disabled and is re-enabled by the list selection listener whenever at least one
	// attachment is selected.
	private JButton			okButton					;
	private JButton			cancelButton				;
	// The component whose related components are listed and which becomes the attachee of the
	// operation; both constructors read its session at once, so it must be non-null.
	private IMANComponent	comp				= null	;
	private IMANSession		session				= null	;
	// Stays null when the one-argument constructor is used; it is the owner for error boxes and
	// the frame handed to the operation.
	private Frame			parent				= null	;
	private JList			attachmentsList		= null	;
	// Resource registry for this dialog; every title, label, mnemonic and icon below is looked up
	// in it, and the application renderer reads it too.
	private Registry		appReg				= null	;


	/**
	 * Creates the dialog for the given component with a parent frame.
	 */
	public OpenItemAsDialog(Frame parent, IMANComponent comp)
	{
		super(parent, true);

		this.parent		= parent				;
        this.comp	= comp					;
		this.session	= this.comp.getIMANSession();
		this.initializeDialog();
	}


	public OpenItemAsDialog(IMANComponent comp)
	{
		super(true) ;
        this.comp     = comp;
        this.session = this.comp.getIMANSession();
        this.initializeDialog();
    }


	/**
	 * Initializes the Dialog.
	 */
	private void initializeDialog()
	{
        // Must be loaded before any getString call that follows.
        appReg		= Registry.getRegistry(this);

		this.setTitle(this.appReg.getString("command.TITLE"));

		JPanel panel1 = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		this.getContentPane().add(panel1);

        JPanel jp1 = new JPanel(new VerticalLayout());
        JPanel jp2 = new JPanel(new HorizontalLayout());
        JPanel jp3 = new JPanel(new ButtonLayout());

		// Create JList to hold the components related to the item
		//
        this.attachmentsList= new JList();
        this.attachmentsList.setVisibleRowCount(12);
        ListModel mylm = new DefaultListModel();
        this.attachmentsList.setModel(mylm);
        // Several attachments can be chosen at once, and each selected one is passed to the
        // operation.
        this.attachmentsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.attachmentsList.addListSelectionListener (new ListSelectionListener()
        {
			public void valueChanged(ListSelectionEvent lse)
            {
                // getSelectedValue returns null only when nothing is selected, so OK is enabled
                // exactly while one or more rows are selected.
                OpenItemAsDialog.this.okButton.setEnabled(attachmentsList.getSelectedValue() != null);
            }
        });

        jp1.add("top.bind.top.center",      new JLabel(this.appReg.getString("attachments")));
        jp1.add("unbound.bind.top.center",  new JScrollPane(this.attachmentsList));

        this.attachmentsList.setCellRenderer(new MyAttachmentsCellRenderer());


        try
		{
            // Each string in the preference is used as a relation property name, so a property
            // with three related components adds those three entries.
            String[] allowedTypes = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "Item_DefaultChildProperties");
            IMANComponent relatedComps[]    = null;
            Vector        addedComps        = new Vector();

            for (int i=0; i<allowedTypes.length; i++)
            {
                relatedComps =  this.comp.getRelatedComponents(allowedTypes[i]);

                // A property may yield null and is then skipped; there is no duplicate check, so a
                // component related through two listed properties appears twice.
                if (relatedComps != null)
                {
                    for (int j=0; j<relatedComps.length; j++)
                    {
                        addedComps.add(relatedComps[j]);
                    }
                }
            }

            // Sort the components by component type, then by name.

            Collections.sort(addedComps, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    IMANComponent comp1 = (IMANComponent)o1;
                    IMANComponent comp2 = (IMANComponent)o2;
                    int compRet = comp1.getType().compareTo(comp2.getType());
                    // Ties on type fall back to the display string, so two components of the same
                    // type shown as B and A are listed A then B.
                    return (compRet!=0) ? compRet : comp1.toString().compareTo(comp2.toString());
                }
            });

            DefaultListModel lm = (DefaultListModel)this.attachmentsList.getModel();
            // Clears the model so that it holds only the components gathered in this pass.
            lm.clear();
            for (int i=0; i<addedComps.size(); i++)
            {
                lm.addElement(addedComps.elementAt(i));
            }
        }
        catch (IMANException ex)
		{
            // An IMANException from the preference or relation lookups is thrown before the model
            // is filled, so the list stays empty and OK can never be enabled.
            MessageBox.post(this.parent, ex);
        }

        this.applicationsComboBox = new JComboBox();

        jp2.add("left.nobind.left.center",      new JLabel(this.appReg.getString("application")));
        jp2.add("left.bind.left.center",        this.applicationsComboBox);

        this.applicationsComboBox.setRenderer(new MyApplicationsCellRenderer());
        // Only one application class is added, and the combo box selects the first item added, so
        // this is what startOpenAsOperation reads.
        this.applicationsComboBox.addItem("com.velnerix.iman.pse.PSEApplication");

        this.okButton         = new JButton(appReg.getString("ok"));
        // Mnemonics take the first character of the registry string, so each MNEMONIC entry must
        // be non-empty.
        this.okButton	.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        this.okButton	.setEnabled(false);

        this.cancelButton     = new JButton(appReg.getString("cancel"));
        this.cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));

        jp3.add(this.okButton);
        jp3.add(this.cancelButton);

		panel1.add("top.nobind.left",               new JLabel(this.appReg.getImageIcon("openItem.ICON"), SwingConstants.CENTER)) ;
		panel1.add("top.bind",                      new Separator());
		panel1.add("unbound.bind",                  jp1);
		panel1.add("bottom.bind.center",            jp3);
        panel1.add("bottom.bind",                   new Separator());
		panel1.add("bottom.bind",                   jp2);

		// Packing after all panels are added sizes the dialog to its content before it is centred.
		this.pack();
		this.centerToScreen(0.70,1);

		//  Add Action Listeners
		okButton	    .addActionListener(new ActionListener()
		                            {
											public void actionPerformed(ActionEvent ae)
											{	startOpenAsOperation();	}
										});
		cancelButton    .addActionListener( new IC_DisposeActionListener() );

        LoadDataOperation ldo = new LoadDataOperation();
        // Queued on the session after the dialog is built; its only effect is to set the session
        // status back to ready.
        this.session.queueOperation(ldo);
	}


	/**
	 * Run the Dialog.
	 */
	public void run()
	{
	    this.setVisible(true);
	}


     /**
     * Called At the begining of an operation.
     * @param[in]   sDesc   The operation name.
     * @return      Void
     */
     public void    startOperation(String sDesc)
     {
        // Disabling both buttons while an operation runs stops a second open from starting and
        // stops Cancel from closing the dialog mid-run.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        validate();
     }


     /**
     * Called At the end of an operation.
     * @return      Void
     */
     public void	endOperation()
     {
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
        validate();
     }


	/**
	 * Create an operation thread and start it.
	 * @return   VOID
	 */
	private void startOpenAsOperation()
	{
        // Selected values come back in ascending index order, which is the sorted type-then-name
        // order built above.
        Object[] selectedAttachments = this.attachmentsList.getSelectedValues();

        IMANComponent[] addedComponents = new IMANComponent[selectedAttachments.length];

        for (int i=0; i<addedComponents.length; i++)
        {
            // Every list element was added as an IMANComponent, so the cast holds.
            addedComponents[i] = (IMANComponent)selectedAttachments[i];
        }

		String applicationClassName = (String)this.applicationsComboBox.getSelectedItem();

        OpenItemOrItemRevisionAsOperationThread oaot = new OpenItemOrItemRevisionAsOperationThread(this.comp, addedComponents, applicationClassName);
        // Running on a separate thread keeps the Swing event thread free while the session
        // performs the operation.
        oaot.start();
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	Private Classes
	//
	////////////////////////////////////////////////////////////////////////////


    /**
     * Renders the related components with their type icon.
     */
	private class MyAttachmentsCellRenderer extends JLabel implements ListCellRenderer
    {
        /**
         * Default colours captured at construction; because one renderer instance paints every
         * row, they restore unselected rows that were last painted as selected.
         */
        private Color    lf;
        private Color    lb;


        /**
         * Default constructor.
         */
        public MyAttachmentsCellRenderer()
        {
            super();
            this.setOpaque(true);
            this.lf = this.getForeground();
            this.lb = this.getBackground();
        }


        /**
         * Get the Renderer Component.
         * @param   list		JList
         * @param   value       Object
         * @param   index       int
         * @param   isSelected  boolean
         * @param   hasFocus    boolean
         * @return  Component
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            IMANComponent _comp = (IMANComponent)value;

            // The same string form is the sort's tie-breaker, so the visible order follows these
            // labels within each type.
            this.setText(_comp.toString());
            this.setIcon(IMANTypeRenderer.getIcon(_comp, false));

            this.setForeground(isSelected ? list.getSelectionForeground() : this.lf);
            this.setBackground(isSelected ? list.getSelectionBackground() : this.lb);

            return this;
        }
    }


	/**
	 * Responsible for rendering the list of applications that can be used to open this component.
	 */
	private class MyApplicationsCellRenderer extends JLabel implements ListCellRenderer
    {
        /**
         * Default constructor.
         */
        public MyApplicationsCellRenderer()
        {
            this.setOpaque(true);
        }


        /**
         * Get the Renderer Component.
         * @param   list		JList
         * @param   value       Object
         * @param   index       int
         * @param   isSelected  boolean
         * @param   hasFocus    boolean
         * @return  Component
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
			String appClassName = (String)value;
           	// The item is used as a registry key prefix, so com.velnerix.iman.pse.PSEApplication
           	// is shown as the value of com.velnerix.iman.pse.PSEApplication.TITLE.
           	this.setText(OpenItemAsDialog.this.appReg.getString(appClassName+".TITLE"));
            return this;
        }
    }


    /**
     * 	Thread class for executing the open-as operation.
     *
     */
    private class OpenItemOrItemRevisionAsOperationThread extends Thread
    {
		private OpenItemOrItemRevisionAsOperation operation = null;


		public OpenItemOrItemRevisionAsOperationThread(IMANComponent comp, IMANComponent[] addedComps, String applicationClassName)
		{
			// The operation is built on the calling thread with the dialog's parent frame, which
			// is null for dialogs made with the one-argument constructor.
			this.operation	= new OpenItemOrItemRevisionAsOperation(comp, addedComps, applicationClassName, OpenItemAsDialog.this.parent);
		}


        public void run()
        {
            // Registering before performOperation lets this dialog's startOperation and
            // endOperation toggle its buttons around the run.
            this.operation.addOperationListener(OpenItemAsDialog.this);

            try
            {
				OpenItemAsDialog.this.session.performOperation(this.operation);

            	this.operation.removeOperationListener(OpenItemAsDialog.this);
                
                // Reached only when performOperation returns normally; the operation catches
                // postApplication failures itself, so those also end with the dialog closed.
                OpenItemAsDialog.this.disposeDialog();
            }
            catch (Exception e)
            {
                MessageBox.post(OpenItemAsDialog.this.parent, e);
                // The listener is removed on both paths; after an exception the dialog stays open
                // so the user can choose again or cancel.
                this.operation.removeOperationListener(OpenItemAsDialog.this);
            }
        }
    }


	private class LoadDataOperation extends AbstractAIFOperation
	{

		public LoadDataOperation()
		{
		}

		public void executeOperation()
		{
			OpenItemAsDialog.this.session.setReadyStatus();
		}
	}
}
