package com.velnerix.iman.commands.transfercheckout;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Hands the reservation of each target to newUser, one component at a time.
 */
public class TransferCheckOutOperation extends AbstractAIFOperation
{
	/**
	 * Arrays of Iman components whose check outs are transferred
	 */
	private AIFComponentContext[] targets = null;
	/**
	 * Reference to session
	 */
	private IMANSession session = null;
    /**
	 * New User to whom the check out has to be transferred.
	 */
	private IMANComponent newUser;
	/**
	 * Reservation service used for transferring check outs.
	 */
	private IMANReservationService reservationService;

	/*---------------------------------------------------------------------------*/ 
	/*                         CONSTRUCTOR                                       */
	/*                                                                           */
	/*---------------------------------------------------------------------------*/

	/**
	 * Purpose          : Constructor of TransferCheckOutOperation.
	 *
	 * @param targets   : The array of target IMANComponents on which the check
	 *                    out operation will be performed.
	 * @param newUser   : User to whom the check out has to be transferred
	 */
	public TransferCheckOutOperation( AIFComponentContext[] targets,IMANComponent newUser)
	{
		this.targets = targets;
		// The session comes from the first context, so targets must not be empty.
		session = (IMANSession)( (this.targets[0]).getComponent()).getSession();
		this.newUser=newUser;
	}
	
	/**
	 * Single-target form, used by the dialog once for each component.
	 */
	public TransferCheckOutOperation( AIFComponentContext targets,IMANComponent newUser)
	{
		this.targets = new AIFComponentContext[1];
		this.targets[0] = targets;
		session = (IMANSession)( (this.targets[0]).getComponent()).getSession();
		this.newUser=newUser;
	}

	/*----------------------------------------------------------------------------*/
	/*                              PUBLIC METHODS                                */
	/*                                                                            */
	/*----------------------------------------------------------------------------*/

	/**
	 * Purpose       : Method that executes the transfer check out operation.
	 *                 This method is over-ridden to throw an IMANException.
	 *
	 */	
	public void executeOperation() throws IMANException 
	{
        Registry r = Registry.getRegistry(this);
        session.setStatus(r.getString("transferCheckOut"));

		// First get the Reservation Service
		reservationService = session.getReservationService();
 
		// Now Perform Operation
		if(!abortRequested) {
			try
			{
				IMANComponent targetComponents[] = new IMANComponent[targets.length];
				for(int i =0; i< targets.length;i++)
				{
					targetComponents[i] = (IMANComponent)targets[i].getComponent();
					// Targets are transferred in array order. If one throws, the earlier ones stay
					// transferred and the later ones are not attempted. The ready status is
					// restored before the exception is rethrown.
					reservationService.transferReservation(targetComponents[i],
							this.newUser);
				}
			}
			catch(IMANException ime)
			{
				session.setReadyStatus();
				throw ime;
			}
		} else {
			// Every exit, whether aborted, failed or finished, restores the ready status.
			session.setReadyStatus();
			return;
		}
		session.setReadyStatus();		
	}
}
