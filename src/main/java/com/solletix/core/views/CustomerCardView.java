/*
 * A loyalty card view that sets its rounded bitmap background, logo and program title once per
 * bind and subscribes to the barcode image and text. Children are found by id on every bind, so
 * the inflated layout must contain them. The returned disposable covers only the two barcode
 * subscriptions.
 */
package com.solletix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.solletix.core.R;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.viewmodels.accounts.CustomerCardViewModel;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class CustomerCardView extends LinearLayout {

    public CustomerCardView(Context context) {
        this(context, null);
    }

    public CustomerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Adds 12dp of space between children, with no space before the first or after the last.
        setDividerDrawable(ViewUtils.dividerDrawable(0, ViewUtils.dpToPx(12)));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public Disposable bindViewModel(CustomerCardViewModel viewModel) {
        RoundedBitmapDrawable background = RoundedBitmapDrawableFactory.create(getResources(), viewModel.getLoyaltyCardBackgroundBitmap());
        // The corner radius comes from the view model already in pixels, so it is not converted
        // here.
        background.setCornerRadius(viewModel.getLoyaltyCardCornerRadiusPx());
        setBackground(background);

        ImageView logo = findViewById(R.id.loyalty_card_logo);
        logo.setImageDrawable(viewModel.getLoyaltyProgramLogo());

        TextView title = findViewById(R.id.loyalty_card_program_title);
        title.setText(viewModel.getLoyaltyProgramTitle());

        CompositeDisposable disposables = new CompositeDisposable();

        ImageView barcodeImage = findViewById(R.id.loyalty_card_bar_code_image);
        // Asks for a barcode bitmap of 264x40dp. Only present values reach the image, so an empty
        // result leaves the previous bitmap in place.
        disposables.add(O.filterPresent(
                viewModel.getBarcodeBitmap(ViewUtils.dpToPx(264), ViewUtils.dpToPx(40))
        ).subscribe(barcodeImage::setImageBitmap));

        TextView barcodeString = findViewById(R.id.loyalty_card_bar_code_text);
        // Unlike the image, an empty barcode string is applied and clears the text.
        disposables.add(viewModel.getBarcodeString()
                .subscribe(barcode -> barcodeString.setText(barcode.getValueOrNull())));

        return disposables;
    }
}
