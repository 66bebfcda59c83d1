package com.calvonia.adplugin.example;

import com.calvonia.adplugin.CallType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the host on a calls file, one "methodName arg…" a line:
 * mvn -q test -Dtest=HostExample -Dcalls=example/calls.txt [-Droute=cocos2dx]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() throws Exception {
		boolean cocos2dx = "cocos2dx".equals(System.getProperty("route"));
		Host host = new Host(cocos2dx ? CallType.CALLTYPE_CALLBYCOCOS2DX : CallType.CALLTYPE_CALLBYUNITY, System.out::println);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			host.perform(line);
		}
	}
}
