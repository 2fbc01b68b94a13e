/*
 * Writes PEM text into a wrapped Writer. writeObject builds the object, then emits a BEGIN line,
 * one "Name: value" line per header followed by a blank line, the Base64 content wrapped into
 * lines, and an END line. Every line ends with BufferedWriter.newLine, the platform line
 * separator.
 */
package pem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.bouncycastle.util.Strings;

public class PemWriter extends BufferedWriter
{
    /**
     * Its length sets the wrap width for encoded content: 64 characters per line.
     */
    private char[] buffer = new char[64];
    private final int lineSeparatorLength;

    public PemWriter(Writer writer) {
        super(writer);
        String lineSeparator = Strings.lineSeparator();
        this.lineSeparatorLength = lineSeparator != null ? lineSeparator.length() : 2;
    }

    // Writes the encoded content in lines of at most buffer.length characters.
    private void writeEncoded(byte[] bytes) throws IOException {
        // Base64 output is ASCII, so casting each byte to char below gives the same character.
        bytes = org.bouncycastle.util.encoders.Base64.encode(bytes);

        // Example: 100 encoded characters make one line of 64 and one of 36. Empty content writes
        // no lines, so the END line follows the BEGIN or header block directly.
        for (int offset = 0; offset < bytes.length; offset += this.buffer.length) {
            int count;
            for (count = 0; count != this.buffer.length && offset + count < bytes.length; ++count) {
                this.buffer[count] = (char)bytes[offset + count];
            }
            this.write(this.buffer, 0, count);
            this.newLine();
        }

    }

    private void writeFooter(String type) throws IOException {
        StringBuilder line = new StringBuilder();
        line.append("-----END ");
        line.append(type);
        line.append("-----");
        this.write(line.toString());
        this.newLine();
    }

    private void writeHeader(String type) throws IOException {
        StringBuilder line = new StringBuilder();
        line.append("-----BEGIN ");
        line.append(type);
        line.append("-----");
        this.write(line.toString());
        this.newLine();
    }

    /**
     * Nothing is flushed here; the output stays buffered until the caller flushes or closes the
     * writer.
     */
    public void writeObject(PemObjectGenerator generator) throws IOException {
        PemObject pemObject = generator.build();

        this.writeHeader(pemObject.getType());
        // The blank line that separates headers from content is written only when at least one
        // header exists.
        if (!pemObject.getHeaders().isEmpty()) {
            Iterator headers = pemObject.getHeaders().iterator();
            while (headers.hasNext()) {
                PemHeader header = (PemHeader)headers.next();
                this.write(header.getName());
                this.write(": ");
                String value = header.getValue();
                this.write(value);
                this.newLine();
            }
            this.newLine();
        }
        this.writeEncoded(pemObject.getContent());
        this.writeFooter(pemObject.getType());
    }
}
