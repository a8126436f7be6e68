/*
 * Holds a string identifier together with a native pointer value and a byte index.
 */
package com.ixvovik.android;

class GCObject_t 
{
	public String gc_identifier;
	public long  native_pointer;
	public byte native_index;

	public GCObject_t(String identifier, long pointer, byte index) 
	{
		gc_identifier = identifier;
		native_pointer = pointer;
		native_index = index;
	}
}
