/*
 * Server operations on change type objects: every method takes this type's stub, encodes the
 * change's uid and its arguments with the server encoding, and calls the matching remote
 * operation. Except where noted, failures during encoding or the remote call are wrapped in
 * IMANException. create builds the client component from the uid and class bytes the server
 * returns, and reinitialize replaces componentTypeStub with a new stub from the session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTChangeType;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTChangeTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.util.log.Debug;

/**
 *  Class for objects of class ChangeTypeType in IMAN server.
 */
public class IMANComponentChangeTypeType extends IMANComponentType
{

	public IMANComponentChangeType create(String changeName, IMANComponentImanId idFormat, IMANComponentImanId revFormat) 
		throws IMANException
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		byteSeq_tHolder compHolder = new byteSeq_tHolder();
		byteSeq_tHolder compClassHolder = new byteSeq_tHolder();
		try {
			// A null name or null format throws NullPointerException inside the try, so it reaches
			// the caller as an IMANException.
			stub.create(changeName.getBytes(this.getServerEncodingName()), idFormat.getUid().getBytes(this.getServerEncodingName()), revFormat.getUid().getBytes(this.getServerEncodingName()), compHolder, compClassHolder);
		} catch (Exception e) {
			throw new IMANException(e);
		}
		// This runs only after a successful remote create, and the create event fires once the
		// component has been built.
		IMANComponentChangeType comp = (IMANComponentChangeType)this.getIMANComponentManager().getIMANComponent(compHolder, compClassHolder);
		comp.fireComponentCreateEvent();
		return comp;
	}

	public void setFormTypes(IMANComponentChangeType change, IMANComponentFormType[] itemRev)
		throws IMANException
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		// The form types become uid strings before the try, so anything this conversion throws is
		// not wrapped.
		String[] uids = IMANComponentEngineeringChangeType.componentToUids(itemRev);
		try {
			// The whole list of form type uids goes to the server in a single call.
			stub.setFormTypes(change.getUid().getBytes(this.getServerEncodingName()), SequenceHelper.toByteSequenceArray(uids,this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	
	public void setProcesses(IMANComponentChangeType change, String[] process)
		throws IMANException
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		try {
			// Process names are sent as byte sequences in the server encoding, one per name.
			stub.setProcesses(change.getUid().getBytes(this.getServerEncodingName()),SequenceHelper.toByteSequenceArray(process, this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}	
	
	public void setName(IMANComponentChangeType change, String name)
		throws IMANException
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		try {
			stub.setName(change.getUid().getBytes(this.getServerEncodingName()),name.getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}	

    public void addFormType(IMANComponentChangeType change,IMANComponentFormType form)
        	throws IMANException
    {
    	ICCTChangeType stub = (ICCTChangeType)getStub();
		try {
			// A single form type is added by uid; a null form fails inside the try and is wrapped.
			stub.addFormType(change.getUid().getBytes(this.getServerEncodingName()),form.getUid().getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
    }

    public void addProcess(IMANComponentChangeType change, String process)
		throws IMANException
    {
    	ICCTChangeType stub = (ICCTChangeType)getStub();
		try {
			// The process name is encoded like a uid, not resolved to a component.
			stub.addProcess(change.getUid().getBytes(this.getServerEncodingName()),process.getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}    	
    }

	public void removeFormTypes(IMANComponentChangeType change, IMANComponentFormType[] itemRev)
		throws IMANException 
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		// Removal converts the form types to uids exactly as setFormTypes does.
		String[] uids = IMANComponentEngineeringChangeType.componentToUids(itemRev);
		try {
			stub.removeFormTypes(change.getUid().getBytes(this.getServerEncodingName()), SequenceHelper.toByteSequenceArray(uids,this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	
	public void removeProcesses(IMANComponentChangeType change, String[] process)
		throws IMANException
	{
		ICCTChangeType stub = (ICCTChangeType)getStub();
		try {
			stub.removeProcesses(change.getUid().getBytes(this.getServerEncodingName()),SequenceHelper.toByteSequenceArray(process, this.getServerEncodingName()));
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}	

   void reinitialize() throws
               com.velnerix.iman.kernel.IMANException {

          if(Debug.isOn("session_suspension"))
                Debug.println("Reinitializing ICCTChangeType Stub");

          try {
              // The remote factory fills this holder with a new stub for this type's uid.
              ICCTChangeTypeHolder stubHolder = new ICCTChangeTypeHolder();

              ((ICCTChangeTypeFactory)((IMANComponentTypeFactory)
               session.getComponentFactory(uid)).
               getFactoryStub2(session.getSessionStub())).
               getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), stubHolder);

              // Whatever the holder contains, even null, becomes the stub; no null check is made.
              componentTypeStub = stubHolder.value;

          } catch (Exception e) {
                // Lookup, cast and remote failures are all wrapped, and no debug trace is printed.
                throw new IMANException(e);
          }
   }


}
