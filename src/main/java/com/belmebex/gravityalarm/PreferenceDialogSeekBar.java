/*
 * Shows an integer preference as a dialog with a slider bounded by minimum and maximum attributes
 * from the layout XML, and saves the chosen value when OK is pressed. Opening the dialog reads the
 * stored value, falling back to the XML default; each slider move updates the current value and
 * its label; closing with OK persists it and rewrites the summary. The preference key picks one of
 * three label formats, and any other key leaves the label and summary unchanged.
 */
package com.belmebex.gravityalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class PreferenceDialogSeekBar extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	
    Context mContext;
    
    String dialogMessage;

    private String manualDelayStart;
    private String manualDelayStartSuffix;
    
    private String manualVolume;
    private String manualVolumeSuffix;

	private String manualDelayActivate;

    
    
	// Статические и окончательные строки
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android"; // извлекаем
																							// значение
																							// из
																							// DefaultValue,
																							// MinValue
																							// , MaxValue
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_MAX_VALUE = "maxValue";
	private static final String ATTR_MIN_VALUE = "minValue";
	/**
	 * The custom minValue and maxValue attributes are read from this app's namespace, while
	 * defaultValue comes from the standard android namespace.
	 */
	private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.belmebex.gravityalarm";

	// Значения по умолчанию в DefaultValue, MinValue, MaxValue
	private static final int DEFAULT_CURRENT_VALUE = 10;
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_MIN_VALUE = 0;

	// Значения DefaultValue, MaxValue, MinValue из xml
	private final int mDefaultValue, mMaxValue, mMinValue;

	// Текущее значение
	private int mCurrentValue;

	private TextView mValueText;
	private SeekBar mSeekBar;

	SharedPreferences shared;
	private String key;

	/**
	 * The bounds are fixed at construction; without the attributes the range is 0 to 100 with a
	 * default of 10.
	 */
	public PreferenceDialogSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Здесь мы извлекаем значения из xml
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE,
				DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE,
				DEFAULT_MAX_VALUE);
		mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS,
				ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);

		manualDelayStart = context.getString(R.string.delay_seek_bar_dialog_summary);
		manualDelayStartSuffix = context.getString(R.string.delay_progress_suffx);

		manualVolume = context.getString(R.string.volume_seek_bar_dialog_summary);
		manualVolumeSuffix = context.getString(R.string.volume_progress_suffx);
		
		manualDelayActivate = context.getString(R.string.delay_seek_bar_dialog_activate_summary);
	}

	@Override
	protected View onCreateDialogView() {

		// Read on each opening, so a value left unsaved by Cancel is dropped and the stored one is
		// shown again.
		mCurrentValue = getPersistedInt(mDefaultValue);
		key = getKey();

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.preference_dialog_seekbar, null);

		((TextView) view.findViewById(R.id.min_value)).setText(Integer
				.toString(mMinValue));
		((TextView) view.findViewById(R.id.max_value)).setText(Integer
				.toString(mMaxValue));

		mSeekBar = view.findViewById(R.id.seek_bar);
		// The slider always counts from zero, so its range and position are offset by the minimum:
		// with min 5, max 60 and a stored 10, the bar gets max 55 and progress 5.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = view.findViewById(R.id.current_value);
		// The preference needs a key here, since its value picks the label; volume has no space
		// before its suffix, and the activation delay uses the start delay's suffix.
		if(key.equals("manual_delay_start")){
			mValueText.setText(Integer.toString(mCurrentValue) + " " + manualDelayStartSuffix);
		}
		else if(key.equals("manual_volume")){
			mValueText.setText(Integer.toString(mCurrentValue) + manualVolumeSuffix);
		}
		else if(key.equals("manual_delay_activate")){
			mValueText.setText(Integer.toString(mCurrentValue) + " " + manualDelayStartSuffix);
		}
		
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// check the result to true if the user clicks OK
		super.onDialogClosed(positiveResult);

		if (positiveResult) {// saving and updating
			// Only OK saves, and mCurrentValue holds the last slider position.
			if (shouldPersist()) {
				persistInt(mCurrentValue);
			}
			if(key.equals("manual_delay_start")){
				setSummary(manualDelayStart + " " 
						+ String.valueOf(mCurrentValue) + " " + manualDelayStartSuffix);
			}
			else if(key.equals("manual_volume")){
				setSummary(manualVolume + " " 
						+ String.valueOf(mCurrentValue) + manualVolumeSuffix);
			}
			else if(key.equals("manual_delay_activate")){
				setSummary(manualDelayActivate + " " 
						+ String.valueOf(mCurrentValue) + " " + manualDelayStartSuffix);
			}
			// Lets the preference screen redraw the new summary.
			notifyChanged();
		}
	}

	// sliding bar
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// Undoes the offset: progress 20 with a minimum of 5 gives 25.
		mCurrentValue = mMinValue + value;
		
		if(key.equals("manual_delay_start")){
			mValueText.setText(Integer.toString(mCurrentValue) + " " + manualDelayStartSuffix);
		}
		else if(key.equals("manual_volume")){
			mValueText.setText(Integer.toString(mCurrentValue) + manualVolumeSuffix);
		}
		else if(key.equals("manual_delay_activate")){
			mValueText.setText(Integer.toString(mCurrentValue) + " " + manualDelayStartSuffix);
		}
				
	}

	/**
	 * Required by the listener interface; touches need no extra handling.
	 */
	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

}
