/*
 * Stores every new instance in the static field made, so a test can read the last one constructed.
 */
package cn.sharesdk.a;

/** The edit page that e loads by name, for the tests: it keeps the last one made. */
public class EditPage extends b {
	static EditPage made;

	public EditPage() {
		made = this;
	}
}
