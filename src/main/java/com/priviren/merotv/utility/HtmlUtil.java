/*
 * Converts HTML to styled text and swaps each QuoteSpan for a StyledQuoteSpan, which draws a thin
 * coloured bar with a wider indent, while colouring the quoted text grey.
 */
package com.priviren.merotv.utility;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;

public class HtmlUtil {

	public static SpannableStringBuilder fromHtmlStyled(String source, Html.ImageGetter imageGetter) {
		SpannableStringBuilder to = (SpannableStringBuilder) Html.fromHtml(source, imageGetter, null);
		int n = to.length();
		QuoteSpan spans[] = to.getSpans(0, n, QuoteSpan.class);
		for(QuoteSpan span : spans) {
			// Both new spans reuse the old span's start, end and flags, so they cover exactly the
			// quoted range; the old span is removed only after its bounds are read.
			to.setSpan(new StyledQuoteSpan(), to.getSpanStart(span), to.getSpanEnd(span), to.getSpanFlags(span));
			to.setSpan(new ForegroundColorSpan(0xFF666666), to.getSpanStart(span), to.getSpanEnd(span), to.getSpanFlags(span));
			to.removeSpan(span);
		}
		return to;
	}

	public static Spanned fromHtml(String source) {
		return fromHtmlStyled(source, null); // no image loader - not needed
	}

	@SuppressLint("ParcelCreator")
	private static class StyledQuoteSpan extends QuoteSpan {
		public StyledQuoteSpan() {
			super(Color.parseColor("#064091"));
		}

		@Override
		public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
			// Saved and restored because the same Paint is then used to draw the text.
			Paint.Style style = paint.getStyle();
			int oldColor = paint.getColor();

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#064091"));

			// The bar is 5 pixels wide; dir is negative in right-to-left layouts, so the bar then
			// extends leftwards from x.
			canvas.drawRect(x, top, x + dir * 5, bottom, paint);

			paint.setStyle(style);
			paint.setColor(oldColor);
		}

		@Override
		public int getLeadingMargin(boolean first) {
			// The whole quote indent is 25 pixels, leaving a 20-pixel gap after the 5-pixel bar.
			return 25;
		}
	}
}
