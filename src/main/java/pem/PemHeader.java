/*
 * Name and value pair with value-based equality: two headers are equal when their names match and
 * their values match, where null matches only null, and hashCode is consistent with that equality.
 */
package pem;

public class PemHeader
{
    private String name;
    private String value;

    public PemHeader()
    {
    }

    public PemHeader(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    private int hashPart(String text) {
        // Null hashes to 1, so a header with both fields null hashes to 1 + 31 * 1 = 32.
        return text == null ? 1 : text.hashCode();
    }

    private boolean equalStrings(String first, String second) {
        // The same reference, including both being null, counts as equal; if only one side is null
        // the strings are never equal.
        if (first != second) {
            return first != null && second != null ? first.equals(second) : false;
        } else {
            return true;
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof  PemHeader)) return false;

        PemHeader other = (PemHeader) o;
        if (other == this) {
            return true;
        } else {
            return this.equalStrings(this.name, other.name) && this.equalStrings(this.value, other.value);
        }
    }

    public int hashCode() {
        return this.hashPart(this.name) + 31 * this.hashPart(this.value);
    }

}
