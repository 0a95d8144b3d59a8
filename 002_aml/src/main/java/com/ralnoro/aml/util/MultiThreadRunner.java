package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * Utility class used to run a method of an object in its own thread.
 * 
 * Simple to use, but it is literal in the method calls required by the
 * MultiThreadRunner. Using any type of a "SwissArmyKnife" convenience can be a
 * mistake, so the use of this routine should be considered carefully for
 * appropriateness.
 * 
 * To use, just set up a list of MultiThreadRunner objects, each created from
 * an object and a method to run for that object, start them off, wait for all
 * of them, and read through results.
 * 
 * Objects & Method MUST be fully public in order to work and directly run with
 * preset paramameters.
 * 
 */
public class MultiThreadRunner implements Runnable  {

	private Object _toRun; 
	private Method _method; 
	private Object[] _parameters;
	private Object _result;
	private Exception _exception;
	private boolean _successful = false;
	
	/**
	 * The method is matched on each argument's exact runtime class, so a parameter declared as a
	 * supertype or primitive is not found. A null argument throws NullPointerException.
	 */
	public MultiThreadRunner(Object o, String m, Object[] parms) {
		_toRun = o;
		Class<?>[] parmTypes = new Class[parms.length];
		for (int ii=0; ii<parms.length;ii++) {
			parmTypes[ii] = parms[ii].getClass();
		}
		try {
			_method = o.getClass().getMethod(m, parmTypes);
		} catch (SecurityException e) {
			// A lookup failure is stored rather than thrown. In that case run does nothing, and
			// isSuccessful stays false.
			_exception = new ServiceException("Error Calling MultiThreaded Method",e);
		} catch (NoSuchMethodException e) {
			_exception = new ServiceException("Error Calling MultiThreaded Method",e);
		}
		_parameters = parms;
	}

	/**
	 * The fields are not volatile, so other threads should read the results only after this thread
	 * has been joined.
	 */
	public void run() {
		
		// if no exception at start, try to run
		if (_exception == null) {
			try {
				_result = _method.invoke(_toRun, _parameters);
				_successful = true;
			} catch (IllegalArgumentException e) {
				_exception = new ServiceException("Error Calling MultiThreaded Method",e);
			} catch (IllegalAccessException e) {
				_exception = new ServiceException("Error Calling MultiThreaded Method",e);
			} catch (InvocationTargetException e) {
				// The exception thrown by the target is unwrapped. A thrown Error cannot be cast
				// to Exception, so the cast throws ClassCastException.
				_exception = (Exception)e.getTargetException();
			}
		}
	}

	public Object getResult() {
		return _result;
	}

	public Exception getException() {
		return _exception;
	}

	public boolean isSuccessful() {
		return _successful;
	}

}
