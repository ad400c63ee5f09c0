/*
 * Extends Html.fromHtml with handling for code, center and list tags by editing the output as tags
 * open and close. Opening code or center places a zero-length marker span, and the matching close
 * swaps it for the real style span over the text written in between. ul, ol and dd go on a stack
 * whose depth sets list indentation, and closing li formats the line just written.
 */
package ui.html;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

	private static class CenterMarker {
	}

	private static class CodeMarker {
	}

	/**
	 * Running number for ol items; opening or closing any ul, ol or dd resets it to 0.
	 */
	private int olIndex;
	private Vector<String> tagStack;

	public HtmlTagHandler() {
		this.olIndex = 0;
		this.tagStack = new Vector<String>();
	}

	/**
	 * Example: center opened at length 0 and closed at length 2 appends a newline and centers
	 * 0..3; if nothing was written between the tags, only the marker is removed.
	 */
	private void closeSpan(Editable output, Class mark, Object span, boolean addNewLine) {
		Object obj = this.findMarkedSpan(output, mark);
		int start = output.getSpanStart(obj);
		int len = output.length();
		output.removeSpan(obj);
		if (start != len) {
			if (addNewLine) {
				output.append("\n");
				len++;
			}
			output.setSpan(span, start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private Object findMarkedSpan(Editable text, Class mark) {
		Object[] spans = text.getSpans(0, text.length(), mark);
		if (spans.length == 0) return null;
		// Scans from the end of the array getSpans returns and accepts only spans flagged
		// SPAN_MARK_MARK, which is how openMarker tags its markers.
		for (int i = spans.length; i > 0; i--) {
			if (text.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
				return spans[i - 1];
			}
		}

		return null;
	}

	private void handleListItem(Editable output) {
		if (this.tagStack.lastElement().equals("ul")) {
			output.append("\n");
			// split drops the trailing empty string, so the last element is the item's text, and
			// the extra -1 steps back over the appended newline. Example: "a\nfoo" becomes
			// "a\nfoo\n", the last line is "foo", start = 6 - 3 - 1 = 2.
			String[] lines = output.toString().split("\n");
			int start = output.length() - lines[lines.length - 1].length() - 1;
			output.setSpan(new BulletSpan(15 * this.tagStack.size()), start, output.length(), 0);
		} else if (this.tagStack.lastElement().equals("ol")) {
			olIndex++;
			output.append("\n");
			String[] lines = output.toString().split("\n");
			// 15 per open container, so an item two lists deep is indented by 30.
			int indentation = 15 * this.tagStack.size();
			int start = output.length() - lines[lines.length - 1].length() - 1;
			output.insert(start, olIndex + ". ");
			output.setSpan(new LeadingMarginSpan.Standard(indentation), start, output.length(), 0);
		}
	}

	private void openMarker(Editable output, Object mark) {
		int len = output.length();
		output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

		boolean isContainer = tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd");

		if (opening) {
			if (!isContainer) {
				Object mark;
				if (tag.equalsIgnoreCase("code")) {
					mark = new CodeMarker();
				} else if (tag.equalsIgnoreCase("center")) {
					mark = new CenterMarker();
				} else {
					return;
				}
				this.openMarker(output, mark);
			} else {
				this.tagStack.add(tag);
				this.olIndex = 0;
			}
		} else {
			if (!isContainer) {

				if (tag.equalsIgnoreCase("li")) {
					this.handleListItem(output);
				} else if (tag.equalsIgnoreCase("code")) {
					this.closeSpan(output, CodeMarker.class, new TypefaceSpan("monospace"), false);
				} else if (tag.equalsIgnoreCase("center")) {
					this.closeSpan(output, CenterMarker.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), true);
				}

			} else {
				this.tagStack.remove(tag);
				this.olIndex = 0;
			}
		}
	}
}
