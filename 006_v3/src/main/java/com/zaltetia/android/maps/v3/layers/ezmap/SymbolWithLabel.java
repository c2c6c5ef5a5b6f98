/*
 * Pairs a Symbol with a TextSymbol in two package-visible fields.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import com.zaltetia.android.maps.v3.symbol.Symbol;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

class SymbolWithLabel
{
	Symbol symbol;

	TextSymbol textSymbol;
}
