package com.talritra.appstore.activity;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.utils.LogUtils;

/**
 * Implement a screen/wake lock manager. <br>
 * Helps to keep the screen when the app want to and allow the phone to sleep when
 * the app does not need the screen.
 * 
 */
public class WakeLockManager {

	/**
	 * Read on every acquire and release; changing it does not by itself acquire or release the
	 * lock.
	 */
	public static boolean keepScreenAwake = false;
	
	private static WakeLockManager instance=null;
	
	public static final String TAG = WakeLockManager.class.getSimpleName();

	// power manager is used to create and release the lock
	private final PowerManager powerManager = (PowerManager) BaseApplication
			.getInstance().getSystemService(Context.POWER_SERVICE);

	// real lock
	private final PowerManager.WakeLock wakeLock;

	private WakeLockManager() {
		super();
	
		this.wakeLock = this.powerManager.newWakeLock(
				// keep screen and keyboard on
				PowerManager.FULL_WAKE_LOCK,
				// string to identify this lock in WakeLock debugging messages.
				"appstore");

		// Not reference counted, so one release() frees the lock however many times acquire() was
		// called.
		this.wakeLock.setReferenceCounted(false);

	}
	
	public static WakeLockManager getInstance()
	{
		// Double-checked creation; instance is not volatile, so this relies on the first call
		// coming from the main thread.
		if(instance==null)
		{
			synchronized (WakeLockManager.class) {
				if(instance==null)
				{
					instance=new WakeLockManager();
				}
			}
			
		}
		return instance;
	}

	/**
	 * Acquires the wake lock, causing the screen to remain on, if the screen
	 * is to be kept awake and an activity is started.
	 */
	
	
	public void acquireWakeLock() {
		if (!this.wakeLock.isHeld()&&keepScreenAwake) {
			// The lock is only taken while at least one activity is started, as counted by
			// ActivityStack.
			if(ActivityStack.getInstance().hasStartedActivity())
			{
				/**
				 * 如果程序有activity被启动了.
				 */
				LogUtils.logInfo(TAG, "screen is require to wakeup all the time!");
				this.wakeLock.acquire();
			}
		}
	}

	/**
	 * Releases the wake lock previously acquired, allow the screen to turn off.
	 * Released at once when no activity is started, otherwise after 30 seconds
	 * unless the screen is to be kept awake.
	 */
	
	public void releaseWakeLock() {
		if (this.wakeLock.isHeld()) {
			// With no activity started the lock is dropped at once.
			if (!ActivityStack.getInstance().hasStartedActivity()) {
				this.wakeLock.release();
			} else if (this.wakeLock.isHeld()&&!keepScreenAwake)	{
				// While started and not kept awake, release is delayed 30 seconds on a new thread;
				// the thread does not check whether the lock was acquired again in between.
				new Thread() {
					@Override
					public void run() {
						// sleep 30 seconds
						SystemClock.sleep(30 * 1000);
						WakeLockManager.this.wakeLock.release();
					}
				}.start();
			}
		}
	}
	
}
