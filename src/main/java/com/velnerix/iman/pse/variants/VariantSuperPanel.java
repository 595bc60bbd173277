/*
 * Hosts up to two variant editing panels as cards in a CardLayout: a legacy card (BOMVariantPanel)
 * and a modular card (MVPanel), built according to the session's variants mode. The constructor
 * reads the mode, builds the cards that mode allows and shows one of them, with legacyShown
 * recording which card is visible. swapPanel flips to the other card only when that card exists.
 * The remaining methods pass each call on to whichever panels were built, so each one checks both
 * fields for null.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.variants.modularvariants.MVPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.InterfacePanelShown;
import com.velnerix.util.MessageBox;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Super panel class for containing Legacy and Modular GUI panels.
 */
public class VariantSuperPanel extends JPanel implements InterfacePanelShown
{
    private CardLayout layout;
    public boolean legacyShown = true;
    private BOMVariantPanel bvp;
    private MVPanel rop;
    private VariantsMode MVMode;
    private IMANComponentBOMLine bline;
    
    /**
     * Contructor for a Super Panel.
     */
    public VariantSuperPanel(AbstractBOMLineViewerApplication vla)
    {
        try
        {
            // A failed preference read falls back to HYBRID, so both cards are still attempted.
            MVMode = VariantsMode.getVariantsMode((IMANSession) vla.getSession());
        }
        catch (Exception ie)
        {
            MessageBox.post(ie);
            MVMode = VariantsMode.HYBRID;
        }
        
        layout = new CardLayout();
		this.setLayout(layout);		
        
        // LEGACY and HYBRID build the legacy card; under MODULAR, bvp stays null.
        if (MVMode == VariantsMode.HYBRID || MVMode == VariantsMode.LEGACY)
        {
            bvp = new BOMVariantPanel(vla, vla.getViewableTreeTable());
            // Gives the child panel a reference back to this container.
            bvp.superPanel = this;
            this.add("legacy",bvp);
        }
        
        if (MVMode == VariantsMode.HYBRID || MVMode == VariantsMode.MODULAR)
        {
            // If MVPanel construction throws, rop stays null and the card choice below shows the
            // legacy card instead.
            try
            {
                rop = new MVPanel(vla);
                rop.superPanel = this;
                this.add("modular",rop);
            }
            catch (IMANException ie)
            {
                MessageBox.post(ie);
            }
        }
        
        // HYBRID starts on the modular card when that card was built.
        if (MVMode == VariantsMode.LEGACY || rop == null)
        {
            layout.show(this, "legacy");
            legacyShown = true;            
        }
        else
        {
            layout.show(this, "modular");
            legacyShown = false;
        }
    }
    
    public void setBOMLine(IMANComponentBOMLine bomLine)
    {
        bline = bomLine;
        if (bvp != null) bvp.setBomLine(bline);
        if (rop != null) rop.setBomLine(bline);
    }
    
    /**
     * On going to sleep, the modular panel also saves its preference values after it has been put
     * to sleep.
     */
    public void setAsleep(boolean go)
    {
        if (bvp != null) bvp.setAsleep(go);
        if (rop != null)
        {
            rop.setAsleep(go);
            if (go)
                rop.savePreferenceValues();
        }
    }

    /**
     * If the other card was never built, this does nothing and legacyShown keeps its value.
     */
    public void swapPanel()
    {
        if (legacyShown)
        {
            if (rop != null)
            {
                layout.show(this, "modular");
                legacyShown = false;                
            }
        }
        else
        {
            if (bvp != null)
            {
                layout.show(this, "legacy");
                legacyShown = true;                
            }
        }
    }
    
    public void checkComponentEvents(AIFComponentEvent[] events){
    	//Do nothing.
    }

    public boolean isModified()
    {
        // && binds tighter than ||, so this is true when either built panel reports edits; a panel
        // that was not built counts as unmodified.
        return bvp != null && bvp.isModified() || rop != null && rop.isModified();
    }

    public void abandonEdits()
    {
        if (bvp != null)
            bvp.abandonEdits();
        if (rop != null)
            rop.abandonEdits();
    }

    public void save()
    {
        if (bvp != null)
            bvp.save();
        if (rop != null)
            rop.save();
    }

    /**
     * An IMANException from the modular refresh is only printed, so it never reaches the caller;
     * the legacy refresh runs first regardless.
     */
    public void refresh()
    {
        if (bvp != null)
            bvp.refreshCurrentNode();
        try
        {
            if (rop != null)
                rop.refresh();
        }
        catch (IMANException ie)
        {
            ie.printStackTrace();
        }
    }
    
    public VariantsMode getVariantsMode()
    {
        return MVMode;
    }

    /**
     * Being shown means awake, so setShown(true) calls setAsleep(false).
     */
    public void setShown(boolean shown)
    {
       this.setAsleep(!shown);
    }
}
