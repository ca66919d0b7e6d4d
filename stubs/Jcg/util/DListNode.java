// Small replacement of the Jcg util library that the project's files import: only the members they call.
package Jcg.util;

/** A node of a doubly linked list; the lists' end node holds no element. */
public class DListNode<X> {
	X element;
	DListNode<X> next, prev;

	DListNode(X element) {
		this.element = element;
	}

	public X getElement() { return element; }
	public void setElement(X element) { this.element = element; }
	public DListNode<X> getNext() { return next; }
	public DListNode<X> getPrev() { return prev; }

	/** Links a new node holding e after this one. */
	DListNode<X> linkAfter(X e) {
		DListNode<X> node = new DListNode<X>(e);
		node.prev = this;
		node.next = next;
		next.prev = node;
		next = node;
		return node;
	}

	void unlink() {
		prev.next = next;
		next.prev = prev;
	}
}
