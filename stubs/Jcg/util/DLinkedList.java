// Small replacement of the Jcg util library that the project's files import: only the members they call.
package Jcg.util;

/**
 * A doubly linked list closed by an end node without element: getFirst().getPrev() and
 * getLast().getNext() are that node, getEnd(). Insertions and deletions act on the nodes given.
 */
public class DLinkedList<X> {
	DListNode<X> end = new DListNode<X>(null);
	int size = 0;

	public DLinkedList() {
		end.next = end;
		end.prev = end;
	}

	public DListNode<X> getFirst() { return end.next; }
	public DListNode<X> getLast() { return end.prev; }
	public DListNode<X> getEnd() { return end; }
	public int size() { return size; }
	public boolean isEmpty() { return size == 0; }

	public void add(X e) { addLast(e); }

	public void addLast(X e) {
		end.prev.linkAfter(e);
		size++;
	}

	public void addFirst(X e) {
		end.linkAfter(e);
		size++;
	}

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
	}

	public DLinkedList<X> copy() {
		DLinkedList<X> result = new DLinkedList<X>();
		for (DListNode<X> n = getFirst(); n != end; n = n.next) result.add(n.element);
		return result;
	}
}
