package com.velnerix.iman.pse.search;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Title: AbstractPSESearchEngineFactory<p>
 * Description: Factory class to get Object for PSESearch Engine<p>
 */

public abstract class AbstractPSESearchEngineFactory
{  
    /**
     * Constructor, shouldn't be called directly.
     */
    public AbstractPSESearchEngineFactory(){
    }

    /**
     * Method to read the preferences and the AI Framework registry to get the correct factory. <P>
     * It looks for the Portal preference first and then for the registry preference.<P>
     * The function returns the appropriate Factory.
     *
     * @param curApp - the current application
     * @returns AbstractPSESearchEngineFactory object
     * @throws IMANException if the factory cannot be created
     *
     */
    public static AbstractPSESearchEngineFactory getPSESearchEngineFactory( AbstractAIFUIApplication curApp ) 
    throws IMANException
    {
        // The factory class is resolved in two steps. The Portal preference names a registry key,
        // and the application registry maps that key to a class name. Each step has its own
        // fallback.
        AbstractPSESearchEngineFactory engineFactory = null;
            // Get the Registry Object
            Registry tmpRegistry = curApp.getRegistry();
            // Portal preference for Factory class
            pseSearchEngineFactoryPreference = ((IMANSession) curApp.getSession()).getPreferenceService().getString( 
                                                                             IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSearchEnginePreference");
            // An unset or empty preference falls back to the key "QPLSearchEngineFactory", so the
            // registry lookup always gets a non-empty key.
            if( pseSearchEngineFactoryPreference == null  || pseSearchEngineFactoryPreference.length() == 0){
                pseSearchEngineFactoryPreference = "QPLSearchEngineFactory";
            }
            // Instantiate the factory needed for query type for Portal design context search
            engineFactory = ( AbstractPSESearchEngineFactory ) createObject( tmpRegistry.getString( pseSearchEngineFactoryPreference,
                                                                        "com.velnerix.iman.designcontext.QPLSearchEngineFactory" ),
                                                                        new Object[] { curApp } );
        // The application is the only candidate argument. The concrete factory therefore needs a
        // public constructor whose parameters all accept it, or a no-argument one. Any failure
        // reaches the caller as IMANException.
        return engineFactory;
    }
    /**
    *returns searchable item
    * @return IMANComponentItem[] 
    * @throws IMANException 
    */
    public abstract IMANComponentItem[] getSearchableItems()throws IMANException;
    /**
    * returns the searchable revisions of an item
    * @return IMANComponentItemRevision[] 
    * @throws IMANException 
    */
    public abstract IMANComponentItemRevision[] getSearchableItemRevisions( IMANComponentItem item )throws IMANException;
    /**
    * returns the search engine for the object
    * @param   objectToQuery
    * @return InterfacePSESearchEngine 
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine getPSESearchEngine( IMANComponentItem objectToQuery )throws IMANException;
    /**
    * returns the search engine for the object
    * @param   objectToQuery
    * @param   parentRevRule
    * @return InterfacePSESearchEngine 
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine getPSESearchEngine( IMANComponentItem objectToQuery , IMANComponentRevisionRule parentRevRule)throws IMANException;

    /**
    * returns the search engine for the object
    * @param   objectToQuery
    * @param   parentRevRule
    * @return InterfacePSESearchEngine 
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine getPSESearchEngine( IMANComponentItemRevision objectToQuery , IMANComponentRevisionRule parentRevRule)throws IMANException;
    
    /**
    * returns the search engine for the object
    * @param   objectToQuery
    * @return InterfacePSESearchEngine
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine getPSESearchEngine( IMANComponentBOMLine objectToQuery )throws IMANException;
    
    /**
    * returns the search engines for the object
    * @param   objectToQuery
    * @return InterfacePSESearchEngine[] 
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine[] getPSESearchEngines( IMANComponentItem objectToQuery )
    throws IMANException;

    /**
    * returns the search engines for the object
    * @param   objectToQuery
    * @return InterfacePSESearchEngine[] 
    * @throws IMANException 
    */
    public abstract InterfacePSESearchEngine[] getPSESearchEngines( IMANComponentItemRevision objectToQuery )
    throws IMANException;

    /**
     * The static helper function used to create and return
     * the concrete implementation.
     *
     * @param className The name of the class to instantiate
     * @param parameters The array of parameters needed to create the object
     *
     * @return Object The created object
     * @throws IMANException if the object cannot be created
     */
    public static Object createObject( String className, Object[] parameters ) throws IMANException
    {
        // Picks the public constructor whose every parameter type accepts one of the given
        // arguments, preferring the most parameters. On a tie the earlier constructor in
        // getConstructors() order wins, because only a strictly greater count replaces the current
        // choice.
        Constructor newConstructor = null;
        Constructor finalConstructor = null;
        Object[] finalParameters = null;
        int numFound = -1;
        // Starting at -1 lets a no-argument constructor (count 0) still be chosen. A constructor
        // with any unmatched parameter is reset to -1 below and so never wins.
        int maxFound = -1;

        try
        {
            // An unknown class name lands in the catch below and is rewrapped like any other
            // failure.
            Class newClass = Class.forName( className );

            Constructor[] allConstructors = newClass.getConstructors();

            // Go through the list of constructors and find one
            // that matches what we need....
            for( int i = 0; i < allConstructors.length; i++ )
            {
                numFound = 0;
                Vector constructorParam = new Vector();

                newConstructor = allConstructors[i];

                Class[] selectedParameters = newConstructor.getParameterTypes();

                // Each candidate constructor works on its own copy, so the reordering done for one
                // candidate does not affect the next.
                Object[] testParameters = parameters.clone();

                // Now go through the parameters that we passed and see
                // if we find something that fits
                for( int selectedCount = 0; selectedCount < selectedParameters.length; selectedCount++ )
                {
                    int foundMatch = -1;

                    for( int testCount = 0; testCount < testParameters.length; testCount++ )
                    {
                        // Arguments are matched by their runtime class, so every element of
                        // parameters must be non-null. The first argument in current order that
                        // fits is taken.
                        if( selectedParameters[selectedCount].isAssignableFrom( testParameters[testCount].getClass() ) )
                        {
                            numFound++;
                            foundMatch = testCount;
                            constructorParam.add( testParameters[testCount] );
                            break;
                        }
                    }

                    // We had a match, remove that parameter from the list!
                    if( foundMatch != -1 )
                    {
                        // The matched argument is rotated to the end of the working copy rather
                        // than dropped. Later parameters therefore try the other arguments first.
                        Object tmpParam = testParameters[foundMatch];

                        for( int i3 = foundMatch + 1; i3 < testParameters.length; i3++ )
                            testParameters[i3 - 1] = testParameters[i3];

                        testParameters[testParameters.length - 1] = tmpParam;
                    }
                }

                // Make sure we had matches for all our parameters,
                // otherwise reset it
                if( numFound != selectedParameters.length )
                    numFound = -1;

                // This constructor is better than all the others that
                // we found, so we may have the winner!
                if( numFound > maxFound )
                {
                    maxFound = numFound;
                    finalConstructor = newConstructor;
                    // Arguments are collected in the constructor's parameter order, ready for
                    // newInstance.
                    finalParameters = constructorParam.toArray();
                }
            }

            // Well, we didn't find anything...
            if( finalConstructor == null )
            {
                StringBuffer errors = new StringBuffer();

                for( int i = 0; i < parameters.length; i++ )
                    errors.append( i == 0 ? "" : ", " ).append( parameters[i] );

                // This exception is caught by the handler below and rewrapped with the class name
                // and arguments.
                throw new IMANException( "no matching constructor found" );
            }

            // Now we can finally create our object...
            return finalConstructor.newInstance( finalParameters );
        }
        catch( Exception ex )
        {
            // Every failure becomes one IMANException. Its stack begins with two lines naming the
            // class and the arguments, followed by the cause's lines.
            StringBuffer errors = new StringBuffer();

            for( int i = 0; i < parameters.length; i++ )
                errors.append( i == 0 ? "" : ", " ).append( parameters[i] );

            // Did the exception carry an error stack?
            String[] errorLevels = new String[] { ex.toString() };

            // The error stack of an IMANException, or of one thrown from the constructor, is
            // carried over line by line instead of using its toString.
            if( ex instanceof IMANException )
                errorLevels = ((IMANException) ex).getErrorStack();

            else if( ex instanceof InvocationTargetException )
                errorLevels = ((InvocationTargetException) ex).getTargetException() instanceof IMANException
                    ? ((IMANException) ((InvocationTargetException) ex).getTargetException()).getErrorStack()
                    : new String[] { ((InvocationTargetException) ex).getTargetException().toString() };

            // OK, let's pass our error up the line too!
            String[] errorStack = new String[errorLevels.length + 2];

            // Example: a cause with a 3-line stack yields a 5-line stack here.
            errorStack[0] = "AbstractPSESearchEngineFactory: createObject(): Cannot instantiate " + className + " object";
            errorStack[1] = "createObject( " + className + ", [" + errors + "] ) failed:";

            for( int i = 2; i < errorStack.length; i++ )
                errorStack[i] = errorLevels[i - 2];

            throw new IMANException( errorStack );
        }
    }
    /**
     * Static and overwritten on every factory lookup, so it holds the value read by the most
     * recent call from any caller.
     */
    private static String pseSearchEngineFactoryPreference;
}
