package com.ralnoro.aml.util;

/**
 * Holder of the request context.
 * <p/>
 * <p>The request context contains metadata that should be available
 * throughout the duration of a particular request. It can be accessed
 * using this class from any code that occurs in the thread of the request
 * and there is no need to pass the metadata to any classes or methods.
 * <p/>
 * <p>To maintain the proper lifecycle of the request context, the framework
 * should call the create and discard methods around the processing of each
 * request.
 */
public class RequestContextHolder {

    /**
     * Because this is inheritable, threads created during a request start with the parent's
     * context object, and both threads share that object.
     */
    private static ThreadLocal<RequestContext> threadLocal = new InheritableThreadLocal<RequestContext>();

    private RequestContextHolder() {
    }

    /**
     * Create a new request context for the current thread, clearing and
     * discarding any existing one first.
     * 
     * @return new RequestContext in thread local variable
     */
    public static RequestContext createRequestContext() {
        // Any context still left on this thread is cleared before it is replaced, so data from an
        // earlier request cannot carry over.
        RequestContext requestContext = getRequestContext();
        if (requestContext != null) {
            requestContext.clear();
            requestContext = null;
            discardRequestContext();
        }
        
        requestContext = new RequestContext();
        RequestContextHolder.setRequestContext(requestContext);
        return requestContext;
    }

    /**
     * Access the request context.
     *
     * @return current request context
     */
    public static RequestContext getRequestContext() {
        return threadLocal.get();
    }

    /**
     * Set the request context.
     *
     * @param aRequestContext New request context
     */
    public static void setRequestContext(RequestContext aRequestContext) {
        threadLocal.set(aRequestContext);
    }

    /**
     * Discard the request context, should be called at the end of processing to
     * avoid memory leaks if the same thread is ever reused in different contexts.
     */
    public static void discardRequestContext() {
        // Setting the value to null leaves the thread-local entry in place, and later get calls
        // return null.
        threadLocal.set(null);
    }
}
