package cn.com.talvevo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * A copy of the shipped home (src/main/home) in a new folder under target/, set as the program's
 * home (jit.signserver.home) before any of the program's classes read it.
 */
public final class TestHome {

	private TestHome() {
	}

	/**
	 * Each call makes a new folder, the nanoTime suffix keeping two homes of one name apart.
	 */
	public static File make(String name) throws IOException {
		final Path src = Paths.get("src/main/home");
		final Path home = Paths.get("target", "test-homes", name + "-" + System.nanoTime()).toAbsolutePath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = home.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else if (p.toString().endsWith(".jit")) {
					// .jit files are copied as raw bytes, unchanged.
					Files.copy(p, to);
				} else {
					// Every other file is read as UTF-8 text, and each ${signserver.home} in it
					// becomes the absolute path of this home.
					String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
					Files.write(to, text.replace("${signserver.home}", home.toString()).getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		// Set only once the copy is complete. The property is JVM-wide, so the home made last is
		// the one every later reader sees.
		System.setProperty("jit.signserver.home", home.toString());
		return home.toFile();
	}

	/** Writes a file of the home. */
	public static void write(File home, String name, String text) throws IOException {
		Files.write(new File(home, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
