package com.velnerix.iman.kernel;

/**
 * Wraps one markpoint id placed in the given session; rollBack and forget both pass that same id
 * back to the same session.
 */
public class Markpoint {
    private int markpoint;
    private IMANSession session;

    /**
     *  Create a markpoint using the markpoint facility.
     *
     *@param  aSession  Session where the markpoint is created
     *@exception  IMANException  DataMgr exception
     */
    public Markpoint(IMANSession aSession) throws IMANException {
        session = aSession;
        // The id is taken when this object is built, so only changes made after construction fall
        // within a rollback to it.
        markpoint = session.placeMarkpoint();
    }


    /**
     *  Create a markpoint using the markpoint facility.
     *
     *@param  aSession   Session where the markpoint is created
     *@param  names      Naming container.
     *@exception  IMANException  DataMgr exception
     */
    public Markpoint(IMANSession aSession, String[] names) throws IMANException {
        session = aSession;
        markpoint = session.placeMarkpoint(names);
    }


    /**
     *  Roll back all changes since this markpoint was set
     *
     *@return                 result of rolling back to the markpoint
     *@exception  IMANException  DataMgr exception
     */
    public boolean rollBack() throws IMANException {
        return session.rollToMarkpoint(markpoint);
    }


    /**
     *  Forgets this markpoint.
     *
     *@exception  IMANException  DataMgr exception
     */
    public void forget() throws IMANException {
        session.forgetMarkpoint(markpoint);
    }
}
