/*
 * A preference row that always carries the pref_image_layout widget, set in its XML constructor.
 */
package jp.co.ralvivia.chara;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

class InlineImagePreference extends Preference {
  public InlineImagePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWidgetLayoutResource(R.layout.pref_image_layout);
  }
}
