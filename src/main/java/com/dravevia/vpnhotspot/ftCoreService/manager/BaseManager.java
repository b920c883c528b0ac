/*
 * Keeps a list of listener objects for each event and, when a subclass fires an event by name,
 * calls each listener's reflected method on it. addTarget and removeTarget edit those lists under
 * the instance lock, and notiEven dispatches from a copy taken under the same lock. Targets are
 * matched by reference, so one object holds at most one entry per event.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseManager {

    /**
     * Maps an event name to an ArrayList of ManagerEvenListener; it is created on the first
     * addTarget, so null means nothing was ever registered.
     */
    protected Map targetMap;
    protected Activity mActivity;

    /**
     * The Activity may be null; UserManager builds its instance with null.
     */
    BaseManager(Activity tempController) {
        this.mActivity = tempController;
    }

    public void addTarget(Object target, Method action, String even) {

        if (targetMap == null)
            targetMap = new HashMap();

        synchronized (this) {

            ArrayList evenTargets = (ArrayList) targetMap.get(even);

            if (evenTargets == null) {
                evenTargets = new ArrayList();
                targetMap.put(even, evenTargets);
            }

            ManagerEvenListener newEvenListener = new ManagerEvenListener(target, action);

            for (Object tempNotiEvenListener : evenTargets) {

                ManagerEvenListener tempEvenListener = (ManagerEvenListener) tempNotiEvenListener;

                // An object already registered for this event keeps its first method; a second
                // action for the same target is dropped.
                if (tempEvenListener.target == target)
                    return;
            }

            evenTargets.add(newEvenListener);

        }

    }

    public void removeTarget(Object target, String even) {

        if (targetMap == null)
            return;

        synchronized (this) {

            ArrayList evenList = (ArrayList) targetMap.get(even);
            if (evenList == null)
                return;

            ManagerEvenListener removeTarget = null;

            for (Object tempObj : evenList) {
                ManagerEvenListener tempNotiEvenListener = (ManagerEvenListener) tempObj;
                if (tempNotiEvenListener.target == target)
                    removeTarget = tempNotiEvenListener;
            }

            if (removeTarget == null)
                return;

            evenList.remove(removeTarget);

        }
    }

    protected void notiEven(String even) {

        if (targetMap == null)
            return;

        ArrayList evenList = (ArrayList) targetMap.get(even);
        if (evenList == null)
            return;

        synchronized (this) {
            // Dispatch iterates this snapshot, so a listener that adds or removes targets while
            // being notified changes the live list and not this loop.
            evenList = new ArrayList(evenList);
        }

        for (Object tempObj : evenList) {

            ManagerEvenListener evenListener = (ManagerEvenListener) tempObj;

            try {
                // The method is invoked with no arguments, so an action must take none; an
                // exception thrown inside it arrives as InvocationTargetException and is only
                // printed, so the remaining listeners still run.
                evenListener.method.invoke(evenListener.target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

    }

}
