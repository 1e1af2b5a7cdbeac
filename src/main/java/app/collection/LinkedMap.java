/*
 * Keeps key/value entries in insertion order in a doubly linked list of Node, with a linear key
 * lookup and a put that never replaces an existing key. Each iterator it hands out is recorded in
 * a weak map. remove() tells every recorded iterator about the node before unlinking it, so an
 * iterator whose current or end node disappears moves to a neighbour instead. The forward and
 * backward iterators walk between two end nodes fixed at creation through one shared stepping
 * routine. The cursor iterator reads the live head and next links instead.
 */
package app.collection;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {
    Node head;
    private Node tail;

    // Live iterators, told about removed nodes so they can step past them
    private final WeakHashMap iterators = new WeakHashMap<>();

    /**
     * Changed only by append and remove, so size() is constant time rather than a walk of the
     * list.
     */
    private int size = 0;


    /**
     * Starts at tail and stops after head; registering it lets later removals move its position.
     */
    public Iterator descendingIterator() {
        BackwardIterator iterator = new BackwardIterator(tail, head);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Map.Entry firstEntry() {
        return head;
    }

    /**
     * Calls equals on each stored key in order from head and returns the first match, or null.
     * Stored keys are therefore expected to be non-null.
     */
    protected Node findNode(Object obj) {
        Node found = head;
        while (found != null && !found.key.equals(obj)) {
            found = found.next;
        }
        return found;
    }

    /**
     * Has no end node, unlike the node iterators, so it also reaches nodes appended after it was
     * created.
     */
    public CursorIterator cursorIterator() {
        CursorIterator it = new CursorIterator();
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    public Map.Entry lastEntry() {
        return tail;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LinkedMap)) {
            return false;
        } else {
            LinkedMap that = ((LinkedMap) other);
            // Differing sizes are rejected before any entries are walked.
            if (size() != that.size()) {
                return false;
            } else {
                Iterator iterator = iterator();
                Iterator thAt = that.iterator();

                // Entries are compared pairwise in list order, so two maps with the same entries
                // in a different order are unequal.
                while (iterator.hasNext() && thAt.hasNext()) {
                    Object a = iterator.next();
                    Object b = thAt.next();
                    if (a == null && b == null)
                        continue;
                    if (a == null || !a.equals(b))
                        return false;
                }

                // True only when both iterators run out on the same step.
                return iterator.hasNext() || thAt.hasNext() ? false : true;
            }
        }
    }

    /**
     * Does not look for an existing key; put does that check first. The new node becomes head as
     * well when the list is empty.
     */
    Node append(final Object key, final Object value) {
        final Node newNode = new Node(key, value);
        size++;
        final Node l = tail;
        if (l == null) {
            head = newNode;
        } else {
            l.next = newNode;
            newNode.prev = l;
        }
        tail = newNode;
        return newNode;
    }

    /**
     * An existing key keeps its entry, since Node.value is final, and the stored value is
     * returned. Otherwise the pair is appended and null is returned. For example, put("a",1) then
     * put("a",2) returns 1, and "a" still maps to 1.
     */
    public Object put(Object key, Object value) {
        Node n = findNode(key);
        if (n != null)
            return n.value;
        else
            append(key, value);
        return null;
    }

    public Object remove(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }

        size--;

        // Listeners run before unlinking, while node.prev and node.next still point at its
        // neighbours; their stepping code reads those links.
        if(!iterators.isEmpty()) {
            // Only iterators still reachable elsewhere remain as weak keys; collected ones have
            // already dropped out.
            Iterator iterator = iterators.keySet().iterator();
            while (iterator.hasNext()) {
                RemovalListener listener = (RemovalListener) iterator.next();
                listener.onNodeRemoved(node);
            }
        }

        final Node prev = node.prev;
        final Node next = node.next;

        // Removing the head moves head forward and removing the tail moves tail back; removing the
        // only node empties both.
        if (prev != null) {
            prev.next = next;
        } else {
            head = next;
        }

        if (node.next != null) {
            node.next.prev = prev;
        } else {
            tail = prev;
        }

        node.next = null;
        node.prev = null;

        return node.value;
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so maps that are equal under equals get equal hashes.
        int h = 0;
        Iterator iterator = iterator();

        for (; iterator.hasNext(); ) {
            h += ((Map.Entry) iterator.next()).hashCode();
        }
        return h;
    }

    @Override
    public Iterator iterator() {
        ForwardIterator iterator = new ForwardIterator(head, tail);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");

        Iterator iterator = iterator();

        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }


    /**
     * Key and value are fixed at creation; only the prev and next links change.
     */
    static class Node implements Map.Entry {
        Node next;
        Node prev;
        final Object key;
        final Object value;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof Node))
                return false;
            else {
                Node entry = ((Node) other);
                // Calls equals on this entry's key and value, so both must be non-null here.
                return key.equals(entry.key) && value.equals(entry.value) ? true : false;
            }
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Same formula as the Map.Entry contract: the key hash XOR the value hash.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public Object setValue(Object value) {
            // Entries are read-only; put also leaves existing values as they are.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

    }

    public abstract static class RemovalListener {
        abstract void onNodeRemoved(Node removed);
    }

    /**
     * current is the next node to return, or null when finished. end is the last node to return.
     * Subclasses set the direction through nextOf and previousOf.
     */
    private static abstract class NodeIterator extends RemovalListener implements Iterator {
        Node end;
        Node current;

        NodeIterator(Node current, Node end) {
            this.end = end;
            this.current = current;
        }

        abstract Node previousOf(Node current);

        abstract Node nextOf(Node current);

        /**
         * Returns null once current has reached end, or when end became null after removals
         * emptied the range.
         */
        private Node advance() {
            final Node c = current;
            if (c == end || end == null)
                return null;
            else {
                return nextOf(c);
            }
        }

        /**
         * Example: a forward iterator over A,B,C with current A and end C. Removing C moves end
         * back to B, so it yields A, then B, then stops. Removing A instead makes current B.
         */
        @Override
        public void onNodeRemoved(Node removed) {
            // When the only node left in range is removed, both become null and iteration ends;
            // the two checks below then no longer match.
            if(end == removed && removed == current) {
                end = null;
                current = null;
            }
            if(end == removed) {
                // For a forward iterator this is end.prev; if end was head it becomes null, which
                // advance treats as finished.
                end = previousOf(end);
            }
            if(current == removed) {
                current = advance();
            }
        }

        @Override
        public Map.Entry next() {
            // Returns null instead of throwing once exhausted.
            final Node current = this.current;
            this.current = advance();
            return current;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }
    }

    /**
     * Moves along prev links; previousOf follows next links, back toward where it started, for use
     * when end is removed.
     */
    private static class BackwardIterator extends NodeIterator {
        BackwardIterator(Node current, Node end) {
            super(current, end);
        }

        @Override
        Node previousOf(Node current) {
            return current.next;
        }

        @Override
        Node nextOf(Node current) {
            return current.prev;
        }
    }

    static class ForwardIterator extends NodeIterator {
        ForwardIterator(Node current, Node end) {
            super(current, end);
        }

        @Override
        Node previousOf(Node current) {
            return current.prev;
        }

        @Override
        Node nextOf(Node current) {
            return current.next;
        }
    }

    /**
     * current is the last node returned; atHead means the next call returns whatever head is at
     * that moment.
     */
    public class CursorIterator extends RemovalListener implements Iterator {

        private Node current;

        private boolean atHead = true;

        CursorIterator() {

        }

        @Override
        void onNodeRemoved(Node removed) {
            // Steps back to the predecessor so that next() returns the removed node's successor.
            // With no predecessor it resets to head.
            if (removed == current) {
                current = current.prev;
                atHead = current == null ? true : false;
            }
        }

        @Override
        public Map.Entry next() {
            if (atHead) {
                atHead = false;
                current = head;
            } else {
                // Once past the tail, current stays null and every later call returns null.
                current = current != null ? current.next : null;
            }

            return current;
        }

        @Override
        public boolean hasNext() {
            if(atHead)
                return head == null ? false: true;
            // False when current is null after running past the tail, or when it is the last node.
            return (current == null || current.next == null) ? false : true;
        }
    }
}
