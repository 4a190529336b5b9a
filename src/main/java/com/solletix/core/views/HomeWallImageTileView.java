/*
 * A home wall image tile that sizes its image from the view model, loads and fades in the image as
 * the tile's size changes, and offers parallax and a title offset driven by drag. bindViewModel
 * binds the parent, stores the view model and applies a theme class for the tile type. It then
 * subscribes image loading, image sizing and title line fitting to one shared stream of distinct
 * layout sizes. onMeasure and tileTouches read the stored view model, so they depend on a bind,
 * and disposing the binding clears that reference.
 */
package com.solletix.core.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletix.core.R;
import com.solletix.core.library.presentation.DefaultAnimators;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.ImageTile;
import com.solletix.core.ui.HomeWallTileView;
import com.solletix.core.util.DragFunctionKt;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.helpers.DrawableChange;
import com.solletix.core.viewmodels.home.tiles.ImageTileViewModel;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding4.view.RxView;

import java.util.Arrays;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class HomeWallImageTileView extends HomeWallTileView<ImageTileViewModel> {

    private ImageView itemImage;
    private TextView itemTitle;
    private boolean shouldParallax;
    /**
     * Set only when the bound tile uses parallax, and read only under that same condition in
     * setParallax.
     */
    private float parallaxMargin;
    /**
     * String id of the theme class currently applied. A value of 0 means none has been applied
     * yet, so there is nothing to remove.
     */
    private int currentStyle;
    private ImageTileViewModel viewModel;

    /**
     * MAX_DISTANCE and MAX_OFFSET feed DragFunctionKt.offset in animateTitleY. MAX_OFFSET also
     * sets that method's fade thresholds.
     */
    public static float MAX_DISTANCE = 1200;
    public static float MAX_OFFSET = 416;
    @Override
    public HomeWallImageTileView asView() {
        return this;
    }

    /**
     * These initializers run after the superclass constructor, so they read display metrics from a
     * view that is already constructed.
     */
    private float density = getResources().getDisplayMetrics().density;
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;


    public HomeWallImageTileView(Context context) {
        this(context, null);
    }

    public HomeWallImageTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWallImageTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeWallImageTileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindSubViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] measuredSize = new int[] {getMeasuredWidth(), getMeasuredHeight()};
        // After the normal pass, the image is measured again at exactly the size the view model
        // derives from the tile's measured size. This needs a bound view model.
        int[] imageSize = viewModel.getCurrentImageSize(measuredSize);
        itemImage.measure(
                MeasureSpec.makeMeasureSpec(imageSize[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageSize[1], MeasureSpec.EXACTLY)
        );
    }

    private void bindSubViews() {
        itemImage = findViewById(R.id.item_image);
        itemTitle = findViewById(R.id.item_title);
    }

    @Override
    public Disposable bindViewModel(ImageTileViewModel viewModel) {
        Disposable parentDisposables = super.bindViewModel(viewModel);
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(parentDisposables);

        // Emits the tile's width and height on each layout, drops repeats by comparing array
        // contents, and is shared among the three subscriptions below.
        final Observable<int[]> sizes = com.solletix.core.library.reactive3.bindings.RxView.Companion.layoutChanges(this)
                .map(rectChange -> new int[] {rectChange.newRect.width(), rectChange.newRect.height()})
                .distinctUntilChanged(Arrays::equals)
                .share();

        this.viewModel = viewModel;

        itemTitle.setText(this.viewModel.getTitle());
        this.shouldParallax = this.viewModel.shouldParallax();
        if (shouldParallax) {
            // The view model's margin is in dp, so multiplying by density gives pixels.
            parallaxMargin = density * ImageTileViewModel.getParallaxMarginDp(screenWidth, density);
        }

        // Clears any parallax offset left over from a previous binding.
        itemImage.setTranslationY(0);

        setImageTileThemeId(this.viewModel.getImageTileType());

        ThemingUtils.setNeedsTheme(this);
        ThemingUtils.themeIfNeeded(this.viewModel.getThemingEngine(), this);

        disposables.add(this.viewModel.getImage(sizes.distinctUntilChanged()).subscribe(imageChange -> {
            Animator updateAppearance = DefaultAnimators.updateImage(itemImage, DrawableChange.create(imageChange));
            // If the image has not loaded, the title is hidden and only the image update runs.
            // Once it has loaded, the title fades in together with the image.
            if (!imageChange.getProductImageDrawable().imageLoaded()) {
                itemTitle.setAlpha(0f);
                updateAppearance.start();
            } else {
                Animator appearAnimation = createAppearAnimator(updateAppearance);
                appearAnimation.start();
            }
        }));

        disposables.add(this.viewModel.getImageSize(sizes.distinctUntilChanged()).subscribe(this::handleImageSizeChange));

        disposables.add(sizes
                .distinctUntilChanged()
                .subscribe(size -> {
                    setTitleTextHeight();
        }));

        // Clears the stored view model when the binding is disposed. onMeasure and tileTouches
        // read it, so they need a later bind.
        disposables.add(Disposable.fromAction(() -> {

            this.viewModel = null;
        }));

        return disposables;
    }

    /**
     * A translation of 1 gives no offset and 0 gives -parallaxMargin. For example, 0.5 with a 40px
     * margin moves the image up 20px.
     */
    public void setParallax(float translation) {
        if (shouldParallax){
            itemImage.setTranslationY((translation-1) * parallaxMargin);
        }
    }

    public void animateTitleY(Float translation) {
        float titleTranslationY;
        // The offset is computed on the magnitude and the sign is restored, so drags in either
        // direction behave the same.
        if (translation > 0) {
            titleTranslationY = (float) DragFunctionKt.offset(translation, 0, MAX_OFFSET, MAX_DISTANCE, 0);
        } else {
            titleTranslationY = -(float) DragFunctionKt.offset(-translation, 0, MAX_OFFSET, MAX_DISTANCE, 0);
        }
        titleTranslationY = ViewUtils.dpToPxF(titleTranslationY);

        itemTitle.setTranslationY(titleTranslationY);

        // t is 416 * 0.4 / 12 ≈ 13.87, and the ramp length is 416 * 0.4 / 2 = 83.2. Alpha stays 1
        // until |y| passes t, then falls linearly to 0 at about 97.07. For example, |y| = 55.47
        // gives factor 0.5 and alpha 0.5. The pixel offset is compared with these raw numbers.
        final float t = MAX_OFFSET * 0.4f / 12.0f;
        float factor = Math.min(1.0f, (Math.max(t, Math.abs(titleTranslationY)) - t) / (MAX_OFFSET * 0.4f / 2.0f));

        itemTitle.setAlpha(Math.min(1.0f - factor, 1.0f));
    }

    private void handleImageSizeChange(int[] l) {
        // Layout params are rewritten only when the reported width differs from this tile's
        // current width.
        if (getWidth() != l[0]) {
            ViewGroup.LayoutParams params = itemImage.getLayoutParams();
            params.width = l[0];
            params.height = l[1];
            itemImage.setLayoutParams(params);
        }
    }

    private void setImageTileThemeId(GridTileEntry.Type imageTileType) {
        // The previous class is removed before the new one is added, so rebinding does not stack
        // classes. If the type matches none of the three branches, the old id is added again.
        if (currentStyle != 0) {
            ThemingUtils.style(this).removeC(currentStyle);
        }

        if(imageTileType == GridTileEntry.Type.SMALL) {
            currentStyle = R.string.theme_identifier_class_homewall_image_tile_small;
        } else if(imageTileType == GridTileEntry.Type.MEDIUM) {
            currentStyle = R.string.theme_identifier_class_homewall_image_tile_medium;
        } else if(imageTileType == GridTileEntry.Type.LARGE) {
            currentStyle = R.string.theme_identifier_class_homewall_image_tile_large;
        }
        ThemingUtils.style(this).c(currentStyle);
    }

    private void setTitleTextHeight() {
        // A one-shot listener that removes itself after the first global layout that follows.
        itemTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int textViewHeight = itemTitle.getMeasuredHeight();
                int lineHeight = (int) (itemTitle.getPaint().getFontMetrics().descent - itemTitle.getPaint().getFontMetrics().ascent);
                // Counts only whole lines. For example, a 100px view with 36px lines allows 2
                // lines, and the rest is cut off with an ellipsis.
                int maxLines = textViewHeight / lineHeight;

                itemTitle.setMaxLines(maxLines);
                itemTitle.setEllipsize(TextUtils.TruncateAt.END);

                itemTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private Animator createAppearAnimator(Animator animator) {
        // The set takes the image animator's duration and interpolator, so the title fade runs in
        // step with the image.
        AnimatorSet appearAnimation = new AnimatorSet();
        Animator animate = DefaultAnimators.fadeIn(itemTitle);
        appearAnimation.playTogether(animator, animate);
        appearAnimation.setDuration(animator.getDuration());
        appearAnimation.setInterpolator(animator.getInterpolator());
        return appearAnimation;
    }
    @Override
    public Observable<Optional<OnTileMotionEvent>> tileTouches() {
        // Each touch on the image becomes a present event only if the tile's resource is non-null,
        // and otherwise an empty Optional. The view model is read at the moment of each touch.
        return RxView.touches(itemImage).map(it -> {
            if (((ImageTile) viewModel.getTile()).resource != null) {
                return Optional.of(new OnTileMotionEvent(Optional.ofNullable(it)));
            }
            return Optional.empty();
        });
    }
}
