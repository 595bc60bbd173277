/*
 * Removes a selected BOM line from the MRM structure, handling lines under the main assembly root
 * that name it as a predecessor. executeOperation counts those lines; with none it cuts the
 * selected line directly, otherwise the user picks between cutting it as is, relinking those lines
 * to the selected line's own first predecessor before cutting, or cancelling. removeLine performs
 * the cut, asking for confirmation first when BomChange objects are found for the line. Lines are
 * matched by their toString text throughout, and an instance runs its removal at most once. IMAN
 * errors are shown in message boxes rather than thrown.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class MRMRemoveOperation extends AbstractAIFOperation
{
    /**
     * The line to remove; other lines are matched against it by comparing toString text, not by
     * object identity.
     */
    private IMANComponentBOMLine m_BOMline;
    /**
     * Owner for error message boxes; in the relink path it is also cast to AIFDesktop to refresh
     * the tree, so it must be one there.
     */
    private Frame                m_parent;

    // guards against running the operation more than once
    private boolean              m_hackRun = false;

    /**
     * Stores the line and owner frame; nothing is read from the server until executeOperation
     * runs.
     */
    public MRMRemoveOperation(Frame     parent,
                              IMANComponentBOMLine BOMline)
    {
        // keep track of the selected line and the parent frame
        m_BOMline = BOMline;
        m_parent = parent;
    }

    /**
     * Synchronized together with the run flag, so a second or concurrent call on the same instance
     * returns without doing anything.
     */
    public synchronized void executeOperation()
    {

        Debug.println("MRM", "MRMRemoveOperation.executeOperation()...");

        // The flag is set before any dialog, so even a cancelled run counts and this instance
        // cannot be run again.
        if( m_hackRun == true ) return;
        m_hackRun = true;


        /**
         * remove the selected line.
         */

        try
        {
            //cycle through the children and check if any of these has attached MRM resources
            Debug.println( "MRM", "MRMRemoveOperation selected BOM Line = " +  m_BOMline );
            // Dependents are found by scanning all children of the main assembly root through
            // their predecessor relation, not by looking at children of the selected line itself.
            IMANComponentBOMLine mainAssemblyBOMLine = m_BOMline.getMRMMainAssemblyRootNode();
            Debug.println( "MRM", "MRMRemoveOperation MainAssemblyRootNode = " + mainAssemblyBOMLine );

            AIFComponentContext[] children     = mainAssemblyBOMLine.getChildren();
            int                   mrmChildrenCount = 0;
            IMANComponentBOMLine  selectedLineParent = null;

            Debug.println( "MRM", "MRMRemoveOperation cycle through the childs to check if line has resource childs" );

            for( int i = 0; i < children.length; i++ )
            {
                IMANComponentBOMLine curLine = (IMANComponentBOMLine)children[i].getComponent();
                Debug.println( "MRM", "MRMRemoveOperation " + i + "curLine = " + curLine );
                // Each child's "bl_predecessor_lines" relation lists the lines it follows; a line
                // counts as dependent when the selected line appears there.
                AIFComponentContext[] pred = curLine.getRelated("bl_predecessor_lines");

                // If this is the selected line, remember its first predecessor as its parent.
                Debug.println( "MRM", "MRMRemoveOperation " + curLine.toString() + " == " + m_BOMline.toString() +
                                      " is this the selected line???" );
                // For the selected line itself, its first predecessor is kept as the new target
                // for dependents; without predecessors the target stays null.
                if( pred != null && pred.length > 0 && curLine.toString().equals( m_BOMline.toString() ) )
                {
                    selectedLineParent = (IMANComponentBOMLine)pred[0].getComponent();
                    Debug.println( "MRM", "MRMRemoveOperation Yes it is! Remember Parent: selectedLineParent=" +
                                               selectedLineParent );

                }
                // Every matching entry adds one, so two lines that each list the selected line
                // give a count of 2.
                for( int j = 0; j < pred.length; j++ )
                {
                    Debug.println( "MRM", "MRMRemoveOperation " + i + "curLine = " + curLine + "  pred[" + j + "] = " + pred[j] +
                                          "  selLine = " + m_BOMline );
                    Debug.println( "MRM", "MRMRemoveOperation " + pred[j].toString() + " == " + m_BOMline.toString() +
                                          " does this predecessor point to the selected line???" );
                    if( pred[j].toString().equals( m_BOMline.toString() ) )
                        mrmChildrenCount++;
                }
            }

            Debug.println( "MRM", "MRMRemoveOperation mrmChildrenCount=" + mrmChildrenCount );

            // With no dependents the line is cut straight away without asking.
            if( mrmChildrenCount > 0 )
            {
                //we have found some. so ask through a dialog box whether to delete or move the children
                String stringMsg = m_BOMline.toString() + " " +
                            "has at least one child. Do you want to delete this line and its children?\n" +
                            "Press YES to delete the line and its children.\n" +
                            "Press NO to delete the line and move all children up one level.\n" +
                            "Press CANCEL to abort the remove operation." ;

                // A null parent component lets Swing place the dialog on its default frame.
                int result = JOptionPane.showConfirmDialog(null, stringMsg,
                "Confirmation Dialog", JOptionPane.YES_NO_CANCEL_OPTION);
                if( result == JOptionPane.YES_OPTION )
                {
                    removeLine();
                }
                else
                if( result == JOptionPane.NO_OPTION )
                {
                    //remove the line, but must move the children to parent of the selected line
                    Debug.println( "MRM", "MRMRemoveOperation cycle through the childs to update the predecessors" );

                    // The second pass repeats the scan and rewrites each predecessor entry that
                    // matches the selected line.
                    for( int i = 0; i < children.length; i++ )
                    {
                        IMANComponentBOMLine curLine = (IMANComponentBOMLine)children[i].getComponent();
                        Debug.println( "MRM", "MRMRemoveOperation " + i + "curLine = " + curLine );
                        AIFComponentContext[] pred = curLine.getRelated("bl_predecessor_lines");
                        for( int j = 0; j < pred.length; j++ )
                        {
                            Debug.println( "MRM", "MRMRemoveOperation " + i + "curLine = " + curLine + "  pred[" + j + "] = " + pred[j] +
                                                  "  selLine = " + m_BOMline );
                            Debug.println( "MRM", "MRMRemoveOperation " + pred[j].toString() + " == " + m_BOMline.toString() +
                                                  " does this predecessor point to the selected line???" );
                            if( pred[j].toString().equals( m_BOMline.toString() ) )
                            {
                                Debug.println( "MRM", "MRMRemoveOperation Yes it does! Change pred to " +
                                                       selectedLineParent );
                                //remove the predecessor
                                try{
                                // A failed removal is ignored so that the new predecessor is still
                                // added and the line refreshed.
                                curLine.removePredecessor( m_BOMline );
                                }
                                catch(IMANException e){}
                                // When the selected line had no predecessor, dependents only lose
                                // their link and get no replacement.
                                if( selectedLineParent != null )
                                {
                                    curLine.addPredecessor( selectedLineParent );
                                }
                                // Refreshing makes the changed predecessor list visible before the
                                // selected line is cut.
                                curLine.refresh();
                            }
                        }
                    }

                    // The line is cut only after all dependents were relinked, and the tree is
                    // then rebuilt through the MRM main panel.
                    removeLine();
                    AIFDesktop parent = (AIFDesktop)m_parent;
                    ((MRMApplicationPanel)((MRMApplication)parent.getCurrentApplication()).getApplicationPanel()).getMainPanel().updateTree();
                }
                else  //canceled. so do nothing.
                {
                    // Cancel leaves the structure unchanged, but the run flag stays set.
                    return;
                }

            }
            else
            {
                // No dependents were counted, so the line is cut directly.
                removeLine();
            }

        }
        catch(IMANException e){
            // Errors from reading children or relations end the operation after a message; nothing
            // already relinked is undone.
            MessageBox.post(m_parent, e);
        }
    }

    /**
     * Cuts the selected line, asking first if BomChange objects are attached; without a session or
     * a matching type component the check is skipped.
     */
    private void removeLine(){
        try
        {
            IMANComponentBomChangeType bomChangeType = null;
            IMANSession session = (IMANSession)m_BOMline.getSession();
            if(session != null)
            {
               IMANComponentType componentType = session.getTypeComponent("BomChange");
               // The type check leaves bomChangeType null for any other kind of component, which
               // skips the confirmation.
               if(componentType != null && componentType instanceof IMANComponentBomChangeType)
                   bomChangeType = (IMANComponentBomChangeType)componentType;
            }

            // If there currently are BomChanges attached,
            // warn user and allow him to change his mind
            if( bomChangeType != null )
            {
                // find returns the BomChange objects for the line; an empty result means no
                // warning is needed.
                int changesLength = bomChangeType.find(m_BOMline).length;
                if(changesLength > 0 )
                {
                    int value = JOptionPane.showConfirmDialog(null,
                                                m_BOMline.toString() + " " +
                                                "has BomChange objects associated. Are you sure you want to delete this line" +
                                                m_BOMline.toString() + "?",
                                                "Confirmation Dialog",
                                                JOptionPane.YES_NO_OPTION);
                    // The return after the question keeps the line from reaching the unconditional
                    // cut below, so it is cut at most once and not at all on NO.
                    if( value == JOptionPane.YES_OPTION )
                        m_BOMline.cut();
                    return;
                }
            }
            m_BOMline.cut();
        }
        catch( IMANException e)
        {
            // A failed cut is reported to the owner frame and not rethrown.
            MessageBox.post( m_parent, e );
        }
    }
}
