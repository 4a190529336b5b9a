/*
 * Shows a date in a read-only themed text field, and a tap opens a date picker whose result flows
 * back into that field. A transparent view over the field takes the taps. Each tap, like each
 * setDate call, pushes a new BehaviorSubject into dateSubjects, and a switchOnNext subscription
 * made in the constructor follows only the newest subject, storing and rendering its dates. onOpen
 * turns tap subjects into picker dialogs for the caller to show. String values are parsed with
 * valueFormat, or kept in rawDate until a format arrives.
 */
package com.solletix.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.library.components.views.FormFieldComponentView;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.theming.Rule;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.util.Optional;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

public class DateInputText extends FrameLayout implements FormFieldComponentView {

  /**
   * Each pushed subject is one source of dates: setDate pushes one that already holds a value, and
   * a tap pushes an empty one.
   */
  private final PublishSubject<BehaviorSubject<Optional<Date>>> dateSubjects;
  private final View touchInterceptor;
  /**
   * Holds a string given to setValue before any valueFormat existed; setValueFormat parses it
   * later, and setDate discards it.
   */
  private String rawDate;
  private DateFormat valueFormat;
  private Date defaultPickerDate;
  private int dateFormat;
  private CharSequence hint;
  private Date maxDate;
  private Date minDate;
  private Date date;
  private String dialogTitle;
  private final TextInputLayout textInputLayout;
  private final Locale currentLocale;
  private final TimeZone utc;

  @Inject Resources resources;
  @Inject StoreTheme storeTheme;

  public DateInputText(Context context) {
    super(context);
    SolletixApplication.getComponent().inject(this);

    currentLocale = resources.getLocale();
    utc = TimeZone.getTimeZone("UTC");
    dateSubjects = PublishSubject.create();
    textInputLayout = new TextInputLayout(getContext());
    TextInputEditText editText = new TextInputEditText(context);
    // The field cannot take focus, so no typing is possible; the date changes only through
    // setValue, setDate or the picker.
    editText.setFocusable(false);
    editText.setFocusableInTouchMode(false);
    Drawable drawable = resources.getDrawable(new int[]{R.string.asset_popup_arrow});
    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    textInputLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    ThemingUtils.style(textInputLayout)
            .c(R.string.theme_identifier_class_list_item_label, R.string.theme_identifier_class_text_input_layout);
    ThemingUtils.setIsThemingLeaf(textInputLayout, true);
    addView(textInputLayout);

    // It is added after the text field, so the frame draws it on top and, at full size, it
    // receives the taps.
    touchInterceptor = new View(getContext());
    addView(touchInterceptor);
    ViewGroup.LayoutParams layoutParams = touchInterceptor.getLayoutParams();
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    touchInterceptor.setLayoutParams(layoutParams);
    ThemingUtils.setOnThemeListener(textInputLayout, new ThemingUtils.OnThemeListener<TextInputLayout>() {
      @Override
      public void didApplyRules(TextInputLayout view, List<Rule> rules) {
        // Index 2 is the right drawable, the popup arrow set above; after each theming pass it is
        // tinted with the layout's inactive color.
        Drawable rightDrawable = editText.getCompoundDrawables()[2];
        if (rightDrawable != null) {
          rightDrawable.setTint(view.getInactiveColor());
        }
      }

      @Override
      public void willApplyRules(TextInputLayout view, List<Rule> rules) {
      }
    });

    touchInterceptor.setOnClickListener(v -> {
      // The empty subject marks a tap: onOpen builds a dialog for it, and the subscriber below
      // switches to it to wait for the picked date.
      dateSubjects.onNext(BehaviorSubject.create());
    });

    // The subscriber holds the edit text only weakly and ignores emissions once it has been
    // cleared.
    WeakReference<EditText> ref = new WeakReference<>(editText);
    Observable.switchOnNext(dateSubjects).subscribe(v -> {
      EditText editTextRef = ref.get();
      if (editTextRef == null) return;
      date = v.getValueOrNull();
      String formatted = null;
      if (v.getValueOrNull() != null) {
        // Formats in UTC, the same zone as the calendar in onOpen, using the style last given to
        // setDisplayDateFormat.
        DateFormat dateFormat = DateFormat.getDateInstance(this.dateFormat, currentLocale);
        dateFormat.setTimeZone(utc);
        formatted = dateFormat.format(v.get());
      }
      // Joins the hint and the formatted date. With no hint only the date is used, and the result
      // is null when both are missing.
      setContentDescription(this.hint != null ? (formatted != null ? this.hint + formatted : this.hint) : formatted);
      editTextRef.setText(formatted);
    });
  }

