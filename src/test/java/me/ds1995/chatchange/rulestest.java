/*
 * Checks the rules the features rest on: edited settings are kept, colour codes depend on
 * permission, PermissionsEx prefixes have a precedence, and each command answers a mistake.
 */
package me.ds1995.chatchange;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, and their error paths. */
class rulestest extends servertest {
	@Test
	void configurationKeepsEditedTemplatesAndShowsWorldAliases() throws Exception {
		write("plugins/ChatChange/Configuration.yml", "Join: '{player} arrived in {world}'\nworlds:\n  nether: '&cNether'\n");
		start(false);
		// "join Alice nether" puts Alice in world nether, whose alias &cNether becomes §cNether in
		// both the join line and the chat line.
		has(run("join Alice nether", "Alice: hi"), "[CONSOLE] Alice arrived in §cNether", "[CONSOLE] §cNether Alice: hi");
		String config = read("plugins/ChatChange/Configuration.yml");
		// The edited Join line must survive enable, while the Quit key it lacked is added.
		assertTrue(config.contains("Join: '{player} arrived in {world}'") && config.contains("Quit:"), config);
	}

	@Test
	void chatColoursOnlyWithPermissionAndKeepsAmpersandSpaceAndPercent() throws Exception {
		start(false);
		String out = run("op Alice", "join Alice", "join Bob", "Alice: &aHi & bye 50%", "Bob: &aHi 50%");
		// Only Alice is op, and ops hold every permission here, so only her &a becomes §a; the
		// lone & and the 50% stay as typed.
		has(out, "[CONSOLE] world Alice: §aHi & bye 50%", "[CONSOLE] world Bob: &aHi 50%");
	}

	@Test
	void permissionsExOwnPrefixWinsElseTheLastGroupsNonEmptyOne() throws Exception {
		start(true);
		String out = run("join Alice", "join Bob", "Bob: hi", "Alice: /msg Bob yo");
		has(out, "[CONSOLE] §c[Owner] Bob §4* join the game", "[CONSOLE] world §c[Owner] Bob §4*: hi",
				"[Bob] From §6[Alice] Alice §4*: yo", "[Alice] To §c[Owner] Bob §4*: yo");
	}

	@Test
	void commandsAnswerMistakes() throws Exception {
		start(false);
		run("join Alice", "join Bob");
		// A false return makes PluginCommand.execute send the usage after the command's own
		// message.
		has(run("Alice: /msg Carol hi"), "[Alice] Player not found!", "[Alice] /msg <player> <message>");
		has(run("Alice: /reply"), "[Alice] No message");
		has(run("Alice: /r hi"), "[Alice] No previous message found!");
		has(run("Alice: /msg Bob hi", "quit Bob", "Alice: /r hi"), "[Alice] Player is not online!");
		has(run("/me waves"), "[CONSOLE] You can only use this command ingame!");
		has(run("Alice: /rename Alice"), "[Alice] /rename <player> <name>");
		has(run("/chatchange reolad"), "[CONSOLE] /chatchange reload");
	}
}
