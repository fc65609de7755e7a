package me.ds1995.chatchange;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test a job, each through the plug-in as the stand-in server loads and runs it. */
class jobstest extends servertest {
	@Test
	void enableCreatesTheFilesWithTheirDefaults() throws Exception {
		start(false);
		assertTrue(read("plugins/ChatChange/Configuration.yml").contains("Global chat: '{world} {prefix}{player}{suffix}: {message}'"));
	}
}
