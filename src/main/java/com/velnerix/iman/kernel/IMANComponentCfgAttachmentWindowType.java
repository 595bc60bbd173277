/*
 * Creates configured attachment windows on the server and refreshes this type's remote stub.
 * createAttachmentWindow turns the optional revision rule and parent window into uid unions, calls
 * the remote create, and has the component manager build the client component from the uid and
 * class bytes the server returns. reinitialize asks the session's factory for a new stub for this
 * type's uid and replaces componentTypeStub with it. Every failure in either method reaches the
 * caller as an IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 *  Class for object classified by CfgAttachmentWindowType class in IMAN server
 */

public class IMANComponentCfgAttachmentWindowType extends IMANComponentMECfgWindowType
{

    /**
     *  Create a IMANComponentCfgAttachmentWindow with given revision rule and given parent window
     *
     *  @param revRule	The revision rule to be used, may be null
     *  @param parentWindow	The parent BOM window, may be null
     *  @return the newly created IMANComponentCfgAttachmentWindow.
     *  @exception	IMANException
     */
    public IMANComponentCfgAttachmentWindow createAttachmentWindow(IMANComponentRevisionRule revRule, IMANComponentBOMWindow parentWindow) 
                throws IMANException
    {
        
        // The union stays unset unless a revision rule is given whose uid is not the NULLUID
        // reference and is not empty, so a null rule reaches the server as an unset value.
        uidValue_u revRuleUid = new uidValue_u();
        if ( revRule != null && revRule.getUid() != IMANComponent.NULLUID && revRule.getUid().length() > 0 ) {
            try {
                // The uid is encoded with the session's server encoding, and an unknown encoding
                // name is wrapped as an IMANException.
                revRuleUid.uid_value( revRule.getUid().getBytes(this.getServerEncodingName()) );
            } catch (UnsupportedEncodingException uee) {
                throw new IMANException( uee );
            }
        }

        // The parent window uid follows the same rule: it stays unset for a null window, a NULLUID
        // reference or an empty uid.
        uidValue_u parentWindowUid = new uidValue_u();
        if ( parentWindow != null && parentWindow.getUid() != IMANComponent.NULLUID && parentWindow.getUid().length() > 0 ) {
            try {
                parentWindowUid.uid_value( parentWindow.getUid().getBytes(this.getServerEncodingName()) );
            } catch (UnsupportedEncodingException uee) {
                throw new IMANException( uee );
            }
        }        

        try {                                                          
            // The remote call fills these holders with the new window's uid bytes and its class
            // bytes.
            byteSeq_tHolder compHolder = new byteSeq_tHolder();
            byteSeq_tHolder compClassHolder = new byteSeq_tHolder();
            ((ICCTCfgAttachmentWindow)this.getStub()).createAttachmentWindow(revRuleUid,
                parentWindowUid,
                compHolder,
                compClassHolder);
            // The flag is set only after the remote create has returned without error.
            this.setFireEventFlag(true);
            // The cast assumes the server created a CfgAttachmentWindow; a different class throws
            // ClassCastException, which the last catch wraps.
            return (IMANComponentCfgAttachmentWindow)this.getIMANComponentManager().
                        getIMANComponent(compHolder, compClassHolder);
        } catch (SystemException excpt){
            throw new IMANException(excpt);
        } catch (ICCTException excpt) {
            throw new IMANException(excpt);
        } catch (Exception e){ 
            throw new IMANException(e);
        }
    }


    /**
     *  Obtains updated stub instance for this component.
     *
     *  @exception   IMANException
     */

    void reinitialize() throws IMANException
    {
        try {
            // The session looks up the factory for this type's uid, and getFactoryStub2 turns it
            // into the remote factory that gives a fresh component stub.
            ICCTCfgAttachmentWindowHolder icctComponentTypeHolder = new ICCTCfgAttachmentWindowHolder();

            ((ICCTCfgAttachmentWindowFactory)((IMANComponentCfgAttachmentWindowTypeFactory)
            session.getComponentFactory(uid)).
            getFactoryStub2(session.getSessionStub())).
            getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctComponentTypeHolder);

            // A null holder value means the server returned no stub, so the method fails rather
            // than store a null stub.
            if(icctComponentTypeHolder.value == null)
            {
                if (Debug.isOn("session_suspension"))
                        Debug.println("ERROR:Unable to obtain stub again.");

                // This exception is caught by the catch below and wrapped a second time.
                throw new IMANException(new Exception("Can't get stub!"));
            }
            componentTypeStub = icctComponentTypeHolder.value;
        }
        catch (Exception e) {
            // The stack trace is always printed, and the extra debug output appears only when
            // "session_suspension" debugging is on.
            e.printStackTrace();
            if (Debug.isOn("session_suspension"))
            {
                    Debug.println("Caught Exception in " +
                    "IMANComponentType::reinitialize()");
                Debug.printStackTrace();
            }
            throw new IMANException(e);
        }
    }

}
