package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the javabase64 library's Base64 (no registry serves it): encode(String) is the
 * Base64 of the text's UTF-8 bytes.
 */
public class Base64 {

	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
