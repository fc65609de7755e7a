/*
 * Checks each feature of the plug-in end to end: a test starts the server through
 * servertest.start, with or without the sample PermissionsEx permissions, feeds console lines
 * through run and checks the printed lines with has. A printed line reads "[receiver] text", so
 * each check also names who received the message.
 */
package me.ds1995.chatchange;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test a job, each through the plug-in as the stand-in server loads and runs it. */
class jobstest extends servertest {
	@Test
	void enableCreatesTheFilesWithTheirDefaults() throws Exception {
		start(false);
		assertTrue(read("plugins/ChatChange/Configuration.yml").contains("Global chat: '{world} {prefix}{player}{suffix}: {message}'"));
		assertTrue(read("plugins/ChatChange/Tabcolor.yml").contains("owner: '&C'"));
		assertTrue(read("plugins/ChatChange/Playernames.yml").contains("Notch: Developer"));
	}

	@Test
	void joinAppliesTheStoredNameInTheJoinTemplate() throws Exception {
		write("plugins/ChatChange/Playernames.yml", "Alice: Ally\n");
		start(false);
		has(run("join Alice"), "[CONSOLE] Ally join the game");
	}

	@Test
	void quitUsesTheQuitTemplate() throws Exception {
		start(false);
		// Checked at Alice because Server.quit removes Bob from the online players before it
		// broadcasts, so Bob never receives the quit line.
		has(run("join Alice", "join Bob", "quit Bob"), "[Alice] Bob leaved the game");
	}

	@Test
	void chatUsesTheGlobalChatTemplate() throws Exception {
		start(false);
		// Without PermissionsEx the prefix and suffix are empty, and a join with no world lands in
		// "world", so the template gives "world Alice: hello".
		has(run("join Alice", "join Bob", "Alice: hello"), "[Bob] world Alice: hello");
	}

	@Test
	void msgSendsBothTemplates() throws Exception {
		start(false);
		has(run("join Alice", "join Bob", "Alice: /msg Bob hi there"), "[Bob] From Alice: hi there", "[Alice] To Bob: hi there");
		has(run("/msg alice hi"), "[Alice] From Console: hi", "[CONSOLE] To Alice: hi");
	}

	@Test
	void tellSendsBothTemplatesAndTheTargetCanReply() throws Exception {
		start(false);
		// The target is typed as the start of his name in lower case: reply must find the pair under Bob's name.
		has(run("join Alice", "join Bob", "Alice: /tell bo hi"), "[Bob] From Alice: hi", "[Alice] To Bob: hi");
		has(run("Bob: /r yo"), "[Alice] From Bob: yo", "[Bob] To Alice: yo");
	}

	@Test
	void rAndReplyAnswerTheLastPartner() throws Exception {
		start(false);
		// Carol is online too, so the reply must reach Alice, the last partner.
		run("join Alice", "join Bob", "join Carol", "Alice: /msg Bob hi");
		has(run("Bob: /r yo"), "[Alice] From Bob: yo", "[Bob] To Alice: yo");
		has(run("Alice: /reply ok"), "[Bob] From Alice: ok");
	}

	@Test
	void sayBroadcastsTheSayTemplate() throws Exception {
		start(false);
		has(run("join Alice", "/say hello all"), "[Alice] ATTENTION! Console: hello all", "[CONSOLE] ATTENTION! Console: hello all");
	}

	@Test
	void meBroadcastsTheMeTemplate() throws Exception {
		start(false);
		has(run("join Alice", "join Bob", "Alice: /me waves"), "[Bob] Alice waves");
	}

	@Test
	void renameSetsTheDisplayNameAndKeepsItForTheNextJoin() throws Exception {
		start(false);
		has(run("join Alice", "join Bob", "Alice: /rename bob Bobby the Great", "Bob: hi"), "[Alice] world Bobby the Great: hi");
		// Restarting keeps the files, since clean runs only before each test, so Bob's name comes
		// back from Playernames.yml.
		stop();
		start(false);
		has(run("join Bob"), "[CONSOLE] Bobby the Great join the game");
	}

	@Test
	void reloadReadsTheFilesAgainAndColoursTheTabList() throws Exception {
		start(false);
		run("join Alice");
		write("plugins/ChatChange/Tabcolor.yml", "Player:\n  Alice: '&a'\n");
		// A list line reads name, display name, list name and world; the new §a colour shows only
		// after the reload.
		has(run("/chatchange reload", "list"), "[CONSOLE] ChatChange reloaded!", "[CONSOLE] Alice | Alice | §aAlice | world");
	}

	@Test
	void tabColourOfThePlayerOverridesTheGroupAndLongNamesStayPlain() throws Exception {
		write("plugins/ChatChange/Tabcolor.yml", "Group:\n  owner: '&c'\n  builder: '&9'\nPlayer:\n  Alice: '&a'\n  Abcdefghijklmno: '&e'\n");
		start(true);
		// Abcdefghijklmno has 15 letters, so a two-character colour code would make its list name
		// 17 long, and it is expected uncoloured; Bob, with no Player entry, gets his group's §9.
		has(run("join Alice", "join Bob", "join Abcdefghijklmno", "list"), "[CONSOLE] Alice | Alice | §aAlice | world",
				"[CONSOLE] Bob | Bob | §9Bob | world", "[CONSOLE] Abcdefghijklmno | Abcdefghijklmno | Abcdefghijklmno | world");
	}

	@Test
	void permissionsExPrefixAndSuffixFillTheTemplates() throws Exception {
		start(true);
		has(run("join Alice", "Alice: hi"), "[CONSOLE] world §6[Alice] Alice §4*: hi");
	}
}
