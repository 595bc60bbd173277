/*
 * Rebuilds this type's remote stub. The session's factory for the type's uid supplies a part proxy
 * factory stub, which is asked for the component whose uid is given in the server encoding. The
 * stub returned in the holder replaces componentTypeStub, and any failure is rethrown as an
 * IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyHolder;
import com.velnerix.util.log.Debug;

public class IMANComponentPartProxyType extends IMANComponentType
{


    void reinitialize() throws IMANException
    {
        if( Debug.isOn( "session_suspension" ) )
        {
            Debug.println( "Reinitializing ICCTPartProxy Stub" );
        }
        try
        {
            ICCTPartProxyHolder stubHolder = new ICCTPartProxyHolder();
            ICCTPartProxyFactory factStub = (ICCTPartProxyFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2( this.session.getSessionStub() );
            // The holder is filled by this call; its value becomes the new stub.
            factStub.getComponent(
                this.uid.getBytes( this.getIMANSession().getServerEncodingName() ), stubHolder );

            this.componentTypeStub = stubHolder.value;
        }
        catch( Exception e )
        {
            throw new IMANException( e );
        }
    }

   
}
