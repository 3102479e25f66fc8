package jp.co.ralvivia.chara.common;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * コメント入力欄の拡張クラスです。
 *
 */
public class MaximumLineBoundedEditText extends EditText{
	/**
	 * Upper bound on wrapped display lines, not on newline characters; setMaxLines replaces it.
	 */
	private static final int MAX_LINES_DEFAULT = 3;
	private int mMaxLines = MAX_LINES_DEFAULT;
	private long mToastTimestamp = -1;

	private InputFilter[] mInputFilters = new InputFilter[] {
		new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// 入力後の行数が最大行数を超えないか判定
				CharSequence tempSource = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length()));
				// Lays out the text as it would read after this edit, wrapped at the content width
				// (view width minus horizontal padding, at least 0 before the view is laid out), so
				// the count includes soft wraps.
				DynamicLayout layout = new DynamicLayout(tempSource, getPaint(), Math.max(0, getWidth() - getPaddingRight() - getPaddingLeft()), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
				int lineCount =0;	//>警告回避
				// A zero layout width counts as zero lines, so no input is rejected on that path.
				if (layout.getWidth() == 0) {
					lineCount = 0;
				} else {
					lineCount = layout.getLineCount();
				}
				// Rejects only edits that add characters; deletions and equal-length replacements
				// always pass, even when the text is already over the limit.
				if (lineCount > mMaxLines && end - start - (dend -dstart) > 0) {
					// Returning "" drops the incoming text; null keeps it unchanged.
					return "";
				}
				return null;
			}
		}
	};

	public MaximumLineBoundedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the whole filter array, including filters set earlier in the constructor chain.
		setFilters(mInputFilters);
	}

	/**
	 * Does not call super, so only the filter's limit changes, not the view's own line limit.
	 */
	@Override
	public void setMaxLines(int maxLines) {
		mMaxLines = maxLines;
	}

	@Override
	public int getMaxLines() {
		return mMaxLines;
	}
}
