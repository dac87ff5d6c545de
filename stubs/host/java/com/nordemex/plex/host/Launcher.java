package com.nordemex.plex.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start of the program here: Robolectric stands in for the device (a 1080 x 1920 phone). Runs the Host (game-server stand-in, then
 * MainActivity) and feeds it the typed commands of standard input, one a line, until the input ends (README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {

	/** コマンド読込ループ */
	@Test
	public void run() throws Exception {
		Host host = new Host(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			host.run(line);
		}
		host.server.stop();
	}
}
