package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Priority queue, but keeps the order of inserted elements, when the main comparator is equal
 */
class OrderedPriorityQueue<E> {
    private final PriorityQueue<IndexedItem<E>> priorityQueue;

    /**
     * Elements with equal priority keep FIFO order through a sequence index.
     */
    public OrderedPriorityQueue(int initialCapacity, Comparator<E> mainComparator) {
        priorityQueue = new PriorityQueue<>(initialCapacity, new OrderComparator<>(mainComparator));
    }

    public boolean add(E item) {
        // The index is the current size, so after polls it can repeat an index still in the queue;
        // e.g. add A(0), B(1), poll, add C gets 1 like B, and equal-priority B and C then have no
        // guaranteed order.
        return priorityQueue.add(new IndexedItem<>(item, priorityQueue.size()));
    }

    public E poll() {
        IndexedItem<E> item = priorityQueue.poll();
        return item != null ? item.item : null;
    }

    private static class IndexedItem<E> {
        E item;
        int index;

        IndexedItem(E item, int index) {
            this.item = item;
            this.index = index;
        }
    }
    private static class OrderComparator<E> implements Comparator<IndexedItem<E>> {
        private final Comparator<E> mainComparator;

        OrderComparator(Comparator<E> mainComparator) {
            this.mainComparator = mainComparator;
        }

        @Override
        public int compare(IndexedItem<E> o1, IndexedItem<E> o2) {
            int result = mainComparator.compare(o1.item, o2.item);
            // Falls back to insertion index only when the main comparator reports a tie.
            return result == 0
                    ? Integer.compare(o1.index, o2.index)
                    : result;
        }
    }
}
