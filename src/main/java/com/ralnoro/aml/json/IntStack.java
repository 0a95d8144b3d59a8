/*
 * Growable stack of int values kept in an array, whose top entry can be changed in place; the
 * encoder keeps one counter per open nesting level on it.
 */
package com.ralnoro.aml.json;

public final class IntStack
{
	private int size;
	private int[] data;
	
	public IntStack()
	{
		this(32);
	}
	
	public IntStack(int initialCapacity)
	{
		data = new int[initialCapacity];
	}
	
	public int size()
	{
		return size;
	}
	
	public void push(int value)
	{
		ensureCapacity(size + 1);
		data[size++] = value;
	}
	
	/**
	 * The methods that touch the top entry work on data[size - 1] and throw when the stack is
	 * empty, so a value must have been pushed first.
	 */
	public void incrementTopValue()
	{
		final int pos = size - 1;
		if (pos < 0)
			throw new IndexOutOfBoundsException();
		data[pos]++;
	}
	
	public void decrementTopValue()
	{
		final int pos = size - 1;
		if (pos < 0)
			throw new IndexOutOfBoundsException();
		data[pos]--;
	}

	public void setTopValue(int value)
	{
		final int pos = size - 1;
		if (pos < 0)
			throw new IndexOutOfBoundsException();
		data[pos] = value;
	}
	
	public int peek()
	{
		final int pos = size - 1;
		if (pos < 0)
			throw new IndexOutOfBoundsException();
		return data[pos];
	}
	
	public int pop()
	{
		if (size <= 0)
			throw new IndexOutOfBoundsException();
		return data[--size];
	}
	
	/**
	 * Only the count is reset; old values stay in the array and are overwritten by later pushes.
	 */
	public void clear()
	{
		size = 0;
	}

	/**
	 * Doubles the array once the requested size reaches its length, e.g. with 32 slots the 32nd
	 * push grows it to 64.
	 */
	private void ensureCapacity(int size)
	{
		if (data.length <= size)
		{
			final int[] newData = new int[data.length * 2];
			System.arraycopy(data, 0, newData, 0, data.length);
			data = newData;
		}
	}
}
