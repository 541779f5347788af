package com.fenvoza.healthcommunication.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Article body editor. A picture is an ImageSpan laid over the picture's file path in the text,
 * so the plain text keeps the path. Deleting part of a picture deletes the whole picture with its
 * path, so no broken path is left in the text.
 */
public class PictureAndTextEditorView extends EditText {
	/**
	 * Pictures partly hit by the edit that is under way.
	 */
	private List<ImageSpan> mCutImages = new ArrayList<ImageSpan>();

	public PictureAndTextEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mCutImages.clear();
				if (count == 0 || !(s instanceof Editable)) {
					return;
				}
				Editable text = (Editable) s;
				int end = start + count;
				for (ImageSpan span : text.getSpans(start, end, ImageSpan.class)) {
					int spanStart = text.getSpanStart(span);
					int spanEnd = text.getSpanEnd(span);
					// Only a picture that loses part of its path, not all of it, is left behind.
					if (spanStart < end && spanEnd > start && (spanStart < start || spanEnd > end)) {
						mCutImages.add(span);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCutImages.isEmpty()) {
					return;
				}
				List<ImageSpan> cut = new ArrayList<ImageSpan>(mCutImages);
				mCutImages.clear();
				for (ImageSpan span : cut) {
					int spanStart = s.getSpanStart(span);
					int spanEnd = s.getSpanEnd(span);
					s.removeSpan(span);
					if (spanStart >= 0 && spanEnd > spanStart) {
						s.delete(spanStart, spanEnd);
					}
				}
			}
		});
	}
}
