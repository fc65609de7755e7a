package me.ds1995.chatchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Starts the stand-in server in target/server (the tests' working directory), emptied before each
 * test, with the plug-in loaded from target/classes and, where asked, the PermissionsEx stand-in
 * with the sample permissions.yml from stubs/permissionsex.
 */
abstract class servertest {
	private ByteArrayOutputStream printed;
	private Server server;

	@BeforeEach
	void clean() throws IOException {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		new File("plugins/ChatChange").mkdirs();
	}

	/** Writes a file under the server folder, e.g. before a start. */
	static void write(String path, String text) throws IOException {
		Files.writeString(Path.of(path), text);
	}

	static String read(String path) throws IOException {
		return Files.readString(Path.of(path));
	}

	void start(boolean pex) throws Exception {
		printed = new ByteArrayOutputStream();
		server = new Server(new PrintStream(printed, true, StandardCharsets.UTF_8));
		File classes = new File("../classes");
		if (pex) {
			new File("plugins/PermissionsEx").mkdirs();
			Files.copy(Path.of("../../stubs/permissionsex/permissions.yml"), Path.of("plugins/PermissionsEx/permissions.yml"),
					StandardCopyOption.REPLACE_EXISTING);
			server.load(classes, new File(PermissionsEx.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} else {
			server.load(classes);
		}
		server.enable();
	}

	/** Runs console lines and returns all that was printed since the last call. */
	String run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String out = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return out;
	}

	/** Fails, showing all that was printed, unless each line was printed whole. */
	static void has(String printed, String... lines) {
		for (String line : lines) {
			assertTrue(("\n" + printed).contains("\n" + line + "\n"), "missing \"" + line + "\" in:\n" + printed);
		}
	}

	void stop() {
		server.stop();
	}
}
