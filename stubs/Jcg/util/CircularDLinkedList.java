// Small replacement of the Jcg util library that the project's files import: only the members they call.
package Jcg.util;

/** A ring of nodes, entered at 'first'. */
public class CircularDLinkedList<X> {
	public DListNode<X> first;
	int size = 0;

	/** A new ring holding the elements of the list, in order. */
	public CircularDLinkedList(DLinkedList<X> list) {
		for (DListNode<X> n = list.getFirst(); n != list.getEnd(); n = n.next) add(n.element);
	}

	private void add(X e) {
		if (first == null) {
			first = new DListNode<X>(e);
			first.next = first;
			first.prev = first;
			size = 1;
		} else insertBefore(first, e);
	}

	public DListNode<X> getFirst() { return first; }
	public int size() { return size; }
	public boolean isEmpty() { return size == 0; }

	public DListNode<X> insertAfter(DListNode<X> node, X e) {
		size++;
		return node.linkAfter(e);
	}

	public DListNode<X> insertBefore(DListNode<X> node, X e) {
		size++;
		return node.prev.linkAfter(e);
	}

	public void delete(DListNode<X> node) {
		node.unlink();
		size--;
		if (size == 0) first = null;
		else if (node == first) first = node.next;
	}

	public CircularDLinkedList<X> clone() {
		DLinkedList<X> list = new DLinkedList<X>();
		if (first != null) {
			DListNode<X> n = first;
			do {
				list.add(n.element);
				n = n.next;
			} while (n != first);
		}
		return new CircularDLinkedList<X>(list);
	}
}
