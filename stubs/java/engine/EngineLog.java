package engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in part of the native game engine (stubs/native/engine.c): every native call made into
 * the engine stand-in arrives here as one text line, which is printed and kept for tests to read.
 */
public class EngineLog
{
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	
	static void add(String line)
	{
		System.out.println("engine: " + line);
		lines.add(line);
	}
}
