// Stand-in for the billing library's AcknowledgePurchaseParams (obfuscated name): a is the
// purchase token. The code makes it with null and sets the field.
package c.a.a.a;

public class a_2 {
    public String a;

    public a_2(Object unused) {
    }
}
