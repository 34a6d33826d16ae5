/*
 * Keeps a short history of received updates so condition plugin queries can fetch them later.
 * setLastUpdate wraps each incoming object through the subclass's instantiateLastUpdate, appends
 * it to a capped list, and can hold a partial wake lock for a few seconds. getLastUpdate releases
 * that lock, snapshots the list, and returns the entry matching the query's message id, the newest
 * entry, or one chosen by a callback. Lookups purge entries whose last-queried time is more than
 * 30000 ms old, and all list access locks on the lastUpdateList object.
 */
package com.fenvolia.common8;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class LastReceivedUpdateFactory {
    /**
     * Inner rather than static, so every instance, snapshots included, locks on the enclosing
     * factory's lastUpdateList instead of on itself. The untyped add overloads cast to
     * TaskerPluginUpdate, so any other element type throws ClassCastException.
     */
    @Keep
    private class LastUpdateList extends ArrayList {
        public LastUpdateList() {
            super();
        }

        public LastUpdateList(LastUpdateList list) {
            super(list);
        }

        /**
         * Removes from the shared list each entry that is null or was last queried more than 30000
         * ms before CUT. For example, an entry queried at 100000 is kept when CUT is 130000 and
         * removed when CUT is 130001. After a removal i steps back, so the element that shifted
         * into slot i is checked as well.
         */
        private void purgeOldUpdates() {
            final long CUT = new Date().getTime();
            synchronized (lastUpdateList) {


            try {
                for (int i = 0; i < size(); i++) {
                    TaskerPluginUpdate update = (TaskerPluginUpdate) lastUpdateList.get(i);
                    if (update == null || update.getLastQueriedTime() + 30000 < CUT) {
                        try {
                            lastUpdateList.remove(i);
                        } catch (IndexOutOfBoundsException e) {
                            // look at the same index again
                            i--;
                            continue;
                        }
                        String strUpdate = update == null ? "null" : update.toString();
                        logLastMessage(String.format("Removed update %s", strUpdate));
                        i--;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // the list got shorter while purging
            }
            }
        }

        public void add(int index, TaskerPluginUpdate object) {
            synchronized (lastUpdateList) {
                super.add(index, object);
            }
        }

        public boolean addAll(int index, Collection collection) {
            synchronized (lastUpdateList) {
                return super.addAll(index, collection);
            }

        }

        /**
         * Drops the oldest entries from the front while the size exceeds MAX_STORED_UPDATES, then
         * appends. With the cap of 50, a list of 50 grows to 51, and each later add first drops
         * one, so the size stays at 51.
         */
        public boolean add(TaskerPluginUpdate o) {
            synchronized (lastUpdateList) {
                while (size() > MAX_STORED_UPDATES) {
                    remove(0);
                }
                return super.add(o);
            }
        }

        @Override
        public void add(int i, Object o) {
            add(i, (TaskerPluginUpdate) o);
        }

        @Override
        public boolean add(Object o) {
            return add((TaskerPluginUpdate) o);
        }

        @Override
        public boolean addAll(Collection objects) {
            synchronized (lastUpdateList) {
                return super.addAll(objects);
            }
        }

        /**
         * Returns the first entry whose message id matches, or null. A match is marked as queried
         * now before purgeOldUpdates runs.
         */
        private TaskerPluginUpdate getByMessageId(int messageId) {
            synchronized (lastUpdateList) {
                //Search the messageId
                TaskerPluginUpdate ret = null;
                for (Object eventInfoObject: this) {
                    TaskerPluginUpdate eventInfo = (TaskerPluginUpdate) eventInfoObject;


                    if(eventInfo.getMessageId()==messageId)
                    {
                        ret = eventInfo;
                        ret.setLastQueriedNow();
                        break;

                    }
                }

                purgeOldUpdates();

                return ret;
            }
        }
    }

    private static int MAX_STORED_UPDATES = 50;

    /**
     * Shared update history and the lock for every list operation, so reassigning it would change
     * which object the methods lock on.
     */
    private LastUpdateList lastUpdateList = new LastUpdateList();


    private PowerManager.WakeLock wl;
    private Thread lastUpdateQueueThread;
    private LinkedList<Object> lastUpdateQueue = new LinkedList<>();
    private TaskerPluginUpdate lastUpdate;
    private Object wakeLockSync = new Object();

    public abstract TaskerPluginUpdate instantiateLastUpdate(Context context, Object o);

    /**
     * Creates and acquires a partial wake lock only when none is held, and starts a thread that
     * releases it after 5000 ms. A call made while the lock is held starts no new timer, so the
     * first timer ends the lock.
     */
    private void acquireWakeLock(Context context) {
        synchronized (wakeLockSync) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (wl == null || !wl.isHeld()) {
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
                wl.acquire();
                Log.v("WAKELOCK", "Aquired wakelock");
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            releaseWakeLock();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * The concrete subclass's simple name is appended to the log tag, so a subclass named X logs
     * under LASTMESSAGEX.
     */
    private String name = getClass().getSimpleName();
    private void logLastMessage(String msg) {
        Log.v("LASTMESSAGE" + name, msg);
    }

    /**
     * Releases the lock if it is still held and clears wl, so the next acquireWakeLock creates a
     * fresh one. With no lock present it does nothing.
     */
    private void releaseWakeLock()
    {
        synchronized (wakeLockSync) {
            if (wl != null) {
                if (wl.isHeld()) {
                    wl.release();
                    Log.v("WAKELOCK", "Released wakelock");
                }
                wl = null;
            }
        }
    }

    public TaskerPluginUpdate getLastUpdate(IntentTaskerConditionPlugin conditionInfo) {
        return getLastUpdate(conditionInfo, null);
    }

    /**
     * Returns the payload from getUpdate rather than the wrapper. Without pass-through data it
     * uses the history. With pass-through data it purges first, and an object of type cls read
     * from the bundle wins; the history is used only when the bundle yields null.
     */
    public Object getLastUpdateFromPassthroughData(IntentTaskerConditionPlugin conditionInfo, Class<?> cls) {
        Bundle bundle = conditionInfo.getPassThroughData();
        if (bundle == null) {
            TaskerPluginUpdate lastUpdate = getLastUpdate(conditionInfo);
            return lastUpdate == null ? null : lastUpdate.getUpdate();
        } else {
            lastUpdateList.purgeOldUpdates();
            Object objFromPassthroughData = Util.getFromBundle(bundle, cls);
            if (objFromPassthroughData != null) {
                return objFromPassthroughData;
            }
            TaskerPluginUpdate lastUpdate2 = getLastUpdate(conditionInfo);
            return lastUpdate2 == null ? null : lastUpdate2.getUpdate();
        }
    }

    public void setLastUpdate(Context context, Object obj) {
        setLastUpdate(context, obj, false);
    }

    /**
     * Releases any wake lock from setLastUpdate before the lookup. A null conditionInfo, or one
     * whose message id is -1, skips the id search: the call returns the last appended entry or,
     * when a resultCallback is given, whatever UtilList.findLast picks. The search runs on a
     * snapshot taken under the lock.
     */
    public TaskerPluginUpdate getLastUpdate(IntentTaskerConditionPlugin conditionInfo, ResultCallback resultCallback) {
        releaseWakeLock();
        int messageId = conditionInfo != null ? conditionInfo.getMessageId() : -1;
        LastUpdateList lastUpdateListCopy;
        synchronized (lastUpdateList) {
            lastUpdateListCopy = new LastUpdateList(lastUpdateList);
        }
        TaskerPluginUpdate lastUpdateFound = null;
        if (messageId != -1) {
            lastUpdateFound = lastUpdateListCopy.getByMessageId(messageId);
            if (lastUpdateFound != null) {
                logLastMessage(String.format("Fetched last update event %s", lastUpdateFound.toString()));
            }
        } else if (lastUpdateListCopy.size() > 0) {
            if (resultCallback == null) {
                try {
                    TaskerPluginUpdate lastInList = (TaskerPluginUpdate) lastUpdateListCopy.get(lastUpdateListCopy.size() - 1);
                    logLastMessage(String.format("Fetched last update state %s", lastInList.toString()));
                    lastUpdateFound = lastInList;
                } catch (Throwable th) {
                    // no usable last update
                }
            } else {
                lastUpdateFound = (TaskerPluginUpdate) UtilList.findLast(CommonApplication.getInstance(), new ArrayList<>(lastUpdateListCopy), resultCallback);
            }
            // purgeOldUpdates removes from the shared lastUpdateList, so calling it on the
            // snapshot still prunes the stored history.
            lastUpdateListCopy.purgeOldUpdates();
        }
        if (lastUpdateFound == null) {
            logLastMessage("No last update to get with messageId " + messageId);
        }
        return lastUpdateFound;
    }

    /**
     * instantiateLastUpdate must return non-null here, because its toString is logged before the
     * entry is appended. With useWakelock set, the partial wake lock lasts up to 5000 ms, or until
     * getLastUpdate releases it sooner.
     */
    public void setLastUpdate(Context context, Object obj, boolean useWakelock) {
        TaskerPluginUpdate lastUpdate = instantiateLastUpdate(context, obj);
        logLastMessage(String.format("Received last update %s", lastUpdate.toString()));
        lastUpdateList.add(lastUpdate);
        if (useWakelock)
            acquireWakeLock(context);
    }
}
