/*
 * Sets up and runs an accountability check. run first decides whether results may be persisted,
 * then shows a modal setup dialog whose checkboxes and radio buttons write straight into one
 * shared ControlMode held in a static field. Pressing Run closes the dialog and calls work. On a
 * new thread, work runs an MPPBOMCompareAction when colour coding is selected and a
 * NewMPPCompareViewAction when persisting is selected and allowed. Because the ControlMode is
 * static, choices carry over between dialogs and between action instances.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.idc.IDCContextPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AcctabilityCheckAction extends AbstractAIFAction
{
	/**
	 * Option holder shared through controlMode(); its flags are package-private so the dialog's
	 * listeners set them directly. The five short constants are distinct single bits, combined by
	 * getEncodedOptions.
	 */
	public static class ControlMode
	{
	    public final short SOURCE_AUTO_EXPAND = 0x01;
	    public final short LOWEST_LEVEL_ONLY = 0x02;
	    public final short SEARCH_ALL_CONTEXTS = 0x04;
	    public final short SEARCH_BY_ID_ONLY = 0x08;
	    public final short COMPARE_PROPERTIES = 0x10;
	    /**
	     * Defaults: colour coding, scope limits and search by ID only are on; lowest level only,
	     * auto load, persisting, all-context search and property comparison are off.
	     */
	    boolean lowestOnly = false;
	    boolean srcAutoLoad = false;
	    boolean colorCodeResults = true;
	    boolean persistResults = false;
	    boolean scopes = true;
		boolean searchAllContexts = false;
		boolean searchByIdOnly = true;
	    boolean compareProperties = false;
	
	    protected ControlMode()
	    {
	    }
	
	    public boolean LowestOnly()
	    {
	        return lowestOnly;
	    }
	
	    public boolean SourceAutoLoad()
	    {
	        return srcAutoLoad;
	    }
	
	    public void setSourceAutoLoad(boolean newValue)
	    {
	        srcAutoLoad = newValue;
	    }
	
	    public boolean UsesScopes()
	    {
	        return scopes;
	    }

	    public boolean SearchesAllContexts()
	    {
	        return searchAllContexts;
	    }
	
	    public boolean SearchByIdOnly()
	    {
	        return searchByIdOnly;
	    }
	    
	    /**
	     * Adds the bit of each enabled option; since the bits differ, adding them gives the same
	     * result as a bitwise OR. With the defaults only searchByIdOnly is set, giving 0x08. With
	     * lowestOnly and compareProperties also on, the result is 0x02 + 0x08 + 0x10 = 0x1A.
	     * colorCodeResults, persistResults and scopes have no bit and are not encoded.
	     */
	    public short getEncodedOptions()
	    {
	        short result = 0x00;
	        if (lowestOnly)
	            result += LOWEST_LEVEL_ONLY;
	        if (srcAutoLoad)
	            result += SOURCE_AUTO_EXPAND;
	        if (searchAllContexts)
	            result += SEARCH_ALL_CONTEXTS;
	        if (searchByIdOnly)
	            result += SEARCH_BY_ID_ONLY;
	        if (compareProperties)
	            result += COMPARE_PROPERTIES;
	        return result;
	    }
	}

	AbstractCMEApplication theApp;
	protected boolean lowestLevelOnly = false;
	/**
	 * Set by run before the dialog is built. The dialog reads it to decide whether the persist
	 * button is shown, and work checks it again before persisting.
	 */
	private boolean allowPersistResults = true;
	/**
	 * Created on the first call to controlMode() and kept for the life of the class, so one
	 * ControlMode serves every action instance and the work thread.
	 */
	private static ControlMode controlMode_ = null; 

	/**
	 * Constructor
	 * 
	 */
	public AcctabilityCheckAction(AbstractCMEApplication app, String action)
	{
		super(app, app.getDesktop(), action);
		theApp = app;
	}

	public static ControlMode controlMode()
	{
	    if(controlMode_ == null)
	        controlMode_ = new ControlMode();	
	    return controlMode_;
	}

	protected void work()
	{
	    // The checks run on a new thread rather than the caller's. Colour coding and persisting
	    // are tested independently, in that order.
	    Thread runThread = new Thread(new Runnable()
	    {
	        public void run()
	        {
    	        if(controlMode().colorCodeResults)
    	            new MPPBOMCompareAction(theApp,"acctabilityCheck").run();
    	        
                if(controlMode().persistResults && allowPersistResults)
                    new NewMPPCompareViewAction(AcctabilityCheckAction.this.theApp, 
                                    "CMEbomCompareBatchAction").run();
	        }
	    });
        runThread.start();
	}

	public void run()
	{
	    // Must run before ConsoleDlg is built, since initializeDialog reads allowPersistResults.
	    allowPersistResults = askAllowPersistResults();
	    ConsoleDlg dlg = new ConsoleDlg();
	    dlg.run();
	}
	
	private boolean askAllowPersistResults()
	{
        // A missing active comparable or a missing companion also disallows persisting.
        boolean result = true;
	    InterfaceComparable target = theApp.getActiveComparable();
	    // Persisting results requires both the active comparable and its companion to be non-IDC context panels
	    if(target == null || target instanceof IDCContextPanel)
	        result = false;
	    else
	    {
	        InterfaceComparable companion = target.getCompanion();
	        if(companion == null || companion instanceof IDCContextPanel)
	            result = false;
	    }
	    return result;
	}

	/**
	 * Modal setup dialog. Every control writes its state into controlMode() as soon as it changes,
	 * so the choices are kept even when the dialog is closed with Close.
	 */
	class ConsoleDlg extends AbstractAIFDialog
	{
	    Registry appReg = Registry.getRegistry(this);
	    
	    public ConsoleDlg()
	    {
	        super(true);
	        setTitle(appReg.getString("AcctabilityCheckSetup.TITLE"));
	        initializeDialog();
	    }
	
	    private void initializeDialog()
	    {
	        JPanel cntntPn = new JPanel( new VerticalLayout(3, 2, 2, 2, 2) );
	        getContentPane().add( cntntPn );
	        
	        JPanel pn1 = new JPanel( new PropertyLayout() );
	        pn1.setBorder( BorderFactory.createTitledBorder( appReg.getString("AcctChkSetup.TITLE")));
	
	        JPanel pn2 = new JPanel( new PropertyLayout() );
	        pn2.setBorder( BorderFactory.createTitledBorder( appReg.getString("Run.TITLE")));
	
	        JPanel pn3 = new JPanel( new ButtonLayout() );
	        JButton okB = new JButton(appReg.getString("CloseButton.NAME"));		
	        okB.addActionListener(new IC_DisposeActionListener());
	        pn3.add(okB);
	        JButton goB = new JButton(appReg.getString("RunButton.NAME"));
	        // Run disposes the dialog before starting work, so the comparison starts only after
	        // the options are settled.
	        goB.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                disposeDialog();
	                work();
	            }
	        });
	        pn3.add(goB);
	        
	        // Each checkbox starts from the current shared value and writes back on every click.
	        final JCheckBox loBox = new JCheckBox(appReg.getString("lowestOnly.NAME"), controlMode().lowestOnly);
	        loBox.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().lowestOnly = loBox.isSelected();
	            }
	        });
	        pn1.add("1.1.LEFT", loBox);
	        final JCheckBox scopesBox = new JCheckBox(appReg.getString("inScopesOnly.NAME"), controlMode().scopes);
	        scopesBox.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().scopes = scopesBox.isSelected();
	            }
	        });
	        pn1.add("2.1.LEFT", scopesBox);
	        final JCheckBox searchAllContextsBox = new JCheckBox(appReg.getString("searchAllContexts.NAME"), controlMode().searchAllContexts);
	        searchAllContextsBox.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().searchAllContexts = searchAllContextsBox.isSelected();
	            }
	        });
	        pn1.add("3.1.LEFT", searchAllContextsBox);
	        final JCheckBox searchByIdOnlyBox = new JCheckBox(appReg.getString("searchByIdOnly.NAME"), controlMode().searchByIdOnly);
	        searchByIdOnlyBox.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().searchByIdOnly = searchByIdOnlyBox.isSelected();
	            }
	        });
	        pn1.add("4.1.LEFT", searchByIdOnlyBox);
	        final JCheckBox compareBox = new JCheckBox(appReg.getString("compareProperties.NAME"), controlMode().compareProperties);
	        compareBox.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().compareProperties = compareBox.isSelected();
	            }
	        });
	        pn1.add("5.1.LEFT", compareBox);

	        // RadioButtons
	        final JRadioButton persistResultsBtn = new JRadioButton(appReg.getString("persistResults.NAME"), controlMode().persistResults);
	        final JRadioButton colorCodeResultsBtn = new JRadioButton(appReg.getString("colorCodeResults.NAME"), controlMode().colorCodeResults);
	        // A single listener serves both radio buttons and copies both selections, keeping
	        // persistResults and colorCodeResults in step with the exclusive group.
	        ActionListener radioActionListener = new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                controlMode().persistResults = persistResultsBtn.isSelected();
	                controlMode().colorCodeResults = colorCodeResultsBtn.isSelected();
	            }
	        };
	
	        colorCodeResultsBtn.addActionListener(radioActionListener);
	        persistResultsBtn.addActionListener(radioActionListener);
	        ButtonGroup bGroup = new ButtonGroup();
	        bGroup.add(colorCodeResultsBtn);
	        bGroup.add(persistResultsBtn);
	        pn2.add("1.1.LEFT", colorCodeResultsBtn);
	        // When persisting is not allowed, the button stays in the group but is not shown, so
	        // it can't be selected, and colour coding is selected in its place.
	        if(allowPersistResults)
	            pn2.add("2.1.LEFT", persistResultsBtn);
	        else if(persistResultsBtn.isSelected())
	        {
	            // The listener ignores its event, so it is called with null; this writes
	            // colorCodeResults true and persistResults false into the shared mode.
	            colorCodeResultsBtn.setSelected(true);
	            radioActionListener.actionPerformed(null);
	        }
	        // Close and Run sit at the bottom, the run mode panel above them, and the options
	        // panel at the top.
	        cntntPn.add("bottom.bind.bottom", pn3);
	        cntntPn.add("bottom.bind.center", pn2);
	        cntntPn.add("unbound.bind.top", pn1);
	    }
	}
}
