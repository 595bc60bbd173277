/*
 * Base class for dialogs that follow the BOM line selected in the application's viewable tree
 * table. run registers the dialog as a tree selection listener, and a window listener removes it
 * when the window closes. Each selection change calls the subclass's refreshForNewBOMLine. The
 * current BOM line and its isVi flag are set together, both in the constructors and in setBOMLine,
 * so they stay in step.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public abstract class DialogForBOMLine
       extends
            AbstractAIFDialog implements TreeSelectionListener 
{
    /**
     * Non-null after construction, since initialize reads isItemVi from it.
     */
    private IMANComponentBOMLine bomLine;
    
    public IMANComponentBOMLine getBOMLine()
    {
        return bomLine;
    }
    
    private Frame frame;
    private AbstractAIFUIApplication app;
    private boolean isVi;
    
    public Frame getFrame()
    {
        return frame;
    }
    
    public AbstractAIFUIApplication getApplication()
    {
        return app;
    }
    
    public boolean isVi()
    {
        return isVi;
    }
    
    /**
     * Exceptions from the subclass refresh are posted rather than thrown, so one failing line does
     * not stop later selection events.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        try
        {
            refreshForNewBOMLine();
        }
        catch(IMANException ex)
        {
            MessageBox.post(ex, true);
        }
    }

    /**
     * Builds a new requirement from this dialog on every call; on failure it posts the error and
     * returns null, so callers must check for null.
     */
    public VariantItemRequirement getVIRequirement()
    {
        try
        {
            return new VariantItemRequirement(this);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return null;
        }
    }
    
    /**
     * Listening starts only once the dialog runs, after the superclass run, so construction alone
     * attaches nothing to the tree.
     */
    public void run()
    {
        super.run();
        
        getTreeTable().getTree().addTreeSelectionListener(this);
        addWindowListener(new RemoveFromSelectionListener(this));
    }

    /**
     * Detaches the dialog when its window closes, so a closed dialog no longer refreshes on tree
     * selection changes.
     */
    private class RemoveFromSelectionListener extends WindowAdapter
    {
        DialogForBOMLine dialog;

        RemoveFromSelectionListener(DialogForBOMLine theDialog)
        {
            dialog = theDialog;
        }

        /**
         * windowClosed fires after disposal, not when the close is first requested.
         */
        public void windowClosed(WindowEvent event)
        {
            dialog.getTreeTable().getTree().removeTreeSelectionListener(
                    dialog);
        }
    }

    protected DialogForBOMLine(Frame frame, AbstractAIFUIApplication app,
            IMANComponentBOMLine bomLine)
    {
        super(frame);
        initialize(frame, app, bomLine);
    }
    
    protected DialogForBOMLine(Frame frame, AbstractAIFUIApplication app,
            IMANComponentBOMLine bomLine, boolean isModal)
    {
        super(frame, isModal);
        initialize(frame, app, bomLine);
    }
    
    /**
     * Shared by both constructors; isVi is computed once from the given line and changes only
     * through setBOMLine.
     */
    private void initialize(Frame frame, AbstractAIFUIApplication app,
            IMANComponentBOMLine bomLine)
    {
        this.frame = frame;
        this.app = app;
        this.bomLine = bomLine;
        this.isVi = bomLine.isItemVi();
    }
    
    /**
     * Updates isVi with the line, so isVi() always describes the current line.
     */
    protected void setBOMLine(IMANComponentBOMLine newBOMLine)
    {
        bomLine = newBOMLine;
        isVi = bomLine.isItemVi();
    }
    
    // Responsible for refreshing dialog when selected object in tree
    // changes
    protected abstract void refreshForNewBOMLine() throws IMANException;
    
    // Responsible for refreshing dialog when new object (not necessarily
    // the current or last selected object of the tree) is being given
    protected abstract void refreshForGivenBOMLine(IMANComponentBOMLine bomLine) throws IMANException;
    
    /**
     * Uses the first selected line, or the tree's root BOM line when nothing is selected; this
     * lets a dialog opened with no selection still work on the root.
     */
    protected IMANComponentBOMLine getTreeTableBOMLine()
    {
        BOMTreeTable bomTT = getTreeTable();
        IMANComponentBOMLine[] bomLines = bomTT.getSelectedBOMLines();
        if (bomLines.length == 0)
        {
            bomLines = new IMANComponentBOMLine[]
               { bomTT.getRootBOMLineNode().getBOMLine() };
        }            
        
        return bomLines[0];
    }
    
    /**
     * Any failure, including an application that is not a BOM line viewer, is printed and posted,
     * and then null is returned.
     */
    protected BOMTreeTable getTreeTable()
    {
        try
        {
            return ((AbstractBOMLineViewerApplication)app)
                    .getViewableTreeTable();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
        return null;
    }
}
