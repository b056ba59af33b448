/*
 * Runs tasks one at a time through alarms, keeping them in order in a store. addTask saves a task
 * under its listener's class name with JSON params, and schedules it at once only when the queue
 * was empty. The head task's outcome comes back through onTaskSucceeded, which removes it and
 * schedules the next one, or onTaskFailed, which schedules the same task again. The lock is
 * static, so every queue instance and subclass shares it.
 */
package com.ralnevan.sdk.queue;

import android.content.Context;

import com.ralnevan.sdk.database.QueueStore;
import com.ralnevan.sdk.logging.DebugLog;
import com.ralnevan.sdk.wi.AlarmListener;
import com.ralnevan.sdk.wi.AlarmReceiver;
import com.ralnevan.sdk.wi.WakefulIntentService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract queue class for all queues in the sdk.
 */
public abstract class AlarmQueue {

    /**
     * createStore runs while the superclass is still being constructed, so a subclass
     * implementation cannot rely on its own fields being set yet.
     */
    public AlarmQueue(Context context) {
		super();
		this.context = context;
		this.store = createStore(context);
	}

	private static final Object lock = new Object();

	private QueueStore store;
    private Context context;

    /**
     * Create the queue adapter
     *
     * @param context app uses to create db
     * @return a queue adapter
     */
    abstract QueueStore createStore(Context context);

    private boolean isQueueEmpty() {
        int count = store.getCount();
        DebugLog.logDebug();
        return !(count > 0);
    }

    /**
     * Records a failure for the listener or resets its failures, then schedules its alarm with the
     * given delay flag and params.
     */
    private void scheduleListener(AlarmListener listener, boolean includeDelay, JSONObject params, boolean failed) {
        if (failed) {
            listener.recordFailure(context);
        } else {
            listener.resetFailures(context);
        }
        WakefulIntentService.scheduleAlarmsWithJsonExtra(listener, context, true, includeDelay, params);
    }

    /**
     * A null params object is stored as a null payload, and the readers below turn that back into
     * null params.
     */
    private void saveTask(String listenerName, JSONObject params) {
        String requestParams = null;

        if(params != null) {
            requestParams = params.toString();
        }
        store.add(listenerName, requestParams);
    }


    public final void onTaskSucceeded() {

        synchronized (lock) {
            // Expects the task that just ran to be the head of the queue. The head is read through
            // a newly created store, and its listener is found by the class name that addTask
            // saved.
            String listenerName = createStore(context).peek().getListenerName();

            DebugLog.logDebug();

            // get the listener by name
            AlarmListener listener = AlarmReceiver.getListener(listenerName);

            // reset this listener and cancel its alarms
            listener.resetFailures(context);
            WakefulIntentService.cancelAlarms(listener, context);

            // remove the succeeded task from the queue
            store.removeFirst();

            // check if the queue is not empty
            if (!isQueueEmpty()) {

                // get the next task in the queue
                PendingTask next = createStore(context).peek();

                AlarmListener nextListener = AlarmReceiver.getListener(next.getListenerName());
                String listenerPayload = next.getPayload();
                JSONObject params = null;

                // If the stored payload is not valid JSON, the trace is printed and the next task
                // is still scheduled with null params.
                if (listenerPayload != null) {
                    try {
                        params = new JSONObject(listenerPayload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // schedule the next task
                scheduleListener(nextListener, true, params, false);
            }
            DebugLog.logDebug();
        }
    }


    public final void addTask(AlarmListener listener, HashMap params) {

        synchronized (lock) {
            JSONObject payload = new JSONObject(params);
            DebugLog.logDebug();
            // Example: with one task pending, a second call only appends. The second task is
            // scheduled when onTaskSucceeded removes the first.
            if (isQueueEmpty()) {
                DebugLog.logDebug();
                saveTask(listener.getClass().getName(), payload);
                scheduleListener(listener, true, payload, false);

            } else {
                DebugLog.logDebug();
                saveTask(listener.getClass().getName(), payload);
            }
        }
    }

    public final void onTaskFailed() {

        synchronized (lock) {
            // only logs the queue count
            isQueueEmpty();

            PendingTask failedTask = createStore(context).peek();

            AlarmListener failedListener = AlarmReceiver.getListener(failedTask.getListenerName());
            String listenerPayload = failedTask.getPayload();
            JSONObject params = null;

            if(listenerPayload != null) {
                try {
                    params = new JSONObject(listenerPayload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            DebugLog.logDebug();
            // The head is not removed here, so it stays first until a later success.
            scheduleListener(failedListener, false, params, true);
        }

    }

    public final void clearQueue() {
        synchronized (lock) {
            store.clear();
        }
    }
}
