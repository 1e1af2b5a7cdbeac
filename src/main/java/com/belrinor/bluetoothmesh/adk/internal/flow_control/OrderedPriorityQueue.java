package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Priority queue, but keeps the order of inserted elements, when the main comparator is equal
 */
class OrderedPriorityQueue<E> {
    private final PriorityQueue<IndexedItem<E>> priorityQueue;
    private int nextIndex = 0;

    /**
     * Elements with equal priority keep FIFO order through a sequence index.
     */
    public OrderedPriorityQueue(int initialCapacity, Comparator<E> mainComparator) {
        priorityQueue = new PriorityQueue<>(initialCapacity, new OrderComparator<>(mainComparator));
    }

    public boolean add(E item) {
        // The index comes from a counter that only grows, so a later item always gets a higher
        // index than every item added before it.
        return priorityQueue.add(new IndexedItem<>(item, nextIndex++));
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
