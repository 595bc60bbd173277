/*
 * Finds configured attachment lines in this tree whose underlying component matches a given
 * object, compared by identity and starting from the root. The search goes no more than one level
 * per step: the root, then its me_cl_child_lines children, filtered by their al_context value.
 * getLineForStructureContent chains two steps, first finding the context line and then its
 * contents child. Errors are printed and shown, and the method returns null.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

public class CCAttachmentsTreeTable extends AttachmentsTreeTable
{
    public CCAttachmentsTreeTable( IMANSession session )
    {
        super( session );
    }

    public CCAttachmentsTreeTable(IMANSession session, String lovString, String lovRootTagName)
    {
        super(session, lovString, lovRootTagName);
    }
    
    /**
     * Only the root line is checked, so a CC object anywhere below the root gives null.
     */
    public IMANComponentCfgAttachmentLine getLineFor( IMANComponentCCObject ccobj )
    {
        IMANComponentCfgAttachmentLine parentLine = this.getRoot();
        if( parentLine == null )
            return null;

        try
        {
            if( parentLine.getUnderlyingComponent() == ccobj )
                return parentLine;
        }
        catch( IMANException ex )
        {
            ex.printStackTrace();
            MessageBox.post(ex);
        }

        return null;
    }
    
    public IMANComponentCfgAttachmentLine getLineFor( IMANComponentStructureContext context )
    {
        IMANComponentCfgAttachmentLine parentLine = this.getRoot();
        if( parentLine == null )
            return null;

        try
        {
            if( parentLine.getUnderlyingComponent() == context )
            {
                return parentLine;
            }

            // Only direct children are searched, not deeper levels.
            IMANComponent[] cc_lines = parentLine.getRelatedComponents( "me_cl_child_lines" );
            for( int ii = 0; ii < cc_lines.length; ii++ )
            {
            	String context_type;
                // context_type is assigned inside the condition. Because of short-circuiting, it
                // is read only after the identity check passes and the assignment has run.
                if( cc_lines[ii] instanceof IMANComponentCfgAttachmentLine && 
                		((IMANComponentCfgAttachmentLine)cc_lines[ii]).getUnderlyingComponent() == context &&
                		( ( context_type = ((IMANComponentCfgAttachmentLine)cc_lines[ii]).getIMANProperty("al_context").getStringValue()).equals("IMAN_CCContext")
                		|| context_type.equals("structure_contexts") ))
                {
                    return (IMANComponentCfgAttachmentLine)cc_lines[ii];
                }
            }
        }
        catch( IMANException ex )
        {
            ex.printStackTrace();
            MessageBox.post(ex);
        }

        return null;
    }

    /**
     * Returns null when the context has no line, or when no direct child of that line has the
     * attachment under the "contents" context.
     */
    public IMANComponentCfgAttachmentLine getLineForStructureContent( IMANComponentStructureContext context, IMANComponent attachment )
    {
        IMANComponentCfgAttachmentLine cc_line = this.getLineFor( context );
        if( cc_line == null )
            return null;

        try
        {
            IMANComponent[] cc_lines = cc_line.getRelatedComponents( "me_cl_child_lines" );
            for( int ii = 0; ii < cc_lines.length; ii++ )
            {
            	String context_type;
                if( cc_lines[ii] instanceof IMANComponentCfgAttachmentLine && 
                		((IMANComponentCfgAttachmentLine)cc_lines[ii]).getUnderlyingComponent() == attachment &&
                		( context_type = ((IMANComponentCfgAttachmentLine)cc_lines[ii]).getIMANProperty("al_context").getStringValue()).equals("contents"))
                {
                    return (IMANComponentCfgAttachmentLine)cc_lines[ii];
                }
            }
        }
        catch( IMANException ex )
        {
            ex.printStackTrace();
            MessageBox.post(ex);
        }

        return null;
    }
}
