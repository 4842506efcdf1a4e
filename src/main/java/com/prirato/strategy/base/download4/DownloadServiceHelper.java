/*
 * Keeps one shared binding to DownloadService and forwards the events of the transfer repository
 * it exposes to registered observers. Adding an observer while no repository is held starts a
 * bind. When the bind completes, the helper's own listener is attached to the repository and
 * observers receive it through onRepositoryChanged. Removing the last observer unbinds and tells
 * observers onFinished. Every dispatch loops over a copy of the observer list taken under its
 * lock, so observers can register or unregister from inside a callback.
 */
package com.prirato.strategy.base.download4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.records.FileRecord;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.transfer.callback.ItemRepository;
import com.prirato.strategy.base.transfer.callback.TransferListener;
import com.prirato.strategy.base.transfer.callback.TransferObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import san.download.DownloadOptions;
import san.service.DownloadService;

public class DownloadServiceHelper
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static DownloadServiceHelper instance;
    /**
     * Set by attachListeners once a repository arrives and cleared by detachAllListeners.
     * addListener reads it to decide whether a new observer can be given the repository at once.
     */
    public boolean started;
    /**
     * Guarded by its own monitor. Iteration always goes through snapshotListeners, so a callback
     * that changes the list cannot cause a ConcurrentModificationException.
     */
    public List<TransferObserver> listeners;
    /**
     * Null until onServiceConnected and again after any disconnect. addListener checks this null
     * to decide whether it must bind.
     */
    public ItemRepository downloader;
    public ServiceConnection serviceConnection;
    public TransferListener downloadListener;

    public DownloadServiceHelper()
    {
        started = false;
        listeners = new ArrayList<TransferObserver>();
        downloader = null;
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // A binder of any other type is ignored, so downloader stays null and started
                // stays false.
                if(!(binder instanceof DownloadService.LocalBinder))
                {
                    return;
                }
                downloader = ((DownloadService.LocalBinder)binder).getDownloader();
                // The repository's events reach observers through downloadListener, so it is
                // registered before observers learn of the repository.
                downloader.addListener(downloadListener);
                attachListeners();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // The service dropped without an unbind from here. Clearing the reference lets a
                // later addListener bind again.
                if(downloader != null)
                {
                    downloader.removeListener(downloadListener);
                    downloader = null;
                }
                detachAllListeners();
            }
        };
        // Bridges repository events to observers. Each observer call is wrapped so that one that
        // throws is logged and the rest still get the event.
        downloadListener = new TransferListener() {

            @Override
            public void onItemRemoved(DownloadItem item)
            {
                // A removal is reported as a repository change and passes the current repository,
                // not the removed item.
                for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
                {
                    TransferObserver observer = iterator.next();
                    try
                    {
                        // Removal, progress, start and connection events reach only
                        // TransferObserverListener observers; onItemStateChanged below goes to
                        // every TransferObserver.
                        if(observer instanceof TransferObserver.TransferObserverListener)
                        {
                            ((TransferObserver.TransferObserverListener)observer).onRepositoryChanged(downloader);
                        }
                    }
                    catch(Exception exception)
                    {
                        Logger2.warnWithMessageTrace("DownloadServiceHelper", "onItemRemoved", exception);
                    }
                }
            }

            @Override
            public void onProgress(DownloadItem item, long completed, long total)
            {
                for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
                {
                    TransferObserver observer = iterator.next();
                    try
                    {
                        if(observer instanceof TransferObserver.TransferObserverListener)
                        {
                            ((TransferObserver.TransferObserverListener)observer).onItemProgress(item, completed, total);
                        }
                    }
                    catch(Exception exception)
                    {
                        Logger2.warnWithMessageTrace("DownloadServiceHelper", "onProgress", exception);
                    }
                }
            }

            @Override
            public void onItemStateChanged(DownloadItem item, boolean flag, DownloadResult result)
            {
                for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
                {
                    TransferObserver observer = iterator.next();
                    try
                    {
                        observer.onStateChanged(item, flag, result);
                    }
                    catch(Exception exception)
                    {
                        Logger2.warnWithMessageTrace("DownloadServiceHelper", "onResult", exception);
                    }
                }
            }

            @Override
            public void onItemAdded(DownloadItem item)
            {
                // Adding an item is reported to listener-type observers as onItemStarted.
                for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
                {
                    TransferObserver observer = iterator.next();
                    try
                    {
                        if(observer instanceof TransferObserver.TransferObserverListener)
                        {
                            ((TransferObserver.TransferObserverListener)observer).onItemStarted(item);
                        }
                    }
                    catch(Exception exception)
                    {
                        Logger2.warnWithMessageTrace("DownloadServiceHelper", "onItemAdded", exception);
                    }
                }
            }
        };
    }

    public static DownloadServiceHelper getInstance()
    {
        if(instance == null)
        {
            instance = new DownloadServiceHelper();
        }
        return instance;
    }

    /**
     * Runs when the bind succeeds. It hands the new repository to every listener-type observer
     * registered at that moment.
     */
    public final void attachListeners()
    {
        started = true;
        for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
        {
            TransferObserver observer = iterator.next();
            if(observer instanceof TransferObserver.TransferObserverListener)
            {
                ((TransferObserver.TransferObserverListener)observer).onRepositoryChanged(downloader);
            }
        }
    }

    /**
     * Submission goes straight to DownloadService.submit and does not depend on this helper being
     * bound.
     */
    public void forwardToService(Context context, FileRecord fileRecord, DownloadOptions options, String extra)
    {
        DownloadService.submit(context, fileRecord, options, extra);
    }

    public void addListener(TransferObserver observer)
    {
        synchronized(listeners)
        {
            // Duplicates are skipped, so one removeListener call fully drops an observer that was
            // added twice.
            if(!listeners.contains(observer))
            {
                listeners.add(observer);
            }
        }
        // A bind is requested whenever no repository is held. That includes an observer added
        // while an earlier bind is still pending.
        if(downloader == null)
        {
            connect();
        }
        // A listener added after the service is already connected is told right away.
        if(started && observer instanceof TransferObserver.TransferObserverListener)
        {
            ((TransferObserver.TransferObserverListener)observer).onRepositoryChanged(downloader);
        }
    }

    public final List<TransferObserver> snapshotListeners()
    {
        synchronized(listeners)
        {
            return new ArrayList<TransferObserver>(listeners);
        }
    }

    public void removeListener(TransferObserver observer)
    {
        boolean flag;
        synchronized(listeners)
        {
            // True only if the observer was present and the list is now empty. For example, [A]
            // minus A gives true and unbinds, while [A, B] minus A gives false and keeps the
            // binding.
            flag = listeners.remove(observer) ? listeners.isEmpty() : false;
        }
        if(!flag)
        {
            return;
        }
        // The last listener is gone, so the service is no longer needed.
        disconnect();
    }

    public final void disconnect()
    {
        // The repository's link to downloadListener is removed first so it stops calling into this
        // helper once unbound.
        if(downloader != null)
        {
            downloader.removeListener(downloadListener);
        }
        AppGlobals.getContext().unbindService(serviceConnection);
        // Cleared so the next addListener binds again.
        downloader = null;
        detachAllListeners();
    }

    /**
     * Shared by an explicit disconnect and by a dropped service. It clears started and signals
     * onFinished to each listener-type observer.
     */
    public final void detachAllListeners()
    {
        started = false;
        for(Iterator<TransferObserver> iterator = snapshotListeners().iterator(); iterator.hasNext();)
        {
            TransferObserver observer = iterator.next();
            if(observer instanceof TransferObserver.TransferObserverListener)
            {
                ((TransferObserver.TransferObserverListener)observer).onFinished();
            }
        }
    }

    /**
     * Binding is asynchronous, so downloader is set later in onServiceConnected, not when this
     * returns.
     */
    public final void connect()
    {
        Context context = AppGlobals.getContext();
        // 1 is Context.BIND_AUTO_CREATE
        context.bindService(new Intent(context, DownloadService.class), serviceConnection, 1);
    }
}
