package util.comm;

import java.util.LinkedList;

/** A FIFO queue shared between a producer thread and a consumer thread. */
public class myQueue<T> {
	private final LinkedList<T> list = new LinkedList<T>();

	public synchronized void enqueue(T item) {
		list.addLast(item);
	}

	public synchronized T dequeue() {
		return list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	public synchronized int size() {
		return list.size();
	}
}
