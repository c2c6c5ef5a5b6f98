/*
 * Base for WKT parsers, holding the shared symbols. Subclasses implement parseElement and use
 * parseToken and parseNumber as readers that advance a ParsePosition through the text.
 */
package com.zaltetia.android.maps.v3.crs;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * 解析器基类：读出WKT元素（Token）与数字，数字按symbols的数字格式读，可带指数（1.0E-5）。
 */
public abstract class ParserBase implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final WktSymbols symbols;

	public ParserBase(WktSymbols symbols) {
		this.symbols = symbols;
	}

	/**
	 * 读出从position起的一个元素，包在无关键字的根Token中返回。
	 */
	protected Token parseToken(String text, ParsePosition position) throws ParseException {
		return new Token(new Token(this, text, position));
	}

	/**
	 * 从position起读一个数字；无法读出时返回null，position的errorIndex指向出错处。
	 */
	protected Number parseNumber(String text, ParsePosition position) {
		int i = position.getIndex();
		while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		// Leading whitespace is skipped first, so the number format starts at the first non-space
		// character.
		position.setIndex(i);
		Number number = symbols.numberFormat.parse(text, position);
		if (number == null) {
			position.setErrorIndex(i);
			return null;
		}
		i = position.getIndex();
		// The exponent is read here: an 'e' or 'E', an optional sign, then digits. If no digits
		// follow, the letter is left unread and the mantissa is returned alone.
		if (i < text.length() && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
			int j = i + 1;
			if (j < text.length() && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
				j++;
			}
			int digits = j;
			while (j < text.length() && Character.isDigit(text.charAt(j))) {
				j++;
			}
			if (j > digits) {
				// A leading '+' is dropped before parsing. For example, "1.5E+3" gives exponent 3
				// and 1500.0. Once an exponent is applied, the result is always a Double.
				int exponent = Integer.parseInt(text.substring(text.charAt(i + 1) == '+' ? i + 2 : i + 1, j));
				number = Double.valueOf(number.doubleValue() * Math.pow(10, exponent));
				position.setIndex(j);
			}
		}
		return number;
	}

	protected abstract Object parseElement(Token element) throws ParseException;
}
