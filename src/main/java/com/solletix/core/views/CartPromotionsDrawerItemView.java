/*
 * A promotion card in the cart drawer that shrinks when pressed through a Rebound spring and
 * passes its touches to a view model. The constructor builds the spring before inflation, and
 * onFinishInflate binds the subviews and hides the add button. bindViewModel then wires the text,
 * icon, image, add button and spring targets, and returns one disposable that holds every
 * subscription it made. Each spring step sets the card's scale and pushes it into scaleFactor,
 * whose subscriber turns scale into elevation. resetState returns a reused card to full size and
 * clears its image.
 */
package com.solletix.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.solletix.core.R2;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.cart.Promotion;
import com.solletix.core.ui.IconButton;
import com.solletix.core.viewmodels.cart.CartPromotionsDrawerItemViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.views.util.AnimationUtil;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class CartPromotionsDrawerItemView extends CardView {
    /**
     * Target scale for a pressed card. It is also the lower clamp for elevation, so a card at this
     * scale has zero Z.
     */
    public static final float PRESSED_CARD_SCALE_FACTOR = 0.97f;
    @BindView(R2.id.item_image)
    ImageView itemImage;

    @BindView(R2.id.primaryText)
    TextView primaryText;
    @BindView(R2.id.secondaryText)
    TextView secondaryText;
    @BindView(R2.id.loyalty_icon)
    ImageView loyaltyIcon;
    @BindView(R2.id.messageInfo)
    LinearLayout messageInfo;
    /* voucher */
    @BindView(R2.id.addButtonInterceptorView)
    View addButtonInterceptor;
    @BindView(R2.id.addButtonContainer)
    FrameLayout addButtonContainer;
    @BindView(R2.id.addButton)
    IconButton addButton;

    private Spring cardSpring;
    /**
     * Holds the latest card scale. The spring listener and resetState feed it, and only the
     * elevation subscription in bindViewModel reads it.
     */
    private BehaviorSubject<Float> scaleFactor = BehaviorSubject.create();
    /**
     * Read once when bindViewModel runs, both for the view model and for the image fade, so it
     * must be set before binding to take effect.
     */
    private boolean suppressAnimations = false;
    public CartPromotionsDrawerItemView(Context context) {
        this(context, null);
    }

    public CartPromotionsDrawerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartPromotionsDrawerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The spring is created before inflation so that it already exists when resetState or
        // bindViewModel use it.
        initializeSprings();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this, this);

        // Layout editor previews stop right after binding, so the add button setup below does not
        // run there.
        if (isInEditMode()) {
            return;
        }
        addButton.setIconVisibleInDisabledState(true);

        ViewUtils.growHitArea(addButtonInterceptor, ViewUtils.dpToPx(20));
        // Hidden by default. bindViewModel shows it only for promotions that ask for an add
        // button.
        addButtonContainer.setVisibility(View.GONE);
    }

    public void resetState() {
        setAlpha(1f);

        setTranslationX(0);
        setScaleX(1);
        setScaleY(1);

        // Resets elevation to its maximum: (1 - 0.97) * 100 = 3dp.
        scaleFactor.onNext(1f);
        itemImage.setImageDrawable(null);
        cardSpring.setCurrentValue(1);
    }

    public Disposable bindViewModel(CartPromotionsDrawerItemViewModel viewModel) {
        final CompositeDisposable disposable = new CompositeDisposable();
        Promotion promotion = viewModel.getPromotion();
        // Becomes the right padding of messageInfo: 0 when the add button is shown, 8dp when it is
        // hidden.
        int addButtonWidth = 0;
        if (promotion.shouldDisplayAddButton()) {
            addButtonContainer.setVisibility(View.VISIBLE);
            initAddButton(viewModel, disposable);
        } else {
            addButtonContainer.setVisibility(View.GONE);
            addButtonWidth = ViewUtils.dpToPx(8f);
        }

        boolean isVoucher = promotion.getVoucher() != null;
        // For vouchers, add-to-cart touches come only from the interceptor view. For other
        // promotions they come from the whole card.
        View addToCartTouchTarget = isVoucher ? addButtonInterceptor : this;
        if(isVoucher) {
            addButtonInterceptor.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            addButtonInterceptor.setContentDescription(viewModel.getContentDescriptionForAddButton());
        }

        // Each touch is paired with the voucher flag and shared, so several view model subscribers
        // use one touch listener. Spring-at-rest events are mapped to plain objects that tell the
        // view model when the press animation has settled.
        disposable.add(viewModel.bindView(RxView.touches(addToCartTouchTarget)
                        .withLatestFrom(Observable.just(isVoucher), Tuple::create).share(),
                O.nullableToOptional(com.solletix.core.library.reactive.bindings.RxView.springAtRest(cardSpring))
                        .map(ignore -> new Object()),
                suppressAnimations));
        loyaltyIcon.setVisibility((promotion.shouldDisplayLoyaltyIcon() && viewModel.getIcon() !=null) ? View.VISIBLE : View.GONE);
        // With no loyalty icon shown, the text keeps a 16dp left inset. When the icon is shown,
        // the text starts flush against it.
        int paddingLeft = (!promotion.shouldDisplayLoyaltyIcon() || viewModel.getIcon() ==null) ? ViewUtils.dpToPx(16f) : 0;
        messageInfo.setPadding(paddingLeft, ViewUtils.dpToPx(9f), addButtonWidth, ViewUtils.dpToPx(9f));
        loyaltyIcon.setImageDrawable(viewModel.getIcon());
        primaryText.setText(viewModel.getTitle());
        secondaryText.setText(viewModel.getSubtitle());
        disposable.add(viewModel.getImage(getContext()).subscribe(image -> {
            itemImage.setImageDrawable(image.getValueOrNull());
            // Every image emission, including an empty one, replaces the drawable and restarts the
            // fade from alpha 0.
            imageFade(!suppressAnimations);
        }));

        disposable.add(viewModel.getCardPresses().subscribe(ignore ->
        {
            cardSpring.setEndValue(PRESSED_CARD_SCALE_FACTOR);
        }));
        // Lets the view model set the spring target directly, for example back to 1 after a press.
        disposable.add(viewModel.springEndValue()
                .subscribe(value -> cardSpring.setEndValue(value)));
        // Elevation follows scale. The scale is clamped to [0.97, 1] and then mapped to (scale -
        // 0.97) * 100 dp, so 0.985 gives 1.5dp and a fully pressed card sits at 0dp.
        disposable.add(scaleFactor.subscribe( scale -> {
            float newScale = scale;
            if (newScale > 1) {
                newScale = 1;
            }
            if (newScale < PRESSED_CARD_SCALE_FACTOR) {
                newScale = PRESSED_CARD_SCALE_FACTOR;
            }
            float z = ViewUtils.dpToPxF((newScale - PRESSED_CARD_SCALE_FACTOR) * 100);
            setZ(z);
        }));
        return disposable;
    }

    private void initAddButton(CartPromotionsDrawerItemViewModel viewModel, CompositeDisposable disposable) {
        disposable.add(viewModel.getAddButtonIcon().subscribe(addButton::setIcon));
        disposable.add(viewModel.getAddButtonEnabled()
                .subscribe(e -> addButton.setEnabled(e)));
    }
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        setCardBackgroundColor(color);
    }

    public void setImagePlaceHolderColor(@ColorInt int color) {
        itemImage.setBackgroundColor(color);
    }

    public void shouldSuppressAnimations(Boolean suppressAnimations) {
        this.suppressAnimations = suppressAnimations;
    }

    public Drawable getImageDrawable() {
        return itemImage.getDrawable();
    }

    public void setImageDrawable(Drawable image) {
        itemImage.setImageDrawable(image);
    }
    private void imageFade(Boolean animate) {
        // Alpha is set to 0 first so the visibility change starts from transparent, whether it
        // animates or jumps.
        itemImage.setAlpha(0);
        AnimationUtil.changeVisible(itemImage, new Change<>(true, animate));
    }

    private void initializeSprings() {
        SpringSystem springSystem = SpringSystem.create();
        // Tension 250 and friction 15 set how quickly and how bouncily the card's scale follows
        // the target.
        SpringConfig springConfig = new SpringConfig(250, 15);

        cardSpring = springSystem.createSpring();
        cardSpring.setSpringConfig(springConfig);
        cardSpring.setCurrentValue(1);
        // Each spring step scales the card evenly on both axes and publishes the factor for the
        // elevation subscriber.
        cardSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float factor = (float) spring.getCurrentValue();
                 setScaleX(factor);
                setScaleY(factor);
                scaleFactor.onNext(factor);
            }
        });
    }
}
