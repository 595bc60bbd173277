/*
 * Exercises the session's operation manager by building a number of test operations and either
 * running each at once through performOperation or handing each to queueOperation. The first
 * argument "modal" (any case) selects immediate running, and any other word selects queueing. The
 * second argument is the count, and the third is parsed as a short. Each test operation shows a
 * message box, and those whose id is a positive multiple of five throw, so a run with at least six
 * operations includes failures.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

public class TestOperationsOperation extends AbstractTerminalOperation
{

  private IMANTerminal terminal = null;
  private IMANSession session = null;
  private String[] args = null;


	public TestOperationsOperation(IMANTerminal terminal)
	{
		this.terminal = terminal;
		session = this.terminal.getSession();
	}


	public void setArguments(String[] args)
	{
		this.args = args;
	}


  public String getName()
  {
    return "Test_operations";
  }


  public String getDescription()
  {
		return "Tests the session operation manager for queueing and performing operations.";
  }


	public void executeOperation()  throws Exception
	{
		String result = null;
		session.setStatus("Processing " +  getName() + "... Operation." );

		// Preset variables.
		String message = null;
		boolean modal = false;
		int numOperations = 1;

		// Only the first word decides the mode; "xxx" or any other word leaves modal false so the
		// operations are queued.
		if(args != null)
    {
			String firstArg = args[0];
			if(firstArg.equalsIgnoreCase("modal"))
			{
				modal = true;
			}

			if(args.length > 1)
			{
				String numOpArg = args[1];

				// A count that is not numeric is logged and the default of one operation is kept.
				try
				{
					numOperations = new Integer(numOpArg).intValue();
				}
				catch(NumberFormatException nfe)
				{
					Debug.printStackTrace(nfe);
				}

				if(args.length > 2)
				{
					String concurArg = args[2];

					short concurrencyCount = 0;

					try
					{
						concurrencyCount = new Short(concurArg).shortValue();
					}
					catch(NumberFormatException nfe)
					{
					}
				}
			}

			// Ids run from 0 to count minus one; a count of zero creates nothing and only the
			// completion line is printed.
			TestOperationMessage[] operations = new TestOperationMessage[numOperations];
			for(int i = 0; i < numOperations; i++)
			{
				operations[i] = new TestOperationMessage(i);
			}

			if(modal)
			{
				message = "Processing TEST_OPERATIONS with " + numOperations +
							" MODAL operations.";
			}
			else
			{
				message = "Processing TEST_OPERATIONS with " + numOperations +
							" MODELESS operations.";
			}

			for(int i = 0; i < numOperations; i++)
			{
				if(modal)
				{
					// Each immediate run is guarded separately, so an exception from one operation
					// is printed and the loop goes on with the next id.
					try
					{
						session.performOperation(operations[i]);
					}
					catch(Exception exc)
					{
						terminal.println("Exception caught in op[" + i + "]: " + exc.toString());
						Debug.printStackTrace(exc);
					}
				}
				else
				{
					// Queued operations are handed over without a catch here, so their failures
					// are not reported by this loop.
					session.queueOperation(operations[i]);
				}
			}

			result = "Completed TEST_OPERATIONS.";
    }
		else
		{
			result = "Useage: TEST_OPERATIONS (MODAL | xxx) Number [concurrency count]";
		}

    terminal.println(result);
		session.setStatus("Finished Processing " +  getName() + " Operation." );
	}


	/**
	 * One test operation, identified by its id, which reports through the enclosing session and
	 * terminal.
	 */
	private class TestOperationMessage extends AbstractAIFOperation
	{
		private int id = 0;

		/**
    * Creates an operation instance with the specified id.
    *
    */
		public TestOperationMessage(int id)
		{
			super();
			this.id = id;
		}

		/**
    * Executes this operation.
    *
    * Shows a message box with the operation id and throws for every
    * fifth non-zero id.
    *
    * @exception  Exception while processing.
    */
		public void executeOperation() throws Exception
		{
			session.setStatus("Processing operation # " + id);
			String message = "Message ID [" + id + "].";
			MessageBox mb = new MessageBox(message, message, message, 1, true);
			setPosition(mb);
			mb.setVisible(true);
			// With 12 operations, ids 5 and 10 throw; id 0 never does, because of the id > 0
			// guard.
			if(id > 0 && id % 5 == 0)
			{
				String excMessage = "Exception about to be thrown for ...id = " + id;
				terminal.println(excMessage);
				throw new Exception(excMessage);
			}
		}


		/**
    * Set the position of the message box.
    *
    */
		public void setPosition(Component component)
		{
			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension sd = tk.getScreenSize();
			Dimension cd = component.getPreferredSize();
			// Dividing the free screen space by 2 + id centres id 0 and moves later boxes toward
			// the top left; for a 1920-wide screen and a 400-wide box, x is 760 for id 0, 506 for
			// id 1 and 380 for id 2.
			component.setLocation((sd.width-cd.width)/(2+id), (sd.height-cd.height)/(2+id));
		}

	}
}
