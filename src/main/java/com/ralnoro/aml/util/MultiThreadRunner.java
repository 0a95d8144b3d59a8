package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Used to run a method on an object in a separate thread.
 */
public class MultiThreadRunner implements Runnable{

    private Object _toRun;
    private Method _method;
    private Object[] _parameters;
    private Object _result;
    private Exception _exception;
    private boolean _successful=false;

    /**
     * Creates a MultiThreadRunner that will run the given Method on the given object using the given paramters.
     * @param o the object to run the method on
     * @param m the name of the method
     * @param parms the parameters
     */
    public MultiThreadRunner(final Object o, final String m, final Object[] parms){
        _toRun=o;
        // Parameter types come from runtime classes, so a null argument throws and a
        // primitive-typed or supertype-declared parameter is not matched by getMethod.
        final Class[] parmTypes=new Class[parms.length];
        for(int ii=0; ii<parms.length; ii++){
            parmTypes[ii]=parms[ii].getClass();
        }
        try {
			_method=o.getClass().getMethod(m, parmTypes);
		} 
		catch (SecurityException e) {
			_exception = new ServiceException("Error Calling MultiThreaded Method", e);
		} 
		catch (NoSuchMethodException e) {
			_exception = new ServiceException("Error Calling MultiThreaded Method", e);
		}

        _parameters=parms;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run(){
    	// A lookup failure from the constructor is kept and the call is skipped.
    	if(null != _exception)
    		return;
    	
        try {
			_result=_method.invoke(_toRun, _parameters);
			_successful=true;
		} 
		catch (IllegalArgumentException e) {
			_exception = new ServiceException("Error Calling MultiThreaded Method", e);
		} 
		catch (IllegalAccessException e) {
			_exception = new ServiceException("Error Calling MultiThreaded Method", e);
		} 
		catch (InvocationTargetException e) {
			// Unwraps the target's own exception; a thrown Error would fail this cast.
			_exception = (Exception)e.getTargetException();
		}
    }

    /**
     * Gets the result of the method
     * @return Object the result or null
     */
    public Object getResult(){
        return _result;
    }
    /**
     * Gets the exception raised while looking up or running the method
     * @return Exception the exception or null
     */
    public Exception getException(){
        return _exception;
    }

    /**
     * Returns true if the method was run successfully, false otherwise
     * @return boolean true if the method was run successfully, false otherwise
     */
    public boolean isSuccessful(){
        // Holds true only once run has finished successfully; results read from another thread
        // need a join first to be visible.
        return _successful;
    }

}
