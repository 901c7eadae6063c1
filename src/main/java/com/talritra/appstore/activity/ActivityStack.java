/*
 * Keeps a process-wide record of activities in a static Stack, added by push and removed by the
 * finish methods, plus a started-activity counter moved by onActivityStarted and
 * onActivityStopped. All state is static, so every caller shares it whichever instance getInstance
 * returns; the stack is created on the first push and reset to null by finishAll.
 */
package com.talritra.appstore.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 描述Activity堆栈
 * 
 */
public class ActivityStack {
	
	private static final String TAG = ActivityStack.class.getName();
	
	private static ActivityStack instance;

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	private static Stack<Activity> activityStack;
	
	private static int startedCount;

	public static int getStackSize() {
		return activityStack == null ? 0 : activityStack.size();
	}
	
	public static int getStartedCount() {
		return startedCount;
	}
	
	public static boolean hasStartedActivity(){
		
		// True for any nonzero count, so a count driven below zero by unmatched stop calls also
		// reads as started.
		return startedCount==0 ? false:true;
	}
	
	public static void onActivityStarted() {
		startedCount ++;
	}
	
	public static void onActivityStopped() {
		startedCount --;
	}

	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * Needs at least one push first; an empty or never-created stack makes this throw.
	 */
	public Activity getTopActivity() {
		return activityStack.lastElement();
	}

	public void finishTopActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	public Activity getBottomActivity() {
		return activityStack.firstElement();
	}

	public Activity findActivity(Class<?> cls) {
		Activity targetActivity = null;
		// Returns the first match from the bottom; a subclass of cls does not match because the
		// classes must be equal.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				targetActivity = activity;
				break;
			}
		}
		return targetActivity;
	}

	public void finishActivity(Activity activity) {
		if (activity != null && activityStack != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishActivitiesOfClass(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		// iterate over a copy, finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllExcept(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		int count = activityStack.size();
		// Calls finish directly so the stack keeps its size while indexed up to count; the clear
		// afterwards drops every entry, kept ones included, and a null cls finishes all.
		for (int i = 0; i < count; i++) {
			if (activityStack.get(i) != null) {
				if (cls != null) {
					if (!activityStack.get(i).getClass().equals(cls)) {
						activityStack.get(i).finish();
					}
				} else {
					activityStack.get(i).finish();
				}
			}
		}
		activityStack.clear();
	}

	public Activity getRootActivity(Activity activity) {
		while (true) {
			Activity parent = activity.getParent();
			if (parent == null) {
				return activity;
			}
			activity = parent;
		}
	}

	public void finishAll() {
		if (activityStack == null) {
			return;
		}
		
		// iterate over a copy, finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activityStack))
		{
			if(activity != null && !activity.isFinishing())
			{
				activity.finish();
				finishActivity(activity);
			}
		}
		// Null rather than clear, so entries skipped above are dropped too and the next push
		// builds a new stack.
		activityStack = null;
	}

}
