/*
 * Creates and destroys persistent connection components, and finds their transaction logs, through
 * the remote stub returned by getStub(). Strings are sent to the server as byte arrays in the
 * server encoding. create sends the connection data, gets back a component id and a type id, and
 * turns them into a client object through the component manager. destroy reads the
 * AIE_save_transaction_log preference, and when it is "false" it asks for the log path before
 * destroying the connection and deletes the local file afterwards. reinitialize swaps in a fresh
 * type stub fetched through the factory registered for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnection;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentAIEPersistentConnectionType
	extends IMANComponentConnectionType
{
	public IMANComponentAIEPersistentConnection create(
		String 

uid,
		String 

description,
		String 

properties)

		throws IMANException
	{
		// Tracing runs only when the journal is active, and the parameters are logged as the same
		// encoded bytes that the server call uses. A null description is logged as null, but uid
		// and properties have no null check, so either being null throws NullPointerException.
		if (Journal.assertActive())
		{
			Journal.startMethod(

		"IMANComponentAIEPersistentConnectionType.create");

			try
			{
				Journal.parameterIn(

			uid.getBytes(

			getServerEncodingName()));

				Journal.parameterIn(

			description == null ? null : description.getBytes(

			getServerEncodingName()));

				Journal.parameterIn(

			properties.getBytes(

			getServerEncodingName()));
			}

			catch (java.io.UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}

		// Out-parameter holders that createConn fills; the two id holders are then resolved to the
		// client object below.
		byteSeq_tHolder 

component_idHolder = new byteSeq_tHolder();

		byteSeq_tHolder 

type_idHolder = new byteSeq_tHolder();

		stringValue_uHolder 

log_file_pathHolder = new stringValue_uHolder();

		ICCTAIEPersistentConnection 

componentStub = (ICCTAIEPersistentConnection) getStub();

		try
		{
			// The description travels as a union, and a null description leaves the union unset
			// rather than sending an empty string.
			stringValue_u 

string_u = new stringValue_u();

			if (description != null)
			{
				string_u.string_value(description.getBytes(

						getServerEncodingName()));
			}

			componentStub.createConn(

				uid.getBytes(

							getServerEncodingName()),

				string_u,

				properties.getBytes(

							getServerEncodingName()),

				component_idHolder,

				type_idHolder,

				log_file_pathHolder);
		}

		catch (Exception exception)
		{
			// Any exception from encoding or from the remote call is wrapped in IMANException, and
			// its stack trace is journaled first when tracing is on.
			IMANException 

imanException = new IMANException(exception);

			if (Journal.assertActive())
			{
				Journal.printStackTrace(imanException);
			}

			throw imanException;
		}

		// The server-assigned component and type ids are mapped to the client-side object, and the
		// cast expects the manager to build an IMANComponentAIEPersistentConnection for them.
		IMANComponentAIEPersistentConnection 

interface_object =

			(IMANComponentAIEPersistentConnection)

				getIMANComponentManager().getIMANComponent(

					component_idHolder,

					type_idHolder);

		if (Journal.assertActive())
		{
			Journal.returnValue(

		"created AIEPersistentConnection",

				interface_object);

			Journal.endMethod();
		}

		return interface_object;
	}

	/**
			* Destroys the given persistent connection.
			*/

	public void destroy(

		IMANComponentAIEPersistentConnection 

aieConn, boolean force)

			throws IMANException
	{
		ICCTAIEPersistentConnection 

componentStub = (ICCTAIEPersistentConnection) getStub();

		// The preference value is compared case-insensitively, so "FALSE" or "False" also trigger
		// log deletion, and any other value keeps the log.
		String saveLog = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "AIE_save_transaction_log");

		stringValue_uHolder 

string_u = new stringValue_uHolder();

		try
		{
			// The log path is fetched before destroyConn so that it is still in hand for deleting
			// the file once the connection is gone.
			if(saveLog.equalsIgnoreCase("false"))
			{
				componentStub.askLogFilePath(aieConn.getUid().getBytes(

						getServerEncodingName()),

							string_u);
			}

			componentStub.destroyConn(aieConn.getUid().getBytes(

					getServerEncodingName()),

				force);
		}

		catch (org.omg.CORBA.SystemException exception)
		{
			throw new IMANException(exception);
		}

		catch (java.io.UnsupportedEncodingException exception)
		{
			throw new IMANException(exception);
		}

		catch (com.velnerix.iman.kernel.icctstubs.ICCTException exception)
		{
			throw new IMANException(exception);
		}

		catch (Exception exception)
		{
			throw new IMANException(exception);
		}

		// This block is reached only if destroyConn returned normally, because every failure above
		// throws. The path bytes are decoded with the platform default charset, and the boolean
		// from File.delete() is ignored, so a missing or undeletable file goes unnoticed.
		if(saveLog.equalsIgnoreCase("false"))
		{
			// The transaction log is not to be kept, so delete it

			String 	log_file_path = new String(string_u.value.

					string_value());

			File 		txn_log = new File(log_file_path);

			txn_log.delete();
		}
	}

	/**
	 * Asks the server where the connection's log is and wraps the path in a File without checking
	 * that it exists. The path bytes are decoded with the platform default charset.
	 */
	public java.io.File getTransactionLogFile(IMANComponentAIEPersistentConnection aieConn) throws java.lang.Exception
	{
		stringValue_uHolder 

string_u = new stringValue_uHolder();

		ICCTAIEPersistentConnection 

componentStub = (ICCTAIEPersistentConnection) getStub();

		try
		{
			componentStub.askLogFilePath(aieConn.getUid().getBytes(

					getServerEncodingName()),

				string_u);

			String 	log_file_path = new String(string_u.value.

				string_value());

			File 	 	txn_log = new File(log_file_path);

			return txn_log;
		}

		catch (Exception exception)
		{
			IMANException 

imanException = new IMANException(exception);

			if (Journal.assertActive())
			{
				Journal.printStackTrace(imanException);
			}

			throw imanException;
		}
	}

	/**
	 * componentTypeStub is assigned only after getComponent returns, so on any failure the old
	 * stub stays in place and the error is rethrown as IMANException.
	 */
	void reinitialize()
		throws IMANException
	{
		try
		{
			ICCTAIEPersistentConnectionHolder 

holder = new ICCTAIEPersistentConnectionHolder();

			ICCTAIEPersistentConnectionFactory 

factory = (ICCTAIEPersistentConnectionFactory)

				((IMANComponentTypeFactory)session.getComponentFactory(this.uid)).

					getFactoryStub2(session.getSessionStub());

			factory.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()),

				holder);

			this.componentTypeStub = holder.value;
		}

		catch (Exception exception)
		{
			throw new IMANException(exception);
		}
	}
}
