/*
 * Keeps ints in an array that starts at 16 slots and doubles when full. Clear keeps the array, and
 * pop needs a non-empty stack.
 */
package VelteRen;

import java.util.Arrays;

public class MarkStack {
	private int[] items = new int[16];
	private int size;

	public void push(int value) {
		if (size == items.length) {
			items = Arrays.copyOf(items, size * 2);
		}
		items[size++] = value;
	}

	public int pop() {
		return items[--size];
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		size = 0;
	}

	public int size() {
		return size;
	}
}
