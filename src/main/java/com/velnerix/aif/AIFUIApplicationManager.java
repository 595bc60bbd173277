/*
 * Keeps the set of loaded applications and a separate history order used for back and forward
 * navigation around the current application. Lookups by class name scan the loaded list and return
 * the first match. addApplication inserts the new application into the history right after the
 * current one, and the shuffle methods move an application next to the current position and make
 * it current. goBack and goForward ask the desktop to post the chosen application by class name.
 * Positions in the history are found by identity with getApplicationIndex, which returns -1 for
 * null or absent applications.
 */
package com.velnerix.aif;

import java.util.LinkedList;
import java.util.Vector;

public class AIFUIApplicationManager 
{
    private com.velnerix.aif.AIFDesktop desktop;

    /**
     * Load order, used for lookup and counting; navigation uses applicationHistory instead.
     */
    private Vector loadedApplications;
    private AbstractAIFUIApplication currentApplication;
    private LinkedList applicationHistory;

    public AIFUIApplicationManager(com.velnerix.aif.AIFDesktop desktop)
    {
        this.desktop = desktop;
        this.loadedApplications = new Vector();
        this.applicationHistory = new LinkedList();
    }

    public boolean isApplicationLoaded(String applicationClassName)
    {
        boolean isLoaded = false;

        for (int i = 0; i < loadedApplications.size(); i++)
        {
            if (applicationClassName.equals(
                (loadedApplications.elementAt(i)).getClass().getName()))
            {
                isLoaded = true;
                // Setting i to size ends the loop after the first match.
                i = loadedApplications.size();
            }
        }

        return isLoaded;
    }

    public AbstractAIFUIApplication askApplication(String applicationClassName)
    {
        AbstractAIFUIApplication selectedApplication = null;
        int props = loadedApplications.size();

        // The loop stops at the first loaded application whose runtime class name matches; null if
        // there is none.
        for (int i = 0; (i < props) && (null == selectedApplication); i++)
        {
            if ((loadedApplications.elementAt(i)).getClass().getName()
                .equals(applicationClassName))
            {
                selectedApplication = (AbstractAIFUIApplication) (loadedApplications
                    .elementAt(i));
            }
        }
        return selectedApplication;
    }

    public Vector getApplications()
    {
        // Shallow copy, so a caller changing the returned Vector does not change the manager's
        // list.
        return (Vector) loadedApplications.clone();
    }

    public int getApplicationCount()
    {
        return loadedApplications.size();
    }

    public void setCurrentApplication(AbstractAIFUIApplication currentApplication)
    {
        this.currentApplication = currentApplication;
    }

    public AbstractAIFUIApplication getCurrentApplication()
    {
        return this.currentApplication;
    }

    public void addApplication(AbstractAIFUIApplication application)
    {
        loadedApplications.addElement(application);

        // Right next to current application. 
        int currentIndex = getApplicationIndex(currentApplication);
        // With history [A,B,C] and current B (index 1), D is inserted at 2, giving [A,B,D,C]. With
        // no current application the index is -1, so D goes to the front.
        applicationHistory.add(currentIndex + 1, application);
    }

    public void removeApplication(AbstractAIFUIApplication application)
    {
        // Both removals match by equals; currentApplication is not cleared, so a removed current
        // application then has index -1.
        loadedApplications.removeElement(application);
        applicationHistory.remove(application);
    }

    public void shuffleBack(AbstractAIFUIApplication application)
    {
        // The index is taken before the removal. With [A,B,C] and current C (2), shuffleBack(A)
        // removes A to get [B,C], inserts at 1 to get [B,A,C], and A becomes current.
        int currentIndex = getApplicationIndex(currentApplication);

        applicationHistory.remove(application);
        applicationHistory.add(currentIndex - 1, application);

        this.currentApplication = application;
    }

    public void goBack(AbstractAIFUIApplication application)
    {
        // currentApplication is already the given application when the desktop is asked to post
        // it.
        shuffleBack(application);

        if (currentApplication != null)
        {
            this.desktop.postApplication(currentApplication.getClass()
                .getName());
        }
    }

    public void goBack()
    {
        // This only posts the neighbour; the history and currentApplication are left unchanged
        // here.
        int currentIndex = getApplicationIndex(currentApplication);

        if (currentIndex > 0)
        {
            AbstractAIFUIApplication app = (AbstractAIFUIApplication) applicationHistory
                .get(currentIndex - 1);
            if (app != null)
            {
                this.desktop.postApplication(app.getClass().getName());
            }
        }
    }

    public void shuffleForward(AbstractAIFUIApplication application)
    {
        int currentIndex = getApplicationIndex(currentApplication);

        applicationHistory.remove(application);
        // With [A,B,C] and current A (0), shuffleForward(C) removes C to get [A,B], inserts at 1
        // to get [A,C,B], and C becomes current.
        applicationHistory.add(currentIndex + 1, application);

        this.currentApplication = application;
    }

    public void goForward(AbstractAIFUIApplication application)
    {
        shuffleForward(application);

        if (currentApplication != null)
        {
            this.desktop.postApplication(currentApplication.getClass()
                .getName());
        }
    }

    public void goForward()
    {
        // With no current application the index is -1, so a non-empty history posts its first
        // entry.
        int currentIndex = getApplicationIndex(currentApplication);

        if (currentIndex < applicationHistory.size() - 1)
        {
            AbstractAIFUIApplication app = (AbstractAIFUIApplication) applicationHistory
                .get(currentIndex + 1);
            if (app != null)
            {
                this.desktop.postApplication(app.getClass().getName());
            }
        }
    }

    public Vector getBackApplications()
    {
        Vector backApplications = new Vector();

        // Nearest first: with [A,B,C] and current C this returns [B,A]. It is empty when there is
        // no current application.
        for (int i = (getApplicationIndex(currentApplication) - 1); i >= 0; i--)
        {
            backApplications.add((AbstractAIFUIApplication) applicationHistory
                .get(i));
        }

        return backApplications;
    }

    public Vector getForwardApplications()
    {
        Vector forwardApplications = new Vector();

        // Nearest first in ascending order; with no current application (index -1) it returns the
        // whole history.
        for (int i = (getApplicationIndex(currentApplication) + 1); i < applicationHistory
            .size(); i++)
        {
            forwardApplications
                .add((AbstractAIFUIApplication) applicationHistory.get(i));
        }

        return forwardApplications;
    }

    public boolean isBackListEmpty()
    {
        boolean isEmpty = true;

        // A missing current application counts as an empty back list.
        if (currentApplication != null)
        {
            if (getApplicationIndex(currentApplication) > 0)
                isEmpty = false;
        }

        return isEmpty;
    }

    public boolean isForwardListEmpty()
    {
        boolean isEmpty = true;

        if (currentApplication != null)
        {
            // A current application absent from the history (index -1) still reports forward
            // entries whenever the history is non-empty.
            if (getApplicationIndex(currentApplication) < applicationHistory
                .size() - 1)
                isEmpty = false;
        }

        return isEmpty;
    }

    private int getApplicationIndex(AbstractAIFUIApplication application)
    {
        int index = -1;

        if (application != null)
        {
            for (int i = 0; i < applicationHistory.size(); i++)
            {
                // Compares references with ==, unlike the equals-based removal in
                // removeApplication.
                if (application == (AbstractAIFUIApplication) applicationHistory
                    .get(i))
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }
}
