/*
 * Tests how LUser combines class keys with per-user additions and removals, how a master key or an
 * empty key grants access, and what its text output shows and hides.
 */
package it.garlevan.tpf.common.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LUserTest {

	@Test
	void userKeysChangeClassKeys() {
		LUser u = new LUser();
		u.setLogin("mrossi");
		u.setChiaviUtente("-b +c d");
		u.setChiavi("a b");
		// The user keys apply even when set first: "a b" with "-b +c d" gives A C D, in upper
		// case, and a bare d adds like +d.
		assertEquals("A C D", u.getSetOfActiveKeys());
		assertTrue(u.hasKey("c"));
		assertFalse(u.hasKey("b"));
		assertEquals("=== Chiavi di mrossi ===\n[A, C, D]\n", u.dumpKeys());
		assertFalse(u.userLoggedOn());
		u.setUserId(" 7 ");
		// A padded user id still counts as logged on.
		assertTrue(u.userLoggedOn());
		u.setPassword("segreta");
		u.setToken("t0k3n");
		String dump = u.toString();
		assertTrue(dump.contains("Login        : mrossi\n"));
		// The text output leaves out the password and the token.
		assertFalse(dump.contains("segreta") || dump.contains("t0k3n"));
	}

	@Test
	void removalTakesOneOccurrenceAndIgnoresUnknownKeys() {
		LUser u = new LUser();
		u.setChiavi("a a");
		u.setChiaviUtente("-a -z");
		// -a removes only one of the two a entries, and -z is ignored.
		assertEquals("A", u.getSetOfActiveKeys());
	}

	@Test
	void masterKeyAndEmptyKeyGrantAll() {
		LUser u = new LUser();
		assertEquals("", u.getSetOfActiveKeys());
		assertFalse(u.hasKey("a"));
		// The empty key is always held, and a master key of "1" grants every key.
		assertTrue(u.hasKey(""));
		u.setMasterkey("1");
		assertTrue(u.hasKey("a"));
	}
}
