/*
 * Reads up to the first 12 bytes of a file and matches them against known image signatures in a
 * fixed order, falling back to jpg.
 */
package app.media;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells an image's type from its first bytes. */
public final class FileHashHelper {
    private static final String DEFAULT_EXTENSION = "jpg";

    public FileHashHelper(Context context) {
    }

    /** jpg, png, gif, webp or bmp by the file's signature; jpg when it is none of them or unreadable. */
    public String getExtension(File file) {
        // Twelve bytes is the longest prefix tested: the WEBP check needs bytes 8 to 11.
        byte[] head = new byte[12];
        int length = 0;
        try (InputStream in = new FileInputStream(file)) {
            int count;
            // A single read may return fewer bytes than asked, so this loops until 12 bytes arrive
            // or the stream ends; a 5-byte file leaves length 5.
            while (length < head.length && (count = in.read(head, length, head.length - length)) != -1) {
                length += count;
            }
        } catch (IOException e) {
            return DEFAULT_EXTENSION;
        }
        // Java bytes are signed, so masking with 0xff is needed to compare against 0xFF; unmasked,
        // that byte reads as -1.
        if (length >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (length >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        // RIFF is a generic container, so WEBP at offset 8 is also required; bytes 4 to 7 are not
        // checked.
        if (length >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        if (length >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // An empty file leaves length 0, fails every check and lands here.
        return DEFAULT_EXTENSION;
    }
}
