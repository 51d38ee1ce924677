/*
 * Constructs o from null and a new i, then expects a("text", 0) on it to return null.
 */
package android.support.v4.view.a;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The node provider bridge's text search, with a provider that finds no nodes. */
public class NodeProviderBridgeTest {

	@Test
	public void textSearchFindingNothingGivesNull() {
		assertNull(new o(null, new i()).a("text", 0));
	}
}
