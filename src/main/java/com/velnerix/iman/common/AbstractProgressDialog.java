/*
 * Shows a dialog listing component contexts as rows, each row with a status button whose icon
 * moves from blank to in-progress, success or error while subclass-supplied operations run on the
 * rows. setIMANComponents must run first: it fills the row table `objects` and the matching panels
 * in infoPanel. The work is then started either by the Yes button (confirmation mode) or by the
 * first setVisible call once the rows exist. Both paths reach startProcess on a new thread, which
 * walks the rows one by one or in per-parent chunks and calls execute. execute gathers operations
 * from the getOperations hooks and runs them through the component's session, mapping results to
 * rows by UID. The Stop button and the worker thread share the abortOperation flag.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that lists the given components and shows a status icon per row
 * while the operations supplied by a subclass (through getOperations/addOperation)
 * are run on them.
 **/
public abstract  class AbstractProgressDialog extends AbstractAIFDialog
{
    /**
     * Row table in sorted row order; each element is an Object[4] indexed by COMPCONTEXT,
     * STATUSBUTTON, EXCEPTION and PANELINDEX. Methods taking an int index use this row index, and
     * the PANELINDEX entry maps it to the row's Component in infoPanel, which can differ because
     * parent header panels also occupy infoPanel slots.
     */
    protected Vector objects;
    protected ImageIcon commandIcon;
    /**
     * getSucessComponents and getSucessComponentContexts compare a button's icon with this field
     * by reference, so calling setSuccessIcon after rows were marked changes which rows those
     * methods report.
     */
    protected ImageIcon successIcon;
    protected ImageIcon errorIcon;
    protected ImageIcon inprogressIcon;
    protected JLabel commandIconLabel;
    protected MLabel confirmationLabel;
    protected JScrollPane scroller;
    protected JPanel infoPanel;
    protected JButton yesButton, noButton, exploreButton, recursiveDeleteButton;
	/**
	 * Set only by the recursive delete button and reset by initialize. When true,
	 * sortAIFComponentArray keeps the input order and startProcess executes every row separately
	 * instead of grouping children by parent.
	 */
	private boolean recursiveDeleteFlag = false;
    protected JButton cancelButton;
    protected JButton stopButton;
    protected JButton okButton;
    protected boolean confirmationRequired;
    /**
     * volatile because the Stop button writes it on the event thread while startProcess reads it
     * on its own worker thread between rows or chunks.
     */
    protected volatile boolean abortOperation;
    /**
     * When false, rows in a chunk that produced no result table are marked successful and then
     * hidden, so only failed rows stay visible.
     */
    protected boolean displaySuccessComponents;
    /**
     * When true, rows whose context has a parent are grouped under a header panel for that parent;
     * when false, every row is laid out flat.
     */
    protected boolean showParentFlag = true;
    protected Frame theParent;
    protected boolean showAdditionalInfoPanelFlag = false;
    protected JPanel additionalInfoPanel;
    protected boolean showDetailPanelFlag = false;
    /**
     * Set at the end of setIMANComponents; setVisible starts the operation automatically only
     * after this is true.
     */
    protected boolean dialogConstructionCompleteFlag = false;
    protected JPanel detailPanel;
    protected JProgressBar progressBar;
    private HyperLink moreButton;
    private HyperLink lessButton;
    protected Registry r = null;
    private boolean showDialog = true;
    /**
     * Thread that last called setVisible(true). runOperations compares it with the session's
     * operation thread to choose between running an operation directly and queueing it and
     * waiting.
     */
    private Thread dialogThread;
    /**
     * Created fresh by each execute call, filled through addOperation while a getOperations hook
     * runs, and set to null when runOperations ends or fails, so addOperation is only valid inside
     * a getOperations hook.
     */
    private Vector operations;
    ImageIcon blankIcon;
    /**
     * runOperations stamps this message on result contexts that carry no exception, and
     * startProcess treats a result exception with exactly this message as a success.
     */
    private final String SUCCESSMSG = "Success";
    /**
     * Status codes for setRowStatus; any value other than INPROGRESS or SUCCESS shows the error
     * icon.
     */
    public static final int INPROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;
    /* column indexes of the rows kept in objects */
    protected static final int COMPCONTEXT = 0;
    protected static final int STATUSBUTTON = 1;
    protected static final int EXCEPTION = 2;
    protected static final int PANELINDEX = 3;
    protected  ExploreDialog  dlg;

    /**
     * Number of children sent to one execute call in the grouped branch of startProcess. A value
     * of zero or below means not yet fetched, so startProcess asks getChunkNumber once; after
     * that, anything below 20 is forced to 1.
     */
    protected int chunk = -1;

	/**
	 * Holds the array from the last call with isNew true; calls with isNew false append to this
	 * array without replacing it.
	 */
	protected AIFComponentContext[] originalCompContext ;
	/**
	 * Combined array actually shown as rows: the original array alone, or the original followed by
	 * the appended contexts.
	 */
	protected AIFComponentContext[] compContextArray;
    /**
     * Makes setVisible start the operation at most once per dialog.
     */
    private boolean operationStarted = false;

    public  AbstractProgressDialog()
    {
        // Both constructors build the whole widget tree through initialize; the Frame form also
        // keeps the parent in theParent.
        super(true);
        initialize();
    }

    public  AbstractProgressDialog(Frame theParent)
    {
      super(theParent,true);
      this.theParent = theParent;
      initialize();
    }

