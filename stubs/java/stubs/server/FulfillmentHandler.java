// Stand-in for the outside fulfillment service: the part of the stub HTTP server that serves the catalogue, the cover
// previews and the article archives from a folder of folios. Sizes and MD5s are computed from the files themselves.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET catalogue (JSON), folios/&lt;id&gt;/Folio.xml, preview/&lt;id&gt;/portrait|landscape and folios/&lt;id&gt;/&lt;article&gt;.zip under
 * its mount path. A folio is a sub-folder with a Folio.xml (its id is that file's folio id), its articles the
 * sub-folders with one (an article's id is its folder name); a folio is free unless its Folio.xml says isFree="false".
 */
public class FulfillmentHandler implements HttpHandler {
	private final File _foliosDir;

	public FulfillmentHandler(File foliosDir) {
		_foliosDir = foliosDir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String context = exchange.getHttpContext().getPath();
		String[] parts = path.substring(Math.min(path.length(), context.length())).replaceAll("^/+", "").split("/");
		byte[] body = null;
		String type = "application/octet-stream";
		if (parts.length == 1 && parts[0].equals("catalogue")) {
			body = catalogue().getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (parts.length == 3 && parts[0].equals("preview") && folio(parts[1]) != null) {
			File preview = findImage(folio(parts[1]));
			body = preview == null ? null : Files.readAllBytes(preview.toPath());
			type = preview == null || preview.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
		} else if (parts.length == 3 && parts[0].equals("folios") && folio(parts[1]) != null) {
			File folio = folio(parts[1]);
			if (parts[2].equals("Folio.xml")) {
				body = Files.readAllBytes(new File(folio, "Folio.xml").toPath());
				type = "text/xml";
			} else if (parts[2].endsWith(".zip") && isFolio(new File(folio, parts[2].substring(0, parts[2].length() - 4)))) {
				body = zip(new File(folio, parts[2].substring(0, parts[2].length() - 4)));
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String catalogue() throws IOException {
		StringBuilder json = new StringBuilder("{\"folios\":[");
		String sep = "";
		for (File folio : sorted(_foliosDir)) {
			if (!isFolio(folio)) {
				continue;
			}
			String xml = new String(Files.readAllBytes(new File(folio, "Folio.xml").toPath()), StandardCharsets.UTF_8);
			json.append(sep).append("{\"id\":\"").append(folioId(folio)).append("\",\"isFree\":")
					.append(!xml.matches("(?s).*isFree\\s*=\\s*\"false\".*")).append(",\"articles\":[");
			String articleSep = "";
			for (File article : sorted(folio)) {
				if (isFolio(article)) {
					byte[] zip = zip(article);
					json.append(articleSep).append("{\"id\":\"").append(article.getName()).append("\",\"size\":")
							.append(zip.length).append(",\"md5\":\"").append(md5(zip)).append("\"}");
					articleSep = ",";
				}
			}
			json.append("]}");
			sep = ",";
		}
		return json.append("]}").toString();
	}

	/** The folio folder whose Folio.xml has this id, or null. */
	private File folio(String id) throws IOException {
		for (File folio : sorted(_foliosDir)) {
			if (isFolio(folio) && id.equals(folioId(folio))) {
				return folio;
			}
		}
		return null;
	}

	private static String folioId(File folio) throws IOException {
		Matcher id = Pattern.compile("<folio\\s[^>]*\\bid=\"([^\"]*)\"").matcher(
				new String(Files.readAllBytes(new File(folio, "Folio.xml").toPath()), StandardCharsets.UTF_8));
		return id.find() ? id.group(1) : folio.getName();
	}

	private static boolean isFolio(File dir) {
		return new File(dir, "Folio.xml").isFile();
	}

	private static File[] sorted(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static File findImage(File dir) {
		for (File f : sorted(dir)) {
			String name = f.getName().toLowerCase();
			File found = f.isDirectory() ? findImage(f) : (name.endsWith(".png") || name.endsWith(".jpg") ? f : null);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The article folder as a zip, entries relative to it, in name order so the bytes are stable. */
	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addEntries(zip, dir, "");
		}
		return bytes.toByteArray();
	}

	private static void addEntries(ZipOutputStream zip, File dir, String prefix) throws IOException {
		for (File f : sorted(dir)) {
			if (f.isDirectory()) {
				addEntries(zip, f, prefix + f.getName() + "/");
			} else {
				ZipEntry entry = new ZipEntry(prefix + f.getName());
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
