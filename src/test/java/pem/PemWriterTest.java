/*
 * Writes a single object through PemWriter into a string and checks the layout: a BEGIN marker,
 * the Base64 body broken into 64-character lines, then an END marker.
 */
package pem;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import org.junit.Test;

public class PemWriterTest {

    private static String write(PemObject object) throws Exception {
        StringWriter out = new StringWriter();
        PemWriter writer = new PemWriter(out);
        writer.writeObject(object);
        writer.close();
        // Platform line separators become \n so that splitting on \n gives the same lines on every
        // operating system.
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void wrapsBase64At64CharsBetweenMarkers() throws Exception {
        byte[] content = new byte[75]; // 100 Base64 characters
        Arrays.fill(content, (byte) 0xFF);
        String text = write(new PemObject("TEST KEY", content));
        String[] lines = text.split("\n");
        assertEquals("-----BEGIN TEST KEY-----", lines[0]);
        assertEquals(64, lines[1].length());
        // The 100 characters split as 64 plus 36, and 75 bytes is a multiple of three, so the last
        // line carries no padding.
        assertEquals(36, lines[2].length());
        assertEquals("-----END TEST KEY-----", lines[3]);
        assertEquals(4, lines.length);
    }
}
