// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): the payload of a JOSE object, as text.
package payload;

public final class Payload {
    public final String text;

    public Payload(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
