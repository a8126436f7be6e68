package com.b1g.mentalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MentalistTest extends GameHarness
{
	@Test
	public void FirstFrameStartsTheEngine()
	{
		assertEquals(game, Mentalist.g_currentActivity);
		assertTrue(Calls().isEmpty());
		
		Frame();
		List<String> calls = Calls();
		String files = game.getFilesDir().getAbsolutePath() + "/";
		assertEquals("ProcessNativeApplicationJNI(5d1c0e7a9b3f4c21, 1.0.0, " + files + ", assets, 320, 470)", calls.get(0));
	}
}
