package com.bw.gui;

import javax.swing.SwingUtilities;

/**
 * One-shot background task. The constructor makes the thread, start() runs compute() once, and
 * onFinished() then runs on the event dispatching thread.
 */
public abstract class Worker
{
	private Object result;
	private Thread thread;
	/**
	 * The thread reference is guarded by its own lock. Null means compute has ended or cancel()
	 * was called.
	 */
	private static class ThreadHolder
	{
		private Thread thread;

		ThreadHolder(Thread t)
		{
			thread = t;
		}
		synchronized Thread getThread()
		{
			return thread;
		}

		synchronized void clearThread()
		{
			thread = null;
		}
	}
	private ThreadHolder threadHolder;

	/** Get the value produced by the worker thread, or null if it hasn't
	 *  been computed yet. 
	 */
	protected synchronized Object getResult()
	{
		return result;
	}

	/** 
	 * Set the value produced by compute(). This method is called by the
	 * thread started by start(). 
	 */
	private synchronized void setResult(Object x)
	{
		result = x;
	}

	/** 
	 * Compute the value to be returned by getResult().
	 * This method is executed on a background thread. 
	 */
	public abstract Object compute();

	/** 
	 * Called on the event dispatching thread (not on the worker thread)
	 * after compute has returned. 
	 */
	public void onFinished()
	{
	}

	/** 
	 * Interrupts the background thread..
	 */
	public void cancel()
	{
		Thread t = threadHolder.getThread();
		if(t != null)
		{
			t.interrupt();
		}
		// Clearing here lets waitForResult return at once with whatever result is set, even while
		// the interrupted thread is still running.
		threadHolder.clearThread();
	}

	/** 
	 * Wait for the worker thread to finish and return the value computed by
	 * <code>compute()</code>, or null if the waiting thread is interrupted. 
	 */
	public Object waitForResult()
	{
		while(true)
		{
			Thread t = threadHolder.getThread();
			if(t == null)
			{
				return getResult();
			}
			try
			{
				// After join the loop reads the holder again. The work thread cleared it in its
				// finally block, so the next pass returns the result.
				t.join();

			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt(); // propagate
				return null;
			}
		}
	}

	/** 
	 * Create the thread that will call the compute() method
	 * and then call <code>onFinished()</code> after <code>compute()</code> 
	 * returns. The thread is started by start().
	 */

	public Worker()
	{
		final Runnable finishedTask = new Runnable()
		{
			public void run()
			{
				onFinished();
			}
		};

		Runnable workTask = new Runnable()
		{
			public void run()
			{
				try
				{
					setResult(compute());
				}
				finally
				{
					// Cleared in finally so waiters are released even if compute throws. In that
					// case the result stays null and onFinished is never scheduled.
					threadHolder.clearThread();
				}
				// Scheduled only after the thread reference is cleared, so onFinished always sees
				// the worker as finished.
				SwingUtilities.invokeLater(finishedTask);
			}
		};
		final Thread t = new Thread(workTask);
		threadHolder = new ThreadHolder(t);

	}


	public void start()
	{
		// Does nothing after cancel or completion. A second call before then throws
		// IllegalThreadStateException from Thread.start.
		Thread t = threadHolder.getThread();
		if(t != null)
		{
			t.start();
		}
	}
}
