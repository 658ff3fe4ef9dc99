/*
 * Starts the app under AppRunner and checks that the first screen shown is the home tab,
 * ActivityIndex.
 */
package com.gallalin.ui;

import static org.junit.Assert.assertTrue;

import host.AppRunner;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void startReachesTheHomeTab() {
		assertTrue(Screens.shown(StartScreen.start()) instanceof ActivityIndex);
	}
}
