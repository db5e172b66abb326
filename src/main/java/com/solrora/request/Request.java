/*
 * Base for requests whose replies are parsed off the UI thread. Each HTTP callback builds a fresh
 * ResponseHandler from createProcess and queues a ProcessTask on a single daemon thread. The task
 * turns the body into a FeatureFlags result, saves it in ResultCache, and posts it on the EventBus
 * when some subscriber takes its class. It then sends the result through ResultHandler, so
 * onResponse runs on the thread whose Looper created the request. cancel stops HTTP work and shuts
 * the executor down.
 */
package com.solrora.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solrora.cache.ResultCache;
import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.ResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;

public abstract class Request extends BaseRequest {
	private static final int MSG_RESULT = 1;
	public static int MODE_SINGLE = 1;
	public static int MODE_MULTIPLE = 2;
	/**
	 * Called once per response, so each reply gets its own handler instance.
	 */
	protected abstract ResponseHandler createProcess();
	
    /**
     * A single worker thread, so results are processed in the order they are submitted.
     */
    private ExecutorService executor;
    private String className = Request.class.getName();
    /**
     * Built with the no-argument Handler constructor during field setup, so it binds to the Looper
     * of the constructing thread, which must have one.
     */
    private ResultHandler handler = new ResultHandler();

	public Request(Context context) {
		super(context);
		ensureExecutor();
	}
	
	 /**
	  * Hook run on the handler's thread after each processed result. The argument can be null when
	  * no handler exists or the handler returns null.
	  */
	 protected void onResponse(FeatureFlags result){

	 };

	private void postResult(FeatureFlags model) {
		handler.obtainMessage(Request.MSG_RESULT, new ResultMessage(this, model))
				.sendToTarget();
	}

    private void ensureExecutor() {
        // Replaces an executor that is missing, shut down or terminated, so callbacks arriving
        // after cancel still get a working thread.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread th = new Thread(r, "Request Processor (" + r.getClass().getName() + ")");
                    // As a daemon, the worker does not hold the process open.
                    th.setDaemon(true);
                    return th;
                }
            });
        }
    }
    
    public void cancel() {    
        if (httpClient != null) {
        	httpClient.cancelRequests(context, true);
        }
        
        if (executor != null) {
            executor.shutdown();
        }
    }
    
    @Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
		
		System.out.println(" onFailure responseString:+"+responseString+throwable.toString());
		ResponseHandler responseHandler = createProcess();
		ensureExecutor();
        if (!executor.isShutdown()) {
            executor.submit(new ProcessTask(responseHandler, statusCode, headers, responseString, throwable));
        }
	 }
		@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		ResponseHandler responseHandler = createProcess();
		ensureExecutor();
        if (!executor.isShutdown()) {
            executor.submit(new ProcessTask(responseHandler, statusCode, headers, responseString, null));
        }
	}

    // Runs the processing step without a network response.
    public void processLocally() {
    	// With no response, the handler's onSuccess runs with status 0, null headers and a null
    	// body, so the handler must cope with having no response.
    	beforeRequest();
        submitRequest();
    }
    
    private void submitRequest() {
        ResponseHandler responseHandler = createProcess();
        executor.submit(new ProcessTask(responseHandler));
    }
    
    private class ProcessTask implements Runnable {
        private ResponseHandler process;
        private int statusCode;
        private Throwable error;
        private Header[] headers;
        private String body;
        private ResultCache cache = ResultCache.getInstance();

        public ProcessTask(ResponseHandler process) {
            this.process = process;
        }

        public ProcessTask(ResponseHandler process, int statusCode, Header[] headers, String body, Throwable error) {
            this.process = process;
            this.statusCode = statusCode;
            this.headers = headers;
            this.body = body;
            this.error = error;

        }
        
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            FeatureFlags result = null;
            if (process != null) {
                // A non-null error selects the handler's failure path. The local-processing
                // constructor leaves error null, so that path takes onSuccess.
                if (error != null) {
                    result = process.onFailure(statusCode, headers, body, error);
                } else {
                    result = process.onSuccess(statusCode, headers, body);
                }
            }

            cache.save(result);
            // Post only when a subscriber exists for this result type
            if(result!=null){
            EventBus bus = EventBus.getDefault();
            if(bus.hasSubscriberForEvent(result.getClass())){
            	bus.post(result);
            }
            }
            // Sent even when result is null, so onResponse runs once for each task that finishes.
            postResult(result);
        }
    }
    
    /**
     * Pairs the request with its result, so the static handler can call back into the right
     * instance.
     */
    private static class ResultMessage {
        final Request request;
        final FeatureFlags model;

        ResultMessage(Request request, FeatureFlags model) {
            this.request = request;
            this.model = model;
        }
    }
    
    private static class ResultHandler extends Handler {
   
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RESULT is handled; other what values are ignored.
            ResultMessage message = (ResultMessage) msg.obj;

            switch (msg.what) {
            case MSG_RESULT:
                message.request.onResponse(message.model);
                break;

            default:
                break;
            }
        }
    }
}
