package com.velnerix.publish.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.FavoriteObjects;
import com.velnerix.cme.common.FavoritesPallet;
import com.velnerix.cme.dialogs.InterfaceUseTemplateDialog;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class PortfolioTemplatePanel extends JPanel implements InterfaceG4MInClassDialogListener, WindowListener
{
    protected InterfaceUseTemplateDialog parentDialog;   // The parent dialog invoking this
    /**
     * Static, so every instance shares the session of the panel constructed most recently.
     */
    protected static IMANSession session;                   // Our IMANSession
    protected AIFDesktop         desktop = null;			// Our AIF desktop
    String                       contextKey;             // Used as a key to fetch MRU item name
    private Registry             reg;                    // Our Registry
    public JRadioButton          cloneTemplateCheckBox;  // button indicates whether to copy template attributes
    private FavoritesPallet      pallet;                 // Favorites pallet for finding items
    public TemplateNameTextField templateName;           // Name of the selected template
    private JLabel               templateNameLabel;      // Label for templateName
    private JButton              findByNameButton;       // Button to search for papers by name
    static OpenByNamePanel       selectionPanel;         // Used for find by name
    private JButton              findByInclassButton;    // Button to search for papers by type and classification category and attributes
    MarginatedVerticalLayout     favoritesLayout;        // Customized vertical layout for favorites
    JPanel                       favoritesPanel;
	FavoriteObjects              favoriteObjects = null; // Keep track of our favorite items
    private JButton              addToFavesButton;
    /**
     * Created once and shared by all panels. Each panel attaches its listeners only while it has
     * the dialog open.
     */
    static G4MInClassDialog      inClassDialog = null;

    /**
     * Constructor. This panel consists of other panels.  It is meant to handle the components involved with
     * selecting an existing technical paper to use as a template for most of the attributes of a new technical paper.
     */
    public PortfolioTemplatePanel(InterfaceUseTemplateDialog parent, // The parent dialog invoking this
                                  IMANSession inSession, // The session
                                  AIFDesktop inDesktop, 	   // The AIF desktop
                                  String inContextKey)   // A key to use for saving the MRU item
    {
        super(new VerticalLayout());
        parentDialog = parent;
        // session and contextKey must be set before TemplateNameTextField is built, because it
        // reads the MRU template from preferences.
        session = inSession;
        desktop = inDesktop;
        contextKey = inContextKey;
        reg = Registry.getRegistry(this);
    
        cloneTemplateCheckBox = new JRadioButton(reg.getString("portfolioTemplates.useTemplate.TITLE"));
        cloneTemplateCheckBox.setToolTipText(reg.getString("portfolioTemplates.useTemplate.TIP"));
        setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("templates.borderTitle")));

        // Add a panel showing favorite templates and preceded by an "Add to Favorites" button

        favoritesPanel = new JPanel();
        favoritesLayout = new MarginatedVerticalLayout();
        favoritesPanel.setLayout(favoritesLayout);
        add("center", favoritesPanel);

        // The "Add ..." button, and the "template name" auxiliary controls

        templateName = new TemplateNameTextField(15);
        templateName.setEditable(false);
        JPanel searchPanel = new JPanel(new HorizontalLayout());
        templateNameLabel = new JLabel(reg.getString("portfolioTemplates.name"));
        searchPanel.add("left", templateNameLabel);
        searchPanel.add("left", templateName);

		ImageIcon theIcon = IMANTypeRenderer.getTypeIcon("TCPublishingTechnicalPortfolio", "");
        findByNameButton = new JButton(theIcon);
        findByNameButton.setToolTipText(reg.getString("portfolioTemplates.findByName.TIP"));
        searchPanel.add("left", findByNameButton);
        findByNameButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ie)
            {
                (new FindByNameOperation()).executeModeless();
            }
        });

        findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton.ICON"));
        findByInclassButton.setToolTipText(reg.getString("portfolioTemplates.inClassFind.TIP"));
        searchPanel.add("left", findByInclassButton);
        findByInclassButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ie)
            {
                AbstractAIFUIApplication app = desktop.getCurrentApplication();
                // The shared dialog is built lazily and kept modal, so show() blocks until it
                // closes.
                if (inClassDialog == null)
                {
                    inClassDialog = new G4MInClassDialog(app);
                    inClassDialog.setModal(true);
                }
                G4MInClassDialog theDlg = inClassDialog;
                // These listeners are removed again on a selection or when the window closes, so
                // only the panel that opened the dialog hears it.
                theDlg.addG4MInClassDialogListener(PortfolioTemplatePanel.this);
                theDlg.addWindowListener(PortfolioTemplatePanel.this);
                theDlg.show();
            }
        });

        addToFavesButton = new JButton(reg.getString("templates.addToFaves.TITLE"));
        addToFavesButton.setToolTipText(reg.getString("templates.addToFaves.TIP"));
        searchPanel.add("right", addToFavesButton);
        addToFavesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ie)
            {
                // Get the template component, to find the template we should add to the list
                AbstractAIFOperation operation = new AbstractAIFOperation() 
                {
                    public void executeOperation() throws Exception                 
                    {
                        // getTemplate() may run a database query, so it is called inside a queued
                        // session operation rather than on the event thread. A null result adds
                        // nothing.
                        final IMANComponentDataset theTemplate = getTemplate();
                        if (theTemplate == null)
                            return;
                        // Add the template to the favorites on the AWT event thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // The favorites list is updated back on the AWT event thread.
                                favoriteObjects.addFave(theTemplate);
                            }
                        });
                    }
                };
                session.queueOperation(operation);
            }
        });


        favoritesPanel.add("bottom", searchPanel);

		// Favorites are stored per context under "Templates.<contextKey>". The add button listener
		// above uses this field, so it must be set before that button can be clicked.
		favoriteObjects = new FavoriteObjects(session, "Templates." + inContextKey);

        // Use the search panel's preferred width to limit the width of the favorites pallet.
        int favoritesPanelWidth = searchPanel.getPreferredSize().width;
        pallet = new FavoritesPallet(favoriteObjects, favoritesPanelWidth);

        pallet.addSelectionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                IMANComponent component = (IMANComponent)e.getSource();
                // Pallet selections that are not datasets are ignored.
                if (component instanceof IMANComponentDataset)
                {
                    templateName.setComponent(component);
                    parentDialog.favoriteSelected(component);
                }
            }
        });
        favoritesPanel.add("top", pallet);

        // Set up initial enabled states
        setCloneComponentsEnabled(true);
    }

    
    /** 
     * Process closing this component
     */
    public void close(boolean saveMRUTemplate)
    {
        pallet.close();
        if (saveMRUTemplate)
            setMRUTemplateComponent();
    }

    /** 
     * The InClassDialog has selected an item.
     */
    public void inClassDialogInstanceSelected(AIFComponentContext[] instances, G4MInClassDialog theDialog)
    {
        // A null selection is ignored, and the listeners stay attached so a later pick still
        // reaches this panel.
        if (instances == null)
        {
            return;
        }
        removeInClassDialogListeners();
        InterfaceAIFComponent acomp = instances[0].getComponent();

        // Accept the item chosen as the template in the In Class dialog
        if (acomp != null && acomp instanceof IMANComponentDataset)
        {
            IMANComponentDataset item = (IMANComponentDataset)acomp;
            try
            {
                // If the specified item is a technical portfolio, then put its name in our text box.
                if (!item.getProperty("object_type").equals("TCPublishingTechnicalPortfolio"))
                    return;
                templateName.setComponent(item);
                setCloneComponentsEnabled(true);
                parentDialog.favoriteSelected(item);
            }
            catch (IMANException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void windowClosing(WindowEvent e)
    {
        removeInClassDialogListeners();
    }

    public void windowClosed(WindowEvent e)
    {
        removeInClassDialogListeners();
    }
    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

    private void removeInClassDialogListeners()
    {
        G4MInClassDialog theDlg = inClassDialog;
        theDlg.removeG4MInClassDialogListener(this);
        theDlg.removeWindowListener(this);
    }


    /** 
     * Enable or disable the template selection controls of this panel
     */
    public void setCloneComponentsEnabled(boolean inOn)
    {
        templateName.setEnabled(inOn);
        templateNameLabel.setEnabled(inOn);
        findByInclassButton.setEnabled(inOn);
        findByNameButton.setEnabled(inOn);
        // The clone and add-to-favorites controls need both the enable flag and a non-empty name.
        boolean okState = inOn && (templateName.getText().length() > 0);
        cloneTemplateCheckBox.setEnabled(okState);
        addToFavesButton.setEnabled(okState);
    }

    /** 
     * Save the currently selected template item as our MRU part.
     */
    private void setMRUTemplateComponent()
    {
        SetMRUOperation smo = new SetMRUOperation(session);
        // On the session's operation thread the save runs inline. From any other thread it is
        // queued on the session.
        if (session.isOperationThread(Thread.currentThread()))
        {
            try
            {
                smo.executeOperation();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                MessageBox.post(ex);
            }
        }
        else
        {
            session.queueOperation(smo);
        }
    }

    // Class that handles modeless find by name operation when that option is specified.
    class FindByNameOperation extends AbstractAIFOperation
    {
        public void executeOperation()         // Called to find templates by name
        {
            FindByNameDialog dlg = new FindByNameDialog(desktop, session, reg);
            dlg.show();
            selectionPanel.removeSelectComponentListener(dlg);
        }
    }

    // Dialog for finding component by name
    private class FindByNameDialog extends AbstractAIFDialog implements SelectComponentListener
    {
        // FindByNameDialog constructor
        public FindByNameDialog(AIFDesktop desktop, IMANSession session, Registry registry)
        {
            super(desktop, registry.getString("portfolioTemplates.findByName.TITLE"), true);
            // The open-by-name panel is static and reused across dialogs. This dialog's listener
            // is removed when a dataset is chosen or the dialog closes.
            if (selectionPanel == null)
                selectionPanel = new OpenByNamePanel(session, "TCPublishingTechnicalPortfolio");
            selectionPanel.addSelectComponentListener(this);
            this.getContentPane().add(selectionPanel);
            pack();
            centerToScreen();
        }

        public void processSelectComponent(SelectComponentEvent sce)
        {
            IMANComponent component = (IMANComponent)sce.getComponent();
            // Other selections are ignored and leave the dialog open.
            if (component instanceof IMANComponentDataset)
            {
                // Use the selected dataset as the template
                if (component instanceof IMANComponentDataset)
                {
                    templateName.setComponent(component);
                    setCloneComponentsEnabled(true);
                    // Unlike a pallet or classification pick, choosing by name also turns the
                    // clone option on.
                    cloneTemplateCheckBox.setSelected(true);
                    parentDialog.favoriteSelected(component);
                }
                selectionPanel.removeSelectComponentListener(this);
                this.setVisible(false);
                this.dispose();
            }
        }

    }
       /** 
     * Class that handles most of the logic for setting the MRU part.  
     */
    private class SetMRUOperation extends AbstractAIFOperation
    {
        public SetMRUOperation(IMANSession inSession)
        {
            setSession(inSession);
        }
        public void executeOperation() throws Exception
        {
            IMANComponent component = getTemplate();
            if (component == null)
                return;

            // Save the UID of the template in session preferences.
            String compId = component.getUid();
            try
            {
                IMANPreferenceService preferenceService = session.getPreferenceService();
                // Nothing is saved without a UID or a context key. The key
                // "MRUTemplateID.<contextKey>" must match the one read in getMRUTemplateComponent.
                if (compId != null && compId.length() > 0 && contextKey != null && preferenceService != null)
                    preferenceService.setString(IMANPreferenceService.IMAN_preference_user, "MRUTemplateID." + contextKey, compId);
            }
            catch (IMANException ex)
            {
                MessageBox.post(reg.getString("templates.mruSaveError.MSG"), ex, reg.getString("templates.mruSaveError.TITLE"),
                                MessageBox.ERROR);
            }
        }
    }

    /** 
     * Get the most recently used template, which is used as the initial selection
     */
    private IMANComponentDataset getMRUTemplateComponent()
    {
        String compId = "";
        try
        {
            IMANPreferenceService preferenceService = session.getPreferenceService();
            if (contextKey != null && preferenceService != null)
            {
                String key = "MRUTemplateID." + contextKey;
                compId = preferenceService.getString(IMANPreferenceService.IMAN_preference_user, key);
                // The stored UID is cast to a dataset. A preference error yields null.
                return (IMANComponentDataset)session.stringToComponent(compId);
            }
        }
        catch (IMANException ex)
        {
            return null;
        }
        return null;
    }

    public IMANComponentDataset getTemplate()
    {
        return templateName.getComponent();
    }

    private String getDatasetNameNoVersion(String datasetName)
    {
        // Strip a trailing ";" version suffix, if any
        int ivpos = datasetName.lastIndexOf(";");
        if (ivpos < 0)
            return datasetName;
        else
            return datasetName.substring(0, ivpos);
    }


    public JTextField getTemplateTextField()
    {
        return templateName;
    }

    /**
     * TemplateNameTextField class.
     */
    private class TemplateNameTextField extends JTextField
    {
        private boolean              textInvalid;   // true if the current text has already failed to match a template
        private IMANComponentDataset selectedDataset; // the template to be used for the new Technical Paper


        public TemplateNameTextField(int pixel)           // The number of columns of the text field
        {
			super(pixel);
            // Runs during the outer constructor, so session and contextKey must already be
            // assigned there.
            setComponent(getMRUTemplateComponent());
            this.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    JTextField nameTextField = (JTextField)e.getSource();
                    String inputText = nameTextField.getText();
                    final int MAX_SIZE = 32;
                    // Text of 32 or more characters is cut to its first 31, with a beep.
                    if (inputText.length() >= MAX_SIZE)
                    {
                        nameTextField.setText(inputText.substring(0, MAX_SIZE - 1));
                        Toolkit.getDefaultToolkit().beep(); // warning
                    }
                    // The text changed, so the next getComponent() may query again.
                    textInvalid = false;                 // Text changed, so look it up again
                }
                /**
                 * Invoked when a key has been released.
                 */
                public void keyReleased(KeyEvent e)
                {
                    JTextField nameTextField = (JTextField)e.getSource();
                    String inputText = nameTextField.getText();
                    boolean okState = inputText.length() > 0;
                    cloneTemplateCheckBox.setEnabled(okState);
                    addToFavesButton.setEnabled(okState);
                    // Any released key drops the chosen dataset, so the next getTemplate() matches
                    // the typed text instead of the earlier pick.
                    selectedDataset = null;
                }
            });
        }

        /**
         * Set our IMANComponent property
         */
        public void setComponent(IMANComponent inComponent)
        {
            // Null and non-dataset components are ignored, and the previous selection and text are
            // kept.
            if (!(inComponent instanceof IMANComponentDataset))
                return;

            try
            {
                selectedDataset = (IMANComponentDataset)inComponent;
                this.setText(inComponent.getStringProperty("object_string"));
            }
            catch (IMANException ex)
            {
                ex.printStackTrace();
                MessageBox.post(ex);
            }
        }


        /**
         * Get a IMAN dataset matching the text specified by the user
         */
        public IMANComponentDataset getComponent()
        {
            // Lookup rules: a dataset already chosen is returned as is. After a failed lookup,
            // null is returned until the text changes, which keeps the query and its error box
            // from repeating. Otherwise the typed name is searched for among technical portfolios.
            if (selectedDataset != null)
                return selectedDataset;
            if (textInvalid)
                return null;

            // Mark the text as failed before querying, so an empty name, a missing query or an
            // exception all leave it failed. Only a single exact match clears the mark.
            textInvalid = true;
            // Get a dataset matching the name entered by the user.
            String datasetName = templateName.getText();
            if (datasetName == null || datasetName.length() == 0)
                return null;

            try
            {
                // Get the query, and set up its query criteria.
                IMANComponentQuery query = (IMANComponentQuery)((IMANComponentQueryType)session.getTypeComponent("ImanQuery")).find("General...");
                if (query == null)
                {
                    MessageBox.post(reg.getString("noQuery.MESSAGE"), reg.getString("noQuery.TITLE") + " General...", MessageBox.ERROR);
                    return null;
                }

                IMANTextService textService = session.getTextService();

                // Set search criteria
                String[] guiNames = {textService.getTextValue("object_type"), textService.getTextValue("object_name")};
                String[] queryNames = {"TCPublishingTechnicalPortfolio", datasetName};

                // Execute the query
                IMANComponent[] componentArray1 = query.getExecuteResultsList(guiNames, queryNames).toIMANComponentArray();
                IMANComponent[] componentArray2 = null;
                // A name with a ";" version suffix, such as "Report;2", is also searched for
                // without it ("Report"), and both result sets are pooled.
                if (!getDatasetNameNoVersion(datasetName).equals(datasetName))
                {
                    queryNames[1] = getDatasetNameNoVersion(datasetName);
                    componentArray2 = query.getExecuteResultsList(guiNames, queryNames).toIMANComponentArray();
                }

                // Combine the results into a list of datasets matching the query that
                // we will look through for one with the exact same name.
                Vector vecComponents = new Vector();
                if (componentArray1 != null)
                    for (int ii = 0; ii < componentArray1.length; ++ii)
                        if (componentArray1[ii] != null)
                        {
                            vecComponents.add(componentArray1[ii]);
                        }
                if (componentArray2 != null)
                    for (int ii = 0; ii < componentArray2.length; ++ii)
                        if (componentArray2[ii] != null)
                        {
                            vecComponents.add(componentArray2[ii]);
                        }


                // Loop through each component, and compare its name to the input name.
                int itemCount = 0;
                IMANComponentDataset foundDataset = null;
                for (int ii = 0; ii < vecComponents.size(); ++ii)
                {
                    IMANComponentDataset comp = (IMANComponentDataset)vecComponents.elementAt(ii);
                    try
                    {
                        if (comp.getStringProperty("object_string").equals(datasetName))
                        {
                            foundDataset = comp;
                            itemCount++;
                        }
                    }
                    catch (IMANException ex)
                    {
                        ex.printStackTrace();
                        MessageBox.post(ex);
                    }
                }
                // Accept the dataset only if exactly one matches.
                if (itemCount != 1)
                {
                    MessageBox.post(reg.getString("portfolioTemplates.addToFavesError.badName") + " " + datasetName, reg.getString("portfolioTemplates.addToFavesError.TITLE"), MessageBox.ERROR);
                }
                else
                {
                    selectedDataset = foundDataset;
                    textInvalid = false;
                }
            }
            catch (IMANException ex)
            {
                MessageBox.post(ex);
            }
            return selectedDataset;
        }



        public void setText(String inString)           // New contents of text box
        {
            super.setText(inString);
            // Every text change, including the one made by setComponent, clears the failed-lookup
            // mark so the next getComponent() can search again.
            textInvalid = false;
        }
    }


              /**
     * MarginatedVerticalLayout class.
     */
    private class MarginatedVerticalLayout extends VerticalLayout
    {
        public MarginatedVerticalLayout()
        {
            // Top and bottom margins equal the vertical gap, and side margins are half of it with
            // integer division. For example, a gap of 5 gives sides of 2.
            int vGap = getVerticalGap();
            setTopMargin(vGap);
            setBottomMargin(vGap);
            int hGap = vGap / 2;
            setLeftMargin(hGap);
            setRightMargin(hGap);
        }
    }

}
