/*
 * Holds the characters and number format a WKT parser uses: brackets, quote, value separator and
 * locale. US uses square brackets and a number format for its locale without grouping; FALLBACK
 * shares US's number format but sets round brackets as its single bracket pair. Token accepts
 * either bracket kind through openingBrackets and closingBrackets whatever the instance.
 * indexOfElement scans raw text for a keyword followed by an opening bracket outside quotes.
 */
package com.zaltetia.android.maps.v3.crs;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class WktSymbols {

	public static final WktSymbols US = new WktSymbols(Locale.US);
	public static final WktSymbols DEFAULT = US;
	public static final WktSymbols FALLBACK;
	static {
		// This runs after US is set, which the private constructor needs because it reads
		// US.numberFormat.
		FALLBACK = new WktSymbols();
		FALLBACK.openingBracket = '(';
		FALLBACK.closingBracket = ')';
	}

	final Locale locale;
	char openingBracket = '[', closingBracket = ']';
	final char openingBrace = '{', closingBrace = '}', quote = '"';
	         char separator = ',';
	final char space = ' ';
	final char[] openingBrackets = new char[] {'[', '('};
	final char[] closingBrackets = new char[] {']', ')'};

	final NumberFormat numberFormat;

	private WktSymbols() {
		this.locale = Locale.US;
		this.numberFormat = US.numberFormat;
	}

	/**
	 * The format writes at least 1 and up to 20 fraction digits; e.g. for a locale with a decimal
	 * comma, values are then written as ["x";1,5], so 1,5 stays one number.
	 */
	public WktSymbols(Locale locale) {
		this.locale = locale;
		numberFormat = NumberFormat.getNumberInstance(locale);
		numberFormat.setGroupingUsed(false);
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(20);

		if (numberFormat instanceof DecimalFormat) {
			char decimalSeparator = ((DecimalFormat) numberFormat).getDecimalFormatSymbols().getDecimalSeparator();
			if (decimalSeparator == ',') {
				// Avoid a clash between the decimal separator and the element separator.
				separator = ';';
			}
		}
	}

	/**
	 * True when AXIS, followed after optional blanks by an opening bracket, appears outside quoted
	 * text.
	 */
	public boolean containsAxis(CharSequence text) {
		return indexOfElement(text, "AXIS", 0) >= 0;
	}

	/**
	 * Returns the index of the opening bracket after the label, or -1. Identifiers are compared
	 * letter by letter in upper case; on a mismatch the rest of the identifier is skipped, so AXIS
	 * is not found inside TAXIS.
	 */
	private int indexOfElement(final CharSequence wkt, String label, int index) {
		assert label.equals(label.trim().toUpperCase(locale)) : label;
		assert label.indexOf('"') < 0 : label;
		boolean isQuoting = false;
		final int labelLength = label.length();
		final int length = wkt.length();
		if (index < length) {
			char c = wkt.charAt(index);
			scan:
			do {
				// Each quote toggles quoting, so keywords inside a quoted name are ignored; there
				// is no escape handling.
				if (c == '"') {
					isQuoting = !isQuoting;
				}
				if (!isQuoting && Character.isJavaIdentifierStart(c)) {
					for (int i=0; i<labelLength; i++) {
						c = Character.toUpperCase(c);
						if (c != label.charAt(i)) {
							// No match - skip the rest of this identifier and continue the outer loop.
							do {
								if (!Character.isJavaIdentifierPart(c)) continue scan;
								if (++index == length) return -1;
								c = wkt.charAt(index);
							} while(true);
						}
						if (++index == length) return -1;
						c = wkt.charAt(index);
					}
					while (Character.isWhitespace(c)) {
						if (++index == length) return -1;
						c = wkt.charAt(index);
					}
					for (int i=0; i<openingBrackets.length; i++) {
						if (c == openingBrackets[i]) {
							return index;
						}
					}
					// No opening bracket after the label - continue the outer loop from the current character.
					continue;
				}
				if (++index == length) return -1;
				c = wkt.charAt(index);
            } while (true);
		}
		return -1;
	}
}