  public Observable<DialogFragment> onOpen() {
    // Only a tap pushes an empty subject; setDate's subject already holds its value.
    return dateSubjects.filter(subj -> !subj.hasValue()).map(subj -> {
      Calendar calendar = new GregorianCalendar(utc);
      DatePickerDialog dialog;
      if (defaultPickerDate == null && this.date == null) {
        dialog = DatePickerDialog.newInstance(new MyDateSetListener(subj));
      } else {
        // An existing date takes priority over defaultPickerDate for the preselected day; the
        // month goes in zero-based, as Calendar stores it.
        Date pickerDate = (this.date != null) ? this.date : defaultPickerDate;
        calendar.setTime(pickerDate);
        dialog = DatePickerDialog.newInstance(new MyDateSetListener(subj),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
      }
      dialog.setTitle(dialogTitle);
      if (minDate != null) {
        calendar.setTime(minDate);
        dialog.setMinDate(calendar);
      }
      if (maxDate != null) {
        calendar.setTime(maxDate);
        dialog.setMaxDate(calendar);
      }
      dialog.showYearPickerFirst(true);
      dialog.setAccentColor(storeTheme.dialogTintColor1());
      return (DialogFragment) dialog;
    });
  }

  public Observable<Optional<Date>> valueChanges() {
    // The start value is read from date when valueChanges is called, not at subscription; later
    // changes come only from subjects pushed after subscribing.
    return Observable.switchOnNext(dateSubjects).startWithItem(Optional.ofNullable(date));
  }

  public Date getDate() {
    return date;
  }

  public TextInputLayout getTextInputLayout() {
    return textInputLayout;
  }

  public void setDate(Date dt) {
    // Clears any pending raw string, so a later setValueFormat cannot overwrite this date.
    rawDate = null;
    BehaviorSubject<Optional<Date>> subj = BehaviorSubject.create();
    // The value is stored before the push, so switchOnNext emits it at once and onOpen's filter
    // skips this subject.
    subj.onNext(Optional.ofNullable(dt));
    dateSubjects.onNext(subj);
  }

  public void setDisplayDateFormat(int dateFormatId) {
    this.dateFormat = dateFormatId;
  }

  public void setMinDate(Date minDate) {
    this.minDate = minDate;
  }

  public void setMaxDate(Date maxDate) {
    this.maxDate = maxDate;
  }

  public void setDialogTitle(String dialogTitle) {
    this.dialogTitle = dialogTitle;
  }

  public void setDefaultPickerDate(Date defaultPickerDate) {
    this.defaultPickerDate = defaultPickerDate;
  }

  @Override
  public void setValue(Object value) {
    // Hint animation is off while the value is applied and is turned back on afterwards; it stays
    // off when parsing fails.
    textInputLayout.setHintAnimationEnabled(false);
    if (value == null || value instanceof Date) {
      setDate((Date) value);
      textInputLayout.setHintAnimationEnabled(true);
    } else if (value instanceof String) {
      // With no format yet, the string waits in rawDate for setValueFormat.
      if (valueFormat == null) {
        rawDate = (String) value;
        textInputLayout.setHintAnimationEnabled(true);
      } else {
        try {
          setDate(valueFormat.parse((String) value));
          textInputLayout.setHintAnimationEnabled(true);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    } else {
      throw new IllegalStateException("expected Date or String instead of " + value + "(" + value.getClass().getSimpleName() + ")");
    }
  }

  public void setValueFormat(DateFormat format) {
    // The caller's format object is switched to UTC before use.
    format.setTimeZone(utc);
    valueFormat = format;
    if (rawDate != null) {
      // A raw string that fails to parse yields null here, which clears the date.
      setDate(parseDate(rawDate));
      rawDate = null;
    }
  }

  private Date parseDate(String str) {
    try {
      return valueFormat.parse(str);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setHint(String hint) {
    this.hint = hint;
    setContentDescription(hint);
    textInputLayout.setHint(hint);
  }

  @Override
  public void setContentDescription(CharSequence contentDescription) {
    // Descriptions go to the interceptor, the view that receives the taps; the null check covers
    // calls made before it exists.
    if (touchInterceptor != null) touchInterceptor.setContentDescription(contentDescription);
  }

  private class MyDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final BehaviorSubject<Optional<Date>> subj;

    MyDateSetListener(BehaviorSubject<Optional<Date>> subj) {
      this.subj = subj;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
      // The picked date is emitted into the tap's subject, which the switchOnNext subscriber then
      // stores and renders.
      Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
      calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
      subj.onNext(Optional.of(calendar.getTime()));
    }
  }
}
