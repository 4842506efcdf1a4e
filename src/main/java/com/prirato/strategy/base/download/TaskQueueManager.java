/*
 * Tracks download items in one TaskQueue per MediaType, created on demand by queueFor. APP, PIC
 * and VIDEO queues get their configured limits, and any other type gets a queue built without one.
 * Adding, pausing and removing are routed by the item's media type, and items with a null type are
 * ignored. Lookups by id and full listings scan every queue that has been created.
 */
package com.prirato.strategy.base.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.prirato.strategy.base.download2.DownloadConfig;
import com.prirato.strategy.base.download3.TaskManager;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.device2.Assertions;

public class TaskQueueManager implements TaskManager {
    public Map<MediaType, TaskQueue> queues;
    /**
     * Filled once in the constructor; queueFor reads it only when it first creates a queue.
     */
    public Map<MediaType, Integer> limits;

    public TaskQueueManager() {
        this.queues = new HashMap();
        this.limits = new HashMap();
        this.limits.put(MediaType.APP, DownloadConfig.getAppTaskLimit());
        this.limits.put(MediaType.PIC, DownloadConfig.getPicTaskLimit());
        this.limits.put(MediaType.VIDEO, DownloadConfig.getVideoTaskLimit());
    }

    @Override
    public com.prirato.strategy.base.download3.DownloadConfig getTask(String id) {
        // Iterates over a copy of the queue list and returns the first item found with the id, or
        // null when no queue holds it.
        Iterator iterator = (new ArrayList(this.queues.values())).iterator();

        com.prirato.strategy.base.download3.DownloadConfig item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            TaskQueue queue = (TaskQueue)iterator.next();
            item = queue.find(id);
        } while(item == null);

        return item;
    }

    @Override
    public Collection<com.prirato.strategy.base.download3.DownloadConfig> getTasks() {
        ArrayList result = new ArrayList();
        Iterator iterator = this.queues.values().iterator();

        while(iterator.hasNext()) {
            TaskQueue queue = (TaskQueue)iterator.next();
            Collection tasks = queue.getTasks();
            // Queues that return null from getTasks are skipped.
            if (tasks != null) {
                result.addAll(tasks);
            }
        }

        return result;
    }

    public List<com.prirato.strategy.base.download3.DownloadConfig> tasksOf(MediaType type) {
        // Asking for a type with no queue yet creates an empty one and registers it.
        return this.queueFor(type).listTasks();
    }

    public void refreshQueue(MediaType type, String id) {
        TaskQueue queue = (TaskQueue)this.queues.get(type);
        if (queue != null) {
            queue.add(this.getTask(id));
            queue.remove(this.getTask(id));
        }

    }

    @Override
    public void addTask(com.prirato.strategy.base.download3.DownloadConfig item) {
        MediaType type = item.getMediaType();
        if (type != null) {
            this.queueFor(type).add(item);
        }

    }

    @Override
    public void pauseTask(com.prirato.strategy.base.download3.DownloadConfig item) {
        // The null check comes first because getMediaType is called right after.
        Assertions.assertTrue(item != null);
        MediaType type = item.getMediaType();
        if (type != null) {
            this.queueFor(type).pause(item);
        }

    }

    /**
     * The limit is read only when a type's queue is first made. Later changes to limits do not
     * affect queues that already exist.
     */
    public final TaskQueue queueFor(MediaType type) {
        TaskQueue queue = (TaskQueue)this.queues.get(type);
        if (queue == null) {
            Integer limit = (Integer)this.limits.get(type);
            if (limit == null) {
                queue = new TaskQueue();
            } else {
                queue = new TaskQueue(limit);
            }

            this.queues.put(type, queue);
        }

        return queue;
    }

    @Override
    public void clear() {
        Iterator iterator = this.queues.values().iterator();

        while(iterator.hasNext()) {
            TaskQueue queue = (TaskQueue)iterator.next();
            queue.clear();
        }

    }

    @Override
    public void removeTask(com.prirato.strategy.base.download3.DownloadConfig item) {
        MediaType type = item.getMediaType();
        if (type != null) {
            this.queueFor(type).remove(item);
        }

    }

    /**
     * Returns true only when every queue is empty or holds just the item with this id. For
     * example, if PIC holds only "a" and the others are empty, canSkip("a") is true and
     * canSkip("b") is false. Any queue with two items gives false.
     */
    public boolean canSkip(String id) {
        Iterator iterator = this.queues.values().iterator();

        while(iterator.hasNext()) {
            TaskQueue queue = (TaskQueue)iterator.next();
            int size = queue.size();
            if (size > 1) {
                return false;
            }

            if (size == 1) {
                com.prirato.strategy.base.download3.DownloadConfig item = queue.find(id);
                if (item == null) {
                    return false;
                }
            }
        }

        return true;
    }

    public List<com.prirato.strategy.base.download3.DownloadConfig> listAll() {
        LinkedList result = new LinkedList();
        Iterator iterator = this.queues.keySet().iterator();

        while(iterator.hasNext()) {
            MediaType type = (MediaType)iterator.next();
            // The keys come from existing queues, so queueFor here only returns them and never
            // adds to the map during the loop.
            TaskQueue queue = this.queueFor(type);
            result.addAll(queue.listTasks());
        }

        return result;
    }

    @Override
    public boolean hasTask(com.prirato.strategy.base.download3.DownloadConfig item) {
        return false;
    }
}
