/*
 * Parses one WKT element such as KEY["name", 1.0, SUB[...]] into an upper-case keyword and an
 * ordered list of values that are Strings, Numbers or nested Tokens, recursing for each nested
 * element. Callers then consume values with the get and find methods, each of which removes the
 * first matching value, so the order of calls decides which value each parameter receives.
 * checkNoRemaining afterwards reports any value left unread. Errors are raised as ParseException
 * with an offset into the text, and the ParsePosition is advanced past everything read.
 */
package com.zaltetia.android.maps.v3.crs;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class Token {
	/** Position of the first non-whitespace character. */
	private final int startIndex;

	/** The keyword on the left-hand side, or {@code null} if none. */
	public final String keyword;

	/** Values in the right-hand side, or {@code null} if none. May be an empty list. */
	private final List<Object> values;

	/**
	 * Wraps an already parsed element as the only value of a root with no keyword, so getElement
	 * on the root can find it like any child; startIndex 0 makes isAtStart true.
	 */
	Token(Token toplevel) {
		startIndex = 0;
		keyword    = null;
		values     = new LinkedList<Object>();
		values.add(toplevel);
    }

	Token(final ParserBase parser, final String text, final ParsePosition position)
			throws ParseException {
		final int start  = position.getIndex();
		final int length = text.length();
		int i = start;
		while (i < length && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		startIndex = i;
		// The keyword is the run of identifier characters after the blanks; an empty run, e.g.
		// text at '[' or '"', is an error at the first non-blank character.
		while (i < length && Character.isUnicodeIdentifierPart(text.charAt(i))) {
			i++;
		}
		if (i <= startIndex) {
			position.setErrorIndex(startIndex);
			throw unexpectedException(text, position);
		}
		keyword = text.substring(startIndex, i).toUpperCase(parser.symbols.locale);
		position.setIndex(i);
		int j;
		// Tries each opening bracket in turn, and j keeps the index of the one that matched so the
		// same-index closing bracket is required at the end, e.g. '(' must close with ')'. With no
		// bracket the token has values == null, which is what findAnonymousElement looks for.
		for (j=0;; j++) {
			if (j >= parser.symbols.openingBrackets.length) {
					values = null;
					return;
			}
			if (consumeChar(text, position, parser.symbols.openingBrackets[j])) {
				break;
			}
		}
		values = new LinkedList<Object>();
		do {
			/*
			 * At this point, current position should be inside WKT that we
			 * are parsing. It should have the content of the XXX in
			 * "XXX["name"...]", or have trailing character of "XXX[..., XXX[...",
			 * where XXX is keyword.
			 */

			/* check the position is still inside the text. */
			if ( position.getIndex() >= length) {
				throw missingCharacterException(parser.symbols.closingBracket, length);
			}

			/* check the head position is ", which means a String value trails. */
			if (consumeChar(text, position, parser.symbols.quote)) {
				i = position.getIndex();
				// A string runs to the next quote with no escaping, so a value cannot contain a
				// quote. closingQuote < i means no closing quote was found.
				int closingQuote = text.indexOf(parser.symbols.quote, i);
				if (closingQuote < i) {
					position.setErrorIndex(i+1);
					throw missingCharacterException(parser.symbols.quote, i+1);
				}
				// Blanks inside the quotes are trimmed, so " WGS 84 " yields "WGS 84".
				values.add(text.substring(i, closingQuote).trim());
				position.setIndex(closingQuote + 1);
			} else {
			/* The value does not start with ", so it is a Token or a Number. */

				i = position.getIndex();
				if (i >= length) {
					throw missingCharacterException(parser.symbols.closingBracket, length);
				}

				// An identifier start begins a nested element; anything else goes to the parser's
				// number parsing, and a null result is an error.
				if (Character.isUnicodeIdentifierStart(text.charAt(i))) {
					/* The sub element is parsed by a new Token. */
					values.add(new Token(parser, text, position));
				} else {
					final Number number = parser.parseNumber(text, position);
					if (number == null) {
						throw unexpectedException(text, position);
					}
					values.add(number);
				}
			}
		} while (consumeChar(text, position, parser.symbols.separator));
		// After the last value, when no separator follows, the bracket of the same index j as the
		// opening one must come next.
		expectChar(text, position, parser.symbols.closingBrackets[j]);
	}

	/**
	 * Skips blanks, then consumes expected if it is the next character. On a miss the position is
	 * still moved past the blanks; e.g. at "  ]" expecting ',' it returns false with the position
	 * on ']'.
	 */
	private static boolean consumeChar(final String text, final ParsePosition position, final char expected) {
		final int length = text.length();
		int i = position.getIndex();
		while (i < length) {
			final char c = text.charAt(i);
			if (!Character.isWhitespace(c)) {
				if (c != expected) break;
				position.setIndex(++i);
				return true;
			}
			i++;
		}
		position.setIndex(i);
		return false;
	}


	private void expectChar(final String text, final ParsePosition position, final char expected) throws ParseException {
		if (!consumeChar(text, position, expected)) {
			position.setErrorIndex(position.getIndex());
			throw unexpectedException(text, position);
		}
	}

	/**
	 * Uses the cause's localized message when message is null, so cause must then be non-null; the
	 * error offset is this element's start.
	 */
	public ParseException createException(final Exception cause, String message) {

		if (message == null) {
			message = cause.getLocalizedMessage();
		}
		final ParseException e = new ParseException(message, startIndex);
		e.initCause(cause);
		return e;
	}

	/**
	 * The offset is whatever error index the position holds, which is -1 unless set.
	 */
	private ParseException unexpectedException(final String text, final ParsePosition position) {
		return new ParseException(text, position.getErrorIndex());
	}

	private ParseException missingCharacterException(final char missing, final int index) {

		return new ParseException("missingCharacter " + missing, index);
	}

	/**
	 * Reports the error just after this element's keyword; e.g. DATUM starting at 10 gives offset
	 * 15.
	 */
	private ParseException missingParameterException(final String missing) {

		int index = startIndex;
		if (keyword != null) {
			index += keyword.length();
		}
		return new ParseException("missingParameter " + missing, index);
	}

	public boolean isAtStart() {
		return startIndex == 0;
	}

	/**
	 * Takes and removes the first remaining Number of any kind, skipping Strings and Tokens; the
	 * name only labels the error. E.g. values ["WGS 84", 6378137, 298.257] give 6378137, then
	 * 298.257 on the next call.
	 */
	public double getDouble(final String paramName) throws ParseException {

		final Iterator<Object> iterator = values.iterator();
		while (iterator.hasNext()) {
			final Object value = iterator.next();
			if (value instanceof Number) {
				iterator.remove();
				return ((Number) value).doubleValue();
			}
		}
		throw missingParameterException(paramName);
	}

	/**
	 * Like getDouble, but a Float or Double is removed before it is rejected, so it is gone from
	 * the list after the exception.
	 */
	public int getInt(final String paramName) throws ParseException {

		final Iterator<Object> iterator = values.iterator();
		while (iterator.hasNext()) {
			final Object value = iterator.next();
			if (value instanceof Number) {
				iterator.remove();
				final Number n = (Number) value;
				if (n instanceof Float || n instanceof Double) {
					throw new ParseException("The value is not a Integer.", startIndex);
				}
				return ((Number) value).intValue();
			}
		}
		throw missingParameterException(paramName);
	}

	public String getString(final String paramName) throws ParseException {

		final String value = findString(paramName);
		if (value != null) {
			return value;
		}
		throw missingParameterException(paramName);
	}

	/**
	 * Removes and returns the first remaining String, ignoring the argument; returns null when
	 * none is left.
	 */
	public String findString(final String ignore) {

		final Iterator<Object> iterator = values.iterator();
		while (iterator.hasNext()) {
			final Object value = iterator.next();
			if (value instanceof String) {
				iterator.remove();
				return (String) value;
			}
		}
		return null;
	}

	public Token getElement(final String keyword) throws ParseException {

		final Token element = findElement(keyword);
		if (element != null) {
			return element;
		}
		throw missingParameterException(keyword);
	}

	/**
	 * Removes the first nested Token with brackets whose keyword equals the argument in upper
	 * case; tokens without brackets are skipped. Repeated calls walk through siblings with the
	 * same keyword, as parseProjection does for PARAMETER.
	 */
	public Token findElement(String keyword) {

		keyword = keyword.toUpperCase();
		final Iterator<Object> iterator = values.iterator();
		while (iterator.hasNext()) {
			final Object value = iterator.next();
			if (value instanceof Token) {
				final Token element = (Token) value;
				if (element.values != null && element.keyword.equals(keyword)) {
					iterator.remove();
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Removes the first nested Token written without brackets; the pseudo keyword only names the
	 * error.
	 */
	public Token findAnonymousElement(final String pseudoKeyword) throws ParseException {

		final Iterator<Object> iterator = values.iterator();
		while (iterator.hasNext()) {
			Object value = iterator.next();
			if (value instanceof Token) {
				final Token element = (Token) value;
				if (element.values == null) {
					iterator.remove();
					return element;
				}
			}
		}
		throw missingParameterException(pseudoKeyword);
	}

	/**
	 * Reads without removing, so values must be non-null: a bracketed token or the root wrapper.
	 */
	public Object getFirstValue()  {

		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * A token without brackets always passes; the error offset is just after the keyword.
	 */
	public void checkNoRemaining() throws ParseException {

		if (values != null && !values.isEmpty()) {
			throw new ParseException("UNEXPECTED_PARAMETER", startIndex + keyword.length());
		}
	}

	@Override
	public String toString()  {

		return keyword;
	}
}