    /**
     * Builds every widget and listener; all action buttons start hidden, and setConfirmationFlag
     * later decides which ones appear. Called from both constructors, so the recursive delete flag
     * and abort flag are reset here too.
     */
    protected void initialize()
    {
		recursiveDeleteFlag = false;
        // Every string, mnemonic and icon key used below is looked up in the registry found for
        // this class.
        r = Registry.getRegistry(this);
        blankIcon = r.getImageIcon("blank.ICON");
        setTitle(r.getString("command.TITLE"));
        objects = new Vector();
        abortOperation = false;
        JPanel mainPanel = new JPanel(new VerticalLayout(4,2,2,2,2));

        JPanel buttonPanel = new JPanel(new ButtonLayout());

        infoPanel = new JPanel(new VerticalLayout(2,2,2,2,2));

        moreButton  = new HyperLink(r.getString("more"));
        moreButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                // resizeDialog only checks its argument against zero, so -1 forces a resize; the
                // -1 is added to the info panel height before pack recomputes the size from
                // preferred sizes.
                resizeDialog(-1);
                setShowDetails(true);

            }
        });

        lessButton = new HyperLink(r.getString("less"));
        lessButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                setShowDetails(false);
            }
        });

        //detailPanel related code
        detailPanel = new JPanel();
        // Hidden until setDetailPanel is called; it sits below the button panel in the main
        // layout.
        detailPanel.setVisible(false);

        ImageIcon defaultCommandIcon = r.getImageIcon("defaultCommand.ICON");
        commandIconLabel = new JLabel(defaultCommandIcon);
        mainPanel.add("top.nobind.left", commandIconLabel);
        mainPanel.add("top.bind", new Separator());

        //additional Info Panel related code
        additionalInfoPanel = new JPanel();
        mainPanel.add("top.bind", additionalInfoPanel);
        additionalInfoPanel.setVisible(false);

        // Placeholder text, replaced through setConfirmationText or setConfirmationTextBold.
        confirmationLabel = new MLabel("Deleting Objects ...");
        confirmationLabel.setTextAlignment(0);
        exploreButton = new JButton(r.getImageIcon("explore.ICON"));
        exploreButton.setMargin(new Insets(0,0,0,0));
        exploreButton.setFocusPainted(false);
        exploreButton.setToolTipText(r.getString("explore.TIP"));
		recursiveDeleteButton = new JButton(r.getImageIcon("recursiveDelete.ICON"));
        recursiveDeleteButton.setMargin(new Insets(0,0,0,0));
        recursiveDeleteButton.setFocusPainted(false);
        recursiveDeleteButton.setToolTipText(r.getString("delete.TIP"));
        JPanel labelPanel = new JPanel(new HorizontalLayout());
        labelPanel.add("left.bind", confirmationLabel);
            labelPanel.add("right.bind",recursiveDeleteButton );
            labelPanel.add("right.bind", exploreButton );
        mainPanel.add("top.bind.left.top", labelPanel);

        //Progress bar code
        progressBar = new JProgressBar();
        mainPanel.add("top", progressBar);
        mainPanel.add("top.nobind.right", moreButton);
        mainPanel.add("top.nobind.right", lessButton);

        //Info Panel code
        scroller = new JScrollPane();
        scroller.getViewport().add(infoPanel);
        mainPanel.add("unbound.bind.center.top", scroller);
        // Starts collapsed: the row list is hidden and only the More link shows.
        setShowDetails(false);

        //main button panel code
        yesButton = new JButton(r.getString("yes"));
        yesButton.setVisible(false);
        yesButton.setMnemonic(r.getString("yes.MNEMONIC").charAt(0));
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // Runs the work on a background thread so the event thread stays free to repaint
                // status icons and to handle Stop.
                AbstractProgressDialog.this.startOperation();
            }
        });
        exploreButton.setVisible(false) ;
        exploreButton.addActionListener(new ActionListener(){
                  public void actionPerformed(ActionEvent evt){
                  	AbstractProgressDialog.this.explore();
                  }
        });
        recursiveDeleteButton.setVisible(false) ;
        recursiveDeleteButton.addActionListener(new ActionListener(){
                  public void actionPerformed(ActionEvent evt){
					  // The flag is set before the subclass hook runs, so a following
					  // setIMANComponents keeps input order and startProcess takes the row-by-row
					  // branch.
					  recursiveDeleteFlag = true;
					  AbstractProgressDialog.this.recursiveDelete();
                  }
        });
        noButton = new JButton(r.getString("no"));
        noButton.setVisible(false);
        noButton.setMnemonic(r.getString("no.MNEMONIC").charAt(0));
        noButton.addActionListener(new IC_DisposeActionListener());

        stopButton = new JButton(r.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // Stop only requests an abort: the worker checks abortOperation before each row or
                // chunk, so an operation already running finishes first. Listeners are then told
                // through a property change event.
                stopButton.setText(r.getString("aborting"));
                abortOperation = true;
                startPropertyChange();
            }
        });

        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setVisible(false);
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        okButton = new JButton(r.getString("ok"));
        okButton.setVisible(false);
         okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new IC_DisposeActionListener());

        // Closing from the window frame is rerouted: while Stop is shown it acts as Stop,
        // otherwise it clicks Cancel, whose listener handles the close.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(final WindowEvent e)
            {
                if ( stopButton.isVisible() ){
                  stopButton.doClick();
                }else{
                  cancelButton.doClick();
                }
            }
        });
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(okButton);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("bottom.bind.center.top", detailPanel);

        commandIcon = r.getImageIcon("defaultCommand.ICON");
        errorIcon = r.getImageIcon("defaultError.ICON");
        successIcon = r.getImageIcon("defaultSuccess.ICON");
        inprogressIcon = r.getImageIcon("defaultInprogress.ICON");

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", mainPanel);
        yesButton.requestFocus();

    }

    public void enableYesButton(boolean enabled)
    {
      yesButton.setEnabled(enabled);
    }

    /**
     * Shows or hides the scrolling row list and swaps the More and Less links to match, then
     * recenters and repaints.
     */
    public void setShowDetails(boolean showDetails)
    {
        scroller.setVisible(showDetails);
        if (showDetails)
        {
            moreButton.setVisible(false);
            lessButton.setVisible(true);
        }
        else
        {
            moreButton.setVisible(true);
            lessButton.setVisible(false);
        }
        centerToScreen(1.5,1.0,.75);
        validate();
        repaint();
    }

    public void startPropertyChange()
    {
        // Both old and new values are null, and PropertyChangeSupport only suppresses events whose
        // equal values are non-null, so this event always reaches the listeners.
        firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * In confirmation mode Yes and No are shown and nothing runs until Yes is clicked; otherwise
     * Stop is shown and setVisible starts the work once rows exist.
     */
    public void setConfirmationFlag(final boolean showConfirmation)
    {
        if (showConfirmation)
        {
            confirmationRequired = true;
            yesButton.setVisible(true);
            yesButton.requestFocus();
            noButton.setVisible(true);
            exploreButton.setVisible( false) ;
            stopButton.setVisible(false);
            cancelButton.setVisible(false);
            okButton.setVisible(false);
        }
        else
        {
            confirmationRequired = false;
            yesButton.setVisible(false);
            noButton.setVisible(false);
            exploreButton.setVisible( false) ;
            stopButton.setVisible(true);
            stopButton.requestFocus();
            cancelButton.setVisible(false);
            okButton.setVisible(false);
        }
    }

    public void setDisplaySuccessComponents(boolean displaySuccessComponents)
    {
        this.displaySuccessComponents = displaySuccessComponents;
    }

    public void setCommandIcon(final ImageIcon icon)
    {
        this.commandIconLabel.setIcon(icon);
    }

    public void setConfirmationText(final String text)
    {
        confirmationLabel.setText(text);
    }

    public void setConfirmationTextBold(final String text)
    {
        // Derives a bold font with the label's current face and size.
        final Font font = new Font(confirmationLabel.getFont().getFontName(),Font.BOLD,
                                   confirmationLabel.getFont().getSize());
        confirmationLabel.setFont(font);
        confirmationLabel.setText(text);
    }
    public void setDialogTitle(String str)
    {
      setTitle(str);
    }

    public void setSuccessIcon(ImageIcon successIcon)
    {
      this.successIcon = successIcon;
    }

    public void setShowParentFlag(boolean showParentFlag)
    {
      this.showParentFlag = showParentFlag;
    }

    public boolean getAbortOperationFlag()
    {
        return abortOperation;
    }

    public JPanel getAdditionalInfoPanel()
    {
        return additionalInfoPanel;
    }

    public JPanel getDetailPanel()
    {
        return detailPanel;
    }


    public void setAdditionalInfoPanel(JPanel additionalInfoPanel)
    {
        // Stores the given panel in the field and makes it visible; the panel placed in the main
        // layout by initialize is the one created there.
        this.additionalInfoPanel = additionalInfoPanel;
        this.additionalInfoPanel.setVisible(true);
    }

    public void setDetailPanel(JPanel detailPanel)
    {
        this.detailPanel = detailPanel;
        this.detailPanel.setVisible(true);
    }

    /**
     * Collects contexts of rows whose status button currently shows successIcon, in row order.
     * Returns null rather than an empty array when none match; for example with three rows where
     * rows 0 and 2 succeeded, it returns those two contexts.
     */
    public AIFComponentContext[] getSucessComponentContexts()
    {
      Vector v = new Vector();
      int size = objects.size();
      for (int nRows = 0; nRows < size; nRows++)
      {
         Object [] names = (Object [])objects.elementAt(nRows);
         JButton button = (JButton)names[1];
         if (button.getIcon() == successIcon)
         {
            v.add(names[0]);
         }
      }
      AIFComponentContext[] contexts = null;
      int totalComps = v.size();

      if (totalComps > 0)
      {
        contexts = new AIFComponentContext[totalComps];
        for (int i = 0; i < totalComps; i++)
        {
          contexts[i] = (AIFComponentContext)v.elementAt(i);
        }
      }
      return contexts;
    }

    /**
     * Same selection as getSucessComponentContexts, returning each context's component; null when
     * no row shows the success icon.
     */
    public InterfaceAIFComponent[] getSucessComponents()
    {
      Vector v = new Vector();
      int size = objects.size();
      for (int nRows = 0; nRows < size; nRows++)
      {
          Object [] names = (Object [])objects.elementAt(nRows);
          JButton button = (JButton)names[1];
          if (button.getIcon() == successIcon)
          {
             v.add(names[0]);
          }
      }
      InterfaceAIFComponent[] comps = null;
      int totalComps = v.size();

      if (totalComps > 0)
      {
        comps = new InterfaceAIFComponent[totalComps];
        for (int i = 0; i < totalComps; i++)
        {
          AIFComponentContext compContext = (AIFComponentContext)v.elementAt(i);
          comps[i] = compContext.getComponent();
        }
      }
      return comps;
    }

	/**
	 * Treats the array as a fresh set, replacing any earlier one.
	 */
	public void setIMANComponents(AIFComponentContext[] desc)
	{
		this.setIMANComponents(desc,true);
	}


    /**
     * Rebuilds the row table and infoPanel from scratch. With isNew false the new contexts are
     * appended to the original array: original {a,b} plus {c} shows {a,b,c}, and a later append of
     * {d} shows {a,b,d} because originalCompContext stays {a,b}.
     */
    public void setIMANComponents(AIFComponentContext[] desc, boolean isNew)
    {
        AIFComponentContext tempContext = null;
        Component tempComponent = null;
        // Height taken by everything except the row list; resizeDialog adds it back so the dialog
        // chrome keeps its size.
        int height = this.getHeight() - infoPanel.getHeight();
        Vector folderList = new Vector();
        if ( objects == null )
           objects = new Vector() ;
        else
          objects.removeAllElements();

    	if ( isNew == true )
            compContextArray = originalCompContext = desc;
    	else
    	{
    		ArrayList list = new ArrayList();
    		if(originalCompContext != null && originalCompContext.length > 0)
    		{
    			for(int k = 0; k < originalCompContext.length; k++)
    				list.add(originalCompContext[k]);
    		}
    		if(desc != null && desc.length > 0)
    		{
    			for(int k = 0; k < desc.length; k++)
    				list.add(desc[k]);
    		}

    		int count = list.size();
    		compContextArray = new AIFComponentContext[count];
    		for(int k = 0; k < count; k++)
    		{
    			compContextArray[k] = (AIFComponentContext)list.get(k);
    		}
    	}


        infoPanel.removeAll();

		// Rows are appended in sorted order, so row indexes follow the sorted list rather than the
		// input array.
		Vector sortedList = sortAIFComponentArray(compContextArray);
        int panelIndex = 0;
        for (int i = 0 ; i < sortedList .size(); i++)
        {
            JPanel panel ;
            AIFComponentContext context = (AIFComponentContext)sortedList.elementAt(i) ;
            // The parent must be an IMANComponent or null for this cast to succeed.
            IMANComponent parent = (IMANComponent)context.getParentComponent();
            InterfaceAIFComponent child = context.getComponent();
            Object [] names = new Object[4];
	        names[COMPCONTEXT] = context;
	        names[EXCEPTION]= null;
            objects.addElement(names);
            // The first child seen for a parent gets two panels: a header for the parent and an
            // indented child row. Both buttons are written to the same row, so the second
            // assignment wins and the row points at the child panel. For parent P with children a
            // and b: panels 0 (P), 1 (a), 2 (b); rows 0 and 1 map to panels 1 and 2.
            if (showParentFlag  && parent != null)
            {
	           if (!folderList.contains(parent))
                  {
                        panel = new JPanel() ;
                        panel.setLayout(new HorizontalLayout(5));
                        ImageIcon icon = this.blankIcon;
                        String parentText = parent.toString();
                        panel.add("left.bind.left", new JLabel(parentText, IMANTypeRenderer.getIcon(parent,false), SwingConstants.CENTER));
                        JButton button = new JButton(icon) ;
                        button.setBorderPainted(false);
                        button.setFocusPainted(false);
                        button.setMargin(new Insets(0,0,0,0));
                        panel.add("right.bind.center.center", button);
                        names[STATUSBUTTON] = button ;
			            names[PANELINDEX] = new Integer(panelIndex ++) ;
                        infoPanel.add("top", panel);

                        panel = new JPanel();
                        panel.setLayout(new HorizontalLayout(5,20,2,2,2));
                        String childText = child.toString();
                        panel.add("left.bind.left", new JLabel(childText, IMANTypeRenderer.getIcon(child,false), SwingConstants.CENTER));
                        button = new JButton(icon) ;
                        button.setBorderPainted(false);
                        button.setFocusPainted(false);
                        button.setMargin(new Insets(0,0,0,0));
                        panel.add("right.bind.center.center", button);
                        names[STATUSBUTTON] = button ;
			            names[PANELINDEX] = new Integer(panelIndex ++) ;
                        infoPanel.add("top", panel);
                  }
                  else
                  {
                        panel = new JPanel() ;
                        panel.setLayout(new HorizontalLayout(5,20,2,2,2));
                        ImageIcon icon = this.blankIcon;
                        String childText = child.toString();
                        panel.add("left.bind.left", new JLabel(childText, IMANTypeRenderer.getIcon(child,false), SwingConstants.CENTER));
                        JButton button = new JButton(icon) ;
                        button.setBorderPainted(false);
                        button.setFocusPainted(false);
                        button.setMargin(new Insets(0,0,0,0));
                    	panel.add("right.bind.center.center", button);
                        names[STATUSBUTTON] = button ;
			            names[PANELINDEX] = new Integer(panelIndex ++) ;
                        infoPanel.add("top", panel);
                  }

                  // Recorded on every pass; the contains check above keeps a second header from
                  // being added for the same parent.
                  folderList.addElement(parent);
            }
            else
            {
                panel = new JPanel() ;
                panel.setLayout(new HorizontalLayout(5,0,0,0,0));
                ImageIcon icon = this.blankIcon;
                String childText = child.toString();
                // With the delete debug switch on, the row label is prefixed by the component's
                // class.
                if (Debug.isOn("delete"))
					childText = child.getClass().toString() + ":"+ child.toString();

                panel.add("left.bind.left", new JLabel(childText, IMANTypeRenderer.getIcon(child,false), SwingConstants.CENTER));
				JButton button = new JButton(icon) ;
				// Only rows without a parent header get this check here. A context whose context
				// object is a String starting with "ERROR: " is shown failed up front, with the
				// text after its first six characters as tooltip and click message, and an
				// exception is recorded so successfulCompletion reports failure. Index i equals
				// the row index because rows are appended in sorted order.
				if(!this.canProgress(context))
				{
					String tt = ((String)context.getContext()).substring(6);
					button.setIcon(errorIcon);
					button.setToolTipText(tt);
					button.addActionListener(new ActionListener()
					{
						public void actionPerformed(final ActionEvent evt)
						{
							MessageBox.post(tt,r.getString("error"),MessageBox.ERROR);
						}
					});
	                setNodeException(i,new Exception("Cannot Delete"));
				}
                button.setBorderPainted(false);
                button.setFocusPainted(false);
                button.setMargin(new Insets(0,0,0,0));

                panel.add("right.bind.center.center", button);
                names[STATUSBUTTON] = button ;
			    // The row takes the next panel index, after any parent header panels added so far.
			    names[PANELINDEX] = new Integer(panelIndex ++) ;
                infoPanel.add("top", panel);
            }
        }
		// Resizes using the non-list height measured before the rows were replaced.
		resizeDialog(height);
		dialogConstructionCompleteFlag = true;
    }

    /**
    * Resizes the dialog to fit the info panel, keeping it below 75% of the screen height,
    * then revalidates and repaints it.
    */
    private void resizeDialog(int height)
    {
    	// Zero skips the resize entirely; any other value, including negatives, runs it.
    	if ( height != 0 )
    	{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        infoPanel.revalidate();
	        Rectangle rect = scroller.getViewport().getBounds();
	        rect.height = infoPanel.getHeight();
	        scroller.getViewport().setBounds(rect);
	        scroller.setBounds(rect);
	        scroller.setPreferredSize(new Dimension(rect.width,rect.height));
	        Rectangle dialogRect = getBounds();
	        rect.height += height;
	        dialogRect.height = rect.height;
	        // New bounds are applied only while they stay below 75% of the screen height; pack
	        // then sizes from preferred sizes, where the scroller prefers the full list height.
	        if ( dialogRect.height < (int) (0.75 * screenSize.getHeight()) )
	            setBounds(dialogRect);
	        pack();
	        centerToScreen(1.0, 1.0, .75);
	        validate();
	        repaint();
    	}
    }

	/**
	 * Groups contexts by parent identity: each context not yet listed is followed by every later
	 * context with the same parent object. For [a(P), b(Q), c(P)] the result is [a, c, b]; c is
	 * skipped when reached because it is already listed. With recursiveDeleteFlag set, input order
	 * is kept and only repeats are dropped.
	 */
	protected Vector sortAIFComponentArray(AIFComponentContext[] desc)
	{
		int len = desc.length ;
		Vector list = new Vector(len);
		for(int i = 0; i < len; i++)
		{
			InterfaceAIFComponent parent = desc[i].getParentComponent();

			if(list.contains(desc[i]))
				continue;

			list.addElement(desc[i]);
			if(!recursiveDeleteFlag)
			{
				for(int j = i + 1; j < len; j++)
				{
					if(parent == desc[j].getParentComponent())
						list.addElement(desc[j]);
				}
			}
		}
		return list;
	}


    /**
     * Hook called on the worker thread just before any row is processed.
     */
    public void startExecute()
    {}

    /**
     * Hook called on the worker thread after the final status has been shown.
     */
    public void endExecute()
    {}



    /**
     * Runs the collected operations in insertion order. If the session's operation thread is the
     * dialog thread, each runs directly; otherwise it is queued and this thread blocks on an
     * OperationWaiter until it ends, and an exception reported by the waiter is rethrown after
     * clearing the list.
     */
    private Hashtable runOperations(AbstractAIFSession session) throws Exception
    {
        Hashtable results = null;
        for (int i = 0; i < operations.size(); i++)
        {
            AbstractAIFOperation op = (AbstractAIFOperation)operations.elementAt(i);
            if (session.isOperationThread(dialogThread))
            {
                session.performOperation(op);
            }
            else
            {
                OperationWaiter waiter = new OperationWaiter();
                op.addOperationListener(waiter);
                session.queueOperation(op);
                waiter.waitUntilRun();
                Exception e = waiter.getException();
                if (e != null)
                {
                    operations = null;
                    throw (e);
                }
            }
            Object result = op.getOperationResult();

            // handle Hashtable results in addition to AIFComponentContext arrays
            if (result instanceof Hashtable)
            {
                if (results == null)
                    results = new Hashtable();
                Hashtable tmpResults = (Hashtable)result;
                for (Enumeration keys = tmpResults.keys(); keys.hasMoreElements(); )
                {
                    Object key = keys.nextElement();
                    results.put(key, tmpResults.get(key));
                }
            }
            else if (result != null)
            {
                // Any other non-null result must be an AIFComponentContext array. Each context
                // without an Exception gets an IMANException carrying SUCCESSMSG, then is stored
                // under its component's UID: contexts x (no context) and y (Exception e) give
                // {uid(x): Success exception, uid(y): e}. Results stay null when no operation
                // returns anything.
                AIFComponentContext[] contexts = (AIFComponentContext[])result;
                if (contexts.length > 0)
                {
                    if (results == null)
                        results = new Hashtable(contexts.length);
                    for (int j = 0; j < contexts.length; j++)
                    {
                        // The component must be an IMANComponent because the result table is keyed
                        // by its UID.
                        IMANComponent comp = (IMANComponent)contexts[j].getComponent();
                        if ( contexts[j].getContext() != null &&
                            contexts[j].getContext() instanceof  Exception)
                          ;
                        else
                          contexts[j].setContext(new IMANException("Success"));
                        results.put(comp.getUid(), contexts[j].getContext());
                    }
                }
            }
        }
        operations = null;
        // The list is cleared so a later addOperation cannot reach a finished run.
        return results;
    }


    /**
     * Only valid while a getOperations hook runs inside execute, the only time the list exists.
     */
    protected void addOperation(AbstractAIFOperation op)
    {
        operations.add(op);
    }

    /**
     * Builds a fresh operation list through the single-context hook and runs it in the session of
     * that context's component.
     */
    public Hashtable execute(AIFComponentContext desc) throws Exception
    {
    	operations = new Vector();
   		getOperations(desc);
    	return runOperations(desc.getComponent().getSession());
    }

    /**
     * Control operation set through operations here.  Call addOperation(op) to put them on a list which
     * will be exectued in the order added.
     *
     * This method is called from this.execute().
     *
     **/
    protected void getOperations(AIFComponentContext desc)
    {

    }

	/**
	 * Builds a fresh operation list through the target-and-array hook and uses the session of the
	 * first context's component, so desc must be non-empty; startProcess only calls it with a
	 * non-empty list.
	 */
	public Hashtable execute(IMANComponent target,AIFComponentContext[] desc) throws Exception
	{
    	operations = new Vector();
   		getOperations(target,desc);
    	return runOperations(desc[0].getComponent().getSession());
	}

    /**
     * Control operation set through operations here.  Call addOperation(op) to put them on a list which
     * will be exectued in the order added.
     *
     * This method is called from this.execute().
     *
     **/
	protected void getOperations(IMANComponent target, AIFComponentContext[] desc)
	{

	}


    /**
     * Starts a new thread on each call; any exception escaping startProcess is shown in a modal
     * message box. Widget updates in startProcess therefore happen off the event thread.
     */
    public void startOperation()
    {

      Thread startThread = new Thread()
      {
          public void run()
          {
              try
              {
                  startProcess();
              }
              catch( Exception exc )
              {
                  MessageBox mb = new MessageBox( exc );
                  mb.setModal(true);
                  mb.setVisible(true);
              }
           }
      };
      startThread.start();
    }


    public void explore()  {}
    public void recursiveDelete()  {}


    public void startProcess()
    {
        // A false preAction ends the run before any button or status changes.
        if (preAction() == false)
            return;
        int rowIndex = 0;
        yesButton.setVisible(false);
        noButton.setVisible(false);
            exploreButton.setVisible( false) ;
        stopButton.setVisible(true);
        validate();
        repaint();
        startExecute();
        int panelIndex = 0 ;
        Component panel = null ;
        progressBar.setValue(1);
        // The maximum counts every panel in infoPanel, header panels included, while values are
        // set to row indexes.
        progressBar.setMaximum(infoPanel.getComponentCount());
        progressBar.setStringPainted(true);
		// Row-by-row branch: each row is executed on its own in row order, and its panel is looked
		// up by row index. The returned result table is not inspected here; a row is successful
		// whenever execute returns without throwing.
		if(recursiveDeleteFlag)
		{
	        for(int i = 0; i < objects.size() && !abortOperation; i++)
	        {
	            try
	            {
	            	Object[] names = (Object[])objects.elementAt(i);
					panel = infoPanel.getComponent(i);
		            if(canProgress(getComponentContext(i)))
	    	            setRowStatus(i,INPROGRESS);
	                AIFComponentContext desc = (AIFComponentContext)names[COMPCONTEXT];
					progressBar.setValue(i);
					progressBar.setString(desc.toString());
	                execute(desc) ;
	                setRowStatus(i,SUCCESS);
	            }
	            catch(Exception exception)
	            {
		            setNodeException(i,exception);
    		        setRowStatus(i,FAILURE);
					JButton button = getButton(i);
					button.setToolTipText(exception.toString());
					button.addActionListener(new IC_ErrorActionListener(exception));
	            }
	        }
		}
		else
		{
	        // Grouped branch: distinct parents in first-seen row order, which may include null for
	        // rows without a parent.
	        Vector parents = getParents();
       		Vector children;

       		// The chunk size is fetched once from the session of the first parent's component.
       		if( chunk <=0 ){
       			IMANSession adminSession = null;
       			if(!parents.isEmpty()){
       				Object element =  parents.elementAt(0);
       				if(element!=null){
       					adminSession = (( IMANComponent)element).getIMANSession();
       				}else{
       					children = getChildren((IMANComponent)element);
       					if(children!=null &&  children.elementAt(0)!=null){
       						adminSession = ((IMANComponent)children.elementAt(0)).getIMANSession();
       					}
       				}
       				if(adminSession!=null)
       					chunk = getChunkNumber(adminSession);
       			}
       	   	}
       	   	// Normalizes the chunk: values below 20 become 1, others are kept since the recursive
       	   	// flag is false in this branch. With the default getChunkNumber of 1 the chunk is 1;
       	   	// an override returning 50 keeps 50, one returning 10 gives 1.
       	   	chunk = chunk<20?1:(this.recursiveDeleteFlag?1:chunk);
	        for(int p = 0; p < parents.size(); p++)
	        {
		        IMANComponent parent = (IMANComponent)parents.elementAt(p);
		        children = getChildren(parent);

	        	int len = children.size();

				// Children of one parent are processed in slices of chunk: 120 children with a
				// chunk of 50 give slices 0-49, 50-99 and 100-119, the inner bound trimming the
				// last one.
				for(int i = 0; i < len ; i = i + chunk)
				{
						int errorStatus = 0;
						if(!abortOperation)
						{
								Vector validComponents=new Vector();
								// Each child in the slice is matched to its row; rows whose
								// context is not marked "ERROR: " turn in-progress and join
								// validComponents. panel ends as the last child's panel, which is
								// relaid out after the loop.
								for ( int j = 0; j < chunk && i+j <len; j++ )
								{
									InterfaceAIFComponent child = (InterfaceAIFComponent) children.elementAt(i+j);
									rowIndex = askIndex(parent, (InterfaceAIFComponent)children.elementAt(i+j)) ;
									panelIndex = getPanelIndex(rowIndex) ;
									panel = infoPanel.getComponent(panelIndex) ;

									if ( canProgress(getComponentContext(rowIndex)) )
									{
										setRowStatus(rowIndex,INPROGRESS);
										validComponents.add(getComponentContext(rowIndex));
									}
									progressBar.setValue(rowIndex);
									progressBar.setString(child.toString());
								}
								panel.doLayout() ;
								panel.validate() ;
								panel.repaint() ;

								Hashtable results = null;

								try
								{
									// With a chunk of one the single context is executed on its
									// own. Rows
									// whose context starts with "ERROR: " are left out of
									// validComponents and are never executed here.
									if(chunk ==1 && !validComponents.isEmpty())
										results = execute((AIFComponentContext)validComponents.elementAt(0));
	            				    else if(!validComponents.isEmpty())
	            				    {
	            				      // A multi-row slice goes to the parent-and-array overload so
	            				      // one operation set covers the whole slice.
	            				      results = execute(parent, (AIFComponentContext[])validComponents.toArray(new AIFComponentContext[validComponents.size()]));

	            				    }
								}
								catch(Exception exception)
								{
				                    // Any exception fails every row in the slice, including rows
				                    // that were left out of validComponents.
				                    errorStatus = 1;
				                    for(int n = 0; n < chunk && i+n < len ; n++){
				                        rowIndex = askIndex(parent, (InterfaceAIFComponent)children.elementAt(i+n)) ;
							            setNodeException(rowIndex,exception);
							            setRowStatus(rowIndex,FAILURE);
										JButton button = getButton(rowIndex);
										button.setToolTipText(exception.toString());
										button.addActionListener(new IC_ErrorActionListener(exception));
								      }
		                        }

				                // add Hashtable result into error determination
                                if ( errorStatus != 0 || ( results != null && !results.isEmpty() ) )
                                {
                                	// With a non-empty result table and no exception, each child's
                                	// entry is looked up by UID: a missing entry or one carrying
                                	// SUCCESSMSG marks the row successful, any other exception
                                	// marks it failed with tooltip and clickable detail.
                                	if (errorStatus == 0){
					                   for(int n = 0; n < chunk && i+n < len ; n++){
							                rowIndex = askIndex(parent, (InterfaceAIFComponent)children.elementAt(i+n)) ;
			            				    IMANComponent child = (IMANComponent)children.elementAt(i+n);
							                Exception exception = (Exception)results.get(child.getUid());
                                            if ( exception != null &&
                                                 exception.getMessage().equals(SUCCESSMSG) == false )
                                            {
			            				      setNodeException(rowIndex,exception);
							                  setRowStatus(rowIndex,FAILURE);
                                              JButton button = getButton(rowIndex);
                                              button.setToolTipText(exception.toString());
                                              button.addActionListener(new IC_ErrorActionListener(exception));
                                            }
							                else
						                      setRowStatus(rowIndex,SUCCESS);
						                 }
								    }
	            				}
             				    else
                                {
			            		    // With no result table or an empty one, every row not marked
			            		    // "ERROR: " is treated as successful; when
			            		    // displaySuccessComponents is false those rows are also
			            		    // hidden.
			            		    if(!displaySuccessComponents)
	            				    {
				            	        for(int n = 0; n < chunk && i+n < len ; n++)
			    	            		{
		        			                  rowIndex = askIndex(parent, (InterfaceAIFComponent)children.elementAt(i+n)) ;
		        			                  if(this.canProgress(this.getComponentContext(rowIndex)))
		        			                  {
		        			                      setRowStatus(rowIndex,SUCCESS);
		        			                      infoPanel.getComponent(getPanelIndex(rowIndex)).setVisible(false);
		        			                  }
		                                }
		                                infoPanel.validate();
            				        }
			                       else
			                       {

					                   for(int n = 0; n < chunk && i+n < len ; n++)
								       {
							                rowIndex = askIndex(parent, (InterfaceAIFComponent)children.elementAt(i+n)) ;
			                				if(this.canProgress(this.getComponentContext(rowIndex)))
			            				    	setRowStatus(rowIndex,SUCCESS);
								       }
	            			      }
            				    }
						}
						else
						{
							// On abort both loop indexes are pushed past their ends so both loops
							// exit, and Cancel replaces Stop.
							i = children.size();
							p = parents.size();
			                cancelButton.setVisible(true);
			                stopButton.setVisible(false);
						}
				}
			}
			progressBar.setValue(progressBar.getMaximum());
		}
        // Both branches end here: Stop is hidden and OK shown before the outcome is judged.
        stopButton.setVisible(false);
        okButton.setVisible(true);
        validate();
        // On full success the dialog is hidden and disposed later on the event dispatch thread;
        // otherwise the row list is expanded through the More link so failures are visible.
        if(successfulCompletion())
        {
            progressBar.setString(r.getString("successfulCompletion"));
			setVisible(false);
			try{
                Thread.sleep(100);
            }catch (InterruptedException ex)
            {
            }
			// dispose later on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					AbstractProgressDialog.this.disposeDialog();
				}
			});

        }
        else
        {
            progressBar.setString(r.getString("completedWithErrors"));
            moreButton.doClick();
        }
        endExecute();
    }

	/**
	 * Returns false only for a non-null context whose context object is a String starting with
	 * "ERROR: "; a null context or any other context object returns true.
	 */
	private boolean canProgress(AIFComponentContext context)
	{
		boolean val = true;
		if(context != null &&
		   context.getContext() instanceof String)
		{
			String s = (String)context.getContext();
			if(s.startsWith("ERROR: "))
				val = false;
		}
		return val;
	}

    /**
     * Maps the row to its panel, scrolls that panel into view, then picks the icon from the status
     * code.
     */
    protected void setRowStatus(int index,int status)
    {
		int panelIndex = getPanelIndex(index) ;
        Component panels = infoPanel.getComponent(panelIndex);
        Rectangle bounds = panels.getBounds();
        infoPanel.scrollRectToVisible(bounds);
        JButton button = getButton(index);
        if(status == INPROGRESS)
            button.setIcon(inprogressIcon);
        else if(status == SUCCESS)
            button.setIcon(successIcon);
        else
            button.setIcon(errorIcon);
        validate();
    }

    /**
     * Fails when the run was aborted or when any row holds an exception, including rows marked
     * "ERROR: " while the list was built.
     */
    protected boolean successfulCompletion()
    {
        boolean val = true;
		if(abortOperation)
			return false;
        for(int i = 0; i < objects.size(); i++)
        {
            Object [] names = (Object [])objects.elementAt(i);
            if(names[EXCEPTION] != null)
            {
                val = false;
                break;
            }
        }
        return val;
    }

    /**
     * Hook run first in startProcess; returning false cancels the run.
     */
    protected boolean preAction()
    {
        return true;
    }

    /**
     * Distinct parents in first-seen row order, compared with equals through Vector.contains; rows
     * without a parent add a single null entry.
     */
    protected Vector getParents()
    {
		Vector list = new Vector();
        Object parent = null;
        for(int i = 0; i < objects.size(); i++)
        {
            parent = getParent(i) ;
            if(!list.contains(parent))
                list.addElement(parent);
        }
        return list;
    }

    /**
     * Children of rows whose parent is the same object; passing null collects the rows that have
     * no parent.
     */
    protected Vector getChildren(IMANComponent parent)
    {
        Vector list = new Vector();
        for(int i = 0; i < objects.size(); i++)
            if(getParent(i) == parent)
                list.addElement(getChild(i));
        return list;
    }

    /**
     * Returns the last row matching both parent and child by identity, and 0 when nothing matches,
     * which cannot be told apart from row 0.
     */
    protected int askIndex(IMANComponent parent, InterfaceAIFComponent child)
    {
        int type = 0 ;
        for(int i = 0; i < objects.size(); i++)
            if((parent == getParent(i)) && (child == getChild(i)))
                type = i;
        return type;
    }

    protected IMANComponent getParent(int index)
    {
        return (IMANComponent)((AIFComponentContext)(((Object [])objects.elementAt(index))[COMPCONTEXT])).getParentComponent();
    }

    protected InterfaceAIFComponent getChild(int index)
    {
        return ((AIFComponentContext)(((Object [])objects.elementAt(index))[COMPCONTEXT])).getComponent();
    }

    protected AIFComponentContext getComponentContext ( int index)
    {
       return (AIFComponentContext)((Object [])objects.elementAt(index))[COMPCONTEXT];
    }

    protected JButton getButton(int index)
    {
        return (JButton)((Object [])objects.elementAt(index))[STATUSBUTTON];
    }

    /**
     * The panel index is stored as an Integer and read back through its string form.
     */
    protected int getPanelIndex(int index)
    {
        Object [] locals = (Object [])objects.elementAt(index);
        return (new Integer(locals[PANELINDEX].toString())).intValue();
    }

    /**
     * Any non-null value here makes successfulCompletion return false.
     */
    protected void setNodeException(int index,Exception exceptions)
    {
      ((Object [])objects.elementAt(index))[EXCEPTION] = exceptions;
    }

    public void enableExploreButton()
    {
      exploreButton.setVisible(true);
    }

	/**
	 * Shows the recursive delete button.
	 **/
	public void enableRecursiveDeleteButton()
	{
		recursiveDeleteButton.setVisible(true);
	}


	/**
	 * Default chunk of 1; startProcess treats any returned value below 20 as 1.
	 */
	protected int getChunkNumber(IMANSession adminSession){
		 return 1;
	}

    /**
     * Records the showing thread, then starts the work once when no confirmation is needed and
     * rows exist. The start comes before the superclass call, so for a modal dialog the work is
     * already running while the call blocks. Even setVisible(false) triggers the start when those
     * conditions hold.
     */
    public void setVisible( boolean val )
    {
	   if (val)
		dialogThread = Thread.currentThread();

	   if (!operationStarted && !confirmationRequired && dialogConstructionCompleteFlag)
	   {
	     operationStarted = true;
   	     startOperation();
	   }
       super.setVisible(val);
    }

    /**
     * Packs, centers and shows the dialog according to showDialog; with the flag false,
     * setVisible(false) still starts the work if no confirmation is required.
     */
    public void run()
    {
      pack();
      centerToScreen(1.5,1.0,.75);
      validate();
      setVisible(showDialog);

    }

	public void setShowDialogFlag(  boolean cond ){
         showDialog = cond ;
	}

	public boolean getShowDialogFlag() {
	    return showDialog;
	}

    /**
     * Shows the clicked status button's tooltip text together with the stored exception in an
     * error message box.
     */
    private class IC_ErrorActionListener implements ActionListener
    {
        private Exception m_ex;

        IC_ErrorActionListener(Exception ex)
        {
            m_ex = ex;
        }

        public void actionPerformed(final ActionEvent evt)
        {
			MessageBox.post((((JButton)evt.getSource()).getToolTipText()),m_ex,r.getString("error"),MessageBox.ERROR);
        }
    }

    /**
     * Lets the worker thread block until a queued operation ends and then read any exception the
     * operation reported.
     */
    private static class OperationWaiter
            implements InterfaceAIFOperationExecutionListener
    {
        private boolean hasRun = false;
        private Exception exception;

        /**
         * The flag is rechecked in a loop and interrupts are swallowed, so this returns only after
         * endOperation has run.
         */
        synchronized void waitUntilRun()
        {
            while (true)
            {
                try
                {
                    while (hasRun == false)
                        wait();
                    return;
                }
                catch (InterruptedException ie)
                {
                }
            }
        }

        public void startOperation(String operationName)
        {
        }

        /**
         * Because the flag is kept, an end that arrives before waitUntilRun starts waiting is not
         * lost.
         */
        synchronized public void endOperation()
        {
            hasRun = true;
            notify();
        }

        /**
         * Only stored here; runOperations reads it after waitUntilRun returns and rethrows it.
         */
        public void exceptionThrown(Exception exception)
        {
            this.exception = exception;
        }

        Exception getException()
        {
            return exception;
        }
    }


}
