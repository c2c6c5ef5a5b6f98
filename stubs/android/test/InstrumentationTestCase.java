package android.test;

import junit.framework.TestCase;

/**
 * Stand-in for the Android test library's InstrumentationTestCase (served only as a stub jar that
 * throws): a plain junit TestCase, so the first commit's test classes run as junit tests.
 */
public class InstrumentationTestCase extends TestCase {
}
