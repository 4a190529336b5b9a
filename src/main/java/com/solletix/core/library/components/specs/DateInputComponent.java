/*
 * Describes a date input field and binds it to a DateInputText view, turning the view's value
 * changes and dialog openings into component events. update pushes the fixed picker settings only
 * on the first binding, when there is no previous spec. It then refreshes the hint when it changes
 * and calls bind, whose composite disposable owns the three subscriptions. Dates leave the
 * component as strings produced by serverFormat, both in OnValueChange events and in
 * currentStateInEvents, which reads the mounted view's date on demand.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.solletix.core.R;
import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.forms.FormFieldComponent;
import com.solletix.core.library.theming.selectors.Selector;
import com.solletix.core.library.theming.selectors.SimpleSelector;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.ui.DateInputText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DateInputComponent extends Component<DateInputComponent, DateInputText> implements FormFieldComponent<DateInputComponent, DateInputText, String> {

    public final String hint;

    private String dialogTitle;

    private final Date minDate;
    private final Date maxDate;
    private final Date defaultPickerDate;

    /**
     * Passed unchanged to DateInputText.setDisplayDateFormat; its meaning is defined by that view.
     */
    public final int displayDateFormat;

    /**
     * Formats every outgoing date and is also handed to the view as its value format.
     */
    private final DateFormat serverFormat;

    private DateInputComponent(String identifier,
                               String hint,
                               String dialogTitle,
                               Date minDate,
                               Date maxDate,
                               Date defaultPickerDate,
                               ComponentLayout layout,
                               Function<Context, SimpleSelector<? extends View>> themingSelector,
                               int displayDateFormat,
                               DateFormat serverFormat) {
        super(
                identifier,
                new ViewConfiguration(ComponentViewClass.DATE_INPUT, context -> Selector.Builder.sel()
                        .c(context, new Integer[]{R.string.theme_identifier_class_list_item_label, R.string.theme_identifier_class_text_input_layout})
                        .build()),
                layout, themingSelector);
        this.hint = hint;
        this.dialogTitle = dialogTitle;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.defaultPickerDate = defaultPickerDate;
        this.displayDateFormat = displayDateFormat;
        this.serverFormat = serverFormat;
    }

    public static DateInputComponent create(String identifier,
                                            String hint,
                                            String dialogTitle,
                                            Date minDate,
                                            Date maxDate,
                                            Date defaultPickerDate,
                                            int displayDateFormat,
                                            DateFormat serverFormat,
                                            ComponentLayout layout,
                                            Function<Context, SimpleSelector<? extends View>> themingSelector) {
        return new DateInputComponent(identifier, hint, dialogTitle, minDate, maxDate, defaultPickerDate, layout, themingSelector, displayDateFormat, serverFormat);
    }

    @Override
    public Disposable update(DateInputText v, DateInputComponent self) {
        // The min and max dates, default picker date, dialog title and formats are applied only
        // when there is no previous spec. A later spec with different values therefore leaves the
        // view's earlier settings in place.
        if (self == null) {
            ThemingUtils.setIsThemingLeaf(v, true);
            v.setMinDate(minDate);
            v.setMaxDate(maxDate);
            v.setDefaultPickerDate(defaultPickerDate);
            v.setDialogTitle(dialogTitle);
            v.setDisplayDateFormat(displayDateFormat);
            v.setValueFormat(serverFormat);
        }
        if (self == null || !Objects.equals(this.hint, self.hint)) {
            v.setHint(this.hint);
        }
        return bind(v);
    }

    private Disposable bind(DateInputText v) {
        // share() lets the focus stream and the dialog stream below use a single subscription to
        // onOpen, so both see each opening once.
        Observable<DialogFragment> openDialogEvents = v.onOpen().share();

        CompositeDisposable disposable = new CompositeDisposable();
        // skip(1) drops the first value this subscription receives, so only values that arrive
        // after subscribing are reported as changes.
        disposable.add(
                v
                .valueChanges()
                .skip(1)
                .subscribe(
                        optional -> dispatchEvent(new ComponentEvent.OnValueChange(formattedDate(optional.getValueOrNull())))
                ));

        // Opening the dialog reports focus gained, and a value change reports focus lost. The
        // zero-second delay on the main thread posts the false event instead of emitting it
        // inline. It therefore arrives after anything handled synchronously for the same value,
        // such as the OnValueChange above.
        disposable.add(
                Observable.merge(
                        openDialogEvents.map(dialogFragment -> true),
                        v.valueChanges().skip(1).map(dateOptional -> false).delay(0, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                        .subscribe(
                                hasFocus -> dispatchEvent(new ComponentEvent.OnFocusChange(hasFocus))
                        )
        );

        disposable.add(
                openDialogEvents.subscribe(
                        dialogFragment -> dispatchEvent(new ComponentEvent.OnOpenDialog(dialogFragment))
                )
        );
        return disposable;
    }

    @Override
    protected ComponentEvent[] currentStateInEvents() {
        DateInputText mountedView = currentMountedView();
        // Returns null rather than an empty array when no view is mounted.
        if (mountedView == null) return null;
        return new ComponentEvent.OnValueChange[] {
                new ComponentEvent.OnValueChange(formattedDate(mountedView.getDate()))
        };
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }

    /**
     * Any exception thrown by serverFormat is printed and swallowed, so the caller gets null and
     * the resulting event carries a null value.
     */
    private String formattedDate(Date serverFormattedString) {
        String formattedDate = null;
        try {
            formattedDate = serverFormat.format(serverFormattedString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
