/*
 * Forwards the Application's memory and configuration callbacks to any number of listeners. One
 * process-wide instance owns a single ComponentCallbacks2, which register attaches to the
 * Application. Each callback loops over the listener map and calls the matching MemoryListener
 * method with the value it received. Listeners are keyed by an owner object and kept in a
 * concurrent map, so they can be added or removed while a dispatch is in progress.
 */
package com.github.dalrorel;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryUtils {




    public interface MemoryListener{
        void onTrimMemory(int level);
        void onLowMemory();
        void onConfigurationChanged(Configuration newConfig);
    }




    /**
     * Keyed by the owner object's equals and hashCode. A ConcurrentHashMap rejects null keys and
     * values, which addMemoryCallback checks before putting.
     */
    private Map<Object,MemoryListener> map = new ConcurrentHashMap<>();
    private static volatile MemoryUtils singleObj;
    private ComponentCallbacks2 componentCallbacks;

    /**
     * Double-checked lazy creation on a volatile field, the same pattern as AppStateUtils.
     */
    public static MemoryUtils get()
    {
        if(singleObj == null)
            synchronized (MemoryUtils.class){
                if(singleObj == null)
                    singleObj = new MemoryUtils();
            }
        return singleObj;
    }


    private MemoryUtils()
    {
        initCallback();
    }


    private void initCallback()
    {
        if(componentCallbacks != null)
            return;
        // Built once; unRegister must pass this same object for the Application to remove it.
        componentCallbacks = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // The level is passed through unchanged, as the system reports it.
                MemoryUtils.this.trimMemory(level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                MemoryUtils.this.configurationChanged(newConfig);
            }

            @Override
            public void onLowMemory() {
                MemoryUtils.this.lowMemory();
            }
        };
    }

    private void trimMemory(int level)
    {
        if(map == null)
            return;
        // The values view is weakly consistent, so a listener added or removed during the loop
        // raises no ConcurrentModificationException and may or may not be called.
        Collection<MemoryListener> collection = map.values();
        for(MemoryListener memoryListener : collection)
            if(memoryListener != null)
                memoryListener.onTrimMemory(level);
    }

    private void configurationChanged(Configuration newConfig)
    {
        if(map == null)
            return;
        Collection<MemoryListener> collection = map.values();
        for(MemoryListener memoryListener : collection)
            if(memoryListener != null)
                memoryListener.onConfigurationChanged(newConfig);
    }

    private void lowMemory()
    {
        if(map == null)
            return;
        Collection<MemoryListener> collection = map.values();
        for(MemoryListener memoryListener : collection)
            if(memoryListener != null)
                memoryListener.onLowMemory();
    }




    public static void register(Application application){
        MemoryUtils.get().registerComponentCallback(application);
    }

    public static void unRegister(Application application)
    {
        MemoryUtils.get().unRegisterComponentCallback(application);
    }

    private void registerComponentCallback(Application application)
    {
        if(application == null)
            throw new IllegalStateException("AppStateUtils.init(Application application),application can not null");
        initCallback();
        // Each call adds the same callback again, so call register once per Application.
        application.registerComponentCallbacks(componentCallbacks);
    }

    private void unRegisterComponentCallback(Application application)
    {
        if(application == null)
            throw new IllegalStateException("AppStateUtils.init(Application application),application can not null");
        application.unregisterComponentCallbacks(componentCallbacks);
    }


    public void addMemoryCallback(Object object, MemoryListener listener)
    {
        if(object == null || listener == null)
            throw new IllegalStateException("addMemoryCallback(Object object,MemoryListener listener),object or listener can not null");

        // Putting again with an equal owner replaces that owner's listener.
        map.put(object,listener);
    }


    public void removeMemoryCallback(Object object)
    {
        if(object == null)
            return;
        if(map == null)
            return;
        Set<Object> keys = map.keySet();
        Iterator<Object> iterator = keys.iterator();
        // Looks for a key equal to the owner, removes it and stops; an owner that was never added
        // leaves the map unchanged.
        while (iterator.hasNext())
        {
            Object key = iterator.next();
            if(object.equals(key)){
                map.remove(object);
                break;
            }
        }

    }



}
